/*
 * Drives the order checkout and order detail screen, for checkout (type 0), orders awaiting
 * delivery (type 2) and completed orders (type 3). onCreate binds the views and reads the intent,
 * then calls checkEditable, which picks a load method by type. Each load method fetches the order
 * from the server and, in its callback, fills shared fields: total, j_wl, z_wl, startTime,
 * endTime, points, goodsList and the address views. It also splits goods into a boutique (jp) list
 * and a general (zh) list. Pickers for supermarket, address, pickup time and points later read and
 * overwrite those fields. The pay button sends a merge-payment request and opens PaymentActivity.
 */
package com.ixverio.emine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.bplan.AddPlan;
import com.ixverio.model.LoginUser;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.AddressListHandler;
import com.ixverio.util.parse.AddressListHandler.AddressItem;
import com.ixverio.util.parse.AddressListHandler.AddressResult;
import com.ixverio.util.parse.AddressMarketHandler.MarketItem;
import com.ixverio.util.parse.MergePayment;
import com.ixverio.util.parse.MergePayment.ResultList;
import com.ixverio.util.parse.MergePayment.mapList;
import com.ixverio.util.parse.MergePayment.mergePayment;
import com.ixverio.util.parse.OrdersDetailHandler;
import com.ixverio.util.parse.OrdersDetailHandler.OrderDetailResult;
import com.ixverio.util.parse.OrdersDetailHandler.OrderShopName;
import com.ixverio.util.parse.OrdersSubmitHandler;
import com.ixverio.util.parse.ResulFreightHandler;
import com.ixverio.util.parse.ResulFreightHandler.ParseFreight;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.drasarel.widget.MyDateTimePiker;
import com.drasarel.widget.MyDateTimePiker.OnSheetItemClickListener;
import com.drasarel.widget.wheel.OnWheelChangedListener;
import com.drasarel.widget.wheel.WheelView;
import com.drasarel.widget.wheel.adapters.ArrayWheelAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 测试版：精品和综合都选择物流或自提
 */
