/*
 * Shows the checkout or order-detail screen for cart goods. The user picks logistics delivery or
 * self-pickup, an address, a supermarket, a pickup time and points, and the order is posted before
 * PaymentActivity opens. onCreate reads the cart items, order id, mode type and price from the
 * intent, then checkEditable, loadDelivery and loadDefaultAddressData set up the views and start
 * requests whose onPostExecute callbacks fill them later. In editable mode (type 0) the goods list
 * is built from the cart items; in modes 2 and 3 it comes from the order-detail request. Choosing
 * zh logistics fetches the freight, and choosing pickup in editable mode loads a default
 * supermarket, with pickup slots built by availableTime. Much state lives in fields and in view
 * visibility, and GiftSubmit reads checked buttons, visible panels, label texts and the picked
 * market ids and times to decide what it sends.
 */
package com.ixverio.emine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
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
import com.ixverio.LoginActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.bplan.AddPlan;
import com.ixverio.model.Delivery;
import com.ixverio.model.Delivery.DeliverList;
import com.ixverio.model.LoginUser;
import com.ixverio.model.ShoppCarListItem;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.AddressEditHandler;
import com.ixverio.util.parse.AddressListHandler;
import com.ixverio.util.parse.AddressListHandler.AddressItem;
import com.ixverio.util.parse.AddressListHandler.AddressResult;
import com.ixverio.util.parse.AddressMarketHandler.MarketItem;
import com.ixverio.util.parse.DeliveryHandler;
import com.ixverio.util.parse.GetDefaultMarketHandler;
import com.ixverio.util.parse.GetDefaultMarketHandler.GetMarketResult;
import com.ixverio.util.parse.GetDefaultMarketHandler.MarketAddressItem;
import com.ixverio.util.parse.OrdersDetailHandler;
import com.ixverio.util.parse.OrdersDetailHandler.OrderDetailResult;
import com.ixverio.util.parse.OrdersDetailHandler.OrderGoodsItem;
import com.ixverio.util.parse.OrdersSubmitHandler;
import com.ixverio.util.parse.ResulFreightHandler;
import com.ixverio.util.parse.ResulFreightHandler.ParseFreight;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.drasarel.widget.MyDateTimePiker;
import com.drasarel.widget.wheel.OnWheelChangedListener;
import com.drasarel.widget.wheel.WheelView;
import com.drasarel.widget.wheel.adapters.ArrayWheelAdapter;
import com.google.gson.GsonBuilder;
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
 * Acts as the click listener for most buttons and as the checked-change listener for both radio
 * groups; in editable mode loadOrdersDataBefor later swaps the zh group's listener for its own.
 */
public class OrdersDetailCartActivity extends BaseActivity implements OnClickListener,OnCheckedChangeListener {
	
	private static final String TAG = "OrdersDetailActivity";
	private View goods_group_jp;
	private View goods_group_zh;
	private Button btn_payment;
	private TextView ziti_time;
	private TextView ziti_time_show;
	
	private TextView show_supermarket;
	private TextView default_address;
	private TextView default_name;
	private TextView default_tel;
	
	private LinearLayout other_group;// 购物超市，物流模式
	private LinearLayout ll_kuaidfei;// 快递费用布局
	private LinearLayout log_top_srk;// 物流布局，输入地址
	private LinearLayout log_top_ziti;// 物流布局，自提

	private View default_address_empty;
	private View default_address_non_empty;
	
	private TextView tv_flag;// 标志物流或自提
	private TextView tv_integral;
	private TextView tv_integral1;
	
	private TextView use_points;
	private RadioGroup jp;
	private RadioGroup zh;
	private TextView zh_foot;
	private TextView jp_foot;
	private TextView zonghe_btn;
	private TextView available_points;
	private TextView kaudi_foot;
	private TextView text_total;
	private Button supmarket_jp;
	private Button supmarket_zh;
	
	private RadioButton ck_wl_zh;
	private RadioButton ck_zt_zh;
	
	private ListView list_view_jp;
	private ListView list_view_zh;
	private String boxid;
	// 精品标示号
	public static final int JINGPIN = 0;
	// 综合标示号
	public static final int ZONGHE = 1;
	// 改变地址的标示号
	public static final int CHANGE_ADDRESS = 2;
	/**
	 * Locale.US keeps the decimal separator a dot whatever the device locale, so 69.9 is shown as
	 * "69.90".
	 */
	public DecimalFormat format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Formats the day keys of the availableTime map and so the day wheel; static and shared by all
	 * instances.
	 */
	public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Formats only the hour and appends a literal ":00", so 14:37 becomes "14:00".
	 */
	public static SimpleDateFormat sdf2 = new SimpleDateFormat("HH:00");
	// 精品超市id
	public String jp_market_id = null;
	// 精品超市 自提 时间
	public String jp_market_time = null;
	// 区域id
	public String areaId = null;
	// zonghe
	public String zh_market_id = null;
	// zonghe 自提 时间
	public String zh_market_time = null;
	
	/**
	 * creatPointPicker caps maxPoints at this value, so the wheel never lists more points than
	 * both allow.
	 */
	private int integral = 0;
	// 积分
	private int usejf = 0;
	// 运费
	private int freight = 0;

	/**
	 * Day-only format for the pickup label shown right after a pickup radio button is checked,
	 * before any slot is picked.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Transport cost of the last zh goods item (shop classification 0) in the order-detail
	 * response; shown through R.string.order_wl and added by updateTotal.
	 */
	private int z_wl;
	/**
	 * Transport cost of the last jp goods item (any non-zero shop classification), used the same
	 * way as z_wl.
	 */
	private int j_wl;
	/**
	 * Points ceiling from the order-detail response, lowered to integral in creatPointPicker.
	 */
	private int maxPoints;
	
	
	/**
	 * Freight from the last RESUL_FREIGHT response; also the value resulFreight returns.
	 */
	private double my_freight;
	/**
	 * Goods total passed in under "allPrice" (0 if absent); the base for every total shown on this
	 * screen.
	 */
	private double allPrice;
	/**
	 * Goods sum built while parsing order-detail goods and read by updateTotal.
	 */
	private double total = 0;
	/**
	 * Epoch-millisecond bounds that creatDatePicker hands to availableTime; editable mode sets
	 * them to now and now plus two days, modes 2 and 3 take them from the first goods item.
	 */
	private long startTime = 0;
	private long endTime = 0;

	/**
	 * Screen mode from the "type" extra, matching the titles set in checkEditable: 0 checkout, 1
	 * awaiting receipt, 2 awaiting shipment, 3 completed.
	 */
	private int type = JINGPIN;
	
	/**
	 * Order id for the detail, freight, tracking and order-id submit requests.
	 */
	private String orderid;

	/**
	 * Goods from the order-detail response; the go_plan button does nothing while it is still
	 * null.
	 */
	private List<OrdersDetailHandler.OrderGoodsItem> goodsList;
	private List<ShoppCarListItem> getGiftDetail;//购物车传过来的数据数组

	private DBManager mManager; // 数据管理类，用于连接管理数据库

	DisplayImageOptions options;

	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * True while delivery needs an address: pickup choices clear it, the editable-mode logistics
	 * choice sets it again, and both submit paths read it.
	 */
	private boolean show_address = true;
	
	/**
	 * allPrice plus freight as last computed in resulFreight.
	 */
	private double price = 0;
	
