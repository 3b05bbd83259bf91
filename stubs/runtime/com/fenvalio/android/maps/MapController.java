// Stand-in for the fenvalio map SDK (com.fenvalio.android.maps, not served): moves and zooms its MapView.
package com.fenvalio.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	/** Returns the zoom level set, kept within the map's levels. */
	public int setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), zoomLevel);
		return mapView.getZoomLevel();
	}

	/** Centres the map on the point (at once: this map has no animation). */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
