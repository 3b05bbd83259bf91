/*
 * Draws one or more polylines on a map overlay, each given as an array of geographic points, in a
 * single stroke colour and width. On each draw every GeoPoint is converted to screen pixels
 * through the map's current projection and joined into a Path, and an optional text label is
 * placed near the middle point of each line. The colour is a string parsed with Color.parseColor,
 * e.g. "#FF0000".
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.Projection;

public class DrivingOverlay extends Overlay {

    //线颜色
    private String color;
    //线宽度
    private int lineWidth;
    //线上的路段文字
    private String drawText = "";
    //点的坐标值
    private GeoPoint[][] points;
    //是否显示路段文字
    private boolean isDrawText = false;

    public DrivingOverlay(GeoPoint[][] points,String color,int lineWidth,String drawText,
                          boolean isDrawText) {
        this.points = points;
        this.color = color;
        this.lineWidth = lineWidth;
        this.isDrawText = isDrawText;
        this.drawText = drawText;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        // A null or empty outer array draws nothing; null or empty inner lines are skipped inside
        // drawPath.
        if (points == null || points.length <=0){
            return;
        }
        for (GeoPoint[] line : points) {
            drawPath(canvas, mapView.getProjection(), color, line, lineWidth);
            if (line !=null && line.length >0){
                if (isDrawText){
                    // Picks a middle point: an even length n gives index n/2 (4 → 2), an odd
                    // length n gives (n-1)/2 (5 → 2), which is always within bounds.
                    int textIndex = line.length%2 ==0 ? line.length : line.length-1;
                    // Label is 50 px text drawn 5 px above the chosen point.
                    drawText(canvas, mapView.getProjection(), 50, line[textIndex/2], drawText, -5.0f);
                }
            }
        }
    }

    private void drawPath(Canvas canvas, Projection projection, String color, GeoPoint[] geoPointList, int strokeWidth){
        if (geoPointList == null || geoPointList.length <=0){
            return;
        }
        Point[] pointList = convertPoints(projection, geoPointList);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth);
        // All three gradient stops use the same colour, so the stroke appears as one solid colour.
        Shader mShader = new LinearGradient(0, 0, 100, 100,
                new int[]{Color.parseColor(color), Color.parseColor(color), Color.parseColor(color)} ,
                null, Shader.TileMode.REPEAT); // 一个材质,打造出一个线性梯度沿著一条线。
        mPaint.setColor(Color.parseColor(color));
        //画笔类型
        mPaint.setStyle(Paint.Style.STROKE);
        //渲染器
        mPaint.setShader(mShader);


        Paint paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

        paintBorder.setAntiAlias(true);
        paintBorder.setStyle(Paint.Style.STROKE);

        paintBorder.setStrokeWidth(9.0f);
        paintBorder.setColor(Color.BLACK);

        //画线
        Path path = new Path();
        // Starts at the first projected point and connects the rest in array order with straight
        // segments.
        path.moveTo(pointList[0].x,pointList[0].y);
        for(int i=1;i<pointList.length;i++)
        {
            path.lineTo(pointList[i].x,pointList[i].y);
        }
        canvas.drawPath(path, mPaint);
        path.reset();
    }

    /**
     * 经纬度转换成画布的像素点
     * @param projection    投影
     * @param geoPoints     点
     * @return  画布的像素点
     */
    private Point[] convertPoints(Projection projection, final GeoPoint[] geoPoints) {
        Point[] pointList = new Point[geoPoints.length];
        for (int index = 0; index < pointList.length; index++) {
            // Passing null lets the projection allocate a new Point for each coordinate.
            pointList[index] = projection.toPixels(geoPoints[index], null);
        }
        return pointList;
    }

    private void drawText(Canvas canvas, Projection projection,int textSize,GeoPoint point,String text,float offset){
        Point pixel = projection.toPixels(point,null);
        drawText(canvas,text,textSize,pixel.x,pixel.y,offset);
    }

    private void drawText(Canvas canvas, String text, int textSize, float x, float y, float offset) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(textSize);
        // The offset shifts only the baseline vertically; x is the text's left edge, not its
        // centre.
        canvas.drawText(text, x, y + offset, paint);
    }

}
