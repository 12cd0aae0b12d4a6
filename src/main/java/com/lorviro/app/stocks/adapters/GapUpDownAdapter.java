/*
 * Fills list rows from the stock row layout with gap-up/gap-down Leaders items: last price, gap
 * value, name, symbol, and change with percent change. The gap and change texts are coloured by
 * whether they start with a minus. getView reuses inflated cells through a ViewHolder stored under
 * the TagView tag, and stores the bound item under TagData. The single click listener reads
 * TagData back and hands the item's symbol and name to the base adapter's onItemSelected.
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
import com.lorviro.app.content.GapUpDown.Leaders;

import java.util.Vector;

public class GapUpDownAdapter  extends BaseBarchartAdapter {
	
	Activity activity;
	/**
	 * Held by reference, not copied, so getCount and getItem read whatever the caller's vector
	 * holds at call time.
	 */
	Vector<Leaders> gapUpDown;
	
	public GapUpDownAdapter(Activity activity, Vector<Leaders> gapUpDown) {
		this.activity = activity;
		this.gapUpDown = gapUpDown;
	}

	@Override
	public int getCount() {
		return gapUpDown.size();
	}

	@Override
	public Leaders getItem(int position) {
		// Vector.get throws ArrayIndexOutOfBoundsException for a position outside 0..size-1.
		return gapUpDown.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Leaders leader = getItem(position);
		ViewHolder holder;

		if (convertView != null) {
			// A recycled cell already carries the holder built for it in the else branch, so its
			// findViewById lookups are skipped.
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}

		convertView.setTag(R.string.TagView, holder);
		// Rewritten on every bind because a recycled cell still holds the item it showed before,
		// and the click listener relies on this tag to know which row was tapped.
		convertView.setTag(R.string.TagData, leader);

		holder.txtLast.setText("");
		holder.txtUpDown.setText("");
		holder.txtChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtName.setText("");

		holder.txtLast.setText(leader.getLast());
		holder.txtUpDown.setText(leader.getGapUpDown());
		holder.txtName.setText(leader.getName());
		// For example, "-0.40" and "-1.2%" give "-0.40 (-1.2%)".
		holder.txtChange.setText(leader.getChange() + " (" + leader.getPctchange() + ")");
		holder.txtSymbol.setText(leader.getSymbol());
		
		// Only a leading minus counts as negative; any other string, empty included, gets the
		// positive colour. Each branch sets a colour, so a recycled cell never keeps the previous
		// row's.
		if (leader.getPctchange().startsWith("-")) {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}
		
		if (leader.getGapUpDown().startsWith("-")){
			holder.txtUpDown.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		}else{
			holder.txtUpDown.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	
	/**
	 * Looks up the cell's text views once per inflated cell and makes four of them bold; the name
	 * view keeps the style its layout gives it.
	 */
	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtUpDown;
		public TextView txtName;
		public TextView txtChange;

		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			// The gap value is shown in the layout's txtVolume view.
			txtUpDown = (TextView) mainView.findViewById(R.id.txtVolume);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtChange = (TextView) mainView.findViewById(R.id.txtChange);

			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtUpDown.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);

		}
	}
	
	/**
	 * One listener serves every row and finds the item through the TagData tag rather than through
	 * a position.
	 */
	private OnClickListener onItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Leaders leader = (Leaders) v.getTag(R.string.TagData);
			onItemSelected(activity, leader.getSymbol(), leader.getName());
		}
	};

}
