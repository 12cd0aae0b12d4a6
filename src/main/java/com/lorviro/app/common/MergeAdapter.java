/*
 * Each position call walks the pieces in order, subtracting each piece's count until the position
 * falls inside one, then asks that piece with the local position. View types stay apart because
 * each piece's types are offset by the type counts of the pieces before it. One shared observer
 * relays any piece's change as a change of the merged list.
 */
package com.lorviro.app.common;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Shows several adapters and single views one after another in one list, in the order they were
 * added. A change in a piece is passed on as a change of the whole.
 */
public class MergeAdapter extends BaseAdapter {

	private final ArrayList<ListAdapter> pieces = new ArrayList<ListAdapter>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		// Later changes in this piece reach the list without the caller touching the merge
		// adapter.
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	/**
	 * enabled tells whether the row can be selected and clicked.
	 */
	public void addView(View view, boolean enabled) {
		addAdapter(new ViewAdapter(view, enabled));
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter piece : pieces) {
			count += piece.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (ListAdapter piece : pieces) {
			// With pieces of 3 and 2 rows, position 4 passes the first piece (4 >= 3), becomes 1,
			// and is the second piece's second row.
			if (position < piece.getCount()) {
				return piece.getItem(position);
			}
			position -= piece.getCount();
		}
		// Past every piece this gives null, getItemId gives -1 and getView gives null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.getItemId(position);
			}
			position -= piece.getCount();
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (ListAdapter piece : pieces) {
			count += piece.getViewTypeCount();
		}
		// At least 1, since ListView rejects a view type count below 1, even with no pieces.
		return Math.max(count, 1);
	}

	/**
	 * Each piece gets its own range of view types, so rows are only recycled within a piece.
	 */
	@Override
	public int getItemViewType(int position) {
		int typeOffset = 0;
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				int type = piece.getItemViewType(position);
				// Negative types such as ITEM_VIEW_TYPE_IGNORE pass through unshifted; otherwise,
				// after a first piece of 2 types, type 1 of the second piece becomes 3.
				return type < 0 ? type : typeOffset + type;
			}
			position -= piece.getCount();
			typeOffset += piece.getViewTypeCount();
		}
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// false makes ListView ask isEnabled for each row, so disabled single views are honoured.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.isEnabled(position);
			}
			position -= piece.getCount();
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				// Types never overlap between pieces, so convertView is a view this piece made, or
				// null.
				return piece.getView(position, convertView, parent);
			}
			position -= piece.getCount();
		}
		return null;
	}

	/**
	 * One fixed row. It is never recycled for another position.
	 */
	private static class ViewAdapter extends BaseAdapter {
		private final View view;
		private final boolean enabled;

		ViewAdapter(View view, boolean enabled) {
			this.view = view;
			this.enabled = enabled;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// IGNORE keeps ListView from reusing this view for other rows; the piece still adds 1
			// to the total through BaseAdapter's getViewTypeCount.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public boolean isEnabled(int position) {
			return enabled;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return view;
		}
	}
}
