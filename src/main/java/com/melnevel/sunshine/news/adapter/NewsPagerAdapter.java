/*
 * Supplies the news tabs to a ViewPager: index 0 gets the life list and index 1 the campus list,
 * and any other index also gets a life list. The page count comes from the caller, and each call
 * to getItem builds a new fragment.
 */
package com.melnevel.sunshine.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melnevel.sunshine.news.fragment.CampusNewsFragment;
import com.melnevel.sunshine.news.fragment.LifeNewsFragment;

/**
 * 新闻界面ViewPager适配器
 */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    int pageCount;

    public NewsPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch (position) {
            case 0:
                fragment = new LifeNewsFragment();
                break;
            case 1:
                fragment = new CampusNewsFragment();
                break;
            default:
                fragment = new LifeNewsFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
