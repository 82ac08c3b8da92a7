/*
 * Binds life news rows, each with a category flag, title, summary text and a picture loaded by
 * Picasso, and opens the detail screen on tap. The list comes from LifeNewsFragment by reference
 * and is refilled there before notifyDataSetChanged. The category label comes from the row's index
 * rather than from the data, so the server's row order decides which label each story gets.
 */
package com.melnevel.sunshine.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.news.activity.NewsDetailActivity;
import com.melnevel.sunshine.news.model.LifeNews;

import java.util.ArrayList;

/**
 * 生活板块
 */
public class LifeNewsAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<LifeNews> newsList;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LifeViewHolder lifeViewHolder = (LifeViewHolder) holder;
        bindHolder(lifeViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public LifeNewsAdapter(Context context, ArrayList<LifeNews> newsList) {
        this.context = context;
        this.newsList = newsList;
        inflater = LayoutInflater.from(context);
    }

    public LifeViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_news_life, null);
        LifeViewHolder holder = new LifeViewHolder(view);
        holder.imageView = (ImageView) view.findViewById(R.id.img_life);
        holder.flagView = (TextView) view.findViewById(R.id.tv_flag);
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.contentView = (TextView) view.findViewById(R.id.tv_content);
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.item);
        return holder;
    }

    public void bindHolder(LifeViewHolder holder, final int position) {
        // Only indexes 0 to 4 have a label; from 5 on no setText is made, so the flag view keeps
        // the text it already held, which for a recycled holder is the label of the row it showed
        // before.
        switch (position) {
            case 0:
                holder.flagView.setText("■潮汛");
                break;
            case 1:
                holder.flagView.setText("■音乐");
                break;
            case 2:
                holder.flagView.setText("■美食");
                break;
            case 3:
                holder.flagView.setText("■服饰");
                break;
            case 4:
                holder.flagView.setText("■文学");
                break;
        }
        holder.titleView.setText(newsList.get(position).getTitle());
        holder.contentView.setText(newsList.get(position).getContent());
        // If the image cannot be loaded, the bundled mipmap picture is shown instead.
        Picasso.with(context)
         .load(newsList.get(position).getImageUrl())
        .error(R.mipmap.img_morning)
        .into(holder.imageView);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No cid extra is sent, so the detail screen reads null and uses its image-aware
                // parser; for uid 15 the path is zixun_chaoxuncontent.php?uid=15.
                Intent intent = new Intent();
                intent.setClass(context, NewsDetailActivity.class);
                intent.putExtra("uid", "zixun_chaoxuncontent.php?uid=" + newsList.get(position).getUid());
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
    public class LifeViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView flagView;
        private TextView titleView;
        private TextView contentView;
        private LinearLayout itemLayout;

        public LifeViewHolder(View itemView) {
            super(itemView);
        }
    }

}
