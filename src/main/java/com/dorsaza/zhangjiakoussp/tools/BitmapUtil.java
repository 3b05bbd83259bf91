/*
 * Bitmap helpers for converting any Drawable, decoding a file subsampled against the screen width,
 * and drawing a circular head image onto a marker background. toRoundBitmap2 draws on a mutable
 * copy, so the background passed in stays unchanged.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, and Math.max turns that into a bitmap of
		// at least 1x1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 读取图片，按屏幕宽度缩小采样
	 */
	public static Bitmap getScaleBitmap(Context context, String path) {
		int maxSide = context.getResources().getDisplayMetrics().widthPixels;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 4000 px source on a 1080 px screen gives 4000/2=2000, which is enough to
		// double sample, then 4000/4=1000, which is not, so sample 2 decodes 2000 px. A source at
		// least as wide as the screen is never decoded below screen width.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把头像裁成圆形，画在背景图(地图标记)上部的中间
	 */
	public static Bitmap toRoundBitmap2(Bitmap background, Bitmap head) {
		Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
		int width = result.getWidth();
		// The diameter is 4/5 of the background width, so 100 px gives 80 px, and the circle
		// starts 10 px in from the left and from the top.
		int diameter = width * 4 / 5;
		int side = Math.min(head.getWidth(), head.getHeight());
		// Centre-crops the head to a square before scaling, so the circle is not distorted.
		Bitmap square = Bitmap.createBitmap(head, (head.getWidth() - side) / 2,
				(head.getHeight() - side) / 2, side, side);
		Bitmap scaled = Bitmap.createScaledBitmap(square, diameter, diameter, true);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader paints the scaled head inside the circle, which lies entirely within the
		// shader bitmap.
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Canvas canvas = new Canvas(result);
		float offset = (width - diameter) / 2f;
		canvas.translate(offset, offset);
		canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		return result;
	}
}
