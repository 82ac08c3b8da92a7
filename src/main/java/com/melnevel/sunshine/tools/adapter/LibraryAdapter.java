/*
 * RecyclerView adapter that lists Summary records as borrowed-book rows. Creating a holder
 * inflates the row and caches five TextViews. Binding fills four of them from the Summary at that
 * position and blanks the fifth. Data is read from the list passed to the constructor on every
 * bind.
 */
package com.melnevel.sunshine.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevel.sunshine.R;
import com.melnevel.sunshine.tools.model.Summary;

import java.util.ArrayList;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.LibraryViewHolder> {

	private Context context;
	private ArrayList<Summary> items;
	private LayoutInflater inflater;

	public LibraryAdapter(Context context, ArrayList<Summary> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public LibraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(LibraryViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public LibraryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

		// No parent is given, so the RecyclerView attaches the view and supplies layout params
		// when it adds it.
		View itemView = inflater.inflate(R.layout.item_tools_library, null);

		LibraryViewHolder vh = new LibraryViewHolder(itemView);
		vh.bookNameText = (TextView) itemView.findViewById(R.id.tv_tools_library_bookname);
		vh.borrowTimeText = (TextView) itemView.findViewById(R.id.tv_tools_library_borrowtime);
		vh.endTimeText = (TextView) itemView.findViewById(R.id.tv_tools_library_endtime);
		vh.authorText = (TextView) itemView.findViewById(R.id.tv_tools_library_author);
        vh.overtimeText = (TextView) itemView.findViewById(R.id.tv_tools_library_overtime);
		return vh;
	}

	public void bindHolder(LibraryViewHolder holder, int position) {
        // Name, unit, note and value fill the book name, borrow time, end time and author views,
        // in that order.
        holder.bookNameText.setText(items.get(position).getName());
        holder.borrowTimeText.setText(items.get(position).getUnit());
        holder.endTimeText.setText(items.get(position).getNote());
        holder.authorText.setText(items.get(position).getValue());
        // This view is cleared on every bind, so a recycled holder never keeps text from an
        // earlier row.
        holder.overtimeText.setText("");
	}

	public class LibraryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Package-private fields, set once per holder in inflateViewHolder and rewritten on each
         * bind.
         */
        TextView bookNameText;
		TextView borrowTimeText;
		TextView endTimeText;
        TextView authorText;
        TextView overtimeText;

		public LibraryViewHolder(View convertview) {
            super(convertview);
		}

	}
}
