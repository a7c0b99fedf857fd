/* Stand-in for the Baidu Map SDK 2.x, which no registry serves: a map renderer is not rebuilt; this plain view keeps only its list of overlays, and centre, zoom and markers are accepted and dropped. */
package com.baidu.platform.comapi.basestruct;

/** A point in microdegrees, latitude first. */
public class GeoPoint {

	public GeoPoint(int latitudeE6, int longitudeE6) {
	}
}
