/*
 * RecyclerView adapter that shows Contact records as exam rows. onCreateViewHolder inflates the
 * row layout once per holder and caches its four TextViews. onBindViewHolder copies four Contact
 * fields into those views by position. The list is kept by reference and read on every call, so a
 * caller that changes it must notify the adapter.
 */
package com.melnevel.sunshine.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevel.sunshine.R;
import com.melnevel.sunshine.tools.model.Contact;

import java.util.ArrayList;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ExamViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Contact> items;

	public ExamAdapter(Context context, ArrayList<Contact> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(ExamViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public ExamViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

		// Passing the parent with attachToRoot false lets the row's layout params come from the
		// RecyclerView. The RecyclerView still does the attaching itself.
		View itemView = inflater.inflate(R.layout.item_tools_exam, parent, false);

		ExamViewHolder vh = new ExamViewHolder(itemView);
		vh.courseText = (TextView) itemView
				.findViewById(R.id.tv_tools_exam_course);
		vh.timeText = (TextView) itemView.findViewById(R.id.tv_tools_exam_time);
		vh.classroomText = (TextView) itemView
				.findViewById(R.id.tv_tools_exam_classroom);
		vh.seatText = (TextView) itemView.findViewById(R.id.tv_tools_exam_seat);
		return vh;
	}

	public void bindHolder(ExamViewHolder holder, int position) {
		// Fields map in order: name to course, phone to time, email to classroom and address to
		// seat. The list is indexed again for each field, so position must be below
		// getItemCount().
		holder.courseText.setText(items.get(position).getName());
		holder.timeText.setText(items.get(position).getPhone());
		holder.classroomText.setText(items.get(position).getEmail());
		holder.seatText.setText(items.get(position).getAddress());
	}

	/**
	 * Non-static inner holder whose view fields are filled by inflateViewHolder, not by its
	 * constructor.
	 */
	public class ExamViewHolder extends RecyclerView.ViewHolder {

		private TextView courseText;
		private TextView timeText;
		private TextView classroomText;
		private TextView seatText;

		public ExamViewHolder(View convertview) {
			super(convertview);
		}

	}
}
