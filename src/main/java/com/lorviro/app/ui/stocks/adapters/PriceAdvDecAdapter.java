/*
 * Fills list rows from a Vector of PriceAdvDec.Leaders records with the last price, absolute
 * change, percentage change, symbol and name. The absolute change goes into the holder field named
 * txtPctChange and the percentage into txtChange, and each is coloured by the sign of the value it
 * shows. Rows are reused via a ViewHolder stored under TagView, and the record under TagData. A
 * click passes the tagged record's symbol and name to onItemSelected from the base adapter.
 */
package com.lorviro.app.ui.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.PriceAdvDec;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class PriceAdvDecAdapter extends BaseBarchartAdapter
{
	/**
	 * The constructor's Vector is kept by reference, not copied.
	 */
	Vector<PriceAdvDec.Leaders> pctAdvDec;
	Activity activity;
	public PriceAdvDecAdapter(Activity activity, Vector<PriceAdvDec.Leaders> StockLeaders)
	{
		this.activity = activity;
		this.pctAdvDec = StockLeaders;
	}
	public int getCount() {
		return pctAdvDec.size();
	}

	public PriceAdvDec.Leaders getItem(int position) {
		return pctAdvDec.get(position);
	}

	/**
	 * Every position maps to id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		PriceAdvDec.Leaders advDec = getItem(position); 
		PriceAdvDecAdapter.ViewHolder holder;
		// convertView is expected to carry a holder from an earlier call to this getView.
		if(convertView != null)
		  	  holder =(ViewHolder)convertView.getTag(R.string.TagView);
		  	  
		  else{
		  
		  convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
		  holder = new ViewHolder(convertView);
		}
		// The record is re-tagged each time because rows are recycled across positions.
		convertView.setTag(R.string.TagView, holder); 
		convertView.setTag(R.string.TagData, advDec);
		
		holder.txtLast.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");
		
		holder.txtLast.setText(advDec.getLast());
		// Despite the holder names, txtPctChange (the txtVolume view) gets getChange and txtChange
		// gets getPctchange.
		holder.txtPctChange.setText(advDec.getChange());
		holder.txtChange.setText(advDec.getPctchange());
		holder.txtSymbol.setText(advDec.getSymbol());
		holder.txtName.setText(advDec.getName());
		
		// The colour follows the value shown in that view, e.g. a change of "-0.75" makes
		// txtPctChange negative. Both branches set a colour so recycled rows do not keep a stale
		// one, and a null value throws.
		if(advDec.getChange().startsWith("-"))
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
			else holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		// Checked separately, so a "0.00%" percentage stays positive even when the change is
		// negative.
		if(advDec.getPctchange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
			else holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		  convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	 private View.OnClickListener onItemClick = new View.OnClickListener() {

	        public void onClick(View v) {
	            
	             // Reads the record bound to this row by getView.
	             PriceAdvDec.Leaders  advDec =(PriceAdvDec.Leaders)v.getTag(R.string.TagData);
	            onItemSelected(activity, advDec.getSymbol(), advDec.getName());
	        }
	    };
	
/**
 * Holds one row's TextViews, looked up once at inflation.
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
