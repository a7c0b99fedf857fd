/* Stand-in for the Baidu Map SDK 2.x, which no registry serves: a map renderer is not rebuilt; this plain view keeps only its list of overlays, and centre, zoom and markers are accepted and dropped. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	public OverlayItem(GeoPoint point, String title, String snippet) {
	}
}
