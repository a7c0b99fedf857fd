/*
 * Runs the screen where a gift order is settled and paid, and also shows it read-only as a placed
 * order in several states. onCreate reads the intent extras, and checkEditable then chooses the
 * mode from type and starts loading. The default address, default market and delivery options are
 * requested asynchronously at the same time, and their CommAsyncTask callbacks may finish in any
 * order. Those callbacks, the radio listeners and the pickers all write one shared set of fields
 * and views: market ids, pickup times, freight, totals, show_address and which of the pickup and
 * logistics panels is visible. GiftSubmit and submitOrderToPay read that same state back to build
 * their requests. availableTime turns a start and end time into the hourly pickup slots that the
 * date picker offers.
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
import com.ixverio.model.LoginUser;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.AddressEditHandler;
import com.ixverio.util.parse.AddressListHandler;
import com.ixverio.util.parse.AddressMarketHandler;
import com.ixverio.util.parse.DeliveryHandler;
import com.ixverio.util.parse.GetDefaultMarketHandler;
import com.ixverio.util.parse.GiftDetailHandler;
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
 * 礼品订单结算与详情
 */
public class OrdersDetailGiftActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener{

    private static final String TAG = "OrdersDetailActivity";

    /**
     * Shared by availableTime. sdf1 groups slots by day, and sdf2 keeps only the hour, so a slot
     * at 14:37 is labelled "14:00".
     */
    public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat sdf2 = new SimpleDateFormat("HH:00");
    /**
     * Locale.US symbols keep '.' as the decimal mark whatever the device locale is, and the
     * pattern always shows two decimals: 12.5 gives "12.50" and 0 gives "0.00".
     */
    public DecimalFormat format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    private LinearLayout log_top_ziti, log_top_srk;
    private RadioGroup jp, zh;
    private TextView text_total, zh_foot, default_address, jp_foot, ziti_time, show_supermarket, use_points, available_points, ziti_time_show,tv_integral;
    private TextView tv_integral1;
    private RadioButton ck_wl_zh, ck_zt_zh;

    private View default_address_empty, default_address_non_empty, goods_group_jp, goods_group_zh;
    private Button supmarket_jp, supmarket_zh, btn_payment;
    private TextView default_name,default_tel;
    private TextView zonghe_btn;