	/**
	 * Freight as an int, sent as zfreight by GiftSubmit or freight by submitOrderToPay when the
	 * pickup panel is hidden.
	 */
	private int freight_test = 0;
	
	// 日历选择时间  的控件
	private MyDateTimePiker.OnSheetItemClickListener onSheetItemClickListener = new MyDateTimePiker.OnSheetItemClickListener() {

		// Runs on confirm for both sheets built in this class; the sheet id picks the branch, and
		// the sheet's tag is the TextView that opened it, set by creatPointPicker or
		// creatDatePicker.
		@Override
		public void onOkItemClick(View source) {
			MyDateTimePiker as = (MyDateTimePiker) source;
			TextView tView = (TextView) as.getTag();
			switch (as.getId()) {
			// 日期时间选择器
			case R.id.action_sheet_date_picker:
				ArrayWheelAdapter<String> day_picker_adapter;
				ArrayWheelAdapter<String> time_picker_adapter;
				String timeString;
				LinearLayout layout = (LinearLayout) as.getCustomView();
				WheelView day_picker = (WheelView) layout.findViewById(R.id.day_picker);
				WheelView time_picker = (WheelView) layout.findViewById(R.id.time_picker);
				day_picker_adapter = (ArrayWheelAdapter<String>) day_picker.getViewAdapter();
				time_picker_adapter = (ArrayWheelAdapter<String>) time_picker.getViewAdapter();
				// Joins the selected day key, a space and the selected hour such as "14:00", the
				// same texts availableTime produced.
				timeString = day_picker_adapter.getItemText(day_picker.getCurrentItem()) + " "
						+ time_picker_adapter.getItemText(time_picker.getCurrentItem());
				// Only jp_foot stores into jp_market_time; zh_foot and ziti_time_show both store
				// into zh_market_time, which GiftSubmit checks for pickup and sends as
				// zhongZiTime.
				if (tView.getId() == R.id.jp_foot) {
					jp_market_time = timeString;
				} else {
					zh_market_time = timeString;
				}
				tView.setText(MyUtil.getString(OrdersDetailCartActivity.this, R.string.order_zt, timeString));
				break;
			// 积分使用选择器
			case R.id.action_sheet_point_picker:
				WheelView point_picker = (WheelView) as.getCustomView();
				ArrayWheelAdapter<String> point_picker_adapter = (ArrayWheelAdapter<String>) point_picker.getViewAdapter();
				String ptString = point_picker_adapter.getItemText(point_picker.getCurrentItem()).toString();
				// The chosen multiple of 125 becomes the use_points text, which GiftSubmit sends
				// as useJF.
				tView.setText(ptString);
				
				 // The total is rewritten as plain allPrice without the format pattern, so 59.9
				 // shows as "￥59.9"; the chosen points are not subtracted here.
				 text_total.setText("￥" + allPrice);
				break;
			}
		}

		@Override
		public void onItemClick(View source, int position) {

		}

		@Override
		public void onMoreItemClick(View sender) {

		}

		@Override
		public void onCancelItemClick(View sender) {

		}
	};

