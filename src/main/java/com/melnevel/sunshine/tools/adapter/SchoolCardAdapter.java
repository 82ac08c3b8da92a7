/*
 * RecyclerView adapter that renders Article records as campus-card transaction rows. Creating a
 * holder inflates the row and caches five TextViews and one ImageView. Binding writes three
 * formatted strings, then picks an icon by matching substrings of the article's title and
 * subtitle. All data is read at bind time from the list given to the constructor.
 */
package com.melnevel.sunshine.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.sunshine.R;
import com.melnevel.sunshine.tools.model.Article;

import java.util.ArrayList;

public class SchoolCardAdapter extends
		RecyclerView.Adapter<SchoolCardAdapter.SchoolCardViewHolder> {

	private Context context;
	private ArrayList<Article> items;
	private LayoutInflater inflater;

	public SchoolCardAdapter(Context context, ArrayList<Article> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public SchoolCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(SchoolCardViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public SchoolCardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

		// The row is inflated without a parent. The RecyclerView attaches it and supplies layout
		// params when adding the view.
		View itemView = inflater.inflate(R.layout.item_tools_schoolcard, null);

		SchoolCardViewHolder vh = new SchoolCardViewHolder(itemView);
		vh.timeText = (TextView) itemView
				.findViewById(R.id.tv_tools_schoolcard_time);
		vh.addressText = (TextView) itemView
				.findViewById(R.id.tv_tools_schoolcard_address);
		vh.consumptionText = (TextView) itemView
				.findViewById(R.id.tv_tools_schoolcard_consumption);
		vh.whereaboutsText = (TextView) itemView
				.findViewById(R.id.tv_tools_schoolcard_whereabouts);
		vh.definiteText = (TextView) itemView
				.findViewById(R.id.tv_tools_schoolcard_definite);
		vh.typeImage = (ImageView) itemView
				.findViewById(R.id.img_tools_schoolcard_type);

		return vh;
	}

	public void bindHolder(SchoolCardViewHolder holder, int position) {
        holder.timeText.setText(items.get(position).getSummary());
        // Author and title are joined directly and the subtitle is wrapped in full-width
        // parentheses. Author "A", title "B" and subtitle "C" give "AB（C）". A null part becomes
        // the text "null" through string concatenation.
        holder.addressText.setText(items.get(position).getAuthor() + items.get(position).getTitle() + "（" + items.get(position).getSubtitle() + "）");
        // The date value is shown with a leading minus sign, so "12" is displayed as "-12".
        holder.consumptionText.setText("-" + items.get(position).getDate());

		// Pick the type icon from the transaction title and its place
		String titString = items.get(position).getTitle();
		// Both strings must be non-null, because contains is called on them without a check.
		String addressString = items.get(position).getSubtitle();
		// Title tests run in this order and the first match wins. A title containing both the
		// first and the last marker therefore takes the first branch. The subtitle is consulted
		// only inside the first two branches.
		if (titString.contains("餐费")) {
			// Subtitle checks are case-sensitive substring matches. A subtitle matching none of
			// the three codes falls back to the other icon.
			if (addressString.contains("ghy")) {
				holder.typeImage
						.setBackgroundResource(R.mipmap.ic_tools_schoolcard_ghy);
			} else if (addressString.contains("mgy")) {
				holder.typeImage
						.setBackgroundResource(R.mipmap.ic_tools_schoolcard_mgy);
			} else if (addressString.contains("zwg")) {
				holder.typeImage
						.setBackgroundResource(R.mipmap.ic_tools_schoolcard_zwg);
			} else {
				holder.typeImage
						.setBackgroundResource(R.mipmap.ic_tools_schoolcard_other);
			}
		} else if (titString.contains("上机")) {
			// Inside this branch the subtitle chooses between two icons. A non-match uses the net
			// icon, the same one the next title branch sets.
			if (addressString.contains("图书馆")) {
				holder.typeImage
						.setBackgroundResource(R.mipmap.ic_tools_schoolcard_library);
			} else {
				holder.typeImage
						.setBackgroundResource(R.mipmap.ic_tools_schoolcard_net);
			}
		} else if (titString.contains("锐捷")) {
			holder.typeImage
					.setBackgroundResource(R.mipmap.ic_tools_schoolcard_net);
		} else if (titString.contains("水")) {
			holder.typeImage
					.setBackgroundResource(R.mipmap.ic_tools_schoolcard_water);
		} else {
			// Every path sets a background, so a recycled holder never keeps the previous row's
			// icon.
			holder.typeImage
					.setBackgroundResource(R.mipmap.ic_tools_schoolcard_other);
		}
	}

	/**
	 * Package-private fields, filled once per holder in inflateViewHolder.
	 */
	public class SchoolCardViewHolder extends RecyclerView.ViewHolder {

		TextView timeText;
		TextView addressText;
		TextView consumptionText;
		TextView whereaboutsText;
		TextView definiteText;
		ImageView typeImage;

		public SchoolCardViewHolder(View convertview) {
			super(convertview);
		}

	}
}
