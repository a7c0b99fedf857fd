/*
 * Loads one gift box by id and fills the screen from the parsed response: header texts, two goods
 * lists, and an auto-scrolling banner of the box's images with a row of page dots. The request's
 * onPostExecute in loadGiftsDetailData does all of this setup. It also stores the parsed detail
 * and the box price, which the settlement button later forwards to OrdersDetailGiftActivity, so
 * that button depends on the load having finished. The banner loop and the touch listener share
 * looperShow and handler, and onDestroy clears every pending callback on that handler.
 */
package com.ixverio.acommon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.ixverio.BaseActivity;
import com.ixverio.LoginActivity;
import com.ixverio.R;
import com.ixverio.emine.OrdersDetailGiftActivity;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.CartSettlementHandler;
import com.ixverio.util.parse.GiftDetailHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.ixverio.view.InfinitePagerAdapter;
import com.ixverio.view.InfiniteViewPager;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：赠品包详情
 */
public class GiftPacksDetailActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Gates the auto-scroll. It is set false while the user touches or drags the banner and back
	 * to true three seconds after the finger lifts; the loop keeps rescheduling either way.
	 */
	private Boolean looperShow=true;
	private String[] bannerImages;
	private ImageView[] dotsIvArray;
	/**
	 * Index in dotsIvArray of the selected dot; setCurDot moves the selection from here to the new
	 * position so one dot stays selected.
	 */
	private int currentIndex=0;
	private Handler handler=new Handler();
	/**
	 * Stays null until the first successful load, which checks it so that only one
	 * self-rescheduling loop is started.
	 */
	private Runnable autoLooperRunnable;
	private InfiniteViewPager vp_ad;
	private ListView list_view_zeng,list_view_mai;
	List <GiftDetailHandler.GiftDetailGoodsItem> goodsListZen,goodsListMai;
	//define view
	private TextView tv_gift_name,boxComments,savePrice,boxPrice;
	/**
	 * Box price from the first box entry, passed as allPrice to the order screen; it is 0.0 until
	 * the load succeeds.
	 */
	private double Price;
	private String boxid;
	private GiftDetailHandler.GiftDetail intentGiftDetail;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending auto-scroll and looperShow-reset callbacks so none of them runs
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		ShareSDK.stopSDK(this);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frament_gift_fixed);
		ShareSDK.initSDK(this);
		options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		//find view by id
		tv_gift_name=(TextView) findViewById(R.id.tv_gift_name);
		boxComments=(TextView) findViewById(R.id.boxComments);
		savePrice=(TextView) findViewById(R.id.savePrice);
		// ORs the strike-through flag into the existing paint flags, keeping the others, so the
		// saved price is drawn crossed out.
		savePrice.getPaint().setFlags(savePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		boxPrice=(TextView) findViewById(R.id.boxPrice);
		vp_ad=(InfiniteViewPager) findViewById(R.id.vp_ad);
		list_view_mai=(ListView) findViewById(R.id.list_view_mai);
		list_view_zeng=(ListView) findViewById(R.id.list_view_zeng);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.settlement).setOnClickListener(this);
		// Falls back to a fixed box id when the launching intent carries none.
		boxid = getIntent().getStringExtra("boxid");
		if(boxid==null){
			boxid="7e12e189f06043a3b3c5f41cabe92911";
		}
		loadGiftsDetailData(boxid);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.settlement:
			// Forwards the price, the box id and the whole parsed detail; before the load
			// completes, Price is 0.0 and intentGiftDetail is null.
			Intent intent=new Intent(GiftPacksDetailActivity.this,OrdersDetailGiftActivity.class);
			intent.putExtra("allPrice", Price);
			intent.putExtra("lib", boxid);
			intent.putExtra("orderlist", intentGiftDetail);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void handleMessage(Message msg) {
	}
	/**
	 * 加载数据：赠品包详情
	 */
	private void loadGiftsDetailData(String boxid){
		//处理参数
		HashMap<String, String> data=new HashMap<String, String>();
		data.put("boxID", boxid);
		ParamMap pm=new ParamMap(Constants.GIFT_DETAIL, data, new GiftDetailHandler());
		new CommAsyncTask(Constants.getRequestMode(),GiftPacksDetailActivity.this,mHandler){
			@Override
			protected void onPostExecute(Object result) {
				GiftDetailHandler.GiftDetail giftDetail=(GiftDetailHandler.GiftDetail) result;
				// A null result leaves the screen unfilled and starts no banner loop.
				if (giftDetail==null) {
					return;
				}
				//设置头部
				GiftDetailHandler.GiftDetailBoxItem box=giftDetail.getBoxList().get(0);
				tv_gift_name.setText(box.getBoxName());
				boxComments.setText("描述    " + box.getBoxComments());
				savePrice.setText(String.valueOf(box.getSavePrice()));
				boxPrice.setText(String.valueOf(box.getBoxPrice()));
				Price=box.getBoxPrice();
				if (box.getAttrValue()!= null) {
					// attrValue is a comma-separated image list; for example "a,b" yields two
					// banner pages and two dots, and a null value yields none.
					bannerImages=box.getAttrValue().split(",");
				}else{
					bannerImages=new String[]{};
				}
				DetailBannerViewPagerAdapter adapter=new DetailBannerViewPagerAdapter(bannerImages, GiftPacksDetailActivity.this, mHandler);
				// The wrapping adapter lets page positions exceed the image count, which is why
				// onPageSelected reduces them modulo the length.
				InfinitePagerAdapter infiniteAdapter=new InfinitePagerAdapter(adapter);
				vp_ad.setAdapter(infiniteAdapter);
				vp_ad.setOnPageChangeListener(GiftPacksDetailActivity.this);
				vp_ad.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE){
							looperShow=false;
						}
						// Auto-scrolling resumes three seconds after the finger lifts or the
						// gesture is cancelled.
						if (event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP) {
							GiftPacksDetailActivity.this.handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									looperShow=true;
								}
							}, 3000);
						}
						// Returning false leaves the event to the pager so manual swiping still
						// works.
						return false;
					}
				});
				LinearLayout llDot=(LinearLayout) findViewById(R.id.ll_dot);
				initBottomDots(bannerImages.length,llDot);
				// Prevents a second loop from starting if this callback runs again.
				if (autoLooperRunnable==null) {
					adLooperShow();
				}
				goodsListZen=giftDetail.getGoodsListZen();
				goodsListMai=giftDetail.getGoodsListMai();
				
				list_view_zeng.setAdapter(new GiftDetailGoodsListAdapter(GiftPacksDetailActivity.this, goodsListZen, mHandler,1));
				list_view_mai.setAdapter(new GiftDetailGoodsListAdapter(GiftPacksDetailActivity.this, goodsListMai, mHandler,0));
				intentGiftDetail=giftDetail;
			}
		}.setDialogMessage("").execute(pm);
	}
	
	@Override
	public void onPageSelected(int position) {
		// The guard avoids a modulo by zero when the box has no images. With 3 images, position 7
		// maps to dot 1.
		if (bannerImages!=null && bannerImages.length>0) {
			setCurDot(position%bannerImages.length,bannerImages.length);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	private void setCurDot(int positon,int length){
		// Ignores out-of-range positions and the dot already selected, so reselecting the same
		// page changes nothing.
		if (positon<0||positon>length-1||currentIndex==positon) {
			return;
		}
		dotsIvArray[positon].setSelected(true);
		dotsIvArray[currentIndex].setSelected(false);
		currentIndex=positon;
	}
	private void initBottomDots(int length,LinearLayout llDot){
		// New dots are appended to llDot, so the container holds one dot per image only if it
		// starts empty.
		dotsIvArray=new ImageView[length];
		for (int i = 0; i < length; i++) {
			ImageView ivDot=new ImageView(this);
			ivDot.setEnabled(true);
			ivDot.setImageResource(R.drawable.ad_dot);
			ivDot.setTag(i);
			ivDot.setPadding(5, 5, 5, 5);
			ivDot.setClickable(true);
			android.widget.LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
				      	android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
				        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity=Gravity.CENTER;
			ivDot.setLayoutParams(lp);
			llDot.addView(ivDot);
			dotsIvArray[i]=ivDot;
			ivDot.setSelected(false);
		}
		currentIndex=0;
		// With no images, the array is empty and no dot is selected.
		if (length>0) {
			dotsIvArray[currentIndex].setSelected(true);
		}
	}
	private void adLooperShow(){
		// Each run calls adLooperShow again, which posts a fresh runnable three seconds later. The
		// loop therefore ticks every three seconds until onDestroy removes it, and while
		// looperShow is false a tick only reschedules.
		autoLooperRunnable=new Runnable() {
			@Override
			public void run() {
				if (looperShow) {
					int currentItem=vp_ad.getCurrentItem();
					// Advances one page with animation; the wrapping adapter lets the index keep
					// growing.
					vp_ad.setCurrentItem(++currentItem, true);
				}
				adLooperShow();
			}
		};
		handler.postDelayed(autoLooperRunnable, 3000);
	}
	/**
	 * 赠品包下单
	 * @param boxid
	 */
	private void submitGiftsOrder(String boxid){
		//处理参数
		HashMap<String, String> data=new HashMap<String, String>();
		data.put("lid", boxid);
		Map<String, String> result=new HashMap<String, String>();
		for (GiftDetailHandler.GiftDetailGoodsItem item:goodsListZen) {
			result.put(item.getGoodsID(), String.valueOf("1"));
		}
		for (GiftDetailHandler.GiftDetailGoodsItem item:goodsListMai) {
			result.put(item.getGoodsID(), String.valueOf("1"));
		}
		data.put("ids", new GsonBuilder().create().toJson(result));
		ParamMap pm=new ParamMap(Constants.GIFT_ORDER_SUBMIT, data, new CartSettlementHandler());
		new CommAsyncTask(Constants.getRequestMode(), GiftPacksDetailActivity.this, mHandler){
			
			@Override
			protected void onPostExecute(Object result) {
				JSONObject jo= ((JSONObject)result);
				String msg = "订单提交失败，请重试！";
				try {
					int status = jo.getInt("status");
					if (status == 0) {
						try {
							String orderid = jo.getString("id");
					
							Intent intent=new Intent(GiftPacksDetailActivity.this,OrdersDetailGiftActivity.class);
							intent.putExtra("orderid", orderid);
							intent.putExtra("allPrice", Price);
							intent.putExtra("orderlist", intentGiftDetail);
							startActivity(intent);
							return;
						} catch (Exception e) {
							e.toString();
							return;
						}
					} else {
						msg = jo.getString("msg");
						startActivity(new Intent(GiftPacksDetailActivity.this, LoginActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(GiftPacksDetailActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		}.setDialogMessage("").execute(pm);
	}
}
