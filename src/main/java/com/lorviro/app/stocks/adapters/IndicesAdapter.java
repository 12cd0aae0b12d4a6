/*
 * Fills list rows from the stock row layout with Indices items, placing each value in a view whose
 * id differs from its content. The name view shows the symbol, the symbol view shows the list
 * name, the txtVolume view shows percent change, txtLastRow shows change, and the txtChange view
 * shows the timestamp. Percent change and change are each coloured by their own leading minus. As
 * in the other row adapters, the holder sits under TagView and the item under TagData. The click
 * listener reads TagData to pass the item's symbol and name to onItemSelected.
 */
package com.lorviro.app.stocks.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.StocksIndices.Indices;

import java.util.Vector;

public class IndicesAdapter extends BaseBarchartAdapter {

	Activity activity;
	Vector<Indices> indices;
	
	public IndicesAdapter(Activity activity, Vector<Indices> indices) {

		this.activity = activity;
		// Kept by reference; getCount reads its current size each time.
		this.indices = indices;

	}

	@Override
	public int getCount() {

		return indices.size();
	}

	@Override
	public Indices getItem(int position) {

		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Indices leader = getItem(position);
		ViewHolder holder;

		if (convertView != null) {
			// Reuses the holder built when this cell was first inflated.
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}

		convertView.setTag(R.string.TagView, holder);
		// The click listener reads this tag, so it has to change with every bind or a reused cell
		// would report its old item.
		convertView.setTag(R.string.TagData, leader);

		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtLastRow.setText("");

		holder.txtLast.setText(leader.getLast());
		// The name view gets the symbol and the symbol view gets the list name. The click listener
		// still takes getSymbol and getName from the item, not from these views.
		holder.txtName.setText(leader.getSymbol());
		holder.txtPctChange.setText(leader.getPctchange());
		holder.txtSymbol.setText(leader.getListname());
		holder.txtLastRow.setText(leader.getChange());
		holder.txtTimestamp.setText("");
		// The timestamp keeps the fixed colour set in the holder, because getView never recolours
		// it.
		holder.txtTimestamp.setText(leader.getTimestamp());

		// The two sign checks are independent. For example, change "-3.10" with percent change
		// "0.0%" colours the change row negative and the percent positive. Both must be strings
		// that are not null.
		if (leader.getPctchange().startsWith("-")) {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}
		
		if (leader.getChange().startsWith("-")) {
			holder.txtLastRow.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtLastRow.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}

		convertView.setOnClickListener(onItemClick);

		
		return convertView;
	}

	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtPctChange;
		public TextView txtName;
		public TextView txtLastRow;
		public TextView txtTimestamp;

		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			// Percent change uses the layout's txtVolume view and the timestamp uses its txtChange
			// view.
			txtPctChange = (TextView) mainView.findViewById(R.id.txtVolume);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtLastRow = (TextView) mainView.findViewById(R.id.txtLastRow);
			txtTimestamp = (TextView) mainView.findViewById(R.id.txtChange);

			// The later setTypeface call replaces this bold one, so the timestamp ends up in the
			// normal typeface with a fixed grey.
			txtTimestamp.setTypeface(null, Typeface.BOLD);
			txtTimestamp.setTextColor(Color.parseColor("#333333"));
			txtTimestamp.setTypeface(null, Typeface.NORMAL);
			
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtPctChange.setTypeface(null, Typeface.BOLD);
			txtLastRow.setTypeface(null, Typeface.BOLD);

		}
	}

	
	/**
	 * Shared by all rows; it identifies the item through TagData rather than a position.
	 */
	private OnClickListener onItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Indices leader = (Indices) v.getTag(R.string.TagData);
			onItemSelected(activity, leader.getSymbol(), leader.getName());
		}
	};
}
