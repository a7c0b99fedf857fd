/*
 * Shows one product's detail page. The product id, type and categoryID come from the launching
 * intent and go into a detail request, and that request's callback fills in the banner pager and
 * its dots, the prices, tags, description, up to three recommendations, the service text and the
 * cart count. Once the detail has loaded, the share, plan, collect, add-to-cart and buy actions
 * work from the loaded item; cart and purchase first require a logged-in user. The shared handler
 * field runs the banner auto-scroll and takes message codes for the collect dialog, the
 * duplicate-collect toast and the full-screen image popup.
 */
package com.ixverio.acommon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixverio.BaseActivity;
import com.ixverio.LoginActivity;
import com.ixverio.R;
import com.ixverio.bplan.AddPlan;
import com.ixverio.dcart.CartListActivity;
import com.ixverio.emine.FavoritesActivity;
import com.ixverio.emine.OrdersDetailActivity;
import com.ixverio.model.GoodsItem;
import com.ixverio.util.Constants;
import com.ixverio.util.MyApplication;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.AbsHandler;
import com.ixverio.util.parse.CartAddHandler;
import com.ixverio.util.parse.DirecPurchaseHandler;
import com.ixverio.util.parse.GoodsDetailHandler;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.ixverio.view.InfinitePagerAdapter;
import com.ixverio.view.InfiniteViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button on the page and as the page listener for the banner
 * pager.
 */
