/*
 * Fills list rows from a Vector of GapUpDown.Leaders records, one row per element, showing the
 * last price, gap value, name, change with percentage and symbol. getView reuses a recycled row
 * when one is offered and keeps two view tags on it: its ViewHolder and the record it currently
 * shows. The change and gap texts get the negative or positive text colour depending on their
 * leading minus sign. One click listener shared by all rows reads the record back from the tag and
 * passes its symbol and name to onItemSelected from the base adapter.
 */
package com.lorviro.app.ui.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.GapUpDown;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class GapUpDownAdapter extends BaseBarchartAdapter
{
	/**
	 * The constructor stores the caller's Vector itself rather than a copy, so later changes to it
	 * show up in getCount and getView.
	 */
	Vector<GapUpDown.Leaders> gapUpDown;
	Activity activity;
	public GapUpDownAdapter(Activity activity, Vector<GapUpDown.Leaders>	StockLeaders)
	{
		this.activity = activity;
		this.gapUpDown = StockLeaders;
	}
	public int getCount() {
		return gapUpDown.size();
	}

	public GapUpDown.Leaders getItem(int position) {
		return gapUpDown.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		GapUpDown.Leaders vol = getItem(position); 

		GapUpDownAdapter.ViewHolder holder;
		// A non-null convertView was inflated by this adapter earlier, so its ViewHolder is
		// already stored under TagView and the cast relies on that.
		if(convertView != null)
	  	  holder =(ViewHolder)convertView.getTag(R.string.TagView);
	  	  
	  	 else {
			
			// A freshly inflated row looks up its TextViews once, in the ViewHolder constructor.
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			 holder = new ViewHolder(convertView); 
			
		}
		
		
		// Both keys are resource ids, as View.setTag(int, Object) requires. TagData is rewritten
		// on every bind so that a click on a recycled row reports its current record, not an
		// earlier one.
		convertView.setTag(R.string.TagView, holder); 
		convertView.setTag(R.string.TagData, vol);
		
		holder.txtLast.setText("");
		holder.txtUpDown.setText("");
		holder.txtChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtName.setText("");
		
		holder.txtLast.setText(vol.getLast());
		holder.txtUpDown.setText(vol.getGapUpDown());
		holder.txtName.setText(vol.getName());
		// Joins the absolute and percentage change, e.g. "1.20" and "2.5%" give "1.20 (2.5%)".
		holder.txtChange.setText(vol.getChange()+" ("+vol.getPctchange()+")");
		holder.txtSymbol.setText(vol.getSymbol());
		
		// The colour is set in both branches because a recycled row still carries the colour of
		// its previous record. Any value not starting with "-", such as "0.00" or "", gets the
		// positive colour, and a null value would throw here.
		if(vol.getPctchange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
			else holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		if(vol.getGapUpDown().startsWith("-"))
			holder.txtUpDown.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
			else 
				holder.txtUpDown.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		  convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	 private View.OnClickListener onItemClick = new View.OnClickListener() {

	        public void onClick(View v) {
	            
	             // The record comes from the tag set in getView, so the listener needs no position
	             // or index lookup.
	             GapUpDown.Leaders  vol =(GapUpDown.Leaders)v.getTag(R.string.TagData);
	            onItemSelected(activity, vol.getSymbol(), vol.getName());
	        }
	    };
	
/**
 * Caches the row's TextViews so findViewById runs once per inflated row instead of on every bind.
 */
private class ViewHolder {
		
	public TextView txtSymbol;
	public TextView txtLast;
	public TextView txtUpDown;
	public TextView txtName;
	public TextView txtChange;
        
        public ViewHolder(View row) {
            
           txtSymbol =(TextView)row.findViewById(R.id.txtSymbol);
           txtLast =(TextView)row.findViewById(R.id.txtLast);
           // The gap value is shown in the layout's txtVolume view.
           txtUpDown =(TextView)row.findViewById(R.id.txtVolume);
           txtName =(TextView)row.findViewById(R.id.txtName);
           txtChange =(TextView)row.findViewById(R.id.txtChange);
           
           // Only four fields are made bold; the name keeps the layout's typeface.
           txtSymbol.setTypeface(null, Typeface.BOLD);
           txtLast.setTypeface(null, Typeface.BOLD);
           txtUpDown.setTypeface(null, Typeface.BOLD);
           txtChange.setTypeface(null, Typeface.BOLD);
           }
	}

}
