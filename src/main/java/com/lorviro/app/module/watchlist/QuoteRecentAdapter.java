/*
 * Binds a list of recent trading records into rows built from cell_quote_detailed_recent, one row
 * per entry. getView reuses a recycled row and its cached ViewHolder when one is offered;
 * otherwise it inflates a new row and caches a new holder. It then copies the entry's eight
 * strings straight into the TextViews. Change and percent change are colored by a leading minus
 * sign, and the divider under the row is hidden on the final row only.
 */
package com.lorviro.app.module.watchlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.DetailedQuote.RecentData;

import java.util.ArrayList;

public class QuoteRecentAdapter extends BaseAdapter{

	Activity activity;

	/**
	 * Backing list read by position; its size is the row count reported by getCount.
	 */
	ArrayList<RecentData> indices;

	public QuoteRecentAdapter(Activity activity,
			ArrayList<RecentData> indices) {
		this.activity = activity;
		this.indices = indices;

	}

	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public RecentData getItem(int position) {
		return (RecentData) indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RecentData recentData = getItem(position);

		ViewHolder view;
		if (convertView != null) {
			// The holder was stored under the TagView key when the row was first inflated, so
			// reuse skips the eight view lookups.
			view = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_quote_detailed_recent, null);
			view = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, view);

		view.txtChange.setText(recentData.getChange());
		view.txtDate.setText(recentData.getDate());
		view.txtHigh.setText(recentData.getHigh());
		view.txtLast.setText(recentData.getLast());
		view.txtLow.setText(recentData.getLow());
		view.txtOpen.setText(recentData.getOpen());
		view.txtPctChange.setText(recentData.getPctchange());
		view.txtVolume.setText(recentData.getVolume());

		// "-0.45" takes NegativeTextColor, while any other text, such as "0.00" or "+1.2", takes
		// PositiveTextColor. Setting a color in both branches resets the color of a recycled row.
		if( recentData.getChange().startsWith("-"))
			view.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor ));
		else
			view.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor ));

		if( recentData.getPctchange().startsWith("-"))
			view.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor ));
		else
			view.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor ));
		
		
		// With five entries, only position 4 hides its divider. The visible branch is needed
		// because a recycled view that last showed the final row would otherwise stay without a
		// divider.
		if( position == getCount()-1)
			convertView.findViewById(R.id.layCellDivider).setVisibility(View.GONE);
		else
			convertView.findViewById(R.id.layCellDivider).setVisibility(View.VISIBLE);
		
		return convertView;
	}

	// This will improve performance of ListView
	private class ViewHolder {

		public TextView txtDate, txtVolume, txtOpen, txtHigh, txtLow, txtLast,
				txtChange, txtPctChange;
		

		public ViewHolder(View mainView) {
			txtDate = (TextView) mainView.findViewById(R.id.txtDate);
			txtVolume = (TextView) mainView.findViewById(R.id.txtVolume);
			txtOpen = (TextView) mainView.findViewById(R.id.txtOpen);
			txtHigh = (TextView) mainView.findViewById(R.id.txtHigh);
			txtLow = (TextView) mainView.findViewById(R.id.txtLow);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			txtChange = (TextView) mainView.findViewById(R.id.txtChange);
			txtPctChange = (TextView) mainView.findViewById(R.id.txtPctChange);
			
		}
	}

}
