/*
 * Fills list rows from a Vector of PerformanceLeaders.Leaders records with the last price, the
 * getPctchg_per value, the change with percentage, the symbol and the name. Rows are recycled with
 * a ViewHolder stored under TagView, and each row's current record is stored under TagData. The
 * combined change text and the getPctchg_per text each take the negative or positive colour from a
 * leading minus sign. A click forwards the tagged record's symbol and name to onItemSelected from
 * the base adapter.
 */
package com.lorviro.app.ui.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.PerformanceLeaders.Leaders;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class PerformanceLeaderAdapter  extends BaseBarchartAdapter
{
	/**
	 * Holds the caller's Vector itself, so outside changes are visible on the next bind.
	 */
	Vector<Leaders> volLeader;
	Activity activity;
	public PerformanceLeaderAdapter(Activity activity, Vector<Leaders> StockLeaders)
	{
		this.activity = activity;
		this.volLeader = StockLeaders;
	}
	public int getCount() {
		return volLeader.size();
	}

	public Leaders getItem(int position) {
		return volLeader.get(position);
	}

	/**
	 * Each item reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	 public View getView(int position, View convertView, ViewGroup parent) {
	  Leaders vol = getItem(position); 
	 
	  ViewHolder holder;
	  
	  // Recycled rows already hold their ViewHolder under TagView.
	  if(convertView != null)
	  	  holder =(ViewHolder)convertView.getTag(R.string.TagView);
	  	  
	  else{
	  
	  convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
	  holder = new ViewHolder(convertView);
	}
	  // TagData is overwritten on every bind so that a click reports the row's current record.
	  convertView.setTag(R.string.TagView, holder); 
	  convertView.setTag(R.string.TagData, vol); 
	  
	  holder.txtLast.setText("");
	  holder.txtPctPer.setText("");
	  holder.txtSymbol.setText("");
	  holder.txtName.setText("");
	  
	  
	  holder.txtLast.setText(vol.getLast());
	  // The getPctchg_per value is shown in the layout's txtVolume view.
	  holder.txtPctPer.setText(vol.getPctchg_per());
	  // E.g. "0.30" and "1.4%" become "0.30 (1.4%)".
	  holder.txtChange.setText(vol.getChange()+" ("+vol.getPctchange()+")");
	  holder.txtSymbol.setText(vol.getSymbol());
	  holder.txtName.setText(vol.getName());
	  
	  // Only the percentage decides this colour, so "0.30" paired with "-0.1%" is shown in the
	  // negative colour.
	  if(vol.getPctchange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else 
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
	  
	  // Both branches set a colour so a recycled row drops its old one. A null getPctchg_per value
	  // throws here.
	  if(vol.getPctchg_per().startsWith("-"))
			holder.txtPctPer.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else 
			holder.txtPctPer.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
	  
	   convertView.setOnClickListener(onItemClick);
	  
	  return convertView;
	 }
	
	 private View.OnClickListener onItemClick = new View.OnClickListener() {

	        public void onClick(View v) {
	            
	             // The record is taken from the row's tag, matching whatever getView last bound.
	             Leaders  vol =(Leaders)v.getTag(R.string.TagData);
	            onItemSelected(activity, vol.getSymbol(), vol.getName());
	        }
	    };		

	 
/**
 * Keeps the five TextViews of a row so findViewById is not repeated per bind.
 */
private class ViewHolder {
		
	public TextView txtSymbol;
	public TextView txtLast;
	public TextView txtPctPer;
	public TextView txtName;
	public TextView txtChange;
        
        public ViewHolder(View row) {
            
           txtSymbol =(TextView)row.findViewById(R.id.txtSymbol);
           txtLast =(TextView)row.findViewById(R.id.txtLast);
           // txtPctPer maps to the layout's txtVolume view.
           txtPctPer =(TextView)row.findViewById(R.id.txtVolume);
           txtName =(TextView)row.findViewById(R.id.txtName);
           txtChange =(TextView)row.findViewById(R.id.txtChange);
           
           txtSymbol.setTypeface(null, Typeface.BOLD);
           txtLast.setTypeface(null, Typeface.BOLD);
           txtPctPer.setTypeface(null, Typeface.BOLD);
           txtChange.setTypeface(null, Typeface.BOLD);
           }
	}

}
