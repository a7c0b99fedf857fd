/* Stand-in for the Baidu Map SDK 2.x, which no registry serves: a map renderer is not rebuilt; this plain view keeps only its list of overlays, and centre, zoom and markers are accepted and dropped. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	public void setCenter(GeoPoint point) {
	}

	public void setZoom(int level) {
	}

	public void animateTo(GeoPoint point) {
	}
}
