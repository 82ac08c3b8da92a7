package com.melnevel.sunshine.tools.fragment;

import android.support.v4.app.Fragment;

/**
 * 历年成绩 page of ToolsPagerAdapter, which only the unused ToolsScoreActivity.initTabs reaches.
 */
public class YearScoreFragment extends Fragment {
}
