// Stand-in for the fenvalio map SDK (com.fenvalio.android.maps, not served): an overlay of markers that
// subclasses supply through createItem/size; populate() reads them, taps on a marker go to onTap(index).
package com.fenvalio.android.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items from createItem; call it whenever they change. */
	protected void populate() {
		List<Item> list = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	/** The item index to draw at this place in the drawing order; -1 for items not yet populated. */
	protected int getIndexToDraw(int drawingOrder) {
		return drawingOrder < items.size() ? drawingOrder : -1;
	}

	public static Drawable boundCenter(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return d;
	}

	public static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** Finds the top-most marker (drawn with its bottom-centre on the point) under p and passes its index to onTap. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = items.get(i).getMarker(0);
			if (marker == null)
				marker = defaultMarker;
			if (marker == null)
				continue;
			Point at = projection.toPixels(items.get(i).getPoint(), null);
			int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
			if (tap.x >= at.x - w / 2 && tap.x < at.x - w / 2 + w && tap.y >= at.y - h && tap.y < at.y)
				return onTap(i);
		}
		return false;
	}
}
