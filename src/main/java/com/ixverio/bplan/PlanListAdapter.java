/*
 * Binds each PlanItem row of a plan list: it shows the item's name in an EditText, its remind
 * time, and an icon taken from a saved PNG, a built-in icon index or a remote image URL. getView
 * wires per-row listeners that rename, reschedule, delete or search the item. Each of these writes
 * to the "plan" table through DBManager and then reports the changed item to the owner's Handler
 * rather than refreshing the list itself. selectedIndex marks the row shown in edit mode, and the
 * static PlanListAdapterFlg gates whether tapping the icon opens IconChange.
 */
package com.ixverio.bplan;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.R;
import com.ixverio.model.PlanItem;
import com.ixverio.util.MyApplication;
import com.ixverio.util.alerm.AlermUtil;
import com.ixverio.util.file.FileManager;
import com.ixverio.util.sqlite.DBManager;
import com.drasarel.widget.DateTimePicker;
import com.drasarel.widget.MyDateTimePiker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlanListAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by all instances. It is set false when the content field is tapped
	 * or a row is drawn in edit mode. The icon click reads it, opens IconChange only while it is
	 * false, and then sets it back to true.
	 */
	public static boolean PlanListAdapterFlg = true;
	/**
	 * Static copy of the list size, refreshed by getCount and again after a reminder is saved.
	 */
	public static int getCountNum = 0;
	/**
	 * kk is the 1–24 hour field, so half past midnight prints as 24:30; EEE adds the short weekday
	 * name in the device locale.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd kk:mm EEE", Locale.getDefault());
	//表示进行提醒设置
	public int selectedIndex = -1;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private AlermUtil alerm;
	private DBManager manger;
	Activity ctx;

	public static ImageView iv;

	DisplayImageOptions options;
	public List<PlanItem> contentList;

	//列表图标
	private int[] indexId = {R.drawable.plan_type_1,R.drawable.plan_type_2,R.drawable.plan_type_3,R.drawable.plan_type_4,
			R.drawable.plan_type_5,R.drawable.plan_type_6,R.drawable.plan_type_7,R.drawable.plan_type_8,
			R.drawable.plan_type_9,R.drawable.plan_type_10,R.drawable.plan_type_11,R.drawable.plan_type_12,
			R.drawable.plan_type_13,R.drawable.plan_type_14,R.drawable.plan_type_15,R.drawable.plan_type_16,
			R.drawable.plan_type_17,R.drawable.plan_type_18,R.drawable.plan_type_19,R.drawable.plan_type_20,
			R.drawable.ic_ask};

	private FileManager fileManager;
	
	LayoutInflater inflater;
	Handler handler;

	/**
	 * The Handler receives every change the rows make, and DBManager serves the updates and
	 * deletes the listeners issue. The display options show ic_launcher for an empty or failed
	 * URL, cache on disc, and fade loaded images in over 300 ms.
	 */
	public PlanListAdapter(List<PlanItem> contentList, Activity ctx, Handler handler, DBManager manger) {
		this.manger = manger;
		this.contentList = contentList;
		this.ctx = ctx;
		alerm = new AlermUtil(ctx);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300)).build();
		inflater = ctx.getLayoutInflater();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		this.handler = handler;
		fileManager = new FileManager();
	}
	
	public void setList(List<PlanItem> contentList) {
		this.contentList = contentList;
	}

	public int getCount() {
		getCountNum = contentList.size();
		return getCountNum;
	}

	public PlanItem getItem(int position) {
		return contentList.get(position);
	}

	public long getItemId(int position) {
		// The row id is the list position, not the item's database ID.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The holder is stored under the layout id as tag key, so a recycled view lacking that tag
		// is inflated anew instead of being cast.
		if(convertView == null || convertView.getTag(R.layout.plan_list_item) == null) {
			holder = new ViewHolder();
			LayoutInflater listContainer = LayoutInflater.from(ctx);
			convertView = listContainer.inflate(R.layout.plan_list_item, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvTime = ((TextView) convertView.findViewById(R.id.tv_time));
			holder.etContent = ((EditText) convertView.findViewById(R.id.et_content));
			holder.ivImageSelecte = ((ImageView) convertView.findViewById(R.id.iv_image_select));
			holder.ivClock = ((ImageView) convertView.findViewById(R.id.iv_clock));
			holder.iv_search = (ImageView)convertView.findViewById(R.id.iv_search);
			holder.ivDelete = ((ImageView) convertView.findViewById(R.id.iv_delete));
			holder.llTool = (LinearLayout) convertView.findViewById(R.id.ll_tool);
			convertView.setTag(R.layout.plan_list_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.layout.plan_list_item);
		}
		
		final PlanItem item = getItem(position);
		// Views are recycled, so every bind first hides the tool row and turns off editing; the
		// selected row turns them back on further down.
		holder.llTool.setVisibility(View.GONE);
		holder.etContent.setFocusableInTouchMode(false);
		holder.etContent.setFocusable(false);
		// Enter is acted on only for ACTION_DOWN, and any other Enter action is consumed so no
		// newline reaches the field. On key down it hides the keyboard and saves the trimmed text
		// as the item's name. After a successful update it leaves edit mode, sends what 9 with
		// arg1 1 and the item, and re-arms the flag. Other keys return false and type normally.
		holder.etContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			    if (keyCode == KeyEvent.KEYCODE_ENTER){
			    	if (event.getAction() != KeyEvent.ACTION_DOWN) {
			    		return true;
			    	}
			    	InputMethodManager inputMethodManager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(ctx.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					ContentValues cv = new ContentValues();
		        	String newName = holder.etContent.getText().toString().trim();
		        	String id = item.getID();
		        	cv.put("name", newName);
					if(manger.update("plan", cv, "id=?", new String[]{id})){
						selectedIndex = -1;
						item.setName(newName);
						Message msg = Message.obtain();
						msg.obj = item;
						msg.arg1 = 1;
						msg.what = 9;
						handler.sendMessage(msg);
						PlanListAdapterFlg = true;
					}
					
			    	return true;
			    }
				return false;
			}
		});
		
		// The remind time is kept as a string of epoch milliseconds (the reminder save below
		// writes it that way); comparing it with now picks the row style.
		long rTime = Long.parseLong(item.getRemindtime());
		long cTime = System.currentTimeMillis();
		Date date = new Date(rTime);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(rTime);
		String str = format.format(date);
		holder.etContent.setText(item.getName());
		holder.tvTime.setText(str);

		// The sheet carries the row position as its tag so onOkItemClick can find the item again.
		holder.ivClock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDateTimePiker sheet = new MyDateTimePiker(ctx);
				sheet.setView(LayoutInflater.from(ctx).inflate(R.layout.plan_alarm_setting,  null));
				sheet.setTitle("设置提醒日期");
				sheet.setTag(Integer.valueOf(position));
				sheet.setOnSheetItemClickListener(onSheetItemClickListener);
				sheet.show();
			}
		});
		
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(position, item);
			}
		});
		
		// Image priority: a saved <ID>.png in the image folder, then a built-in icon from imagId,
		// then the item's URL.
		holder.ivImage.setImageResource(R.drawable.ic_launcher);
		if(fileManager.isExistFile(item.getID() + ".png", "image")){
			Log.d("=====>", "有图片");
			byte[] content = fileManager.readContentFromSdcard(item.getID() + ".png", "image");
			Bitmap bt = getPicFromBytes(content, null);
			holder.ivImage.setImageBitmap(bt);
		} else {
			// imagId "7" shows plan_type_8, while any value outside 0 to 20, such as "25", falls
			// back to indexId[20], the ic_ask icon.
			if(! item.getImagId().equals("")  ){ //图标id不为空
				int index = Integer.parseInt(item.getImagId());
				if( index>=0 && index <= 20 ){ //图标id在 0 - 20内
					holder.ivImage.setImageResource(indexId[index]);
				} else {
					holder.ivImage.setImageResource(indexId[20]);
				}
			} else {  //图标id为空，下载商品图片
				// The placeholder is set before the asynchronous load so the row does not keep the
				// previous item's picture while it waits.
				holder.ivImage.setImageResource(R.drawable.ic_launcher);
				imageLoader.displayImage(item.getUrlimage(), holder.ivImage, options, null);
			}
			
		}
		
		holder.ivImageSelecte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the camera or gallery chooser for this item's ID and leaves edit mode.
				imageChoose(item.getID());
				selectedIndex = -1;
			}
		});
		// Saves the edited name the same way Enter does, then opens PlanSearchActivity with the
		// untrimmed field text as "key". The search starts even when the update fails.
		holder.iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentValues cv = new ContentValues();
	        	String newName = holder.etContent.getText().toString().trim();
	        	String id = item.getID();
	        	cv.put("name", newName);
				if(manger.update("plan", cv, "id=?", new String[]{id})){
					item.setName(newName);
					Message msg = Message.obtain();
					msg.obj = item;
					msg.arg1 = 1;
					msg.what = 9;
					handler.sendMessage(msg);
				}
				MyApplication.isShowShoppingCar = true;
				Intent intent = new Intent(ctx, PlanSearchActivity.class);
				intent.putExtra("key", holder.etContent.getText().toString());
				ctx.startActivity(intent);
			}
		});
		
		// Tapping the text arms the icon click so the next icon tap opens IconChange.
		holder.etContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PlanListAdapterFlg = false;
			}
		});
		
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(! PlanListAdapterFlg){
					Intent intent = new Intent(ctx, IconChange.class);
					intent.putExtra("item_id", item.getID() + "");
					PlanListAdapterFlg = true;
					ctx.startActivity(intent);
				}
			}
		});
		// Edit mode shows the tool row and lets the field take focus and input.
		if(selectedIndex == position) { // 在修改内容或者设置提醒
			PlanListAdapterFlg = false;
			holder.llTool.setVisibility(View.VISIBLE);
			holder.etContent.setFocusableInTouchMode(true);
			holder.etContent.setFocusable(true);
			holder.ivImage.setBackgroundColor(0);
			holder.tvTime.setBackgroundColor(0);
			holder.etContent.setBackgroundColor(0);

		} else {
			// The style is chosen by expiry and by position mod 3, and every case sets background
			// 0, which is transparent.
			if(rTime > cTime){ // 提醒时间未过期
				switch (position % 3) {
					case 0:
						holder.ivImage.setBackgroundColor(0);
						holder.tvTime.setBackgroundColor(0);
						holder.etContent.setBackgroundColor(0);
						break;
					case 1:
						holder.ivImage.setBackgroundColor(0);
						holder.tvTime.setBackgroundColor(0);
						holder.etContent.setBackgroundColor(0);
						break;
					case 2:
						holder.ivImage.setBackgroundColor(0);
						holder.tvTime.setBackgroundColor(0);
						holder.etContent.setBackgroundColor(0);
						break;
				}
			} else { // 提醒时间已过期
				switch (position % 3) {
					case 0:
						holder.ivImage.setBackgroundColor(0);
						holder.tvTime.setBackgroundColor(0);
						holder.etContent.setBackgroundColor(0);
						break;
					case 1:
						holder.ivImage.setBackgroundColor(0);
						holder.tvTime.setBackgroundColor(0);
						holder.etContent.setBackgroundColor(0);
						break;
					case 2:
						holder.ivImage.setBackgroundColor(0);
						holder.tvTime.setBackgroundColor(0);
						holder.etContent.setBackgroundColor(0);
						break;
				}
				
			}
		}
		return convertView;
	}
	
	public ImageView getImageView() {
		return iv;
	}
	
	/**
	 * Only the OK button does work; the item, more and cancel callbacks are empty.
	 */
	private MyDateTimePiker.OnSheetItemClickListener onSheetItemClickListener = new MyDateTimePiker.OnSheetItemClickListener() {

		@Override
		public void onItemClick(View v, int item) {
		}

		@Override
		public void onOkItemClick(View v) {
			MyDateTimePiker sheet = (MyDateTimePiker)v;
			View cv = sheet.getCustomView();
			final DateTimePicker date_alerm = (DateTimePicker) cv.findViewById(R.id.date_alerm);
			final EditText edit_alerm = (EditText) cv.findViewById(R.id.edit_alerm);
			
			// An empty hint shows a toast and keeps the sheet open through setCanClose(false).
			if(edit_alerm.getText().toString().trim().length() == 0){
				Toast.makeText(ctx, "请输入提示信息", Toast.LENGTH_SHORT).show();
				sheet.setCanClose(false);
			} else {
				// index is the position tagged in the clock click, and it is also the reminder
				// number passed to AlermUtil.
				int index = (Integer) v.getTag();
				long time = date_alerm.getSelectedDate().getTime();
				alerm.setReminder(time, true, index, edit_alerm.getText().toString());
				PlanItem item = getItem(index);
				ContentValues cv1=new ContentValues();
				// Both columns get the same decimal string of the picked time, so a time of 5000
				// ms is stored as "5000".
				cv1.put("remindtime", time+"");
				cv1.put("comparetime", time+"");
				if(manger.update("plan", cv1, "id=?", new String[]{item.getID()})){
					selectedIndex = -1;
					item.setComparetime(time+"");
					item.setRemindtime(time+"");
					getCountNum = contentList.size();
					Message msg = Message.obtain();
					msg.obj = item;
					msg.arg1 = 1;
					msg.what = 9;
					handler.sendMessage(msg);
				}
			}
		}
		
		@Override
		public void onMoreItemClick(View v) {
		}

		@Override
		public void onCancelItemClick(View v) {
		}
	};

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView ivImage,ivImageSelecte,ivClock,ivDelete,iv_search;
		TextView tvTime;
		EditText etContent;
		LinearLayout llTool;
	}

	/**
	 * Returns null for null bytes; opts is optional and is passed to decodeByteArray only when
	 * given.
	 */
	public Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null) {
			return (opts != null) ? BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length, opts) : BitmapFactory.decodeByteArray(bytes,
					0, bytes.length);
		}
		return null;
	}

	/**
	 * Camera sends what 5 and gallery sends what 6, each with the item ID as obj, leaving the
	 * capture itself to the Handler's owner.
	 */
	private void imageChoose(final String id) {
		final Dialog dialog = new Dialog(ctx, R.style.MyDialog);
		View view = LayoutInflater.from(ctx).inflate(R.layout.photo_dailog, null);
		dialog.setContentView(view);
		view.findViewById(R.id.camera).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Message msg = Message.obtain();
						msg.obj = id;
						msg.what = 5;
						handler.sendMessage(msg);
						
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.picture).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Message msg = Message.obtain();
						msg.obj = id;
						msg.what = 6;
						handler.sendMessage(msg);
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	/**
	 * Cancel (qx) only closes the dialog. Confirm (qr) deletes the row by ID, clears edit mode and
	 * sends what 9 with arg1 -1, where the update paths use arg1 1.
	 */
	private void showDialog(final int position, final PlanItem item){
		final Dialog dialog = new Dialog(ctx, R.style.MyDialog);
		View view = LayoutInflater.from(ctx).inflate(R.layout.common_dailog, null);
		dialog.setContentView(view);
		TextView tvMessage = (TextView) view.findViewById(R.id.result_url);
		tvMessage.setText("你真的要删除吗？");
		dialog.findViewById(R.id.qx).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.qr).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						selectedIndex = -1;
						manger.delete("plan", "ID=?", new String[]{item.getID()});
						Message msg = Message.obtain();
						msg.obj = item;
						msg.arg1 = -1;
						msg.what = 9;
						handler.sendMessage(msg);
					}
				});
		dialog.show();
	}
}
