/*
 * Shows a static "about" screen: a fixed list of styled text entries is built in code and handed
 * to a ProfileRenderer, which draws them into one TextView. The toolbar's navigation button closes
 * the screen, and the last entry opens a web address in another app. The list has to be complete
 * before render() is called, since the renderer is given it only through setItems.
 */
package com.melnevel.sunshine.home.settings;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.other.link.ProfileRenderer;
import com.melnevel.sunshine.other.link.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class SettingAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_about);
		setupToolbar();
		TextView view = (TextView) findViewById(R.id.tv_profile);
		ProfileRenderer renderer = new ProfileRenderer(view);
		// setItems returns the renderer itself, so the list is passed and drawn in one chained
		// call.
		renderer.setItems(buildItems()).render();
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
	 * Builds nine entries in a fixed display order; only the header has underlining turned off,
	 * and the rest keep whatever SettingItem uses by default.
	 */
	private List<SettingItem> buildItems() {
		List<SettingItem> items = new ArrayList<SettingItem>();

		SettingItem header = new SettingItem("示例单位");
		header.setUnderlined(false);
		header.setTextColor(Color.parseColor("#00BCD4"));

		SettingItem hr = new SettingItem("人力资源");
		hr.setTextColor(Color.parseColor("#00BCD4"));

		SettingItem news = new SettingItem("资讯");
		news.setTextColor(Color.parseColor("#FF9800"));

		SettingItem rd = new SettingItem("研发设计");
		rd.setTextColor(Color.parseColor("#259B24"));

		SettingItem media = new SettingItem("传媒");

		media.setTextColor(Color.parseColor("#00BCD4"));

		SettingItem vision = new SettingItem("美术设计");

		vision.setTextColor(Color.parseColor("#00BCD4"));

		SettingItem plan = new SettingItem("策划推广");
		plan.setTextColor(Color.parseColor("#FF9800"));

		SettingItem operation = new SettingItem("运营");
		operation.setTextColor(Color.parseColor("#FF9800"));

		SettingItem website = new SettingItem("http://portal.example/");
		website.setTextColor(Color.parseColor("#FF9800"));
		// Only this entry reacts to taps; the id passed to the listener is ignored, and the
		// address it opens is the same text the entry shows.
		website.setOnClickListener(new SettingItem.ItemClickListener() {
			@Override
			public void onItemClick(String id) {
				openUrl("http://portal.example/");
			}
		});

		// The add order, not the order the entries were created in, sets what appears on screen:
		// the research item comes before the news item.
		items.add(header);

		items.add(hr);
		items.add(rd);

		items.add(news);
		items.add(media);

		items.add(vision);
		items.add(plan);
		items.add(operation);
		items.add(website);

		return items;
	}

	/**
	 * Sends a generic VIEW intent for the parsed URI, so the system picks the app that opens it,
	 * usually a browser.
	 */
	private void openUrl(String url) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.setData(Uri.parse(url));
		startActivity(i);
	}

}
