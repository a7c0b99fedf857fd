package com.drasarel.util;

/**
 * Distances between points given as latitude/longitude in degrees.
 */
public class LatLonUtil {
	private static final double EARTH_RADIUS = 6378137; // metres

	/**
	 * Great-circle distance in metres (haversine).
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
