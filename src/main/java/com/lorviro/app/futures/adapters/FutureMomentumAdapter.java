/*
 * Shows each momentum futures contract as one row of the cell_stocks_volume_leader layout. Cells
 * are reused through a ViewHolder kept under the TagView tag, and the contract is kept under
 * TagData for the click listener. The listener sends the contract's symbol and name to the
 * inherited onItemSelected. Each row shows symbol, name and last price, the momentum value in the
 * volume column, and the change with its percent in parentheses.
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
import com.lorviro.app.content.Momentum;
import com.lorviro.app.content.Momentum.Contracts;

import java.util.Vector;

public class FutureMomentumAdapter extends BaseBarchartAdapter {
	Activity activity;
	Vector<Momentum.Contracts> indices;
	
	public FutureMomentumAdapter(Activity activity,Vector<Momentum.Contracts> indices){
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
		Momentum.Contracts leader = this.getItem(position);
 
        ViewHolder holder;
		if ( cell != null ) {
        	holder = (ViewHolder)cell.getTag(R.string.TagView);
        }else {
        	cell = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
        	holder = new ViewHolder(cell);
        }
		cell.setTag(R.string.TagView,holder);
		cell.setTag(R.string.TagData, leader);
		// txtChange is not cleared here, but it is always overwritten below, so no stale text
		// survives recycling.
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtVolume.setText("");
		holder.txtSymbol.setText("");
		
		// For example, a change of "-0.40" with "-1.1%" gives "-0.40 (-1.1%)".
		holder.txtChange.setText(leader.getChange()+" ("+leader.getPctchange()+")");
		holder.txtLast.setText(leader.getLast());
		holder.txtName.setText(leader.getName());
		// The momentum value takes the volume column and is coloured by its own leading "-".
		holder.txtVolume.setText(leader.getValue());
		holder.txtSymbol.setText(leader.getContract());
		
		if(leader.getValue().startsWith("-")) holder.txtVolume.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else holder.txtVolume.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		// Unlike the hot-contracts adapter, the change text is coloured by the change string's
		// sign, not by the percent change.
		if(leader.getChange().startsWith("-")) holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		cell.setOnClickListener(onItemClick);
		return cell;
	}
	
	/**
	 * The shared handler reads the contract back from TagData; a view without that tag would make
	 * leader null.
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
    	 * The fields map straight to the same-named ids of the shared layout, and all except the
    	 * name are set bold.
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
