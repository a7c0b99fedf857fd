/*
 * Shows an order's price, points and number, lets the user pick one of three payment channels and
 * starts the chosen payment. onCreate fills the labels either from a serialized payment item or
 * from plain extras. loadPayWay reveals only the channels listed in Constants.currentOrderInfo and
 * checks the first visible one, and the checkbox listener unchecks the other boxes and records the
 * choice in checkId. The pay button runs httpOrder: UnionPay fetches launch XML on a worker thread
 * and reports back through mHttpHandler, the card path queries bound cards asynchronously, and
 * QPay receives the amount in hundredths. Results arrive as an xml extra read in onResume or as a
 * new intent, and both paths end in a result dialog leading to the order list or the main tab.
 * Price, points and order number are kept in the BHG_USER preferences and the order id in this
 * activity's own preferences, so they are still available when the user comes back from a payment
 * screen.
 */
package com.ixverio.emine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lordavo.android.network.HttpServer;
import cn.com.lordavo.plugin.unionpay.activity.LoadingActivity;
import cn.com.lordavo.plugin.unionpay.decoder.PayforOrderDecoder;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;

import com.ixverio.BaseActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.model.AoSiKa_list;
import com.ixverio.model.AoSika_list_bin;
import com.ixverio.model.LoginUser;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.OrdersSubmitHandler;
import com.ixverio.util.payment.QPay;
import com.ixverio.util.payment.SystemUtil;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentActivity extends BaseActivity implements OnClickListener , OnCheckedChangeListener{

	private static final String TAG = "PaymentActivity";
	
	/* 银联支付方式 */
	public static final int PAYWAY_UNIPAY = 0;
	/* 快钱支付方式 */
	public static final int PAYWAY_QPAY = PAYWAY_UNIPAY + 1;
	/* 爱思卡支付方式 */
	public static final int PAYWAY_AOSIKA = PAYWAY_QPAY + 1;
	
	/**
	 * Message codes for mHttpHandler: HTTPORDER after the UnionPay screen has been launched,
	 * HTTPORDER_FAIL when no launch data could be parsed.
	 */
	private static final int HTTPORDER = 0 ;
	private static final int HTTPORDER_FAIL = 1;

	
	public DecimalFormat format = new DecimalFormat("#0.00");  
	/**
	 * Formats points with no decimals; under DecimalFormat's default half-even rounding a value of
	 * 12.6 shows as 13.
	 */
	public DecimalFormat format1 = new DecimalFormat("#0");  
	private Button btn_payment;
	private ImageView iv_back;
	
	
	private TextView pay_amount;
	private TextView pay_integral;
	private TextView pay_orderid;
	private TextView pay_total;
	
	/**
	 * Each container wraps one channel; onCreate hides all three, and loadPayWay shows only the
	 * ones offered for this order.
	 */
	private LinearLayout pay_online_container;
	private LinearLayout pay_qpay_container;
	private LinearLayout pay_aosika_container;
	
	private TextView tv_payway1_description;
	private TextView tv_payway2_description;
	private TextView tv_payway3_description;
	
	/**
	 * checkBox1, checkBox2 and checkBox3 map to PAYWAY_UNIPAY, PAYWAY_QPAY and PAYWAY_AOSIKA, and
	 * selectPayWay makes them act like a radio group.
	 */
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	
	/**
	 * Order number passed to every channel; httpOrder refuses to pay while it is null, and
	 * onPause/onResume carry it across the payment screens.
	 */
	private String orderid;
	/*
	 * 当前选中的支付方式
	 */
	private int checkId=1;
	SharedPreferences preferences = null;
	/*
	 * 用户手机号
	 */
	private String str_user_number="";
	/**
	 * Set only when the caller passes a serialized payment item; its presence decides which branch
	 * of onCreate fills the labels.
	 */
	private OrdersSubmitHandler.PaymengItem payment;
	/**
	 * String copies of the label values; jiage is the displayed price, which may carry a ￥ prefix
	 * that the QPay path strips.
	 */
	String amount;
	String integral;
	String prderid;
	String total;
	String jiage;
	String categoryID ;
	
	/**
	 * Created lazily by showHttpDialog and dismissed from mHttpHandler, so it stays up for the
	 * whole UnionPay worker thread.
	 */
	private ProgressDialog mHttpPd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		
		// The stored phone number becomes the account when bound cards are looked up for the card
		// channel.
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		str_user_number = preferences.getString("phone", "");
		categoryID = getIntent().getStringExtra("categoryID");

		SystemUtil.verifySign(this);
		
		
		
		pay_amount 		= (TextView) findViewById(R.id.pay_amount);
		pay_integral 	= (TextView) findViewById(R.id.pay_integral);
		pay_orderid 	= (TextView) findViewById(R.id.pay_orderid);
		pay_total 	= (TextView) findViewById(R.id.pay_total);
		pay_online_container	= (LinearLayout) findViewById(R.id.zf_pay);
		pay_qpay_container		= (LinearLayout) findViewById(R.id.zf_qpay);
		pay_aosika_container	= (LinearLayout) findViewById(R.id.zf_ask);
		
		// All three start hidden so that, after loadPayWay, only the offered channels are visible
		// and selectDefault chooses among them.
		pay_online_container.setVisibility(View.GONE);
		pay_qpay_container.setVisibility(View.GONE);
		pay_aosika_container.setVisibility(View.GONE);
		
		tv_payway1_description 	= (TextView) findViewById(R.id.tv_payway1_description);
		tv_payway2_description 	= (TextView) findViewById(R.id.tv_payway2_description);
		tv_payway3_description 	= (TextView) findViewById(R.id.tv_payway3_description);
		
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		
		// Listeners are attached before loadPayWay, so the default check made there runs through
		// onCheckedChanged and sets checkId.
		checkBox1.setOnCheckedChangeListener(this);
		checkBox2.setOnCheckedChangeListener(this);
		checkBox3.setOnCheckedChangeListener(this);
		loadPayWay();
		
		btn_payment = (Button) findViewById(R.id.btn_payment);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_payment.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		payment = (OrdersSubmitHandler.PaymengItem) getIntent().getSerializableExtra("payment");
		if(payment!=null){
			
		
		pay_integral.setText(format1.format(payment.getIntegral()));
		pay_orderid.setText(payment.getID()+"");
		Log.i("DDDD", "订单号="+payment.getID());
        orderid=payment.getID();
        // amount and total are read before pay_amount and pay_total receive jiage, so they hold
        // the layout's initial text, while integral and prderid hold the values just set.
        amount = pay_amount.getText().toString();
		integral = pay_integral.getText().toString();
		prderid =pay_orderid.getText().toString();
		total = pay_total.getText().toString();
		jiage = getIntent().getStringExtra("jiage");
		
		pay_amount.setText(jiage);
		pay_total.setText(jiage);
		// Saves jiage, integral and prderid, or restores them when the price extra is the string
		// "null".
		GetPrice();
		}else{
		
			// Without a payment item, every label comes straight from the extras and nothing is
			// written to BHG_USER.
			jiage = getIntent().getStringExtra("jiage");
			orderid = getIntent().getStringExtra("orderid");
			integral = getIntent().getStringExtra("integral");
		
			pay_amount.setText(jiage);
			pay_integral.setText(integral);
			pay_orderid.setText(orderid);
			pay_total.setText(jiage);
			Log.d("C0", "jiage" + jiage);
			Log.d("C0", "integral" + integral);
			Log.d("C0", "orderid" + orderid);
		}
		
	}
	
    /**
     * 加载支付方式，根据不同的卡类型显示不同的支付方式
     */
    private void loadPayWay() {
    	// Offered channels come from the order info held in Constants; cardType 0, 1 and 2 match
    	// the three containers and the PAYWAY constants.
    	OrdersSubmitHandler.PaymengResult currPayment = Constants.currentOrderInfo;
    	List<OrdersSubmitHandler.PayWay> wayList = currPayment == null ? null : currPayment.getWayList();
    	
		if (wayList != null) {
    		for (OrdersSubmitHandler.PayWay way : wayList) {
    			switch (way.getCardType()) {
				case 0:
					pay_online_container.setVisibility(View.VISIBLE);
					// A missing or empty card name keeps the layout's default description.
					if (way.getCardName() != null && !"".equals(way.getCardName())) {
						tv_payway1_description.setText(way.getCardName());
					}
					break;
				case 1:
					pay_qpay_container.setVisibility(View.VISIBLE);
					if (way.getCardName() != null && !"".equals(way.getCardName())) {
						tv_payway2_description.setText(way.getCardName());
					}
					break;
				case 2:
					pay_aosika_container.setVisibility(View.VISIBLE);
					if (way.getCardName() != null && !"".equals(way.getCardName())) {
						tv_payway3_description.setText(way.getCardName());
					}
					break;
				default:
					break;
				}
    		}
    		/*
    		 * 设置默认的选中
    		 */
    		selectDefault();
    	} else {
    		// With no order info the toast assumes a network problem, and all three channels are
    		// offered as a fallback.
    		Toast.makeText(getApplicationContext(), "没有网络啦?请检查一下下...", Toast.LENGTH_SHORT).show();
    		pay_online_container.setVisibility(View.VISIBLE);
    		pay_qpay_container.setVisibility(View.VISIBLE);
    		pay_aosika_container.setVisibility(View.VISIBLE);
    		/*
    		 * 设置默认的选中
    		 */
    		selectDefault();
    	}
    }
    
    /**
     * 选择默认的支付方式
     */
    private void selectDefault() {
		// Checks the first visible channel in the order UnionPay, QPay, card; if none is visible,
		// nothing is checked and checkId keeps its initial 1.
		if (pay_online_container.getVisibility() == View.VISIBLE) {
			checkBox1.setChecked(true);
		} else if (pay_qpay_container.getVisibility() == View.VISIBLE) {
			checkBox2.setChecked(true);
		} else if (pay_aosika_container.getVisibility() == View.VISIBLE) {
			checkBox3.setChecked(true);
		}
	}
    
    /**
     * 禁用除自身之外的选中按钮，同时切换按钮
     */
    private void selectPayWay(int payway) {
    	
    	// Unchecking the other boxes fires onCheckedChanged with isChecked false, which is
    	// ignored. Calling setChecked(true) on a box that is already checked fires nothing, so
    	// this does not recurse. An unknown payway changes nothing.
    	switch (payway) {
    	case PAYWAY_UNIPAY:
    		checkId = 0;
    		checkBox1.setChecked(true);
			checkBox2.setChecked(false);
			checkBox3.setChecked(false);
    		break;
    	case PAYWAY_QPAY:
    		checkId = 1;
    		checkBox1.setChecked(false);
			checkBox2.setChecked(true);
			checkBox3.setChecked(false);
    		break;
    	case PAYWAY_AOSIKA:
    		checkId = 2;
    		checkBox1.setChecked(false);
			checkBox2.setChecked(false);
			checkBox3.setChecked(true);
    		break;
    	default:
    		break;
    	}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Only a check selects a channel; unchecking the current box leaves checkId on its last
		// value even though no box then appears checked.
		switch (buttonView.getId()) {
			case R.id.checkBox1:
				if (isChecked) {
					selectPayWay(PAYWAY_UNIPAY);
				}
				break;
			case R.id.checkBox2:
				if (isChecked) {
					selectPayWay(PAYWAY_QPAY);
				}
				break;
			case R.id.checkBox3:
				if (isChecked) {
					selectPayWay(PAYWAY_AOSIKA);
				}
				break;
			default:
				break;
		}
	}
	private void GetPrice() {
		
		// The literal text "null" as the price means the caller had no price, so values saved on
		// an earlier visit are restored, with "error" for any missing key. For example, if a
		// previous visit saved "￥25.00", returning with "null" shows ￥25.00 again.
		if(getIntent().getStringExtra("jiage").equals("null")){
			SharedPreferences preferences =  getSharedPreferences("BHG_USER", Context.MODE_PRIVATE);
			 jiage = preferences.getString("jiage", "error");
			
			 integral = preferences.getString("integral", "error");
			 prderid =preferences.getString("prderid", "error");
			
			pay_amount.setText(jiage);
			pay_integral.setText(integral);
			pay_total.setText(jiage);
			pay_orderid.setText(prderid);
			
		}else{
				// Otherwise the current values are saved for a later restore, which onResume also
				// uses after a UnionPay return.
				SharedPreferences preferences = getSharedPreferences("BHG_USER",Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = preferences.edit();
			  	editor.putString("jiage", jiage);
			  	editor.putString("integral", integral);
			  	editor.putString("prderid", prderid);
			  	editor.commit();
		}
	}
	

	@Override
	public void onClick(View v) {
		// The pay button starts payment through the channel in checkId; the back icon only closes
		// the screen.
		switch (v.getId()) {
		case R.id.btn_payment:
			httpOrder();
			break;
			

		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		
	}
	   /**
	    * Writes the current order id into this activity's own preferences on every pause, so
	    * onResume can read it back after an external payment screen.
	    */
	   @Override
		protected void onPause() {
			super.onPause();
			SharedPreferences getData = getPreferences(0);
			SharedPreferences.Editor orderID = getData.edit();
			if(orderid != null ){
				orderID.putString("orderID", orderid.toString()); 
			}
			orderID.commit();
		}
	   @Override
		protected void onResume() {
			super.onResume();
			System.out.println("onResume=====");
			try {
				// Only a resume whose intent carries a non-blank xml extra is treated as a
				// UnionPay result; an intent without extras makes this lookup throw, and the catch
				// below just logs it.
				String status=getIntent().getExtras().getString("xml");
				System.out.println("支付返回response===="+status);
				if(status != null && (status.trim()).length() > 0){
					// The order id and the saved labels are restored before the result is shown,
					// because this instance may not hold them any more.
					SharedPreferences getData = getPreferences(0);
					if(getData.getString("orderID", null) != null){
						orderid = getData.getString("orderID", null);
					}
					SharedPreferences preferences = getSharedPreferences("BHG_USER",Context.MODE_PRIVATE);
					 jiage = preferences.getString("jiage", "error");
					 integral = preferences.getString("integral", "error");
					 prderid =preferences.getString("prderid", "error");
					pay_amount.setText(jiage);
					pay_integral.setText(integral);
					pay_total.setText(jiage);
					pay_orderid.setText(prderid);
					PayforOrderDecoder payforOrderDecoder = new PayforOrderDecoder();
		            PayforOrderXmlEntity payforOrderXmlEntity = payforOrderDecoder.getParserData(status); 
					
					// Response code "0000" counts as success; any other code shows the failure
					// dialog.
					if(payforOrderXmlEntity.getRespCode().equals("0000")) {
						//创建成功提示界面
						createDialog(R.string.orderpay_result_succeed,R.drawable.orderpay_result_succeed,true);
						
						
					}else {
						createDialog(R.string.orderpay_result_fail,R.drawable.orderpay_result_fail,false);
					}
				}
			} catch (Exception e) {
				Log.i("abc", "onResume:"+e.toString());
			}
		}
	   private void createDialogResult(String msgResId, int iconResId, boolean state) {
			try {

				final Dialog dialog = new Dialog(PaymentActivity.this,R.style.MyDialog);
				View v=LayoutInflater.from(PaymentActivity.this).inflate(R.layout.common_dailog, null);
				dialog.setContentView(v);
				dialog.setCanceledOnTouchOutside(false);
		     
				TextView result=(TextView) v.findViewById(R.id.result_url);
				
				result.setText(msgResId); 
				
				TextView qx = (TextView) dialog.findViewById(R.id.qx);
				TextView qr = (TextView) dialog.findViewById(R.id.qr);
		        final Boolean getState=state;
		       if(state){
		    	   qx.setText("返回首页");
		    	   qr.setText("待收货订单");
		       }else{
		    	   qx.setText("返回首页");
		    	   qr.setText("待付款订单"); 
		       }
				qr.setOnClickListener(new OnClickListener() {
			        
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
						try {
							if(getState){
								Intent intent = new Intent(PaymentActivity.this, OrdersListActivity.class);
								intent.putExtra("type", 2);
								startActivity(intent);						
							}else{
								Intent intent = new Intent(PaymentActivity.this, OrdersListActivity.class);
								intent.putExtra("type", 0);
								startActivity(intent);
							}
							finish();
						} catch (Exception e) {
							e.toString();
						}
					}
				});


				qx.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(PaymentActivity.this, MainTabActivity.class);
						startActivity(intent);
						finish();	
					}
				});
				dialog.show();
				dialog.setCancelable(false);
			} catch (Exception e) {
				Log.i("abc", "createDialog:"+e.toString());
			}
		}
		/**
		 * Result dialog whose two buttons both finish this activity: qx returns to
		 * MainTabActivity, and qr opens OrdersListActivity with type 2 after success or type 0
		 * after failure.
		 */
		private void createDialog(int msgResId, int iconResId, boolean state) {
			try {

				final Dialog dialog = new Dialog(PaymentActivity.this,R.style.MyDialog);
				View v=LayoutInflater.from(PaymentActivity.this).inflate(R.layout.common_dailog, null);
				dialog.setContentView(v);
				dialog.setCanceledOnTouchOutside(false);
		     
				TextView result=(TextView) v.findViewById(R.id.result_url);
				
				result.setText(msgResId); 
				
				TextView qx = (TextView) dialog.findViewById(R.id.qx);
				TextView qr = (TextView) dialog.findViewById(R.id.qr);
		        // Copied into a final variable so that the anonymous click listener can read it.
		        final Boolean getState=state;
		       if(state){
		    	   qx.setText("返回首页");
		    	   qr.setText("待收货订单");
		       }else{
		    	   qx.setText("返回首页");
		    	   qr.setText("待付款订单"); 
		       }
				qr.setOnClickListener(new OnClickListener() {
			        
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
						try {
							if(getState){
								Intent intent = new Intent(PaymentActivity.this, OrdersListActivity.class);
								intent.putExtra("type", 2);
								startActivity(intent);						
							}else{
								Intent intent = new Intent(PaymentActivity.this, OrdersListActivity.class);
								intent.putExtra("type", 0);
								startActivity(intent);
							}
							finish();
						} catch (Exception e) {
							e.toString();
						}
					}
				});


				qx.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(PaymentActivity.this, MainTabActivity.class);
						startActivity(intent);
						finish();	
					}
				});
				dialog.show();
				// Because the dialog is not cancelable, back cannot dismiss it, so the user must
				// pick one of the two buttons.
				dialog.setCancelable(false);
			} catch (Exception e) {
				Log.i("abc", "createDialog:"+e.toString());
			}
		}
	   
	   private void createSucceDialog() {
		   Dialog dialog = new Dialog(PaymentActivity.this, R.style.MyDialog);
			View view1 = LayoutInflater.from(PaymentActivity.this).inflate(R.layout.common_dailog, null);
			dialog.setContentView(view1);
			dialog.setCanceledOnTouchOutside(false);
			TextView text = (TextView) dialog.findViewById(R.id.qx);
			text = (TextView) dialog.findViewById(R.id.qr);
			dialog.show();
		 	
	}
	   /**
	    * 按选中的支付方式发起支付
	    */
		private void httpOrder() {
			// checkId picks the channel: 0 is UnionPay, 2 is the card, 1 is QPay.
			if(orderid != null ){
				if (checkId==0) {
					// The progress dialog is shown on the UI thread before the network call; the
					// worker thread only reports back through mHttpHandler.
					showHttpDialog();
					new Thread() {
						@Override
						public void run() {
							// Fetches JSON whose lanchPayXml field carries the XML handed to
							// LoadingActivity.
							String result = HttpServer.requestByGet(
									Constants.UNIONPAY+orderid, "");
							
							GsonBuilder gb = new GsonBuilder();
							Gson gson = gb.create();
							OrderTn order_tn = gson.fromJson(result, OrderTn.class);
							// Gson returns null for a null or empty response, and that case is
							// reported as a network failure.
							if (order_tn == null) {
								mHttpHandler.sendEmptyMessage(HTTPORDER_FAIL);
								return;
							}
							result = order_tn.lanchPayXml;
							Log.i(TAG, "result : "+result);
							
							// ServerType, the launch xml and this activity's class name travel in
							// a nested bundle under the key "bundler".
							Intent intent = new Intent(PaymentActivity.this, LoadingActivity.class);
							Bundle bundler = new Bundle();
							bundler.putInt("ServerType", 1);
							bundler.putString("xml", result);
							bundler.putString("packageName", "com.ixverio.emine.PaymentActivity");
							intent.putExtra("bundler", bundler);
							intent.setAction(android.content.Intent.ACTION_VIEW);
							startActivity(intent);
							
							// HTTPORDER makes the handler dismiss the progress dialog and finish
							// this activity.
							Message message = new Message();
							message.what = HTTPORDER;
							mHttpHandler.sendMessage(message);
						}
					}.start();
					
				} else if (checkId==2) {
					// Looks up the user's bound cards by phone number and categoryID before paying
					// by card.
					HashMap<String,String> data = new HashMap<String,String>();
					data.put("account", str_user_number);
					data.put("categoryID", getIntent().getStringExtra("categoryID"));
					ParamMap pm = new ParamMap(Constants.ceshika, data, new AoSiKa_list());
					new CommAsyncTask("post", mActivity, mHandler) {
						
						@SuppressWarnings("unchecked")
						@Override
						protected void onPostExecute(Object result) {
							
							if(result != null && ((ArrayList<AoSika_list_bin>)result).size() > 0){
								// A single entry with card number "noCard" means no card is bound,
								// as does a null or empty list. For example, [{cardNo:"noCard"}]
								// shows the binding prompt, while one real card opens Aosika_zhifu
								// with the price and order number.
								if(((ArrayList<AoSika_list_bin>)result).size() == 1 && ((ArrayList<AoSika_list_bin>)result).get(0).getCardNo().equals("noCard")){
									showNoASKCard();
								}else{
									Intent intent = new Intent(PaymentActivity.this,Aosika_zhifu.class);
									intent.setAction(android.content.Intent.ACTION_VIEW);
									intent.putExtra("jiage", jiage);
									intent.putExtra("danhao", orderid);
									startActivity(intent);
								}
							}else{
								showNoASKCard();
							}
							
							super.onPostExecute(result);
						}
					}.setDialogMessage("").execute(pm);
				} else if (checkId==1) {
					// QPay starts only for a signed-in user; otherwise the click does nothing.
					LoginUser user = MyUtil.getLoginUser(mActivity);
					if (user != null) {
						String productName = this.getIntent().getStringExtra("productName");
						if (productName == null) {
							productName = "";
						}
						// QPay receives the amount as a whole number of hundredths. "￥12.34"
						// becomes "12.34", and 12.34f * 100 is about 1233.9999, so Math.round
						// gives "1234". The same string goes into three of the constructor's
						// arguments.
						String price = jiage.replace("￥", "");
						String aprice = String.valueOf(Math.round(Float.parseFloat(price) * 100));
						QPay qpay = new QPay(mActivity, btn_payment, orderid, aprice, productName, aprice, aprice, "00000");
						qpay.pay();
					}
				} 
			}
			else
			{
				Toast.makeText(this, "订单号有无请重试！", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		/**
		 * Runs on the main thread, where dismissing the dialog and showing a toast are allowed; on
		 * failure the activity stays open for another try.
		 */
		Handler mHttpHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HTTPORDER:
					mHttpPd.dismiss();
					PaymentActivity.this.finish();
					break;
				case HTTPORDER_FAIL:
					mHttpPd.dismiss();
					Toast.makeText(PaymentActivity.this, "没有网络啦?请检查一下下...", Toast.LENGTH_SHORT).show();
					break;
				}
			};
		};
		
		private void showHttpDialog() {
			// One ProgressDialog is reused across attempts; back can cancel it, but the shown code
			// does not tie that to the worker thread.
			if (mHttpPd == null) {
				mHttpPd = new ProgressDialog(this);
				mHttpPd.setMessage("请稍候......");
				mHttpPd.setCancelable(true);
			}
			mHttpPd.show();
		}
		/**
		 * Offers to open Chuzhika_band_Activity with str_state "1" to bind a card; the cancel
		 * button only closes the prompt.
		 */
		private void showNoASKCard() {
			new AlertDialog.Builder(PaymentActivity.this)
			.setTitle("提示")
			.setMessage("请到个人中心绑定电子预付卡后支付。")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent_usercenter = new Intent();
					intent_usercenter.setClass(PaymentActivity.this, Chuzhika_band_Activity.class);
					intent_usercenter.putExtra("str_state", "1");
					startActivity(intent_usercenter);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
		}
		/*****************
		 * 1 支付全部成功
		 * 0取消
		 * 2 失败
		 * ***************/
		@Override
		protected void onNewIntent(Intent intent) {
			// QPay reports back with orderId and payResult extras, and both must be non-empty.
			// Codes 1 and 2 also open the result dialog, 0 only shows the toast, and any other
			// number leaves the result text empty.
			String orderId = intent.getStringExtra("orderId");
			String payResult = intent.getStringExtra("payResult");
			if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(payResult)) {
				int payResultCode = Integer.parseInt(payResult);
				String payResultStr = "";
				switch (payResultCode) {
				case 0:
					payResultStr = "快钱交易取消";
					break;
				case 1:
					payResultStr = "快钱支付成功";
					createDialog(R.string.orderpay_result_succeed,R.drawable.orderpay_result_succeed,true);
					break;
				case 2:
					payResultStr = "快钱支付失败";
					createDialog(R.string.orderpay_result_fail,R.drawable.orderpay_result_fail,false);
					break;
				}
				Toast.makeText(this, "订单号："+orderId+"，快钱支付结果："+payResultStr, Toast.LENGTH_SHORT).show();
			}
			super.onNewIntent(intent);
		}
		
		/**
		 * Gson fills these private fields by matching JSON keys of the same names; httpOrder reads
		 * only lanchPayXml.
		 */
		private class OrderTn
		{
			private String status, res, lanchPayXml, sign;
		}
		
}