    /**
     * Opened in onCreate and released in onDestroy. It is passed to AddPlan.addToPlan when the
     * order's goods are added to a plan.
     */
    private DBManager mManager;
    /**
     * Read from the "allPrice" extra in onCreate, with 0 when the extra is absent. Every total
     * this screen shows starts from this value.
     */
    private double allPrice;// 所有商品的总价格
    /**
     * Taken from the "lib" extra and sent as "lid" by GiftSubmit.
     */
    private String boxid;
    // 精品、综合、地址三个请求码
    public static final int JINGPIN = 0, ZONGHE = 1, CHANGE_ADDRESS = 2;
    /**
     * jp_market_id is set by a JINGPIN result or by an address's boutique market. zh_market_id is
     * set by a ZONGHE result, an address's stores market, or the first default market returned by
     * the server.
     */
    public String jp_market_id = null;
    public String zh_market_id = null;
    /**
     * Set only by the date picker, as the day followed by a space and the hour label. It stays
     * null until a time is picked, and GiftSubmit uses that null to block a pickup order that has
     * no time.
     */
    public String jp_market_time = null;
    public String zh_market_time = null;
    /**
     * Replaced every time updateAddress runs, even with a null value. It is sent as "areaId" by
     * both submit methods.
     */
    public String areaId = null;
    /**
     * Filled only by the order-detail loaders. Until one of them has answered, the go_plan button
     * does nothing.
     */
    private List<OrdersDetailHandler.OrderGoodsItem> goodsList;// 订单内部所有商品
    /**
     * Comes from the "orderlist" extra. loadDelivery, loadOrdersDataBefor and GiftSubmit all read
     * its goods list, so the extra must be present and its first list must hold at least one item.
     */
    private GiftDetailHandler.GiftDetail getGiftDetail;
    /**
     * Caps maxPoints in creatPointPicker. It starts at 0.
     */
    private int integral = 0;
    /**
     * Set from the order-detail response, then lowered to min(integral, maxPoints) each time the
     * point picker opens. The lowered value is kept.
     */
    private int maxPoints;
    private int usejf = 0;
    /**
     * Transportation charges for the combined (z_wl) and boutique (j_wl) groups. Each holds the
     * charge of the last loaded item in its group, and is 0 before any order data arrives.
     */
    private int z_wl;
    private int j_wl;
    /**
     * Freight from the latest resulFreight response. It is 0 until one arrives, and it is added to
     * the total shown while logistics is selected.
     */
    private double my_freight;
    /**
     * Only ever added to, in updateTotal, so it grows by the charge on every call where logistics
     * is checked.
     */
    private int freight = 0;
    LinearLayout ll_kuaidfei = null;
    private TextView tv_flag = null;
    private LinearLayout other_group=null;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Starting point for updateTotal. It is set to allPrice in settle mode, and the order-detail
     * loaders add item prices onto it.
     */
    private double total = 0d;
    /**
     * Millisecond bounds passed to availableTime, and 0 until loadOrdersDataBefor or an order load
     * sets them. If both are 0, the window ends ten hours after the epoch, before now, so no slots
     * are found and the picker shows its toast.
     */
    private long startTime = 0l, endTime = 0l;
    /**
     * Screen mode from the "type" extra: 0 settles a new gift order, while 1, 2 and 3 show an
     * existing order read-only, as checkEditable sets up.
     */
    private int type = 0;
    /**
     * Falls back to a fixed id when the extra is missing. Both order-detail loaders refuse that
     * fixed id with a toast.
     */
    private String orderid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_shopping_cart_orders);

        // The connection stays open for the Activity's lifetime and is closed in onDestroy.
        mManager = new DBManager(mActivity);
        mManager.getDataBaseConn();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300))
                .build();
        // 初始化ImageLoader
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        ll_kuaidfei = (LinearLayout) findViewById(R.id.ll_kuaidfei);
        tv_flag = (TextView)findViewById(R.id.tv_flag);
        tv_flag.getPaint().setFakeBoldText(true);//字体加粗
        ck_wl_zh = (RadioButton) findViewById(R.id.ck_wl_zh);
        ck_zt_zh = (RadioButton) findViewById(R.id.ck_zt_zh);
        // Both delivery radio buttons start hidden. loadDelivery's response makes usable ones
        // visible, while checkEditable and the order loaders may hide them again.
        ck_wl_zh.setVisibility(View.GONE);
        ck_zt_zh.setVisibility(View.GONE);
        other_group = (LinearLayout) findViewById(R.id.other_group);
        tv_integral = (TextView)findViewById(R.id.tv_integral);
        tv_integral1 = (TextView)findViewById(R.id.tv_integral1);
        btn_payment = (Button) findViewById(R.id.btn_payment);
        kaudi_foot = (TextView) findViewById(R.id.kaudi_foot);
        // The pickup-address block and the select-all checkbox of the shared cart layout are not
        // used on this screen.
        LinearLayout  zt_linear= (LinearLayout) findViewById(R.id.js_zt_adress);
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
        View ch = findViewById(R.id.choose_all_cb);
        ch.setVisibility(View.GONE);
        log_top_srk = (LinearLayout) findViewById(R.id.log_top_srk);
        log_top_ziti = (LinearLayout) findViewById(R.id.log_top_ziti);
        show_supermarket = (TextView) findViewById(R.id.show_supermarket);
        ziti_time = (TextView) findViewById(R.id.ziti_time);
        ziti_time_show = (TextView) findViewById(R.id.ziti_time_show);
        zonghe_btn = (TextView) findViewById(R.id.zonghe_btn);
        // Uses request code 1, which equals ZONGHE, the same code as supmarket_zh. The chosen
        // market therefore updates the combined market name and id.
        zonghe_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrdersDetailGiftActivity.this, SupermarketActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1);
            }
        });
        // The picker's target is ziti_time_show, so in onSheetItemClickListener the chosen time
        // goes to zh_market_time, because only jp_foot targets jp_market_time.
        ziti_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatDatePicker(ziti_time_show);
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
        // For type 0, checkEditable later replaces zh's listener inside loadOrdersDataBefor.
        // Registering this one after checkEditable would undo that replacement.
        jp.setOnCheckedChangeListener(this);
        zh.setOnCheckedChangeListener(this);
        jp_foot.setOnClickListener(this);
        zh_foot.setOnClickListener(this);
        supmarket_jp.setOnClickListener(this);
        supmarket_zh.setOnClickListener(this);
        supmarket_jp.setVisibility (View.GONE);// 隐藏精品超市选择
        // A missing order id falls back to a fixed value, which loadOrdersData and
        // loadOrdersDataMiddle refuse.
        orderid = getIntent().getStringExtra("orderid");
        if (orderid == null) {
            orderid = "18995f1b38c04408bd7006b07cd267a0";
        }
        type = getIntent().getIntExtra("type", 0);
		getGiftDetail = (GiftDetailHandler.GiftDetail) getIntent().getSerializableExtra("orderlist");
        allPrice = getIntent().getDoubleExtra("allPrice", 0);
		boxid = getIntent().getStringExtra("lib");
        // Must run after the extras are read, because type 0 builds its goods list from
        // getGiftDetail and sets total from allPrice.
        checkEditable();
        // The three requests start one after another, but their callbacks may arrive in any order
        // and each one changes views and fields on its own.
        loadDefaultAddressData();
		loadDefaultMarket();
		loadDelivery();
    }
    
    /**
     * Asks the server which delivery methods apply, sending only the first gift item's id as
     * commodityIds. An empty gift list throws here.
     */
    private void loadDelivery() {
    	HashMap<String, String> data = new HashMap<String, String>();
    	data.put("commodityIds", getGiftDetail.getGoodsListMai().get(0).getGoodsID());
    	ParamMap pm = new ParamMap(Constants.ORDERS_DELIVERY, data, new DeliveryHandler());
        new CommAsyncTask("post", mActivity, mHandler) {
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                Delivery delivery = (Delivery) result;
                // With no response, a network toast is shown and the logistics option is made
                // visible, but it is not checked.
                if (delivery == null) {
                	Toast.makeText(getApplicationContext(), "没有网络啦?请检查一下下...", Toast.LENGTH_SHORT).show();
                	ck_wl_zh.setVisibility(View.VISIBLE);
                } else if (delivery.getStatus() == 0) {
					// With status 0, each usable entry shows one option: logistics type 0 shows
					// ck_wl_zh and type 1 shows ck_zt_zh. Any other status leaves both buttons as
					// they were.
					for (Delivery.DeliverList item : delivery.getDeliverList()) {
	                    if (item.getLogisticsType() == 0 && item.getUsable()) {
	                    	ck_wl_zh.setVisibility(View.VISIBLE);
	                    } else if (item.getLogisticsType() == 1 && item.getUsable()) {
	                    	ck_zt_zh.setVisibility(View.VISIBLE);
	                    }
					}
					selectDefault();
                }
                System.out.println(delivery);
            }
        }.setDialogMessage("").execute(pm);
    }
	
	/**
	 * Prefers logistics over pickup. Checking a button fires zh's listener, which in type 0 sets
	 * show_address and requests freight. If neither button is visible, nothing is checked.
	 */
	protected void selectDefault() {
		if (ck_wl_zh.getVisibility() == View.VISIBLE) {
			ck_wl_zh.setChecked(true);
		} else if (ck_zt_zh.getVisibility() == View.VISIBLE) {
			ck_zt_zh.setChecked(true);
		}
	}
	
	/**
	 * Integer freight from the last resulFreight response. It is sent as "zfreight" by GiftSubmit
	 * and as "freight" by submitOrderToPay.
	 */
	private int freight_test=0;
    private TextView kaudi_foot;
    private double price=0;
	/**
	 * Posts the order id for its freight and returns at once. The returned value is my_freight as
	 * it was before this response, and callers ignore it. Nothing is requested when no user is
	 * logged in.
	 */
	private double resulFreight() {
        LoginUser user = MyUtil.getLoginUser(OrdersDetailGiftActivity.this);
        if (user != null) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("orderId", orderid);
            ParamMap pm = new ParamMap(Constants.RESUL_FREIGHT, data, new ResulFreightHandler());
            new CommAsyncTask("post", mActivity, mHandler) {
                @Override
                protected void onPostExecute(Object result) {
                    if (null != result) {
                        ResulFreightHandler.ParseFreight pf = (ResulFreightHandler.ParseFreight) result;
                        my_freight = pf.getZfreight();
                        freight_test=pf.getZfreight();
                        // The shown total becomes the gift price plus freight: 88.5 plus 12 gives
                        // "￥100.50". kaudi_foot shows the raw double, for example "12.0".
                        price=allPrice+my_freight;
                        text_total.setText("￥"+format.format(price));
                        kaudi_foot.setText(String.valueOf(my_freight));
                    } else {
                        Toast.makeText(OrdersDetailGiftActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    super.onPostExecute(result);
                }
            }.setDialogMessage("").execute(pm);
        }
        return my_freight;
    }

    /**
     * Sets visibility per mode. Only type 0 shows the points group, bottom bar and other_group
     * from the start, and only type 0 leaves the radio groups enabled.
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
            case 0:
                title = "结算";
				// This runs before loadOrdersDataBefor installs its own zh listener, so checking
				// pickup goes through this Activity's onCheckedChanged. That shows the pickup
				// panel, clears show_address and sets the total text to allPrice.
				ck_wl_zh.setVisibility(View.GONE);
				ck_zt_zh.setChecked(true);
                loadOrdersDataBefor();
                break;
            // Type 1 only sets the title. No order data is loaded, so the goods lists and total
            // keep their layout defaults.
            case 1:
                title = "待收货订单详情";
                break;
            // Read-only detail: the address cannot be changed, points are shown as already used,
            // and the pay button is hidden. The tracking buttons turned on above stay visible.
            case 2:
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
            // Same views as type 2, except that the go_plan button turned on above for type 3 is
            // turned off again below.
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
            // Request code 0 is JINGPIN, so the result fills the boutique market. The button
            // itself is hidden in onCreate.
            case R.id.supmarket_jp:
                Intent intent3 = new Intent(OrdersDetailGiftActivity.this, SupermarketActivity.class);
                intent3.putExtra("from", 1);
                startActivityForResult(intent3, 0);
                break;
            case R.id.supmarket_zh:
                Intent intent4 = new Intent(OrdersDetailGiftActivity.this, SupermarketActivity.class);
                intent4.putExtra("from", 1);
                startActivityForResult(intent4, 1);
                break;
            // Only the gift flow is reached from the pay button. submitOrderToPay is not called
            // from here.
            case R.id.btn_payment:
				// Blocks submitting while delivery needs an address and the empty-address placeholder
				// view is shown. GiftSubmit checks again with show_address.
				if (show_address && default_address_empty.getVisibility() == View.VISIBLE) {
					Toast.makeText(mActivity, "没有填写收货信息哦!", Toast.LENGTH_LONG).show();
				} else {
					//提交订单
					GiftSubmit();
				}
                break;
            // Does nothing until an order-detail load has filled goodsList. Each item is added as
            // plan type "2", using the image before the first comma, so "a.jpg,b.jpg" gives
            // "a.jpg".
            case R.id.go_plan:
                // 加入计划
                if (goodsList != null) {
                    for (OrdersDetailHandler.OrderGoodsItem orderListGoodsItem : goodsList) {
                        Map<String, String> cv = new HashMap<String, String>();
                        cv.put("name", orderListGoodsItem.getCommodityName());
                        cv.put("type", "2");
                        String image = orderListGoodsItem.getAttrValue().split(",")[0];
                        cv.put("urlimage", image);
                        cv.put("goodsId", orderListGoodsItem.getGoodsId());
                        AddPlan.addToPlan(cv, this, mManager,false);
                    }

                    // 加入计划完成,提示用户是否跳到计划
                    final Dialog dialog = new Dialog(this, R.style.MyDialog);
                    View view = LayoutInflater.from(this).inflate(R.layout.common_dailog, null);
                    dialog.setContentView(view);
                    dialog.setCanceledOnTouchOutside(false);
                    TextView tv = (TextView) view.findViewById(R.id.result_url);
                    tv.setText("计划添加成功,是否跳转到计划？");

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
                            // Index 1 tells MainTabActivity which tab to open. The dialog's cancel
                            // button only dismisses it.
                            Intent intent = new Intent(OrdersDetailGiftActivity.this, MainTabActivity.class);
                            intent.putExtra("index", 1);
                            startActivity(intent);
                        }
                    });

                    dialog.show();
                }
                break;
            case R.id.go_address_manager:
            // Both open the address list in picking mode. The chosen address comes back through
            // onActivityResult under CHANGE_ADDRESS.
            case R.id.address_picker: {
                Intent addressIntent = new Intent(this, AddressListActivity.class);
                addressIntent.putExtra("address_picker", true);
                startActivityForResult(addressIntent, CHANGE_ADDRESS);
                break;
            }
            case R.id.use_points:
                // 使用积分
                creatPointPicker(use_points);
                break;
            case R.id.jp_foot:
                creatDatePicker(jp_foot);
                break;
            case R.id.btn_delivery_jp:
            // Both buttons open tracking for this order's id. checkEditable shows them only in
            // type 2.
            case R.id.btn_delivery_zh:
                Intent logsIn = new Intent(this, OrdersTrackingActivity.class);
                logsIn.putExtra("orderid", orderid);
                startActivity(logsIn);
                break;
            case R.id.zh_foot:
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
        super.onActivityResult(requestCode, resultCode, data);
        // 用户选择了超市或地址,更新对应数据
        if (data != null) {
            AddressMarketHandler.MarketItem item = (AddressMarketHandler.MarketItem) data.getSerializableExtra("market");
            switch (requestCode) {
                case JINGPIN:// 精品
                    supmarket_jp.setText(item.getName());
                    jp_market_id = item.getId();
                    break;
                case ZONGHE: {// 综合
                    show_supermarket.setText(item.getName());
                    supmarket_zh.setText(item.getName());
                    zh_market_id = item.getId();
                    break;
                }
                case CHANGE_ADDRESS:
                    // 显示新地址
                    AddressListHandler.AddressItem addressItem = (AddressListHandler.AddressItem) data
                            .getSerializableExtra("address");
                    // The chosen address is shown and is also made the default on the server.
                    updateAddress(addressItem);
                    defaultAddressData(addressItem);
                    break;
            }
        }
    }

    /**
     * Posts the address id as the user's new default. The response is only inspected: the msg
     * value is read and dropped, and neither outcome changes the screen. Nothing is sent without a
     * logged-in user.
     */
    private void defaultAddressData(AddressListHandler.AddressItem address) {
        LoginUser user = MyUtil.getLoginUser(this);
        if (user != null) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("token", user.getToken());
            data.put("addreId", address.getID());
            ParamMap pm = new ParamMap(Constants.ADDRESS_SET_DEFAULT, data, new AddressEditHandler());
            new CommAsyncTask("post", mActivity, mHandler) {
                @Override
                protected void onPostExecute(Object result) {
                    JSONObject jo;
                    try {
                        if (null != result) {
                            jo = (JSONObject) result;
                            if (jo.getInt("status") == 0) {
                                jo.getString("msg");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.onPostExecute(result);
                }

            }.setDialogMessage("").execute(pm);
        }
    }

    /**
     * z_wl is the last transportation value loaded, or 0 before any order data arrives. Market
     * names only replace the shown names when they are non-blank, and the ids are only replaced
     * together with them.
     */
    private void updateAddress(AddressListHandler.AddressItem addressItem) {
        zh_foot.setEnabled(false);
        zh_foot.setText(MyUtil.getString(this, R.string.order_wl,z_wl));
        // The phone is shown after a "手机：" prefix, and submitOrderToPay sends that text with the
        // prefix included.
        default_name.setText(String.valueOf(addressItem.getConsignee()));
        default_tel.setText("手机："+addressItem.getContact());
        default_address.setText(String.valueOf(addressItem.getAddress()));
        zh_foot.setText(MyUtil.getString(this, R.string.order_wl, z_wl));
        String boutique = addressItem.getBoutiqueAdd();// 精品购物
        if (boutique != null && boutique.trim().length() > 0) {
            supmarket_jp.setText(boutique);
            jp_market_id = addressItem.getBoutique();
        }
        String stores = addressItem.getStoresAdd();
        if (stores != null && stores.trim().length() > 0) {
            supmarket_zh.setText(stores);
            zh_market_id = addressItem.getStores();
        }

        areaId = addressItem.getAreaId();
    }

    /**
     * Shared by the point and date pickers, which are told apart by the id set on the sheet. The
     * sheet's tag holds the TextView that receives the choice.
     */
    private MyDateTimePiker.OnSheetItemClickListener onSheetItemClickListener = new MyDateTimePiker.OnSheetItemClickListener() {

        @Override
        public void onOkItemClick(View v) {
            MyDateTimePiker actionSheet = (MyDateTimePiker) v;
            TextView tView = (TextView) actionSheet.getTag();
            String timeString;
            switch (actionSheet.getId()) {
                case R.id.action_sheet_date_picker:
                    LinearLayout layout = (LinearLayout) actionSheet.getCustomView();
                    WheelView day_picker = (WheelView) layout.findViewById(R.id.day_picker);
                    WheelView time_picker = (WheelView) layout.findViewById(R.id.time_picker);
                    ArrayWheelAdapter<String> day_picker_adapter = (ArrayWheelAdapter<String>) day_picker.getViewAdapter();
                    ArrayWheelAdapter<String> time_picker_adapter = (ArrayWheelAdapter<String>) time_picker.getViewAdapter();
                    // The result is the chosen day key, a space, and the chosen hour label, both
                    // taken from the adapters that creatDatePicker built from availableTime.
                    timeString = day_picker_adapter.getItemText(day_picker.getCurrentItem()) + " "
                            + time_picker_adapter.getItemText(time_picker.getCurrentItem());
                    // Only jp_foot writes the boutique time. Any other target, such as zh_foot or
                    // ziti_time_show, writes zh_market_time.
                    if (tView.getId() == R.id.jp_foot) {
                        jp_market_time = timeString;
                    } else {
                        zh_market_time = timeString;
                    }
                    tView.setText(MyUtil.getString(OrdersDetailGiftActivity.this, R.string.order_zt, timeString));
                    break;
                case R.id.action_sheet_point_picker:
                    WheelView point_picker = (WheelView) actionSheet.getCustomView();
                    ArrayWheelAdapter<String> point_picker_adapter = (ArrayWheelAdapter<String>) point_picker.getViewAdapter();
                    timeString = point_picker_adapter.getItemText(point_picker.getCurrentItem()).toString();
                    tView.setText(timeString);
                    // Choosing points recomputes the shown total: the gift price, plus freight
                    // while logistics is selected, less the points at 125 per unit.
                    double shown = allPrice + (log_top_ziti.getVisibility() == View.GONE ? my_freight : 0);
                    // Integer division turns points into money: with allPrice 100, freight 12 and
                    // logistics selected, picking "250" gives 112 − 2, shown as "￥110.00".
                    text_total.setText("￥" + format.format(shown - Integer.parseInt(timeString) / 125));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(View v, int pos) {

        }

        @Override
        public void onMoreItemClick(View v) {

        }

        @Override
        public void onCancelItemClick(View v) {

        }
    };

    /**
     * Lowers maxPoints to integral and keeps the lower value. When the cap is positive, the wheel
     * offers every multiple of 125 up to it, and otherwise a toast says points are unavailable.
     */
    private void creatPointPicker(View view) {
        maxPoints = Math.min(integral, maxPoints);
        if (maxPoints > 0) {
            // One entry per whole 125 plus zero: a cap of 300 gives 300/125.0 = 2.4, truncated to
            // 2, plus 1, so 3 entries: "0", "125" and "250".
            String[] items = new String[(int) (maxPoints / 125.0) + 1];
            for (int i = 0; i < items.length; i++) {
                items[i] = String.valueOf(i * 125);
            }

            MyDateTimePiker as = new MyDateTimePiker(this);
            as.setId(R.id.action_sheet_point_picker);
            WheelView child = new WheelView(this);
            child.setVisibleItems(5);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                    this, items);
            adapter.setTextSize(18);
            child.setViewAdapter(adapter);
            as.setView(child);

            as.setTitle("选择使用积分");
            as.setTag(view);
            as.setOnSheetItemClickListener(onSheetItemClickListener);
            as.show();
        } else {
            Toast.makeText(this, "积分不可用！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a two-wheel sheet from availableTime(startTime, endTime) for the target view. If
     * there are no slots it shows a toast and returns without opening the sheet.
     */
    private void creatDatePicker(View view) {
        MyDateTimePiker as = new MyDateTimePiker(this);
        as.setId(R.id.action_sheet_date_picker);

        View child = LayoutInflater.from(this).inflate(R.layout.order_detail_datepicker, null);

        final WheelView day_picker = (WheelView) child.findViewById(R.id.day_picker);
        final WheelView time_picker = (WheelView) child.findViewById(R.id.time_picker);
        final LinkedHashMap<String, List<String>> result = availableTime(
                new Date(startTime), new Date(endTime));
        Log.d("bhg", "start time is : " + new Date(startTime));
        Log.d("bhg", "end time is : " + new Date(endTime));

        if (result.size() <= 0) {
            Toast.makeText(this, "自提时间不可用请尝试其他方式！", Toast.LENGTH_LONG).show();
            return;
        }

        // Keys come out in insertion order, which is chronological because availableTime adds days
        // as it walks forward.
        final String[] days = result.keySet().toArray(new String[0]);
        ArrayWheelAdapter<String> day_picker_adapter = new ArrayWheelAdapter<String>(
                this, days);
        day_picker_adapter.setTextSize(18);
        day_picker.setViewAdapter(day_picker_adapter);

        ArrayWheelAdapter<String> time_picker_adapter = new ArrayWheelAdapter<String>(
                this, result.get(days[0]).toArray(new String[0]));
        time_picker_adapter.setTextSize(18);
        time_picker.setViewAdapter(time_picker_adapter);

        // 切换日期时刷新当天可选的时间
        day_picker.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                ArrayWheelAdapter<String> time_picker_adapter = new ArrayWheelAdapter<String>(
                        OrdersDetailGiftActivity.this, result.get(days[newValue]).toArray(new String[0]));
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

    private ListView list_view_jp;
    private ListView list_view_zh;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Boutique logistics shows the j_wl charge text and the logistics panel, and disables
            // jp_foot so no time can be picked.
            case R.id.ck_wl_jp:
                ll_kuaidfei.setVisibility(View.VISIBLE);
                jp_foot.setEnabled(false);
                jp_foot.setText(MyUtil.getString(this, R.string.order_wl, j_wl));
                Log.d("C2", "精品物流");
                log_top_srk.setVisibility(View.VISIBLE);
                log_top_ziti.setVisibility(View.GONE);
                break;
            case R.id.ck_zt_jp:
                // 精品自提
                jp_foot.setEnabled(true);
                jp_foot.setText(MyUtil.getString(this, R.string.order_zt, dateFormat.format(new Date())));
                Log.d("C2", "精品自提");
                log_top_srk.setVisibility(View.GONE);
                show_address = false;
                log_top_ziti.setVisibility(View.VISIBLE);
                supmarket_zh.setVisibility(View.GONE);
				break;
            case R.id.ck_wl_zh:
                ll_kuaidfei.setVisibility(View.VISIBLE);
                zh_foot.setEnabled(true);
                zh_foot.setText(MyUtil.getString(this, R.string.order_wl, z_wl));
                log_top_srk.setVisibility(View.VISIBLE);
                log_top_ziti.setVisibility(View.GONE);
                // Type 3 shows a finished order, so no freight is requested. For the other types,
                // the response later overwrites the total set below.
                if (type != 3) {
                	resulFreight();
                }
                break;
            case R.id.ck_zt_zh:
                // 综合自提
                zh_foot.setEnabled(true);
                zh_foot.setText(MyUtil.getString(this, R.string.order_zt, dateFormat.format(new Date())));
                log_top_srk.setVisibility(View.GONE);
                show_address = false;
                log_top_ziti.setVisibility(View.VISIBLE);
                supmarket_zh.setVisibility(View.GONE);
                break;
        }
		// Runs for every case and shows allPrice without formatting, so 88.5 appears as "￥88.5".
		// Freight and points are only added back by a later freight response or a later point
		// pick.
		text_total.setText("￥" + allPrice);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Adds each group's charge to total when that group uses logistics and is visible, then
     * subtracts use_points/125. With total 100, z_wl 10 and use_points "250", it shows "￥108.00".
     * The check looks at available_points but parses use_points, so use_points must then hold a
     * plain integer.
     */
    private double updateTotal() {
		double temp = total;
        Log.d("C4", " 743-total = " + total);
        if (jp.getCheckedRadioButtonId() == R.id.ck_wl_jp && goods_group_jp.getVisibility() == View.VISIBLE) {
			temp += j_wl;
            freight += j_wl;
        }
        if (zh.getCheckedRadioButtonId() == R.id.ck_wl_zh && goods_group_zh.getVisibility() == View.VISIBLE) {
			temp += z_wl;
            freight += z_wl;
            Log.d("C4", "751-freight = " + freight);
            Log.d("C4", "temp = " + temp);
        }
        if (available_points.getText().length() > 0) {
			temp = temp - Integer.parseInt(use_points.getText().toString()) / 125;
            Log.d("C4", "757-temp = " + temp);
        }

        text_total.setText("￥" + format.format(temp));
        Log.d("C4", "760-text_total = " + text_total.getText().toString());
        return temp;
    }

    /**
     * Settle-mode setup for a gift that has not been ordered yet. It wires zh's listener, lists
     * the gift items, sets the pickup window and starts with the pickup panel shown.
     */
    private void loadOrdersDataBefor() {
        // A local that finds the same view as the ll_kuaidfei field, so the listener below changes
        // the shared view.
        LinearLayout ll_kuaidfei = (LinearLayout) findViewById(R.id.ll_kuaidfei);
        ll_kuaidfei.setVisibility(View.VISIBLE);
        log_top_ziti.setVisibility(View.GONE);
		
        // Replaces the Activity as zh's listener. Only this listener sets show_address back to
        // true when logistics is chosen, so a delivery address becomes required again.
        zh.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.ck_wl_zh) {
					show_address = true;
                    log_top_ziti.setVisibility(View.GONE);
					if (type != 3) {
						resulFreight();
					}
                    ll_kuaidfei.setVisibility(View.VISIBLE);
                    log_top_srk.setVisibility(View.VISIBLE);
                    log_top_ziti.setVisibility(View.GONE);
                } else if (checkedId == R.id.ck_zt_zh) {
                    // Switching to pickup recomputes the total without freight, fetches the
                    // default market again, and stops requiring an address.
                    log_top_ziti.setVisibility(View.VISIBLE);
                    updateTotal();
                    ll_kuaidfei.setVisibility(View.GONE);
                    log_top_srk.setVisibility(View.GONE);
                    log_top_ziti.setVisibility(View.VISIBLE);
                    loadDefaultMarket();
                    show_address = false;
                }
            }
        });
        ((Button) findViewById(R.id.btn_payment)).setText("去付款");


        // updateTotal starts from the gift price in this mode.
        total = allPrice;
        List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
        List<GiftDetailHandler.GiftDetailGoodsItem> giftlist = getGiftDetail.getGoodsListMai();
        // Each gift item becomes one order line with quantity 1, carrying its image, name and
        // price for the list adapter.
        for (int j = 0; j < giftlist.size(); j++) {

            OrdersDetailHandler.OrderGoodsItem orderitem = new OrdersDetailHandler.OrderGoodsItem();
            GiftDetailHandler.GiftDetailGoodsItem getgiftone = giftlist.get(j);

            orderitem.setAttrValue(getgiftone.getAttrValue()); // 储存图片
            orderitem.setCommodityName(getgiftone.getGoodsName()); // 储存的商品的名称
            orderitem.setSellPrice(getgiftone.getPrivce());//储存的商品的价格
            orderitem.setNumber(1);//储存的商品的数量
            list_zh.add(orderitem);
        }
		
        OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(OrdersDetailGiftActivity.this, list_zh, mHandler);
        list_view_zh.setAdapter(adapter_zh);
		
        // 自提时间范围:从现在起两天内
        startTime = System.currentTimeMillis();
        Calendar get_currend = new GregorianCalendar();
        get_currend.setTime(new Date(System.currentTimeMillis()));
        get_currend.add(Calendar.DAY_OF_YEAR, 2);
        endTime = get_currend.getTimeInMillis();
        // 显示推荐超市
        log_top_ziti.setVisibility(View.VISIBLE);
        ll_kuaidfei.setVisibility(View.GONE);
        log_top_srk.setVisibility(View.GONE);
        log_top_ziti.setVisibility(View.VISIBLE);

    }
	
    /**
     * Shows the first market returned for the user and takes a market id for the combined group.
     * If no user is logged in, the login screen opens instead.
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
                    // 初始化默认超市
                    if (null != result) {
                        GetDefaultMarketHandler.GetMarketResult gmr = (GetDefaultMarketHandler.GetMarketResult) result;
                        List<GetDefaultMarketHandler.MarketAddressItem> getlist = gmr.getResult();
                        if (getlist != null && !getlist.isEmpty()) {
                            // The first market is taken.
                            GetDefaultMarketHandler.MarketAddressItem onemarket = getlist.get(0);
                                show_supermarket.setText(onemarket.getName());//显示第一个超市的信息
                                zh_market_id = gmr.getAddreItemDetail().get(0).getSttributeValue();//取第一个超市的id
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
     * Same load as loadOrdersData, but it also hides the combined-market button first.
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
                        // use_points shows usejf/500 × 4 in whole steps: 1300 gives 1300/500 = 2,
                        // so "8".
                        maxPoints = data.getMaxPoints();
                        usejf = data.getUsejf();
                        available_points.setText(String.valueOf(usejf));
                        use_points.setText(String.valueOf(usejf / 500 * 4));
                        use_points.setTextColor(getResources().getColor(R.color.jifgen_color));
                        goodsList = data.getGoodsList();

                        List<OrdersDetailHandler.OrderGoodsItem> list_jp = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
                        List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
                        // total is not reset first, so the item amounts add onto whatever it
                        // already held. An item with buy type 8 replaces the running sum with its
                        // payable amount. For example, [20×2, type-8 payable 35] ends at 35, while
                        // the reverse order ends at 75.
                        for (int i = 0; i < goodsList.size(); i++) {
                            Log.i("bhg", "解析展示=" + goodsList.get(i).toString());
                            // The pickup window always comes from the first item, whichever item
                            // the loop is on.
                            startTime = goodsList.get(0).getBeginTime();//开始可以自提的时间
                            endTime = goodsList.get(0).getEndTime();//结束可以自提的时间
                            String logisticPattern = goodsList.get(i).getLogisticPattern();
                            use_points.setBackgroundDrawable(null);
                            String LogisticsType = goodsList.get(i).getLogisticsType();
                            // LogisticsType "0" labels the order as logistics, while
                            // logisticPattern "0" labels it as pickup. logisticPattern is checked
                            // second, so its label wins when both are set. Neither value may be
                            // null.
                            if (!LogisticsType.equals("")) {
                                if (LogisticsType.equals("0")) {
                                    findViewById(R.id.address_picker).setClickable(false);
                                    tv_flag.setText("物流");
                                    tv_flag.setVisibility(View.VISIBLE);
                                    ck_wl_zh.setVisibility(View.GONE);
                                    ck_zt_zh.setVisibility(View.GONE);
                                    zh_foot.setVisibility(View.VISIBLE);
                                } else if (LogisticsType.equals("1")) {
                                    findViewById(R.id.address_picker).setClickable(false);
                                    tv_flag.setText("自提");
                                    tv_flag.setVisibility(View.VISIBLE);
                                    ck_wl_zh.setVisibility(View.GONE);
                                    ck_zt_zh.setVisibility(View.GONE);
                                    zh_foot.setVisibility(View.VISIBLE);
                                }
                            }
                            if (!logisticPattern.equals("")) {
                                if (logisticPattern.equals("0")) {//精品自提
                                    findViewById(R.id.address_picker).setClickable(false);
                                    tv_flag.setText("自提");
                                    tv_flag.setVisibility(View.VISIBLE);
                                    ck_wl_zh.setVisibility(View.GONE);
                                    ck_zt_zh.setVisibility(View.GONE);
                                    zh_foot.setVisibility(View.VISIBLE);
                                } else if (logisticPattern.equals("1")) {//精品物流
                                    findViewById(R.id.address_picker).setClickable(false);
                                    tv_flag.setText("物流");
                                    tv_flag.setVisibility(View.VISIBLE);
                                    ck_wl_zh.setVisibility(View.GONE);
                                    ck_zt_zh.setVisibility(View.GONE);
                                    zh_foot.setVisibility(View.VISIBLE);
                                }
                            }

                            //订单的购买类型
                            if (8 == goodsList.get(i).getBuyType()) {
                                total = goodsList.get(i).getAmountPayable();
                            } else {
                                total = total + goodsList.get(i).getSellPrice() * goodsList.get(i).getNumber();
                            }

                            // 根据店铺类型从新划分商品的类别
                            if (goodsList.get(i).getShopClassification() == 0) {
                                // 综合
                                list_zh.add(goodsList.get(i));
                                z_wl = goodsList.get(i).getTransportation();
                            } else {
                                // 精品
                                list_jp.add(goodsList.get(i));
                                j_wl = goodsList.get(i).getTransportation();
                            }
                        }

                        // A group with no items is hidden. That also makes updateTotal and
                        // GiftSubmit skip that group's checks.
                        goods_group_jp.setVisibility(list_jp.size() > 0 ? View.VISIBLE : View.GONE);
                        OrderDetailGoodsListAdapter adapter_jp = new OrderDetailGoodsListAdapter(OrdersDetailGiftActivity.this, list_jp, mHandler);

                        list_view_jp.setAdapter(adapter_jp);
                        goods_group_zh.setVisibility(list_zh.size() > 0 ? View.VISIBLE : View.GONE);
                        OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(OrdersDetailGiftActivity.this, list_zh, mHandler);
                        list_view_zh.setAdapter(adapter_zh);
                        // Only type 3 sets the shown total here, and it shows the allPrice extra
                        // rather than the summed total.
                        if (type == 3) {
                            text_total.setText("￥" + allPrice);
                        }
                    }
                }
            }.setDialogMessage("").execute(pm);
        }
    }

    /**
     * Loads the existing order for types 2 and 3. It fills points, goods, pickup window and
     * charges from the response, with the same rules as loadOrdersDataMiddle.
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
                        // Points are shown the same way as in loadOrdersDataMiddle, for example
                        // usejf 1300 shows "8".
                        use_points.setText(String.valueOf(usejf / 500 * 4));
                        use_points.setTextColor(getResources().getColor(R.color.jifgen_color));
                        goodsList = data.getGoodsList();

                        List<OrdersDetailHandler.OrderGoodsItem> list_jp = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
                        List<OrdersDetailHandler.OrderGoodsItem> list_zh = new ArrayList<OrdersDetailHandler.OrderGoodsItem>();
                        for (int i = 0; i < goodsList.size(); i++) {
                            Log.i("bhg", "解析展示=" + goodsList.get(i).toString());
                            startTime = goodsList.get(0).getBeginTime();//开始可以自提的时间
                            endTime = goodsList.get(0).getEndTime();//结束可以自提的时间
                            String logisticPattern = goodsList.get(i).getLogisticPattern();
                            use_points.setBackgroundDrawable(null);
                            String LogisticsType = goodsList.get(i).getLogisticsType();
                            if (!LogisticsType.equals("")) {
                                if (LogisticsType.equals("0")) {
                                    findViewById(R.id.address_picker).setClickable(false);
                                    tv_flag.setText("物流");
                                    tv_flag.setVisibility(View.VISIBLE);
                                    ck_wl_zh.setVisibility(View.GONE);
                                    ck_zt_zh.setVisibility(View.GONE);
                                    zh_foot.setVisibility(View.VISIBLE);
                                } else if (LogisticsType.equals("1")) {
                                    findViewById(R.id.address_picker).setClickable(false);
                                    tv_flag.setText("自提");
                                    tv_flag.setVisibility(View.VISIBLE);
                                    ck_wl_zh.setVisibility(View.GONE);
                                    ck_zt_zh.setVisibility(View.GONE);
                                    zh_foot.setVisibility(View.VISIBLE);
                                }
                            }
                            if (!logisticPattern.equals("")) {
                                if (logisticPattern.equals("0")) {//精品自提
                                    findViewById(R.id.address_picker).setClickable(false);
                                    tv_flag.setText("自提");
                                    tv_flag.setVisibility(View.VISIBLE);
                                    ck_wl_zh.setVisibility(View.GONE);
                                    ck_zt_zh.setVisibility(View.GONE);
                                    zh_foot.setVisibility(View.VISIBLE);
                                } else if (logisticPattern.equals("1")) {//精品物流
                                    findViewById(R.id.address_picker).setClickable(false);
                                    tv_flag.setText("物流");
                                    tv_flag.setVisibility(View.VISIBLE);
                                    ck_wl_zh.setVisibility(View.GONE);
                                    ck_zt_zh.setVisibility(View.GONE);
                                    zh_foot.setVisibility(View.VISIBLE);
                                }
                            }

                            //订单的购买类型
                            if (8 == goodsList.get(i).getBuyType()) {
                                total = goodsList.get(i).getAmountPayable();
                            } else {
                                total = total + goodsList.get(i).getSellPrice() * goodsList.get(i).getNumber();
                            }

                            // 根据店铺类型从新划分商品的类别
                            if (goodsList.get(i).getShopClassification() == 0) {
                                // 综合
                                list_zh.add(goodsList.get(i));
                                z_wl = goodsList.get(i).getTransportation();
                            } else {
                                // 精品
                                list_jp.add(goodsList.get(i));
                                j_wl = goodsList.get(i).getTransportation();
                            }
                        }

                        goods_group_jp.setVisibility(list_jp.size() > 0 ? View.VISIBLE : View.GONE);
                        OrderDetailGoodsListAdapter adapter_jp = new OrderDetailGoodsListAdapter(OrdersDetailGiftActivity.this, list_jp, mHandler);

                        list_view_jp.setAdapter(adapter_jp);
                        goods_group_zh.setVisibility(list_zh.size() > 0 ? View.VISIBLE : View.GONE);
                        OrderDetailGoodsListAdapter adapter_zh = new OrderDetailGoodsListAdapter(OrdersDetailGiftActivity.this, list_zh, mHandler);
                        list_view_zh.setAdapter(adapter_zh);
                        if (type == 3) {
                            text_total.setText("￥" + allPrice);
                        }
                    }
                }
            }.setDialogMessage("").execute(pm);
        }
    }

    /**
     * Fetches page 1 of the user's addresses and shows every entry flagged isDefault == 1, so the
     * last such entry is the one left on screen. A null response leaves both address blocks as the
     * layout set them.
     */
    private void loadDefaultAddressData() {
        LoginUser user = MyUtil.getLoginUser(this);
        if (user != null) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("token", user.getToken().toString());
            data.put("page", "1");
            ParamMap pm = new ParamMap(Constants.ADDRESS_LIST, data, new AddressListHandler());
            new CommAsyncTask("post", mActivity, mHandler) {
                @Override
                protected void onPostExecute(Object result) {
                    // 初始化默认地址
                    if (null != result) {
                        AddressListHandler.AddressResult ar = (AddressListHandler.AddressResult) result;
                        List<AddressListHandler.AddressItem> plist = ar.getResult();
                        if (plist != null && !plist.isEmpty()) {
                            for (AddressListHandler.AddressItem addressItem : plist) {
                                if (addressItem.getIsDefault() == 1) {
                                    updateAddress(addressItem);
                                }
                            }
                            // A non-empty list shows the address block even if it has no default.
                            // The submit check relies on default_address_empty staying hidden in
                            // that case.
                            default_address_empty.setVisibility(View.GONE);
                            default_address_non_empty.setVisibility(View.VISIBLE);
                        } else {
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
     * True while the chosen delivery needs an address. Both pickup cases and the type 0 pickup
     * branch clear it, and only the type 0 logistics branch sets it again.
     */
    private boolean show_address = true;
	
	/**
	 * Submits a new gift order: box id as lid, count 1, and ids as JSON mapping each goods id to
	 * "1", for example {"g1":"1","g2":"1"}. Repeated ids collapse into a single key. Nothing is
	 * sent without a logged-in user.
	 */
	private void GiftSubmit() {
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			
			data.put("lid", boxid);
			data.put("count", "1");
			Map<String, String> result = new HashMap<String, String>();
			for (GiftDetailHandler.GiftDetailGoodsItem item : getGiftDetail.getGoodsListMai()) {
				result.put(item.getGoodsID(), String.valueOf("1"));
			}
            String commidities = new GsonBuilder().create().toJson(result);
			data.put("ids", commidities);
			
			// The placeholder text stays until a market name replaces it, so a pickup order is
			// blocked while no market has been shown.
			if (log_top_ziti.getVisibility() == View.VISIBLE && show_supermarket.getText().toString().equals("点击左侧，选择超市")) {
				Toast.makeText(this, "请您选择购物超市", Toast.LENGTH_LONG).show();
				return ;
			}
			// A pickup time is required only when combined pickup is checked and the combined
			// group is visible.
			if (zh.getCheckedRadioButtonId() == R.id.ck_zt_zh && goods_group_zh.getVisibility() == View.VISIBLE && zh_market_time == null) {
				Toast.makeText(this, "请选择您提取商品的时间", Toast.LENGTH_LONG).show();
				return ;
			}
			if (show_address && default_address_empty.getVisibility() == View.VISIBLE) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_LONG).show();
				return;
			}
			
			data.put("zongAreaId", zh_market_id);
			data.put("jingAreaId", jp_market_id);
			data.put("useJF", String.valueOf(use_points.getText().toString()));
			data.put("areaId", areaId);
			// Freight is sent only while the pickup panel is hidden, that is, when logistics is in
			// use.
			if (log_top_ziti.getVisibility() == View.GONE) {
				data.put("zfreight", freight_test + "");// 传总运费
			}
			if (jp_market_time != null && jp_market_time.trim().length() > 0) {
				data.put("jingZiTime", jp_market_time);
			}
			if (zh_market_time != null && zh_market_time.trim().length() > 0) {
				data.put("zhongZiTime", zh_market_time);
			}
            ParamMap pm = new ParamMap(Constants.ORDERS_SUMMIT_NEW, data, new OrdersSubmitHandler());
            new CommAsyncTask("post", mActivity, mHandler) {
                @Override
                protected void onPostExecute(Object result) {
                    if (result != null) {
                        Intent intent = new Intent(OrdersDetailGiftActivity.this, PaymentActivity.class);
                        // The response is taken as a list whose first element is handed to
                        // PaymentActivity. jiage is the shown total text, including its "￥" sign.
                        intent.putExtra("payment", (Serializable) ((List) result).get(0));
						String jiage = text_total.getText().toString().trim();//得到总价格
                        intent.putExtra("jiage",jiage);//把总价格传过去
						intent.putExtra("productName", getGiftDetail.getGoodsListMai().get(0).getGoodsName()+"");//把商品名称传过去
                        startActivity(intent);
                    } else {
                        Toast.makeText(OrdersDetailGiftActivity.this, "订单提交失败请重试！", Toast.LENGTH_LONG).show();
                    }

                    super.onPostExecute(result);
                }

            }.setDialogMessage("").execute(pm);
		}
	}
	
	/**
	 * Submits payment for an existing order id, sending the shown address, markets, points and
	 * total. While show_address is set, it stops unless name, phone and address are all non-blank.
	 */
	private void submitOrderToPay() {
		LoginUser user = MyUtil.getLoginUser(this);
		if (user != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			
			data.put("orderId", orderid);
	        
			String _default_name = default_name.getText().toString().trim();
			String _default_tel = default_tel.getText().toString().trim();
			String _default_address = default_address.getText().toString().trim();
			if (show_address && (_default_name.length() <= 0 || _default_tel.length() <= 0 || _default_address.length() <= 0)) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_LONG).show();
				return;
			}
			// Name, phone and address are joined with "ixverio@". default_tel already carries the
			// "手机：" prefix, e.g. "Adbuyer@手机：123dbuyer@Street 1".
			data.put("areaAdd", _default_name + "ixverio@" + _default_tel + "ixverio@" + _default_address);
			
			if (log_top_ziti.getVisibility() == View.VISIBLE && show_supermarket.getText().toString().equals("点击左侧，选择超市")) {
				Toast.makeText(this, "请您选择购物超市", Toast.LENGTH_LONG).show();
				return ;
			}
			
			
			if (zh.getCheckedRadioButtonId() == R.id.ck_zt_zh && goods_group_zh.getVisibility() == View.VISIBLE && zh_market_time == null) {
				Toast.makeText(this, "请选择您提取商品的时间", Toast.LENGTH_LONG).show();
				return ;
			}
			data.put("zongAreaId", zh_market_id);
			data.put("jingAreaId", jp_market_id);
			// The shown total text is sent as is, including the "￥" sign.
			data.put("allPrice", text_total.getText().toString());
			data.put("useJF", String.valueOf(use_points.getText().toString()));
			data.put("areaId", areaId);
			// This request names the freight key "freight", whereas GiftSubmit sends "zfreight".
			if (log_top_ziti.getVisibility() == View.GONE) {
				data.put("freight", freight_test + "");// 传总运费
			}
			if (jp_market_time != null && jp_market_time.trim().length() > 0) {
				data.put("jingZiTime", jp_market_time);
			}
			if (zh_market_time != null && zh_market_time.trim().length() > 0) {
				data.put("zhongZiTime", zh_market_time);
			}
			ParamMap pm = new ParamMap(Constants.ORDERS_SUMMIT, data, new OrdersSubmitHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						Intent intent = new Intent(OrdersDetailGiftActivity.this, PaymentActivity.class);
						intent.putExtra("payment", (Serializable) ((List) result).get(0));
						String jiage = text_total.getText().toString().trim();//得到总价格
                        intent.putExtra("jiage",jiage);//把总价格传过去
						startActivity(intent);
					} else {
						Toast.makeText(OrdersDetailGiftActivity.this, "订单提交失败请重试！", Toast.LENGTH_LONG).show();
					}

					super.onPostExecute(result);
				}

			}.setDialogMessage("").execute(pm);
		}
	}

    /**
     * 计算可选的自提时间,按日期分组,每天只取 10 点到 21 点的整点
     */
    public static LinkedHashMap<String, List<String>> availableTime(Date start, Date end) {
        // Walks hour by hour from a start to an end point and collects whole-hour slots per day.
        // Example with now 14:30 and start = now: begin becomes 19:30, the first slots are "20:00"
        // and "21:00", and the next day starts at "10:00".
        LinkedHashMap<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        Calendar c_begin = new GregorianCalendar();
        Calendar c_end = new GregorianCalendar();
        Calendar c_curr = new GregorianCalendar();
        c_curr.setTime(new Date(System.currentTimeMillis()));
        c_begin.setTime(start);
        // Slots start five hours after start and may run until ten hours after end.
        c_begin.add(Calendar.HOUR, 5);
        c_end.setTime(end);
        c_end.add(Calendar.HOUR, 10);
        // A start already in the past is moved up to now, so slots never lie before the current
        // time.
        if (c_curr.after(c_begin)) {
            c_begin = c_curr;
        }
        // If the walk starts after 21:00, the end moves one day later, so the window still covers
        // a full following day.
        if (c_begin.getTime().getHours() > 21) {
            c_end.add(Calendar.DAY_OF_YEAR, 1);
        }
        while (c_begin.before(c_end)) {
            // Before 22:00 the walk steps one hour. At 22:xx it jumps ahead one day and back
            // fourteen hours, to 08:xx the next morning.
            if (c_begin.getTime().getHours() < 22) {
                c_begin.add(Calendar.HOUR, 1);
            } else {
                c_begin.add(Calendar.DAY_OF_YEAR, 1);
                c_begin.add(Calendar.HOUR, -14);
            }

            // Only hours 10 to 21 are kept. The check runs after the step, so the starting hour
            // itself never becomes a slot.
            if (c_begin.getTime().getHours() > 9 && c_begin.getTime().getHours() < 22) {
                String key = sdf1.format(c_begin.getTime());
                List<String> hours = result.get(key);
                if (hours == null) {
                    hours = new ArrayList<String>();
                }
                // Minutes carry through from the start time, but sdf2 drops them, so 10:30 is
                // listed as "10:00".
                hours.add(sdf2.format(c_begin.getTime()));
                result.put(key, hours);
            }
        }

        return result;
    }
}
