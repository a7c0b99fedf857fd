/*
 * Shows the stores as markers on a map and as a list below it. When a last known location exists,
 * each row also shows the store's distance from the device. The store list is fetched once by a
 * POST request and kept in MyApplication, and later visits reuse it without the network.
 * showStores builds one marker and one list row per store in the same order, so a tapped row
 * position indexes stores directly. Tapping a row opens the store detail page with the
 * coordinates, name, distance, address and phone.
 */
package com.ixverio.emine;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.util.Constants;
import com.ixverio.util.MyApplication;
import com.ixverio.util.StoreSortListHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店地图：各门店标在地图上并列在地图下方，点一家打开门店详情。门店表取一次后存在 MyApplication 中。
 */
public class BHGmapActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	BMapManager mBMapMan = null;
	MapView mMapView = null;
	ListView lvStore;
	private MyApplication app;
	/**
	 * Once loaded, this is the same list object held by MyApplication. Its positions match the
	 * list rows.
	 */
	private List<StoreSortListHandler.StoreSortItem> stores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		setContentView(R.layout.bhg_map);

		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(false);
		// Fixed starting view, in the same millionths-of-a-degree units as the store points. It
		// holds until stores are shown.
		mMapView.getController().setCenter(new GeoPoint(39915000, 116404000));
		mMapView.getController().setZoom(12);
		lvStore = (ListView) findViewById(R.id.lv_content);
		lvStore.setOnItemClickListener(this);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		app = (MyApplication) getApplicationContext();
		// A null cache means the list has not been loaded yet. An empty list counts as loaded and
		// is shown as it is.
		stores = app.getBhgstorelist();
		if (stores == null) {
			loadStores();
		} else {
			showStores();
		}
	}

	/**
	 * Posts storeSort=0 to the store list address and parses the reply with StoreSortListHandler.
	 * A null result leaves stores null and the page shows only the map. super.onPostExecute runs
	 * in both cases.
	 */
	private void loadStores() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("storeSort", "0");
		ParamMap pm = new ParamMap(Constants.StoreSort_LIST, data, new StoreSortListHandler());
		new CommAsyncTask("post", mActivity, mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					// The list is cached before it is shown, so the next visit skips the request.
					stores = (List<StoreSortListHandler.StoreSortItem>) result;
					app.setBhgstorelist(stores);
					showStores();
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);
	}

	/**
	 * 标点并列出门店；知道本机位置时算出各店距离（公里）。
	 */
	private void showStores() {
		// Looked up once for all stores. It is null when no provider has a fix, and then no
		// distance is computed.
		Location here = lastLocation();
		GpsOverlay overlay = new GpsOverlay(getResources().getDrawable(R.drawable.icon_hualianmap), mMapView);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Runs only after stores has been set, either from the cache or from the request.
		for (StoreSortListHandler.StoreSortItem item : stores) {
			// YAxis is latitude and XAxis longitude, the same way the distance call below reads
			// them.
			GeoPoint p = new GeoPoint((int) (item.getYAxis() * 1E6), (int) (item.getXAxis() * 1E6));
			overlay.addItem(new OverlayItem(p, item.getNAME(), item.getAddress()));
			if (here != null) {
				float[] meters = new float[1];
				// Example: 1234 meters is stored as 1.234 km and shown as "1.2km".
				Location.distanceBetween(here.getLatitude(), here.getLongitude(),
						item.getYAxis(), item.getXAxis(), meters);
				// The distance is written onto the item itself, which is the object kept in the
				// MyApplication cache.
				item.setdistanceA(meters[0] / 1000.0);
			}
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", item.getNAME());
			// The key is spelled "adress" here and in the from-array below. Both spellings must
			// match.
			row.put("adress", item.getAddress());
			row.put("distance", distanceText(item));
			rows.add(row);
		}
		mMapView.getOverlays().add(overlay);
		mMapView.refresh();
		// The map pans only when there is a first store, so an empty list keeps the starting
		// center.
		if (!stores.isEmpty()) {
			StoreSortListHandler.StoreSortItem first = stores.get(0);
			mMapView.getController().animateTo(new GeoPoint((int) (first.getYAxis() * 1E6),
					(int) (first.getXAxis() * 1E6)));
		}
		// The three keys map in order to the three TextViews of the row layout.
		lvStore.setAdapter(new SimpleAdapter(this, rows, R.layout.bhg_store_item,
				new String[] { "name", "adress", "distance" },
				new int[] { R.id.mName, R.id.madress, R.id.mdistance }));
	}

	/**
	 * Uses the network provider's last fix and falls back to GPS. Neither call asks for a new fix,
	 * so the result may be old or null.
	 */
	private Location lastLocation() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		return location;
	}

	/**
	 * Returns empty text when no distance was computed for the item, and otherwise one decimal
	 * place, for example 0.84 becomes "0.8km".
	 */
	private String distanceText(StoreSortListHandler.StoreSortItem item) {
		return item.getdistanceA() == null ? "" : String.format("%.1fkm", item.getdistanceA());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes stores directly because the rows were built in the same order.
		StoreSortListHandler.StoreSortItem item = stores.get(position);
		Intent intent = new Intent(this, BranchdetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("YAxis", item.getYAxis());
		bundle.putDouble("XAxis", item.getXAxis());
		bundle.putString("name", item.getNAME());
		bundle.putString("distance", distanceText(item));
		bundle.putString("adress", item.getAddress());
		bundle.putString("tel", item.gettelephone());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// The null checks let teardown run even if onCreate stopped before creating these objects.
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
