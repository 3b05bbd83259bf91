/*
 * Shows two ranking pages in a ViewPager, kept in step with a two-button RadioGroup above it.
 * Checking a radio button moves the pager to page 0 or 1, and swiping the pager checks the radio
 * button at the same index. A separate list icon only posts an EventBus event.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorsaza.zhangjiakoussp.adapter.LNWRYFragmentPagerAdapter;
import com.dorsaza.zhangjiakoussp.event.SuiShouPaiPaiMingEvent;
import com.dorsaza.zjksspk.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SuiShouPaiPaiMingFragment extends Fragment {
    List<Fragment> fragmentList_suishoupai = new ArrayList<>();
    private RadioGroup radioGroup;
    private View root;
    private ViewPager viewPager;
    private LNWRYFragmentPagerAdapter viewadapter;
    private ImageView main_aqi_liebiao;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_suishoupai_paiming, null);
        initView();
        return root;
    }

    private void initView() {
        // The field outlives the view, so clearing it first keeps a recreated view from adding the
        // two pages a second time.
        fragmentList_suishoupai.clear();
        fragmentList_suishoupai.add(new LingJiangFragment());
        fragmentList_suishoupai.add(new JuBaoFragment());

        // The child fragment manager is used because the pages are nested inside this fragment.
        viewadapter = new LNWRYFragmentPagerAdapter(getChildFragmentManager(), fragmentList_suishoupai);
        // The titles must stay in the same order as the fragments added above.
        viewadapter.settitle(new String[]{"领奖情况排名", "举报时间排名"});
        main_aqi_liebiao = root.findViewById(R.id.main_aqi_liebiao);
        viewPager = root.findViewById(R.id.fragment_suishoupai_paiming);
        viewPager.setAdapter(viewadapter);
        radioGroup = root.findViewById(R.id.activity_main_radio_group);
        // Only the two known radio ids move the pager; any other checked id is ignored.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.activity_main_radio_l) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.activity_main_radio_r) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        // Selecting a page checks the matching radio button, which in turn calls setCurrentItem
        // with the page already showing.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        main_aqi_liebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only posts SuiShouPaiPaiMingEvent; the action taken depends on whichever
                // EventBus subscriber receives it.
                EventBus.getDefault().post(new SuiShouPaiPaiMingEvent());
            }
        });
    }
}
