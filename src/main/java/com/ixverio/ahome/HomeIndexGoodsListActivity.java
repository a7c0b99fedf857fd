/*
 * Shows a paged grid of goods for one home-page section chosen by the "type" extra, and lets the
 * user share the page. onCreate reads the extras, binds the views, then initWebData fetches page 1
 * and installs a GoodsListAdapter over contentList. As the grid reaches its bottom,
 * AutoLoadListener calls back, and loadMoreData fetches the next page and appends it to that same
 * list. currentPageNo and pageCount track paging, and shareText and pageURL feed showShare.
 */
package com.ixverio.ahome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDemo;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.acommon.BrowserActivity;
import com.ixverio.acommon.GoodsListAdapter;
import com.ixverio.model.GoodsItem;
import com.ixverio.model.PageBean;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.HomeIndexGoodsListHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles its own clicks and also implements the scroll callbacks, though onCreate registers an
 * AutoLoadListener on the grid instead.
 */
public class HomeIndexGoodsListActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{

	ImageView ivReturn;
	TextView tv_title;
	GridView lv_content;
	GoodsListAdapter adapter;
	ViewGroup footView;
	ScrollView sv_content;
	/**
	 * Starts at 1 because initWebData loads the first page without sending a page number, so the
	 * first extra page requested is 2.
	 */
	int currentPageNo = 1;
	ArrayList<GoodsItem> contentList;
	/**
	 * Set from each response's page count and read by the auto-load callback to decide whether
	 * another page exists.
	 */
	int pageCount = 0;
	/**
	 * Set to true when loadMoreData starts and cleared only after a non-null response.
	 */
	Boolean isLoadingMore = false;

	private RelativeLayout rl_category;
	private ImageView tejie_ima;
	private Button right_button;
	
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	//商品类型编号
	String goodsClass="";
	//商品分类ID
	String classId="";
	//主要是分类页面调用
	public String type="";
	String categoryID="";
	//分享到第三方时需要传的参数
	private String pageURL="";
	private String shareText="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.home_index_goods_list);
		Log.d("C2", "com.ixverio.ahome.HomeIndexGoodsListActivity--61-- 八大处商品列表");
		Intent intent=getIntent();
		//type 来自分享的Banner，想分享哪里,此时传过来的type直接是汉字，所以可用标题
		
		goodsClass=intent.getStringExtra("goodsClass");
		classId=intent.getStringExtra("classId");
		type=intent.getStringExtra("type");
		categoryID=intent.getStringExtra("categoryID");
		pageURL=intent.getStringExtra("pageURL");

