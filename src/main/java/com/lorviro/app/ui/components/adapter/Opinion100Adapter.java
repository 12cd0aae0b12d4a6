/*
 * Lists stock quotes from an Opinion100 as rows showing symbol, name, last price, volume and
 * change. Each row view carries its quote as a tag. A shared click listener reads that tag and
 * passes the symbol and name to the inherited onItemSelected. The change text is colored by the
 * sign of the percentage change.
 */
package com.lorviro.app.ui.components.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.Opinion100;

public class Opinion100Adapter extends BaseBarchartAdapter {
	Opinion100 fullOpinion;
	Activity activity;
	
	public Opinion100Adapter(Activity activity, Opinion100 fullOpinion) {
		this.activity = activity;
		this.fullOpinion = fullOpinion;
	}

	
	@Override
	public int getCount() {
		return fullOpinion.getQuotes().size();
	}

	@Override
	public Opinion100.Quote getItem(int position) {
		return fullOpinion.getQuotes().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Opinion100.Quote quote;
		quote = getItem(position);
		ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}

		convertView.setTag(R.string.TagView, holder);
		// Every bind retags the row with its current quote, so a click on a recycled view reports
		// the quote it now shows.
		convertView.setTag(R.string.TagData, quote);
		
		
		//Set all values to empty
		holder.txtLast.setText("");
		holder.txtVolume.setText("");
		holder.txtChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtName.setText("");
		
		//Then fill in with real values.
		holder.txtLast.setText(quote.getLast());
		holder.txtVolume.setText(quote.getVolume());
		holder.txtName.setText(quote.getName());
		// For a change of "-0.45" and a percentage of "-1.2%", the row shows "-0.45 (-1.2%)".
		holder.txtChange.setText(quote.getChange() + " (" + quote.getPctchange() + ")");
		holder.txtSymbol.setText(quote.getSymbol());
		
		//Manage +/- coloring
		if (quote.getPctchange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
	
		// One listener instance serves every row; it tells quotes apart only through the TagData
		// tag.
		convertView.setOnClickListener(onItemClick);
		
		return convertView;
	}

	// Class for holding views
	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtVolume;
		public TextView txtName;
		public TextView txtChange;

		public ViewHolder(View convertView) {
			txtSymbol = (TextView) convertView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) convertView.findViewById(R.id.txtLast);
			txtVolume = (TextView) convertView.findViewById(R.id.txtVolume);
			txtName = (TextView) convertView.findViewById(R.id.txtName);
			txtChange = (TextView) convertView.findViewById(R.id.txtChange);

			// Bold is applied once when the row is inflated and stays with the view through
			// recycling; the name field keeps its layout typeface.
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtVolume.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}

	private View.OnClickListener onItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Opinion100.Quote quote = (Opinion100.Quote)v.getTag(R.string.TagData);
			onItemSelected(activity, quote.getSymbol(), quote.getName());
			
		}
	};
}
