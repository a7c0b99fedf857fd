/*
 * Checkout and order-detail screen for a single product order. onCreate reads the intent extras
 * and binds the views, then calls checkEditable, which uses the type extra to choose which panels
 * show and whether order details are fetched from the server. Several asynchronous requests
 * (delivery options, freight, default address, default market, order detail) write their results
 * into shared fields such as zh_market_id, areaId, freight_test, show_address and the total text.
 * Those results arrive in whatever order the responses come back. The points and pickup-time
 * pickers report through onSheetItemClickListener, which stores the chosen times. The payment
 * button validates the state and calls GiftSubmit, which posts the order and opens
 * PaymentActivity.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.LoginActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.bplan.AddPlan;
import com.ixverio.model.Delivery;
import com.ixverio.model.GoodsItem;
import com.ixverio.model.LoginUser;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.AddressEditHandler;
import com.ixverio.util.parse.AddressListHandler;
import com.ixverio.util.parse.AddressMarketHandler;
import com.ixverio.util.parse.DeliveryHandler;
import com.ixverio.util.parse.GetDefaultMarketHandler;
import com.ixverio.util.parse.OrdersDetailHandler;
import com.ixverio.util.parse.OrdersSubmitHandler;
import com.ixverio.util.parse.ResulFreightHandler;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.drasarel.widget.MyDateTimePiker;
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
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单结算页面
 */