		// Configures the shared ImageLoader before initWebData runs, because its callback displays
		// the banner image with these options.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher) 
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true) 
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888) 
		.displayer(new FadeInBitmapDisplayer(300)).build();
		// Views must be bound before initWebData, which writes tv_title and rl_category and reads
		// the type extra read above.
		findViewAndAddAction();
		initWebData();
		//滚动监听
		lv_content.setOnScrollListener(new AutoLoadListener(new AutoLoadCallBack() {
			@Override
			public void execute() {
				// With pageCount 3 and currentPageNo 1, this requests page 2 and leaves
				// currentPageNo at 2; once currentPageNo reaches pageCount, only the toast is
				// shown.
				if (currentPageNo < pageCount) {
					loadMoreData(++currentPageNo);
					Toast.makeText(HomeIndexGoodsListActivity.this, "已经拖动至底部，正在获取数据...", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(HomeIndexGoodsListActivity.this, "没有更多数据啦!", Toast.LENGTH_LONG).show();
				}
			}
		}));
	}
	
	/**
	 * Lets AutoLoadListener trigger a load without knowing about paging state.
	 */
	interface AutoLoadCallBack{
		void execute();
	}
	
	/**
	 * 自动加载更多的GridView,当GridView的最后一个Item出现在我们的视线之后,通知进行数据的加载
	 *
	 */
	class AutoLoadListener implements AbsListView.OnScrollListener{

		private AutoLoadCallBack mCallback;
		/**
		 * Remember the last item position and its screen Y at the moment a load fired, so a repeat
		 * idle at the same spot does not fire twice in a row.
		 */
		private int getLastVisiblePosition = 0 ,lastVisiblePositionY = 0;

		public AutoLoadListener(AutoLoadCallBack callback) {
			mCallback = callback;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Acts only when scrolling stops with the final adapter item visible; the last
				// child view is that item.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					View v = view.getChildAt(view.getChildCount() - 1);
					int[] location = new int[2];
					v.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
					int y = location[1];
					// Fires only when both the position and the Y differ from the recorded pair,
					// for example position 19 against a stored 0; it records the new pair and
					// breaks before the reset below.
					if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y) {
						footView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
						getLastVisiblePosition = view.getLastVisiblePosition();
						lastVisiblePositionY = y;
						mCallback.execute();
						break;
					} else if (view.getLastVisiblePosition() == getLastVisiblePosition) {
						
					}
				}
				// Any idle that does not fire clears the record. A second stop at the same bottom
				// therefore resets it, and a third stop there would fire again.
				getLastVisiblePosition = 0;
				lastVisiblePositionY = 0;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			System.out.println(arg0+"正在滚动");
		}
	}
	

	// 前台查找控件的id并且点击事件
	private void findViewAndAddAction() {
		ivReturn = (ImageView)findViewById(R.id.iv_return);
		tejie_ima = (ImageView)findViewById(R.id.tejie_ima);
		rl_category=(RelativeLayout)findViewById(R.id.rl_category);
		ivReturn.setOnClickListener(this);
		sv_content = (ScrollView)findViewById(R.id.sv_content);
		lv_content = (GridView)findViewById(R.id.lv_content);
		// Inflated separately from the activity layout; its loading and tv_nomore children are
		// shown or hidden to report paging progress.
		footView = (ViewGroup)LayoutInflater.from(mActivity).inflate(R.layout.goods_listview_footview, null);
		tv_title = (TextView)findViewById(R.id.tv_title);
		right_button=(Button)findViewById(R.id.right_button);
		right_button.setOnClickListener(this);
	}
	
	/** 
	 * 从web获取商品列表项数据,并显示到GridView上
	 */
	private void initWebData() {
		String url = "";
		HomeIndexGoodsListHandler parseHandler = new HomeIndexGoodsListHandler();
		HashMap<String, String> data = new HashMap<String, String>();
		// Each known type code picks an endpoint, its request fields and the title. Only types 1,
		// 2 and 4 forward the goodsClass and classId extras.
		if(type.equals("3")){
			url = Constants.GOODS_LIST_FROM_HOME_INDEX_3;
			data.put("goodsClass","3");
			data.put("os_code", "6");
			data.put("size_code", "3");
			tv_title.setText("特价商品");
		}else if(type.equals("6")){
			url = Constants.GOODS_LIST_FROM_HOME_INDEX_5;	
			data.put("goodsClass","6");
			data.put("os_code", "6");
			data.put("size_code", "3");
			tv_title.setText("VIP专区");
		}else if(type.equals("1")){
			Log.d("C2", "com.ixverio.ahome.HomeIndexGoodsListAdapter--97");
			url = Constants.GOODS_LIST_FROM_HOME_INDEX_1;
			data.put("goodsClass",goodsClass);
			data.put("classId",classId);
			data.put("os_code", "6");
			data.put("size_code", "3");
			tv_title.setText("特色商品");
		}else if(type.equals("2") ){
			url = Constants.GOODS_LIST_FROM_HOME_INDEX_2;
			data.put("goodsClass",goodsClass);
			data.put("classId",classId);
			data.put("os_code", "6");
			data.put("size_code", "3");
			tv_title.setText("每月新品");
		}else if(type.equals("4")){
			url = Constants.GOODS_LIST_FROM_HOME_INDEX_4;
			data.put("goodsClass",goodsClass);
			data.put("classId",classId);
			data.put("os_code", "6");
			data.put("size_code", "3");
			tv_title.setText("销售排行");
		}else if(type.equals("9")){
			url = Constants.SUGGEST_BY_USER;	
			data.put("page","1");
			parseHandler.setType(1);
			tv_title.setText("商品推荐");
		}else{
			// Any other type comes from a banner: the type text itself becomes the title, the
			// request goes to pageURL under BASE_URL with no fields, and the category bar is
			// hidden.
			System.out.println("Banner进入=======pageURL==="+pageURL);
			tv_title.setText(type);
			url = Constants.BASE_URL+"/"+pageURL;
			System.out.println("url==="+url);
			rl_category.setVisibility(View.GONE);
		}

		ParamMap pm = new ParamMap(url, data, parseHandler);
		new CommAsyncTask(Constants.getRequestMode(), mActivity, mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					final PageBean<GoodsItem> pageBean = (PageBean<GoodsItem>) result;
					System.out.println("pageBean===="+pageBean.getPic_url());
					// The page count arrives as a string and is parsed here; it drives both the
					// footer visibility and the auto-load limit.
					pageCount = Integer.parseInt(pageBean.getPageCount());
					shareText=pageBean.getSharetext();
					// A missing or empty share text is replaced by a fixed default, so showShare
					// always has text.
					if(shareText==null || "".equals(shareText)){
						shareText="我在示例商城-Android手机客户端上发现了一个活动，超划算，朋友们赶快来看一下。下载示例商城-iPhone客户端：http://shop.example/downloads";
					}
					// A non-empty picture URL shows the banner image, and tapping it opens
					// BrowserActivity at the interface URL with the share text; otherwise the
					// image is hidden.
					if(pageBean.getPic_url()!=null&&pageBean.getPic_url().length()>0){
						tejie_ima.setVisibility(View.VISIBLE);
						imageLoader.displayImage(pageBean.getPic_url(),tejie_ima,options);
						tejie_ima.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent i=new Intent(HomeIndexGoodsListActivity.this, BrowserActivity.class);
								i.putExtra("sharetext", pageBean.getSharetext());
								i.putExtra("url", pageBean.getInterface_url());
								startActivity(i);
							}
						});
					}else{
						tejie_ima.setVisibility(View.GONE);
					}
					// The adapter keeps this same list object, which is why loadMoreData can
					// append to contentList and only notify the adapter.
					contentList = pageBean.getResult();
					adapter = new GoodsListAdapter(mActivity, contentList, mHandler,"1",categoryID,goodsClass);
					
					// The footer is hidden for 0 or 1 pages and shown from 2 pages up.
					if (pageCount < 2) {
						footView.setVisibility(View.GONE);
					}else{
						footView.setVisibility(View.VISIBLE);
					}
					lv_content.setAdapter(adapter);
				} else {
					Toast.makeText(HomeIndexGoodsListActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);
	}
	
	/**
	 * 根据页码,刷新数据
	 *  pageNumber:页码
	 */
	private void loadMoreData(int pageNumber) {
		footView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		footView.findViewById(R.id.tv_nomore).setVisibility(View.GONE);
		// Requests the given page using the same type-based endpoint and fields as initWebData,
		// then appends the results to the grid.
		isLoadingMore = true;
		HashMap<String, String> data = new HashMap<String, String>();
		String url = "";
		HomeIndexGoodsListHandler parseHandler = new HomeIndexGoodsListHandler();
		if(type.equals("3")){
			url = Constants.GOODS_LIST_FROM_HOME_INDEX_3;
			data.put("goodsClass","3");
			data.put("os_code", "6");
			data.put("size_code", "3");
			tv_title.setText("特价商品");
		}else if(type.equals("6")){
			url = Constants.GOODS_LIST_FROM_HOME_INDEX_5;	
			data.put("goodsClass","6");
			data.put("os_code", "6");
			data.put("size_code", "3");
			tv_title.setText("VIP专区");
		}else if(type.equals("1")){
			Log.d("C2", "com.ixverio.ahome.HomeIndexGoodsListAdapter--97");
			url = Constants.GOODS_LIST_FROM_HOME_INDEX_1;
			data.put("goodsClass",goodsClass);
			data.put("classId",classId);
			data.put("os_code", "6");
			data.put("size_code", "3");
			tv_title.setText("特色商品");
		}else if(type.equals("2") ){
			url = Constants.GOODS_LIST_FROM_HOME_INDEX_2;
			data.put("goodsClass",goodsClass);
			data.put("classId",classId);
			data.put("os_code", "6");
			data.put("size_code", "3");
			tv_title.setText("每月新品");
		}else if(type.equals("4")){
			url = Constants.GOODS_LIST_FROM_HOME_INDEX_4;
			data.put("goodsClass",goodsClass);
			data.put("classId",classId);
			data.put("os_code", "6");
			data.put("size_code", "3");
			tv_title.setText("销售排行");
		}else if(type.equals("9")){
			url = Constants.SUGGEST_BY_USER;	
			data.put("page","1");
			parseHandler.setType(1);
			tv_title.setText("商品推荐");
		}else{
			url = Constants.BASE_URL+"/"+pageURL;
		}
		// Runs after the branches, so for type 9 the "1" put above is replaced by the requested
		// page number.
		data.put("page", pageNumber + "");
		
		Log.i("TAG", url.toString()+"   "+data.toString());
		ParamMap pm = new ParamMap(url, data, parseHandler);
		new CommAsyncTask(Constants.getRequestMode(), mActivity, mHandler) {
			@Override
			protected void onPreExecute(){	
			}
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					isLoadingMore = false;
					PageBean<GoodsItem> pageBean = (PageBean<GoodsItem>) result;
					shareText=pageBean.getSharetext();
					if(shareText==null || "".equals(shareText)){
						shareText="我在示例商城-Android手机客户端上发现了一个活动，超划算，朋友们赶快来看一下。下载示例商城-iPhone客户端：http://shop.example/downloads";
					}
					pageCount = Integer.parseInt(pageBean.getPageCount());
					ArrayList<GoodsItem> result2 = pageBean.getResult();
					// Appends rather than replaces, so earlier pages stay in the grid and
					// notifyDataSetChanged redraws it in place.
					contentList.addAll(result2);  
					footView.findViewById(R.id.loading).setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(HomeIndexGoodsListActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
					footView.findViewById(R.id.tv_nomore).setVisibility(View.VISIBLE);
					// On a null result the counter is moved back, so the next trigger asks for the
					// same page again instead of skipping it.
					currentPageNo--;
				}
				super.onPostExecute(result);
			}
		}.execute(pm);
	}
	
	/**
	 * Builds the share dialog from the current title, pageURL and the shareText of the latest
	 * response. With silent false the dialog is shown to the user.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();  
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));  
		// address是接收人地址，仅在信息和邮件使用，否则可以不提供  
		oks.setAddress("12345678901");  
		// title标题，在印象笔记、邮箱、信息、微信（包括好友和朋友圈）、人人网和QQ空间使用，否则可以不提供  
		oks.setTitle(tv_title.getText().toString()); 
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用  
		oks.setTitleUrl(pageURL);  
		// text是分享文本，所有平台都需要这个字段  
		oks.setText(shareText);
		// url仅在微信（包括好友和朋友圈）中使用  
		oks.setUrl(pageURL);  
		// site是分享此内容的网站名称，仅在QQ空间使用  
		oks.setSite(getString(R.string.app_name));  
		// venueName是分享社区名称，仅在Foursquare使用  
		oks.setVenueName(getString(R.string.app_name));  
		// venueDescription是分享社区描述，仅在Foursquare使用  
		oks.setVenueDescription("This is a beautiful place!");  
		oks.setSilent(silent);
		// With a null platform none is fixed, so the user picks a target in the dialog.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
	}
	public void onClick(View item) {
		switch (item.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.right_button:
			OnekeyShare oks = new OnekeyShare();
			// Opens the interactive share dialog with no preset platform.
			showShare(false,null);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		System.out.println();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// When scrolling goes idle with the last adapter item visible, this asks for the next
		// page; unlike the auto-load callback, it does not compare against pageCount.
		if(arg1==0 && (lv_content.getLastVisiblePosition()+1 == adapter.getCount())){
			System.out.println();
			loadMoreData(++currentPageNo);
		}
	}
	@Override
	public void handleMessage(Message msg) {
	}
	@Override
	protected void onResume() {
		super.onResume();
		// ShareSDK is initialised again on each resume, matching the stop call in onDestroy.
		ShareSDK.initSDK(this);
	}
}
