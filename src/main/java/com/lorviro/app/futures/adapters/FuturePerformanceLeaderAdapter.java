/*
 * Shows futures performance leaders as rows of the cell_stocks_volume_leader layout. Each row
 * shows the contract, name, last price, period percent change (in the volume column) and a change
 * text. Whether the change text includes the percent change depends on isTodayChange and on
 * whether a percent exists. Cells are recycled through a ViewHolder under TagView, and the
 * contract kept under TagData lets the shared listener call onItemSelected with its symbol and
 * name.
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
import com.lorviro.app.content.FuturesPerformanceLeader;
import com.lorviro.app.content.FuturesPerformanceLeader.Contracts;

import java.util.Vector;

public class FuturePerformanceLeaderAdapter extends BaseBarchartAdapter {
	Activity activity;
	Vector<FuturesPerformanceLeader.Contracts> indices;
	/**
	 * Set once in the constructor. When true, the change column shows only the change and leaves
	 * out the percent in parentheses.
	 */
	boolean isTodayChange;
	
	public FuturePerformanceLeaderAdapter(Activity activity,Vector<FuturesPerformanceLeader.Contracts> indices,boolean isTodayChange){
		this.activity = activity;
		this.indices = indices;
		this.isTodayChange = isTodayChange;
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
		FuturesPerformanceLeader.Contracts leader = this.getItem(position);
 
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
		holder.txtPctPer.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");
		
		holder.txtLast.setText(leader.getLast());
		holder.txtName.setText(leader.getName());
		// The period percent change goes in the layout's volume slot and is coloured by its own
		// sign below.
		holder.txtPctPer.setText(leader.getPctchg_per());
		holder.txtSymbol.setText(leader.getContract());
		String changeText;
		
		// For change "1.5" and percent "2.3%": the text is "1.5 (2.3%)" when isTodayChange is
		// false, and "1.5" when it is true, because an empty string is appended. A null percent
		// always gives just "1.5".
		if(leader.getPctChange()!=null)
		{
			changeText = leader.getChange()+(isTodayChange?"":" ("+leader.getPctChange()+")");
		}else
		{
			changeText = leader.getChange();
		}
		holder.txtChange.setText(changeText);
		
		// The two colours are chosen separately: the period percent by its own sign, and the
		// change text by the change string's sign, whatever suffix was appended.
		if(leader.getPctchg_per().startsWith("-")) holder.txtPctPer.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else holder.txtPctPer.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		if(leader.getChange().startsWith("-")) holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		cell.setOnClickListener(onItemClick);
		return cell;
	}
	
	/**
	 * The handler depends on getView rewriting TagData, so a recycled row reports its current
	 * contract.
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
		public TextView txtPctPer;
		public TextView txtName;
		public TextView txtChange;
    	/**
    	 * txtPctPer is bound to R.id.txtVolume, so the period percent appears where the other
    	 * adapters show volume.
    	 */
    	public ViewHolder(View mainView){
    		txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
    		txtLast = (TextView) mainView.findViewById(R.id.txtLast);
    		txtPctPer = (TextView) mainView.findViewById(R.id.txtVolume);
    		txtName = (TextView) mainView.findViewById(R.id.txtName);
    		txtChange = (TextView) mainView.findViewById(R.id.txtChange);
    		txtSymbol.setTypeface(null,Typeface.BOLD);
    		txtLast.setTypeface(null,Typeface.BOLD);
    		txtPctPer.setTypeface(null,Typeface.BOLD);
    		txtChange.setTypeface(null,Typeface.BOLD);
    	}
	}
}