public class OrdersDetailActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "OrdersDetailActivity";
	/**
	 * Comes from the "orderid" extra. A fixed fallback id replaces it when the extra is missing,
	 * and loadOrdersData refuses to request details for that exact value. It is sent as orderId by
	 * the freight, detail and submit requests.
	 */
	private String orderid;
	/**
	 * Raw strings from the "allPrice" and "allNum" extras, parsed in onCreate. A missing extra
	 * makes Double.parseDouble throw NullPointerException, or Integer.parseInt throw
	 * NumberFormatException.
	 */
	String tmpallPrice = "", tmpallNum = "";
	/**
	 * Filled only by the order-detail responses. The go_plan click does nothing while this is
	 * still null.
	 */
	private List<OrdersDetailHandler.OrderGoodsItem> goodsList;
	/**
	 * Always two decimals with a '.' separator whatever the device locale, so 12.5 becomes "12.50"
	 * and 3 becomes "3.00".
	 */
	public DecimalFormat format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Set from the order-detail response. creatPointPicker lowers it to integral in place, so the
	 * cap persists for later picker openings.
	 */
	private int maxPoints;
	private ListView list_view_jp, list_view_zh;
	private Button btn_payment, supmarket_jp, supmarket_zh;
	private View goods_group_jp, goods_group_zh;
	private TextView available_points, jp_foot, zh_foot;
	private RadioGroup zh, jp;
	private View default_address_empty, default_address_non_empty;
	private TextView default_address, default_name, default_tel;
	/**
	 * Transportation fee of the last goods item that loadOrdersData puts in the jp list.
	 * updateTotal adds it when jp logistics is checked.
	 */
	private int j_wl;
	/**
	 * Transportation fee of the last item placed in the zh list. It is shown in zh_foot through
	 * the order_wl string and added by updateTotal.
	 */
	private int z_wl;

	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Market ids sent as jingAreaId and zongAreaId. They are written by the supermarket picker
	 * result, by updateAddress from the chosen address, and, for zh, by loadDefaultMarket. They
	 * stay null until one of these runs.
	 */
	public String jp_market_id = null, zh_market_id = null;
	/**
	 * Pickup time strings in the form "day hour" written by the date picker's OK handler. They
	 * stay null until chosen, and the submit methods only send them when non-blank.
	 */
	public String jp_market_time = null, zh_market_time = null;
	private int integral = 0;
	/**
	 * freight only grows, because updateTotal adds fees to it on each call. usejf holds the points
	 * count from the order-detail response.
	 */
	private int freight = 0, usejf = 0;

	/**
	 * Freight row. It is shown for logistics and hidden when the checkout pickup option is chosen.
	 */
	LinearLayout ll_kuaidfei = null;
	private RadioButton ck_wl_zh;
	private RadioButton ck_zt_zh;
	/**
	 * Label that the order-detail responses set to the logistics or pickup text for existing
	 * orders.
	 */
	private TextView tv_flag = null;

	private LinearLayout other_group = null;
	private TextView tv_integral = null;
	private TextView tv_integral1 = null;

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them to decide which
	 * fields the returned extra updates.
	 */
	public static final int JINGPIN = 0;
	public static final int ZONGHE = 1;
	public static final int CHANGE_ADDRESS = 2;

	/**
	 * Formats today's date for the pickup footer text when a pickup radio button is checked.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Order total built by the order-detail responses, either summed per item or replaced by an
	 * item's payable amount. It is the base value for updateTotal.
	 */
	private double total = 0;
	/**
	 * Millisecond bounds given to availableTime. Checkout sets them from now to now plus two days,
	 * and detail responses copy them from the first goods item. They stay 0 for type 1, which
	 * makes the pickup-time picker empty.
	 */
	private long startTime = 0, endTime = 0;

	/**
	 * Day key of the availableTime map, such as a yyyy-MM-dd date string.
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Hour slot label. The pattern keeps only the hour and appends a literal ":00", so 19:30 is
	 * shown as "19:00".
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat sdf2 = new SimpleDateFormat("HH:00");

	/**
	 * Screen mode from the "type" extra, default 0. In checkEditable, 0 is checkout and 1, 2 and 3
	 * are read-only order detail screens with different panels.
	 */
	private int type = 0;
	private TextView show_supermarket, ziti_time, ziti_time_show;
	private LinearLayout log_top_srk, log_top_ziti;
	private GoodsItem getGoodsitem;
	private TextView zonghe_btn;
	/**
	 * When true, payment is blocked while the empty-address panel is visible. It is cleared by
	 * finding a default address, by picking an address, or by choosing pickup, and it is set again
	 * when logistics is chosen during checkout.
	 */
	private boolean show_address = true;
	/**
	 * Parsed from the allPrice extra. It is the product total before freight and is shown raw on
	 * several paths.
	 */
	private double allPrice;
	private int allNum;
	/**
	 * Freight from the last successful freight response, kept as a double for the displayed sum.
	 */
	private double my_freight;
	/**
	 * Last displayed payable amount: allPrice plus freight, or allPrice alone for pickup.
	 */
	private double price = 0.00;
	private TextView kaudi_foot, text_total;

	/**
	 * Integer freight from the same response. It is sent as zfreight or freight only when the
	 * pickup panel is hidden.
	 */
	private int freight_test = 0;

	/**
	 * Area id copied from the chosen or default address and sent with the order. It stays null if
	 * no address was applied.
	 */
	public String areaId = null;
	private DBManager mManager;

	/**
	 * Category id from the intent. It is forwarded to the submit request and to PaymentActivity.
	 */
	public String categoryID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_shopping_cart_orders);
		// The database connection opened here is released in onDestroy. AddPlan.addToPlan uses it
		// when goods are added to the plan.
		mManager = new DBManager(mActivity);
		mManager.getDataBaseConn();
		// Images fall back to the launcher icon for empty or failed URIs, are cached on disk,
		// decoded at exact size in ARGB_8888, and faded in over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Initializes the shared ImageLoader singleton with the default configuration before any
		// adapter loads images through it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		ll_kuaidfei = (LinearLayout) findViewById(R.id.ll_kuaidfei);

		tv_flag = (TextView) this.findViewById(R.id.tv_flag);
		// Fake bold draws the label text bold without needing a bold typeface.
		tv_flag.getPaint().setFakeBoldText(true);

		ck_wl_zh = (RadioButton) findViewById(R.id.ck_wl_zh);
		ck_zt_zh = (RadioButton) findViewById(R.id.ck_zt_zh);
		// 默认隐藏物流和自提
		ck_wl_zh.setVisibility(View.GONE);
		// Both delivery buttons stay hidden until the loadDelivery response shows the ones the
		// server marks as usable.
		ck_zt_zh.setVisibility(View.GONE);

		// 获取跟积分有关的控件
		other_group = (LinearLayout) findViewById(R.id.other_group);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_integral1 = (TextView) findViewById(R.id.tv_integral1);

		btn_payment = (Button) findViewById(R.id.btn_payment);
		kaudi_foot = (TextView) findViewById(R.id.kaudi_foot);

		// The pickup-address block is hidden from the start on this screen.
		LinearLayout zt_linear = (LinearLayout) findViewById(R.id.js_zt_adress);
		zt_linear.setVisibility(View.GONE);
		// 获取收货地址的信息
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
		// The select-all checkbox of the shared cart layout has no use here.
		findViewById(R.id.choose_all_cb).setVisibility(View.GONE);
		log_top_srk = (LinearLayout) findViewById(R.id.log_top_srk);
		log_top_ziti = (LinearLayout) findViewById(R.id.log_top_ziti);
		show_supermarket = (TextView) findViewById(R.id.show_supermarket);
		ziti_time = (TextView) findViewById(R.id.ziti_time);
		ziti_time_show = (TextView) findViewById(R.id.ziti_time_show);
		zonghe_btn = (TextView) findViewById(R.id.zonghe_btn);
		// Opens the supermarket chooser with from=1 under the ZONGHE code. The chosen market comes
		// back through onActivityResult.
		zonghe_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrdersDetailActivity.this, SupermarketActivity.class);
				intent.putExtra("from", 1);
				startActivityForResult(intent, ZONGHE);
			}
		});

		// The picker is anchored to ziti_time_show. Its id is not jp_foot, so the OK handler
		// stores the choice in zh_market_time.
		ziti_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creatDatePicker(ziti_time_show);
			}
		});
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.address_picker).setOnClickListener(this);
		findViewById(R.id.btn_payment).setOnClickListener(this);
		// 修改收货地址
		findViewById(R.id.go_address_manager).setOnClickListener(this);
		findViewById(R.id.go_plan).setOnClickListener(this);

		findViewById(R.id.btn_delivery_jp).setOnClickListener(this);
		findViewById(R.id.btn_delivery_zh).setOnClickListener(this);

		// 监听积分按钮
		use_points.setOnClickListener(this);
		// Both groups start with this activity as their listener. For type 0, checkEditable later
		// calls loadOrdersDataBefor, which replaces the zh listener.
		jp.setOnCheckedChangeListener(this);
		zh.setOnCheckedChangeListener(this);

		jp_foot.setOnClickListener(this);
		zh_foot.setOnClickListener(this);

		supmarket_jp.setOnClickListener(this);
		supmarket_zh.setOnClickListener(this);
		// 隐藏
		supmarket_jp.setVisibility(View.GONE);

		// 接受传递过来的product对象
		Intent intent__ = getIntent();
		if (intent__ != null) {
			orderid = intent__.getStringExtra("orderid");
			// 如果订单号为空则，默认一个
			if (orderid == null) {
				// Fixed fallback order id. loadOrdersData and loadOrdersDataMiddle compare against
				// this exact string and show an error toast instead of fetching.
				orderid = "18995f1b38c04408bd7006b07cd267a0";
			}
			// 得到allPrice和goodsNumb
			tmpallPrice = intent__.getStringExtra("allPrice");
			tmpallNum = intent__.getStringExtra("allNum");
			type = intent__.getIntExtra("type", 0);

			// The GoodsItem from "orderlist" must be present. loadDelivery, the one-row list below
			// and GiftSubmit all dereference it.
			getGoodsitem = (GoodsItem) intent__.getSerializableExtra("orderlist");
			categoryID = intent__.getStringExtra("categoryID");

			// The delivery request starts before the prices are parsed. Its response arrives later
			// and may check a radio button, which triggers the freight or market requests.
			loadDelivery();// 送货方式

			// Parsed here so resulFreight and the radio handlers can add freight to a numeric
			// base.
			allPrice = Double.parseDouble(tmpallPrice);
			allNum = Integer.parseInt(tmpallNum);

			// 默认加载
			if (type != 3) {
				resulFreight();
			} else {
				text_total.setText("" + allPrice);
			}

			// Both goods groups start hidden. Checkout then shows the zh group in
			// loadOrdersDataBefor, and detail modes show a group only if its list is non-empty.
			goods_group_jp.setVisibility(View.GONE);
			goods_group_zh.setVisibility(View.GONE);

			// Must run after type and allPrice are set, because it reads type to pick the layout
			// and may start loading order details.
			checkEditable();

			// Builds a one-row list from the passed GoodsItem for the zh list view. A detail
			// response can replace this adapter later.
			List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
			OrdersDetailHandler.OrderGoodsItem orderitem = new OrdersDetailHandler.OrderGoodsItem();
			// Only the first entry of a comma-separated image list is used, so "a.jpg,b.jpg" gives
			// "a.jpg".
			String imagestr = getGoodsitem.getCommodityImage().split(",")[0];
			orderitem.setAttrValue(imagestr);
			orderitem.setCommodityName(getGoodsitem.getCommodityName());
			orderitem.setSellPrice(Double.valueOf(getGoodsitem.getSellPrice()));
			// The row quantity is the parsed allNum, not a count taken from the GoodsItem.
			orderitem.setNumber(allNum);
			list_zh.add(orderitem);

			OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(this, list_zh, mHandler);
			list_view_zh.setAdapter(adapter_zh);

			// Fetches the address list so the default address can fill the delivery panel and
			// settle show_address.
			loadDefaultAddressData();
		}

	}

	/**
	 * Posts the commodity id to the delivery endpoint. A null result shows a network toast and
	 * reveals only the logistics button. On status 0, each usable entry with logistics type 0
	 * reveals logistics and each with type 1 reveals pickup, and then a default is selected. Any
	 * other status leaves both buttons hidden.
	 */
	private void loadDelivery() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("commodityIds", getGoodsitem.getId());
		ParamMap pm = new ParamMap(Constants.ORDERS_DELIVERY, data, new DeliveryHandler());
		new CommAsyncTask("post", mActivity, mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				Delivery delivery = (Delivery) result;
				if (delivery == null) {
					Toast.makeText(getApplicationContext(), "没有网络啦?请检查一下下...", Toast.LENGTH_SHORT).show();
					ck_wl_zh.setVisibility(View.VISIBLE);
				} else {
					if (delivery.getStatus() == 0) {
						for (Delivery.DeliverList item : delivery.getDeliverList()) {
							if ((item.getLogisticsType() == 0) && (item.getUsable())) {
								ck_wl_zh.setVisibility(View.VISIBLE);
							} else if ((item.getLogisticsType() == 1) && (item.getUsable())) {
								ck_zt_zh.setVisibility(View.VISIBLE);
							}
						}
						selectDefault();
					}
				}
				// Prints the parsed result to standard output, including null.
				System.out.println(delivery);
			}
		}.setDialogMessage("").execute(pm);
	}

	/**
	 * Prefers logistics over pickup and checks whichever of the two is visible. Checking a button
	 * fires its radio group's listener, which, in checkout mode, requests freight or loads the
	 * default market. If neither button is visible, nothing is checked.
	 */
	protected void selectDefault() {
		if (ck_wl_zh.getVisibility() == View.VISIBLE) {
			ck_wl_zh.setChecked(true);
		} else if (ck_zt_zh.getVisibility() == View.VISIBLE) {
			ck_zt_zh.setChecked(true);
		}
	}

	/**
	 * Only runs when a user is logged in. The request is asynchronous, so the returned value is
	 * my_freight as it was at call time, and the new freight is applied later in onPostExecute.
	 */
	private double resulFreight() {
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("orderId", orderid);
			ParamMap pm = new ParamMap(Constants.RESUL_FREIGHT, data, new ResulFreightHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						ResulFreightHandler.ParseFreight pf = (ResulFreightHandler.ParseFreight) result;
						// With allPrice 99.5 and zfreight 10, the total text becomes "￥109.50" and
						// kaudi_foot shows "10.0", since the double is printed directly.
						my_freight = pf.getZfreight();
						freight_test = pf.getZfreight();
						price = allPrice + my_freight;
						text_total.setText("￥" + format.format(price));
						kaudi_foot.setText(String.valueOf(my_freight));
					} else {
						Toast.makeText(OrdersDetailActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
		}
		return my_freight;
	}

	/**
	 * Sets visibility, the title and the loading path by type. Type 0 enables the radio groups,
	 * shows the points and bottom bar, and prepares checkout. Type 1 only changes the title. Types
	 * 2 and 3 load order details and switch the points labels to read-only wording. Any other type
	 * keeps the default checkout title.
	 */
	private void checkEditable() {
		// 是否能编辑
		findViewById(R.id.go_plan).setVisibility(type == 3 ? View.VISIBLE : View.GONE);// type判断是那个类型从而不同地显示不同的底部栏
		findViewById(R.id.btn_delivery_jp).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_delivery_zh).setVisibility(type == 2 ? View.VISIBLE : View.GONE);// 送货方式
		findViewById(R.id.other_group).setVisibility(type == 0 ? View.VISIBLE : View.GONE);// 积分
		findViewById(R.id.bottomBar).setVisibility(type == 0 ? View.VISIBLE : View.GONE);// 底部栏
		findViewById(R.id.points_group).setVisibility(type == 0 ? View.VISIBLE : View.GONE);// 积分

		// Only checkout mode enables the radio groups.
		jp.setEnabled(type == 0);
		zh.setEnabled(type == 0);
		String title = "结算";
		switch (type) {
		case 0:
			title = "结算";
			loadOrdersDataBefor();
			break;
		case 1:
			title = "待收货订单详情";
			break;
		case 2:
			title = "待发货订单详情";
			// The pending-shipment view also shows the tracking buttons, because those are only
			// made visible when type is 2.
			loadOrdersData();
			// 禁用地址点击
			findViewById(R.id.address_picker).setClickable(false);
			// 取消立即购买（去付款遗留的送货方式和积分
			other_group.setVisibility(View.VISIBLE);
			ck_wl_zh.setVisibility(View.GONE);
			ck_zt_zh.setVisibility(View.GONE);
			findViewById(R.id.points_group).setVisibility(View.VISIBLE);
			tv_integral.setText("你本次使用的积分为：");
			tv_integral1.setText("您使用的积分等于：");
			// 取消免物流费用以备的超市选择
			supmarket_zh.setVisibility(View.GONE);
			// 隐藏计划
			findViewById(R.id.go_plan).setVisibility(View.GONE);
			// 显示隐藏了的底部栏
			findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);

			// Existing orders cannot be paid from here, so the payment button is hidden.
			findViewById(R.id.btn_payment).setVisibility(View.GONE);

			break;
		case 3:
			title = "已完成订单详情";
			// The completed view fetches the same details, but its response later resets the total
			// text to the raw allPrice.
			loadOrdersData();
			// 禁用地址点击
			findViewById(R.id.address_picker).setClickable(false);
			// 取消立即购买（去付款遗留的送货方式）
			other_group.setVisibility(View.VISIBLE);
			ck_wl_zh.setVisibility(View.GONE);
			ck_zt_zh.setVisibility(View.GONE);
			findViewById(R.id.points_group).setVisibility(View.VISIBLE);
			tv_integral.setText("你本次使用的积分为：");
			tv_integral1.setText("您使用的积分等于：");
			// 取消免物流费用以备的超市选择
			supmarket_zh.setVisibility(View.GONE);
			// 隐藏计划
			findViewById(R.id.go_plan).setVisibility(View.GONE);
			// 显示隐藏了的底部栏
			findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
			// 隐藏立即购买的卡底部栏
			findViewById(R.id.btn_payment).setVisibility(View.GONE);

			break;
		}
		((TextView) findViewById(R.id.title_text)).setText(title);
	}

	@Override
	public void onClick(View v) {
		// Routes every click registered with this activity. The zonghe_btn and ziti_time buttons
		// use their own inline listeners instead.
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		// Both supermarket buttons open the same chooser, and only the request code differs.
		// onActivityResult uses that code to decide which market id is written.
		case R.id.supmarket_jp:
			Intent intent = new Intent(OrdersDetailActivity.this, SupermarketActivity.class);
			intent.putExtra("from", 1);
			startActivityForResult(intent, JINGPIN);
			break;
		case R.id.supmarket_zh:
			Intent intent2 = new Intent(OrdersDetailActivity.this, SupermarketActivity.class);
			intent2.putExtra("from", 1);
			startActivityForResult(intent2, ZONGHE);
			break;
		case R.id.btn_payment:// 去付款
			// The empty-address panel blocks payment when an address is required. Picking a
			// supermarket (ZONGHE result) also hides it, so pick-up orders can get past this check
			// without an address.
			if (show_address && (default_address_empty.getVisibility() == View.VISIBLE)) {
				Toast.makeText(mActivity, "没有填写收货信息哦!", Toast.LENGTH_LONG).show();
			} else {
				// GiftSubmit repeats the address check and also checks the supermarket and pickup
				// time.
				GiftSubmit();
			}
			break;
		case R.id.go_plan:// 计划,添加到计划
			// goodsList is only set by a detail response, so nothing is added before one has
			// arrived.
			if (goodsList == null) {
				break;
			}
			for (OrdersDetailHandler.OrderGoodsItem orderListGoodsItem : goodsList) {
				Map<String, String> cv = new HashMap<String, String>();
				cv.put("name", orderListGoodsItem.getCommodityName());
				cv.put("type", "2");
				// Only the first image of the comma-separated attrValue is stored with the plan
				// entry.
				String image = orderListGoodsItem.getAttrValue().split(",")[0];
				cv.put("urlimage", image);
				cv.put("goodsId", orderListGoodsItem.getGoodsId());
				AddPlan.addToPlan(cv, this, mManager, false);
			}
			// 询问是否跳转到计划页
			final Dialog dialog = new Dialog(this, R.style.MyDialog);
			View view = LayoutInflater.from(this).inflate(R.layout.common_dailog, null);
			dialog.setContentView(view);
			// Touching outside the dialog does not dismiss it, so one of the two buttons must be
			// used.
			dialog.setCanceledOnTouchOutside(false);
			((TextView) view.findViewById(R.id.result_url)).setText("计划添加成功,是否跳转到计划？");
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
					Intent intent_plan = new Intent(OrdersDetailActivity.this, MainTabActivity.class);
					intent_plan.putExtra("index", 1);
					startActivity(intent_plan);
				}
			});
			dialog.show();
			break;
		case R.id.go_address_manager:// 更换收货地址
		case R.id.address_picker:
			// Both ids open the address list in picker mode. The chosen address comes back under
			// CHANGE_ADDRESS.
			Intent intent_01 = new Intent(OrdersDetailActivity.this, AddressListActivity.class);
			intent_01.putExtra("address_picker", true);
			startActivityForResult(intent_01, CHANGE_ADDRESS);
			break;
		case R.id.use_points:// 积分
			// The picker keeps use_points as its tag, so the OK handler writes the chosen points
			// there.
			creatPointPicker(use_points);
			break;
		case R.id.jp_foot:
			creatDatePicker(jp_foot);
			break;
		case R.id.btn_delivery_jp:// 送货方式
		case R.id.btn_delivery_zh:
			// Both delivery buttons open tracking for the same order id.
			Intent intent_delivery = new Intent(OrdersDetailActivity.this, OrdersTrackingActivity.class);
			intent_delivery.putExtra("orderid", orderid);
			startActivity(intent_delivery);
			break;
		case R.id.zh_foot:
			creatDatePicker(zh_foot);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the connection opened in onCreate.
		mManager.releaseConn();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen returns null data, and then nothing changes. The "market" extra
		// is read for every request code, including CHANGE_ADDRESS, which does not use it. JINGPIN
		// and ZONGHE dereference it, so they need the extra.
		if (data != null) {
			AddressMarketHandler.MarketItem item = (AddressMarketHandler.MarketItem) data.getSerializableExtra("market");

			switch (requestCode) {
			case JINGPIN:
				supmarket_jp.setText(item.getName());
				jp_market_id = item.getId(); // 写出超市id
				break;
			case ZONGHE:
				show_supermarket.setText(item.getName());
				supmarket_zh.setText(item.getName());
				zh_market_id = item.getId();// 写出超市id
				// Choosing a zh market also switches to the filled address panel.
				default_address_empty.setVisibility(View.GONE);
				default_address_non_empty.setVisibility(View.VISIBLE);
				break;
			case CHANGE_ADDRESS:// 重新加载地址数据
				// Picking an address clears the address requirement. The address then fills the
				// panel, sets the market ids and areaId, and is sent to the server as the new
				// default.
				show_address = false;
				AddressListHandler.AddressItem addressItem = (AddressListHandler.AddressItem) data
						.getSerializableExtra("address");
				updateAddress(addressItem);// 更新地址详情
				defaultAddressData(addressItem);

				default_address_empty.setVisibility(View.GONE);
				default_address_non_empty.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 设置默认地址
	 */
	private void defaultAddressData(AddressListHandler.AddressItem address) {
		// Only runs when logged in. It posts the token and the address id to the set-default
		// endpoint. The response's status and message are read, but nothing on screen changes, and
		// a JSON error is only printed.
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("token", user.getToken());
			data.put("addreId", address.getID());
			ParamMap pm = new ParamMap(Constants.ADDRESS_SET_DEFAULT, data, new AddressEditHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						JSONObject jo = (JSONObject) result;
						try {
							if (jo.getInt("status") == 0) {
								@SuppressWarnings("unused")
								String msg = jo.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
		}
	}

	private void updateAddress(AddressListHandler.AddressItem addressItem) {
		// zh_foot is disabled and shows the logistics fee text with the current z_wl. It is filled
		// the same way twice.
		zh_foot.setEnabled(false);
		zh_foot.setText(MyUtil.getString(this, R.string.order_wl, z_wl));
		default_name.setText(String.valueOf(addressItem.getConsignee()));
		default_tel.setText(String.valueOf(addressItem.getContact()));
		default_address.setText(String.valueOf(addressItem.getAddress()));
		zh_foot.setText(MyUtil.getString(this, R.string.order_wl, z_wl));
		String boutique = addressItem.getBoutiqueAdd();
		// The market names only replace the button text when non-blank. The ids below are always
		// overwritten, even when the address has no market set.
		if ((boutique != null) && (boutique.trim().length() > 0)) {
			supmarket_jp.setText(boutique);
		}
		jp_market_id = addressItem.getBoutique();
		String stores = addressItem.getStoresAdd();
		if ((stores != null) && (stores.trim().length() > 0)) {
			supmarket_zh.setText(stores);
		}
		zh_market_id = addressItem.getStores();
		areaId = addressItem.getAreaId();
	}

	/*** 使用的分数 **/
	private void creatPointPicker(View view) {
		// The cap is taken from the smaller of integral and maxPoints and written back into
		// maxPoints.
		maxPoints = Math.min(integral, maxPoints); // 积分有可能超过签抵上限
		if (maxPoints > 0) {
			// The steps are multiples of 125 from 0 up to the cap. A cap of 400 gives count 3 + 1
			// = 4, so the items are 0, 125, 250 and 375.
			int count = (int) (maxPoints * 1.0 / 125) + 1;
			String[] items = new String[count];
			for (int i = 0; i < count; i++) {
				items[i] = String.valueOf(i * 125);
			}
			MyDateTimePiker as = new MyDateTimePiker(this);
			as.setId(R.id.action_sheet_point_picker);

			WheelView child = new WheelView(this);
			child.setVisibleItems(5);
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, items);
			adapter.setTextSize(18);
			child.setViewAdapter(adapter);
			as.setView(child);
			as.setTitle("选择使用积分");
			// The tag carries the target TextView, and the id tells onOkItemClick which kind of
			// picker closed.
			as.setTag(view);
			as.setOnSheetItemClickListener(onSheetItemClickListener);
			as.show();
		} else {
			// A cap of zero or less shows a toast instead of a picker.
			Toast.makeText(this, "积分不可用！", Toast.LENGTH_LONG).show();
		}

	}

	/** 自提时间的创建 **/
	private void creatDatePicker(View view) {
		MyDateTimePiker as = new MyDateTimePiker(this);
		as.setId(R.id.action_sheet_date_picker);
		View child = LayoutInflater.from(this).inflate(R.layout.order_detail_datepicker, null);
		final WheelView day_picker = (WheelView) child.findViewById(R.id.day_picker);
		final WheelView time_picker = (WheelView) child.findViewById(R.id.time_picker);
		// The slots come from the current startTime and endTime window. The map keeps day keys in
		// chronological insertion order.
		final LinkedHashMap<String, List<String>> result = availableTime(new Date(startTime), new Date(endTime));
		Log.d("bhg", "start time is : " + new Date(startTime));
		Log.d("bhg", "end time is : " + new Date(endTime));
		// No slots in the window means no picker at all, only a toast.
		if (result.size() <= 0) {
			Toast.makeText(this, "自提时间不可用请尝试其他方式！", Toast.LENGTH_LONG).show();
		} else {
			// The time wheel starts with the first day's hours. The listener below swaps in the
			// hour list of the selected day, using the same day index in the map's keys.
			final String[] days = result.keySet().toArray(new String[0]);
			ArrayWheelAdapter<String> day_picker_adapter = new ArrayWheelAdapter<String>(this, days);
			day_picker_adapter.setTextSize(18);
			day_picker.setViewAdapter(day_picker_adapter);
			ArrayWheelAdapter<String> time_picker_adapter = new ArrayWheelAdapter<String>(this,
					result.get(days[0]).toArray(new String[0]));
			time_picker_adapter.setTextSize(18);
			time_picker.setViewAdapter(time_picker_adapter);
			day_picker.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					ArrayWheelAdapter<String> time_picker_adapter = new ArrayWheelAdapter<String>(
							OrdersDetailActivity.this, result.get(days[newValue]).toArray(new String[0]));
					time_picker_adapter.setTextSize(18);
					time_picker.setViewAdapter(time_picker_adapter);
				}
			});
			as.setView(child);
			// The tag tells the OK handler which TextView receives the formatted time, and jp_foot
			// or any other view decides which market time field is set.
			as.setTag(view);
			as.setTitle("选择自提时间");
			as.setOnSheetItemClickListener(onSheetItemClickListener);
			as.show();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// This handler stays attached to jp for every type, and to zh only when type is not 0. The
		// logistics cases show the fee row and fee footer. The pickup cases show the pickup panel
		// with today's date and clear the address requirement.
		switch (checkedId) {
		case R.id.ck_wl_jp: // 精品——————>物流
			ll_kuaidfei.setVisibility(View.VISIBLE);
			jp_foot.setEnabled(false);
			jp_foot.setText(MyUtil.getString(this, R.string.order_wl, j_wl));
			Log.d("C2", "精品物流");
			log_top_srk.setVisibility(View.VISIBLE);
			log_top_ziti.setVisibility(View.GONE);
			break;
		case R.id.ck_zt_jp:// 精品——————>自提
			jp_foot.setEnabled(true);
			jp_foot.setText(MyUtil.getString(this, R.string.order_zt, dateFormat.format(new Date())));
			Log.d("C2", "精品自提");
			// 隐藏
			log_top_srk.setVisibility(View.GONE);
			show_address = false;
			log_top_ziti.setVisibility(View.VISIBLE);
			supmarket_zh.setVisibility(View.GONE);
			break;
		case R.id.ck_wl_zh: // 综合——————>物流
			// 显示快递费
			ll_kuaidfei.setVisibility(View.VISIBLE);
			zh_foot.setEnabled(true);
			zh_foot.setText(MyUtil.getString(this, R.string.order_wl, z_wl));
			// 显示
			log_top_srk.setVisibility(View.VISIBLE);
			log_top_ziti.setVisibility(View.GONE);
			if (type != 3) {
				// Freight is fetched again so the total includes the current fee, except on the
				// completed-order view.
				resulFreight();
			}
			break;
		case R.id.ck_zt_zh:// 综合——————>自提
			zh_foot.setEnabled(true);
			zh_foot.setText(MyUtil.getString(this, R.string.order_zt, dateFormat.format(new Date())));
			// 隐藏
			log_top_srk.setVisibility(View.GONE);
			show_address = false;
			log_top_ziti.setVisibility(View.VISIBLE);
			supmarket_zh.setVisibility(View.GONE);
			break;
		}
		// Runs after every case and shows the unformatted allPrice, for example "￥99.5". For zh
		// logistics, the pending freight response then overwrites this with the formatted sum.
		text_total.setText("￥" + allPrice);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	/**
	 * When logged in, it requests page 1 of the user's markets. If the result list is non-empty,
	 * the first entry's name is shown in show_supermarket, and zh_market_id is taken from the
	 * first entry of a separate detail list. When no user is logged in, it opens LoginActivity
	 * instead.
	 */
	private void loadDefaultMarket() {
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("token", user.getToken());
			data.put("page", "1");
			ParamMap pm = new ParamMap(Constants.GET_Market, data, new GetDefaultMarketHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						GetDefaultMarketHandler.GetMarketResult defaultMarket = (GetDefaultMarketHandler.GetMarketResult) result;
						List<GetDefaultMarketHandler.MarketAddressItem> getlist = defaultMarket.getResult();
						// 如果有超市
						if ((getlist != null) && !getlist.isEmpty()) {
							GetDefaultMarketHandler.MarketAddressItem onemarket = getlist.get(0);
							show_supermarket.setText(onemarket.getName());
							zh_market_id = defaultMarket
									.getAddreItemDetail().get(0).getSttributeValue();
						}
					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * Adds each group's fee when that group's logistics button is checked and the group is
	 * visible, then subtracts one unit per 125 points. With total 100, z_wl 8 and 250 points, this
	 * gives 100 + 8 - 2 = 106, shown as "￥106.00". The check uses the length of available_points,
	 * but the value parsed is use_points.
	 */
	private double updateTotal() {
		double temp = total;
		Log.d("C4", " 743-total = " + total);
		if ((jp.getCheckedRadioButtonId() == R.id.ck_wl_jp) && (goods_group_jp.getVisibility() == View.VISIBLE)) {
			temp += j_wl;
			// freight is incremented and never reset, so repeated calls keep adding the same fees
			// to it.
			freight += j_wl;
		}
		if ((zh.getCheckedRadioButtonId() == R.id.ck_wl_zh) && (goods_group_zh.getVisibility() == View.VISIBLE)) {
			temp += z_wl;
			freight += z_wl;
			Log.d("C4", "751-freight = " + freight);
			Log.d("C4", "temp = " + temp);
		}
		if (available_points.getText().length() > 0) {
			temp -= Integer.parseInt(use_points.getText().toString()) / 125;
			Log.d("C4", "757-temp = " + temp);
		}
		text_total.setText("￥" + format.format(temp));
		Log.d("C4", "760-text_total = " + text_total.getText().toString());
		return temp;
	}

	/**
	 * Bound in onCreate. It holds the chosen points count, which is sent as useJF.
	 */
	private TextView use_points;

	private void loadOrdersDataBefor() {
		// Looks up the same freight row view as the field by id.
		LinearLayout ll_kuaidfei = (LinearLayout) this.findViewById(R.id.ll_kuaidfei);
		ll_kuaidfei.setVisibility(View.VISIBLE);
		log_top_ziti.setVisibility(View.GONE);
		// Replaces the activity listener on zh. From now on, zh logistics turns the address
		// requirement back on and refetches freight, and zh pickup shows the bare product total,
		// hides the fee row and loads the default market.
		zh.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.ck_wl_zh) {
					show_address = true;
					log_top_ziti.setVisibility(View.GONE);
					if (type != 3) {
						resulFreight();
					}
					// 显示快递费
					ll_kuaidfei.setVisibility(View.VISIBLE);
					// 显示
					log_top_srk.setVisibility(View.VISIBLE);
					log_top_ziti.setVisibility(View.GONE);
				} else if (checkedId == R.id.ck_zt_zh) {// 自提
					log_top_ziti.setVisibility(View.VISIBLE);
					price = allPrice;
					text_total.setText("￥" + format.format(price));

					// 隐藏快递费
					ll_kuaidfei.setVisibility(View.GONE);
					log_top_srk.setVisibility(View.GONE);
					log_top_ziti.setVisibility(View.VISIBLE);
					loadDefaultMarket();
					show_address = false;
				}
			}
		});
		// Checkout starts with 0 points shown. The pickup window runs from now to two days ahead,
		// and availableTime then shifts and extends it.
		btn_payment.setText("去付款");
		available_points.setText("0");
		use_points.setText("0");
		startTime = System.currentTimeMillis();
		Calendar get_currend = new GregorianCalendar();
		get_currend.setTime(new Date(System.currentTimeMillis()));
		get_currend.add(Calendar.DAY_OF_YEAR, 2);// 默认自提两天后
		endTime = get_currend.getTimeInMillis();
		// The zh goods group is the one holding the single product row built in onCreate.
		goods_group_zh.setVisibility(View.VISIBLE);
	}

	/**
	 * 订单提交
	 */
	private void GiftSubmit() {
		// Requires a logged-in user, and otherwise does nothing. The checks run in order: the
		// pickup panel must not still show the supermarket prompt, zh pickup needs a chosen time
		// while its group is visible, and a required address must be filled. Only then is the
		// order posted.
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("id", getGoodsitem.getId());
			data.put("count", String.valueOf(allNum));
			// The type field comes from a separate integer extra that defaults to 0, not from the
			// screen's type field.
			data.put("type", getIntent().getIntExtra("caonima_type", 0) + "");
			data.put("categoryID", categoryID);
			if ((log_top_ziti.getVisibility() == View.VISIBLE)
					&& (show_supermarket.getText().toString().equals("点击左侧，选择超市"))) {
				Toast.makeText(this, "请您选择购物超市", Toast.LENGTH_LONG).show();
			} else if ((zh.getCheckedRadioButtonId() == R.id.ck_zt_zh)
					&& (goods_group_zh.getVisibility() == View.VISIBLE) && (zh_market_time == null)) {
				Toast.makeText(this, "请选择您提取商品的时间", Toast.LENGTH_LONG).show();

			} else if (show_address && (default_address_empty.getVisibility() == View.VISIBLE)) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_LONG).show();
			} else {
				data.put("zongAreaId", zh_market_id);
				data.put("jingAreaId", jp_market_id);
				data.put("useJF", String.valueOf(use_points.getText().toString()));
				data.put("areaId", areaId);
				data.put("categoryID", categoryID);
				// Freight is only sent when the pickup panel is hidden, meaning a logistics order.
				if (log_top_ziti.getVisibility() == View.GONE) {
					data.put("zfreight", "" + freight_test);
				}
				if ((jp_market_time != null) && (jp_market_time.trim().length() > 0)) {
					data.put("jingZiTime", jp_market_time);
				}
				if ((zh_market_time != null) && (zh_market_time.trim().length() > 0)) {
					data.put("zhongZiTime", zh_market_time);
				}
				System.out.println("去付款的type======" + type);
				System.out.println("去付款的categoryID======" + categoryID);
				ParamMap pm = new ParamMap(Constants.ORDERS_SUMMIT_Goods, data, new OrdersSubmitHandler());
				new CommAsyncTask("post", mActivity, mHandler) {
					@Override
					protected void onPostExecute(Object result) {
						// On success, the first element of the result list is passed as "payment",
						// together with the displayed total text, the category and the product
						// name. A null result shows a failure toast.
						if (result != null) {
							Intent intent = new Intent(OrdersDetailActivity.this, PaymentActivity.class);
							intent.putExtra("payment", (Serializable) ((List<?>) result).get(0));
							String jiage = text_total.getText().toString().trim();
							intent.putExtra("jiage", jiage);
							intent.putExtra("categoryID", categoryID);
							intent.putExtra("productName", getGoodsitem.getCommodityName());
							startActivity(intent);
						} else {
							Toast.makeText(OrdersDetailActivity.this, "订单提交失败请重试！", Toast.LENGTH_LONG).show();
						}
						super.onPostExecute(result);
					}
				}.setDialogMessage("").execute(pm);
			}
		}
	}

	/**
	 * Same detail loading as loadOrdersData, but it also hides the zh supermarket button first.
	 * The fixed fallback id is rejected with a toast.
	 */
	private void loadOrdersDataMiddle() {
		supmarket_zh.setVisibility(View.GONE);
		HashMap<String, String> data = new HashMap<String, String>();
		if (orderid.equals("18995f1b38c04408bd7006b07cd267a0")) {
			Toast.makeText(getApplicationContext(), "订单号错误", Toast.LENGTH_SHORT).show();
		} else {
			data.put("orderId", orderid);
			data.put("page", "1");
			ParamMap pm = new ParamMap(Constants.ORDERS_DETAIL, data, new OrdersDetailHandler());
			new CommAsyncTask(Constants.getRequestMode(), this, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					OrdersDetailHandler.OrderDetailResult data = (OrdersDetailHandler.OrderDetailResult) result;
					Log.i("TAG", "返回数据解析=" + String.valueOf(result));
					if (data != null) {
						maxPoints = data.getMaxPoints();
						usejf = data.getUsejf();// 使用积分数
						available_points.setText(String.valueOf(usejf));
						// Points are shown as four per full 500 used, with integer division, so
						// 1200 gives 2 × 4 = 8.
						use_points.setText(String.valueOf((usejf / 500) * 4));
						// 使用积分的样式字体
						use_points.setTextColor(getResources().getColor(R.color.jifgen_color));
						// 获取订单详情返回的数据
						goodsList = data.getGoodsList();

						List<OrdersDetailHandler.OrderGoodsItem> list_jp = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						for (int i = 0; i < goodsList.size(); i++) {

							Log.i("bhg", "解析展示=" + goodsList.get(i).toString());
							// The pickup window is taken from the first item on every pass, so
							// later items never change it.
							startTime = goodsList.get(0).getBeginTime();
							endTime = goodsList.get(0).getEndTime();
							String logisticPattern = goodsList.get(i).getLogisticPattern();
							// 将自提的图标取消
							use_points.setBackgroundDrawable(null);
							String LogisticsType = goodsList.get(i).getLogisticsType();
							// A non-empty LogisticsType sets the label: "0" means logistics and
							// "1" means pickup. logisticPattern uses the opposite mapping and is
							// checked after it, so its label wins when both are set.
							if (!LogisticsType.equals("")) {
								if (LogisticsType.equals("0")) {
									// 禁用地址点击
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								} else if (LogisticsType.equals("1")) {
									// 禁用地址点击
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								}
							}

							if (!logisticPattern.equals("")) {
								if (logisticPattern.equals("0")) {

									// 禁用地址点击
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								} else if (logisticPattern.equals("1")) {
									// 禁用地址点击
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								}
							}

							// 立即购买还是商品购买 ==8 立即购买
							if (8 == goodsList.get(i).getBuyType()) {
								total = goodsList.get(i).getAmountPayable();
							} else {
								total += goodsList.get(i).getSellPrice() * goodsList.get(i).getNumber();

							}

							// Classification 0 goes to the zh list, and anything else goes to jp.
							// Each group's fee ends up as the last assigned item's transportation
							// value.
							if (goodsList.get(i).getShopClassification() == 0) {

								list_zh.add(goodsList.get(i));
								// 综合的所有商品
								z_wl = goodsList.get(i).getTransportation();
							} else {
								list_jp.add(goodsList.get(i));
								// 精品所有商品的价格（快递费）
								j_wl = goodsList.get(i).getTransportation();
							}
						}
						// A group is shown only when it received items, and each list view gets a
						// new adapter either way.
						goods_group_jp.setVisibility(list_jp.size() > 0 ? View.VISIBLE : View.GONE);
						OrderDetailGoodsListAdapter adapter_jp = new OrderDetailGoodsListAdapter(
								OrdersDetailActivity.this, list_jp, mHandler);
						list_view_jp.setAdapter(adapter_jp);
						goods_group_zh.setVisibility(list_zh.size() > 0 ? View.VISIBLE : View.GONE);
						OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(
								OrdersDetailActivity.this, list_zh, mHandler);
						list_view_zh.setAdapter(adapter_zh);
						// The completed view shows the passed allPrice rather than the computed
						// total.
						if (type == 3) {
							text_total.setText("￥" + allPrice);
						}
					}
				}

			}.setDialogMessage("").execute(pm);
		}
	}

	/**
	 * Fetches page 1 of the order's details, unless the order id is the fixed fallback. A null
	 * result leaves the screen unchanged. It sets the points, the pickup window, the delivery
	 * label, the running total and the per-group fees and lists.
	 */
	private void loadOrdersData() {
		HashMap<String, String> data = new HashMap<String, String>();
		if (orderid.equals("18995f1b38c04408bd7006b07cd267a0")) {
			Toast.makeText(getApplicationContext(), "订单号错误", Toast.LENGTH_SHORT).show();
		} else {
			data.put("orderId", orderid);
			data.put("page", "1");
			ParamMap pm = new ParamMap(Constants.ORDERS_DETAIL, data, new OrdersDetailHandler());
			new CommAsyncTask(Constants.getRequestMode(), this, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					OrdersDetailHandler.OrderDetailResult data = (OrdersDetailHandler.OrderDetailResult) result;
					Log.i("TAG", "返回数据解析=" + String.valueOf(result));
					if (data != null) {
						maxPoints = data.getMaxPoints();
						usejf = data.getUsejf();
						available_points.setText(String.valueOf(usejf));
						// Same display rule as before: four per full 500 points.
						use_points.setText(String.valueOf((usejf / 500) * 4));
						// 使用积分的样式字体
						use_points.setTextColor(getResources().getColor(R.color.jifgen_color));
						// 获取订单详情返回的数据
						goodsList = data.getGoodsList();

						List<OrdersDetailHandler.OrderGoodsItem> list_jp = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						for (int i = 0; i < goodsList.size(); i++) {

							Log.i("bhg", "解析展示=" + goodsList.get(i).toString());
							// Only the first item supplies the window used by the pickup-time
							// picker.
							startTime = goodsList.get(0).getBeginTime();
							endTime = goodsList.get(0).getEndTime();
							String logisticPattern = goodsList.get(i).getLogisticPattern();
							// 将自提的图标取消
							use_points.setBackgroundDrawable(null);
							String LogisticsType = goodsList.get(i).getLogisticsType();
							// An empty string skips the label. These strings must be non-null,
							// because equals is called on them.
							if (!LogisticsType.equals("")) {
								if (LogisticsType.equals("0")) {
									// 禁用地址点击
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								} else if (LogisticsType.equals("1")) {
									// 禁用地址点击
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								}
							}

							if (!logisticPattern.equals("")) {
								if (logisticPattern.equals("0")) {

									// 禁用地址点击
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								} else if (logisticPattern.equals("1")) {
									// 禁用地址点击
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								}
							}

							// 立即购买还是商品购买 ==8 立即购买
							if (8 == goodsList.get(i).getBuyType()) {
								total = goodsList.get(i).getAmountPayable();
							} else {
								total += goodsList.get(i).getSellPrice() * goodsList.get(i).getNumber();

							}

							// The fee variables hold the last matching item's value, not a sum
							// across the group.
							if (goodsList.get(i).getShopClassification() == 0) {

								list_zh.add(goodsList.get(i));
								// 综合的所有商品
								z_wl = goodsList.get(i).getTransportation();
							} else {
								list_jp.add(goodsList.get(i));
								// 精品所有商品的价格（快递费）
								j_wl = goodsList.get(i).getTransportation();
							}
						}
						// Adapters are rebuilt from the split lists, and this replaces the one-row
						// list that onCreate set on list_view_zh.
						goods_group_jp.setVisibility(list_jp.size() > 0 ? View.VISIBLE : View.GONE);
						OrderDetailGoodsListAdapter adapter_jp = new OrderDetailGoodsListAdapter(
								OrdersDetailActivity.this, list_jp, mHandler);
						list_view_jp.setAdapter(adapter_jp);
						goods_group_zh.setVisibility(list_zh.size() > 0 ? View.VISIBLE : View.GONE);
						OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(
								OrdersDetailActivity.this, list_zh, mHandler);
						list_view_zh.setAdapter(adapter_zh);
						if (type == 3) {
							text_total.setText("￥" + allPrice);
						}
					}
				}

			}.setDialogMessage("").execute(pm);
		}

	}

	/** 加载默认地址数据 **/
	private void loadDefaultAddressData() {
		// Only runs when logged in, and requests page 1 of the address list.
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("token", user.getToken().toString());
			data.put("page", "1");
			ParamMap pm = new ParamMap(Constants.ADDRESS_LIST, data, new AddressListHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						AddressListHandler.AddressResult address = (AddressListHandler.AddressResult) result;
						List<AddressListHandler.AddressItem> list = address.getResult();
						// Only an entry where isDefault is 1 switches to the filled address panel.
						// Otherwise an address is asked for, unless pick-up is chosen.
						boolean hasDefault = false;
						// The first entry marked as default fills the name, phone, address, market
						// ids and areaId through updateAddress.
						if (list != null) {
							for (AddressListHandler.AddressItem addressItem : list) {
								if (addressItem.getIsDefault() == 1) {
									updateAddress(addressItem);
									hasDefault = true;
									break;
								}
							}
						}
						if (hasDefault) {
							show_address = false;
							default_address_empty.setVisibility(View.GONE);
							default_address_non_empty.setVisibility(View.VISIBLE);
						} else {
							show_address = !ck_zt_zh.isChecked();
							default_address_empty.setVisibility(View.VISIBLE);
							default_address_non_empty.setVisibility(View.GONE);
						}
					}
					// A null result leaves the panels and show_address as they were.
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
		}
	}

	/**
	 * Posts the existing order with the delivery details. The address is checked first, then the
	 * supermarket prompt, then the zh pickup time. On success, only the payment object and the
	 * displayed total are passed to PaymentActivity.
	 */
	private void submitOrderToPay() {
		// 提交跟收货地址有关的数据
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("orderId", orderid);
			// 收货人
			String _default_name = default_name.getText().toString().trim();
			String _default_tel = default_tel.getText().toString().trim();
			String _default_address = default_address.getText().toString().trim();
			if (show_address && ((_default_name.length() <= 0) || (_default_tel.length() <= 0) || (_default_address
					.length() <= 0))) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_LONG).show();
			} else {
				// Name, phone and address are joined into one areaAdd value, separated by a fixed
				// marker string.
				data.put("areaAdd", _default_name + "ixverio@" + _default_tel + "ixverio@" + _default_address);
				if ((log_top_ziti.getVisibility() == View.VISIBLE)
						&& (show_supermarket.getText().toString().equals("点击左侧，选择超市"))) {
					Toast.makeText(this, "请您选择购物超市", Toast.LENGTH_LONG).show();
				} else if ((zh.getCheckedRadioButtonId() == R.id.ck_zt_zh)
						&& (goods_group_zh.getVisibility() == View.VISIBLE) && (zh_market_time == null)) {
					Toast.makeText(this, "请选择您提取商品的时间", Toast.LENGTH_LONG).show();

				} else {

					data.put("zongAreaId", zh_market_id);
					data.put("jingAreaId", jp_market_id);
					// The displayed total text is sent as allPrice, including its currency sign.
					data.put("allPrice", text_total.getText().toString());
					data.put("useJF", String.valueOf(use_points.getText().toString()));
					data.put("areaId", areaId);
					// Freight goes under the key "freight" here, and under "zfreight" in
					// GiftSubmit.
					if (log_top_ziti.getVisibility() == View.GONE) {
						data.put("freight", "" + freight_test);
					}
					if ((jp_market_time != null) && (jp_market_time.trim().length() > 0)) {
						data.put("jingZiTime", jp_market_time);
					}
					if ((zh_market_time != null) && (zh_market_time.trim().length() > 0)) {
						data.put("zhongZiTime", zh_market_time);
					}
					ParamMap pm = new ParamMap(Constants.ORDERS_SUMMIT, data, new OrdersSubmitHandler());
					new CommAsyncTask("post", mActivity, mHandler) {
						@Override
						protected void onPostExecute(Object result) {
							if (result != null) {
								Intent intent = new Intent(OrdersDetailActivity.this, PaymentActivity.class);
								intent.putExtra("payment", (Serializable) ((List<?>) result).get(0));
								String jiage = text_total.getText().toString().trim();
								intent.putExtra("jiage", jiage);
								startActivity(intent);
							} else {

								Toast.makeText(OrdersDetailActivity.this, "订单提交失败请重试！", Toast.LENGTH_LONG).show();
							}
							super.onPostExecute(result);
						}
					}.setDialogMessage("").execute(pm);
				}
			}
		}
	}

	/***
	 * 时间选择事件监听
	 */
	private MyDateTimePiker.OnSheetItemClickListener onSheetItemClickListener = new MyDateTimePiker.OnSheetItemClickListener() {
		// Reads the target TextView from the sheet's tag. For the date sheet, it builds "day hour"
		// from both wheels, stores it in jp_market_time when the target is jp_foot and otherwise
		// in zh_market_time, and shows it with the order_zt string. For the points sheet, it
		// writes the chosen multiple of 125 and resets the total to the raw allPrice.
		@Override
		public void onOkItemClick(View v) {
			MyDateTimePiker actionSheet = (MyDateTimePiker) v;
			TextView tView = (TextView) actionSheet.getTag();
			String timeString = "";
			switch (actionSheet.getId()) {
			case R.id.action_sheet_date_picker:
				LinearLayout layout = (LinearLayout) actionSheet.getCustomView();
				WheelView day_picker = (WheelView) layout.findViewById(R.id.day_picker);
				WheelView time_picker = (WheelView) layout.findViewById(R.id.time_picker);
				ArrayWheelAdapter<String> day_picker_adapter = (ArrayWheelAdapter<String>) day_picker.getViewAdapter();
				ArrayWheelAdapter<String> time_picker_adapter = (ArrayWheelAdapter<String>) time_picker
						.getViewAdapter();
				// The hour wheel's adapter is the one for the selected day, because the change
				// listener replaced it whenever the day moved.
				timeString = day_picker_adapter.getItemText(day_picker.getCurrentItem()) + " "
						+ time_picker_adapter.getItemText(time_picker.getCurrentItem());
				if (tView.getId() == R.id.jp_foot) {
					jp_market_time = timeString;
				} else {
					zh_market_time = timeString;
				}
				tView.setText(MyUtil.getString(OrdersDetailActivity.this, R.string.order_zt, timeString));
				break;
			case R.id.action_sheet_point_picker:
				WheelView point_picker = (WheelView) actionSheet.getCustomView();
				ArrayWheelAdapter<String> point_picker_adapter = (ArrayWheelAdapter<String>) point_picker
						.getViewAdapter();
				timeString = point_picker_adapter.getItemText(point_picker.getCurrentItem()).toString();
				tView.setText(timeString);
				// Choosing points resets the total text to the unformatted allPrice, without
				// freight or any points deduction.
				text_total.setText("￥" + allPrice);
				break;
			}
		}

		// The other sheet callbacks are required by the interface and do nothing, so cancelling
		// leaves every field unchanged.
		@Override
		public void onItemClick(View v, int position) {
		}

		@Override
		public void onMoreItemClick(View v) {
		}

		@Override
		public void onCancelItemClick(View v) {
		}
	};

	/**
	 * Returns day keys mapped to hour labels between 10:00 and 21:00. The window starts five hours
	 * after start, or now if later, and ends ten hours after end. It advances hour by hour and
	 * jumps overnight. Starting at 13:30 with end two days later, the first slots are 19:00 to
	 * 21:00 that day, then 10:00 to 21:00 on each following day, with the last full day ending at
	 * 21:00.
	 */
	public static LinkedHashMap<String, List<String>> availableTime(Date start, Date end) {
		LinkedHashMap<String, List<String>> result = new LinkedHashMap<String, List<String>>();
		Calendar c_begin = new GregorianCalendar();
		Calendar c_end = new GregorianCalendar();
		Calendar c_curr = new GregorianCalendar();

		c_curr.setTime(new Date(System.currentTimeMillis()));
		c_begin.setTime(start);
		c_begin.add(Calendar.HOUR, 5);
		c_end.setTime(end);
		c_end.add(Calendar.HOUR, 10);
		// A start already in the past is moved up to the current time.
		if (c_curr.after(c_begin)) {
			c_begin = c_curr;
		}
		// When the window begins after 21:xx, the end moves one day later so the lost evening is
		// made up by a further day of slots.
		if (c_begin.getTime().getHours() > 21) {
			c_end.add(Calendar.DAY_OF_YEAR, 1);
		}

		// Each pass advances before testing, so the starting hour itself is never listed. Before
		// 22:00 it adds one hour. From 22:xx on it adds a day minus 14 hours, so 22:30 becomes
		// 08:30 the next day.
		while (c_begin.before(c_end)) {// c_begin < c_end
			if (c_begin.getTime().getHours() < 22) {
				c_begin.add(Calendar.HOUR, 1);
			} else {
				c_begin.add(Calendar.DAY_OF_YEAR, 1);
				c_begin.add(Calendar.HOUR, -14);
			}
			// Only hours 10 to 21 are kept. The hour comes from the deprecated Date.getHours in
			// the default time zone, and minutes are dropped by the "HH:00" label.
			if ((c_begin.getTime().getHours() > 9) && (c_begin.getTime().getHours() < 22)) {
				String key = sdf1.format(c_begin.getTime());
				List<String> hours = result.get(key);
				// A day key is created the first time one of its hours qualifies, so days with no
				// slots never appear in the map.
				if (hours == null) {
					hours = new ArrayList<String>();
				}
				hours.add(sdf2.format(c_begin.getTime()));
				result.put(key, hours);
			}
		}
		return result;
	}
}
