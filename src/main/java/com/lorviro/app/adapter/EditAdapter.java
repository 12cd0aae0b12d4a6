/*
 * Binds watch items to edit rows that show symbol, name, a drag handle and a delete toggle.
 * Tapping delete flips the item's selectedForDelete flag and redraws the list. If the hosting
 * activity implements IDataSetChange, it is then told the data changed. Icons are chosen from each
 * item's delete and drag flags on every bind, so the flags held in the WatchData objects, not the
 * views, are the state that survives row recycling.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.IDataSetChange;
import com.lorviro.app.R;
import com.lorviro.app.model.WatchData;

import java.util.Vector;

public class EditAdapter extends BaseAdapter {

	Activity context;
	Vector<WatchData> data;

	public EditAdapter(Activity context, Vector<WatchData> WatchDataList) {
		super();
		this.context = context;
		this.data = WatchDataList;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public WatchData getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WatchData group = getItem(position);
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.edit_header, null);
		}

		final TextView txtSymbolDisplay = (TextView) convertView.findViewById(R.id.txtSymbol);
		txtSymbolDisplay.setText(group.getSymbolDisplay());

		final TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		txtName.setText(group.getName());

		final ImageView imgDrag = (ImageView) convertView.findViewById(R.id.drag_handle);
		imgDrag.setImageResource(R.drawable.mov_gray);
		// The item is stored under the R.string.TagData key, separate from the plain tag on the
		// delete icon; dragClick reads it back from that key.
		imgDrag.setTag(R.string.TagData, group);

		final ImageView imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
		// deleteClick reads the item from this plain tag, so it must be reset on every bind for
		// recycled rows.
		imgDelete.setTag(group);
		imgDelete.setOnClickListener(deleteClick);

		if (group.isSelectedForDelete()) {
			imgDelete.setImageResource(R.drawable.del_red);
		} else {
			imgDelete.setImageResource(R.drawable.del_gray);
		}

		// This choice overrides the grey image set on the handle above.
		if (group.isSelectedForDrag()) {
			imgDrag.setImageResource(R.drawable.mov_green);
		} else {
			imgDrag.setImageResource(R.drawable.mov_gray);
		}

		return convertView;
	}

	private OnClickListener deleteClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final WatchData data = (WatchData) v.getTag();
			data.setSelectedForDelete(!data.isSelectedForDelete());

			// The list is redrawn first so the new red or grey icon shows, and the activity is
			// notified after.
			notifyDataSetChanged();

			if (context instanceof IDataSetChange) {
				((IDataSetChange) context).onDataChange();
			}

		}
	};

	private OnClickListener dragClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final WatchData watchData = (WatchData) v.getTag(R.string.TagData);

			// Every item's drag flag is cleared before the tapped one is set, so after a tap only
			// that item is marked for drag.
			for (WatchData data : data) {
				data.setSelectedForDrag(false);
			}

			watchData.setSelectedForDrag(true);

			notifyDataSetChanged();

		}
	};

	private OnClickListener nullClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

}
