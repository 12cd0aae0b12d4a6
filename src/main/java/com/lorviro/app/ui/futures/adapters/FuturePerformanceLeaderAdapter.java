/*
 * Shows a list of futures contracts, one row per entry of the supplied vector, with price fields,
 * sign-based text colours and a click that opens the tapped contract. getView stores two things on
 * each row view: its ViewHolder, so recycled views can skip the findViewById lookups, and the
 * row's Contracts object, which the shared click listener reads back to get the symbol and name it
 * passes to onItemSelected.
 */
package com.lorviro.app.ui.futures.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.FuturesPerformanceLeader.Contracts;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class FuturePerformanceLeaderAdapter extends BaseBarchartAdapter{

	/**
	 * Used for inflating rows, resolving colours and as the context passed to onItemSelected.
	 */
	Activity activity;	
	Vector<Contracts> indices;
	/**
	 * When true, the change column shows only the absolute change and leaves out the percent
	 * change.
	 */
	boolean isTodayChange;
	
	public FuturePerformanceLeaderAdapter(Activity activity,Vector<Contracts> indices,boolean today){
		this.activity = activity;
		this.indices = indices;
		isTodayChange = today;
	}
	
	@Override
	public int getCount() {
		return indices.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Contracts i = getItem(position);
		
		ViewHolder holder;
		if (convertView != null){
			// A recycled row already carries the holder that was stored under TagView when it was
			// first inflated.
			holder = (ViewHolder)convertView.getTag(R.string.TagView);
		}else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);		
			holder = new ViewHolder(convertView);		
		}
		convertView.setTag(R.string.TagView, holder);		
		// The click listener reads this tag, so it must be refreshed on every bind or a recycled
		// row would open the contract it showed before.
		convertView.setTag(R.string.TagData, i);
		
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctPer.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");
		
		holder.txtLast.setText(i.getLast());
		holder.txtName.setText(i.getName());
		holder.txtPctPer.setText(i.getPctchg_per());
		holder.txtSymbol.setText(i.getContract());
		
		String value ="";
		if(i.getPctChange() !=null)
		{
			// For example, change "-1.25" and percent "-0.8%" give "-1.25 (-0.8%)", or just
			// "-1.25" when isTodayChange is true.
			value =  i.getChange() + (isTodayChange ? "" : " (" + i.getPctChange() + ")");
		}else
		{
			value =  i.getChange();
		}
		
		holder.txtChange.setText(value);
		
		// Only a leading minus counts as negative, so "0.00" and an empty string both get the
		// positive colour.
		if(i.getPctchg_per().startsWith("-") ) 
		{
			holder.txtPctPer.setTextColor(this.activity.getResources().getColor(R.color.NegativeTextColor));
		}else
		{
			holder.txtPctPer.setTextColor(this.activity.getResources().getColor(R.color.PositiveTextColor));
		}
		 
		if(i.getChange().startsWith("-") ) 
		{
			holder.txtChange.setTextColor(this.activity.getResources().getColor(R.color.NegativeTextColor));
		}else
		{
			holder.txtChange.setTextColor(this.activity.getResources().getColor(R.color.PositiveTextColor));
		}
		
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	
	private class ViewHolder{
		public TextView txtSymbol;
		public TextView txtName;
		public TextView txtLast;
		public TextView txtPctPer;
		public TextView txtChange;
	
		public ViewHolder(View view){			
			txtSymbol = (TextView)view.findViewById(R.id.txtSymbol);
			txtLast = (TextView)view.findViewById(R.id.txtLast);
			// The per-period percent value is shown in the view whose id is txtVolume in the
			// reused volume-leader cell layout.
			txtPctPer = (TextView)view.findViewById(R.id.txtVolume);
			txtName = (TextView)view.findViewById(R.id.txtName);
			txtChange = (TextView)view.findViewById(R.id.txtChange);
			
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtPctPer.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}
	
	private OnClickListener onItemClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			Contracts future = (Contracts)v.getTag(R.string.TagData);
			// Passes the symbol rather than the contract string that the row displays.
			onItemSelected(activity, future.getSymbol(), future.getName());			
		}
		
	};
}
