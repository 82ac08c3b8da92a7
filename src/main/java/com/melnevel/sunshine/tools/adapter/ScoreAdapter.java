/*
 * RecyclerView adapter that displays ScoreItem records as grade rows. Each new holder gets a row
 * inflated from one layout, with eight TextViews cached. Each bind copies eight ScoreItem fields
 * into them by position. The adapter keeps the caller's list itself, so size and contents are read
 * live from it.
 */
package com.melnevel.sunshine.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevel.sunshine.R;
import com.melnevel.sunshine.tools.model.ScoreItem;

import java.util.ArrayList;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ScoreItem> items;

	public ScoreAdapter(Context context, ArrayList<ScoreItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(ScoreViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public ScoreViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

		// The row is inflated without a parent. The RecyclerView attaches it and gives it layout
		// params when it adds the row.
		View itemView = inflater.inflate(R.layout.item_tools_score, null);

		ScoreViewHolder vh = new ScoreViewHolder(itemView);
		vh.yearText = (TextView) itemView.findViewById(R.id.tv_tools_score_year);
		vh.termText = (TextView) itemView
				.findViewById(R.id.tv_tools_score_term);
		vh.projectText = (TextView) itemView
				.findViewById(R.id.tv_tools_score_project);
		vh.creditText = (TextView) itemView.findViewById(R.id.tv_tools_score_credit);
		vh.scoreText = (TextView) itemView
				.findViewById(R.id.tv_tools_score_score);
		vh.resitText = (TextView) itemView
				.findViewById(R.id.tv_tools_score_resit);
		vh.rebuildText = (TextView) itemView
				.findViewById(R.id.tv_tools_score_rebuild);
		vh.instituteText = (TextView) itemView
				.findViewById(R.id.tv_tools_score_institute);
		return vh;
	}

	public void bindHolder(ScoreViewHolder holder, int position) {
		// Year, term, course name, credit, score, makeup score, retake score and college fill the
		// eight views in the order they were found. The list is indexed once per field, so
		// position must stay in range for all eight reads.
		holder.yearText.setText(items.get(position).getYear());
		holder.termText.setText(items.get(position).getTerm());
		holder.projectText.setText(items.get(position).getCourseName());
		holder.creditText.setText(items.get(position).getCredit());
		holder.scoreText.setText(items.get(position).getScore());
		// Makeup and retake values go to the resit and rebuild views. Every field is rewritten on
		// each bind, so a recycled row shows none of its earlier values.
		holder.resitText.setText(items.get(position).getMakeupScore());
		holder.rebuildText.setText(items.get(position).getRetakeScore());
		holder.instituteText.setText(items.get(position).getCollege());
	}


	/**
	 * Fields are assigned by inflateViewHolder after construction and are reachable only from this
	 * adapter's code.
	 */
	public class ScoreViewHolder extends RecyclerView.ViewHolder {

		private TextView yearText;
		private TextView termText;
		private TextView projectText;
		private TextView creditText;
		private TextView scoreText;
		private TextView resitText;
		private TextView rebuildText;
		private TextView instituteText;

		public ScoreViewHolder(View convertview) {
			super(convertview);
		}
	}

}
