/*
 * Fills the base list from the first page of KnowledgeApi under the activities cache key, showing
 * each item's title and date. Tapping a row requests that item's content by its id and shows the
 * title and content in a dialog. Failures of that request reuse the base class's Snackbar through
 * showMessage.
 */
package com.melnevel.sunshine.home.activities;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.KnowledgeApi;
import com.melnevel.sunshine.home.ListSectionFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园活动: the knowledge list (its first page); a tapped item shows its content in a dialog.
 */
public class ActivitiesFragment extends ListSectionFragment {
    /**
     * The adapter is created along with the fragment, so adapter() always returns the instance
     * that the base class notifies.
     */
    private final ActivitiesAdapter adapter = new ActivitiesAdapter();

    public ActivitiesFragment() {
        // This cache key keeps the reply apart from the photos list's cached reply.
        super(AppPreferences.CACHE_FRAGMENT_ACTIVITIES);
    }

    @Override
    protected RecyclerView.Adapter<?> adapter() {
        return adapter;
    }

    @Override
    protected void fetch(JsonHttpResponseHandler handler) {
        // The page is passed as the string "1", and no other page is ever requested here.
        KnowledgeApi.getKnowList("1", handler);
    }

    private void showContent(String id) {
        KnowledgeApi.getKnowContent(id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // getString throws JSONException when "title" or "content" is missing, and the
                    // catch below then shows a message instead of a dialog.
                    new AlertDialog.Builder(getActivity()).setTitle(response.getString("title"))
                            .setMessage(response.getString("content")).setPositiveButton("确定", null).show();
                } catch (JSONException e) {
                    // showMessage also stops the refresh spinner, which does nothing if the
                    // spinner isn't running.
                    showMessage(R.string.faile_getdata);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The same split as in the base class: a status code of 0 means no reply came
                // back.
                showMessage(statusCode == 0 ? R.string.faile_connect : R.string.faile_getdata);
            }
        });
    }

    class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_campus, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The item is final so that the click listener captures this row's item; the listener
            // is replaced on every bind because holders are reused for other rows.
            final JSONObject item = items.get(position);
            holder.title.setText(item.optString("title"));
            holder.date.setText(item.optString("date"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optString gives "" when "id" is missing, and that empty id is still sent.
                    showContent(item.optString("id"));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared items, so it matches the list once the base class
            // calls notifyDataSetChanged.
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, date;

            ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                date = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
