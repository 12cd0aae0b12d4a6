/*
 * Binds a list of historical price ranges into rows built from the cell_quote_detail_historical
 * layout, one row per entry. getView inflates a row only when no recycled view is offered, caches
 * the row's seven TextViews in a ViewHolder stored as a keyed tag, and fills them from the entry
 * at that position. Each percent label is colored by its sign, which is read from a leading minus
 * in the text.
 */
package com.lorviro.app.module.watchlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.DetailedQuote.HistoricalData;

import java.util.ArrayList;

public class QuoteHistoricalAdapter extends BaseAdapter{

	/**
	 * Supplies the layout inflater and the resources that hold the sign colors.
	 */
	Activity activity;

	/**
	 * Backing list read by position; its size is the row count reported by getCount.
	 */
	ArrayList<HistoricalData> indices;

	public QuoteHistoricalAdapter(Activity activity,
			ArrayList<HistoricalData> indices) {
		this.activity = activity;
		this.indices = indices;

	}

	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public HistoricalData getItem(int position) {
		return (HistoricalData) indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HistoricalData historicalData = getItem(position);

		ViewHolder view;
		// A recycled row already carries its holder under the TagView key, so the lookups in the
		// ViewHolder constructor run once per inflated row rather than on every bind.
		if (convertView != null) {
			view = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_quote_detail_historical, null);
			view = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, view);

		// Values are shown as text with fixed decoration. For example, a high percent of "+4.1%"
		// appears as "(+4.1%)", and a date string appears after "on ".
		view.txtHighDate.setText("on "+historicalData.getHighDate());
		view.txtHighPct.setText("("+historicalData.getHighPercent()+")");
		view.txtHighPrice.setText(historicalData.getHighPrice()+" ");
		view.txtLowDate.setText("on "+historicalData.getLowDate());
		view.txtLowPct.setText("("+historicalData.getLowPercent()+")");
		view.txtLowPrice.setText((historicalData.getLowPrice()+" "));
		view.txtPeriod.setText(historicalData.getPeriod());
		
		// The sign comes from the string itself: "-2.3%" takes NegativeTextColor, and anything
		// else, including "0.0%", takes PositiveTextColor. Both branches set a color so that a
		// recycled row never keeps the previous entry's color.
		if( historicalData.getHighPercent().startsWith("-"))
			view.txtHighPct.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor ));
		else
			view.txtHighPct.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor ));
		
		if( historicalData.getLowPercent().startsWith("-"))
			view.txtLowPct.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor ));
		else
			view.txtLowPct.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor ));
		
		return convertView;
	}

	// This will improve performance of ListView
	private class ViewHolder {
		public TextView txtPeriod, txtHighPrice, txtHighDate, txtHighPct,
				txtLowPrice, txtLowDate, txtLowPct;

		public ViewHolder(View mainView) {
			txtPeriod = (TextView) mainView.findViewById(R.id.txtPeriod);
			txtHighPrice = (TextView) mainView.findViewById(R.id.txtHigh);
			txtHighDate = (TextView) mainView.findViewById(R.id.txtHighDate);
			txtHighPct = (TextView) mainView.findViewById(R.id.txtHighPct);
			txtLowPrice = (TextView) mainView.findViewById(R.id.txtLow);
			txtLowDate = (TextView) mainView.findViewById(R.id.txtLowDate);
			txtLowPct = (TextView) mainView.findViewById(R.id.txtLowPct);
		}
	}

}
