/*
 * Fills list rows from the stock row layout with percent advance/decline Leaders items: last
 * price, percent change, change, symbol and name. Percent change and change are shown as separate
 * texts, each coloured by its own leading minus. Cells are reused through a ViewHolder under the
 * TagView tag, and the bound item is kept under TagData. The shared click listener reads that item
 * back and passes its symbol and name to the base adapter's onItemSelected.
 */
package com.lorviro.app.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.PercentAdvDec.Leaders;

import java.util.Vector;

public class PercentAdvDecAdapter extends BaseBarchartAdapter {

	Activity activity;
	Vector<Leaders> pctAdvDec;

	public PercentAdvDecAdapter(Activity activity, Vector<Leaders> pctAdvDec) {

		this.activity = activity;
		// Stored by reference, not copied; the count and items follow the caller's vector.
		this.pctAdvDec = pctAdvDec;

	}

	@Override
	public int getCount() {

		return pctAdvDec.size();
	}

	@Override
	public Leaders getItem(int position) {

		// Throws ArrayIndexOutOfBoundsException for a position outside the vector's range.
		return pctAdvDec.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Returns 0 for every row.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Leaders leader = getItem(position);
		ViewHolder holder;

		if (convertView != null) {
			// A recycled cell already has its holder from the else branch, so no view lookups
			// repeat.
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}

		convertView.setTag(R.string.TagView, holder);
		// Refreshed each bind so that a recycled cell's click reports the item now shown, not the
		// previous one.
		convertView.setTag(R.string.TagData, leader);

		holder.txtLast.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");

		holder.txtLast.setText(leader.getLast());
		// Percent change goes to the txtVolume view; change goes to txtChange, unformatted.
		holder.txtPctChange.setText(leader.getPctchange());
		holder.txtChange.setText(leader.getChange());
		holder.txtSymbol.setText(leader.getSymbol());
		holder.txtName.setText(leader.getName());

		// Any string not starting with a minus, empty included, is treated as positive. Because
		// every branch sets a colour, reused cells drop their old colour.
		if (leader.getPctchange().startsWith("-")) {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}
		// Checked separately from percent change. For example, change "-0.05" with percent change
		// "0.00%" shows the change negative and the percent positive.
		if (leader.getChange().startsWith("-")) {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}

		convertView.setOnClickListener(onItemClick);

		return convertView;
	}

	/**
	 * Holds the five text views found once per inflated cell, with bold applied once since it is
	 * the same for every row.
	 */
	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtPctChange;
		public TextView txtName;
		public TextView txtChange;

		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			txtPctChange = (TextView) mainView.findViewById(R.id.txtVolume);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtChange = (TextView) mainView.findViewById(R.id.txtChange);

			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtPctChange.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}

	/**
	 * One instance serves all rows and finds the item through the tapped view's TagData tag.
	 */
	private OnClickListener onItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Leaders leader = (Leaders) v.getTag(R.string.TagData);
			onItemSelected(activity, leader.getSymbol(), leader.getName());
		}
	};
}