public class OrdersDetailActivityTest extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Renders amounts with exactly two decimals, so 98.5 becomes "98.50" and 10 becomes "10.00".
	 */
	public DecimalFormat format = new DecimalFormat("#0.00");
	DisplayImageOptions options;
	private RadioGroup jp, zh;
	private LinearLayout other_group, zt_linear, zt_datelinear;
	private TextView zh_foot, jp_foot, kaudi_foot, default_name, default_tel,
			default_address, text_total, show_supermarket, ziti_time,
			ziti_time_show, zonghe_btn, tv_flag, tv_integral, tv_integral1,
			zt_address_txt, zt_storesdate_txt;
	/**
	 * The shared loader instance; onCreate calls init on it with a default configuration each time
	 * the screen is created.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Order id taken from the intent. It is sent as orderId or orderIds in every request and
	 * passed on to the tracking and payment screens.
	 */
	private String orderid;
	/**
	 * Area id copied from the chosen address in updateAddress and sent as areaId by
	 * submitOrderToPay.
	 */
	public String areaId = null;
	/**
	 * Market ids come from SupermarketActivity results or from the chosen address.
	 * submitOrderToPay sends them as jingAreaId and zongAreaId, and they may still be null at that
	 * point.
	 */
	public String jp_market_id = null;
	public String zh_market_id = null;
	/**
	 * Pickup times are written by the date sheet as a day key and an hour joined by a space. They
	 * stay null until the user picks a time.
	 */
	public String jp_market_time = null;
	public String zh_market_time = null;
	private View goods_group_zh, goods_group_jp;
	private ListView list_view_jp, list_view_zh;
	/**
	 * Goods of the last loaded order. The go_plan button does nothing while this is null.
	 */
	private List<OrdersDetailHandler.OrderGoodsItem> goodsList;
	private Button supmarket_jp, supmarket_zh, address_picker, btn_payment;
	private static final String TAG = "OrdersDetailActivity";
	private RadioButton ck_wl_zh, ck_zt_zh;
	private LinearLayout log_top_ziti, log_top_srk, js_mess_top, js_dzl;
	private TextView use_points, available_points;
	/**
	 * j_wl and z_wl hold the transport fee of the last item in each section. integral caps
	 * maxPoints in the point picker. usejf is the server's points figure. freight is a running sum
	 * that updateTotal adds to.
	 */
	private int j_wl, z_wl, integral = 0, usejf = 0, maxPoints, freight = 0;
	private View default_address_empty, default_address_non_empty;
	/**
	 * JINGPIN and ZONGHE are request codes for SupermarketActivity. JINGPIN also equals type 0,
	 * the checkout mode, which checkEditable compares against.
	 */
	public static final int JINGPIN = 0;
	public static final int ZONGHE = 1;
	/**
	 * Request code for AddressListActivity, whose result goes through onActivityResult to
	 * updateAddress.
	 */
	public static final int CHANGE_ADDRESS = 2;
	/**
	 * Base amount from the intent, defaulting to 0. It is shown as the total and has the freight
	 * added in resulFreight.
	 */
	private double allPrice;
	/**
	 * Starts as the intent extra. loadOrdersDataBefor replaces it with the first goods item's
	 * category, and it is forwarded to PaymentActivity.
	 */
	private String categoryID;
	/**
	 * Set to true or false only when a goods item has LogisticsType "0" or "1". It stays null
	 * otherwise.
	 */
	private Boolean isWuLiu;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Goods sum built by the load callbacks and read by updateTotal. It is not reset before a load
	 * adds to it.
	 */
	private double total = 0;
	/**
	 * Epoch milliseconds taken from the first goods item. They bound the pickup window that
	 * availableTime computes for the date picker.
	 */
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * 0 means checkout, 2 means awaiting delivery and 3 means completed. Values outside these get
	 * no case in checkEditable.
	 */
	private int type = 0;
	/**
	 * Formatting with "HH:00" drops the minutes, so 14:30 prints as "14:00". sdf1 gives the day
	 * key used to group those hours.
	 */
	public static SimpleDateFormat sdf2 = new SimpleDateFormat("HH:00"); // 精确到小时
	public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd"); // 精确到日
	/**
	 * Starts true and becomes false when a pickup option is checked. submitOrderToPay skips its
	 * address check when this is false.
	 */
	private boolean show_address = true;
	/**
	 * price is allPrice plus the fetched freight. freight_test keeps the same freight as an int
	 * for the submit request. my_freight is what resulFreight returns.
	 */
	private double price = 0;
	private int freight_test = 0;
	private double my_freight;
	/**
	 * Local database used by AddPlan when goods are added to the plan.
	 */
	private DBManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_shopping_cart_orders);

		// 数据库连接，用于添加计划
		mManager = new DBManager(mActivity);
		// The connection stays open for the activity's lifetime and is released in onDestroy.
		mManager.getDataBaseConn();

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Must run before the loader displays anything.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// May be null when the caller sends no category.
		categoryID = getIntent().getStringExtra("categoryID");
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		tv_flag.getPaint().setFakeBoldText(true);
		ck_wl_zh = (RadioButton) findViewById(R.id.ck_wl_zh);
		ck_zt_zh = (RadioButton) findViewById(R.id.ck_zt_zh);
		// Both general-section radio buttons start hidden, and every load branch keeps them
		// hidden.
		ck_wl_zh.setVisibility(View.GONE);
		ck_zt_zh.setVisibility(View.GONE);
		other_group = (LinearLayout) findViewById(R.id.other_group);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_integral1 = (TextView) findViewById(R.id.tv_integral1);
		btn_payment = (Button) findViewById(R.id.btn_payment);
		zt_linear = (LinearLayout) findViewById(R.id.js_zt_adress);
		zt_datelinear = (LinearLayout) findViewById(R.id.js_zt_date);
		zt_address_txt = (TextView) findViewById(R.id.stores_adress);
		zt_storesdate_txt = (TextView) findViewById(R.id.stores_date);
		js_mess_top = (LinearLayout) findViewById(R.id.js_mess_top);
		js_dzl = (LinearLayout) findViewById(R.id.js_dzl);
		address_picker = (Button) findViewById(R.id.address_picker);
		kaudi_foot = (TextView) findViewById(R.id.kaudi_foot);
		default_address = (TextView) findViewById(R.id.default_address);
		default_name = (TextView) findViewById(R.id.default_name);
		default_tel = (TextView) findViewById(R.id.default_tel);
		supmarket_jp = (Button) findViewById(R.id.supmarket_jp);
		supmarket_zh = (Button) findViewById(R.id.supmarket_zh);
		list_view_jp = (ListView) findViewById(R.id.list_view_jp);
		list_view_zh = (ListView) findViewById(R.id.list_view_zh);
		goods_group_jp = findViewById(R.id.goods_group_jp);
		goods_group_zh = findViewById(R.id.goods_group_zh);
		default_address_empty = findViewById(R.id.default_address_empty);
		default_address_non_empty = findViewById(R.id.default_address_non_empty);
		jp = (RadioGroup) findViewById(R.id.jp);
		zh = (RadioGroup) findViewById(R.id.zh);
		zh_foot = (TextView) findViewById(R.id.zh_foot);
		jp_foot = (TextView) findViewById(R.id.jp_foot);
		text_total = (TextView) findViewById(R.id.pay_total);
		available_points = (TextView) findViewById(R.id.available_points);
		use_points = (TextView) findViewById(R.id.use_points);
		findViewById(R.id.choose_all_cb).setVisibility(View.GONE);
		log_top_srk = (LinearLayout) findViewById(R.id.log_top_srk);
		log_top_ziti = (LinearLayout) findViewById(R.id.log_top_ziti);
		show_supermarket = (TextView) findViewById(R.id.show_supermarket);
		ziti_time = (TextView) findViewById(R.id.ziti_time);
		ziti_time_show = (TextView) findViewById(R.id.ziti_time_show);
		zonghe_btn = (TextView) findViewById(R.id.zonghe_btn);

		// Opens the supermarket list with request code ZONGHE. onActivityResult then writes the
		// chosen name into show_supermarket and supmarket_zh and stores zh_market_id.
		zonghe_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrdersDetailActivityTest.this,
						SupermarketActivity.class);
				intent.putExtra("from", 1);
				startActivityForResult(intent, ZONGHE);
			}
		});

		// The sheet targets ziti_time_show. Its id is not jp_foot, so the chosen time is stored in
		// zh_market_time.
		ziti_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择自提时间
				creatDatePicker(ziti_time_show);
			}
		});
		// These views share this activity's onClick and are told apart by view id.
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.address_picker).setOnClickListener(this);
		findViewById(R.id.btn_payment).setOnClickListener(this);
		findViewById(R.id.go_address_manager).setOnClickListener(this);
		findViewById(R.id.go_plan).setOnClickListener(this);
		findViewById(R.id.btn_delivery_jp).setOnClickListener(this);
		findViewById(R.id.btn_delivery_zh).setOnClickListener(this);

		use_points.setOnClickListener(this);
		// For type 0, loadOrdersDataBefor later gives zh its own listener, replacing this one.
		jp.setOnCheckedChangeListener(this);
		zh.setOnCheckedChangeListener(this);
		jp_foot.setOnClickListener(this);
		zh_foot.setOnClickListener(this);
		supmarket_jp.setOnClickListener(this);
		supmarket_zh.setOnClickListener(this);
		// The boutique market button starts hidden. updateAddress and the JINGPIN result can still
		// set its text.
		supmarket_jp.setVisibility(View.GONE);

		orderid = getIntent().getStringExtra("orderid");

		// When the intent carries no orderid, this fixed id is used. Every load method compares
		// against it and shows an error toast instead of sending a request.
		if (orderid == null) {
			orderid = "18995f1b38c04408bd7006b07cd267a0";
		}
		// type: 0 结算, 2 待收货订单, 3 已完成订单
		type = getIntent().getIntExtra("type", 0);
		allPrice = getIntent().getDoubleExtra("allPrice", 0);
		// Plain concatenation with no currency sign, so 88.5 shows as "88.5" until a callback
		// reformats it.
		text_total.setText("" + allPrice);
		// Both goods sections stay hidden until a load callback shows each one whose list is
		// non-empty.
		goods_group_jp.setVisibility(View.GONE);
		goods_group_zh.setVisibility(View.GONE);
		// Must run last, because it reads type and uses views bound above to choose and start a
		// load.
		checkEditable();
	}

	/**
	 * 更新综合运费并重新校验总价
	 */
	private double resulFreight() {
		// Sends no request without a logged-in user. The method then just returns the current
		// my_freight.
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("orderId", orderid);
			ParamMap pm = new ParamMap(Constants.RESUL_FREIGHT, data,
					new ResulFreightHandler());
			// The request runs asynchronously, and its result is applied in onPostExecute on the
			// UI thread.
			new CommAsyncTask("post", mActivity,
					mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						ParseFreight pf = (ParseFreight) result;
						my_freight = pf.getZfreight();
						freight_test = pf.getZfreight();
						// The total shown is allPrice plus the freight. For example, allPrice 88.5
						// and freight 10 display "￥98.50".
						price = allPrice + my_freight;
						text_total.setText("￥"
								+ format.format(price));
						kaudi_foot.setText(String.valueOf(my_freight));
					} else
						Toast.makeText(OrdersDetailActivityTest.this, "请求错误", Toast.LENGTH_SHORT)
								.show();
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
		}
		// Returns before the request finishes, so the value is whatever my_freight held before
		// this call. The new freight only reaches the views inside the callback.
		return my_freight;
	}

	/**
	 * Sets the title, visibility and load path by type. Checkout shows the bottom bar, the points
	 * group and other_group and calls loadOrdersDataBefor. Types 2 and 3 call loadOrdersData and
	 * then show the read-only sections.
	 */
	private void checkEditable() {
		findViewById(R.id.go_plan).setVisibility(
				type == 3 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_delivery_jp).setVisibility(View.GONE);
		findViewById(R.id.btn_delivery_zh).setVisibility(View.GONE);
		findViewById(R.id.other_group).setVisibility(
				type == JINGPIN ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottomBar).setVisibility(
				type == JINGPIN ? View.VISIBLE : View.GONE);
		findViewById(R.id.points_group).setVisibility(
				type == JINGPIN ? View.VISIBLE : View.GONE);
		jp.setEnabled(type == JINGPIN);
		zh.setEnabled(type == JINGPIN);
		String title = "结算";
		switch (type) {
		case JINGPIN:
			title = "结算";
			// Checkout loads through the method that also installs the zh listener for logistics
			// or pickup.
			loadOrdersDataBefor();
			break;
		case 2:
			title = "待收货订单详情";
			loadOrdersData();
			findViewById(R.id.address_picker).setClickable(false);
			other_group.setVisibility(View.VISIBLE);
			ck_wl_zh.setVisibility(View.GONE);
			ck_zt_zh.setVisibility(View.GONE);
			findViewById(R.id.points_group).setVisibility(View.VISIBLE);
			tv_integral.setText("你本次使用的积分为：");
			tv_integral1.setText("您使用的积分等于：");
			supmarket_zh.setVisibility(View.GONE);
			findViewById(R.id.go_plan).setVisibility(View.GONE);
			findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
			btn_payment.setVisibility(View.VISIBLE);
			btn_payment.setText("查物流");
			// Replaces this activity's onClick for the pay button, so on pending orders it opens
			// tracking instead of paying.
			btn_payment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrdersDetailActivityTest.this,
							OrdersTrackingActivity.class);
					intent.putExtra("orderid", orderid);
					startActivity(intent);
				}
			});
			break;
		case 3:
			title = "已完成订单详情";
			loadOrdersData();
			findViewById(R.id.address_picker).setClickable(false);
			other_group.setVisibility(View.VISIBLE);
			ck_wl_zh.setVisibility(View.GONE);
			ck_zt_zh.setVisibility(View.GONE);
			findViewById(R.id.points_group).setVisibility(View.VISIBLE);
			tv_integral.setText("你本次使用的积分为：");
			tv_integral1.setText("您使用的积分等于：");
			supmarket_zh.setVisibility(View.GONE);
			findViewById(R.id.go_plan).setVisibility(View.GONE);
			findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
			// Completed orders have no action button.
			findViewById(R.id.btn_payment).setVisibility(View.GONE);
			break;
		}
		((TextView) findViewById(R.id.title_text)).setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.supmarket_jp: {
			Intent intent = new Intent(this, SupermarketActivity.class);
			intent.putExtra("from", 1);
			// The JINGPIN result sets supmarket_jp's text and jp_market_id.
			startActivityForResult(intent, JINGPIN);
			break;
		}
		case R.id.supmarket_zh: {
			Intent intent = new Intent(this, SupermarketActivity.class);
			intent.putExtra("from", 1);
			startActivityForResult(intent, ZONGHE);
			break;
		}
		case R.id.btn_payment:
			// The pay button goes through the merge-payment request, not through submitOrderToPay.
			mergePayment();
			break;

		case R.id.go_plan:
			if (goodsList != null) {
				for (OrdersDetailHandler.OrderGoodsItem ogi : goodsList) {
					Map<String, String> cv = new HashMap<String, String>();
					cv.put("name", ogi.getCommodityName());
					cv.put("type", "2");
					// The plan image is the first comma-separated part of attrValue, so
					// "a.jpg,b.jpg" gives "a.jpg". A value with no comma is used whole.
					String image = ogi.getAttrValue().split(",")[0];
					cv.put("urlimage", image);
					// 添加商品id属性到计划
					cv.put("goodsId", ogi.getGoodsId());

					// Each goods item is added as a separate type "2" plan entry, together with
					// its goods id, through the shared database manager.
					AddPlan.addToPlan(cv, OrdersDetailActivityTest.this, mManager,
							false);
				}
				// The confirmation is shown once after all items are added. Its outside touch is
				// disabled, so the user must pick a button.
				final Dialog dialog = new Dialog(OrdersDetailActivityTest.this, R.style.MyDialog);
				View view = LayoutInflater.from(OrdersDetailActivityTest.this).inflate(
						R.layout.common_dailog, null);
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(false);
				TextView result_url = (TextView) view
						.findViewById(R.id.result_url);
				result_url.setText("计划添加成功,是否跳转到计划？");

				dialog.findViewById(R.id.qx).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						});
				
				dialog.findViewById(R.id.qr).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(
										OrdersDetailActivityTest.this,
										MainTabActivity.class);
								// Index 1 asks MainTabActivity to open its plan tab, as the dialog
								// text offers.
								intent.putExtra("index", 1);
								startActivity(intent);

							}
						});
				dialog.show();
			}
			break;
		case R.id.address_picker:
		// Both buttons open the address list in picker mode. The picked address returns under
		// CHANGE_ADDRESS.
		case R.id.go_address_manager: {
			Intent intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("address_picker", true);
			startActivityForResult(intent, CHANGE_ADDRESS);
			break;
		}
		case R.id.use_points:
			// The picker writes its choice back into use_points through the shared sheet listener.
			creatPointPicker(use_points);
			break;
		case R.id.jp_foot:
			// 选择精品自提时间
			creatDatePicker(jp_foot);
			break;
		case R.id.btn_delivery_jp:
		// Both delivery buttons open tracking for the same order.
		case R.id.btn_delivery_zh: {
			// 所有物流单点击
			Intent intent = new Intent(this, OrdersTrackingActivity.class);
			intent.putExtra("orderid", orderid);
			startActivity(intent);
			break;
		}
		case R.id.zh_foot:
			// Any target other than jp_foot stores its time in zh_market_time.
			creatDatePicker(zh_foot);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection opened in onCreate.
		mManager.releaseConn();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. Any returning intent is read as long as data is non-null, and
		// backing out with no data changes nothing.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			MarketItem item;
			switch (requestCode) {
			case JINGPIN:
				item = (MarketItem) data.getSerializableExtra("market");
				// Boutique picks update only the button text and jp_market_id.
				supmarket_jp.setText(item.getName());
				jp_market_id = item.getId();
				break;
			case ZONGHE:
				item = (MarketItem) data.getSerializableExtra("market");
				show_supermarket.setText(item.getName());
				supmarket_zh.setText(item.getName());
				zh_market_id = item.getId();
				break;
			case CHANGE_ADDRESS:
				AddressItem addressItem = (AddressItem) data
						.getSerializableExtra("address");
				// Updates the address views and also the market ids and areaId from the address.
				updateAddress(addressItem);
				break;
			}
		}
	}

	/**
	 * 更新地址
	 * 
	 * @param addressItem
	 */
	private void updateAddress(AddressItem addressItem) {
		// Shows the general logistics fee text and disables zh_foot, so it cannot open the date
		// picker until a radio choice re-enables it.
		zh_foot.setEnabled(false);
		zh_foot.setText(MyUtil.getString(this, R.string.order_wl, z_wl));
		default_name.setText(String.valueOf(addressItem.getConsignee()));
		default_tel.setText("手机：" + addressItem.getContact());
		default_address.setText(String.valueOf(addressItem.getAddress()));
		zh_foot.setText(MyUtil.getString(this, R.string.order_wl, z_wl));
		// A blank boutique or store address leaves the button text as it was. The matching id
		// fields are overwritten regardless, possibly with null.
		String boutiqueAdd = addressItem.getBoutiqueAdd();
		if (boutiqueAdd != null && boutiqueAdd.trim().length() > 0) {
			supmarket_jp.setText(boutiqueAdd);
		}
		jp_market_id = addressItem.getBoutique();
		String storesAdd = addressItem.getStoresAdd();
		if (storesAdd != null && storesAdd.trim().length() > 0) {
			supmarket_zh.setText(storesAdd);
			// The pickup address label is the store address after a fixed prefix.
			zt_address_txt.setText("北京市华联" + storesAdd);
		}
		zh_market_id = addressItem.getStores();
		areaId = addressItem.getAreaId();
	}

	/**
	 * 使用积分选择器
	 */
	private void creatPointPicker(View view) {
		// The cap is the smaller of integral and the server's maxPoints, and the result is stored
		// back. A value of zero or less stops with a toast before any sheet appears.
		maxPoints = Math.min(integral, maxPoints);
		if (maxPoints <= 0) {
			Toast.makeText(this, "积分不可用！", Toast.LENGTH_LONG).show();
			return;
		}
		// Options are multiples of 125 from 0 up to the cap. For example, a cap of 400 gives n = 3
		// + 1 = 4 and the options "0", "125", "250" and "375".
		int n = (int) (maxPoints / 125d) + 1;
		String[] points = new String[n];
		for (int i = 0; i < points.length; i++)
			points[i] = String.valueOf(i * 125);
		MyDateTimePiker as = new MyDateTimePiker(this);
		// The id lets the shared sheet listener tell the point sheet from the date sheet. The tag
		// carries the TextView that receives the result.
		as.setId(R.id.action_sheet_point_picker);
		WheelView point_picker = new WheelView(this);
		point_picker.setVisibleItems(5);
		ArrayWheelAdapter<String> points_adapter = new ArrayWheelAdapter<String>(
				this, points);
		points_adapter.setTextSize(18);
		point_picker.setViewAdapter(points_adapter);
		as.setView(point_picker);
		as.setTitle("选择使用积分");
		as.setTag(view);
		as.setOnSheetItemClickListener(onSheetItemClickListener);
		as.show();
	}

	/**
	 * 创建日期选择器
	 */
	private void creatDatePicker(View view) {
		// Builds a two-wheel sheet: days on the left and that day's hours on the right, both taken
		// from availableTime.
		MyDateTimePiker as = new MyDateTimePiker(this);
		as.setId(R.id.action_sheet_date_picker);
		View main = LayoutInflater.from(this).inflate(
				R.layout.order_detail_datepicker, null);
		final WheelView day_picker = (WheelView) main
				.findViewById(R.id.day_picker);

		final WheelView time_picker = (WheelView) main
				.findViewById(R.id.time_picker);

		// The window comes from the first goods item's begin and end times. Both are 0 until a
		// load callback sets them.
		final LinkedHashMap<String, List<String>> result = availableTime(new Date(startTime),
				new Date(endTime));

		Log.d("bhg", "start time is : " + new Date(startTime));

		Log.d("bhg", "end time is : " + new Date(endTime));

		// An empty map means no slot qualifies. Returning here also avoids reading days[0].
		if (result.size() <= 0) {
			Toast.makeText(this, "自提时间不可用请尝试其他方式！",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The map keeps insertion order, so the days run in time order and wheel index n matches
		// days[n].
		final String[] days = result.keySet().toArray(new String[] {});
		ArrayWheelAdapter<String> days_adapter = new ArrayWheelAdapter<String>(
				this, days);
		days_adapter.setTextSize(18);
		day_picker.setViewAdapter(days_adapter);
		// The hour wheel starts with the first day's hours.
		ArrayWheelAdapter<String> times_adapter = new ArrayWheelAdapter<String>(
				this, result.get(days[0]).toArray(new String[] {}));
		times_adapter.setTextSize(18);
		time_picker.setViewAdapter(times_adapter);
		// When the day wheel moves, the hour wheel is rebuilt with the hours of the newly selected
		// day.
		day_picker.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ArrayWheelAdapter<String> times_adapter = new ArrayWheelAdapter<String>(
						OrdersDetailActivityTest.this, result.get(days[newValue])
								.toArray(new String[] {}));
				times_adapter.setTextSize(18);
				time_picker.setViewAdapter(times_adapter);
			}
		});
		as.setView(main);
		// The tag is read back in onOkItemClick to know which label and which time field to
		// update.
		as.setTag(view);
		as.setTitle("选择自提时间");
		as.setOnSheetItemClickListener(onSheetItemClickListener);
		as.show();
	}

	/**
	 * Serves both the date sheet and the point sheet. The sheet's id chooses the branch, and its
	 * tag is the TextView to update.
	 */
	private OnSheetItemClickListener onSheetItemClickListener = new OnSheetItemClickListener() {

		@Override
		public void onOkItemClick(View s) {
			MyDateTimePiker as = (MyDateTimePiker) s;
			TextView tView = (TextView) as.getTag();
			String retult = "";
			// Only the confirm action is handled. Cancel, more and item clicks do nothing.
			switch (as.getId()) {
			case R.id.action_sheet_date_picker:
				LinearLayout ll = (LinearLayout) as.getCustomView();
				WheelView day_picker = (WheelView) ll.findViewById(R.id.day_picker);
				WheelView time_picker = (WheelView) ll.findViewById(R.id.time_picker);
				ArrayWheelAdapter<String> days_adapter = (ArrayWheelAdapter<String>) day_picker
						.getViewAdapter();
				ArrayWheelAdapter<String> times_adapter = (ArrayWheelAdapter<String>) time_picker
						.getViewAdapter();
				// The result joins the day key and the hour with a space, such as a day followed
				// by " 14:00".
				retult = days_adapter.getItemText(day_picker.getCurrentItem())
						+ " "
						+ times_adapter.getItemText(time_picker
								.getCurrentItem());
				// 精品还是综合
				if (tView.getId() == R.id.jp_foot) {
					jp_market_time = retult;
				} else
					zh_market_time = retult;
				// The label shows the chosen time through the order_zt string format.
				tView.setText(MyUtil.getString(OrdersDetailActivityTest.this,
						R.string.order_zt, retult));
				break;
			case R.id.action_sheet_point_picker:
				// The point sheet's custom view is the WheelView itself, while the date sheet's is
				// the inflated LinearLayout.
				WheelView point_picker = (WheelView) as.getCustomView();
				ArrayWheelAdapter<String> points_adapter = (ArrayWheelAdapter<String>) point_picker
						.getViewAdapter();
				retult = points_adapter.getItemText(
						point_picker.getCurrentItem()).toString();
				// use_points now holds the chosen multiple of 125.
				tView.setText(retult);
				// Resets the displayed total to plain allPrice with no freight or points applied.
				text_total.setText("￥" + allPrice);
				break;
			}
		}

		@Override
		public void onMoreItemClick(View s) {
		}

		@Override
		public void onCancelItemClick(View s) {
		}

		@Override
		public void onItemClick(View s, int itemPosition) {
		}

	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.ck_wl_jp:
			// Logistics disables jp_foot, so only the pickup option lets it open the date picker.
			jp_foot.setEnabled(false);// 物流默认不可点
			jp_foot.setText(MyUtil.getString(this, R.string.order_wl, j_wl));
			Log.d("C2", "精品物流");
			log_top_srk.setVisibility(View.VISIBLE);
			log_top_ziti.setVisibility(View.GONE);
			break;
		case R.id.ck_zt_jp:
			jp_foot.setEnabled(true);
			jp_foot.setText(MyUtil.getString(this, R.string.order_zt,
					dateFormat.format(new Date())));
			Log.d("C2", "精品自提");
			log_top_srk.setVisibility(View.GONE);
			// Clearing this lets submitOrderToPay skip the address check.
			show_address = false;
			log_top_ziti.setVisibility(View.VISIBLE);
			supmarket_zh.setVisibility(View.GONE);
			break;
		case R.id.ck_wl_zh:
			zh_foot.setEnabled(true);// 综合的物流是可点的
			zh_foot.setText(MyUtil.getString(this, R.string.order_wl, z_wl));
			// Choosing general logistics also asks the server for freight, except on completed
			// orders.
			log_top_srk.setVisibility(View.VISIBLE);
			log_top_ziti.setVisibility(View.GONE);

			/** 运费重新计算 */
			if (type != 3)
				resulFreight();

			break;
		case R.id.ck_zt_zh:
			zh_foot.setEnabled(true);
			zh_foot.setText(MyUtil.getString(this, R.string.order_zt,
					dateFormat.format(new Date())));
			log_top_srk.setVisibility(View.GONE);
			show_address = false;
			log_top_ziti.setVisibility(View.VISIBLE);
			supmarket_zh.setVisibility(View.GONE);
			break;
		}
		// Runs for every checked id. It is overwritten later if resulFreight's callback arrives.
		text_total.setText("￥" + allPrice);
	}

	@Override
	public void handleMessage(Message msg) {
	}

	/**
	 * 更新总价钱
	 * 
	 * @return
	 */
	private double updateTotal() {
		// Starts from total and adds j_wl or z_wl for each visible section whose logistics button
		// is checked. freight grows by the same fees on every call.
		double temp = total;
		Log.d("C4", " 743-total = " + total);
		if (jp.getCheckedRadioButtonId() == R.id.ck_wl_jp
				&& goods_group_jp.getVisibility() == View.VISIBLE) {
			temp = temp + j_wl;
			freight = freight + j_wl;
		}
		if (zh.getCheckedRadioButtonId() == R.id.ck_wl_zh
				&& goods_group_zh.getVisibility() == View.VISIBLE) {
			temp = temp + z_wl;
			freight = freight + z_wl;
			Log.d("C4", "751-freight = " + freight);
			Log.d("C4", "temp = " + temp);
		}
		if (available_points.getText().length() > 0) {
			// Points reduce the total at 125 points per unit, using integer division. For example,
			// total 100, z_wl 10 and use_points "250" give 100 + 10 − 2 = 108, shown as "￥108.00".
			temp = temp - (Integer.parseInt(use_points.getText().toString()) / 125);
			Log.d("C4", "757-temp = " + temp);
		}
		// format.format(data)，format为DecimalFormat类型，data为double类型；
		text_total.setText("￥" + format.format(temp));
		Log.d("C4", "760-text_total = " + text_total.getText().toString());
		return temp;
	}

	private void loadOrdersDataBefor() {
		Log.v("tnt1", "loadOrdersDataBefor");

		// The delivery fee row is hidden for checkout, and the zh listener below hides it again on
		// every change.
		final LinearLayout ll_kuaidfei = (LinearLayout) findViewById(R.id.ll_kuaidfei);

		ll_kuaidfei.setVisibility(View.GONE);
		log_top_ziti.setVisibility(View.GONE);

		// Replaces the activity listener on zh. From here on, logistics fetches freight and pickup
		// recomputes through updateTotal.
		zh.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.ck_wl_zh) {
					// The pickup section is hidden and the address section shown whenever
					// logistics is chosen.
					log_top_ziti.setVisibility(View.GONE);
					if (type != 3)
						resulFreight();
					ll_kuaidfei.setVisibility(View.GONE);
					log_top_srk.setVisibility(View.VISIBLE);
					log_top_ziti.setVisibility(View.GONE);
				} else if (checkedId == R.id.ck_zt_zh) {
					log_top_ziti.setVisibility(View.VISIBLE);
					// Pickup recomputes the total from the loaded goods sum instead of fetching
					// freight.
					updateTotal();
					ll_kuaidfei.setVisibility(View.GONE);
					log_top_srk.setVisibility(View.GONE);
					log_top_ziti.setVisibility(View.VISIBLE);
				}
			}
		});

		// Kept as the pay button label for checkout.
		btn_payment.setText("去付款");
		HashMap<String, String> data = new HashMap<String, String>();
		// The fixed id set in onCreate means no order was passed, so no request is sent.
		if (orderid.equals("18995f1b38c04408bd7006b07cd267a0")) {
			Toast.makeText(getApplicationContext(), "订单号错误", Toast.LENGTH_SHORT)
					.show();
		} else {
			data.put("orderId", orderid);
			data.put("page", "1");
			ParamMap pm = new ParamMap(Constants.ORDERS_DETAIL, data,
					new OrdersDetailHandler());// 订单详情地址
			new CommAsyncTask(
					Constants.getRequestMode(), this, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					OrderDetailResult data = (OrderDetailResult) result;
					Log.i("TAG", "返回数据解析=" + result);
					if (data != null) {
						// These points values come straight from the server response.
						maxPoints = data.getMaxPoints();
						usejf = data.getUsejf();
						available_points.setText(String.valueOf(usejf));
						// The displayed points are usejf / 500 * 4 in integer arithmetic. For
						// example, 1250 gives 2 * 4 = 8, and anything under 500 gives 0.
						use_points
								.setText(String.valueOf(usejf / 500 * 4));
						use_points.setTextColor(getResources().getColor(
								R.color.jifgen_color));
						goodsList = data.getGoodsList();
						// An order without goods keeps the category it was opened with.
						if (!goodsList.isEmpty()) {
							categoryID = goodsList.get(0).getCategoryID();
						}
						List<OrdersDetailHandler.OrderGoodsItem> list_jp = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						// Each item is sorted into a section and added to total. The times,
						// address and pickup date are read from item 0, so every pass writes the
						// same values.
						for (int i = 0; i < goodsList.size(); i++) {
							Log.i("bhg", "解析展示=" + goodsList.get(i).toString());

							startTime = goodsList.get(0).getBeginTime();
							endTime = goodsList.get(0).getEndTime();

							String getAddress = goodsList.get(0).getareaAdd();
							Date zt_date = new Date(goodsList.get(0)
									.getZtDate());
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							// The pickup date arrives as epoch milliseconds and is shown with
							// seconds.
							zt_storesdate_txt.setText(sdf.format(zt_date));
							OrderShopName myselfadress = null;
							// Only the first shop in the list supplies the pickup address. An
							// empty list leaves the label unchanged.
							if (data.getShopList().size() > 0) {
								myselfadress = data.getShopList().get(0);
							}

							// areaAdd holds name, phone and address joined by "ixverio@", the same
							// layout submitOrderToPay builds. Fewer than three parts throw
							// ArrayIndexOutOfBoundsException.
							String[] ary = getAddress.split("ixverio@");
							default_name.setText(ary[0]);
							default_tel.setText(ary[1]);
							default_address.setText(ary[2]);
							default_address_empty.setVisibility(View.GONE);
							default_address_non_empty.setVisibility(View.VISIBLE);
							if (myselfadress != null)
								zt_address_txt.setText(myselfadress
										.getaddress());
							String logisticPattern = goodsList.get(i)
									.getLogisticPattern();
							use_points.setBackgroundDrawable(null);// 移除背景
							String LogisticsType = goodsList.get(i)
									.getLogisticsType();

							// 精品
							if (!LogisticsType.equals("")) {
								// LogisticsType "0" selects the logistics layout with the address
								// shown, and "1" selects the pickup layout with the store address
								// and date shown. Any other non-empty value changes nothing.
								if (LogisticsType.equals("0")) {
									isWuLiu = true;
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
									js_mess_top.setVisibility(View.VISIBLE);
									js_dzl.setVisibility(View.VISIBLE);
									address_picker.setVisibility(View.VISIBLE);
									zt_linear.setVisibility(View.GONE);
									zt_datelinear.setVisibility(View.GONE);
								} else if (LogisticsType.equals("1")) {
									isWuLiu = false;
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.GONE);
									js_mess_top.setVisibility(View.GONE);
									js_dzl.setVisibility(View.GONE);
									address_picker.setVisibility(View.GONE);
									zt_linear.setVisibility(View.VISIBLE);
									zt_datelinear.setVisibility(View.VISIBLE);
								}
							}
							// logisticPattern is applied after LogisticsType, so its result wins
							// when both are set. Here "0" means pickup and "1" means logistics,
							// the opposite mapping.
							if (!logisticPattern.equals("")) {
								// PARTLY -- GENERAL
								if (logisticPattern.equals("0")) {
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.GONE);
									js_mess_top.setVisibility(View.GONE);
									js_dzl.setVisibility(View.GONE);
									address_picker.setVisibility(View.GONE);
									zt_linear.setVisibility(View.VISIBLE);
									zt_datelinear.setVisibility(View.VISIBLE);
								} else if (logisticPattern.equals("1")) {
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
									js_mess_top.setVisibility(View.VISIBLE);
									js_dzl.setVisibility(View.VISIBLE);
									address_picker.setVisibility(View.VISIBLE);
									zt_linear.setVisibility(View.GONE);
									zt_datelinear.setVisibility(View.GONE);
								}
							}
							if (LogisticsType.equals("0")) {
							} else if (LogisticsType.equals("1")) {
							}

							// buyType 8 replaces total instead of adding to it. For example, items
							// of 5 × 2 and then a type-8 item with amountPayable 30 end at 30,
							// while the reverse order ends at 40.
							if (8 == goodsList.get(i).getBuyType()) {
								total = goodsList.get(i).getAmountPayable(); // 精品底价
							} else {
								total = total
										+ (goodsList
												.get(i)
												.getSellPrice() * goodsList.get(i).getNumber());
							}

							// Classification 0 goes to the general (zh) list, everything else to
							// the boutique (jp) list. z_wl and j_wl take the fee of the last item
							// in each.
							if (goodsList.get(i).getShopClassification() == 0) {
								list_zh.add(goodsList.get(i));
								z_wl = goodsList.get(i).getTransportation();
							} else {
								list_jp.add(goodsList.get(i));
								j_wl = goodsList.get(i).getTransportation();
							}
						}
						// An empty section is hidden, but both lists still get adapters.
						goods_group_jp.setVisibility(list_jp.size() > 0 ? View.VISIBLE
								: View.GONE);
						OrderDetailGoodsListAdapter adapter_jp = new OrderDetailGoodsListAdapter(
								OrdersDetailActivityTest.this, list_jp, mHandler);
						list_view_jp.setAdapter(adapter_jp);
						goods_group_zh.setVisibility(list_zh.size() > 0 ? View.VISIBLE
								: View.GONE);
						OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(
								OrdersDetailActivityTest.this, list_zh, mHandler);
						list_view_zh.setAdapter(adapter_zh);
					}
				}
			}.setDialogMessage("").execute(pm);
		}
	}

	/**
	 * A lighter load: it fills points, goods sections and total, but not the address, pickup date
	 * or store. zh_foot stays visible in every logistics branch.
	 */
	private void loadOrdersDataMiddle() {
		Log.v("tnt1", "loadOrdersDataMiddle");
		// Hides the general market button before loading.
		supmarket_zh.setVisibility(View.GONE);
		HashMap<String, String> data = new HashMap<String, String>();
		if (orderid.equals("18995f1b38c04408bd7006b07cd267a0")) {
			Toast.makeText(getApplicationContext(), "订单号错误", Toast.LENGTH_SHORT)
					.show();
		} else {
			data.put("orderId", orderid);
			data.put("page", "1");
			ParamMap pm = new ParamMap(Constants.ORDERS_DETAIL, data,
					new OrdersDetailHandler());// 订单详情地址
			new CommAsyncTask(
					Constants.getRequestMode(), this, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					OrderDetailResult data = (OrderDetailResult) result;
					Log.i("TAG", "返回数据解析=" + result);
					if (data != null) {
						maxPoints = data.getMaxPoints();
						usejf = data.getUsejf();
						available_points.setText(String.valueOf(usejf));
						use_points
								.setText(String.valueOf(usejf / 500 * 4));
						use_points.setTextColor(getResources().getColor(
								R.color.jifgen_color));
						goodsList = data.getGoodsList();
						List<OrdersDetailHandler.OrderGoodsItem> list_jp = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						for (int i = 0; i < goodsList.size(); i++) {
							Log.i("bhg", "解析展示=" + goodsList.get(i).toString());

							startTime = goodsList.get(0).getBeginTime();
							endTime = goodsList.get(0).getEndTime();

							String logisticPattern = goodsList.get(i)
									.getLogisticPattern();
							use_points.setBackgroundDrawable(null);// 移除背景
							String LogisticsType = goodsList.get(i)
									.getLogisticsType();
							if (!LogisticsType.equals("")) {
								if (LogisticsType.equals("0")) {
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								} else if (LogisticsType.equals("1")) {
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								}
							}
							if (!logisticPattern.equals("")) {
								// PARTLY -- GENERAL
								if (logisticPattern.equals("0")) {
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								} else if (logisticPattern.equals("1")) {
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								}
							}

							if (8 == goodsList.get(i).getBuyType()) {
								total = goodsList.get(i).getAmountPayable(); // 精品底价
							} else {
								total = total
										+ (goodsList
												.get(i)
												.getSellPrice() * goodsList.get(i).getNumber());
							}

							if (goodsList.get(i).getShopClassification() == 0) {
								list_zh.add(goodsList.get(i));
								z_wl = goodsList.get(i).getTransportation();
							} else {
								list_jp.add(goodsList.get(i));
								j_wl = goodsList.get(i).getTransportation();
							}
						}
						goods_group_jp.setVisibility(list_jp.size() > 0 ? View.VISIBLE
								: View.GONE);
						OrderDetailGoodsListAdapter adapter_jp = new OrderDetailGoodsListAdapter(
								OrdersDetailActivityTest.this, list_jp, mHandler);
						list_view_jp.setAdapter(adapter_jp);
						goods_group_zh.setVisibility(list_zh.size() > 0 ? View.VISIBLE
								: View.GONE);
						OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(
								OrdersDetailActivityTest.this, list_zh, mHandler);
						list_view_zh.setAdapter(adapter_zh);
						// Completed orders show the intent's allPrice as the final total.
						if (type == 3)
							text_total.setText("￥" + allPrice);
					}
				}
			}.setDialogMessage("").execute(pm);
		}
	}

	/**
	 * The load used by types 2 and 3. It matches loadOrdersDataBefor except that it keeps the zh
	 * listener and, for completed orders, ends by showing allPrice.
	 */
	private void loadOrdersData() {
		Log.v("tnt1", "loadOrdersData");
		HashMap<String, String> data = new HashMap<String, String>();
		if (orderid.equals("18995f1b38c04408bd7006b07cd267a0")) {
			Toast.makeText(getApplicationContext(), "订单号错误", Toast.LENGTH_SHORT)
					.show();
		} else {
			data.put("orderId", orderid);
			data.put("page", "1");

			ParamMap pm = new ParamMap(Constants.ORDERS_DETAIL, data,
					new OrdersDetailHandler());// 订单详情地址
			new CommAsyncTask(
					Constants.getRequestMode(), this, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					OrderDetailResult data = (OrderDetailResult) result;
					Log.i("TAG", "返回数据解析=" + result);
					if (data != null) {
						maxPoints = data.getMaxPoints();
						usejf = data.getUsejf();
						available_points.setText(String.valueOf(usejf));
						use_points
								.setText(String.valueOf(usejf / 500 * 4));
						use_points.setTextColor(getResources().getColor(
								R.color.jifgen_color));
						// goodsList is kept for the go_plan button on this screen.
						goodsList = data.getGoodsList();
						List<OrdersDetailHandler.OrderGoodsItem> list_jp = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						for (int i = 0; i < goodsList.size(); i++) {
							Log.i("bhg", "解析展示=" + goodsList.get(i).toString());

							startTime = goodsList.get(0).getBeginTime();
							endTime = goodsList.get(0).getEndTime();

							String getAddress = goodsList.get(0).getareaAdd();
							Date zt_date = new Date(goodsList.get(0)
									.getZtDate());
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							zt_storesdate_txt.setText(sdf.format(zt_date));
							OrderShopName myselfadress = null;
							if (data.getShopList().size() > 0) {
								myselfadress = data.getShopList().get(0);
							}

							// Same "ixverio@" layout and three-part rule as in loadOrdersDataBefor.
							String[] ary = getAddress.split("ixverio@");
							default_name.setText(ary[0]);
							default_tel.setText(ary[1]);
							default_address.setText(ary[2]);
							default_address_empty.setVisibility(View.GONE);
							default_address_non_empty.setVisibility(View.VISIBLE);
							if (myselfadress != null)
								zt_address_txt.setText(myselfadress
										.getaddress());
							String logisticPattern = goodsList.get(i)
									.getLogisticPattern();
							use_points.setBackgroundDrawable(null);// 移除背景
							String LogisticsType = goodsList.get(i)
									.getLogisticsType();

							// 精品
							if (!LogisticsType.equals("")) {
								if (LogisticsType.equals("0")) {
									isWuLiu = true;
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
									js_mess_top.setVisibility(View.VISIBLE);
									js_dzl.setVisibility(View.VISIBLE);
									address_picker.setVisibility(View.VISIBLE);
									zt_linear.setVisibility(View.GONE);
									zt_datelinear.setVisibility(View.GONE);
								} else if (LogisticsType.equals("1")) {
									isWuLiu = false;
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.GONE);
									js_mess_top.setVisibility(View.GONE);
									js_dzl.setVisibility(View.GONE);
									address_picker.setVisibility(View.GONE);
									zt_linear.setVisibility(View.VISIBLE);
									zt_datelinear.setVisibility(View.VISIBLE);
								}
							}
							if (!logisticPattern.equals("")) {
								// PARTLY -- GENERAL
								if (logisticPattern.equals("0")) {
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.GONE);
									js_mess_top.setVisibility(View.GONE);
									js_dzl.setVisibility(View.GONE);
									address_picker.setVisibility(View.GONE);
									zt_linear.setVisibility(View.VISIBLE);
									zt_datelinear.setVisibility(View.VISIBLE);
								} else if (logisticPattern.equals("1")) {
									findViewById(R.id.address_picker)
											.setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
									js_mess_top.setVisibility(View.VISIBLE);
									js_dzl.setVisibility(View.VISIBLE);
									address_picker.setVisibility(View.VISIBLE);
									zt_linear.setVisibility(View.GONE);
									zt_datelinear.setVisibility(View.GONE);
								}
							}

							if (8 == goodsList.get(i).getBuyType()) {
								total = goodsList.get(i).getAmountPayable(); // 精品底价
							} else {
								total = total
										+ (goodsList
												.get(i)
												.getSellPrice() * goodsList.get(i).getNumber());
							}

							if (goodsList.get(i).getShopClassification() == 0) {
								list_zh.add(goodsList.get(i));
								z_wl = goodsList.get(i).getTransportation();
							} else {
								list_jp.add(goodsList.get(i));
								j_wl = goodsList.get(i).getTransportation();
							}
						}
						goods_group_jp.setVisibility(list_jp.size() > 0 ? View.VISIBLE
								: View.GONE);
						OrderDetailGoodsListAdapter adapter_jp = new OrderDetailGoodsListAdapter(
								OrdersDetailActivityTest.this, list_jp, mHandler);
						list_view_jp.setAdapter(adapter_jp);
						goods_group_zh.setVisibility(list_zh.size() > 0 ? View.VISIBLE
								: View.GONE);
						OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(
								OrdersDetailActivityTest.this, list_zh, mHandler);
						list_view_zh.setAdapter(adapter_zh);
						// Completed orders show the intent's allPrice instead of a recomputed
						// figure.
						if (type == 3)
							text_total.setText("￥" + allPrice);
					}
				}
			}.setDialogMessage("").execute(pm);
		}
	}

	/**
	 * Fetches the user's address list and applies each entry marked default through updateAddress.
	 */
	private void loadDefaultAddressData() {
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			// Sends the login token with page "1".
			data.put("token", user.getToken().toString());
			data.put("page", "1");
			ParamMap pm = new ParamMap(Constants.ADDRESS_LIST, data,
					new AddressListHandler());
			new CommAsyncTask("post", mActivity,
					mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						AddressResult address = (AddressResult) result;
						List<AddressItem> list = address.getResult();
						if (list != null) {
							// When several entries are marked default, the last one applied is
							// what stays on screen.
							for (AddressItem addressItem : list) {
								if (addressItem.getIsDefault() == 1) {
									updateAddress(addressItem);
								}
							}
							// A non-null list shows the filled address block, even when no entry
							// is marked default.
							default_address_empty.setVisibility(View.GONE);
							default_address_non_empty.setVisibility(View.VISIBLE);
						} else {
							// A null list from the server shows the empty-address prompt.
							default_address_empty.setVisibility(View.VISIBLE);
							default_address_non_empty.setVisibility(View.GONE);
						}
					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
		}
	}

	/**
	 * 合并付款用
	 */
	private void mergePayment() {
		// Sends this single order id as orderIds. It takes the amount and integral from the
		// response and opens PaymentActivity with them.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("orderIds", orderid);
		ParamMap pm = new ParamMap(Constants.MERGE_PAYMENT, data,
				new MergePayment());
		new CommAsyncTask("post",
				OrdersDetailActivityTest.this, mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					mergePayment payment = (mergePayment) result;
					List<ResultList> resule = payment.getResultList();
					if (resule != null) {
						StringBuffer sb = new StringBuffer();
						double amount = 0;
						int integral = 0;
						for (int i = 0; i < resule.size(); i++) {
							// Each result entry overwrites amount and integral, so the last
							// entry's values are sent. For example, entries of 50 and 30 give
							// jiage "30.0".
							amount = resule.get(i).getAmountAll();
							integral = resule.get(i).getIntegralAll();
							List<mapList> ml = resule.get(i).getMapList();
							for (int j = 0; j < ml.size(); j++) {
								if (j != ml.size() - 1) {
									sb.append(String.valueOf(ml.get(j)
											.getOrderId()));
									sb.append(",");
								} else {
									sb.append(ml.get(j).getOrderId());
								}
							}
						}

						// categoryID may be null here if neither the intent nor the load set it.
						Intent intent = new Intent(OrdersDetailActivityTest.this,
								PaymentActivity.class);
						intent.putExtra("categoryID", categoryID);
						intent.putExtra("jiage", amount + "");
						intent.putExtra("integral", integral + "");
						intent.putExtra("orderid", orderid + "");
						startActivity(intent);
					}
				}
			}
		}.setDialogMessage("").execute(pm);
	}

	/**
	 * Checks the screen's state in order (address, supermarket, general pickup time), builds the
	 * submit request and opens PaymentActivity with the first returned item. Each failed check
	 * shows a toast and returns.
	 */
	private void submitOrderToPay() {
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("orderId", orderid);
			String _default_name = default_name.getText().toString().trim();
			String _default_tel = default_tel.getText().toString().trim();
			String _default_address = default_address.getText().toString()
					.trim();
			// The address is only required while show_address is true, that is, until a pickup
			// option was checked.
			if (show_address) {
				if (_default_name.length() <= 0 || _default_tel.length() <= 0
						|| _default_address.length() <= 0) {
					Toast.makeText(this, "请选择收货地址", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// Joined with "ixverio@", the separator the load methods split on.
			data.put("areaAdd", new StringBuilder(_default_name).append("ixverio@")
					.append(_default_tel).append("ixverio@")
					.append(_default_address).toString());
			// The prompt text still showing means no supermarket was picked while the pickup
			// section is visible.
			if (log_top_ziti.getVisibility() == View.VISIBLE
					&& show_supermarket.getText().toString()
							.equals("点击左侧，选择超市")) {
				Toast.makeText(OrdersDetailActivityTest.this, "请您选择购物超市",
						Toast.LENGTH_LONG).show();
				return;
			}
			// A general pickup order with visible goods needs a chosen time.
			if (zh.getCheckedRadioButtonId() == R.id.ck_zt_zh) {
				if (goods_group_zh.getVisibility() == View.VISIBLE) {
					if (zh_market_time == null) {
						Toast.makeText(this, "请选择您提取商品的时间",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			// These ids may still be null if no market or address was chosen.
			data.put("zongAreaId", zh_market_id);
			data.put("jingAreaId", jp_market_id);
			// Sends the label text as shown, including the ￥ prefix when a callback formatted it.
			data.put("allPrice", text_total.getText().toString());
			data.put("useJF", String.valueOf(use_points.getText()
					.toString()));
			data.put("areaId", areaId);

			// Freight is only sent while the pickup section is hidden, that is, for logistics.
			if (log_top_ziti.getVisibility() == View.GONE) {
				data.put("freight", freight_test + "");
			}

			// Times that are null or blank are left out of the request.
			if (jp_market_time != null && jp_market_time.trim().length() > 0) {
				data.put("jingZiTime", jp_market_time);
			}
			if (zh_market_time != null && zh_market_time.trim().length() > 0) {
				data.put("zhongZiTime", zh_market_time);
			}
			ParamMap pm = new ParamMap(Constants.ORDERS_SUMMIT, data,
					new OrdersSubmitHandler());
			new CommAsyncTask("post", mActivity,
					mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						Intent intent = new Intent(OrdersDetailActivityTest.this,
								PaymentActivity.class);
						// The submit handler's result is used as a List, and its first element
						// goes to PaymentActivity.
						intent.putExtra("payment",
								(Serializable) ((List) result).get(0));
						String jiage = text_total.getText().toString().trim();
						intent.putExtra("jiage", jiage);
						startActivity(intent);
					} else
						Toast.makeText(OrdersDetailActivityTest.this,
								"订单提交失败请重试！", Toast.LENGTH_LONG).show();
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
		}
	}

	/**
	 * 获取指定时间之间可用的自提时段，按日期分组，每天 10:00 - 21:00 的整点
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static LinkedHashMap<String, List<String>> availableTime(
			Date startTime, Date endTime) {

		// Groups whole-hour slots by day. For example, a start time of 08:30 on day D makes the
		// begin 13:30. An end time of 09:00 on D+1 makes the end 19:00 on D+1. With the current
		// time earlier than the begin, the loop gives D the slots 14:00 to 21:00 and D+1 the slots
		// 10:00 to 19:00.
		LinkedHashMap<String, List<String>> result = new LinkedHashMap<String, List<String>>();
		Calendar c_begin = new GregorianCalendar();
		Calendar c_end = new GregorianCalendar();
		Calendar c_cur = new GregorianCalendar();
		c_cur.setTime(new Date(System.currentTimeMillis()));
		c_begin.setTime(startTime);
		// The window opens five hours after the start time and closes ten hours after the end
		// time.
		c_begin.add(Calendar.HOUR, 5);
		c_end.setTime(endTime);
		c_end.add(Calendar.HOUR, 10);
		// A begin already in the past is moved to now, so no slot earlier than the next hour is
		// offered.
		if (c_cur.after(c_begin)) {
			c_begin = c_cur;
		}
		// A begin after 21:xx pushes the end one day later, so a day's slots remain.
		if (c_begin.getTime().getHours() > 21) {
			c_end.add(Calendar.DAY_OF_YEAR, 1);
		}
		while (c_begin.before(c_end)) {
			// Each pass moves at least one hour before recording, so the first slot is always
			// later than the begin.
			if (c_begin.getTime().getHours() < 22) {
				c_begin.add(Calendar.HOUR, 1);
			} else {
				c_begin.add(Calendar.DAY_OF_YEAR, 1);
				// From 22:xx this jumps to 08:xx on the next day. The 08 and 09 hours fail the
				// check below, so the next slot recorded is 10:00.
				c_begin.add(Calendar.HOUR, -14);
			}
			// Only hours 10 to 21 become slots.
			if (c_begin.getTime().getHours() > 9
					&& c_begin.getTime().getHours() < 22) {
				// Slots share a list per day key, and a new day adds a new key in time order.
				String key = sdf1.format(c_begin.getTime());
				List<String> list = result.get(key);
				if (list == null)
					list = new ArrayList<String>();
				list.add(sdf2.format(c_begin.getTime()));
				result.put(key, list);
			}
		}
		return result;
	}

}
