/*
 * Shows supermarkets grouped by city. onCreate either reuses the city and market lists cached on
 * MyApplication or fetches the city list and then each city's markets, one request at a time.
 * loadCityData starts that chain with the first city. Each accepted loadMarketData reply appends
 * one list and requests the next city. When expitemlist matches citys, the expandable list is
 * built, the city panel is hidden and the markets are cached. locationMarketData picks the market
 * nearest to lat/lng and posts a message that handleMessage turns into another loadMarketData
 * call.
 */
package com.ixverio.emine;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.util.Constants;
import com.ixverio.util.MyApplication;
import com.ixverio.util.parse.AddressCityHandler;
import com.ixverio.util.parse.AddressLocationMarketHandler;
import com.ixverio.util.parse.AddressMarketHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.ixverio.view.CustomLayout;
import com.drasarel.util.LatLonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupermarketActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView ivReturn;

	CustomLayout clContent;
	ListView lvCategory1;
	ListView lvCategory2;
	ExpandableListView expandlist;

	/**
	 * adapter1 is set only when the city reply arrives. handleMessage case 123123 and
	 * locationMarketData dereference it, so both rely on that reply having come first.
	 */
	MarketCityListAdapter adapter1;
	MarketListAdapter adapter2;

	SupermarketExpandListAdapter adapterExpand;

	private List<AddressCityHandler.CityItem> citys;
	/**
	 * expitemlist.get(i) holds the markets of citys.get(i). This pairing holds because markets are
	 * fetched one city at a time, in city order, and a reply for any other city is dropped.
	 */
	private List<List<AddressMarketHandler.MarketItem>> expitemlist;

	/**
	 * Sent as the storeSort parameter of both market queries; nothing shown changes it from 0.
	 */
	private int storeSort = 0;
	private MyApplication app;

	/**
	 * Latitude and longitude stay 0 until getLocationInfo copies them from a Location;
	 * locationMarketData measures every market's distance from them.
	 */
	private double lat = 0;
	private double lng = 0;

	public static final int FROM_ADDRESS = 0;
	public static final int FROM_ORDER = 1;
	public int form = FROM_ADDRESS;

	DisplayMetrics mDisplayMetrics;

	/**
	 * Index of the next city whose markets are requested. It starts at 1 because loadCityData
	 * itself requests city 0.
	 */
	private int li = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.market_piker);
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		findViewAndAddAction();
		// Read from the "from" extra; an absent extra means FROM_ADDRESS.
		form = getIntent().getIntExtra("from", FROM_ADDRESS);
	}

	private void findViewAndAddAction() {
		ivReturn = (ImageView) findViewById(R.id.back_button);
		ivReturn.setOnClickListener(this);

		clContent = (CustomLayout) findViewById(R.id.cl_content);

		lvCategory1 = new ListView(mActivity);
		lvCategory1.setSelector(R.drawable.transpar_shaped);
		lvCategory1.setDivider(getResources().getDrawable(R.drawable.line_h));
		lvCategory1.setDividerHeight(0);
		lvCategory1.setVerticalScrollBarEnabled(false);
		// The city list is placed in the first child panel of the CustomLayout.
		clContent.getChildView1().addView(lvCategory1);

		expandlist = (ExpandableListView) findViewById(R.id.expandlist);
		expandlist.setGroupIndicator(null);
		expandlist.setDivider(null);
		// On each expand, the loop collapses every other group index whenever the expanded group
		// reports itself expanded.
		expandlist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapterExpand.getGroupCount(); i++) {
					if (i == groupPosition)
						continue;
					if (expandlist.isGroupExpanded(groupPosition)) {
						expandlist.collapseGroup(i);
					}
				}
			}
		});

		// The application object holds the cached city and market lists across activity instances.
		app = (MyApplication) getApplicationContext();

		citys = app.getSupermarketList();
		expitemlist = app.getSupermarketItemList();

		// No cached cities or markets: fetch them, then their markets. A fresh expitemlist is
		// needed because loadMarketData appends to it.
		if (citys == null || expitemlist == null) {
			expitemlist = new ArrayList<List<AddressMarketHandler.MarketItem>>();
			loadCityData();
		} else if (citys != null && expitemlist != null) {
			// With both lists cached, no request is made: the city panel is hidden and the
			// expandable list is built directly from the cache.
			clContent.setVisibility(View.GONE);
			adapterExpand = new SupermarketExpandListAdapter(this,
					citys, expitemlist, mHandler);
			expandlist.setAdapter(adapterExpand);
		}
	}

	private void loadCityData() {
		HashMap<String, String> data = new HashMap<String, String>();
		ParamMap pm = new ParamMap(Constants.ADDRESS_CITY, data,
				new AddressCityHandler());
		new CommAsyncTask("post", mActivity, mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					citys = (List<AddressCityHandler.CityItem>) result;
					adapter1 = new MarketCityListAdapter(mActivity, citys,
							mHandler);
					lvCategory1.setAdapter(adapter1);

					// The market chain starts at city 0, so the reply must hold at least one city;
					// get(0) throws on an empty list.
					AddressCityHandler.CityItem getitem = citys.get(0);
					loadMarketData(getitem.getId(), null);

					// Cities are cached here, before their markets arrive. The markets are cached
					// only once every city has its list.
					app.setSupermarketList(citys);
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);
	}

	/**
	 * Requests the markets of city id and appends the reply to expitemlist when id is the next city
	 * without its markets.
	 */
	private void loadMarketData(String id, String maketId) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("storeSort", String.valueOf(storeSort));
		data.put("cityId", id);
		ParamMap pm = new ParamMap(Constants.ADDRESS_SUPERMARKET_BY_CITY, data,
				new AddressMarketHandler());
		new CommAsyncTask("post", mActivity, mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				List<AddressMarketHandler.MarketItem> list = (List<AddressMarketHandler.MarketItem>) result;
				// A reply is kept only when it is non-null, some city still lacks a list, and id
				// matches the city at position expitemlist.size(). For example, with 3 cities and
				// 1 list stored, only a reply for citys.get(1) is appended; any other reply, such
				// as one for a different city, is dropped.
				if (result != null && expitemlist.size() < citys.size()
						&& id.equals(citys.get(expitemlist.size()).getId())) {
					expitemlist.add(list);

					// load the markets city by city until every city has its list
					if (expitemlist.size() == citys.size()) {
						adapterExpand = new SupermarketExpandListAdapter(
								SupermarketActivity.this,

								citys, expitemlist, mHandler);
						expandlist.setAdapter(adapterExpand);
						clContent.setVisibility(View.GONE);

						app.setSupermarketItemList(expitemlist);
					} else {
						// li advances after each request. With 3 cities, city 0's reply requests
						// citys.get(1) and li becomes 2; city 1's reply requests citys.get(2) and
						// li becomes 3; city 2's reply fills the list.
						AddressCityHandler.CityItem getitem = citys.get(li);
						loadMarketData(getitem.getId(), null);
						li++;
					}
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);
	}

	private void locationMarketData() {

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("storeSort", String.valueOf(storeSort));
		ParamMap pm = new ParamMap(Constants.ADDRESS_SUPERMARKET_BY_STORE,
				data, new AddressLocationMarketHandler());
		new CommAsyncTask("post", mActivity, mHandler) {

			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Object result) {
				List<AddressLocationMarketHandler.LocationMarketItem> list = (List<AddressLocationMarketHandler.LocationMarketItem>) result;
				if (result != null && !list.isEmpty()) {
					// distance1 starts at Double.MAX_VALUE, so the first finite distance always
					// wins. resultItem is primed with the first market, so a result exists even if
					// no distance compares smaller. With distances 2.0 and 0.5, the second market
					// is chosen. Double.parseDouble throws on a non-numeric axis string.
					double distance1 = Double.MAX_VALUE;
					AddressLocationMarketHandler.LocationMarketItem resultItem = null;
					double distance2 = 0;
					// Y 轴为纬度，X 轴为经度
					for (AddressLocationMarketHandler.LocationMarketItem m : list) {
						if (resultItem == null) {
							resultItem = m;
						}

						distance2 = LatLonUtil.getDistance(lat, lng,
								Double.parseDouble(m.getYAxis()),
								Double.parseDouble(m.getXAxis()));

						if (distance2 < distance1) {
							distance1 = distance2;
							resultItem = m;
						}
					}
					// index stays 0 when the chosen market's area id matches no city, so the first
					// city is highlighted.
					int index = 0;
					for (int i = 0; i < citys.size(); i++) {
						if (resultItem.getAreaId().equals(citys.get(i).getId())) {
							index = i;
							break;
						}
					}
					// handleMessage routes what 321312 to loadMarketData with the area id and the
					// market id.
					Message message = new Message();
					message.what = 321312;
					 Bundle b = new Bundle();
					 b.putString("id", resultItem.getAreaId());
					 b.putString("mid", resultItem.getID());
					 message.setData(b);
					mHandler.sendMessage(message);
					adapter1.selectedIndex = index;
					adapter1.notifyDataSetChanged();
					// smoothScrollToPosition needs API level 8 (FROYO); older devices jump
					// straight to the row with setSelection.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						lvCategory1.smoothScrollToPosition(index);
					} else {
						lvCategory1.setSelection(index);
					}
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);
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

	/**
	 * Only a non-null location starts the nearest-market query; otherwise a long toast is shown
	 * and nothing is requested.
	 */
	private void getLocationInfo(Location location) {
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			locationMarketData();
		} else {
			Toast.makeText(this, "定位信息不可用", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 123123:
			// Integer division runs first: a width of 1080 gives 270, and times 3 gives 810, three
			// quarters of the screen.
			clContent.changeChild2Width(mDisplayMetrics.widthPixels / 4 * 3, 1);

			String id = msg.getData().getString("id");
			// This reply is appended only if id is the next city without a list; see the check in
			// loadMarketData.
			loadMarketData(id, null);
			adapter1.state = 1;
			adapter1.notifyDataSetChanged();
			break;
		case 321312:
			Bundle data = msg.getData();
			loadMarketData(data.getString("id"), data.getString("mid"));
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and returns true, so the base class never sees the
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
