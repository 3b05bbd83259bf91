// Stand-in for the fenvalio map SDK (com.fenvalio.android.maps, not served): one marker of an ItemizedOverlay.
// This map shows no title or snippet, so they are not kept.
package com.fenvalio.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** The item's own marker (for every state), or null to use the overlay's default. */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}
}
