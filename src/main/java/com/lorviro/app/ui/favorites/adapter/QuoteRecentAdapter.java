/*
 * Binds a list of recent daily trading records (date, volume, open, high, low, last, change and
 * percent change) to list rows. getView reuses a recycled row when one is passed in, taking its
 * ViewHolder from the R.string.TagView tag, or inflates the cell layout and builds a new holder.
 * The change fields are coloured by their sign, and the divider under each row is hidden only on
 * the final row. The list given to the constructor is held by reference and read on every call.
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

public class QuoteRecentAdapter extends BaseAdapter {

	ArrayList<DetailedQuote.RecentData> indices;
	Activity activity;
	
	public QuoteRecentAdapter(Activity a, ArrayList<DetailedQuote.RecentData> l) {
		activity = a;
		indices  = l;
	}
	
	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public DetailedQuote.RecentData getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids carry no row identity.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DetailedQuote.RecentData model = getItem(position);
		ViewHolder holder;
		View view = convertView;
		
		// A recycled row already carries its holder under this key, set on an earlier bind.
		if (view != null) {
			holder = (ViewHolder)view.getTag(R.string.TagView);
		} else {
			view = activity.getLayoutInflater().inflate(R.layout.cell_quote_detailed_recent, null);
			holder = new ViewHolder(view);
		}
		
		// Stores the holder on a new row so the next reuse of this view can read it back.
		view.setTag(R.string.TagView, holder);
		
		// The model values are shown unchanged, with no added prefixes or units.
		holder.txtChange.setText(model.getChange());
		holder.txtDate.setText(model.getDate());
		holder.txtHigh.setText(model.getHigh());
		holder.txtLast.setText(model.getLast());
		holder.txtLow.setText(model.getLow());
		holder.txtOpen.setText(model.getOpen());
		holder.txtPctChange.setText(model.getPctchange());
		holder.txtVolume.setText(model.getVolume());
		
		// Colour follows the leading character of the text: "-0.35" is negative; "0.35" or an
		// empty string is positive.
		if (model.getChange().startsWith("-")) {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));			
		}
		
		if (model.getPctchange().startsWith("-")) {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));			
		}
		
		// With 5 rows, only position 4 hides its divider; the else branch is required because a
		// recycled view may come from the last row with its divider still GONE.
		if (position == getCount() -1) {
			view.findViewById(R.id.layCellDivider).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.layCellDivider).setVisibility(View.VISIBLE);			
		}
		
		return view;
	}
	
	/**
	 * Caches the row's text views once per inflated row so repeated binds avoid findViewById.
	 */
	private class ViewHolder {
		public TextView txtDate;
		public TextView txtVolume;
		public TextView txtOpen;
		public TextView txtHigh;
		public TextView txtLow;
		public TextView txtLast;
		public TextView txtChange;
		public TextView txtPctChange;
		
		public ViewHolder(View view) {
			txtDate      = (TextView)view.findViewById(R.id.txtDate);
			txtVolume    = (TextView)view.findViewById(R.id.txtVolume);
			txtOpen      = (TextView)view.findViewById(R.id.txtOpen);
			txtHigh      = (TextView)view.findViewById(R.id.txtHigh);			
			txtLow       = (TextView)view.findViewById(R.id.txtLow);
			txtLast      = (TextView)view.findViewById(R.id.txtLast);
			txtChange    = (TextView)view.findViewById(R.id.txtChange);
			txtPctChange = (TextView)view.findViewById(R.id.txtPctChange);
		}
	}
}
