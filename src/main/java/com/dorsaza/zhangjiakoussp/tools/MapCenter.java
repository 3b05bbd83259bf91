/*
 * Finds the geographic midpoint of a list of points. Each latitude and longitude becomes a unit
 * vector, the vectors are averaged, and the mean is turned back into angles.
 */
package com.dorsaza.zhangjiakoussp.tools;

import com.fenvalio.android.maps.GeoPoint;

import java.util.List;

public class MapCenter {

	public static GeoPoint getMapCenterFromGeoPoints(List<GeoPoint> geoPointsList) {

		double x = 0;
		double y = 0;
		double z = 0;
		int geoPointsSize = geoPointsList.size();

		for (GeoPoint g:geoPointsList) {
			double lon, lat;
			// E6 坐标先换算成度，再转成弧度
			lat = g.getLatitudeE6() / 1E6 * Math.PI / 180;
			lon = g.getLongitudeE6() / 1E6 * Math.PI / 180;
			x += Math.cos(lat) * Math.cos(lon);
			y += Math.cos(lat) * Math.sin(lon);
			z += Math.sin(lat);
		}
		// Averaging vectors handles the date line. Example: points at (0°, 0°) and (0°, 90°)
		// average to (0.5, 0.5, 0), giving atan2 45° longitude and 0° latitude. An empty list
		// makes each sum 0/0 = NaN, and the int casts turn that into (0, 0).
		x = x / geoPointsSize;
		y = y / geoPointsSize;
		z = z / geoPointsSize;

		double centerLon = Math.atan2(y, x);
		double centerLat = Math.atan2(z, Math.sqrt(x * x + y * y));

		int centerLatitude = (int) (centerLat * 180 / Math.PI * 1E6);
		int centerLongitude = (int) (centerLon * 180 / Math.PI * 1E6);
		return new GeoPoint(centerLatitude, centerLongitude);
	}

}
