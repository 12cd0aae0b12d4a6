/*
 * Lists the saved screeners in the platform one-line row. The list is fetched once, in the
 * constructor, so screeners saved or deleted later show only in a new adapter. The tag and
 * getItemId both give the screener id, so a click handler can use either.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.ScreenerInternal;
import com.lorviro.app.services.BarchartServicesScreener;

import java.util.Vector;

/**
 * The saved screeners by name, read from the store when the adapter is made. Each row carries its
 * screener id as a Long under R.string.TagData.
 */
public class ScreenerAdapter extends BaseAdapter {

	Activity context;
	Vector<ScreenerInternal> screeners;

	public ScreenerAdapter(Activity context) {
		this.context = context;
		screeners = BarchartServicesScreener.getAllScreeners();
	}

	@Override
	public int getCount() {
		return screeners.size();
	}

	@Override
	public ScreenerInternal getItem(int position) {
		return screeners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; text and tag are set on every call, so no earlier
		// screener shows through.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		ScreenerInternal screener = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(screener.getName());
		convertView.setTag(R.string.TagData, Long.valueOf(screener.getId()));
		return convertView;
	}
}
