/*
 * Shows the app's version history as an expandable list: each version title from UpdateLog becomes
 * a group, and the change lines at the same index become its children. Once the list is bound to a
 * VersionAdapter, every group is expanded, and group taps are consumed so the groups can never be
 * collapsed.
 */
package com.melnevel.sunshine.home.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.other.status.ChildStatus;
import com.melnevel.sunshine.other.status.GroupStatus;
import com.melnevel.sunshine.other.status.UpdateLog;
import com.melnevel.sunshine.other.status.VersionAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingVersionActivity extends BaseActivity {

	/** 上下文 */
	private Context context;
	/** 版本更新列表 */
	private ExpandableListView expandableList;
	/** 自定义ExpandableListView Adapter */
	private VersionAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_version);
		
		setupToolbar();
		
		// The context is stored before initList runs, because the adapter is built from this
		// field.
		this.context = this;
		this.expandableList = (ExpandableListView) findViewById(R.id.expandlist);
		initList();
	}
	
	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 初始化ExpandableListView
	 */
	private void initList(){
		adapter = new VersionAdapter(context, buildGroups());
		expandableList.setAdapter(adapter);
		expandableList.setGroupIndicator(null);
		expandableList.setSelection(0);
		// The count is read once before the loop; since every group starts collapsed, it equals
		// the number of groups, and opening groups during the loop does not change how many times
		// it runs.
		for(int i = 0, count = expandableList.getCount(); i < count; i++){
			expandableList.expandGroup(i);
		}
		//禁止群组点击
		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				return true;
			}
		});
	}
	
	private List<GroupStatus> buildGroups(){
		// The two arrays are paired by index, so changes must have at least as many rows as
		// versions has entries.
		String[] groups = UpdateLog.versions;
		String[][] childDatas = UpdateLog.changes;
		//载入所有数据
		List<GroupStatus> data = new ArrayList<GroupStatus>();
		for(int i=0;i<groups.length;i++){
			GroupStatus group = new GroupStatus();
			group.setTitle(groups[i]);
			List<ChildStatus> children = new ArrayList<ChildStatus>();
			for(int j=0;j<childDatas[i].length;j++){
				ChildStatus child = new ChildStatus();
				child.setText(childDatas[i][j]);
				// Every child is marked selected; what that changes on screen is up to
				// VersionAdapter.
				child.setSelected(true);
				children.add(child);
			}
			group.setChildren(children);
			data.add(group);
		}
		return data;
	}

}
