/* Stand-in for the Baidu Map SDK 2.x, which no registry serves: a map renderer is not rebuilt; this plain view only holds its centre, zoom and overlays. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private GeoPoint center;
	private int zoom;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void setZoom(int level) {
		zoom = level;
	}

	/** No animation: the centre moves at once. */
	public void animateTo(GeoPoint point) {
		center = point;
	}
}
