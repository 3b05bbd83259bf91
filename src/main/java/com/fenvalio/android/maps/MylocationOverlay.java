/*
 * Draws one location icon at the last position given to onLocationChanged. The constructor uses
 * the supplied bitmap or, when none is given, loads icon_my.png from assets. A supplied bitmap is
 * drawn bottom-anchored on the point and the asset icon is drawn centred. onLocationChanged stores
 * the position and invalidates the map view, and nothing is drawn until a non-null location has
 * arrived.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import java.io.IOException;
import java.io.InputStream;

public class MylocationOverlay extends Overlay
{
    private Bitmap iconMy = null;
    private Paint pointPaint;
    /**
     * True only when the constructor receives a bitmap. It then anchors the icon's bottom edge on
     * the point instead of its centre.
     */
    private  boolean alignment;
    private Point point;
    private GeoPoint geoPoint;
    private MapView mapview;
    
    public MylocationOverlay(Context context, MapView mapview,Bitmap bitmap) {
    	
    	this.mapview = mapview;
        this.pointPaint = new Paint();
        this.pointPaint.setARGB(35, 0, 0, 128);
        this.pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.pointPaint.setAntiAlias(true);
        try {
        	if(bitmap == null){
	            // On IOException the stack trace is printed and iconMy stays null.
	            InputStream is = context.getAssets().open("icon_my.png");
	            this.iconMy = BitmapFactory.decodeStream(is);
	            is.close();
        	}else{
        		alignment = true;
        		iconMy = bitmap;
        	}
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {
		drawMyLocation(canvas,mapview,geoPoint);
	}
	
	protected void drawMyLocation(Canvas canvas, MapView mapview,
         GeoPoint geopoint) {

     if (geopoint == null)
         return;

     point = mapview.getProjection().toPixels(geopoint, null);
     // Example: a 32x48 icon at point (200, 300) gives x = 184, and y = 252 when bottom-anchored
     // or 276 when centred.
     int x = point.x - iconMy.getWidth() / 2;
     
     int y;
     if(alignment)
    	 y = point.y - iconMy.getHeight();
     else
    	 y = point.y - iconMy.getHeight() / 2;
    	 
     canvas.drawBitmap(iconMy, x, y, null);
  }

	public void onLocationChanged(Location location) {
		// A null location only triggers a redraw, so the stored point and the icon stay at their
		// last position.
		if(location == null){
			mapview.invalidate();
			return;
		}
		// Degrees are scaled to integer microdegrees, so 39.5 becomes 39500000. The cast truncates
		// toward zero.
		geoPoint = new GeoPoint((int)(location.getLatitude() * 1e6),(int)(location.getLongitude() * 1e6));
		mapview.invalidate();
	}
	
	/**
	 * 返回当前手机位置
	 */
	public GeoPoint getMyPoint(){
		return geoPoint;
	}
}
