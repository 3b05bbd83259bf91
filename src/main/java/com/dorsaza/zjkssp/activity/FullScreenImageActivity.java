/*
 * Shows one image full screen over black, scaled to fit, loaded through Universal Image Loader
 * from the img extra. A tap anywhere finishes the activity.
 */
package com.dorsaza.zjkssp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏显示图片(extra img：图片地址)，点击关闭
 */
public class FullScreenImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The ImageView is the whole content, so it fills the window and takes every tap.
		setContentView(imageView);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img"), imageView);
	}
}
