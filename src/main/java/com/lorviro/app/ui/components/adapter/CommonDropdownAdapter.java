/*
 * Shows each KeyValue's value as a black TextView built in code, sized by defTextSize in sp and
 * padded by dp values that toPx converts to pixels.
 */
package com.lorviro.app.ui.components.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.content.KeyValue;

import java.util.Vector;

public class CommonDropdownAdapter extends BaseBarchartAdapter {

	Activity act;
	Vector<KeyValue> data;
	/**
	 * Text size in sp, 20 unless setTextSizeSP changes it.
	 */
	int defTextSize = 20;

	public CommonDropdownAdapter(Activity act, Vector<KeyValue> data2) {
		super();
		this.act = act;
		this.data = data2;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public KeyValue getItem(int position) {
		return data.get(position);
	}

	/**
	 * Applies only to TextViews created after the call; recycled views keep their old size.
	 */
	public void setTextSizeSP(int size) {
		defTextSize = size;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = new TextView(act);
			view.setPadding(toPx(10), toPx(5), toPx(5), toPx(5));
			TextView tv = (TextView) view;
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, defTextSize);
		}
		((TextView) view).setText(getItem(position).getValue());
		return view;
	}

	public int toPx(int dp) {
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which is
		// 28.
		return (int) (dp * act.getResources().getDisplayMetrics().density + 0.5f);
	}

}