	/**
	 * Binds views and listeners and reads the intent before any loader starts, since the loaders'
	 * callbacks write into these fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_shopping_cart_orders);
		
		// 使用数据库
		mManager = new DBManager(mActivity);
		// Opens the database connection that go_plan passes to AddPlan; onDestroy releases it.
		mManager.getDataBaseConn();
		
		// 初始化ImageLoader
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher) 
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Initialises the shared ImageLoader with its default configuration for this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); 
		
		// 用于选择物流还是自提，控件
		ll_kuaidfei = (LinearLayout) findViewById(R.id.ll_kuaidfei); 
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		TextPaint tp = tv_flag.getPaint(); 
		tp.setFakeBoldText(true); //仿  加粗  效果
		ck_wl_zh = (RadioButton) findViewById(R.id.ck_wl_zh);
		ck_zt_zh = (RadioButton) findViewById(R.id.ck_zt_zh);
		// Both delivery choices start hidden; loadDelivery reveals only the ones the server
		// allows.
		ck_wl_zh.setVisibility(View.GONE);
		ck_zt_zh.setVisibility(View.GONE);
		other_group = (LinearLayout) findViewById(R.id.other_group);
		tv_integral = (TextView) findViewById(R.id.tv_integral); 
		tv_integral1 = (TextView) findViewById(R.id.tv_integral1);
		btn_payment = (Button) findViewById(R.id.btn_payment);
		kaudi_foot = (TextView) findViewById(R.id.kaudi_foot);
		LinearLayout zt_linear = (LinearLayout) findViewById(R.id.js_zt_adress);	
		zt_linear.setVisibility(View.GONE);		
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
		
		//状态栏切换
		log_top_srk = (LinearLayout) findViewById(R.id.log_top_srk); 
		log_top_ziti = (LinearLayout) findViewById(R.id.log_top_ziti); 
		
		show_supermarket = (TextView) findViewById(R.id.show_supermarket);
		
		ziti_time = (TextView) findViewById(R.id.ziti_time);
		
		ziti_time_show = (TextView) findViewById(R.id.ziti_time_show);
		
		zonghe_btn = (TextView) findViewById(R.id.zonghe_btn);
		
		// Opens the supermarket list for the zh group; the chosen market comes back to
		// onActivityResult under request code ZONGHE.
		zonghe_btn.setOnClickListener(new OnClickListener(){


			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrdersDetailCartActivity.this, SupermarketActivity.class);
				intent.putExtra("from", ZONGHE);
				OrdersDetailCartActivity.this.startActivityForResult(intent, ZONGHE);
			}
			
		});
		// The pickup-time wheel writes its result into ziti_time_show and, through the tag check
		// in onOkItemClick, into zh_market_time.
		ziti_time.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				OrdersDetailCartActivity.this.creatDatePicker(ziti_time_show);
			}
			
			
		});

		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.address_picker).setOnClickListener(this);
		findViewById(R.id.btn_payment).setOnClickListener(this);
		findViewById(R.id.go_address_manager).setOnClickListener(this);
		findViewById(R.id.go_plan).setOnClickListener(this);
		findViewById(R.id.btn_delivery_jp).setOnClickListener(this);
		findViewById(R.id.btn_delivery_zh).setOnClickListener(this);
		use_points.setOnClickListener(this);
		jp.setOnCheckedChangeListener(this);
		// Registered before checkEditable so that, in type 0, loadOrdersDataBefor can replace this
		// listener on zh.
		zh.setOnCheckedChangeListener(this);
		jp_foot.setOnClickListener(this);
		zh_foot.setOnClickListener(this);
		supmarket_jp.setOnClickListener(this);
		supmarket_zh.setOnClickListener(this);
		
		supmarket_jp.setVisibility(View.GONE);
				
		// Without an "orderid" extra a fixed id is used; loadOrdersData compares against the same
		// literal and shows an error toast instead of requesting it.
		orderid = this.getIntent().getStringExtra("orderid");
		if (orderid == null) {
			orderid = "18995f1b38c04408bd7006b07cd267a0";
		}
		// A missing extra gives JINGPIN, that is 0, the editable checkout mode.
		type = this.getIntent().getIntExtra("type", JINGPIN);
		
		// Cart items chosen for checkout; loadDelivery, loadOrdersDataBefor and GiftSubmit all
		// read this list, and the log line right after calls size() on it.
		getGiftDetail = (List<ShoppCarListItem>) this.getIntent().getSerializableExtra("orderlist");
		
		System.out.println("进入订单明细=getGiftDetail==="+getGiftDetail.size());
		
		allPrice = this.getIntent().getDoubleExtra("allPrice", 0);
		
		goods_group_jp.setVisibility(View.GONE);
		goods_group_zh.setVisibility(View.GONE);
		
		// checkEditable runs first so that in editable mode the zh listener from
		// loadOrdersDataBefor is in place before loadDelivery's response checks a default delivery
		// button.
		checkEditable();
		loadDelivery();
		loadDefaultAddressData();
	}


	/**
	 * Asks which delivery modes are allowed, based only on the first cart item's goods id. Each
	 * usable type 0 entry reveals the delivery button and each usable type 1 entry reveals
	 * self-pickup. With no item ticked nothing is asked, and the submit reports it.
	 */
	private void loadDelivery() {
		if (getGiftDetail.isEmpty()) return;
		HashMap<String, String> data = new HashMap<String, String>();
		
		data.put("commodityIds", getGiftDetail.get(0).getGoodsID());
		ParamMap pm = new ParamMap(Constants.ORDERS_DELIVERY, data, new DeliveryHandler());
		new CommAsyncTask("post", mActivity, mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				Delivery deliver = (Delivery)result;
				// Without a response only the logistics button is shown and nothing is checked,
				// since selectDefault runs only for status 0.
				if(deliver==null){
					Toast.makeText(getApplicationContext(), "没有网络啦?请检查一下下...", Toast.LENGTH_SHORT).show();
					ck_wl_zh.setVisibility(View.VISIBLE);
				}else{
					//0 正确返回
					if(deliver.getStatus()==0){
						// Entries of other types, or flagged unusable, leave their buttons hidden.
						for (DeliverList item : deliver.getDeliverList()) {
							if(item.getLogisticsType()==0&&item.getUsable()){
								ck_wl_zh.setVisibility(View.VISIBLE);
							}else if(item.getLogisticsType()==1&&item.getUsable()){
								ck_zt_zh.setVisibility(View.VISIBLE);
							}
						}
						// Checking a button fires the zh listener, so in editable mode this
						// default choice already triggers the freight request or the
						// default-market load.
						selectDefault();
					}
					System.out.println(deliver);
				}	
			}

		}.setDialogMessage("").execute(pm);
	}


	/**
	 * Prefers logistics over self-pickup when both are shown; if neither is visible nothing is
	 * checked.
	 */
	protected void selectDefault() {
		if(ck_wl_zh.getVisibility()==View.VISIBLE){
			ck_wl_zh.setChecked(true);
		}else if(ck_zt_zh.getVisibility()==View.VISIBLE){
			ck_zt_zh.setChecked(true);
		}
	}
	
	/**
	 * Posts the order id to RESUL_FREIGHT when a user is logged in; the callback stores the
	 * freight in my_freight and freight_test and shows allPrice plus freight, e.g. 59.9 + 10 gives
	 * "￥69.90". The request is asynchronous, so the value returned is my_freight as it stood
	 * before this request, and the callers here ignore it.
	 */
	private double resulFreight() {
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("orderId",orderid);
			ParamMap pm = new ParamMap(Constants.RESUL_FREIGHT,
					data, new ResulFreightHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						ParseFreight pf = (ResulFreightHandler.ParseFreight) result;
						my_freight= pf.getZfreight();
						freight_test= pf.getZfreight();
						price = allPrice + my_freight;
						text_total.setText("￥" + format.format(price));
						kaudi_foot.setText(String.valueOf(my_freight));
					}else{
						Toast.makeText(OrdersDetailCartActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
		}
		 return my_freight;
	}

	/**
	 * Shows or hides sections by type, sets the title and starts the matching goods load: the cart
	 * list for 0, the order-detail request for 2 and 3, nothing for 1. Modes 2 and 3 lock the
	 * address picker and show the points panel with past-tense labels but hide the pay button.
	 */
	private void checkEditable() {
		findViewById(R.id.go_plan).setVisibility(type == 3 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_delivery_jp).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_delivery_zh).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.other_group).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottomBar).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.points_group).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		jp.setEnabled(type == 0);
		zh.setEnabled(type == 0);
		String title = "结算";
		switch (type) {
		case 0:// 可编辑模式
			title = "结算";
			loadOrdersDataBefor();
			break;
		case 1:// 只读模式
			title = "待收货订单详情";
			break;
		case 2:// 只读和物流模式
			title = "待发货订单详情";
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
				findViewById(R.id.btn_payment).setVisibility(View.GONE);
				break;
		case 3:// 只读模式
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
			findViewById(R.id.btn_payment).setVisibility(View.GONE);
			break;
		}
		((TextView) findViewById(R.id.title_text)).setText(title);
	}

	/**
	 * One handler for every view registered with this; ids not listed are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button: {
			finish();
			break;
		}
		case R.id.supmarket_jp: {
			Intent intent = new Intent(this, SupermarketActivity.class);
			intent.putExtra("from", 1);
			startActivityForResult(intent, JINGPIN);
			break;
		}
		case R.id.supmarket_zh: {
			Intent intent = new Intent(this, SupermarketActivity.class);
			intent.putExtra("from", ZONGHE);
			startActivityForResult(intent, ZONGHE);
			break;
		}
		case R.id.btn_payment:
			// Payment is blocked while delivery needs an address and the "no address" panel is
			// showing. GiftSubmit repeats the check.
			if(show_address && default_address_empty.getVisibility()==View.VISIBLE){
				Toast.makeText(mActivity, "没有填写收货信息哦!", Toast.LENGTH_LONG).show();
			}else{
				GiftSubmit();
			}
			break;
		case R.id.go_plan:
			// goodsList is set only by an order-detail response, so in editable mode this button
			// does nothing.
			if (goodsList != null) {
				for (OrderGoodsItem orderListGoodsItem : goodsList) {
					Map<String, String> cv = new HashMap<String, String>();
					String _id = orderListGoodsItem.getGoodsId();
					String _name = orderListGoodsItem.getCommodityName();
					// Uses the part of attrValue before the first comma as the plan image url.
					String _url = orderListGoodsItem.getAttrValue()
							.split(",")[0];
					cv.put("name", _name);
					cv.put("type", "2");
					cv.put("urlimage", _url);
					cv.put("goodsId", _id);
					// Each goods item is added to the plan through the database opened in onCreate
					// before the confirmation dialog appears.
					AddPlan.addToPlan(cv, this, mManager, false);
				}
				final Dialog dialog = new Dialog(this, R.style.MyDialog);
				View view = LayoutInflater.from(this).inflate(
						R.layout.common_dailog, null);
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(false);
				TextView notice_content = (TextView) view
						.findViewById(R.id.result_url);
				notice_content.setText("计划添加成功,是否跳转到计划？");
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
								// 转到MainTabActivity计划界面
								Intent intent = new Intent(
										OrdersDetailCartActivity.this,
										MainTabActivity.class);
								// Index 1 selects the plan tab in MainTabActivity.
								intent.putExtra("index", 1);
								startActivity(intent);
							}
						});
				dialog.show();
			}
			break;
		case R.id.go_address_manager:
		case R.id.address_picker:
			// Both entries open the address list in picker mode; the choice returns as "address"
			// under CHANGE_ADDRESS.
			Intent intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("address_picker", true);
			startActivityForResult(intent, CHANGE_ADDRESS);
			break;
		// 积分使用，积分控件  use_points
		case R.id.use_points:
			creatPointPicker(use_points);
			break;
		case R.id.jp_foot:
			creatDatePicker(jp_foot);
			break;
		case R.id.btn_delivery_jp:
		case R.id.btn_delivery_zh:
			// Both tracking buttons open the same order-tracking screen for orderid.
			Intent in= new Intent(this,OrdersTrackingActivity.class);
			in.putExtra("orderid", orderid);
			startActivity(in);
			break;
		case R.id.zh_foot:
			this.creatDatePicker(zh_foot);
			break;
		}
	}

	/**
	 * Releases the connection opened in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mManager.releaseConn();
	}

	/**
	 * Applies supermarket and address picks by request code; resultCode is not checked, so any
	 * returned intent is applied. The "market" extra is read before the switch for every request
	 * code, but only the market branches use it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (result != null) {
			MarketItem item = (MarketItem) result.getSerializableExtra("market");
			switch (requestCode) {
			case JINGPIN:
				supmarket_jp.setText(item.getName());
				jp_market_id = item.getId();
				break;
			case CHANGE_ADDRESS:
				AddressItem addressItem = (AddressItem) result.getSerializableExtra("address");
				// The new address fills the panel first and is then posted as the account default.
				updateAddress(addressItem);
				// 请求 接收地址接口
				 defaultAddressData(addressItem);
				 break;
			case ZONGHE:
				show_supermarket.setText(item.getName());
				supmarket_zh.setText(item.getName());
				zh_market_id = item.getId();
				break;
			}
		}
	}
	/**
	 * 请求 接收地址接口
	 * @param addressItem
	 */
		private void defaultAddressData(AddressItem addressItem) {
			// Posts the chosen address id with the user token to ADDRESS_SET_DEFAULT; the response
			// is only read for status and message, so nothing on screen depends on it. Without a
			// logged-in user no request is made.
			LoginUser user = MyUtil.getLoginUser(this);
			if (user != null) {
				// 请求参数
				HashMap<String, String> data = new HashMap<String, String>();
				// 发送参数
				data.put("token", user.getToken());
				data.put("addreId", addressItem.getID());
				// 请求结构
				ParamMap pm = new ParamMap(Constants.ADDRESS_SET_DEFAULT,
						data, new AddressEditHandler());
				//请求设置默认地址接口
				new CommAsyncTask("post", mActivity, mHandler) {
					
					@Override
					protected void onPostExecute(Object result) {
						if (result != null) {
							JSONObject jo = (JSONObject) result;
							try {
								int status = jo.getInt("status");
								if (status == 0) {
									jo.getString("msg");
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
	
	/**
	 * 修改地址
	 * 
	 * @param addressItem
	 */
	private void updateAddress(AddressItem addressItem) {
		// Shows the zh footer as logistics with z_wl, fills name, phone and address, and swaps the
		// empty panel for the filled one.
		zh_foot.setEnabled(false);
		zh_foot.setText(MyUtil.getString(this, R.string.order_wl,
				z_wl));
		default_name.setText(String.valueOf(addressItem.getConsignee()));
		default_tel.setText(String.valueOf(addressItem.getContact()));
		default_address.setText(String.valueOf(addressItem.getAddress()));
		default_address_empty.setVisibility(View.GONE);
		default_address_non_empty.setVisibility(View.VISIBLE);
		zh_foot.setText(MyUtil.getString(this, R.string.order_wl, z_wl));

		// Supermarket labels change only for non-blank names, but the ids below are taken as
		// given, so a blank name keeps the old label while jp_market_id or zh_market_id may become
		// empty or null.
		String boutique = addressItem.getBoutiqueAdd();
		if (boutique != null && boutique.trim().length() > 0) {
			supmarket_jp.setText(boutique);
		}

		jp_market_id = addressItem.getBoutique();
		String stores = addressItem.getStoresAdd();
		if (stores != null && stores.trim().length() > 0) {
			supmarket_zh.setText(stores);
		}

		zh_market_id = addressItem.getStores();
		// areaId is sent with the order by GiftSubmit and submitOrderToPay.
		areaId = addressItem.getAreaId();
	}
	
	/**
	 * Offers points in steps of 125 up to the smaller of integral and maxPoints; with a cap of
	 * 400, 400/125d = 3.2 truncates to 3, plus one gives four entries: 0, 125, 250, 375. A cap of
	 * 0 or less shows a toast instead.
	 */
	private void creatPointPicker(View view) {
		// The lowered cap is stored back in maxPoints, so it stays lowered for later openings.
		maxPoints = Math.min(integral, maxPoints);
		if (maxPoints > 0) {
			String[] items=new String[(int) (maxPoints/125d)+1];
			for (int i = 0; i < items.length; i++) {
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
			as.setTag(view);
			as.setOnSheetItemClickListener(onSheetItemClickListener);
			as.show();
		} else
			Toast.makeText(this, "积分不可用！", Toast.LENGTH_LONG).show();
	}

	// 自提日期选择
	private void creatDatePicker(View view) {
		// 获取控件实例
		MyDateTimePiker as = new MyDateTimePiker(this);
		// The id routes the confirm callback to the date branch of onOkItemClick.
		as.setId(R.id.action_sheet_date_picker);
		// 外部布局
		View child = LayoutInflater.from(this).inflate(
				R.layout.order_detail_datepicker, null);

		WheelView day_picker = (WheelView) child.findViewById(R.id.day_picker);
		final WheelView time_picker = (WheelView) child
				.findViewById(R.id.time_picker);
		
		// Slots from availableTime for the window startTime to endTime, keyed by day in
		// chronological order.
		final LinkedHashMap<String,List<String>> result = availableTime(new Date(startTime),new Date(endTime));
		
		Log.d("bhg", "start time is : " + new Date(startTime));
		Log.d("bhg", "end time is : " + new Date(endTime));
		
		// With no slots the sheet is never shown and no pickup time is stored.
		if(result.size() <= 0)
		{
			Toast.makeText(OrdersDetailCartActivity.this, "自提时间不可用请尝试其他方式！", Toast.LENGTH_LONG).show();
		}else
		{
			
			// Day keys in insertion order; the hour wheel starts on the first day's hours.
			final String[] days = result.keySet().toArray(new String[0]);
			
			ArrayWheelAdapter<String> day_picker_adapter = new ArrayWheelAdapter<String>(this,
					days);
			day_picker_adapter.setTextSize(18);
			day_picker.setViewAdapter(day_picker_adapter);

			ArrayWheelAdapter<String> time_picker_adapter = new ArrayWheelAdapter<String>(this,
					result.get(days[0]).toArray(new String[0]));
			
			time_picker_adapter.setTextSize(18);
			time_picker.setViewAdapter(time_picker_adapter);
			
			// Rebuilds the hour wheel whenever the day changes, so the hour index always belongs
			// to the shown day's list.
			day_picker.addChangingListener(new OnWheelChangedListener()
			{
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue)
				{
					ArrayWheelAdapter<String> time_picker_adapter = new ArrayWheelAdapter<String>(OrdersDetailCartActivity.this,
							result.get(days[newValue]).toArray(new String[0]));
					
					time_picker_adapter.setTextSize(18);
					
					time_picker.setViewAdapter(time_picker_adapter);
				}
			});
			
			as.setView(child);
			as.setTag(view);
			as.setTitle("选择自提时间");
			as.setOnSheetItemClickListener(onSheetItemClickListener);
			as.show();
		}
	}
	
	/**
	 * In editable mode only the jp group reaches here. Pickup choices clear show_address and show
	 * the pickup panel; logistics choices show the freight and address panels.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.ck_wl_jp:
			ll_kuaidfei.setVisibility(View.VISIBLE);
			jp_foot.setEnabled(false);
			jp_foot.setText(MyUtil.getString(this,
					R.string.order_wl, j_wl));
			Log.d("C2", "精品物流");
			log_top_srk.setVisibility(View.VISIBLE); 
			log_top_ziti.setVisibility(View.GONE); 
			break;
		case R.id.ck_zt_jp:
			jp_foot.setEnabled(true);
			jp_foot.setText(MyUtil.getString(this,
					R.string.order_zt,
					dateFormat.format(new Date())));
			Log.d("C2", "精品自提");
			log_top_srk.setVisibility(View.GONE); 
			show_address =false;
			log_top_ziti.setVisibility(View.VISIBLE); 
			supmarket_zh.setVisibility(View.GONE);
			break;
		case R.id.ck_wl_zh:
			ll_kuaidfei.setVisibility(View.VISIBLE);
			zh_foot.setEnabled(true);
			zh_foot.setText(MyUtil.getString(this, R.string.order_wl,
					z_wl));
			log_top_srk.setVisibility(View.VISIBLE); 
			log_top_ziti.setVisibility(View.GONE); 
			// Completed orders (type 3) skip the freight request.
			if(type != 3)
				resulFreight();
			
			break;
		case R.id.ck_zt_zh:
			zh_foot.setEnabled(true);
			zh_foot.setText(MyUtil.getString(this, R.string.order_zt,
					dateFormat.format(new Date())));
			log_top_srk.setVisibility(View.GONE); 
			show_address =false;
			log_top_ziti.setVisibility(View.VISIBLE); 
			supmarket_zh.setVisibility(View.GONE);
			break;
		}
		// Writes plain allPrice at once; a freight response from resulFreight arrives later and
		// replaces it with the freight-inclusive sum.
		text_total.setText("￥"+allPrice);
	}
	
	/**
	 * Left empty, so this screen does nothing with messages delivered here.
	 */
	@Override
	public void handleMessage(Message msg) {
	}	

	/**
	 * Adds each group's transport cost when its logistics button is checked and its goods are
	 * visible, then subtracts one unit per 125 points. For total 100, j_wl 10 and use_points
	 * "250": 100 + 10 − 250/125 = 108, shown as "￥108.00". Each call also adds the same costs to
	 * the freight field.
	 */
	private double updateTotal(){
		double temp = total;
		Log.d("C4", " 743-total = " + total);
		if (jp.getCheckedRadioButtonId() == R.id.ck_wl_jp&& goods_group_jp.getVisibility() == View.VISIBLE) {
			temp += j_wl;
			freight += j_wl;
		}
		if (zh.getCheckedRadioButtonId() == R.id.ck_wl_zh&& goods_group_zh.getVisibility() == View.VISIBLE) {
			temp += z_wl;
			freight += z_wl;
			Log.d("C4", "751-freight = " + freight);
			Log.d("C4", "temp = " + temp);
		}
		if (available_points.getText().length() > 0) {
			// Integer division drops remainders, so 300 points subtract 2, not 2.4; use_points
			// must hold a number or parseInt throws.
			temp -= Integer.parseInt(use_points.getText().toString()) / 125;
			Log.d("C4", "757-temp = " + temp);
		}
		text_total.setText("￥" + format.format(temp));
		Log.d("C4", "760-text_total = " + text_total.getText().toString());
		return temp;
	}
	
	/**
	 * Fetches the user's markets; the first entry's name replaces the prompt text in
	 * show_supermarket, which GiftSubmit checks. Without a logged-in user it opens LoginActivity
	 * instead.
	 */
	private void loadDefaultMarket(){
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			// 请求参数
			HashMap<String, String> data = new HashMap<String, String>();
			// 发送参数
			data.put("token", user.getToken());
			data.put("page", "1");
			ParamMap pm = new ParamMap(Constants.GET_Market, data,
					new GetDefaultMarketHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						GetMarketResult defaultMarket = (GetMarketResult) result;
						List<MarketAddressItem> getlist =defaultMarket.getResult();
						if(getlist!=null && !getlist.isEmpty()){
							MarketAddressItem onemarket = getlist.get(0);
							String market_name = onemarket.getName();
							show_supermarket.setText(market_name);
							// The id comes from the first detail entry, a different list from the
							// one that supplied the name.
							zh_market_id = defaultMarket.
									getAddreItemDetail().get(0).getSttributeValue();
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
	 * Editable-mode setup: replaces the zh listener, seeds zero points, sets a two-day pickup
	 * window and fills the zh list from the cart items.
	 */
	private void loadOrdersDataBefor()
	{
		final LinearLayout ll_kuaidfei = (LinearLayout)findViewById(R.id.ll_kuaidfei);
		ll_kuaidfei.setVisibility(View.VISIBLE);
		log_top_ziti.setVisibility(View.GONE);
		// Logistics sets show_address and, unless type is 3, requests freight; pickup hides the
		// freight row, shows the plain allPrice, loads a default supermarket and clears
		// show_address.
		zh.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == R.id.ck_wl_zh) 
				{
					show_address =true;
					log_top_ziti.setVisibility(View.GONE);
					 if(type !=3)
						 resulFreight();
					ll_kuaidfei.setVisibility(View.VISIBLE);
					log_top_srk.setVisibility(View.VISIBLE);
					log_top_ziti.setVisibility(View.GONE);
				}else if (checkedId == R.id.ck_zt_zh) 
				{
					log_top_ziti.setVisibility(View.VISIBLE);
					ll_kuaidfei.setVisibility(View.GONE);
					log_top_srk.setVisibility(View.GONE);
					log_top_ziti.setVisibility(View.VISIBLE);
					text_total.setText("￥"+format.format(allPrice));
					loadDefaultMarket();
					show_address=false;
				}
			}
		});
	
		btn_payment.setText("去付款");
		available_points.setText("0");
		use_points.setText("0");
		
		// The pickup window runs from now to now plus two days; availableTime then moves the start
		// 5 hours later and the end 10 hours later.
		startTime = System.currentTimeMillis();
		
		Calendar get_currend = new GregorianCalendar(); 
		get_currend.setTime(new Date(System.currentTimeMillis())); 
		get_currend.add(Calendar.DAY_OF_YEAR, 2);
		
		endTime = get_currend.getTimeInMillis();
		
		// Copies only attribute, name, price and number; goods ids stay on getGiftDetail, which is
		// what GiftSubmit sends.
		List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
		for (int j = 0; j < getGiftDetail.size(); j++) {
			OrdersDetailHandler.OrderGoodsItem orderitem = new OrderGoodsItem();

			ShoppCarListItem getgiftone = getGiftDetail.get(j);

			orderitem.setAttrValue(getgiftone.getAttrValue());

			orderitem.setCommodityName(getgiftone.getCommodityName());
			orderitem.setSellPrice(getgiftone.getSellPrice());

			orderitem.setNumber(getgiftone.getNumber());

			list_zh.add(orderitem);

		}
		// All cart goods go into the zh list; the jp group stays hidden.
		OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(this, list_zh,mHandler);
		
		list_view_zh.setAdapter(adapter_zh);
		
		log_top_ziti.setVisibility(View.GONE);
		ll_kuaidfei.setVisibility(View.VISIBLE);
		log_top_srk.setVisibility(View.VISIBLE);
		log_top_ziti.setVisibility(View.GONE);
		
		
		goods_group_zh.setVisibility(View.VISIBLE);
		text_total.setText("￥" + format.format(allPrice));
	}
	
	/**
	 * Same request and parsing as loadOrdersData, after first hiding the zh supermarket button.
	 */
	private void loadOrdersDataMiddle()
	{
		supmarket_zh.setVisibility(View.GONE);
		// 参数
		HashMap<String, String> data = new HashMap<String, String>();
		if (orderid.equals("18995f1b38c04408bd7006b07cd267a0")) {
			Toast.makeText(getApplicationContext(), "订单号错误", Toast.LENGTH_SHORT)
					.show();
		} else {
			data.put("orderId", orderid);
			data.put("page", "1");
			ParamMap pm = new ParamMap(Constants.ORDERS_DETAIL, data,
					new OrdersDetailHandler());
			new CommAsyncTask(Constants.getRequestMode(), this,
					mHandler) {

				@Override
				protected void onPostExecute(Object result) {
					// 这里返回的数据 直接用
					OrdersDetailHandler.OrderDetailResult data = (OrderDetailResult) result;
					Log.i("TAG", "返回数据解析=" + result);
					if (data != null) {
						maxPoints = data.getMaxPoints();
						usejf = data.getUsejf();
						available_points.setText(String
								.valueOf(usejf));
						use_points.setText(String
								.valueOf(usejf/ 500
										* 4));

						use_points.setTextColor(getResources().getColor(R.color.jifgen_color));
						
						// 订单列表数据
						goodsList = data.getGoodsList();
						// 精品
						List<OrdersDetailHandler.OrderGoodsItem> list_jp = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						// 综合
						List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						for (int i = 0; i < goodsList.size(); i++) {
							Log.i("bhg", "解析展示="+goodsList.get(i).toString());
							
							startTime = goodsList.get(0).getBeginTime();
							
							endTime = goodsList.get(0).getEndTime();
							
							String logisticPattern=goodsList.get(i).getLogisticPattern();
							
							use_points.setBackgroundDrawable(null);
							
							String LogisticsType=goodsList.get(i).getLogisticsType();
							if(!LogisticsType.equals("")){
							if(LogisticsType.equals("0")){
								findViewById(R.id.address_picker).setClickable(false);
								tv_flag.setText("物流");
								tv_flag.setVisibility(View.VISIBLE);
								ck_wl_zh.setVisibility(View.GONE);
								ck_zt_zh.setVisibility(View.GONE);
								zh_foot.setVisibility(View.VISIBLE);
							}else if(LogisticsType.equals("1")){
								findViewById(R.id.address_picker).setClickable(false);
								tv_flag.setText("自提");
								tv_flag.setVisibility(View.VISIBLE);
								ck_wl_zh.setVisibility(View.GONE);
								ck_zt_zh.setVisibility(View.GONE);
								zh_foot.setVisibility(View.VISIBLE);
							}
							}
							
							
							if(!logisticPattern.equals("")){
								if(logisticPattern.equals("0")){
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								}else if(logisticPattern.equals("1")){
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								}
							}
							if (8 == goodsList.get(i).getBuyType()) // 积分商城产品
							{
								total = goodsList.get(i).getAmountPayable();
							} else {
								total += goodsList.get(i).getSellPrice()
										* goodsList.get(i).getNumber();
							}
							if (goodsList.get(i).getShopClassification() == 0)
							{
								list_zh.add(goodsList.get(i));
								z_wl = goodsList.get(i).getTransportation();
							} else {
								list_jp.add(goodsList.get(i));
								j_wl = goodsList.get(i).getTransportation();
							}
						}
						
						goods_group_jp.setVisibility((list_jp.size() > 0) ? View.VISIBLE
								: View.GONE);
						OrderDetailGoodsListAdapter adapter_jp = new OrderDetailGoodsListAdapter(
								OrdersDetailCartActivity.this, list_jp,mHandler);
						list_view_jp.setAdapter(adapter_jp);

						goods_group_zh.setVisibility((list_zh.size() > 0) ? View.VISIBLE
								: View.GONE);
						OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(
								OrdersDetailCartActivity.this, list_zh,mHandler);
						list_view_zh.setAdapter(adapter_zh);
						if (type == 3) {
							text_total.setText("￥" + allPrice);
						}
					}
				}

			}.setDialogMessage("").execute(pm);
		}
		
		
		
	}
	// 获取数据
	private void loadOrdersData() {
		// 参数
		HashMap<String, String> data = new HashMap<String, String>();
		// Refuses the fixed id onCreate uses when no order id was passed; any other id is posted
		// to ORDERS_DETAIL for page 1.
		if (orderid.equals("18995f1b38c04408bd7006b07cd267a0")) {
			Toast.makeText(getApplicationContext(), "订单号错误", Toast.LENGTH_SHORT)
					.show();
		} else {
			data.put("orderId", orderid);
			data.put("page", "1");
			ParamMap pm = new ParamMap(Constants.ORDERS_DETAIL, data,
					new OrdersDetailHandler());
			new CommAsyncTask(Constants.getRequestMode(), this,
					mHandler) {

				@Override
				protected void onPostExecute(Object result) {
					// 这里返回的数据 直接用
					OrdersDetailHandler.OrderDetailResult data = (OrderDetailResult) result;
					Log.i("TAG", "返回数据解析=" + result);
					// A null result leaves the screen as checkEditable set it.
					if (data != null) {
						maxPoints = data.getMaxPoints();
						usejf = data.getUsejf();
						available_points.setText(String
								.valueOf(usejf));
						// Shows usejf/500*4 with integer division, so 1250 points give 2 * 4 = 8
						// and anything under 500 gives 0.
						use_points.setText(String
								.valueOf(usejf/ 500
										* 4));

						use_points.setTextColor(getResources().getColor(R.color.jifgen_color));
						
						// 订单列表数据
						goodsList = data.getGoodsList();
						// 精品
						List<OrdersDetailHandler.OrderGoodsItem> list_jp = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						// 综合
						List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
						for (int i = 0; i < goodsList.size(); i++) {
							Log.i("bhg", "解析展示="+goodsList.get(i).toString());
							
							// The pickup window always comes from the first goods item, whatever
							// the loop index.
							startTime = goodsList.get(0).getBeginTime();
							
							endTime = goodsList.get(0).getEndTime();
							
							String logisticPattern=goodsList.get(i).getLogisticPattern();
							
							use_points.setBackgroundDrawable(null);
							
							String LogisticsType=goodsList.get(i).getLogisticsType();
							// LogisticsType "0" labels the order as logistics and "1" as pickup;
							// empty or other values leave the label alone.
							if(!LogisticsType.equals("")){
							if(LogisticsType.equals("0")){
								findViewById(R.id.address_picker).setClickable(false);
								tv_flag.setText("物流");
								tv_flag.setVisibility(View.VISIBLE);
								ck_wl_zh.setVisibility(View.GONE);
								ck_zt_zh.setVisibility(View.GONE);
								zh_foot.setVisibility(View.VISIBLE);
							}else if(LogisticsType.equals("1")){
								findViewById(R.id.address_picker).setClickable(false);
								tv_flag.setText("自提");
								tv_flag.setVisibility(View.VISIBLE);
								ck_wl_zh.setVisibility(View.GONE);
								ck_zt_zh.setVisibility(View.GONE);
								zh_foot.setVisibility(View.VISIBLE);
							}
							}
							
							
							// logisticPattern maps 0 and 1 the opposite way to LogisticsType, and
							// since it is checked second its label wins when both hold 0 or 1.
							if(!logisticPattern.equals("")){
								if(logisticPattern.equals("0")){
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("自提");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								}else if(logisticPattern.equals("1")){
									findViewById(R.id.address_picker).setClickable(false);
									tv_flag.setText("物流");
									tv_flag.setVisibility(View.VISIBLE);
									ck_wl_zh.setVisibility(View.GONE);
									ck_zt_zh.setVisibility(View.GONE);
									zh_foot.setVisibility(View.VISIBLE);
								}
							}
							// Buy type 8 replaces the running total with the amount payable
							// instead of adding; items (type 8, payable 300) then (price 20,
							// quantity 2) give 340, while the reverse order gives 300.
							if (8 == goodsList.get(i).getBuyType()) // 积分商城产品
							{
								total = goodsList.get(i).getAmountPayable();
							} else {
								total += goodsList.get(i).getSellPrice()
										* goodsList.get(i).getNumber();
							}
							// Classification 0 goes to the zh list and anything else to jp; the
							// transport cost kept is that of the last item in each group.
							if (goodsList.get(i).getShopClassification() == 0)
							{
								list_zh.add(goodsList.get(i));
								z_wl = goodsList.get(i).getTransportation();
							} else {
								list_jp.add(goodsList.get(i));
								j_wl = goodsList.get(i).getTransportation();
							}
						}
						
						goods_group_jp.setVisibility((list_jp.size() > 0) ? View.VISIBLE
								: View.GONE);
						OrderDetailGoodsListAdapter adapter_jp = new OrderDetailGoodsListAdapter(
								OrdersDetailCartActivity.this, list_jp,mHandler);
						list_view_jp.setAdapter(adapter_jp);

						goods_group_zh.setVisibility((list_zh.size() > 0) ? View.VISIBLE
								: View.GONE);
						OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(
								OrdersDetailCartActivity.this, list_zh,mHandler);
						list_view_zh.setAdapter(adapter_zh);
						// Only completed orders reset the total text to allPrice here.
						if (type == 3) {
							text_total.setText("￥" + allPrice);
						}
					}
				}

			}.setDialogMessage("").execute(pm);
		}
	}

	// 加载默认地址
	private void loadDefaultAddressData() {
		// Posts the token for page 1 of ADDRESS_LIST; without a logged-in user nothing is
		// requested and the address panels stay unchanged.
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			// 请求参数
			HashMap<String, String> data = new HashMap<String, String>();
			// 发送参数
			data.put("token", user.getToken().toString());
			data.put("page", "1");
			// 请求结构
			ParamMap pm = new ParamMap(Constants.ADDRESS_LIST, data,
					new AddressListHandler());
			
			//请求获取地址列表接口
			new CommAsyncTask("post", mActivity, mHandler) {
				
				@Override
				protected void onPostExecute(Object result) {
					// A null result changes neither panel.
					if (result != null) {
						AddressResult address =(AddressResult) result;
						List<AddressItem> list =address.getResult();
						boolean hasDefault = false;
						if (list!=null) {
							for (AddressItem addressItem : list) {
								// Every entry flagged as default is applied, so with several the
								// last one wins. The filled-in address panel is shown only when an
								// entry was flagged.
								if(addressItem.getIsDefault()==1){
									updateAddress(addressItem);
									hasDefault = true;
								}
							}
						}
						if (hasDefault) {
							default_address_empty.setVisibility(View.GONE);
							default_address_non_empty.setVisibility(View.VISIBLE);
						}else {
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
		 * Checks the pickup supermarket, pickup time and address in that order, stopping at the
		 * first failure with a toast, then posts the cart to ORDERS_SUMMIT_CART and opens
		 * PaymentActivity with the first result item. Without a logged-in user it returns
		 * silently.
		 */
		private void GiftSubmit() {
			LoginUser user = MyUtil.getLoginUser(this);
			if (user == null) {
				return;
			} else {
				HashMap<String, String> data = new HashMap<String, String>();
				Map<String,String> result = new HashMap<String, String>();
				for (ShoppCarListItem item : getGiftDetail) {
					// Keys are goods ids, so two lines for the same goods collapse and the later
					// quantity wins; goods a×2 and b×1 become {"a":"2","b":"1"}.
					result.put(item.getGoodsID(), String.valueOf(item.getNumber()));
				}
				data.put("ids", new GsonBuilder().create().toJson(result));

			// The supermarket check relies on the label still holding its exact prompt text.
			if(log_top_ziti.getVisibility() == View.VISIBLE &&
					show_supermarket.getText().toString().equals("点击左侧，选择超市"))
			{
				Toast.makeText(OrdersDetailCartActivity.this,"请您选择购物超市",Toast.LENGTH_LONG).show();
				return ;
			}else if(zh.getCheckedRadioButtonId() == R.id.ck_zt_zh && goods_group_zh.getVisibility() == View.VISIBLE &&
					zh_market_time == null)
			{
				Toast.makeText(OrdersDetailCartActivity.this,"请选择您提取商品的时间",Toast.LENGTH_LONG).show();
				return ;
			}
			if (show_address&&default_address_empty.getVisibility()==View.VISIBLE) {
				Toast.makeText(OrdersDetailCartActivity.this,"请选择收货地址",Toast.LENGTH_LONG).show();
				return ;
			}
			
			// Market ids and areaId may be null when nothing was picked; HashMap accepts null
			// values.
			data.put("zongAreaId", zh_market_id);
			data.put("jingAreaId", jp_market_id);
			String _default_name = default_name.getText().toString().trim();
			String _default_tel = default_tel.getText().toString().trim();
			String _default_address = default_address.getText().toString().trim();
			// useJF is the use_points text as shown, which is "0" in editable mode until points
			// are chosen.
			data.put("useJF", String.valueOf(use_points.getText().toString() )); // 积分
			data.put("areaId", areaId);
			// Name, phone and address are joined with the "ixverio@" separator. None of the three
			// values may contain it.
			data.put(
					"areaAdd",
					_default_name + "ixverio@" + _default_tel + "ixverio@"
							+ _default_address);
			// 只有物流订单需要到运费
			if (log_top_ziti.getVisibility() == View.GONE) {
				// Freight is the int from the last freight response, or 0 if none has arrived.
				data.put("zfreight", freight_test + "");
			}

			// Pickup times are sent only when non-blank.
			if (jp_market_time != null
					&& jp_market_time.trim().length() > 0) {
				data.put("jingZiTime", jp_market_time);
			}
			if (zh_market_time != null
					&& zh_market_time.trim().length() > 0) {
				data.put("zhongZiTime", zh_market_time);
			}

			ParamMap pm = new ParamMap(
					Constants.ORDERS_SUMMIT_CART, data,
					new OrdersSubmitHandler());
			new CommAsyncTask("post", mActivity, mHandler) {

				@Override
				protected void onPostExecute(Object result) {
					List<OrdersSubmitHandler.PaymengItem> list_result = (List<OrdersSubmitHandler.PaymengItem>) result;
					// A null or empty response shows an error toast and stops.
					if (list_result == null || list_result.isEmpty()) {
						Toast.makeText(OrdersDetailCartActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
						super.onPostExecute(result);
						return;
					}
					// A single result item carrying exactly this integral value is treated as a
					// message: its text is shown instead of opening payment.
					if(list_result.size() == 1 && list_result.get(0).getIntegral() == 1.123321123)
					{
						Toast.makeText(getApplicationContext(),
								list_result.get(0).getMsg(), 1000).show();
					}else
					{
						// PaymentActivity receives the first result item, the shown total text
						// including its currency sign, and the first cart item's name.
						Intent intent = new Intent(OrdersDetailCartActivity.this,
								PaymentActivity.class);
						intent.putExtra("payment", (Serializable) ((List<OrdersSubmitHandler.PaymengItem>) result)
								.get(0));
						String jiage = text_total.getText().toString().trim();
						intent.putExtra("jiage", jiage);

						intent.putExtra("productName", getGiftDetail.get(0).getCommodityName());

						startActivity(intent);
					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
			}
		}
		
		/**
		 * Order-id variant of GiftSubmit: posts to ORDERS_SUMMIT and opens PaymentActivity the
		 * same way, without the product name.
		 */
		private void submitOrderToPay() {
			LoginUser user = MyUtil.getLoginUser(this);
			if (user == null) {
				return;
			} else {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("orderId", orderid);
				String _default_name = default_name.getText().toString().trim();
				String _default_tel = default_tel.getText().toString().trim();
				String _default_address = default_address.getText().toString().trim();
				
				// Here the address is checked by whether the panel texts are non-empty, not by
				// which panel is visible.
				if(show_address &&( _default_name.length()<=0 || _default_tel.length()<=0 || _default_address.length()<=0))
				{
					Toast.makeText(OrdersDetailCartActivity.this, "请选择收货地址", Toast.LENGTH_LONG).show();
					return ;
				}
				data.put(
						"areaAdd",
						_default_name + "ixverio@" + _default_tel + "ixverio@"
								+ _default_address);
				
				if(log_top_ziti.getVisibility() == View.VISIBLE &&
						show_supermarket.getText().toString().equals("点击左侧，选择超市"))
				{
					Toast.makeText(OrdersDetailCartActivity.this,"请您选择购物超市",Toast.LENGTH_LONG).show();
					return ;
				}else if(zh.getCheckedRadioButtonId() == R.id.ck_zt_zh && goods_group_zh.getVisibility() == View.VISIBLE &&
						zh_market_time == null)
				{
					Toast.makeText(OrdersDetailCartActivity.this,"请选择您提取商品的时间",Toast.LENGTH_LONG).show();
					return ;
				}
				
				data.put("zongAreaId", zh_market_id);
				data.put("jingAreaId", jp_market_id);
								
				// allPrice is the shown total text, currency sign included.
				data.put("allPrice",text_total.getText().toString());
				data.put("useJF", String.valueOf(use_points.getText().toString() )); // 积分
				data.put("areaId", areaId);
				// Freight goes under "freight" here, not "zfreight".
				if (log_top_ziti.getVisibility() == View.GONE) {
					data.put("freight", freight_test + "");
				}
				
				if (jp_market_time != null
						&& jp_market_time.trim().length() > 0) {
					data.put("jingZiTime", jp_market_time);
				}
				if (zh_market_time != null
						&& zh_market_time.trim().length() > 0) {
					data.put("zhongZiTime", zh_market_time);
				}

				ParamMap pm = new ParamMap(
						Constants.ORDERS_SUMMIT, data,
						new OrdersSubmitHandler());
				new CommAsyncTask("post", mActivity, mHandler) {

					@Override
					protected void onPostExecute(Object result) {
						
						List<OrdersSubmitHandler.PaymengItem> list_result = (List<OrdersSubmitHandler.PaymengItem>) result;
						// Same split between message and payment as in GiftSubmit.
						if(list_result.size() == 1 && list_result.get(0).getIntegral() == 1.123321123)
						{
							Toast.makeText(getApplicationContext(),
									list_result.get(0).getMsg(), 1000).show();
						}else
						{
							Intent intent = new Intent(OrdersDetailCartActivity.this,
									PaymentActivity.class);
							intent.putExtra("payment", (Serializable) ((List<OrdersSubmitHandler.PaymengItem>) result)
									.get(0));
							String jiage = text_total.getText().toString().trim();
							intent.putExtra("jiage", jiage);
							startActivity(intent);
						}
						super.onPostExecute(result);
					}
				}.setDialogMessage("").execute(pm);
			}
		}

	//返回一个可用时间列表,外层key为可用日期,里层为可用时间 	
	public static LinkedHashMap<String,List<String>> availableTime(Date start,Date end )
	{
		// Builds hourly pickup slots from 10:00 to 21:00 each day. The window starts 5 hours after
		// start, or at now if that is later, and ends 10 hours after end. For start at 08:30 today
		// and end two days later at 08:30, slots run 14:00–21:00 today, 10:00–21:00 tomorrow and
		// 10:00–18:00 on the third day.
		LinkedHashMap<String,List<String>> result = new LinkedHashMap<String,List<String>>();
		
		Calendar c_begin = new GregorianCalendar();
		Calendar c_end = new GregorianCalendar();
		Calendar c_curr = new GregorianCalendar();
		
		c_curr.setTime(new Date(System.currentTimeMillis()));
		c_begin.setTime(start);
		
		//开始时间延后5小时
		c_begin.add(Calendar.HOUR, 5);
		
		// The end moves 10 hours later, and one more day when the start hour is after 21, so a
		// late start can still reach next-day slots.
		c_end.setTime(end);
		//结束时间延后10小时
		c_end.add(Calendar.HOUR, 10);
		//开始日期小于当前日期 则 开始日期为当前日期
		if(c_curr.after(c_begin)) c_begin = c_curr;
		//当天最后提取时间 为 21点 
		if(c_begin.getTime().getHours() > 21)
			c_end.add(Calendar.DAY_OF_YEAR, 1);
		
		// Each pass advances begin before recording it, so the start hour itself is never a slot
		// and the last slot may equal end.
		while(c_begin.before(c_end))
		{
			// Before 22:00 begin steps one hour; from 22:00 on, adding a day and subtracting 14
			// hours lands on 08:xx the next day (09:xx from 23:xx), hours the filter below skips.
			if(c_begin.getTime().getHours() < 22)
			{
				c_begin.add(Calendar.HOUR, 1);
			}else
			{
				c_begin.add(Calendar.DAY_OF_YEAR, 1);
				c_begin.add(Calendar.HOUR, -14);
			}
			
			//当前时间要在 10-21 之间
			if(c_begin.getTime().getHours() <= 9 ||
					c_begin.getTime().getHours() >= 22)	continue;	
			
			
			// Slots are grouped by sdf1 day, and labels drop minutes, so 14:30 is listed as
			// "14:00".
			String key = sdf1.format(c_begin.getTime());
			List<String> hours = result.get(key);
			if(hours == null)
			{
				hours = new ArrayList<String>();
			}
			
			hours.add(sdf2.format(c_begin.getTime()));
			
			// The LinkedHashMap keeps days in the order first seen, which is chronological because
			// begin only moves forward.
			result.put(key, hours);
		}
		return result;
	}
	
}
