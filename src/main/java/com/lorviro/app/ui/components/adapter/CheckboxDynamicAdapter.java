/*
 * Shows KeyValue entries as a checkable list: an entry with a null key becomes a separator row,
 * any other becomes a CheckedTextView row. Checked states come from a Vector<Boolean> read at the
 * same position, so it can be resized along with data. The two view types keep a recycled row of
 * one kind from being reused for the other.
 */
package com.lorviro.app.ui.components.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.KeyValue;

import java.util.Vector;

public class CheckboxDynamicAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	Vector<KeyValue> data;
	/**
	 * Parallel to data; a shorter vector throws when an item row binds, and a null element fails
	 * when it is unboxed for setChecked.
	 */
	Vector<Boolean> checkedData;
	Activity act;

	private final int TYPE_SEPARATOR = 0;
	private final int TYPE_ITEM = 1;
	private final int TYPE_MAX = TYPE_ITEM + 1;

	public CheckboxDynamicAdapter(Activity act, Vector<KeyValue> data2, Vector<Boolean> checkedData2) {
		data = data2;
		checkedData = checkedData2;
		this.act = act;
		mInflater = act.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public KeyValue getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getKey() == null ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		// A new holder fills only the field for this row's type; because types never mix on
		// recycling, a reused holder has the field used below.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.cell_checkedtext, null);
				holder.txtName = (CheckedTextView) convertView;
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.cell_separator, null);
				holder.txtSeparator = (TextView) convertView.findViewById(R.id.textSeparator);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case TYPE_ITEM:
			holder.txtName.setText(getItem(position).getValue());
			// The state is read on every bind, so the caller updates the vector and then calls
			// notifyDataSetChanged.
			holder.txtName.setChecked(checkedData.get(position));
			break;

		case TYPE_SEPARATOR:
			holder.txtSeparator.setText(getItem(position).getValue());
			break;
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX;
	}

	private class ViewHolder {
		CheckedTextView txtName;
		TextView txtSeparator;

	}

}
