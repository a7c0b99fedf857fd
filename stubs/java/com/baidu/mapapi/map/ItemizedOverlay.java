/* Stand-in for the Baidu Map SDK 2.x, which no registry serves: a map renderer is not rebuilt; this plain view keeps only its list of overlays, and centre, zoom and markers are accepted and dropped. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Markers on the map; nothing is drawn, so no tap reaches onTap. */
public class ItemizedOverlay<Item extends OverlayItem> {

	public ItemizedOverlay(Drawable marker, MapView mapView) {
	}

	public void addItem(Item item) {
	}

	/** A tap on marker index. */
	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map at pt. */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
