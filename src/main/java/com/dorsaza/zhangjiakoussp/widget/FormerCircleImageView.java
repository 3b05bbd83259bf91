/*
 * ImageView that clips its drawing to a circle centred in the view, with the shorter side as its
 * diameter. Example: a 200 by 100 view clips to radius 50 at (100, 50).
 */
package com.dorsaza.zhangjiakoussp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成居中的最大圆形
 */
public class FormerCircleImageView extends ImageView {
    private Path path = new Path();

    public FormerCircleImageView(Context context) {
        super(context);
    }

    public FormerCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the circle follows size changes, reusing one Path object.
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip limited to the image drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
