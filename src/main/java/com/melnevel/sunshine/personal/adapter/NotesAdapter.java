/*
 * Shows a list of saved notes, each with its title, its content and its write time split into date
 * parts, and handles taps and long presses on each row. A tap opens EditNotesActivity with the
 * note's fields as extras. A long press asks for confirmation, then deletes the note from notes.db
 * through the generated DAO classes and drops it from the list. The constructor stores the
 * caller's list itself, so that list shrinks with each deletion.
 */
package com.melnevel.sunshine.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.greendao.notes.dao.NotesDao;
import com.greendao.notes.dao.NotesDaoMaster;
import com.greendao.notes.dao.NotesDaoSession;
import com.greendao.notes.entity.NoteEntity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.activity.EditNotesActivity;

import java.util.ArrayList;

/**
 * 个人笔记的适配器
 */
public class NotesAdapter extends RecyclerView.Adapter{
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * These database handles are assigned only inside the delete confirmation, each time a note is
     * removed.
     */
    private NotesDaoSession daoSession;
    private NotesDaoMaster daoMaster;
    private NotesDao notesDao;
    private SQLiteDatabase database;
    private Cursor cursor;
    private ArrayList<NoteEntity> notes = null;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createNotesViewHolder is the only place this adapter makes
        // holders.
        bindViewHolder((NotesViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNotesViewHolder(parent, viewType);
    }

    public NotesAdapter(Context context, ArrayList<NoteEntity> notes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.notes = notes;
    }

    /**
     * 通过类型create
     */
    public NotesViewHolder createNotesViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout parameters of the row's root are not resolved
        // against the RecyclerView.
        View v = inflater.inflate(R.layout.item_notes, null);
        NotesViewHolder holder = new NotesViewHolder(v);
        holder.title = (TextView) v.findViewById(R.id.tv_notes_title);
        holder.content = (TextView) v.findViewById(R.id.tv_notes_content);
        holder.day = (TextView) v.findViewById(R.id.tv_notes_day);
        holder.month = (TextView) v.findViewById(R.id.tv_notes_month);
        holder.year = (TextView) v.findViewById(R.id.tv_notes_year);
        holder.time = (TextView) v.findViewById(R.id.tv_notes_time);
        holder.item = (LinearLayout) v.findViewById(R.id.item);
        return holder;
    }

    public void bindViewHolder(final NotesViewHolder holder, final int position) {
        final String title = notes.get(position).getTitle();
        final String content = notes.get(position).getContent();
        // The id is carried as a string into the extras and the delete handler, where Long.valueOf
        // turns it back into the database key.
        final String noteId = notes.get(position).getNoteId().toString();
        String time = notes.get(position).getWritetime();
        // The write time is cut at fixed positions: characters 0–4 are the year, 4–6 the month,
        // 6–8 the day, 8–10 the hour and 10–12 the minute. It therefore needs at least 12
        // characters, or substring throws StringIndexOutOfBoundsException.
        final String year = time.substring(0, 4);
        final String month = time.substring(4, 6);
        final String day = time.substring(6, 8);
        final String hour = time.substring(8, 10);
        final String minute = time.substring(10, 12);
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
                // The editor receives the split date parts and a combined "HH:mm" time rather than
                // the raw write time.
                Intent intent = new Intent(context, EditNotesActivity.class);
                intent.putExtra("id", noteId);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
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
                dialog.setTitleText("确定删除这条笔记吗？")
                        .setContentText("删除后将不能恢复该笔记！")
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
                                NotesDaoMaster.DevOpenHelper devOpenHelper = new NotesDaoMaster.DevOpenHelper(context, "notes.db", null);
                                database = devOpenHelper.getWritableDatabase();
                                daoMaster = new NotesDaoMaster(database);
                                daoSession = daoMaster.newSession();
                                notesDao = daoSession.getNotesDao();
                                notesDao.deleteByKey(Long.valueOf(noteId));
                                database.close();
                                sweetAlertDialog.cancel();
                                // position is the value captured when this row was bound.
                                // notifyDataSetChanged then rebinds every row, so the rows that
                                // remain get their new positions.
                                notes.remove(position);//notes是列表的全部数据，position是删除的项
                                notifyDataSetChanged();//刷新数据
                                //显示删除成功信息
                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("搞定!")
                                        .setContentText("该笔记已删除!")
                                        .show();
                            }
                        }).show();
                // Returning true consumes the long press, so the row's click handler does not also
                // open the editor.
                return true;
            }
        });

    }


    public class NotesViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private TextView day;
        private TextView month;
        private TextView year;
        private TextView time;
        private LinearLayout item;

        public NotesViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count reflects removals made by the delete
        // handler.
        return notes.size();
    }

}
