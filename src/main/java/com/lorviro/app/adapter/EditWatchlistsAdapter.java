/*
 * Lets the user rename, reorder and mark watchlists for deletion, each wrapped in an
 * EditableWatchTable in a list built by the constructor. Typed names are kept in changedData,
 * keyed by watchlist id, instead of being written to the tables. getView shows a pending name over
 * the stored one, so edits survive recycling. The focus listener tracks the field being edited,
 * and the text watcher records text, and notifies an IDataSetChange activity, only while that
 * field has focus. Results are read through getExtendedData and getChangedData.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorviro.app.IDataSetChange;
import com.lorviro.app.R;
import com.lorviro.app.common.EditableWatchTable;
import com.lorviro.app.common.WatchTable;

import java.util.HashMap;
import java.util.Vector;

public class EditWatchlistsAdapter extends BaseAdapter {

	Activity context;
	Vector<EditableWatchTable> data;

	/**
	 * Pending names by watchlist id, trimmed; an id has no entry until its field is edited while
	 * focused.
	 */
	HashMap<Long, String> changedData;

	EditText editText;

	@SuppressWarnings("deprecation")
	public EditWatchlistsAdapter(Activity act, Vector<WatchTable> data) {
		super();

		context = act;
		this.data = new Vector<EditableWatchTable>(data.size());
		for (WatchTable table : data) {
			this.data.add(new EditableWatchTable(table));
		}

		changedData = new HashMap<Long, String>(data.size());
	}

	public Vector<EditableWatchTable> getExtendedData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public EditableWatchTable getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EditableWatchTable group = getItem(position);
		viewHolder vh;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.edit_watchlists_header, null);
			vh = new viewHolder(convertView);
		} else {
			// A recycled row brings its holder under the TagView key, so its views are looked up
			// and its listeners attached only once per row view.
			vh = (viewHolder) convertView.getTag(R.string.TagView);
		}

		convertView.setTag(R.string.TagView, vh);
		vh.edWatchTable.setTag(R.string.TagData, group);
		// Clearing focus before setText stops the watcher from recording the bound name, or
		// notifying the activity, when this recycled field is the one being edited.
		vh.edWatchTable.clearFocus();

		if (changedData.get(group.getId()) == null) {
			vh.edWatchTable.setText(group.getName());
		} else {
			vh.edWatchTable.setText(changedData.get(group.getId()));
		}

		vh.imgDrag.setTag(R.string.TagData, group);

		vh.imgDelete.setTag(group);
		vh.imgDelete.setOnClickListener(deleteClick);

		if (group.isSelectedForDelete()) {
			vh.imgDelete.setImageResource(R.drawable.del_red);
		} else {
			vh.imgDelete.setImageResource(R.drawable.del_gray);
		}

		return convertView;
	}

	private OnClickListener deleteClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			EditableWatchTable data = (EditableWatchTable) v.getTag();
			data.setSelectedForDelete(!data.isSelectedForDelete());

			notifyDataSetChanged();

			if (context instanceof IDataSetChange) {
				((IDataSetChange) context).onDataChange();
			}

		}
	};

	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Losing focus does not reset editText; the watcher's hasFocus check is what stops
				// recording once the field is left.
				editText = (EditText) v;
			}
		}
	};

	private TextWatcher onTextchanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (editText != null && editText.hasFocus()) {

				// The activity is told on every keystroke in the focused field, before the new
				// text is stored.
				if (context instanceof IDataSetChange) {
					((IDataSetChange) context).onDataChange();
				}

				WatchTable table = (WatchTable) editText.getTag(R.string.TagData);

				// Each keystroke overwrites the whole trimmed name for the id taken from the
				// tracked field's TagData tag.
				changedData.put(table.getId(), s.toString().trim());

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * After this neither recording nor activity notices happen until a field gains focus again.
	 */
	public void removeAllfocus() {
		if (editText != null) {
			editText.clearFocus();
		}
	}

	/**
	 * Holds one row's views. The shared watcher and focus listener are attached here only once per
	 * row view, so rebinding a recycled row adds no further watchers.
	 */
	private class viewHolder {
		EditText edWatchTable;
		ImageView imgDrag;
		ImageView imgDelete;

		public viewHolder(View vh) {
			edWatchTable = (EditText) vh.findViewById(R.id.edWatchTable);
			edWatchTable.addTextChangedListener(onTextchanged);
			edWatchTable.setOnFocusChangeListener(focusChangeListener);
			imgDrag = (ImageView) vh.findViewById(R.id.drag_handle);
			imgDelete = (ImageView) vh.findViewById(R.id.imgDelete);
		}
	}

	public HashMap<Long, String> getChangedData() {
		return changedData;
	}
}
