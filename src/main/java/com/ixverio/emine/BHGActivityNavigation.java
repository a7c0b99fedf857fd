/*
 * Shows one store on a map. The caller passes latitude as YAxis, longitude as XAxis and the store
 * name in the extras. The point is turned into millionths of a degree, marked with one overlay
 * item, then centered and zoomed. The map manager and the map view follow the activity lifecycle:
 * they pause in onPause, resume in onResume and are destroyed in onDestroy.
 */
package com.ixverio.emine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixverio.BaseActivity;
import com.ixverio.R;

/**
 * 到门店的导航：把目的门店标在地图中央，标题为门店名。
 */
public class BHGActivityNavigation extends BaseActivity {
	BMapManager mBMapMan = null;
	MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is set up before the layout holding the MapView is inflated, so the map view
		// finds it ready.
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		setContentView(R.layout.bhg_navigation);

		// getExtras() must not be null, so the caller has to pass the extras. A missing coordinate
		// reads as 0.0.
		Bundle bundle = getIntent().getExtras();
		double YAxis = bundle.getDouble("YAxis");
		double XAxis = bundle.getDouble("XAxis");
		String name = bundle.getString("name");
		((TextView) findViewById(R.id.title_text)).setText(name);

		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(false);
		// Example: a YAxis of 39.9 becomes 39900000. The int cast drops anything past six
		// decimals.
		GeoPoint target = new GeoPoint((int) (YAxis * 1E6), (int) (XAxis * 1E6));
		GpsOverlay overlay = new GpsOverlay(getResources().getDrawable(R.drawable.icon_hualianmap), mMapView);
		overlay.addItem(new OverlayItem(target, name, name));
		mMapView.getOverlays().add(overlay);
		mMapView.getController().setCenter(target);
		mMapView.getController().setZoom(15);
		mMapView.refresh();

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		// The view pauses before its manager stops, and onResume runs the same steps in the
		// opposite order.
		mMapView.onPause();
		mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The view is destroyed before the manager it relies on.
		mMapView.destroy();
		mBMapMan.destroy();
		mBMapMan = null;
		super.onDestroy();
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
