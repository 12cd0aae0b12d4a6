/*
 * Shows each hot futures contract as one row of the shared cell_stocks_volume_leader layout.
 * getView reuses cells through a ViewHolder tagged under TagView and stores the contract under
 * TagData. It fills symbol, name, last, standard deviation and a combined change text, then
 * colours them by sign. The shared click listener reads TagData and passes the contract's symbol
 * and name to the inherited onItemSelected.
 */
package com.lorviro.app.futures.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.FuturesHot;
import com.lorviro.app.content.FuturesHot.Contracts;

import java.util.Vector;

public class FutureHotAdapter extends BaseBarchartAdapter {
	Activity activity;
	Vector<Contracts> indices;
	
	public FutureHotAdapter(Activity activity,Vector<Contracts> indices){
		this.activity = activity;
		this.indices = indices;
	}
	@Override
	public int getCount() {
		return this.indices.size();
	}

	@Override
	public Contracts getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cell, ViewGroup parent) {
		// The row's contract is fetched before the cell is prepared, so it can be stored under
		// TagData for the click listener.
		FuturesHot.Contracts leader = this.getItem(position);
 
        ViewHolder holder;
		if ( cell != null ) {
        	holder = (ViewHolder)cell.getTag(R.string.TagView);
        }else {
        	cell = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
        	holder = new ViewHolder(cell);
        }
		cell.setTag(R.string.TagView,holder);
		cell.setTag(R.string.TagData, leader);
		holder.txtLast.setText("");
		holder.txtName.setText("");
		// The standard deviation goes in the layout's volume slot (see the ViewHolder).
		holder.txtStdDev.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");
		
		holder.txtLast.setText(leader.getLast());
		holder.txtName.setText(leader.getName());
		holder.txtStdDev.setText(leader.getStddev());
		holder.txtSymbol.setText(leader.getContract());
		// Change and percent change are joined: "1.25" and "0.8%" give "1.25 (0.8%)".
		holder.txtChange.setText(leader.getChange()+" ("+leader.getPctchange()+")");
		
		// The standard deviation is coloured by its own leading "-". The change text, however, is
		// coloured by the sign of the percent change, not of the change string.
		if(leader.getStddev().startsWith("-")) holder.txtStdDev.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else holder.txtStdDev.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		if(leader.getPctchange().startsWith("-")) holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		cell.setOnClickListener(onItemClick);
		return cell;
	}
	
	/**
	 * One listener is shared by all rows; it works only because getView rewrites TagData on every
	 * bind.
	 */
	private OnClickListener onItemClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Contracts leader = (Contracts) v.getTag(R.string.TagData);
			onItemSelected(activity, leader.getSymbol(), leader.getName());
			
		}
	};
	
	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtStdDev;
		public TextView txtName;
		public TextView txtChange;
    	/**
    	 * txtStdDev is bound to R.id.txtVolume, so this adapter reuses the volume column of the
    	 * shared layout for standard deviation.
    	 */
    	public ViewHolder(View mainView){
    		txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
    		txtLast = (TextView) mainView.findViewById(R.id.txtLast);
    		txtStdDev = (TextView) mainView.findViewById(R.id.txtVolume);
    		txtName = (TextView) mainView.findViewById(R.id.txtName);
    		txtChange = (TextView) mainView.findViewById(R.id.txtChange);
    		txtSymbol.setTypeface(null,Typeface.BOLD);
    		txtLast.setTypeface(null,Typeface.BOLD);
    		txtStdDev.setTypeface(null,Typeface.BOLD);
    		txtChange.setTypeface(null,Typeface.BOLD);
    	}
	}
}