public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Product id used by the detail, collect and cart requests; becomes "1" when the intent gives
	 * none or only blanks.
	 */
	private String id;
	/**
	 * Set from the "count" field of the detail that is fetched again after a successful add, and
	 * shown once the cart icon's shake ends.
	 */
	int cartCount; // 添加到购物车中的商品类型数量
	/**
	 * Built again by iniPopupWindow each time the popup message arrives.
	 */
	private PopupWindow pwMyPopWindow = null;
	private LinearLayout top_bar = null;
	private RelativeLayout sp_top_srk;
	View rootView;
	/**
	 * Intent extra that defaults to 0. Any value above 0 switches the detail URL to
	 * GOODS_DETAIL_BADACHU, and every request sends it as a string.
	 */
	private int type;

	private Button down_arrow;
	private Button add_to_shop_cart;
	private Button direct_purchase;
	private InfiniteViewPager vp_ad;
	private View go_collect;
	private View go_plan;
	private View back_button;
	private View right_button;
	/**
	 * Comma-split commodity image addresses; stays null until the detail response is parsed, which
	 * is why onPageSelected checks it.
	 */
	private String[] bannerImages;
	private LinearLayout tags_layout;
	private TextView commodityName;
	private TextView sellPrice;
	private TextView marketPrice;
	private TextView goods_introduction;
	private DBManager manager;

	private ImageView iv_cart_image;
	private TextView tv_cart_count;
	/**
	 * Stays null until the detail response arrives; share, plan and the quantity dialog do nothing
	 * while it is null.
	 */
	private GoodsItem item;
	private String categoryID;// 经营品类ID
	private TextView text_service;// 购物保障
	/**
	 * Holds the price of one unit parsed from the sell price, and is sent as allPrice when a
	 * direct purchase succeeds.
	 */
	private double Price;// 订单提交时的所有商品的价格
	private String goodsClass;// 商品类别，区分是否是会员
	/**
	 * Uses the default locale's symbols and no forced leading digit, so 12.5 prints "12.50" and
	 * 0.5 prints ".50".
	 */
	public DecimalFormat format = new DecimalFormat("#.00");

	ImageLoader imageLoader = ImageLoader.getInstance();
	private Button category_tip = null;
	/**
	 * Cleared when the banner is touched and set again 3000 ms after the touch ends; the
	 * auto-scroll advances only while it is true.
	 */
	private Boolean looperShow = true;
	/**
	 * Index of the dot that is currently selected; setCurDot compares against it before changing
	 * the selection.
	 */
	private int currentIndex = 0;
	/**
	 * Three fixed recommendation slots; recommendations past the third are ignored.
	 */
	private ImageView[] recommend_imageviews = new ImageView[3];
	private TextView[] recommend_titles = new TextView[3];
	private TextView[] recommend_brands = new TextView[3];
	private TextView[] prices = new TextView[3];
	DisplayImageOptions options;
	/**
	 * One dot per banner image, rebuilt by initBottomDots.
	 */
	private ImageView[] dotsIvArray;
	/**
	 * Non-null once the auto-scroll has started, which keeps the detail callback from starting a
	 * second loop.
	 */
	private Runnable autoLooperRunnable;
	private View product_details_description_layout;

	/**
	 * Written from msg.obj by every handler message and read when the big-photo popup is built.
	 */
	private String ima_uri = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this); // 停止掉所有SDK线程
		// Closes the database connection that onCreate opened.
		manager.releaseConn();
		// Drops the self-reposting banner loop and any pending touch-resume runnables, so none of
		// them run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the layout is built; categoryID is normalised further down.
		categoryID = getIntent().getStringExtra("categoryID");
		goodsClass = getIntent().getStringExtra("goodsClass");
		rootView = View.inflate(mActivity, R.layout.goods_detail, null);
		setContentView(rootView);
		// Paired with stopSDK in onStop and onDestroy; onResume starts it again.
		ShareSDK.initSDK(this);
		top_bar = (LinearLayout) findViewById(R.id.top_bar);

		// 数据库
		manager = new DBManager(mActivity);
		// The connection stays open until onDestroy and is passed to AddPlan when the plan button
		// is tapped.
		manager.getDataBaseConn();

		// Image settings shared by the recommendation images and the big-photo popup.
		options = // 设置图片的参数
		new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// 初始化
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// 找到所有的控件
		category_tip = (Button) findViewById(R.id.category_tip);
		sp_top_srk = (RelativeLayout) findViewById(R.id.sp_top_srk);
		product_details_description_layout = findViewById(R.id.product_details_description_layout);
		go_collect = findViewById(R.id.go_collect);
		go_plan = findViewById(R.id.go_plan);
		right_button = findViewById(R.id.right_button);
		down_arrow = (Button) findViewById(R.id.down_arrow);
		add_to_shop_cart = (Button) findViewById(R.id.add_to_shop_cart);
		direct_purchase = (Button) findViewById(R.id.direct_purchase);
		back_button = findViewById(R.id.back_button);
		vp_ad = (InfiniteViewPager) findViewById(R.id.vp_ad);
		commodityName = (TextView) findViewById(R.id.commodityName);
		sellPrice = (TextView) findViewById(R.id.sellPrice);
		goods_introduction = (TextView) findViewById(R.id.goods_introduction);
		marketPrice = (TextView) findViewById(R.id.marketPrice);
		// The market price stays hidden unless the response shows it differs from the sell price.
		marketPrice.setVisibility(View.GONE);
		tags_layout = (LinearLayout) findViewById(R.id.tags_layout);
		recommend_imageviews[0] = (ImageView) findViewById(R.id.recommend_imageview1);
		recommend_imageviews[1] = (ImageView) findViewById(R.id.recommend_imageview2);
		recommend_imageviews[2] = (ImageView) findViewById(R.id.recommend_imageview3);
		recommend_titles[0] = (TextView) findViewById(R.id.recommend_title1);
		recommend_titles[1] = (TextView) findViewById(R.id.recommend_title2);
		recommend_titles[2] = (TextView) findViewById(R.id.recommend_title3);
		recommend_brands[0] = (TextView) findViewById(R.id.recommend_brand1);
		recommend_brands[1] = (TextView) findViewById(R.id.recommend_brand2);
		recommend_brands[2] = (TextView) findViewById(R.id.recommend_brand3);
		prices[0] = (TextView) findViewById(R.id.price1);
		prices[1] = (TextView) findViewById(R.id.price2);
		prices[2] = (TextView) findViewById(R.id.price3);
		text_service = (TextView) findViewById(R.id.text_service);
		tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
		iv_cart_image = (ImageView) findViewById(R.id.iv_cart_image);

		// 给按钮设置监听
		right_button.setOnClickListener(this);
		go_collect.setOnClickListener(this);
		go_plan.setOnClickListener(this);
		down_arrow.setOnClickListener(this);
		back_button.setOnClickListener(this);
		add_to_shop_cart.setOnClickListener(this);
		direct_purchase.setOnClickListener(this);
		iv_cart_image.setOnClickListener(this);

		// 获取当前点击了哪个页面
		id = getIntent().getStringExtra("id");
		// Falls back to product "1" when no usable id is given.
		if (id == null || id.trim().equals("")) {
			id = "1";
		}
		type = getIntent().getIntExtra("type", 0);
		// Replaces null with an empty string so every request map carries a string for categoryID.
		if (categoryID == null || categoryID.trim().equals("")) {
			categoryID = "";
		}
		// This is the only request made at start; everything else on the page is filled in by its
		// callback.
		loadDetailData(id); // 发送请求【商品详情】

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回前页
		case R.id.back_button:
			finish();
			break;
		// 点击【分享】
		case R.id.right_button:
			// Sharing needs the loaded item.
			if (item == null) {
				break;
			}
			OnekeyShare oks = new OnekeyShare();
			oks.setNotification(R.drawable.ic_launcher,
					getString(R.string.app_name));
			oks.setTitle(getString(R.string.share));
		
			// The share text is the name, then "-￥" and the sell price exactly as received,
			// without formatting.
			oks.setText(item.getCommodityName()+"-￥"+item.getSellPrice());
			
			// 分享图片取商品的第一张图片
			String imageUrl = (item.getCommodityImage()).split(",")[0];
			oks.setImageUrl(imageUrl);
			
			//分享地址
			oks.setUrl("http://sharesdk.cn");
			oks.setSite("示例商城");
			oks.setVenueName("Southeast in China");
			oks.show(this);
			break;

		// 夺宝计划
		case R.id.go_plan:
			if (item == null) {
				break;
			}
			// Builds the map handed to AddPlan: the name, type "2", an empty imagId, the first
			// image address and the goods id.
			Map<String, String> cv = new HashMap<String, String>();
			cv.put("name", item.getCommodityName());
			cv.put("type", "2");
			cv.put("imagId", "");
			String image = (item.getCommodityImage()).split(",")[0];
			cv.put("urlimage", image);
			cv.put("goodsId", item.getId());

			AddPlan.addToPlan(cv, GoodsDetailActivity.this, manager);
			// Only when AddPlan reports state 1 is the plan button disabled and its background
			// changed; any other state leaves it as it was.
			switch (AddPlan.getClickDialogState()) { // 点击确定 呼叫
			case 1:
				go_plan.setClickable(false);
				go_plan.setBackgroundResource(R.drawable.addplan_false);
				break;
			}
			break;

		case R.id.go_collect: // 点击收藏（心脏的按钮）
			goCollect();
			break;

		case R.id.add_to_shop_cart: // 加入购物车

			// Both the cart and buy paths need a logged-in user; otherwise only the login screen
			// opens.
			if (MyUtil.getLoginUser(this) != null) {
				creatDialog(true);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.direct_purchase: // 立即购买

			if (MyUtil.getLoginUser(this) != null) {
				creatDialog(false);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.down_arrow: // down_arrow

			// Toggles the description. Opening it gives the top area a rounded white background,
			// and closing it clears that area's background to colour 0.
			if (product_details_description_layout.getVisibility() == View.GONE) {
				product_details_description_layout.setVisibility(View.VISIBLE);
				sp_top_srk
						.setBackgroundResource(R.drawable.coner5dp_white_back);
				down_arrow.setBackgroundResource(R.drawable.spxq_js_but);
			} else {
				sp_top_srk.setBackgroundColor(0);
				product_details_description_layout.setVisibility(View.GONE);
				down_arrow.setBackgroundResource(R.drawable.shangp_js);
			}
			break;

		case R.id.iv_cart_image: // iv_cart_image

			// The cart icon opens the cart list whether or not the detail has loaded.
			Intent intent = new Intent();
			intent.setClass(this, CartListActivity.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * 购买 创建对话框
	 * 
	 * @param toShopCart
	 *            是否是加入购物车：true(加入购物车)
	 */
	private void creatDialog(final boolean toShopCart) {
		// Does nothing until the detail has loaded, because the unit price comes from the item.
		if (item == null) {
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.shopcart_dailog,
				null);

		dialog.setContentView(view);

		// 控件的设计接口
		final TextView buy_num = (TextView) dialog.findViewById(R.id.buy_num);
		final TextView price_total = (TextView) dialog
				.findViewById(R.id.price_total);
		// Locks the decimal separator to '.' with US symbols, unlike the activity-wide format
		// field.
		final DecimalFormat format = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		// 根据传过来的数据进行初始化动作
		final double sellPrice = Double.parseDouble(item.getSellPrice());
		price_total.setText("" + format.format(sellPrice));
		// 增加按钮的事件
		dialog.findViewById(R.id.btn_plus).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the quantity back from the text and caps it at 99. For example,
						// with a unit price of 12.5, going from 2 to 3 shows "37.50".
						int num = Integer.parseInt(buy_num.getText().toString()) + 1;
						if (num > 99) {
							num = 99;
						}
						buy_num.setText(String.valueOf(num));
						price_total.setText("" + format.format(num * sellPrice));
					}
				});

		// 减少按钮的事件
		dialog.findViewById(R.id.btn_minus).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Keeps the quantity at least 1: pressing minus at 1 gives 0, which is
						// reset to 1.
						int num = Integer.parseInt(buy_num.getText().toString()) - 1;
						if (num <= 0) {
							num = 1;
						}
						buy_num.setText(String.valueOf(num));
						price_total.setText("" + format.format(num * sellPrice));
					}
				});

		final TextView btn_confirm_buy = (TextView) dialog
				.findViewById(R.id.btn_confirm_buy);
		// The same dialog serves both paths; only the button text and the confirm action differ.
		btn_confirm_buy.setText(toShopCart ? "加入购物车" : "确认购买");
		btn_confirm_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first. Then the cart path sends the id and quantity text,
				// while the buy path opens the order screen with the total text, the quantity, the
				// item, categoryID and type.
				dialog.dismiss();
				if (toShopCart) { // 加入购物车
					addToShopCart(id, buy_num.getText().toString());
				} else {
					Intent intent = new Intent(GoodsDetailActivity.this,
							OrdersDetailActivity.class);
					// Here allPrice is the displayed total text, whereas direcPurchase puts a
					// double under the same key.
					intent.putExtra("allPrice", price_total.getText());
					intent.putExtra("allNum", buy_num.getText());
					intent.putExtra("orderlist", item);
					intent.putExtra("categoryID", categoryID);
					intent.putExtra("caonima_type", type);
					startActivity(intent);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 点击【收藏】后发送该请求
	 */
	private void goCollect() {
		// The collect request sends gid, type and categoryID, and its parser returns only the
		// integer "status".
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("gid", id);
		data.put("type", String.valueOf(type));
		data.put("categoryID", categoryID);
		ParamMap pm = new ParamMap(Constants.COLLECT, data, new AbsHandler() {
			@Override
			public Object parseResponse(String responseStr) throws Exception {
				JSONObject jsonObject = new JSONObject(responseStr);
				int status = jsonObject.getInt("status");
				return status;
			}
		});

		CommAsyncTask cat = new CommAsyncTask(Constants.getRequestMode(), this,
				handler) {
			@Override
			protected void onPostExecute(Object result) {
				// A null result, for example after a failed request, is ignored.
				if (result == null) {
					return;
				}
				// Status 0 sends message 1 (the success dialog), 4 sends message 2 (the duplicate
				// toast), and 2 opens the login screen; other values do nothing.
				int i = (Integer) result;
				if (i == 0) {
					GoodsDetailActivity.this.handler.sendEmptyMessage(1);
				} else if (i == 4) {
					GoodsDetailActivity.this.handler.sendEmptyMessage(2);
				} else if (i == 2) {

					Intent intent = new Intent(GoodsDetailActivity.this,
							LoginActivity.class);

					startActivity(intent);
				}
			}
		};
		cat.setDialogMessage("").execute(pm);
	}

	@Override
	public void handleMessage(Message msg) {
	};

	/**
	 * 商品详情数据
	 * 
	 * @param id
	 */
	private void loadDetailData(String id) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("commodityId", id);
		data.put("type", String.valueOf(type));
		data.put("categoryID", categoryID);

		String url;
		// Uses the VIP detail URL only for a VIP user whose categoryID is "66" or whose goodsClass
		// extra is "6".
		if (("66".equals(categoryID) && MyApplication.isVIPState)
				|| ("6".equals(getIntent().getStringExtra("goodsClass")) && MyApplication.isVIPState)) {
			url = Constants.VIP_GOODS_DETAIL;
		} else {
			url = Constants.GOODS_DETAIL;
		}

		// A type above 0 overrides the choice above; for example, type 1 with categoryID "66"
		// still uses GOODS_DETAIL_BADACHU.
		if (type > 0) {
			url = Constants.GOODS_DETAIL_BADACHU;
		}
		// GoodsDetailHandler yields a map that the callback reads under mapinfo, mapjieshao,
		// tuijian, mapfuwu and count.
		ParamMap pm = new ParamMap(url, data, new GoodsDetailHandler());
		CommAsyncTask cat = new CommAsyncTask(Constants.getRequestMode(), this,
				mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				@SuppressWarnings("unchecked")
				Map<String, Object> allResult = (Map<String, Object>) result;
				// Everything is inside one try, so any exception, such as a null result, a missing
				// key or an unparsable price, stops the rest of the page from filling and is only
				// printed.
				try {
					// 商品基本信息
					item = (GoodsItem) allResult.get("mapinfo");
					// The banner adapter also gets the shared handler, so the pages can post
					// messages back to this activity.
					bannerImages = item.getCommodityImage().split(",");

					// ****************ViewPager图片****************
					DetailBannerViewPagerAdapter adapter = new DetailBannerViewPagerAdapter(
							bannerImages, GoodsDetailActivity.this,
							GoodsDetailActivity.this.handler);

					InfinitePagerAdapter ipa = new InfinitePagerAdapter(adapter);
					vp_ad.setAdapter(ipa);
					vp_ad.setOnPageChangeListener(GoodsDetailActivity.this);
					// Pauses the auto-scroll while the finger is down; returning false lets the
					// pager still handle the swipe.
					vp_ad.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN
									|| event.getAction() == MotionEvent.ACTION_MOVE) {
								looperShow = false;
							}
							if (event.getAction() == MotionEvent.ACTION_CANCEL
									|| event.getAction() == MotionEvent.ACTION_UP) {
								// Each release posts its own resume, so auto-scroll returns 3000
								// ms after the last lift.
								GoodsDetailActivity.this.handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										looperShow = true;
									}
								}, 3000);
							}
							return false;
						}
					});
					LinearLayout llDot = (LinearLayout) findViewById(R.id.ll_dot);
					// Makes one dot per image; a comma-free image string still gives one image.
					initBottomDots(bannerImages.length, llDot);
					// Starts the loop only once per activity.
					if (autoLooperRunnable == null) {
						adLooperShow();
					}

					commodityName.setText(item.getCommodityName());
					sellPrice.setText(format.format(Double.parseDouble(item
							.getSellPrice())));
					Price = Double.parseDouble(item.getSellPrice());

					Log.d("marketprice", item.getMarketPrice());
					// Compares the raw strings, so "100" and "100.00" count as different and the
					// struck-through market price is shown.
					if (!item.getSellPrice().equals(item.getMarketPrice())) {
						marketPrice.setVisibility(View.VISIBLE);
						marketPrice.setText("￥"
								+ format.format(Double.parseDouble(item
										.getMarketPrice())));
						marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags()
								| Paint.STRIKE_THRU_TEXT_FLAG);
					}

					// 搜索关键字
					tags_layout.removeAllViews();
					// 标签
					String[] tags = item.getKeyWord().split("，");

					LayoutInflater layoutInflater = LayoutInflater
							.from(GoodsDetailActivity.this);
					// Tags are split on the full-width comma. A tag whose text is exactly two
					// spaces clears every tag added before it, and later tags are still added.
					for (String string : tags) {
						Button tag = (Button) layoutInflater.inflate(
								R.layout.goods_detail_tag_item, null);
						tag.setText(string);
						Log.d("string", string);
						Log.d("tag", tag.getText().toString());
						if (!tag.getText().toString().equals("  ")) {
							tags_layout.addView(tag);

						} else {
							tags_layout.removeAllViews();
						}
					}

					// 商品描述
					JSONObject mapjieshao = (JSONObject) allResult
							.get("mapjieshao");
					@SuppressWarnings("unchecked")
					Iterator<String> it = mapjieshao.keys();
					StringBuilder text = new StringBuilder();
					// Each key except "ID" becomes "key:value", a JSON "null" shows as "无", and
					// entries are joined by newlines. The text view is set on each pass, so it
					// ends with the full text.
					while (it.hasNext()) {
						String key = it.next();
						if (!"ID".equals(key)) {
							try {
								if (mapjieshao.getString(key).toString()
										.equals("null")) {
									text.append(key).append(":").append("无");
								} else {
									text.append(key)
											.append(":")
											.append(mapjieshao.getString(key)
													.toString());
								}

								if (it.hasNext()) {
									text.append("\n");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						goods_introduction.setText(text);
					}

					// 商品推荐
					@SuppressWarnings("unchecked")
					ArrayList<GoodsItem> list = (ArrayList<GoodsItem>) allResult
							.get("tuijian");
					// Fills at most three slots; with fewer recommendations the remaining slots
					// keep their layout content.
					for (int i = 0; i < 3 && i < list.size(); i++) {
						final GoodsItem temp = list.get(i);
						imageLoader.displayImage(temp.getCommodityImage(),
								recommend_imageviews[i], options, null);

						recommend_titles[i].setText(temp.getCommodityName());
						recommend_brands[i].setText(temp.getBrand());
						// Rounds to one decimal place: 12.34 becomes 123.4, which rounds to 123
						// and shows "￥12.3", while 12 shows "￥12.0".
						prices[i].setText("￥"
								+ Math.round(Double.parseDouble(temp
										.getSellPrice()) * 10.0) / 10.0);

						// A tap opens a new detail page and finishes this one. Only the id is
						// passed, so that page uses type 0 and an empty categoryID.
						recommend_imageviews[i]
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i = new Intent(
												GoodsDetailActivity.this,
												GoodsDetailActivity.class);
										i.putExtra("id", temp.getId());
										startActivity(i);

										finish();
									}
								});// 点击事件

					}// 解析商品推荐

					// 购物保障
					JSONObject mapfuwu = (JSONObject) allResult.get("mapfuwu");
					// A missing "content" key only skips the service text.
					try {

						text_service.setText(mapfuwu.getString("content"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 设置购物车数量
					Integer count = (Integer) allResult.get("count");
					tv_cart_count.setText(count + "");

				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		};
		cat.setDialogMessage("").execute(pm);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageSelected(int position) {
		if (bannerImages != null) {
			// Maps the infinite pager's position back to an image index; with 3 images, position 7
			// selects dot 1.
			setCurDot(position % bannerImages.length, bannerImages.length);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onStop() { // 分享用的
		super.onStop();
		// Stops sharing on stop; onResume starts it again when the page returns.
		ShareSDK.stopSDK(mActivity);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * 设置当前的小圆点
	 * 
	 * @param positon
	 *            当前的第几个位置
	 */
	private void setCurDot(int positon, int length) {
		// Ignores out-of-range positions and the position that is already selected. Otherwise it
		// selects the new dot before clearing the old one.
		if (positon < 0 || positon > length - 1 || currentIndex == positon) {
			return;
		}

		dotsIvArray[positon].setSelected(true);
		dotsIvArray[currentIndex].setSelected(false);
		currentIndex = positon;
	}

	/**
	 * 组织底部的小圆点数量
	 * 
	 * @param size
	 *            有多少个
	 */
	private void initBottomDots(int size, LinearLayout llDot) {
		// Adds the new dots to llDot without removing any existing children, and replaces the
		// array.
		dotsIvArray = new ImageView[size];

		for (int i = 0; i < size; i++) {
			ImageView ivDot = new ImageView(this);
			ivDot.setEnabled(true);
			ivDot.setImageResource(R.drawable.ad_dot);
			ivDot.setTag(i);
			ivDot.setPadding(5, 5, 5, 5);
			ivDot.setClickable(true);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			ivDot.setLayoutParams(params);

			// 添加到LinearLayout中
			llDot.addView(ivDot);
			dotsIvArray[i] = ivDot; // 保存
			ivDot.setSelected(false);
		}
		// The first dot starts selected, matching the pager's initial page.
		currentIndex = 0;
		dotsIvArray[currentIndex].setSelected(true);
	}

	/**
	 * 广告轮播
	 */
	private void adLooperShow() {
		// Each run moves forward one page with animation while looperShow is true, then builds and
		// posts a fresh runnable. The loop therefore repeats every 3000 ms until onDestroy removes
		// the handler's callbacks.
		autoLooperRunnable = new Runnable() {

			@Override
			public void run() {
				if (looperShow) {
					int currentItem = vp_ad.getCurrentItem();
					vp_ad.setCurrentItem(++currentItem, true);
				}

				// 采用递归的形式处理
				adLooperShow();
			}
		};

		// 每3秒调用一次
		handler.postDelayed(autoLooperRunnable, 3000);
	}

	/**
	 * 直购
	 */
	private void direcPurchase(String id, String num) {
		// A blank id skips the request entirely.
		if (id != null && !id.trim().equals("")) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("id", id);
			data.put("count", num);
			data.put("type", String.valueOf(type));
			data.put("categoryID", categoryID);
			ParamMap pm = new ParamMap(Constants.DIREC_PURCHASE, data,
					new DirecPurchaseHandler());
			CommAsyncTask cat = new CommAsyncTask(Constants.getRequestMode(),
					this, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						JSONObject jo = (JSONObject) result;
						String msg = "订单提交失败，请重试！";
						try {
							// On status 0 it opens the order screen with the returned order id and
							// the single-unit Price. Any other status or a JSON error shows the
							// failure toast, and a null result shows nothing.
							if (jo.getInt("status") == 0) { // 成功
								String orderid = jo.getString("id");
								Intent intent = new Intent(
										GoodsDetailActivity.this,
										OrdersDetailActivity.class);
								intent.putExtra("orderid", orderid);
								intent.putExtra("allPrice", Price);
								startActivity(intent);

								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(GoodsDetailActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
				}
			};
			cat.setDialogMessage("").execute(pm);
		}
	}

	/**
	 * 加入购物车
	 */
	private void addToShopCart(final String id, String num) {
		// A blank id skips the request entirely.
		if (id != null && !id.trim().equals("")) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("id", id);
			data.put("count", num);
			data.put("type", String.valueOf(type));
			data.put("categoryID", categoryID);
			ParamMap pm = new ParamMap(Constants.GOODS_ADD_TO_SHOP_CART, data,
					new CartAddHandler());
			CommAsyncTask cat = new CommAsyncTask(Constants.getRequestMode(),
					this, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						JSONObject item = (JSONObject) result;
						String msg = "添加购物车失败请重试！";
						try {
							// On success it fetches the plain GOODS_DETAIL again, whatever the VIP
							// state or type, only to read the new cart count.
							if ("0".equals(item.getString("status"))) { // 成功
								msg = item.getString("msg");

								// 访问服务器,获取数据
								String url = Constants.GOODS_DETAIL;
								HashMap<String, String> data = new HashMap<String, String>();
								data.put("commodityId", id);
								data.put("type", String.valueOf(GoodsDetailActivity.this.type));
								data.put("categoryID", GoodsDetailActivity.this.categoryID);
								ParamMap pm = new ParamMap(url, data,
										new GoodsDetailHandler());
								CommAsyncTask cat = new CommAsyncTask(Constants
										.getRequestMode(),
										GoodsDetailActivity.this, mHandler) {
									@Override
									protected void onPostExecute(Object result) {

										@SuppressWarnings("unchecked")
										Map<String, Object> allResult = (Map<String, Object>) result;
										// A missing result or count leaves the cart badge
										// unchanged.
										if (allResult == null || allResult.get("count") == null) {
											return;
										}
										cartCount = (Integer) allResult
												.get("count");

										jitterSmallCartIcom(cartCount);

									}
								};

								cat.setDialogMessage("").execute(pm);

							} else {
								// On failure the server's own message is shown.
								msg = item.getString("msg");
								Toast.makeText(GoodsDetailActivity.this, msg,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A malformed reply shows the default failure text.
							e.printStackTrace();
							Toast.makeText(GoodsDetailActivity.this, msg,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			cat.setDialogMessage("").execute(pm);
		}
	}

	/**
	 * Shakes the cart icon and writes the new count only when the animation ends, so the old
	 * number stays visible during the shake.
	 */
	protected void jitterSmallCartIcom(final int num) {
		// 数字抖动的效果
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.doudong);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_cart_count.setText(new StringBuilder(String.valueOf(num)).toString());
			}
		});
		iv_cart_image.startAnimation(anim);
	}

	ImageView imageView_pop;

	/**
	 * 初始化弹出式菜单
	 */
	@SuppressLint("NewApi")
	private void iniPopupWindow() {
		// Builds a new full-screen popup each time, showing the image at ima_uri. A tap anywhere
		// on its layout dismisses it.
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(
				R.layout.task_detail_popupwindow, null);
		imageView_pop = (ImageView) layout
				.findViewById(R.id.good_detail_big_photo);
		imageLoader.displayImage(ima_uri, imageView_pop, options);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwMyPopWindow.dismiss();

			}
		});

		pwMyPopWindow = new PopupWindow(layout);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.setWidth(LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setHeight(LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setOutsideTouchable(true);
	}

	// 拦截后退按钮事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the page; repeated presses and all other keys go to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 处理事件
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts ShareSDK, which onStop stops.
		ShareSDK.initSDK(this);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message overwrites ima_uri; messages sent with sendEmptyMessage carry a null
			// obj.
			ima_uri = (String) msg.obj;
			Log.i("TAG", "传过来的地址=" + ima_uri);
			// 加入收藏成功后的提示
			final Dialog dialog;
			View view;
			TextView result_url;
			switch (msg.what) {
			// After a successful collect, the heart button switches to its collected image and a
			// dialog appears that an outside touch cannot cancel; qx only closes it, and qr also
			// opens favorites.
			case 1:

				dialog = new Dialog(GoodsDetailActivity.this, R.style.MyDialog);
				view = LayoutInflater.from(GoodsDetailActivity.this).inflate(
						R.layout.common_dailog, null);
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(false);
				go_collect.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_enshrine_after));
				result_url = (TextView) view.findViewById(R.id.result_url);
				result_url.setText("收藏成功,是否跳转到收藏？");
				dialog.findViewById(R.id.qx).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.findViewById(R.id.qr).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(
										GoodsDetailActivity.this,
										FavoritesActivity.class);
								startActivity(intent);

							}
						});
				dialog.show();
				break;
			case 2:

				Toast.makeText(GoodsDetailActivity.this, "无法重复收藏",
						Toast.LENGTH_SHORT).show();
				break;

			// This message code carries an image address in obj and shows it in a full-screen
			// popup centred over the page.
			case 521125: // 弹出框
				iniPopupWindow();
				// 判断是否已经打开
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();// 关闭
				} else {
					pwMyPopWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER, 0, 0);
				}

				break;
			}
		};
	};
}
