/*
 * Hosts a two-page ViewPager, with a SuiShouPaiMainFragment as page 0 and a
 * SuiShouPaiPaiMingFragment as page 1. It listens on the default EventBus for
 * SuiShouPaiPaiMingEvent, which switches back to page 0. It registers in onCreateView after
 * initView has set viewPager and unregisters in onDestroyView, so events arrive only while its
 * view exists.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsaza.zhangjiakoussp.event.SuiShouPaiPaiMingEvent;
import com.dorsaza.zjksspk.R;

import de.greenrobot.event.EventBus;

public class SuiShouPaiFragment extends Fragment {

	private ViewPager viewPager;	
	private View root;
    private Context context;
    
	/**
	 * Pages are created in initView and returned by index from the adapter, so the page count is
	 * the array length, 2.
	 */
	private Fragment[] fragments = new Fragment[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	context = getActivity();
    	root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_suishoupai, null);
		initView();
		EventBus.getDefault().register(this);
    	return root;
    }

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
 
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView(){
		fragments[0] = new SuiShouPaiMainFragment();
		fragments[1] = new SuiShouPaiPaiMingFragment();
		viewPager = root.findViewById(R.id.fragment_suishoupai_viewpager);
		// The pages go to this fragment's child manager, so they follow this fragment's view.
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			
			@Override
			public int getCount() {
				return fragments.length;
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * EventBus delivers to this method on the main thread because of its onEventMainThread name;
	 * the check skips the page change when the activity is finishing or the pager is not yet set.
	 */
	public void onEventMainThread(SuiShouPaiPaiMingEvent event) {
		if (!getActivity().isFinishing() && viewPager != null) {
			viewPager.setCurrentItem(0);
		}
		
	}
}
