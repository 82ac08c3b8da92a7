/*
 * Shows the user's reminders as rows with title, content and the reminder's due time split into
 * date parts. The first row gets a highlighted clock when its reminder is still in the future. A
 * tap opens EditRemindActivity with the reminder's fields as extras, including the raw remindtime.
 * A long press confirms, then deletes the reminder from remind.db through the generated DAO
 * classes and removes it from the list. The caller's list is kept itself, not copied, so it
 * shrinks with each deletion.
 */
package com.melnevel.sunshine.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.greendao.remind.dao.RemindDao;
import com.greendao.remind.dao.RemindDaoMaster;
import com.greendao.remind.dao.RemindDaoSession;
import com.greendao.remind.entity.RemindEntity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.activity.EditRemindActivity;
import com.melnevel.sunshine.utils.DateUtils;

import java.util.ArrayList;

/**
 * 个人提醒的适配器
 */
public class RemindAdapter extends RecyclerView.Adapter{
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * These database handles are assigned only inside the delete confirmation, each time a
     * reminder is removed.
     */
    private RemindDaoSession daoSession;
    private RemindDaoMaster daoMaster;
    private RemindDao remindDao;
    private SQLiteDatabase database;
    private Cursor cursor;
    private ArrayList<RemindEntity> reminds = null;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRemindViewHolder is the only place this adapter makes
        // holders.
        bindViewHolder((RemindViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRemindViewHolder(parent, viewType);
    }

    public RemindAdapter(Context context, ArrayList<RemindEntity> reminds) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.reminds = reminds;
    }

    /**
     * 通过类型create
     */
    public RemindViewHolder createRemindViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent. The text views are looked up with the same tv_notes_* ids the
        // notes rows use, plus img_remind_clock for the icon.
        View v = inflater.inflate(R.layout.item_remind, null);
        RemindViewHolder holder = new RemindViewHolder(v);
        holder.title = (TextView) v.findViewById(R.id.tv_notes_title);
        holder.content = (TextView) v.findViewById(R.id.tv_notes_content);
        holder.day = (TextView) v.findViewById(R.id.tv_notes_day);
        holder.month = (TextView) v.findViewById(R.id.tv_notes_month);
        holder.year = (TextView) v.findViewById(R.id.tv_notes_year);
        holder.time = (TextView) v.findViewById(R.id.tv_notes_time);
        holder.clockIcon = (ImageView) v.findViewById(R.id.img_remind_clock);
        holder.item = (LinearLayout) v.findViewById(R.id.item);
        return holder;
    }

    /**
     * Only position 0 can get the pressed clock icon, and only when its remindtime, parsed by
     * DateUtils, is later than the current clock. Every other row, and a first reminder that is
     * already past, gets the normal icon. Both branches set the icon, so a recycled row never
     * keeps a highlight from its previous binding.
     */
    public void bindViewHolder(final RemindViewHolder holder, final int position) {
        //判断第一项是否为当前选中项
        if (position == 0) {
            //判断第一项的提醒时间是否小于当前系统时间,小于则不为选中项
            long remindtime = DateUtils.parseDateTimeToMillis(reminds.get(position).getRemindtime());
            // Logs the parsed reminder time and the current time in milliseconds at error level,
            // each time the first row is bound.
            Log.e("提醒时间",String.valueOf(remindtime));
            long nowtime = System.currentTimeMillis();
            Log.e("当前时间", String.valueOf(nowtime));
            // The comparison is strict, so a reminder due exactly now shows the normal icon.
            if (remindtime > nowtime) {
                holder.clockIcon.setBackgroundResource(R.mipmap.ic_clock_pressed);
            } else {
                holder.clockIcon.setBackgroundResource(R.mipmap.ic_clock_normal);
            }
        } else {
            //后面的提醒时间都无选中项
            holder.clockIcon.setBackgroundResource(R.mipmap.ic_clock_normal);
        }
        final String title = reminds.get(position).getTitle();
        final String content = reminds.get(position).getContent();
        final String remindId = reminds.get(position).getRemindId().toString();
        // The write time is read here, but the displayed date and time come from remindtime.
        String time = reminds.get(position).getWritetime();
        final String remindtime = reminds.get(position).getRemindtime();
        // remindtime is cut at fixed positions (year 0–4, month 4–6, day 6–8, hour 8–10, minute
        // 10–12), so it needs at least 12 characters. A remindtime whose characters 8–12 are
        // "0730" shows "07:30".
        final String year = remindtime.substring(0, 4);
        final String month = remindtime.substring(4, 6);
        final String day = remindtime.substring(6, 8);
        final String hour = remindtime.substring(8, 10);
        final String minute = remindtime.substring(10, 12);
        //显示日期在左侧
        holder.title.setText(title);
        holder.content.setText(content);
        holder.year.setText(year);
        holder.month.setText(month + "月");
        holder.day.setText(day);
        holder.time.setText(hour + ":" + minute);
        //监听item
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the notes editor, this one also gets the full remindtime string alongside
                // its split parts.
                Intent intent = new Intent(context, EditRemindActivity.class);
                intent.putExtra("id", remindId);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("remindtime", remindtime);
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("day", day);
                intent.putExtra("time", hour + ":" + minute);
                context.startActivity(intent);
            }
        });

        //监听item(长按删除)
        holder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("确定删除这条提醒吗？")
                        .setContentText("删除后将不能恢复该提醒！")
                        .setCancelText("取消")
                        .setConfirmText("删除")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Each delete opens its own connection and closes it right after
                                // deleteByKey, so nothing stays open between deletions.
                                RemindDaoMaster.DevOpenHelper devOpenHelper = new RemindDaoMaster.DevOpenHelper(context, "remind.db", null);
                                database = devOpenHelper.getWritableDatabase();
                                daoMaster = new RemindDaoMaster(database);
                                daoSession = daoMaster.newSession();
                                remindDao = daoSession.getRemindDao();
                                remindDao.deleteByKey(Long.valueOf(remindId));
                                database.close();
                                sweetAlertDialog.cancel();
                                // position is the value captured at binding. notifyDataSetChanged
                                // rebinds every row, so the rows that remain pick up their new
                                // positions, and a new first row is checked again for the
                                // highlight.
                                reminds.remove(position);//reminds是列表的全部数据，position是删除的项
                                notifyDataSetChanged();//刷新数据
                                //显示删除成功信息
                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("搞定!")
                                        .setContentText("该提醒已删除!")
                                        .show();
                            }
                        }).show();
                // Returning true consumes the long press, so the row's click handler does not also
                // open the editor.
                return true;
            }
        });

    }


    public class RemindViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private TextView day;
        private TextView month;
        private TextView year;
        private TextView time;
        private ImageView clockIcon;
        private LinearLayout item;

        public RemindViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count reflects removals made by the delete
        // handler.
        return reminds.size();
    }

}
