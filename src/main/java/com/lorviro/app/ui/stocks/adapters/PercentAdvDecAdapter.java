/*
 * Fills list rows from a Vector of PercentAdvDec.Leaders records with the last price, percentage
 * change, absolute change, symbol and name. Rows are recycled through a ViewHolder kept under the
 * TagView tag, and the record is kept under TagData for the shared click listener. Percentage and
 * absolute change are each coloured negative or positive by their own leading minus sign. A click
 * passes the record's symbol and name to onItemSelected from the base adapter.
 */
package com.lorviro.app.ui.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.PercentAdvDec;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class PercentAdvDecAdapter extends BaseBarchartAdapter
{
	/**
	 * Shared with the caller: the constructor stores this Vector without copying it.
	 */
	Vector<PercentAdvDec.Leaders> pctAdvDec;
	Activity activity;
	public PercentAdvDecAdapter(Activity activity, Vector<PercentAdvDec.Leaders> StockLeaders)
	{
		this.activity = activity;
		this.pctAdvDec = StockLeaders;
	}
	public int getCount() {
		return pctAdvDec.size();
	}

	public PercentAdvDec.Leaders getItem(int position) {
		return pctAdvDec.get(position);
	}

	/**
	 * No distinct row ids; every position yields 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		PercentAdvDec.Leaders advDec = getItem(position); 

		PercentAdvDecAdapter.ViewHolder holder;
		
		// The holder cast assumes convertView came from this adapter's getView.
		if(convertView != null)
		  	  holder =(ViewHolder)convertView.getTag(R.string.TagView);
		  	  
		  else{
		  	convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		// The record tag is reset on every bind because recycled rows move between records.
		convertView.setTag(R.string.TagView, holder); 
		convertView.setTag(R.string.TagData, advDec);
		
		holder.txtLast.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");
		
		holder.txtLast.setText(advDec.getLast());
		// The percentage goes into the txtVolume view, and the absolute change is shown alone,
		// without the parenthesised percentage that some of the other adapters use.
		holder.txtPctChange.setText(advDec.getPctchange());
		holder.txtChange.setText(advDec.getChange());
		holder.txtSymbol.setText(advDec.getSymbol());
		holder.txtName.setText(advDec.getName());
		
		// Each branch sets a colour so no colour is carried over from a previous record. Values
		// such as "0.00" or "" fall to the positive colour, and a null value throws.
		if(advDec.getPctchange().startsWith("-"))
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
			else holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		// Coloured independently of the percentage, so "-0.5" beside "+0.1%" shows one negative
		// and one positive field.
		if(advDec.getChange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
			else holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		 
		 convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	 private View.OnClickListener onItemClick = new View.OnClickListener() {

	        public void onClick(View v) {
	            
	             // Gets the record from the row tag written in getView.
	             PercentAdvDec.Leaders advDec =(PercentAdvDec.Leaders)v.getTag(R.string.TagData);
	            onItemSelected(activity, advDec.getSymbol(), advDec.getName());
	        }
	    };
	
/**
 * Looks up the row's TextViews once, when the row is inflated, and keeps them for later binds.
 */
private class ViewHolder {
		
	public TextView txtSymbol;
	public TextView txtLast;
	public TextView txtPctChange;
	public TextView txtName;
	public TextView txtChange;
        
        public ViewHolder(View row) {
            
           txtSymbol =(TextView)row.findViewById(R.id.txtSymbol);
           txtLast =(TextView)row.findViewById(R.id.txtLast);
           // txtPctChange is bound to the layout's txtVolume view.
           txtPctChange =(TextView)row.findViewById(R.id.txtVolume);
           txtName =(TextView)row.findViewById(R.id.txtName);
           txtChange =(TextView)row.findViewById(R.id.txtChange);
           
           txtSymbol.setTypeface(null, Typeface.BOLD);
           txtLast.setTypeface(null, Typeface.BOLD);
           txtPctChange.setTypeface(null, Typeface.BOLD);
           txtChange.setTypeface(null, Typeface.BOLD);
           }
	}

}
