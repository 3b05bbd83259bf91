/*
 * Draws each item of an itemized overlay as a bitmap. Items come from size() and createItem(i),
 * and an item is skipped when getIndexToDraw(i) returns -1 or when its projected x, shifted by the
 * map view's left edge, lies past the view's right edge. For each remaining item, drawTo takes the
 * item's marker or the constructor's default, re-bounds it according to the alignment fixed at
 * construction, converts it with BitmapUtil and draws it over the projected point.
 */
package com.fenvalio.android.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.dorsaza.zhangjiakoussp.tools.BitmapUtil;

/**
 * CustomItemOverlay
 * 使用资源的itemoverlay
 *
 */
public abstract class CustomItemOverlay extends ItemizedOverlay<OverlayItem> 
{
	private Drawable			defaultDrawable;
	
	/**
	 * Set once in the constructor. BOUND_TYPE_INIT matches neither branch in drawTo, so the
	 * marker's bounds are left as they are.
	 */
	private duiqi			boundType;
	
	public CustomItemOverlay(Drawable defaultMarker, duiqi type) {
		super(defaultMarker);
		defaultDrawable = defaultMarker;
		boundType = type;
	}
	
	/**
	 * marker的对齐方式：不调整、居中(boundCenter)、底部居中(boundCenterBottom)
	 */
	public static enum duiqi{BOUND_TYPE_INIT, BOUND_TYPE_CENTER, BOUND_TYPE_BOTTOM_CENTER};

    /**
     * Every item is drawn with state bitset 0, and the shadow flag is passed through unchanged.
     */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) 
    {
		final int size = size();
		for (int i = 0; i < size; i++) 
		{
			if (getIndexToDraw(i) == -1)
				continue;
			
			OverlayItem item = createItem(i);
			Point point = mapView.getProjection().toPixels(item.getPoint(), null);
			
			int left = mapView.getLeft();
			int top = mapView.getTop();
			int right = mapView.getRight();
			
			// skip items past the right edge
			point.x += left;
			// Example: an item projected to (100, 40) in a view with left 10 and top 50 becomes
			// (110, 90), and it is skipped only if 110 exceeds the view's right.
			point.y += top;
			if (point.x > right) {
				continue;
			}
			
			drawTo(canvas, mapView, item, shadow, 0);
		}
	}
    
    private void drawTo(Canvas canvas, MapView mapView, OverlayItem item, boolean shadow, int stateBitset)
	{
		//select drawable
		Drawable marker = item.getMarker(stateBitset);
		// With neither an item marker nor a default drawable there is nothing to draw, so the item
		// is silently skipped.
		if (marker == null && defaultDrawable == null)
			return;
		else if (marker == null) {
			marker = defaultDrawable;
		}
		
		Point center = mapView.getProjection().toPixels(item.getPoint(), null);
		if (boundType == duiqi.BOUND_TYPE_BOTTOM_CENTER) {
			marker = boundCenterBottom(marker);
		}
		else if (boundType == duiqi.BOUND_TYPE_CENTER) {
			marker = boundCenter(marker);
		}
		
		//draw
		Bitmap bitmap = BitmapUtil.drawableToBitmap(marker);
		
		// Example: a 20x30 bitmap at center (100, 200) is drawn from (90, 170), which puts the
		// point at the bitmap's bottom centre. An odd width is truncated by integer division.
		canvas.drawBitmap(bitmap, center.x - bitmap.getWidth() / 2, center.y - bitmap.getHeight(), null);
	}
}
