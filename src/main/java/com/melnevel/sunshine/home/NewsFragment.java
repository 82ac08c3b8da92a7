/*
 * Shows the news screen: two tabs kept in step with a ViewPager whose pages come from
 * NewsPagerAdapter, above a header image. The image is drawn first from the cached header array,
 * then a network request replaces that cache and draws it again. bindViews must run before both
 * steps because they use headerImage, which is also the anchor for every error snackbar.
 */
package com.melnevel.sunshine.home;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.NewsApi;
import com.melnevel.sunshine.news.adapter.NewsPagerAdapter;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsFragment extends Fragment {

    /**
     * Target of the header picture and anchor view for all snackbars in this fragment.
     */
    private ImageView headerImage;

    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_news, container, false);

        bindViews(view);

        //读取缓存数据
        loadHeaderImage();
        //更新头条图片
        loadHeaderData();

        return view;
    }

    private void bindViews(View view) {
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.news_tablayout);
        headerImage = (ImageView) view.findViewById(R.id.img_header);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.news_viewpager);

        tabLayout.addTab(tabLayout.newTab().setText("生活"));
        tabLayout.addTab(tabLayout.newTab().setText("校园"));

        // The adapter gets the tab count, so adding a tab above also changes the page count;
        // swipes update the tabs here and tab taps move the pager below.
        viewPager.setAdapter(new NewsPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Builds the URL from NewsApi.pictureUrl plus field "p" of the first cached element; Picasso
     * shows img_morning if the load fails, while a missing element or field shows a snackbar.
     * Without a cache nothing is drawn.
     */
    private void loadHeaderImage() {
        CacheManager cacheManager = CacheManager.get(getActivity());
        if (cacheManager.getAsJSONArray("cache_new_sunshine_header") != null) {
            JSONArray jsonArray = cacheManager.getAsJSONArray("cache_new_sunshine_header");
            try {
                Picasso.with(getActivity())
                        .load(NewsApi.pictureUrl + jsonArray.getJSONObject(0).getString("p"))//加载头条数据
                        .error(R.mipmap.img_morning)
                        .into(headerImage);
            } catch (JSONException e) {
                Snackbar.make(headerImage, R.string.faile_getdata_header, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        }
    }

    /**
     * Offline, the request is skipped and the cached image stays; on success the new array
     * replaces the cache and loadHeaderImage redraws from it.
     */
    private void loadHeaderData() {
        if (!AppPreferences.isNetworkConnected(getActivity())) {
            Snackbar.make(headerImage, R.string.faile_getdata_header, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            return;
        }

        NewsApi.getHeader(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                super.onSuccess(statusCode, headers, jsonArray);

                Logger.log("头图数据", String.valueOf(jsonArray));

                CacheManager.get(getActivity()).put("cache_new_sunshine_header", jsonArray);

                loadHeaderImage();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Status 0 is treated as a connection failure; any other code gets the header-data
                // message.
                if (statusCode == 0) {
                    Snackbar.make(headerImage, R.string.faile_connect, Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                } else {
                    Snackbar.make(headerImage, R.string.faile_getdata_header, Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }
            }
        });
    }
}
