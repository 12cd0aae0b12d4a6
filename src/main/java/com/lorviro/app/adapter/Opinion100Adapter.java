/*
 * Lists quotes as clickable rows that show symbol, name, last price, volume, and the change with
 * its percent change. Each cell stores its ViewHolder under TagView and its Quote under TagData.
 * The single shared onItemClick reads the Quote back from the clicked view and passes the
 * activity, symbol and name to onItemSelected.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.Opinion100;
import com.lorviro.app.content.Opinion100.Quote;

public class Opinion100Adapter extends BaseBarchartAdapter {

	Activity activity;
	Opinion100 fullOpinion;

	/**
	 * One listener instance serves all rows. It relies on getView having set TagData on the same
	 * view before that view is clicked.
	 */
	private OnClickListener onItemClick = new OnClickListener() {
		public void onClick(View v) {
			Quote leader = (Quote) v.getTag(R.string.TagData);
			onItemSelected(activity, leader.getSymbol(), leader.getName());
		}
	};

	public Opinion100Adapter(Activity activity, Opinion100 fullOpinion) {
		this.activity = activity;
		this.fullOpinion = fullOpinion;
	}

	public int getCount() {
		return fullOpinion.getQuotes().size();
	}

	public Quote getItem(int position) {
		return (Quote) fullOpinion.getQuotes().get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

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
			// Bold is set once, when the holder is created, because these styles are the same for
			// every row.
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtVolume.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Quote leader = getItem(position);
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, holder);
		convertView.setTag(R.string.TagData, leader);

		// Each field is cleared before it is filled, so a recycled cell shows no text from its
		// previous quote.
		holder.txtLast.setText("");
		holder.txtVolume.setText("");
		holder.txtChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtName.setText("");

		holder.txtLast.setText(leader.getLast());
		holder.txtVolume.setText(leader.getVolume());
		holder.txtName.setText(leader.getName());
		// Example: a change of "0.45" with a percent of "1.2%" is shown as "0.45 (1.2%)".
		holder.txtChange.setText(leader.getChange() + " ("
				+ leader.getPctchange() + ")");
		holder.txtSymbol.setText(leader.getSymbol());
		// The color depends only on a leading minus sign in the percent string. "-1.2%" gets the
		// negative color, while "0.00%" or "+1.2%" gets the positive color.
		if (leader.getPctchange().startsWith("-")) {
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));
		}
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}
}
