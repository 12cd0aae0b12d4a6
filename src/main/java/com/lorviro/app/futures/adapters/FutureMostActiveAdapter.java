/*
 * Shows the most active futures contracts, one per row of the cell_stocks_volume_leader layout.
 * getView recycles cells through a ViewHolder under the TagView tag and tags each cell with its
 * contract under TagData. It fills symbol, name, last, volume and a combined change text. Only the
 * change is coloured by sign. The shared click listener forwards the tagged contract's symbol and
 * name to onItemSelected.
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
import com.lorviro.app.content.FuturesMostActive;
import com.lorviro.app.content.FuturesMostActive.Contracts;

import java.util.Vector;

public class FutureMostActiveAdapter extends BaseBarchartAdapter {
	Activity activity;
	Vector<FuturesMostActive.Contracts> contracts;
	
	public FutureMostActiveAdapter(Activity activity,Vector<FuturesMostActive.Contracts> contracts){
		this.activity = activity;
		this.contracts = contracts;
	}
	@Override
	public int getCount() {
		return this.contracts.size();
	}

	@Override
	public Contracts getItem(int position) {
		return contracts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cell, ViewGroup parent) {
		// Fetched first so that the contract can be tagged on the cell and its fields read below.
		FuturesMostActive.Contracts leader = this.getItem(position);
 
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
		holder.txtVolume.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");
		
		holder.txtLast.setText(leader.getLast());
		holder.txtName.setText(leader.getName());
		// The volume is shown as given and is never recoloured, so it keeps the layout's colour.
		holder.txtVolume.setText(leader.getVolume());
		holder.txtSymbol.setText(leader.getContract());
		// Joined as change plus percent in parentheses: "2.10" and "1.3%" give "2.10 (1.3%)".
		holder.txtChange.setText(leader.getChange()+" ("+leader.getPctchange()+")");
		
		// Only a leading "-" on the change string selects NegativeTextColor; an empty change
		// string counts as positive.
		if(leader.getChange().startsWith("-")) holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		cell.setOnClickListener(onItemClick);
		return cell;
	}
	
	/**
	 * The click handler uses getSymbol, which can differ from the contract shown in the symbol
	 * column.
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
		public TextView txtVolume;
		public TextView txtName;
		public TextView txtChange;
    	/**
    	 * Field names match the shared layout's ids here, unlike the commodity and hot adapters.
    	 */
    	public ViewHolder(View mainView){
    		txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
    		txtLast = (TextView) mainView.findViewById(R.id.txtLast);
    		txtVolume = (TextView) mainView.findViewById(R.id.txtVolume);
    		txtName = (TextView) mainView.findViewById(R.id.txtName);
    		txtChange = (TextView) mainView.findViewById(R.id.txtChange);
    		txtSymbol.setTypeface(null,Typeface.BOLD);
    		txtLast.setTypeface(null,Typeface.BOLD);
    		txtVolume.setTypeface(null,Typeface.BOLD);
    		txtChange.setTypeface(null,Typeface.BOLD);
    	}
	}
}
