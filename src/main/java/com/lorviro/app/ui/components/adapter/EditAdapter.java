/*
 * Lists WatchData entries for editing, each row showing a symbol and name with a delete icon and a
 * drag-handle icon. Selection flags live on the WatchData items themselves. The click listeners
 * change those flags and then call notifyDataSetChanged, so getView redraws the icons from them. A
 * delete toggle also calls onDataChange when the activity implements IDataSetChange.
 */
package com.lorviro.app.ui.components.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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

	private View.OnClickListener nullClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Makes the tapped item the only one marked for drag by clearing the flag on every item first.
	 */
	private View.OnClickListener dragClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The item is read under the TagData key, matching the keyed tag getView sets on the
			// drag handle.
			WatchData d = (WatchData) v.getTag(R.string.TagData);
			for (WatchData dd : data) {
				dd.setSelectedForDrag(false);
			}
			d.setSelectedForDrag(true);
			notifyDataSetChanged();

		}
	};

	private View.OnClickListener deleteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the plain tag getView sets on the delete icon; this local name hides the data
			// field.
			WatchData data = (WatchData) v.getTag();
			data.setSelectedForDelete(!data.isSelectedForDelete());
			notifyDataSetChanged();
			// The activity is told after the list redraws, so it sees the new delete flag.
			if (context instanceof IDataSetChange) {
				((IDataSetChange) context).onDataChange();
			}
		}
	};

	public EditAdapter(Activity context, Vector<WatchData> data2) {
		super();
		this.context = context;
		data = data2;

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
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		WatchData item = getItem(position);

		DisplayMetrics dimensions = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dimensions);

		// Recycled rows are reused as they are; every text, tag and icon is set again below, so no
		// earlier row's state remains.
		if (view == null) {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.edit_header, null);
		}

		TextView txtSymbol = (TextView) view.findViewById(R.id.txtSymbol);
		txtSymbol.setText(item.getSymbolDisplay());
		TextView txtName = ((TextView) view.findViewById(R.id.txtName));
		txtName.setText(item.getName());

		ImageView imgDrag = (ImageView) view.findViewById(R.id.drag_handle);
		// This gray icon is replaced below whenever the item is marked for drag.
		imgDrag.setImageResource(R.drawable.mov_gray);
		imgDrag.setTag(R.string.TagData, item);

		ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
		imgDelete.setTag(item);
		imgDelete.setOnClickListener(deleteClick);
		if (item.isSelectedForDelete()) {
			imgDelete.setImageResource(R.drawable.del_red);

		} else {
			imgDelete.setImageResource(R.drawable.del_gray);

		}

		if (item.isSelectedForDrag()) {
			imgDrag.setImageResource(R.drawable.mov_green);
		} else {
			imgDrag.setImageResource(R.drawable.mov_gray);
		}

		return view;
	}

}
