package com.melnevel.sunshine.tools.fragment;

import android.support.v4.app.Fragment;

/**
 * 近期成绩 page of ToolsPagerAdapter, which only the unused ToolsScoreActivity.initTabs reaches.
 */
public class RecentScoreFragment extends Fragment {
}
