/*
 * Shows each commodity futures contract in the Vector as one row of the cell_stocks_volume_leader
 * layout. getView reuses a recycled row through the ViewHolder stored under the TagView tag, and
 * stores the row's contract under the TagData tag. It fills six text fields, then colours the
 * percent-change and change fields by the sign of their strings. A single click listener, shared
 * by every row, reads TagData back and passes the contract's symbol and name to the inherited
 * onItemSelected.
 */
package com.lorviro.app.futures.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.content.FuturesComodity.Contracts;

import java.util.Vector;

public class FutureComodityAdapter extends BaseBarchartAdapter {
	Activity activity;
	Vector<Contracts> indices;

	public FutureComodityAdapter(Activity activity,Vector<Contracts> indices){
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
		// Returns 0 for every position, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View cell, ViewGroup parent) {
		FuturesComodity.Contracts leader = this.getItem(position);
 
        ViewHolder holder;
		// A recycled cell is assumed to have been inflated by this adapter, so its TagView tag
		// holds a ViewHolder.
		if ( cell != null ) {
        	holder = (ViewHolder)cell.getTag(R.string.TagView);
        }else {
        	cell = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
        	holder = new ViewHolder(cell);
        }
		// Both tags are written again on every bind, so a recycled cell's TagData points at the
		// current row's contract and the click listener uses it.
		cell.setTag(R.string.TagView,holder);
		cell.setTag(R.string.TagData, leader);
		// Each field is cleared and then set from the contract's getters, which are expected to
		// return non-null strings.
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtTimestamp.setText("");
		holder.txtChange.setText("");
		
		holder.txtLast.setText(leader.getLast());
		holder.txtName.setText(leader.getName());
		// The percent change is shown in parentheses; the colour check below tests the raw getter
		// value, not this wrapped text.
		holder.txtPctChange.setText("("+leader.getPctchange()+")");
		holder.txtSymbol.setText(leader.getContract());
		holder.txtTimestamp.setText(leader.getTimestamp());
		holder.txtChange.setText(leader.getChange());
		
		// The colour is chosen by a leading "-" only: "-1.2%" gets NegativeTextColor, while "0.5%"
		// or "0.00" gets PositiveTextColor. Both branches set a colour, so a recycled cell never
		// keeps the previous row's colour.
		if(leader.getPctchange().startsWith("-")) holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		if(leader.getChange().startsWith("-")) holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		
		cell.setOnClickListener(onItemClick);
		return cell;
	}
	
	/**
	 * The click handler is created once per adapter and depends on getView having set TagData. It
	 * passes getSymbol, while the symbol column shows getContract.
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
		public TextView txtChange;
		public TextView txtName;
		public TextView txtTimestamp;
		public TextView txtPctChange;
    	/**
    	 * The view ids do not follow the field names: txtChange uses R.id.txtVolume, txtTimestamp
    	 * uses R.id.txtChange, and txtPctChange uses R.id.txtLastRow.
    	 */
    	public ViewHolder(View mainView){
    		txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
    		txtLast = (TextView) mainView.findViewById(R.id.txtLast);
    		txtChange = (TextView) mainView.findViewById(R.id.txtVolume);
    		txtName = (TextView) mainView.findViewById(R.id.txtName);
    		txtTimestamp = (TextView) mainView.findViewById(R.id.txtChange);
    		txtPctChange = (TextView) mainView.findViewById(R.id.txtLastRow);
    		txtSymbol.setTypeface(null,Typeface.BOLD);
    		txtLast.setTypeface(null,Typeface.BOLD);
    		txtChange.setTypeface(null,Typeface.BOLD);
    		// Only the timestamp is plain weight and dark grey; the other styled fields are bold.
    		txtTimestamp.setTextColor(Color.parseColor("#333333"));
    		txtTimestamp.setTypeface(null,Typeface.NORMAL);
    		txtPctChange.setTypeface(null,Typeface.BOLD);
    	}
	}
}
