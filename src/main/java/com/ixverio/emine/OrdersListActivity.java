/*
 * Shows the account's orders of one status, picked by the "type" extra, and for unpaid orders lets
 * the user tick orders and pay for them together. loadOrdersData requests the list and builds an
 * OrderListAdapter that shares mHandler and the DBManager, then shows either the list or the empty
 * view. The adapter reports ticks back through handleMessage, which keeps the select-all box and
 * the total in step. mergePayment posts the ticked order IDs and sums amount and points from the
 * reply. It then requests each selected order's detail to look for category "66", and once a
 * background task sees index reach the selected count it opens PaymentActivity with those values.
 */
package com.ixverio.emine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.MergePayment;
import com.ixverio.util.parse.OrdersDetailHandler;
import com.ixverio.util.parse.OrdersListHandler;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 用于处理商品订单,一个账户有多个订单 每个订单下多个不同的商品
 */

public class OrdersListActivity extends BaseActivity implements View.OnClickListener {
	private ListView list_view;
	private OrderListAdapter adapter;
	private View no_data_text;
	private TextView log_top_text;
	private DBManager manager;
	/**
	 * Read from the "type" extra in onCreate, sent as the list request's "type" parameter, and
	 * used to pick the title and whether the bottom pay bar shows.
	 */
	private int type = 0;// 0 --待付款 1 -- 待发货, 2 --待收货，3 --已完成
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private View bottomBar;
	private CheckBox choose_all_cb;
	private Button btn_payment;
	private TextView pay_total;
	
	
	/**
	 * Counts finished detail requests during mergePayment: written in each detail callback and
	 * read by the waiting background loop, hence volatile. A category "66" hit jumps it to the
	 * selected count so the wait ends without the remaining replies.
	 */
	volatile int index;

