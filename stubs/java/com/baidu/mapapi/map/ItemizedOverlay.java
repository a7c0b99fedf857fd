/* Stand-in for the Baidu Map SDK 2.x, which no registry serves: a map renderer is not rebuilt; this plain view only holds its centre, zoom and overlays. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** Markers drawn with one drawable; taps reach onTap. */
public class ItemizedOverlay<Item extends OverlayItem> {
	private Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(Item item) {
		items.add(item);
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
