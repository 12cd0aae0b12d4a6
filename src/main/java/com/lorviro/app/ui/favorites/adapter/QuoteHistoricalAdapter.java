/*
 * Binds a list of historical high/low records to list rows, each showing a period with its high
 * and low price, date and percentage, and colours each percentage by its sign. getView reuses a
 * recycled row when the list passes one in, reading the ViewHolder stored on it under the
 * R.string.TagView key; otherwise it inflates the cell layout and builds a new holder that caches
 * the row's text views. The list given to the constructor is held by reference, so getCount and
 * getItem always read its current contents.
 */
package com.lorviro.app.ui.favorites.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.DetailedQuote;

import java.util.ArrayList;

public class QuoteHistoricalAdapter extends BaseAdapter {

	/**
	 * One element per row; a row's position is its index here.
	 */
	ArrayList<DetailedQuote.HistoricalData> indices;
	Activity activity;
	
	public QuoteHistoricalAdapter(Activity a, ArrayList<DetailedQuote.HistoricalData> l) {
		activity = a;
		indices  = l;		
	}
	
	@Override
	public int getCount() {		
		return indices.size();
	}

	@Override
	public DetailedQuote.HistoricalData getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids carry no row identity.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DetailedQuote.HistoricalData model = getItem(position);
		ViewHolder holder;
		View view = convertView;
		
		// A non-null convertView is a row inflated earlier by this method, so its holder is
		// already stored under the same tag key.
		if (view != null) {
			holder = (ViewHolder)view.getTag(R.string.TagView);
		} else {
			view = activity.getLayoutInflater().inflate(R.layout.cell_quote_detail_historical, null);
			holder = new ViewHolder(view);
		}
		
		// Needed for a freshly inflated row so the next reuse finds the holder; for a recycled row
		// it stores the same holder again.
		view.setTag(R.string.TagView, holder);
		
		// The model supplies bare strings; the "on ", brackets and trailing space are added only
		// here.
		holder.txtHighDate.setText("on " + model.getHighDate());
		holder.txtHighPct.setText("(" + model.getHighPercent() + ")");
		holder.txtHighPrice.setText(model.getHighPrice() + " ");
				
		holder.txtLowDate.setText("on " + model.getLowDate());
		holder.txtLowPct.setText("(" + model.getLowPercent() + ")");
		holder.txtLowPrice.setText(model.getLowPrice() + " ");
		
		holder.txtPeriod.setText(model.getPeriod());
		
		// The sign is read from the text itself: "-2.4%" gets the negative colour, while "0",
		// "+1.1%" or an empty string get the positive one.
		if (model.getHighPercent().startsWith("-")) {
			holder.txtHighPct.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtHighPct.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));			
		}
		
		if (model.getLowPercent().startsWith("-")) {
			holder.txtLowPct.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtLowPct.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));			
		}
		
		return view;
	}
	
	/**
	 * Looks up each text view once per inflated row so later binds skip findViewById.
	 */
	private class ViewHolder {
		public TextView txtPeriod;
		public TextView txtHighPrice;
		public TextView txtHighDate;
		public TextView txtHighPct;
		public TextView txtLowPrice;
		public TextView txtLowDate;
		public TextView txtLowPct;
				
		public ViewHolder(View view) {
			txtPeriod    = (TextView)view.findViewById(R.id.txtPeriod);
			txtHighPrice = (TextView)view.findViewById(R.id.txtHigh);
			txtHighDate  = (TextView)view.findViewById(R.id.txtHighDate);
			txtHighPct   = (TextView)view.findViewById(R.id.txtHighPct);			
			txtLowPrice  = (TextView)view.findViewById(R.id.txtLow);
			txtLowDate   = (TextView)view.findViewById(R.id.txtLowDate);
			txtLowPct    = (TextView)view.findViewById(R.id.txtLowPct);
		}
	}
}