	public void handleMessage(Message msg) {
		// 1: OrderListAdapter, after a tick (obj: every order ticked) or a cancel (obj: orders remain)
		if (msg.what == 1) {
			// The box ends up ticked only when obj is true and the adapter's per-order flags hold
			// no false, e.g. flags [true, false] leave it clear.
			choose_all_cb.setChecked((Boolean) msg.obj && !adapter.getHadChecked().contains(false));
			setPriceText();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_list);

		// Rows with no image URL or a failed load show the launcher icon; images are cached on
		// disc and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// Connection opened here is handed to the adapter and released in onDestroy.
		manager = new DBManager(mActivity);
		manager.getDataBaseConn();// 获取数据库链接

		list_view = (ListView) findViewById(R.id.list_view);
		no_data_text = findViewById(R.id.no_data_text);
		log_top_text = (TextView) findViewById(R.id.log_top_text);
		findViewById(R.id.back_button).setOnClickListener(this);

		type = getIntent().getIntExtra("type", 0);
		bottomBar =  findViewById(R.id.bottomBar);
		btn_payment = (Button) findViewById(R.id.btn_payment);
		pay_total = (TextView) findViewById(R.id.pay_total);
		choose_all_cb= (CheckBox) findViewById(R.id.choose_all_cb);
		choose_all_cb.setChecked(false);
		choose_all_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 订单列表尚未加载成功时没有可选的订单
				if (adapter == null) {
					return;
				}
				// Ticks or clears every order through the adapter and redraws the rows; the total
				// becomes the sum of all prices, or the bare text "0.00" when clearing.
				boolean isChoose = ((CheckBox)v).isChecked();
				if (isChoose) {// 全选
					adapter.checkedAll(isChoose);
					adapter.notifyDataSetChanged();
					pay_total.setText("￥"+format.format(adapter.getAllPrice()));
				}
				else {	
					adapter.checkedAll(isChoose);
					adapter.notifyDataSetChanged();
					pay_total.setText("0.00");
				}
			}
		});

		btn_payment.setText("合并付款");
		btn_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mergePayment();
			}
		});

		// Only type 0 shows the pay bar at this point; an unknown type keeps the layout's title
		// and bar. loadOrdersData may show the bar again for types 0 and 1 once orders arrive.
		switch (type) {
		case 0:
			log_top_text.setText("待付款订单");
			bottomBar.setVisibility(View.VISIBLE);// 待付款显示
			break;
		case 1:
			log_top_text.setText("待发货订单");
			bottomBar.setVisibility(View.GONE);
			break;
		case 2:
			log_top_text.setText("待收货订单");
			bottomBar.setVisibility(View.GONE);
			break;
		case 3:
			log_top_text.setText("已完成订单");
			bottomBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		loadOrdersData();
		// Runs before the list request returns; the list callback hides the bar for type 2 as
		// well.
		if (type ==2) {
			bottomBar.setVisibility(View.GONE);
		}

	}
	@Override
	protected void onStart() {
		super.onStart();
		// Clears the category found by an earlier merge so it is not passed to the next
		// PaymentActivity.
		orderCategoryID = "";
	}

	/**
	 * Filled by mergePayment and passed to PaymentActivity as string extras.
	 */
	String orderCategoryID = "";
	double amount = 0;
	int integral = 0;

	/**
	 * 合并付款
	 */
	private void mergePayment() {
		final HashMap<String, String> data = new HashMap<String, String>();
		// Does nothing until the list has loaded and an adapter exists; the IDs are sent as the
		// list's toString form.
		if (adapter !=null) {
			data.put("orderIds", adapter.getOrderIds().toString());
			ParamMap pm = new ParamMap(Constants.MERGE_PAYMENT, data,
					new MergePayment());
			new CommAsyncTask("post", OrdersListActivity.this,
					mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						MergePayment.mergePayment mergePayment = (MergePayment.mergePayment) result;
						final List<MergePayment.ResultList> resuleList = mergePayment
								.getResultList();
						if (resuleList!=null) {
							 StringBuffer sb = new StringBuffer();
							 // Reset before summing, so a repeated merge does not add to the
							 // previous totals; e.g. entries of 10.5 and 20 give amount 30.5.
							 amount = 0;
							 integral = 0;
							 for (int i = 0; i < resuleList.size(); i++) {
								 amount += resuleList.get(i).getAmountAll();
								 integral += resuleList.get(i).getIntegralAll();
								 List<MergePayment.mapList> ml = resuleList.get(i).getMapList();
								 for (int j = 0; j < ml.size(); j++) {
								 }
							 }
							 
							// 重置已完成的订单详情请求计数
							index = 0;
							// One detail request per selected order; each callback scans that
							// order's goods for category "66" and, on a hit, records it for the
							// payment screen.
							List<String> selectOrderId = adapter.getSelectOrderId();
							for (String  string : selectOrderId) {
								
							final HashMap<String, String> data = new HashMap<String, String>();
								data.put("orderId", string);
								data.put("page", "1");
								
								ParamMap pm = new ParamMap(Constants.ORDERS_DETAIL, data, new OrdersDetailHandler());
								new CommAsyncTask(Constants.getRequestMode(),OrdersListActivity.this, mHandler) {

								@Override
								protected void onPostExecute(Object result) {
									
									OrdersDetailHandler.OrderDetailResult entity = (OrdersDetailHandler.OrderDetailResult) result;
								if(entity!=null){
									
							
									  	List<OrdersDetailHandler.OrderGoodsItem> goodsList = entity.getGoodsList();//获取订单商品列表
										for (OrdersDetailHandler.OrderGoodsItem  item: goodsList) {
											String categoryID = item.getCategoryID();//商品类别ID
											if ("66".equals(categoryID)) {
												orderCategoryID = categoryID;
												index = adapter.getSelectOrderId().size();
												break;//跳出循环
											}
										}
								}
									index++;
								}

							}.setDialogMessage("").execute(new ParamMap[] { pm });

									
								 }
							
							
							
							  // doInBackground loops off the UI thread until index reaches the
							  // selected count; onPostExecute then runs on the UI thread and
							  // starts PaymentActivity.
							  new AsyncTask<Void, Void, Boolean>() {
								    
								    @Override
								    protected void onPostExecute(Boolean result) {
								     super.onPostExecute(result);
								     
								     Intent intent = new Intent(OrdersListActivity.this,PaymentActivity.class);
										intent.putExtra("jiage",amount+"");
										intent.putExtra("integral",integral+"");
										// The count in the name is the number of merge result
										// entries, e.g. two entries give "合并付款(2件商品)".
										intent.putExtra("productName","合并付款"+"(" + resuleList.size()
													+ "件商品)");
										// Stays empty when no selected order held category "66".
										intent.putExtra("categoryID",orderCategoryID+"");
										intent.putExtra("orderid",adapter.getOrderIds().toString()+"");		
										startActivity(intent);
								    }

								    @Override
								    protected Boolean doInBackground(Void... params) {
				                        // 等待所有选中订单的详情请求完成
				                        while (true) {
								    	if(index < adapter.getSelectOrderId().size()){

										}else{
											break;
										}
				                        System.out.println(index+"");
								  }
								     return true;
								    }
								   }.execute();
						}
					}
				}

			}.setDialogMessage("").execute(new ParamMap[] { pm });
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection opened in onCreate, which the adapter also used.
		manager.releaseConn();// 关闭数据库
	}

	
	
	/**
	 * Always two decimals with at least one integer digit: 5 gives "5.00", 0.456 gives "0.46".
	 */
	public   DecimalFormat format = new DecimalFormat("#0.00");
	/**
	 * 总价
	 */
	private void setPriceText() {
		// Skipped until the order list has loaded.
		if (adapter != null) {
			pay_total.setText("￥"+format.format(adapter.getAllPrice()));
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载订单列表数据
	 */
	private void loadOrdersData() {
		final HashMap<String, String> data = new HashMap<String, String>();
		// Only the first page is requested; os_code and size_code are fixed values.
		data.put("type", String.valueOf(type));
		data.put("page", "1");
		data.put("os_code", "6");
		data.put("size_code", "3");

		ParamMap pm = new ParamMap(Constants.ORDERS_LIST, data,
				new OrdersListHandler());
		new CommAsyncTask(Constants.getRequestMode(), OrdersListActivity.this,
				mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				// A null result leaves the views as onCreate set them.
				if (result != null) {
					OrdersListHandler.OrderListResult data = (OrdersListHandler.OrderListResult) result;
					if (data.getOrderInfoList() != null && data.getOrderInfoList().size() > 0) {
						list_view.setVisibility(View.VISIBLE);
						no_data_text.setVisibility(View.GONE);
						adapter = new OrderListAdapter(OrdersListActivity.this,// 上下文
								data.getOrderInfoList(),//数据
								mHandler,//消息处理
								type,//类型
								manager);//数据库
						list_view.setAdapter(adapter);// 显示订单列表

						// Pay bar shows for types 0 and 1 once orders exist; types 2 and 3 never
						// show it.
						if (type != 2 && type != 3) {
							bottomBar.setVisibility(View.VISIBLE);// 待付款显示
						}
						else
						{
							bottomBar.setVisibility(View.GONE);
						}

						// Only unpaid orders can be ticked, so only they show a running total.
						if (type == 0) {//待付款
							setPriceText();
						}

					} else {
						// With no orders the list, pay bar and total are hidden and the no-data
						// text shows instead.
						list_view.setVisibility(View.GONE);
						no_data_text.setVisibility(View.VISIBLE);

						bottomBar.setVisibility(View.GONE);
					}
				}
			}
		}.setDialogMessage("").execute(new ParamMap[] { pm });
	}

}
