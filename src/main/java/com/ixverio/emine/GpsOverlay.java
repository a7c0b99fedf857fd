/*
 * Baidu map marker overlay that consumes taps on its items, while taps elsewhere on the map run
 * the base handling and are not claimed, so the map still receives them.
 */
package com.ixverio.emine;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class GpsOverlay extends ItemizedOverlay<OverlayItem> {
	
	public GpsOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}

	@Override
	protected boolean onTap(int index) {
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		super.onTap(pt, mapView);
		return false;
	}
}
