/*
 * RecyclerView adapter that shows Detail records as exercise rows. Each holder inflates the row
 * layout once and caches five TextViews. Binding writes five Detail strings into them after
 * removing carriage-return line-feed pairs. The adapter reads the caller's list directly and
 * indexes it per field at bind time.
 */
package com.melnevel.sunshine.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevel.sunshine.R;
import com.melnevel.sunshine.tools.model.Detail;

import java.util.ArrayList;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Detail> items;

	public ExerciseAdapter(Context context, ArrayList<Detail> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(ExerciseViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public ExerciseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

		// The row is inflated against the parent without attaching it, so the parent's layout
		// params apply and the RecyclerView adds the view.
		View itemView = inflater.inflate(R.layout.item_tools_exercise, parent, false);

		ExerciseViewHolder vh = new ExerciseViewHolder(itemView);
		vh.dateText = (TextView) itemView
				.findViewById(R.id.tv_tools_exercise_date);
		vh.timeText = (TextView) itemView
				.findViewById(R.id.tv_tools_exercise_time);
		vh.countText = (TextView) itemView
				.findViewById(R.id.tv_tools_exercise_count);
		vh.firstText = (TextView) itemView
				.findViewById(R.id.tv_tools_exercise_first);
		vh.secondText = (TextView) itemView
				.findViewById(R.id.tv_tools_exercise_second);
		return vh;
	}

	// Line breaks are stripped from every field before display
	public void bindHolder(ExerciseViewHolder holder, int position) {
        // Only the exact two-character pair is removed: "a\r\nb" becomes "ab", but a lone "\n" or
        // "\r" stays. Every getter must return non-null, or replace throws a NullPointerException.
        holder.dateText.setText(items.get(position).getTitle().replace("\r\n", ""));
        holder.timeText.setText(items.get(position).getAuthor().replace("\r\n", ""));
        holder.countText.setText(items.get(position).getContent().replace("\r\n", ""));
        holder.firstText.setText(items.get(position).getSource().replace("\r\n", ""));
        holder.secondText.setText(items.get(position).getRemark().replace("\r\n", ""));
	}

	/**
	 * Holder fields are assigned by inflateViewHolder after construction. The constructor only
	 * registers the row view.
	 */
	public class ExerciseViewHolder extends RecyclerView.ViewHolder {

		private TextView dateText;
		private TextView timeText;
		private TextView countText;
		private TextView firstText;
		private TextView secondText;

		public ExerciseViewHolder(View convertview) {
			super(convertview);
		}

	}
}
