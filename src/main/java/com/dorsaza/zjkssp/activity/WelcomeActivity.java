/*
 * Shows a full-screen guide of seven images in a ViewPager, with one dot per image marking the
 * current page. The activity is its own page listener: each page change moves the highlighted dot
 * and shows the button only on the last image. Pressing that button finishes the guide.
 */
package com.dorsaza.zjkssp.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.customphoto.Config;
import com.dorsaza.zhangjiakoussp.adapter.MyPagerAdapter;
import com.dorsaza.zjksspk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class WelcomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private List<Integer> mImages = new ArrayList<Integer>();
	private ViewGroup mGroup;
	private View[] mPoint;
	private TextView mYinDao;
	private boolean isShow;
	private SharedPreferences appConfig;
	private Config.Note[] notes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView(R.layout.activity_welcom);
		Resources resources = getResources();
		Configuration config = new Configuration();
		// Resets configuration values such as the font scale to their defaults and applies them
		// before the layout is inflated.
		config.setToDefaults();
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		dothing();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 实例化各个控件
	 * 
	 */
	private void dothing() {
		mImages.add(R.drawable.ssp1);
		mImages.add(R.drawable.ssp2);
		mImages.add(R.drawable.ssp3);
		mImages.add(R.drawable.ssp4);
		mImages.add(R.drawable.ssp5);
		mImages.add(R.drawable.ssp6);
		mImages.add(R.drawable.ssp7);

		// Images are added here in display order, and the dots and the last-page check both depend
		// on this list.
		notes = Config.ssp;
		// 初始化图片
		viewPager = findViewById(R.id.viewPager);
		mGroup = findViewById(R.id.view_group);
		initPoint();
		viewPager.setOnPageChangeListener(this);
		MyPagerAdapter adapter = new MyPagerAdapter(this, mImages);
		viewPager.setAdapter(adapter);

		mYinDao = findViewById(R.id.lijitiyan);
		mYinDao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化轮播点
	 */
	private void initPoint() {
		mPoint = new View[mImages.size()];
		// One params object is shared by every dot. Because it is the same object, the margins set
		// after the first dot's setLayoutParams still apply to that dot as well, so all dots are
		// 30 by 30 pixels with margins of 10.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
		for (int i = 0; i < mPoint.length; i++) {
			View point = new View(WelcomeActivity.this);

			if (0 == i) {
				point.setLayoutParams(params);
				point.setBackgroundResource(R.drawable.wel_on);
				params.setMargins(10, 0, 10, 0);
				mPoint[i] = point;
				mGroup.addView(point);
			} else {
				point.setLayoutParams(params);
				point.setBackgroundResource(R.drawable.wel_off);
				params.setMargins(10, 0, 10, 0);
				mPoint[i] = point;
				mGroup.addView(point);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With seven images the last index is 6, so the button is visible only on page 6 and
		// invisible on pages 0 to 5.
		if (position == mImages.size() - 1) {
			mYinDao.setVisibility(View.VISIBLE);
		} else {
			mYinDao.setVisibility(View.INVISIBLE);
		}
		// Only the dot at the selected index is highlighted, and every other dot is reset to off.
		if (mPoint != null && mPoint.length > 0) {
			for (int i = 0; i < mPoint.length; i++) {
				if (position == i) {
					mPoint[i].setBackgroundResource(R.drawable.wel_on);
				} else {
					mPoint[i].setBackgroundResource(R.drawable.wel_off);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
