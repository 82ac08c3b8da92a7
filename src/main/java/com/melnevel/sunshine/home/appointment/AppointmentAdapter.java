/*
 * Binds a shared list of Appointment objects to RecyclerView rows that show nickname, place, a
 * time span, an avatar and gender and theme icons. Tapping a row opens PersonalOtherActivity with
 * that row's data. The list is held by reference, so its owner adds or clears items and then calls
 * notifyDataSetChanged for the rows to update. Each bind reads the item's fields, formats them
 * onto the holder's cached views and captures them for the click listener.
 */
package com.melnevel.sunshine.home.appointment;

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
import com.melnevel.sunshine.personal.activity.PersonalOtherActivity;

import java.util.ArrayList;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.AppointmentViewHolder>
{
    private ArrayList<Appointment> items = null;
    private LayoutInflater inflater = null;

    private Context context = null;

    /**
     * Overwritten on every onBindViewHolder call, so it holds the index bound most recently, not a
     * selected row.
     */
    public int position;

    public AppointmentAdapter(Context context, ArrayList<Appointment> items)
    {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    public int getPosition()
    {
        return position;
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_appointment, null);

        return new AppointmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppointmentViewHolder holder, int position)
    {
        this.position = position;


        final String userId = items.get(position).getUserId();

        final String nickname = items.get(position).getNickname();

        final String place = items.get(position).getPlace();

        final String beginDate = items.get(position).getBeginDate();

        final String endDate = items.get(position).getEndDate();

        // Characters 0–9 give the day and 11–15 the hour and minute, which fits a layout such as
        // yyyy-MM-dd HH:mm:ss. A shorter string throws StringIndexOutOfBoundsException and null
        // throws NullPointerException. Only the begin day is shown, so the row reads day, begin
        // time, a dash, end time.
        final String beginDay = beginDate.substring(0,10);
        final String beginTime = beginDate.substring(11,16);
        final String endTime = endDate.substring(11,16);

        //姓名
        holder.nicknameText.setText(nickname);
        //地点
        holder.placeText.setText(place);
        //时间
        holder.timeText.setText(beginDay+ " " + beginTime + "-" + endTime);

        //头像
        final String avatarUrl = 
                   "http://bbs.school.example/uc_server/avatar.php?uid=userID&size=small"
                .replace("userID", userId);
        // The avatar URL swaps the userID placeholder for the item's id, and String.replace throws
        // if userId is null. The same default friend icon shows while loading and on any load
        // error.
        Picasso.with(context).load(avatarUrl).placeholder(R.mipmap.ic_friend_1).error(R.mipmap.ic_friend_1)
                .into(holder.headImage);
        
        //性别
        final String gender = items.get(position).getGender();

        // Only the exact value "男" selects the boy icon; any other gender, null included, shows
        // the girl icon.
        if ("男".equals(gender))
        {
            holder.sexImage.setImageResource(R.mipmap.ic_sex_boy);
        }
        else
        {
            holder.sexImage.setImageResource(R.mipmap.ic_sex_girl);
        }
        
        //主题
        final String theme = items.get(position).getTheme();

        // Themes are matched by exact string; anything else, null included, falls through to the
        // generic icon.
        if ("学习".equals(theme))
        {
            holder.themeImage.setImageResource(R.mipmap.ic_appointment_study);
        }
        else if ("运动".equals(theme))
        {
            holder.themeImage.setImageResource(R.mipmap.ic_appointment_exercise);
        }
        else if ("觅食".equals(theme))
        {
            holder.themeImage.setImageResource(R.mipmap.ic_appointment_eat);
        }
        else if ("电影".equals(theme))
        {
            holder.themeImage.setImageResource(R.mipmap.ic_appointment_movie);
        }
        else
        {
            holder.themeImage.setImageResource(R.mipmap.ic_appointment_other);
        }

        final String remark = items.get(position).getRemark();
        final String number = items.get(position).getNumber();

        // The listener captures this bind's values, so a tap sends what the row was last bound
        // with, not a fresh read of the list.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalOtherActivity.class);

                // The array is positional: each value's index here is what a reader of the "data"
                // extra must use, so reorder only with that in mind.
                String[] list = new String[]{userId, nickname, avatarUrl, gender, theme, place, remark, number, beginDay, beginTime, endTime};
                intent.putExtra("data", list);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout itemLayout = null;
        
        private ImageView headImage = null;
        private TextView nicknameText = null;
        private TextView placeText = null;
        private ImageView sexImage = null;
        private ImageView themeImage = null;
        private TextView timeText = null;

        public AppointmentViewHolder(View itemView)
        {
            super(itemView);

            // Each id must exist in item_appointment; a missing one leaves its field null and the
            // first bind then throws.
            itemLayout = (LinearLayout)itemView.findViewById(R.id.item);
            
            nicknameText = (TextView) itemView.findViewById(R.id.item_appointment_text_nickname);
            placeText = (TextView) itemView.findViewById(R.id.item_appointment_text_place);
            timeText = (TextView) itemView.findViewById(R.id.item_appointment_text_time);
            headImage = (ImageView) itemView.findViewById(R.id.item_appointment_img_head);
            sexImage = (ImageView) itemView.findViewById(R.id.item_appointment_img_sex);
            themeImage = (ImageView) itemView.findViewById(R.id.item_appointment_img_theme);
        }
    }
}
