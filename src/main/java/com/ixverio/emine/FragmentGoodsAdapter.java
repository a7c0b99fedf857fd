/*
 * Binds a list of saved goods to rows of the frag_goods_item layout, showing name, price, up to
 * three keyword tags and an image loaded through Universal Image Loader. An edit-mode flag decides
 * whether a row shows its tag area or its delete and add-to-plan buttons. Deleting goes through a
 * confirmation dialog and then an async request to Constants.COLLECT_DELETE. The reply is reported
 * to the owner's Handler as message 1, 2 or 3, or answered by opening LoginActivity. The adapter
 * keeps the caller's list by reference, so a successful delete removes the item from that same
 * list.
 */
package com.ixverio.emine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixverio.LoginActivity;
import com.ixverio.R;
import com.ixverio.bplan.AddPlan;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.AbsHandler;
import com.ixverio.util.parse.CollectHandler;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentGoodsAdapter extends BaseAdapter {
	
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context context;
	private Handler mHandler;
	private DBManager manager;
	private List<CollectHandler.Collect> list;
	/**
	 * Read each time a row is bound in getView; changing it through the setter does not redraw
	 * rows by itself, so visible rows only switch after the list is redrawn.
	 */
	private boolean isEditModle = false;
	
	
	public boolean isEditModle() {
		return isEditModle;
	}


	public void setEditModle(boolean isEditModle) {
		this.isEditModle = isEditModle;
	}


	/**
	 * Keeps the context for dialogs and starting activities, the Handler for delete results and
	 * the DBManager for AddPlan; the image options fall back to the launcher icon for empty or
	 * failed URIs and reset a recycled row's image before loading.
	 */
	public FragmentGoodsAdapter(Context context, List<CollectHandler.Collect> co, Handler mHandler, DBManager manager) {
		//初始化ImageLoader
		this.context = context;
		this.mHandler = mHandler;
		this.manager = manager;
		this.inflater = LayoutInflater.from(context);
		this.list = co;
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		// ImageLoader is a process-wide singleton, so this configures the same instance every
		// adapter shares.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	/**
	 * Only swaps the reference; the caller must notify the adapter for rows to change.
	 */
	public void setList(List<CollectHandler.Collect> co) {
		list = co;
	}

	
	/**
	 * Always two decimals with at least one integer digit, e.g. 9.9 becomes "9.90" and 0.5 becomes
	 * "0.50".
	 */
	public DecimalFormat format = new DecimalFormat("#0.00");

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_goods_item, null);
			ViewHandler viewHandler = new ViewHandler();
			viewHandler.tags = convertView.findViewById(R.id.tags);
			viewHandler.delete_button = (Button) convertView.findViewById(R.id.delete_button);
			viewHandler.go_plan = (Button) convertView.findViewById(R.id.go_plan);
			viewHandler.tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
			viewHandler.tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
			viewHandler.tag3 = (TextView) convertView.findViewById(R.id.tv_tag3);
			viewHandler.sell_tv = (TextView) convertView.findViewById(R.id.price_tv);
			viewHandler.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHandler.goods_iv = (ImageView) convertView.findViewById(R.id.iv_image);
			
			convertView.setTag(viewHandler);
		}
		
		ViewHandler v = (ViewHandler) convertView.getTag();
		final CollectHandler.Collect co = (CollectHandler.Collect) getItem(position);
		v.tags.setVisibility(isEditModle ? View.GONE : View.VISIBLE);
		v.delete_button.setVisibility(isEditModle ? View.VISIBLE : View.GONE);
		v.go_plan.setVisibility(isEditModle ? View.VISIBLE : View.GONE);
		
		// The id and the position are captured as they are at bind time; the delete later removes
		// that position from the list.
		final String id = co.getID();
		v.delete_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(id, position);
			}
		});
		v.go_plan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields handed to AddPlan.addToPlan: the type is fixed at "2", imagId is empty
				// and the image is passed by its URL.
				Map<String, String> cv = new HashMap<String, String>();
				cv.put("name", co.getCommodityName());
				cv.put("type", "2");
				cv.put("imagId", "");
				cv.put("urlimage", co.getCommodityImage());
				cv.put("goodsId", co.getGoodId());
				AddPlan.addToPlan(cv, context, manager);
			}
		});
		// All tags are hidden first because a recycled row may still show tags from an earlier
		// item.
		v.tag1.setVisibility(View.GONE);
		v.tag2.setVisibility(View.GONE);
		v.tag3.setVisibility(View.GONE);
		
		String keyWord = co.getKeyWord();
		String[] kws = new String[0];
		if (keyWord != null) {
			// Splits on the full-width comma "，", so "a，b" gives two tags while "a,b" gives one;
			// an empty keyword gives one empty tag, and four or more parts fall to default and
			// show none.
			kws = keyWord.split("，");
		}
		switch (kws.length) {
		case 3:
			v.tag1.setVisibility(View.VISIBLE);
			v.tag2.setVisibility(View.VISIBLE);
			v.tag3.setVisibility(View.VISIBLE);
			v.tag1.setText(kws[0]);
			v.tag2.setText(kws[1]);
			v.tag3.setText(kws[2]);
			break;
		case 2:
			v.tag1.setVisibility(View.VISIBLE);
			v.tag2.setVisibility(View.VISIBLE);
			v.tag1.setText(kws[0]);
			v.tag2.setText(kws[1]);
			break;
		case 1:
			v.tag1.setVisibility(View.VISIBLE);
			v.tag1.setText(kws[0]);
			break;
		default:
			break;
		}
		
		// Price is prefixed with the yen sign, e.g. 12.5 shows as "￥12.50".
		v.sell_tv.setText("￥" + format.format(co.getSellPrice()));
		v.name_tv.setText(co.getCommodityName());
		
		imageLoader.displayImage(co.getCommodityImage(), v.goods_iv, options, null);
		return convertView;
	}
	
	private class ViewHandler {
		public View delete_button, go_plan;
		public TextView tag1,tag2,tag3,sell_tv, name_tv;
		public ImageView goods_iv;
		public View tags;
	}
	/**
	 * Touches outside the dialog don't close it; qx only dismisses, while qr dismisses and then
	 * starts the delete.
	 */
	private void showDialog(final String id, final int position) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.common_dailog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView tx = (TextView) view.findViewById(R.id.result_url);
		tx.setText("你真的要删除吗？");
		dialog.findViewById(R.id.qx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.qr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteCollect(id, position);
			}
		});
		dialog.show();
	}
	
	/**
	 * The response parser returns the JSON "status" as an int; a null result is treated as -1.
	 */
	private void deleteCollect(final String id, final int index) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("id", id);
		ParamMap pm = new ParamMap(Constants.COLLECT_DELETE, data, new AbsHandler() {
			@Override
			public Object parseResponse(String responseStr) throws Exception {
				JSONObject json = new JSONObject(responseStr);
				int status = json.getInt("status");
				return status;
			}
		});
		new CommAsyncTask(Constants.getRequestMode(), context, mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				int i = result == null ? -1 : (Integer) result;
				if (i == 0) {
					// On status 0 the row is removed and redrawn; message 1 is sent only when the
					// list is now empty, before message 2, and any status other than 0 or 2 sends
					// message 3.
					list.remove(index);
					notifyDataSetChanged();
					if (getCount() == 0) {
						mHandler.sendEmptyMessage(1);
					}
					mHandler.sendEmptyMessage(2);
				} else if (i == 2) {
					context.startActivity(new Intent(context, LoginActivity.class));
				} else {
					mHandler.sendEmptyMessage(3);
				}
			}
		}.execute(pm);
	}

	/**
	 * Sets today's date at 00:00:00 and then moves it to Friday within the current calendar week;
	 * the milliseconds field is left as it was.
	 */
	public Date getWeekDay() {
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
		Date time = cal.getTime();
		return time;
	}
}
