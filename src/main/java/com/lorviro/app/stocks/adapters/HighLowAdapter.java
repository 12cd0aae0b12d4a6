/*
 * Fills list rows from the stock row layout with Highslows items: last price, volume, symbol,
 * name, and change with percent change. Only the change text is coloured, by whether the percent
 * change starts with a minus. Cells are reused through a ViewHolder kept under the TagView tag.
 * The bound item sits under TagData, where the shared click listener reads it to pass the symbol
 * and name to the base adapter's onItemSelected.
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
import com.lorviro.app.content.Stocks52WeekHighLows.Highslows;

import java.util.Vector;

public class HighLowAdapter extends BaseBarchartAdapter {

	Activity activity;
	Vector<Highslows> highlows;
	
	public HighLowAdapter(Activity activity, Vector<Highslows> highlows) {

		this.activity = activity;
		// Stored by reference, so getCount follows later changes the caller makes to this vector.
		this.highlows = highlows;

	}

	@Override
	public int getCount() {

		return highlows.size();
	}

	@Override
	public Highslows getItem(int position) {

		return highlows.get(position);
	}

	@Override
	public long getItemId(int position) {

		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Highslows leader = getItem(position);
		ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			// Inflated without a parent, so the list attaches the returned view itself.
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}

		convertView.setTag(R.string.TagView, holder);
		// Must be reset on each bind, since a reused cell still holds its earlier item and a click
		// on it would otherwise report that item.
		convertView.setTag(R.string.TagData, leader);

		holder.txtLast.setText("");
		holder.txtVolume.setText("");
		holder.txtSymbol.setText("");

	
		holder.txtLast.setText(leader.getLast());
		holder.txtVolume.setText(leader.getVolume());
		// For example, "2.10" and "1.5%" give "2.10 (1.5%)".
		holder.txtChange.setText(leader.getChange() + " (" + leader.getPctchange() + ")");
		holder.txtSymbol.setText(leader.getSymbol());
		holder.txtName.setText(leader.getName());
		// The sign check reads percent change only. A value without a leading minus, including an
		// empty string, gets the positive colour, and a null would throw.
		if (leader.getPctchange().startsWith("-")) {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}

		convertView.setOnClickListener(onItemClick);

		return convertView;
	}

	/**
	 * Caches the five text views so a rebind needs no lookups; bold is set once here because it
	 * does not change between rows.
	 */
	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtVolume;
		public TextView txtName;
		public TextView txtChange;

		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			txtVolume = (TextView) mainView.findViewById(R.id.txtVolume);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtChange = (TextView) mainView.findViewById(R.id.txtChange);

			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtVolume.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}
	
	/**
	 * Created with the adapter and shared by every row; the tapped view's TagData tag identifies
	 * the item.
	 */
	private OnClickListener onItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Highslows leader = (Highslows) v.getTag(R.string.TagData);
			onItemSelected(activity, leader.getSymbol(), leader.getName());
		}
	};

}
