/*
 * Shows two ranking fragments in a ViewPager with tab titles, and keeps a radio group and the
 * pager in step in both directions: checking a radio button moves the pager, and swiping the pager
 * checks the matching button. The fragment list must be filled before the adapter is built from
 * it, and the pager must have its adapter before the listeners can act. An image in the layout
 * simply closes the screen.
 */
package com.dorsaza.zjkssp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorsaza.zhangjiakoussp.adapter.LNWRYFragmentPagerAdapter;
import com.dorsaza.zhangjiakoussp.suishoupai.fragment.JuBaoFragment;
import com.dorsaza.zhangjiakoussp.suishoupai.fragment.LingJiangFragment;
import com.dorsaza.zjksspk.R;

import java.util.ArrayList;
import java.util.List;

public class SuiShouPaiPaiMingActivity extends BaseFragmentActivity {
	private ViewPager viewPager;
	private LNWRYFragmentPagerAdapter viewadapter;
	private ImageView main_aqi_liebiao;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_suishoupai_paiming);
		initView();
	}

	/**
	 * Filled once in initView; the order of adding fixes the page index, so LingJiangFragment is
	 * page 0 and JuBaoFragment is page 1.
	 */
	List<Fragment> fragmentList_suishoupai = new ArrayList<Fragment>();

	private void initView() {
		fragmentList_suishoupai.add(new LingJiangFragment());
		fragmentList_suishoupai.add(new JuBaoFragment());
		viewadapter = new LNWRYFragmentPagerAdapter(getSupportFragmentManager(), fragmentList_suishoupai);
		// The two titles follow the same order as the fragment list.
		viewadapter.settitle(new String[] { "领奖情况排名", "举报时间排名" });
		radioGroup = findViewById(R.id.activity_main_radio_group);
		main_aqi_liebiao = findViewById(R.id.main_aqi_liebiao);
		viewPager = findViewById(R.id.fragment_suishoupai_paiming);
		viewPager.setAdapter(viewadapter);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known button ids move the pager; any other checked id is ignored.
				if (checkedId == R.id.activity_main_radio_l) {
					viewPager.setCurrentItem(0);
				} else if (checkedId == R.id.activity_main_radio_r) {
					viewPager.setCurrentItem(1);
				}
			}
		});
		main_aqi_liebiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Relies on the radio group's child at index position being a RadioButton, so the
			// buttons in the layout must be in the same order as the pages.
			public void onPageSelected(int position) {
				((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

}
