/*
 * Shows the user's shopping cart. A background task fetches the cart list from the server, and the
 * fragment then shows either the list with its bottom bar or an empty-cart view. The total label
 * is kept in step with the items checked in the adapter. Results from the async task and events
 * from the adapter reach the UI through the shared Handler, whose message codes rebuild the
 * adapter, toggle visibility, sync the select-all box or show favorite feedback. The payment
 * button collects the checked rows into a serializable list and opens checkout with the displayed
 * total. The DBManager connection opened in onCreateView is released in onDestroy.
 */
package com.ixverio.dcart;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.R;
import com.ixverio.ahome.HomeIndexGoodsListActivity;
import com.ixverio.emine.FavoritesActivity;
import com.ixverio.emine.OrdersDetailActivity;
import com.ixverio.emine.OrdersDetailCartActivity;
import com.ixverio.model.ShoppCarListItem;
import com.ixverio.util.Constants;
import com.ixverio.util.MyApplication;
import com.ixverio.util.parse.CartListHandler;
import com.ixverio.util.parse.CartSettlementHandler;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment implements View.OnClickListener{

	private ShoppingCartAdapter adapter;
	private ListView frag_shopping_cart_listview;
	private ImageLoader imageLoader;
	private MyApplication app;
	/**
	 * Replaced wholesale by each non-null server result in getShopCartList; settlementCartList
	 * indexes it in step with the adapter's checked flags, so both must keep the same order.
	 */
	private List<ShoppCarListItem> get_shopp_carlist = new ArrayList<ShoppCarListItem>();
	private View bottomBar;
	private View shop_cart_null;
    private TextView total_tv,save_tv;
    private CheckBox choose_all_cb;
    private View back_button;

	private DBManager manager;

	/**
	 * Set after the first non-null cart response; while it is false, showing the hidden fragment
	 * again triggers another fetch.
	 */
	private boolean installed = false;

	private double Price;
	
	/**
	 * Locale.US forces a dot as the decimal separator, so the total label can be read back with
	 * Double.parseDouble; for example 12.5 is shown as "12.50".
	 */
	public DecimalFormat format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
	
	
	ViewGroup rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//获取碎片布局
		rootView = (ViewGroup) inflater.inflate(R.layout.frag_shopping_cart, null);
		back_button = rootView.findViewById(R.id.back_button);
		bottomBar = rootView.findViewById(R.id.bottomBar);
		 
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		manager = new DBManager(getActivity());
		manager.getDataBaseConn();

		frag_shopping_cart_listview= (ListView) rootView.findViewById(R.id.frag_shopping_cart_listview);
		shop_cart_null = rootView.findViewById(R.id.shop_cart_null);
		choose_all_cb = (CheckBox) rootView.findViewById(R.id.choose_all_cb);
		choose_all_cb.setChecked(true);
		total_tv= (TextView) rootView.findViewById(R.id.pay_total);
		save_tv= (TextView) rootView.findViewById(R.id.text_save);
		
		choose_all_cb.setOnClickListener(this);
		rootView.findViewById(R.id.back_button).setOnClickListener(this);
        rootView.findViewById(R.id.btn_payment).setOnClickListener(this);
        rootView.findViewById(R.id.go_favorites).setOnClickListener(this);
        rootView.findViewById(R.id.go_recommend).setOnClickListener(this);


		// Outside MainTabActivity the fragment shows a back button and loads the cart at once;
		// inside it, the button is hidden and bottom padding is added instead.
		if(
				!"com.ixverio.MainTabActivity".equals(getActivity().getClass().getName())
				){
			back_button.setVisibility(View.VISIBLE);
			rootView.setPadding(0, 0, 0, 0);
			getShopCartList();
			Log.d("C5", "onCreateView-----102");
		}else{
			back_button.setVisibility(View.GONE);
			rootView.setPadding(0, 0, 0, 110);
		}
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refetches only while no cart response has arrived yet.
		if (!hidden&&!installed) {
			getShopCartList();
			Log.d("C5", "onHiddenChanged-----121");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (MyApplication) getActivity().getApplicationContext();
	}
	

	
	/**
	 * Message codes: 0 rebuilds the adapter, 1 re-checks emptiness, 2 syncs the select-all box, 3
	 * offers a jump to favorites, and 4 reports a duplicate favorite.
	 */
	public Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
		        // Builds a fresh adapter over the current list each time and hands it this handler
		        // and the DB manager, so rows can post messages back here.
		        adapter = new ShoppingCartAdapter(getActivity(), get_shopp_carlist, handler, manager);
		        frag_shopping_cart_listview.setAdapter(adapter);
				setPriceText();
				Log.d("C5", "THREAD-----197");
				break;
			case 1:
                // Repeats the empty check; for a non-empty list it chains into case 0 so the
                // adapter is rebuilt over the current list.
                if(get_shopp_carlist != null && get_shopp_carlist.size() > 0){
                	frag_shopping_cart_listview.setVisibility(View.VISIBLE);
                	bottomBar.setVisibility(View.VISIBLE);
    				shop_cart_null.setVisibility(View.GONE);
    				handler.sendEmptyMessage(0);
    				Log.d("C5", "THREAD-----205");
    			}else{
    				frag_shopping_cart_listview.setVisibility(View.GONE);
    				bottomBar.setVisibility(View.GONE);
    				shop_cart_null.setVisibility(View.VISIBLE);
    			}
				Log.d("C5", "THREAD-----211");
				setPriceText();
				Log.d("C5", "THREAD-----213");
				break;
			case 2:
				// Expects a Boolean in msg.obj, mirrors it onto the select-all box, then
				// recomputes the total.
				choose_all_cb.setChecked((Boolean)msg.obj);
				setPriceText();
				Log.d("C5", "THREAD-----219");
				break;
			case 3:
				// Not cancelable by an outside touch, so the user must choose: the cancel button
				// only dismisses, and the confirm button also opens the favorites list.
				final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_dailog, null);
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(false);
				TextView commonDailog = (TextView) view.findViewById(R.id.result_url);
				commonDailog.setText("收藏成功,是否跳转到收藏？");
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
						Intent intent = new Intent(getActivity(), FavoritesActivity.class);//跳转到收藏列表
                        startActivity(intent);
					}
				});
				dialog.show();
				break;
			case 4:
				Toast.makeText(getActivity(), "无法重复收藏", Toast.LENGTH_SHORT).show();
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			getActivity().finish();
			break;
		case R.id.choose_all_cb:
			boolean isChecked = ((CheckBox)v).isChecked();
			// Either way checkedAll applies the box's new state to every row; the list is then
			// redrawn and the total recomputed.
			if(isChecked) {
				adapter.checkedAll(isChecked);
				adapter.notifyDataSetChanged();
			}else{
				adapter.checkedAll(isChecked);
				adapter.notifyDataSetChanged();
			}
			setPriceText();
			break;
		case R.id.btn_payment:
			//结算
			Intent payintent=new Intent(getActivity(), OrdersDetailCartActivity.class);

            
			
            // The total is parsed back from the label text, so it is the rounded two-decimal value
            // shown; "12.50" becomes 12.5.
            payintent.putExtra("allPrice", Double.parseDouble(total_tv.getText().toString()));
            
            	System.out.println("去结算的数据长度为==="+get_shopp_carlist.size());
                System.out.println("控件总数据长度==="+frag_shopping_cart_listview.getAdapter().getCount());
            	int length=frag_shopping_cart_listview.getAdapter().getCount();

            	List<ShoppCarListItem> get_shopp_carlist_ = new ArrayList<ShoppCarListItem>();
            	// Rows are matched to adapter.hadChecked by position, so only checked rows enter
            	// the order list; for rows A, B, C flagged true, false, true, the list is A, C.
            	for(int i=0;i<length;i++){
            		if(adapter.hadChecked.get(i)==true){
            			get_shopp_carlist_.add((ShoppCarListItem)frag_shopping_cart_listview.getAdapter().getItem(i));
            		}
            	}
            	System.out.println("去结算的数据长度为==="+get_shopp_carlist_.size());
            	payintent.putExtra("orderlist", (Serializable)get_shopp_carlist_);
        
            	getActivity().startActivity(payintent);
			break;
		case R.id.go_recommend:
			Intent intent = new Intent(getActivity(), HomeIndexGoodsListActivity.class);
			intent.putExtra("type", "9");
			getActivity().startActivity(intent);
			break;
		case R.id.go_favorites:
			final Intent intent2 = new Intent(getActivity(), FavoritesActivity.class);
			getActivity().startActivity(intent2);
			break;
		}
	}
	private void setPriceText(){
		// The adapter computes the sum; the format fixes it to two decimals.
		total_tv.setText(""+format.format(adapter.getAllPrice()));
	}
	
	private void getShopCartList(){
		HashMap<String, String> data = new HashMap<String,String>();
    	// Only the first page of the cart is requested.
    	data.put("page", "1");
    	ParamMap pm = new ParamMap(Constants.CART_LIST, data,new CartListHandler());

    	new CommAsyncTask("post", getActivity(), handler ){
    		protected void onPostExecute(Object result) {
    			// A null result leaves the current list and the installed flag unchanged, so a
    			// later unhide or start retries the fetch.
    			if(result != null){
            		get_shopp_carlist = (List<ShoppCarListItem>) result; 
            		if(get_shopp_carlist != null && get_shopp_carlist.size() > 0){
            			frag_shopping_cart_listview.setVisibility(View.VISIBLE);
            			bottomBar.setVisibility(View.VISIBLE);
        				shop_cart_null.setVisibility(View.GONE);
        				Log.d("C5", "getShopCartList-请求购物车数据----277");
        				// The adapter itself is rebuilt by message 0 rather than inline here.
        				handler.sendEmptyMessage(0);
        			}else{
        				frag_shopping_cart_listview.setVisibility(View.GONE);
        				bottomBar.setVisibility(View.GONE);
        				shop_cart_null.setVisibility(View.VISIBLE);
        			}
            		installed = true;
            	}
    		};
    	}.setDialogMessage("").execute(pm);
	}
	
	/**
	 * Maps each checked item's goods ID to its quantity, for example {"g1":"2"}, serializes the
	 * map with Gson and posts it; if two checked items share a goods ID, the later one's quantity
	 * wins.
	 */
	private void settlementCartList(){
		HashMap<String, String> data = new HashMap<String,String>();
		
		List<Boolean> list = adapter.getHadChecked();
		
		Map<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i)) {
				ShoppCarListItem item = get_shopp_carlist.get(i);
				result.put(item.getGoodsID(), String.valueOf(item.getNumber()));
			}
		}
		
		data.put("ids", new GsonBuilder().create().toJson(result));
    	ParamMap pm = new ParamMap(Constants.CART_SETTLEMENT, data,new CartSettlementHandler());

    	new CommAsyncTask("post", getActivity(), handler ){
    		protected void onPostExecute(Object result) {
    			String msg = "订单提交失败，请重试！";
    			JSONObject jo = (JSONObject) result;
    			try {
					// Only status 0 opens the order detail, with the returned id and the displayed
					// total; any other status, or a JSON error, falls through to the failure
					// toast.
					if (jo.getInt("status")==0) {
						String orderid = jo.getString("id");
						Intent intent = new Intent(getActivity(), OrdersDetailActivity.class);
						intent.putExtra("orderid", orderid);
						Price=Double.parseDouble(total_tv.getText().toString());
						intent.putExtra("allPrice", Price);
						startActivity(intent);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    		};
    	}.setDialogMessage("").execute(pm);
	}
	
	@Override
	public void onStart() {
		// Fetches on every start, on top of the fetches in onCreateView and onHiddenChanged, so
		// the list is refreshed each time the screen returns.
		getShopCartList();
		Log.d("C5", "onStart-----335");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Closes the connection opened in onCreateView.
		manager.releaseConn();
		super.onDestroy();
	}
}
