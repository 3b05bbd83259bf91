// Stand-in for the fenvalio map SDK (com.fenvalio.android.maps, not served): a layer drawn over the MapView.
package com.fenvalio.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap on the map at p; true when this overlay handled it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
