/*
 * Pager adapter that supplies score pages. Index 0 is a RecentScoreFragment, index 1 is a
 * YearScoreFragment, and any other index falls back to a RecentScoreFragment. The page count comes
 * from the constructor and is not tied to the switch.
 */
package com.melnevel.sunshine.tools.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melnevel.sunshine.tools.fragment.RecentScoreFragment;
import com.melnevel.sunshine.tools.fragment.YearScoreFragment;

public class ToolsPagerAdapter extends FragmentStatePagerAdapter {
	
	private int count;


	public ToolsPagerAdapter(FragmentManager fm,
			int count) {
		super(fm);
		this.count = count;
	}

	@Override
	public Fragment getItem(int index) {
		// getItem runs whenever the pager needs a page it has not instantiated, and builds a new
		// fragment each time. With count 3, index 2 gives a second RecentScoreFragment.
		Fragment fragment;
		switch (index) {
		case 0:
			fragment = new RecentScoreFragment();
			break;
		case 1:
			fragment = new YearScoreFragment();
			break;
		default:
			fragment = new RecentScoreFragment();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return count;
	}

}
