/*
 * Fills list rows from the stock row layout with price advance/decline Leaders items: last price,
 * change, percent change, symbol and name. Change and percent change are shown as separate texts,
 * each coloured by its own leading minus. Cells are reused through a ViewHolder stored under the
 * TagView tag, and the bound item is kept under TagData. The shared click listener reads the item
 * from TagData and passes its symbol and name to the base adapter's onItemSelected.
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
import com.lorviro.app.content.PriceAdvDec.Leaders;

import java.util.Vector;

public class PriceAdvDecAdapter  extends BaseBarchartAdapter {

	Activity activity;
	Vector<Leaders> pctAdvDec;
	public PriceAdvDecAdapter(Activity activity, Vector<Leaders> pctAdvDec) {
		
		this.activity = activity;
		// Stored by reference, so the adapter reflects whatever the caller's vector currently
		// holds.
		this.pctAdvDec = pctAdvDec;
	}

	@Override
	public int getCount() {

		return pctAdvDec.size();
	}

	@Override
	public Leaders getItem(int position) {
		// Out-of-range positions make Vector.get throw.
		return pctAdvDec.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		// Returns 0 whatever the position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Leaders leader = getItem(position);
		ViewHolder holder;

		if (convertView != null) {
			// Reuses the holder attached when this cell was first inflated, skipping findViewById.
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}

		convertView.setTag(R.string.TagView, holder);
		// Set on each bind because a recycled cell still carries its old item, and a click would
		// otherwise report it.
		convertView.setTag(R.string.TagData, leader);

		holder.txtLast.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");

		holder.txtLast.setText(leader.getLast());
		// Values are placed against their field names: the txtPctChange view shows change, and the
		// txtChange view shows percent change.
		holder.txtPctChange.setText(leader.getChange());
		holder.txtChange.setText(leader.getPctchange());
		holder.txtSymbol.setText(leader.getSymbol());
		holder.txtName.setText(leader.getName());
		
		// Each view is coloured by the value it actually shows. For example, change "-1.20" makes
		// txtPctChange negative whatever the percent change is.
		if (leader.getChange().startsWith("-")) {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}
		// A string without a leading minus, including an empty one, gets the positive colour, and
		// a null would throw.
		if (leader.getPctchange().startsWith("-")) {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}

		convertView.setOnClickListener(onItemClick);

		return convertView;
	}
	
	/**
	 * Caches the five text views per inflated cell and sets bold once on four of them.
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
	 * A single listener for all rows; the tapped view's TagData tag tells it which item was
	 * chosen.
	 */
	private OnClickListener onItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Leaders leader = (Leaders) v.getTag(R.string.TagData);
			onItemSelected(activity, leader.getSymbol(), leader.getName());
		}
	};
}
