/*
 * Serves pages by position from a fragment list owned by the caller; titles are optional and, when
 * set, use the same position as index.
 */
package com.dorsaza.zhangjiakoussp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments, titled by settitle in page order.
 */
public class LNWRYFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public LNWRYFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void settitle(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles set, every page title is null. A titles array shorter than the fragment
        // list throws for the pages past its end.
        return titles == null ? null : titles[position];
    }
}
