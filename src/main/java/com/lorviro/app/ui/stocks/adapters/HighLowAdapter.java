/*
 * Fills list rows from a Vector of Highslows records with the last price, volume, change with
 * percentage, symbol and name. Rows are reused through a ViewHolder stored under the TagView tag,
 * and the record is stored under TagData. Only the change text is coloured, negative or positive
 * by the sign of the percentage. Clicking a row sends the tagged record's symbol and name to
 * onItemSelected from the base adapter.
 */
package com.lorviro.app.ui.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.Stocks52WeekHighLows.Highslows;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class HighLowAdapter extends BaseBarchartAdapter
{
	/**
	 * Holds the caller's Vector by reference, so edits made elsewhere are seen on the next
	 * getCount or getView.
	 */
	Vector<Highslows> highlows;
	Activity activity;
	public HighLowAdapter(Activity activity, Vector<Highslows> highlows)
	{
		this.activity = activity;
		this.highlows = highlows;
	}
	public int getCount() {
		return highlows.size();
	}

	public Highslows getItem(int position) {
		return highlows.get(position);
	}

	/**
	 * All rows share id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Highslows vol = getItem(position); 
		HighLowAdapter.ViewHolder holder;
		// Reuse depends on convertView having come from this adapter, which put the holder under
		// TagView.
		if(convertView != null)
		  	  holder =(ViewHolder)convertView.getTag(R.string.TagView);
		  	  
		  else{
		  
		  convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
		  holder = new ViewHolder(convertView);
		}
		// Refreshing TagData on each bind keeps the click listener in step with recycled rows.
		convertView.setTag(R.string.TagView, holder); 
		convertView.setTag(R.string.TagData, vol);
		
		holder.txtLast.setText("");
		holder.txtVolume.setText("");
		holder.txtSymbol.setText("");
		
		holder.txtLast.setText(vol.getLast());
		holder.txtVolume.setText(vol.getVolume());
		// E.g. "-0.45" and "-1.1%" are shown as "-0.45 (-1.1%)".
		holder.txtChange.setText(vol.getChange()+" ("+vol.getPctchange()+")");
		holder.txtSymbol.setText(vol.getSymbol());
		holder.txtName.setText(vol.getName());
		
		// Both branches set a colour so a reused row never keeps a stale one. A percentage of
		// "-1.1%" selects the negative colour, while "0.0%" or "" selects the positive one. A null
		// percentage throws.
		if(vol.getPctchange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
			else holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		  convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	 private View.OnClickListener onItemClick = new View.OnClickListener() {

	        public void onClick(View v) {
	            
	        	// Reads the record that getView last tagged on this row.
	        	Highslows vol =(Highslows)v.getTag(R.string.TagData);
	            onItemSelected(activity, vol.getSymbol(), vol.getName());
	        }
	    };
	
/**
 * Keeps the five TextViews of one row so binding skips findViewById.
 */
private class ViewHolder {
		
	public TextView txtSymbol;
	public TextView txtLast;
	public TextView txtVolume;
	public TextView txtName;
	public TextView txtChange;
        
        public ViewHolder(View row) {
            
           txtSymbol =(TextView)row.findViewById(R.id.txtSymbol);
           txtLast =(TextView)row.findViewById(R.id.txtLast);
           txtVolume =(TextView)row.findViewById(R.id.txtVolume);
           txtName =(TextView)row.findViewById(R.id.txtName);
           txtChange =(TextView)row.findViewById(R.id.txtChange);
           
           txtSymbol.setTypeface(null, Typeface.BOLD);
           txtLast.setTypeface(null, Typeface.BOLD);
           txtVolume.setTypeface(null, Typeface.BOLD);
           // txtName is left at the layout's typeface.
           txtChange.setTypeface(null, Typeface.BOLD);
           
           
        }
    }
	

}
