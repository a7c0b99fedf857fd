/*
 * Shows the logged-in user's delivery addresses and lets the user pick supermarkets for them.
 * onCreate and onResume fetch the address list through CommAsyncTask, then copy the response into
 * addrList and a new AddressListAdapter; onCreate also fetches the default market to label the
 * supmarket_zh button. A market chosen in SupermarketActivity, or returned by
 * AddressDetailActivity, comes back through onActivityResult, which stores its id and posts it to
 * the server. When started with the address_picker extra, the back button hands the default
 * address back to the caller. Each network call first checks for a logged-in user and opens
 * LoginActivity if there is none.
 */
package com.ixverio.emine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixverio.BaseActivity;
import com.ixverio.LoginActivity;
import com.ixverio.R;
import com.ixverio.model.LoginUser;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.AddressListHandler;
import com.ixverio.util.parse.AddressMarketHandler;
import com.ixverio.util.parse.GetDefaultMarketHandler;
import com.ixverio.util.parse.UpdateMarketHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView list_view;
	
	private Button supmarket_jp;
	private Button supmarket_zh;
	
	private View no_data_text;

	/**
	 * Holds the items of the latest list response so the back button can find the default address;
	 * onDestroy clears it and sets it to null, which is why the list callback checks it for null.
	 */
	private List<AddressListHandler.AddressItem> addrList;
	
	/**
	 * Public because AddressListAdapter reads both ids when it opens the detail screen; each stays
	 * null until a market result arrives.
	 */
	public String jp_market_id = null;
	public String zh_market_id = null;
	
	/**
	 * Read from the intent extra and passed to the adapter, so both row clicks and the back button
	 * behave differently in picker mode.
	 */
	private boolean address_picker = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		
		list_view = (ListView) findViewById(R.id.list_view);
		no_data_text = findViewById(R.id.no_data_text);

		supmarket_jp = (Button) findViewById(R.id.supmarket_jp);
		supmarket_zh = (Button) findViewById(R.id.supmarket_zh);

		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.add_addres_but).setOnClickListener(this);
	
		supmarket_jp.setOnClickListener(this);
		supmarket_zh.setOnClickListener(this);
		// The jp button stays hidden, though loadListData still sets its text.
		supmarket_jp.setVisibility(View.GONE);
		
		addrList = new ArrayList<AddressListHandler.AddressItem> ();
		
		
		address_picker = getIntent().getBooleanExtra("address_picker", false);
		
		loadListData();
		
		loadDefaultMarket();
	}
	 @Override
	    protected void onResume() {
	    	super.onResume();
	    	 // onCreate and onResume both start a list request. addrList and the adapter both keep
	    	 // only the latest response.
	    	 loadListData();
	    }
	@Override
	public void handleMessage(Message msg) {

	}
	protected void onDestroy() {
		super.onDestroy();
		
		addrList.clear();
		addrList = null;
	}
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_button:
			// In picker mode the first item with isDefault 1 is set as the result before
			// finishing; if no item is default, the activity finishes without setting a result, so
			// the caller gets the default canceled result.
			if(address_picker){
				if(addrList.size() > 0){
					for(AddressListHandler.AddressItem item : addrList){
						if(item.getIsDefault() == 1){// 取默认的地址
							Intent i = new Intent(this, OrdersDetailActivity.class);
							i.putExtra("address", item);
							setResult(Activity.RESULT_OK, i);
							break ;
						}
					}
				}
			
			}
			finish();
			break;

		case R.id.supmarket_jp:
			
			startActivityForResult(new Intent(this, SupermarketActivity.class),
					JINGPIN);
			break;

			case R.id.supmarket_zh:
			
		    startActivityForResult(new Intent(this, SupermarketActivity.class),
					ZONGHE);
			                                      
			
			break;
			case R.id.add_addres_but:
				Intent intent = new Intent(this,AddressDetailActivity.class);
				intent.putExtra("jp_market_id", jp_market_id);
				intent.putExtra("zh_market_id", zh_market_id);
				
				startActivityForResult(intent,ZONGADD);
				
				
			break;
		}
	}

	/**
	 * Request codes that tell onActivityResult which screen answered; ZONGADD is the add-address
	 * screen.
	 */
	public static final int JINGPIN = 0, ZONGHE = 1,ZONGADD = 2;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the launched screen finishes without a result, and then no id changes
		// and nothing is posted.
		if (data != null) {
			AddressMarketHandler.MarketItem item = (AddressMarketHandler.MarketItem) data.getSerializableExtra("market");

			// ZONGADD is handled the same way as ZONGHE, so a market returned by the add-address
			// screen replaces the zh market.
			switch (requestCode) {
			case JINGPIN:
				supmarket_jp.setText(item.getName());
				jp_market_id = item.getId();
				break;
			case ZONGHE:
				supmarket_zh.setText(item.getName());
				zh_market_id = item.getId();
				break;
			case ZONGADD:
				supmarket_zh.setText(item.getName());
				zh_market_id = item.getId();
				
				break;

			default:
				break;
			}
			// Runs after every result that carries data, and always posts zh_market_id, even when
			// the jp market was the one just picked.
			UpdateMarket(zh_market_id);
		}
	}
	/**
	 *  修改默认市场
	 * @param marketId
	 */
	private void UpdateMarket(String marketId){
		// Posts type "1" with the market id as value; only the base class's onPostExecute sees the
		// response.
		LoginUser user = MyUtil.getLoginUser(this);
		if(user != null){
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("type", "1");
			data.put("value", marketId);
		
			ParamMap pm = new ParamMap(Constants.UPDATE_Market,
					data,
					new UpdateMarketHandler());
			
			new CommAsyncTask("post", mActivity, mHandler) {

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
				}

			}.setDialogMessage("").execute(pm);
		}else{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
	//读取市场信息  显示默认的市场
	private void  loadDefaultMarket(){
		LoginUser user = MyUtil.getLoginUser(this);
		if(user != null){
		/**根据token拿到默认的市场信息   显示出来*/
			//访问网络
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("token", user.getToken());
			data.put("page", "1");// 不用分页
			
			
			ParamMap pm = new ParamMap(Constants.GET_Market,
					data,
					new GetDefaultMarketHandler());
			
			new CommAsyncTask("post", mActivity, mHandler) {

				@Override
				protected void onPostExecute(Object result) {
					if(result != null){
						GetDefaultMarketHandler.GetMarketResult defaultMarket = (GetDefaultMarketHandler.GetMarketResult) result;
						
						List<GetDefaultMarketHandler.MarketAddressItem> getlist = defaultMarket.getResult();
						
						if(getlist != null && !getlist.isEmpty()){
							GetDefaultMarketHandler.MarketAddressItem Onemarket = getlist.get(0);
							supmarket_zh.setText(Onemarket.getName());
						}
						
					}
					super.onPostExecute(result);
				}

			}.setDialogMessage("").execute(pm);
		}else{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
	

	/**
	 * A null result leaves the views untouched. A non-null result replaces addrList; an empty or
	 * missing list shows no_data_text. A non-empty list gets a new adapter, and the first item's
	 * boutique address becomes the jp button's text.
	 */
	private void loadListData() {
		
		LoginUser user = MyUtil.getLoginUser(this);
		if(user != null){
			//访问网络
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("token", user.getToken());
			data.put("page", "1");// 不用分页
			
			ParamMap pm = new ParamMap(Constants.ADDRESS_LIST,
					data,
					new AddressListHandler());
			
			new CommAsyncTask("post", mActivity, mHandler) {

				@Override
				protected void onPostExecute(Object result) {
					if(result != null){
						AddressListHandler.AddressResult address  = (AddressListHandler.AddressResult) result;
						
						List<AddressListHandler.AddressItem> list = address.getResult();
						
						if(addrList != null){
							addrList.clear();
							if(list != null){
								addrList.addAll(list);
							}
						}
						if(list != null && list.size() > 0){
						
							// The adapter gets the response list itself, not addrList, so the rows
							// and addrList are separate lists with the same items.
							list_view.setAdapter(new AddressListAdapter(AddressListActivity.this, list,address_picker));
							no_data_text.setVisibility(View.GONE);
							list_view.setVisibility(View.VISIBLE);
							
							AddressListHandler.AddressItem temp = list.get(0);
							String jp_market = temp.getBoutiqueAdd();
							String zh_market = temp.getStoresAdd();
							if (jp_market != null && jp_market.trim().length() > 0) {
								supmarket_jp.setText(jp_market);
							}
							if (zh_market != null && zh_market.trim().length() > 0) {
							}
							
						}else{
							no_data_text.setVisibility(View.VISIBLE);
							list_view.setVisibility(View.GONE);
							return;
						}
						
						
					}
					super.onPostExecute(result);
				}

			}.setDialogMessage("").execute(pm);
		}else{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
	
}
