/*
 * Shows one order's total, ID, goods and shipment progress for the "orderid" extra. onCreate
 * starts two independent requests only when that extra is present. loadOrdersData fills the total,
 * the ID and a goods grid whose taps open GoodsDetailActivity. loadOrdersTrack sets the background
 * of up to seven step views from each track item's status and execute flag.
 */
package com.ixverio.emine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.acommon.GoodsDetailActivity;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.OrdersDetailHandler;
import com.ixverio.util.parse.OrdersTrackHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 物流跟踪页面
 * */
public class OrdersTrackingActivity extends BaseActivity implements View.OnClickListener {
	private TextView order_total;
	private TextView order_id;
	private GridView recommend_gridview;
	
	/**
	 * Listed in reverse, so status n maps to items[n-1]: status 1 gives track_item_6 and status 7
	 * gives track_item_0.
	 */
	private int [] items = {
			R.id.track_item_6,
			R.id.track_item_5,
			R.id.track_item_4,
			R.id.track_item_3,
			R.id.track_item_2,
			R.id.track_item_1,
			R.id.track_item_0,
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_tracking);
		
		order_total = (TextView)findViewById(R.id.order_total);
		order_id = (TextView)findViewById(R.id.order_id);
		recommend_gridview  = (GridView)findViewById(R.id.recommend_gridview);
		
		findViewById(R.id.back_button).setOnClickListener(this);
		
		orderid = getIntent().getStringExtra("orderid");
		// Without an order ID nothing is requested and the screen keeps its layout defaults.
		if (orderid !=null) {
			loadOrdersData();
			loadOrdersTrack();
		}
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}		
	}
	public  DecimalFormat format = new DecimalFormat("#0.00");
	
	@Override
	public void handleMessage(Message msg) {}
	
	private String orderid;
	private List<OrdersDetailHandler.OrderGoodsItem> goodsList;
	/**
	 * Accumulates across the goods of the one order shown; starts at zero.
	 */
	private double total =0.00;
	/**
	 * 订单详情
	 * */
	private void loadOrdersData() {
		
		final HashMap<String, String> data = new HashMap<String, String>();
		data.put("orderId", orderid);
		data.put("page", "1");

		ParamMap pm = new ParamMap(Constants.ORDERS_DETAIL, data,
				new OrdersDetailHandler());
		new CommAsyncTask(Constants.getRequestMode(), OrdersTrackingActivity.this,
				mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				OrdersDetailHandler.OrderDetailResult data = (OrdersDetailHandler.OrderDetailResult) result;
				if (data != null) 
				{
					
					goodsList = data.getGoodsList();//获取订单商品列表
					
					// Buy type 8 replaces the running total with that item's payable amount; other
					// items add price times quantity, e.g. 12.5 × 2 plus 3 × 1 gives "￥28.00".
					for(OrdersDetailHandler.OrderGoodsItem item:goodsList)
					{
						if(8 == item.getBuyType())//商品积分支付类型时
							total = item.getAmountPayable();
						else
							total	= total + item.getSellPrice()*item.getNumber();//总价
					}
					
					order_total.setText("￥"+ format.format(total));
					order_id.setText(String.valueOf(data.getOrderId()));
					
					
					order_total  = (TextView) findViewById(R.id.order_total);
					

					final OrdersTrackingGoodsAdapter adapter = new OrdersTrackingGoodsAdapter(goodsList,OrdersTrackingActivity.this);
					recommend_gridview.setAdapter(adapter );
					
					// Tapping a goods cell opens its detail page, passing the item's goods ID as
					// "id".
					recommend_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							OrdersDetailHandler.OrderGoodsItem item = (OrdersDetailHandler.OrderGoodsItem) parent.getItemAtPosition(position);
							
							Intent intent = new Intent(OrdersTrackingActivity.this , GoodsDetailActivity.class);
							intent.putExtra("id", item.getGoodsId() );
							startActivity(intent);
						}
					});
					
				}
			}
		}.setDialogMessage("").execute(new ParamMap[] { pm });	}
	
	
	
	/**
	 * 物流跟踪
	 * */
	private void loadOrdersTrack() {
		final HashMap<String, String> data = new HashMap<String, String>();
		data.put("ID",orderid);

		ParamMap pm = new ParamMap(Constants.ORDERS_TRACK, data,
				new OrdersTrackHandler());
		new CommAsyncTask(Constants.getRequestMode(), OrdersTrackingActivity.this,
				mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				OrdersTrackHandler.OrderTrackResult data = (OrdersTrackHandler.OrderTrackResult) result;
				if (data != null) {
					List<OrdersTrackHandler.TrackItem> list = data.getZinfo();
					 for (OrdersTrackHandler.TrackItem trackItem : list) {
						 // Statuses below 1 are skipped. Status 7 uses the dingdan_1 pair, status
						 // 1 the dingdan_3 pair and the rest the dingdan_2 pair; execute 0 picks
						 // the plain drawable and any other value the "on" one.
						 int index = trackItem.getStatus();
						 int execute = trackItem.getExecute();
						 System.out.println("查看物流items===="+items.length);
						 System.out.println("index==="+index);
						 if(index >= 1){
							 View view = findViewById(items[(index-1)]);
							 if(index ==7){
								 view.setBackgroundResource(execute==0?R.drawable.dingdan_1:R.drawable.dingdan_on_1);
							 }else if(index == 1){
								 view.setBackgroundResource(execute==0?R.drawable.dingdan_3:R.drawable.dingdan_on_3);
							 }else{
								 view.setBackgroundResource(execute==0?R.drawable.dingdan_2:R.drawable.dingdan_on_2);
							 }
							
						 }
					}
				}
			}
		}.setDialogMessage("").execute(new ParamMap[] { pm });
	}

	
}
