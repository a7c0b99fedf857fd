/*
 * Shows the plans stored in the local SQLite table "plan" in a pull-down list and keeps them in
 * step with the server. onCreateView opens the database connection and inflates the views, then
 * onActivityCreated calls findViewAndAddAction, which loads the rows and builds the adapter. If
 * the table is empty, it downloads the list from the server; otherwise it uploads each local row.
 * The list adapter reports user actions back through the handler: a photo request, or a status
 * change that is reloaded locally and then sent to the server. A picked or taken photo is scaled
 * to 70x80 and saved under the static plan id in onActivityResult.
 */
package com.ixverio.bplan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixverio.R;
import com.ixverio.model.PlanItem;
import com.ixverio.model.PlanTypeItem;
import com.ixverio.util.Constants;
import com.ixverio.util.DensityUtil;
import com.ixverio.util.file.FileManager;
import com.ixverio.util.parse.AbsHandler;
import com.ixverio.util.parse.PlanItemHandler;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.ixverio.view.CustomPullListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlanFragment extends Fragment implements View.OnClickListener {
	public final static String TAG="PlanFragment";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public final static int CHOOSE_PICTURE = 1002; // 选择图库
	public final static  int PHOTO_WITH_CAMERA = 1001;// 拍摄照片
	/**
	 * Set from the message object in handler cases 5 and 6, then used as the file name when the
	 * photo comes back; static, so every instance of this fragment shares one value.
	 */
	public static   String id;
	private Activity activity = null;
	private LinearLayout ll_top = null;
	private ImageView iv_commit = null;
	private ImageView iv_cancel = null;
	private ImageView iv_image = null;
	private GridView gvType = null;
	private ViewGroup rootView = null;
	/**
	 * Used by both findViewAndAddAction and adapterNotify, so the list is always read newest
	 * remind time first.
	 */
	private static final String SQL = "select * from plan order by remindtime DESC  ";
    private FileManager fileManager;
    private LinearLayout linearLayout_default_bg;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	fileManager=new FileManager();;
    	// A recreated view closes the earlier connection before opening a new one, so only one
    	// stays open per fragment.
    	if (manager != null) {
    		manager.releaseConn();
    	}
    	manager = new DBManager(getActivity());
		manager.getDataBaseConn();
		rootView = (ViewGroup) inflater.inflate(R.layout.plan_root, null);
		linearLayout_default_bg=(LinearLayout) rootView.findViewById(R.id.LinearLayout_default_bg);
		ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);
		iv_commit = (ImageView) rootView.findViewById(R.id.iv_commit);
		iv_commit.setOnClickListener(this);
		iv_cancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
		iv_image.setOnClickListener(this);
		gvType = (GridView) rootView.findViewById(R.id.gv_type);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The top bar and the commit and cancel buttons stay visible only while the flag in
		// PlanAddActivity is true.
		if(!PlanAddActivity.PlanAddActivityFlg){   //这个是true PlanAddActivity这个页面是true
			ll_top.setVisibility(View.GONE);  
			iv_cancel.setVisibility(View.GONE);  //取消
			iv_commit.setVisibility(View.GONE);  //提交
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs rootView and manager, both set in onCreateView, which the framework runs before
		// this method.
		findViewAndAddAction();
		// Assigned after findViewAndAddAction; ivImageOnClick and inDate read this field, not
		// getActivity().
		activity = getActivity();
	}

	private View back_button;

	CustomPullListView cplv_content;

	List<PlanItem> contentList;

	private PlanListAdapter adapter;

	private DBManager manager;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);

		};

		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:// 获取列表成功
				Toast.makeText(getActivity(), "获取列表成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:  //拍照
				// The list is reloaded straight after the camera starts, before any photo has come
				// back.
				id=msg.obj.toString();
				doTakePhoto();
				adapterNotify();
				break;
			case 6:// 从相册选择
				id=msg.obj.toString();
				doChoosePicture();
				adapterNotify();
				break;
			case 7:
				Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
				break;
			case 9:
				//修改服务器值
				adapterNotify();
				// Count 0 here means the reload left no rows, and the list view is made visible.
				if(adapter.getCount()==0){
					cplv_content.setVisibility(View.VISIBLE);
				}
				
				// arg1 carries the new status, which is sent to the server after the local reload.
				updatePlan((PlanItem)msg.obj,msg.arg1);
				break;
			}
		};
	};

	private void findViewAndAddAction() {
		back_button = rootView.findViewById(R.id.iv_return);
		back_button.setOnClickListener(this);

		// 根据所在页面设置返回按钮和底部边距
		if ("com.ixverio.bplan.PlanActivity".equals(getActivity().getClass().getName())) {
			back_button.setVisibility(View.VISIBLE);
			rootView.setPadding(0, 0, 0, 0);
		} else {
			back_button.setVisibility(View.INVISIBLE);
			rootView.setPadding(0, 0, 0,
					DensityUtil.dip2px(getActivity(), 50));
		}

		cplv_content = (CustomPullListView) rootView
				.findViewById(R.id.cplv_content);
		contentList = new ArrayList<PlanItem>();

		// The query result replaces the empty list created just above.
		contentList = manager.queryMultiCursor(SQL, null, PlanItem.class);
		

		// An empty local table triggers a download; otherwise every local row is posted to the
		// server, one request per row.
		if (contentList.size() == 0) {
			getPlanList();
		}
		else{
			for(int i=0;i<contentList.size();i++){
				PlanItem pi=contentList.get(i);
				addToService(pi);
			}
		}
		
		// The header takes list position 0, so item positions are one higher than adapter indexes.
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.plan_header, null);
		cplv_content.addHeaderView(header);
		
		adapter = new PlanListAdapter(contentList, getActivity(), handler, manager);
		
		cplv_content.setAdapter(adapter);
		cplv_content
				.setOnRefreshListener(new CustomPullListView.OnRefreshListener() {

					@Override
					public void onRefresh(CustomPullListView listView) {
						//跳到计划界面自增加界面
						Intent i = new Intent(getActivity(),PlanAddActivity.class);
						startActivity(i);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// 完成刷新
								cplv_content.completeRefreshing();
							}
						}, 2000);
					}
				});
		cplv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				adapter.notifyDataSetChanged();

				// Works as a toggle: with nothing selected, tapping position 3 selects index 2
				// (header offset); with a row selected, any tap clears the selection.
				if (adapter.selectedIndex == -1) {
					adapter.selectedIndex = position - 1;
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					
				} else {
					adapter.selectedIndex = -1;
				}

				adapter.notifyDataSetChanged();
			}

		});

	}

	/***
	 * 更新服务器上面的状态
	 */
	private void updatePlan(final PlanItem pi, final int status) {

		// Sends the whole item plus the new status; the server reply is reduced to its "status"
		// field.
		Map<String, String> data = new HashMap<String, String>();
		data.put("id",pi.getID());
		data.put("urlImage",pi.getUrlimage());
		data.put("remindtime",pi.getRemindtime());
		data.put("comparetime",pi.getComparetime());
		data.put("name",pi.getName());
		data.put("imagId",pi.getImagId());
		data.put("status",String.valueOf(status));
		ParamMap pm = new ParamMap(Constants.PLAN_UPDATE, data,
				new AbsHandler() {
					@Override
					public Object parseResponse(String responseStr)
							throws Exception {
						JSONObject jo = new JSONObject(responseStr);
						Log.d("---->", responseStr);
						return jo.getInt("status");
					}
				});
		CommAsyncTask task = new CommAsyncTask(Constants.getRequestMode(),
				getActivity(), handler) {
			@Override
			protected void onPostExecute(Object result) {
				// A status of 0 shows the success toast; other values and a null result show
				// nothing here.
				if (result != null) {
					int status = (Integer) result;
					if (status == 0) {  //执行成功
						Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
					}
				}
				super.onPostExecute(result);
			}
		};
		task.setDialogMessage("");
		task.execute(pm);

	}
	
	private void getPlanList() {
		// Requests the full plan list with no parameters; PlanItemHandler turns the response into
		// a list of PlanItem.
		ParamMap pm = new ParamMap(Constants.PLAN_LIST_GET,
				new HashMap<String, String>(), new PlanItemHandler());
		new CommAsyncTask(Constants.getRequestMode(), getActivity(), handler) {
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					contentList = (List<PlanItem>) result;
					Log.d(".....---", contentList.size() + "");
					 // The downloaded items are written to the local table through AddPlan before
					 // the adapter shows them.
					 AddPlan.addToPlanFromUrl(contentList, manager);
					 adapter.setList(contentList);
					 adapter.notifyDataSetChanged();
					 
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);
	}
	
    /** 
     * 处理拍照和从相册选图的返回结果
     * */  
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Only RESULT_OK is handled, so a cancelled camera or gallery leaves nothing saved.
        if (resultCode == Activity.RESULT_OK) {  
            switch (requestCode) {  
            case PHOTO_WITH_CAMERA:// 当选择拍照时调用  
            	// The camera wrote its image to image.jpg in external storage, the path given by
            	// EXTRA_OUTPUT in doTakePhoto.
            	Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/image.jpg");// 得到bitmap图片
				// The original is recycled only after the scaled copy exists; the copy is saved as
				// <id>.png under "image".
				Bitmap newBitmap = zoomBitmap(bitmap, 70, 80);  
				bitmap.recycle();     //缩放后回收原图
				fileManager.saveFileToSDCard(id+".png","image" ,BitmapToBytes(newBitmap));  
				break;  
            case CHOOSE_PICTURE: // 当选择从本地获取图片时  
                	ContentResolver resolver = getActivity().getContentResolver();  
                    // The gallery result carries a content Uri, which is resolved through the
                    // ContentResolver.
                    Uri originalUri = data.getData(); // 获得图片的uri   
                    try {  
                        Bitmap photo = MediaStore.Images.Media  
                                .getBitmap(resolver, originalUri); // 显得到bitmap图片  
                        // Any failure to read the Uri is caught below and only printed, so nothing
                        // is saved.
                        if (photo != null) {  
                        	Bitmap smallBitmap = zoomBitmap(photo, 70, 80);  
                			photo.recycle();  
                			fileManager.saveFileToSDCard(id+".png","image" ,BitmapToBytes(smallBitmap));  
      
                        }  
                    } catch (FileNotFoundException e) {  
                        e.printStackTrace();  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }  
                break;  
            default:  
                break;  
            }  
  
        }  
  
        super.onActivityResult(requestCode, resultCode, data);  
    }  
  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			getActivity().finish();
			break;
		case R.id.iv_image:
			Toast.makeText(getActivity(), "请添加新的计划", Toast.LENGTH_LONG).show();
			Intent i = new Intent(getActivity(), PlanAddActivity.class);
			startActivity(i);
			break;
		// Cancel and commit both only hide the top bar and the two buttons.
		case R.id.iv_cancel:
			iv_commit.setVisibility(View.GONE);
			iv_cancel.setVisibility(View.GONE);
			ll_top.setVisibility(View.GONE);
			break;
		case R.id.iv_commit:
			iv_commit.setVisibility(View.GONE);
			iv_cancel.setVisibility(View.GONE);
			ll_top.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Toggles the type grid: when the grid is shown, all margins are 10dp; when it is hidden, the
	 * top margin is 70dp and the bottom margin is 0.
	 */
	private void ivImageOnClick() {
		if (gvType.getVisibility() == View.GONE) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_top
					.getLayoutParams();
			layoutParams.setMargins(DensityUtil.dip2px(activity, 10),
					DensityUtil.dip2px(activity, 10),
					DensityUtil.dip2px(activity, 10),
					DensityUtil.dip2px(activity, 10));
			ll_top.setLayoutParams(layoutParams);
			gvType.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_top
					.getLayoutParams();
			layoutParams.setMargins(DensityUtil.dip2px(activity, 10),
					DensityUtil.dip2px(activity, 70),
					DensityUtil.dip2px(activity, 10),
					DensityUtil.dip2px(activity, 0));
			ll_top.setLayoutParams(layoutParams);
			gvType.setVisibility(View.GONE);
		}
	}

	private void inDate() {
		// Builds a grid list with one type entry and binds it to gvType with the shared handler.
		ArrayList<PlanTypeItem> contentList = new ArrayList<PlanTypeItem>();
		PlanTypeItem pi = new PlanTypeItem();
		pi.setImage(R.drawable.plan_type_1);
		pi.setTitle("米/面");
		contentList.add(pi);
		PlanTypeAdapter adapter = new PlanTypeAdapter(activity, contentList,
				gvType, handler);
		gvType.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the database, so plans added in PlanAddActivity appear when the user
		// returns here.
		adapterNotify();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the connection opened in onCreateView.
		manager.releaseConn();
	}

	private void adapterNotify() {

		// 重新读取本地数据库中的计划列表
		contentList = manager.queryMultiCursor(SQL, null, PlanItem.class);
		adapter.setList(contentList);
		adapter.notifyDataSetChanged();
		// The selection is cleared after the reload, so no row stays expanded against new data.
		adapter.selectedIndex = -1;
		Log.d(TAG, "PlanListAdapter.getCountNum="+PlanListAdapter.getCountNum);
		// getCountNum is a static count kept by PlanListAdapter; the empty-state background shows
		// when it is 0 or less.
		if(PlanListAdapter.getCountNum>0){
			linearLayout_default_bg.setVisibility(View.GONE);
		}
		else{
			linearLayout_default_bg.setVisibility(View.VISIBLE);
		}

	}

	/***
	 * 自动添加到服务器上面去
	 * 
	 * @param pi
	 */
	private void addToService(final PlanItem pi) {
		// The item fields are posted to PLAN_ADD, and the reply is parsed down to its integer
		// "status".
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("ID", pi.getID());
		data.put("goodsId", pi.getGoodsId());
		data.put("imagId", pi.getImagId());
		data.put("name", pi.getName());
		data.put("remindtime", pi.getRemindtime());
		data.put("comparetime", pi.getComparetime());
		data.put("urlImage", pi.getUrlimage());
		data.put("type", pi.getType());
		
		
		ParamMap pm = new ParamMap(Constants.PLAN_ADD, data, new AbsHandler() {
			@Override
			public Object parseResponse(String responseStr) throws Exception {
				JSONObject jo = new JSONObject(responseStr);
				int status = jo.getInt("status");
				Log.d("responseStr", responseStr);
				return status;
			}
		});
		CommAsyncTask task = new CommAsyncTask(Constants.getRequestMode(),
				getActivity(), handler) {
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					Integer integer = (Integer) result;
				}
				super.onPostExecute(result);
			}
		};

		// No dialog message is set here, unlike the update and list requests.
		task.execute(pm);

	}
    
    /** 
     * 图片转成PNG字节数组
     *  
     * @param bm 
     * @return 
     */  
    public byte[] BitmapToBytes(Bitmap bm) {  
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray(); 
    }  
  
    /*** 
     * 拍照 
     */  
    private void doTakePhoto() {  
  
        // With EXTRA_OUTPUT set, the camera writes the full image to the file instead of returning
        // a thumbnail in the result Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        // 下面这句指定调用相机拍照后的照片存储的路径  
        Uri imageUri = Uri.fromFile(new File(Environment  
                .getExternalStorageDirectory(), "image.jpg"));  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
        startActivityForResult(intent, PHOTO_WITH_CAMERA);  
        Log.d("-->", "开始拍照");  
  
    }  
  
    /*** 
     * 从相册中取图片 
     */  
    private void doChoosePicture() {  
  
        Intent openAlbumIntent = new Intent(  
                Intent.ACTION_GET_CONTENT);  
        // Any image type is accepted; the result returns to onActivityResult as CHOOSE_PICTURE.
        openAlbumIntent.setType("image/*");  
        //用startActivityForResult方法，待会儿重写onActivityResult()方法，拿到图片做下一步操作  
        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);  
    }  
  
	/**
	 * 压缩图片
	 * 
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return Bitmap
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio is not kept: a 700x1600 source gives
		// factors 0.1 and 0.05, and the result is 70x80.
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		// Filtering is on; the result is a new bitmap, and the caller recycles the source
		// afterwards.
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return newbmp;
	}
}
