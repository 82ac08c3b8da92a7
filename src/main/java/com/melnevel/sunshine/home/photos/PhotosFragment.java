package com.melnevel.sunshine.home.photos;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.PhotoApi;
import com.melnevel.sunshine.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园图片: the photo list. It fills first from the cached reply, then from the server on creation
 * and on every pull to refresh; each row fetches its picture by its full address.
 */
public class PhotosFragment extends Fragment {
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter draws this list; it is only cleared and refilled.
     */
    private final List<JSONObject> photos = new ArrayList<>();
    private final PhotosAdapter adapter = new PhotosAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPhotos();
            }
        });
        //加载上次缓存的数据
        showPhotos(CacheManager.get(getActivity()).getAsJSONObject(AppPreferences.CACHE_FRAGMENT_PHOTOS));
        refreshLayout.setRefreshing(true);
        fetchPhotos();
        return view;
    }

    private void showPhotos(JSONObject reply) {
        if (reply == null) {
            return;
        }
        try {
            JSONArray list = reply.getJSONArray("list");
            photos.clear();
            for (int i = 0; i < list.length(); i++) {
                photos.add(list.getJSONObject(i));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showMessage(int message) {
        refreshLayout.setRefreshing(false);
        Snackbar.make(refreshLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 获取图片列表, 成功则缓存
     */
    private void fetchPhotos() {
        PhotoApi.getPhotos(getActivity(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.optInt("status") == 1) {
                    CacheManager.get(getActivity()).put(AppPreferences.CACHE_FRAGMENT_PHOTOS, response);
                    showPhotos(response);
                    refreshLayout.setRefreshing(false);
                } else {
                    showMessage(R.string.faile_getdata);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showMessage(statusCode == 0 ? R.string.faile_connect : R.string.faile_getdata);
            }
        });
    }

    class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            JSONObject item = photos.get(position);
            holder.title.setText(item.optString("title"));
            holder.photo.setImageDrawable(null);
            PhotoApi.fetchPhoto(item.optString("url"), new BinaryHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    holder.photo.setImageBitmap(BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView photo;

            ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                photo = (ImageView) itemView.findViewById(R.id.img_photo);
            }
        }
    }
}
