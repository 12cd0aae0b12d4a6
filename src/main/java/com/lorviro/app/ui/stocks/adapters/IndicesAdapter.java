/*
 * Fills list rows from a Vector of Indices records and shows, per row, the last value, percentage
 * change, list name, symbol, absolute change and a timestamp in the same row layout the other
 * adapters use. Several values go into views whose ids name other data: the symbol goes into
 * txtName, the list name into txtSymbol, the timestamp into txtChange and the percentage into
 * txtVolume. Percentage and absolute change are coloured independently by their leading minus
 * sign. A click forwards the tagged record's symbol and name to onItemSelected from the base
 * adapter.
 */
package com.lorviro.app.ui.stocks.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.StocksIndices.Indices;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class IndicesAdapter  extends BaseBarchartAdapter
{
	/**
	 * The caller's Vector is kept by reference, not copied.
	 */
	Vector<Indices> indices;
	Activity activity;
	public IndicesAdapter(Activity activity, Vector<Indices> indices)
	{
		this.activity = activity;
		this.indices = indices;
	}
	public int getCount() {
		return indices.size();
	}

	public Indices getItem(int position) {
		return indices.get(position);
	}

	/**
	 * Returns 0 for every position.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// This local shadows the field of the same name, so inside getView "indices" is the single
		// record, not the Vector.
		Indices indices = getItem(position); 

		IndicesAdapter.ViewHolder holder;
		// A recycled row already carries its holder under TagView from an earlier bind.
		if(convertView != null)
		  	  holder =(ViewHolder)convertView.getTag(R.string.TagView);
		  	  
		 else{
		  convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
		  holder = new ViewHolder(convertView);
		}
		// TagData must be replaced each time because the click listener reads the record from the
		// row, not from a position.
		convertView.setTag(R.string.TagView, holder); 
		convertView.setTag(R.string.TagData, indices);
		
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtLastRow.setText("");
		
		holder.txtLast.setText(indices.getLast());
		// The symbol is written into the name view and the list name into the symbol view.
		holder.txtName.setText(indices.getSymbol());
		holder.txtPctChange.setText(indices.getPctchange());
		holder.txtSymbol.setText(indices.getListname());
		holder.txtLastRow.setText(indices.getChange());
		// The timestamp lands in the layout's txtChange view (see ViewHolder).
		holder.txtTimestamp.setText("");
		holder.txtTimestamp.setText(indices.getTimestamp());
		
		// The two colours are chosen separately, e.g. a percentage of "-0.8%" with a change of
		// "12.4" gives a negative percentage and a positive change. A null value throws at
		// startsWith.
		if(indices.getPctchange().startsWith("-"))
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
			else holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		if(indices.getChange().startsWith("-"))
			holder.txtLastRow.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
			else holder.txtLastRow.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		  convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	 private View.OnClickListener onItemClick = new View.OnClickListener() {

	        public void onClick(View v) {
	        	Indices  indices =(Indices)v.getTag(R.string.TagData);
	            // The click passes getSymbol and getName, while the row shows getSymbol and
	            // getListname.
	            onItemSelected(activity, indices.getSymbol(), indices.getName());
	        }
	    };
	
/**
 * Holds one row's six TextViews so they are looked up only when the row is inflated.
 */
private class ViewHolder {
		
	public TextView txtSymbol;
	public TextView txtLast;
	public TextView txtPctChange;
	public TextView txtName;
	public TextView txtLastRow;
	public TextView txtTimestamp;
        
        public ViewHolder(View row) {
            
           txtSymbol =(TextView)row.findViewById(R.id.txtSymbol);
           txtLast =(TextView)row.findViewById(R.id.txtLast);
           // The percentage change uses the layout's txtVolume view.
           txtPctChange =(TextView)row.findViewById(R.id.txtVolume);
           txtName =(TextView)row.findViewById(R.id.txtName);
           txtLastRow =(TextView)row.findViewById(R.id.txtLastRow);
            
            // The timestamp holder points at the layout's txtChange view.
            txtTimestamp =(TextView)row.findViewById(R.id.txtChange);
            txtTimestamp.setTypeface(null, Typeface.BOLD);
            txtTimestamp.setTextColor(Color.parseColor("#333333"));
            // This call replaces the BOLD set two lines above, so the timestamp ends up in normal
            // weight with the fixed colour parsed above.
            txtTimestamp.setTypeface(null, Typeface.NORMAL);
           txtSymbol.setTypeface(null, Typeface.BOLD);
           txtLast.setTypeface(null, Typeface.BOLD);
           txtPctChange.setTypeface(null, Typeface.BOLD);
           txtLastRow.setTypeface(null, Typeface.BOLD);
           }
	}
  
}
