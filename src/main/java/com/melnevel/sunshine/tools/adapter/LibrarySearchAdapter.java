/*
 * RecyclerView adapter that shows Row records as library search results. Each holder is created
 * with six cached TextViews, and each bind copies six Row fields into them. Each bind also records
 * the bound position in a shared field that getPosition exposes. RecyclerView binds rows in its
 * own order, including when scrolling back, so that field reflects only the last bind.
 */
package com.melnevel.sunshine.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevel.sunshine.R;
import com.melnevel.sunshine.tools.model.Row;

import java.util.ArrayList;

public class LibrarySearchAdapter extends RecyclerView.Adapter<LibrarySearchAdapter.LibrarySearchViewHolder> {

	private Context context;
	private ArrayList<Row> items;
	private LayoutInflater inflater;
    /**
     * Written by every bindHolder call; it stays 0 until a row is bound.
     */
    private int position;

	public LibrarySearchAdapter(Context context, ArrayList<Row> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public LibrarySearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(LibrarySearchViewHolder holder, int position) {
		bindHolder(holder, position);
	}

    // Position of the most recently bound item
    public int getPosition(){
        return position;
    }

	public LibrarySearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

		// The row is inflated without a parent. The RecyclerView attaches the view and gives it
		// layout params when adding it.
		View itemView = inflater.inflate(R.layout.item_tools_library_search, null);

		LibrarySearchViewHolder vh = new LibrarySearchViewHolder(itemView);
		vh.bookNameText = (TextView) itemView.findViewById(R.id.tv_tools_library_search_bookname);
		vh.searchNumText = (TextView) itemView.findViewById(R.id.tv_tools_library_search_booksearchnum);
		vh.collectionNumText = (TextView) itemView.findViewById(R.id.tv_tools_library_search_bookcolectionnum);
		vh.borrowNumText = (TextView) itemView.findViewById(R.id.tv_tools_library_search_bookborrownum);
		vh.editorText = (TextView) itemView.findViewById(R.id.tv_tools_library_search_bookeditor);
		vh.pressText = (TextView) itemView.findViewById(R.id.tv_tools_library_search_bookpress);
		return vh;
	}

	public void bindHolder(LibrarySearchViewHolder holder, int position) {
        // Set before the field lookups, so it holds this position even if a getter below throws.
        // For example, binding rows 0 to 5 and then scrolling back to row 2 leaves 2.
        this.position = position;
		// Key, kind, status, owner, created-at and updated-at go to the name, search number,
		// collection count, borrow count, editor and press views, in that order.
		holder.bookNameText.setText(items.get(position).getKey());
		holder.searchNumText.setText(items.get(position).getKind());
		holder.collectionNumText.setText(items.get(position).getStatus());
		holder.borrowNumText.setText(items.get(position).getOwner());
		holder.editorText.setText(items.get(position).getCreatedAt());
		holder.pressText.setText(items.get(position).getUpdatedAt());
	}

	/**
	 * Holder fields are filled by inflateViewHolder after construction, not by the constructor.
	 */
	public class LibrarySearchViewHolder extends RecyclerView.ViewHolder {

		private TextView bookNameText;
		private TextView detailText;
		private TextView searchNumText;
		private TextView collectionNumText;
		private TextView borrowNumText;
		private TextView editorText;
		private TextView pressText;

		public LibrarySearchViewHolder(View convertview) {
            super(convertview);
		}

	}
}
