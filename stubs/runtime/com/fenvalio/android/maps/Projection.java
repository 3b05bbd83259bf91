// Stand-in for the fenvalio map SDK (com.fenvalio.android.maps, not served): converts between map points
// and the MapView's pixels (Web Mercator, 256-pixel tiles, the map centre in the middle of the view).
package com.fenvalio.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private static double worldX(double lon, double world) {
		return (lon + 180) / 360 * world;
	}

	private static double worldY(double lat, double world) {
		double r = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * world;
	}

	private double world() {
		return 256 * Math.pow(2, mapView.getZoomLevel());
	}

	/** The pixel of the point in the view; written into out when it is given. */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double world = world();
		GeoPoint c = mapView.getMapCenter();
		out.x = (int) Math.round(worldX(in.getLongitudeE6() / 1E6, world)
				- worldX(c.getLongitudeE6() / 1E6, world) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in.getLatitudeE6() / 1E6, world)
				- worldY(c.getLatitudeE6() / 1E6, world) + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double world = world();
		GeoPoint c = mapView.getMapCenter();
		double wx = worldX(c.getLongitudeE6() / 1E6, world) + x - mapView.getWidth() / 2.0;
		double wy = worldY(c.getLatitudeE6() / 1E6, world) + y - mapView.getHeight() / 2.0;
		double lon = wx / world * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
