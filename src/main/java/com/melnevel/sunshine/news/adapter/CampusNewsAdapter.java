/*
 * Binds campus news rows to title and time views and opens the detail screen when a row is tapped.
 * The list is held by reference, so CampusNewsFragment adds or clears rows in place and then
 * notifies this adapter. Each bind also records its index in position, which the fragment reads
 * through getPosition to decide when the last row has been reached and another page should load.
 */
package com.melnevel.sunshine.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.sunshine.R;
import com.melnevel.sunshine.news.activity.NewsDetailActivity;
import com.melnevel.sunshine.news.model.CampusNews;

import java.util.ArrayList;

/**
 * 校园板块
 */
public class CampusNewsAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<CampusNews> newsList;
    private LayoutInflater inflater;
    /**
     * Index of the latest bind, not of the last visible row; it starts at 0 and moves back down
     * when scrolling up binds earlier rows again.
     */
    private int position;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CampusViewHolder campusViewHolder = (CampusViewHolder) holder;
        bindHolder(campusViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public CampusNewsAdapter(Context context, ArrayList<CampusNews> newsList) {
        this.context = context;
        this.newsList = newsList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 返回最近绑定的位置
     */
    public int getPosition(){
        return position;
    }
    public CampusViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_news_campus, null);
        CampusViewHolder holder = new CampusViewHolder(view);
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.timeView = (TextView) view.findViewById(R.id.tv_time);
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.item);
        return holder;
    }

    public void bindHolder(CampusViewHolder holder, final int position) {
        this.position = position;
        holder.titleView.setText(newsList.get(position).getTitle());
        holder.timeView.setText(newsList.get(position).getTime());
        // The listener captures this bind's position, so a tap opens that row even after the field
        // above has changed. For uid 7 it sends the path newscontent.php?uid=7 and cid xiaoyuan,
        // which makes the detail screen use the notice parser.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, NewsDetailActivity.class);
                intent.putExtra("uid","newscontent.php?uid=" + newsList.get(position).getUid());
                intent.putExtra("cid","xiaoyuan");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * viewHolder
     */
    public class CampusViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private LinearLayout itemLayout;

        public CampusViewHolder(View itemView) {
            super(itemView);
        }
    }
}
