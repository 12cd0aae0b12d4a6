/*
 * Binds a vector of FuturesComodity.Contracts into list cells inflated from the
 * cell_stocks_volume_leader layout. getView reuses a recycled cell when one is passed in, taking
 * its ViewHolder from the TagView tag. On every bind it stores the row's contract under TagData. A
 * single click listener, shared by all cells, reads that tag back and hands the symbol and full
 * name to the inherited onItemSelected.
 */
package com.lorviro.app.module.forex.adapters;

import android.app.Activity;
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

public class ForexComodityAdapter extends BaseBarchartAdapter {
	
	Activity activity;
	/**
	 * Stored by reference from the constructor, so getCount and getItem always read the caller's
	 * current vector.
	 */
	Vector<FuturesComodity.Contracts> indices;
	
	public ForexComodityAdapter(Activity activity, Vector<FuturesComodity.Contracts> indices) {
		this.activity = activity;
		this.indices = indices;
	}
	
	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public FuturesComodity.Contracts getItem(int position) {
		return indices.get(position);
	}

	/**
	 * Returns 0 for every position, so ids never tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contracts leader = getItem(position);
		ViewHolder holder;
		// A recycled cell already carries its holder. A new cell is inflated and gets a fresh
		// holder, so the findViewById lookups run once per cell rather than once per bind.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, holder);
		// Must be rewritten on each bind because the click listener finds the contract here;
		// otherwise a recycled cell would report the row it showed before.
		convertView.setTag(R.string.TagData, leader);
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");
		holder.txtPctChange.setText("");
		holder.txtLast.setText( leader.getLast() );
		holder.txtName.setText( leader.getName() );
		// Wrapped in parentheses, so "-0.42%" shows as "(-0.42%)".
		holder.txtPctChange.setText( "("+leader.getPctchange() +")" );
		holder.txtSymbol.setText( leader.getSymbol() );
		holder.txtChange.setText( leader.getChange() );
		holder.txtTimeStamp.setText( leader.getTimestamp());
		// Only a leading minus sign in the raw text picks the negative color; any other text,
		// including an empty string, gets the positive color.
		if(leader.getPctchange().startsWith("-"))
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		if(leader.getChange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	
	/**
	 * Identifies its row through the clicked view's tag, not a position, so one instance serves
	 * every cell.
	 */
	private View.OnClickListener onItemClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Contracts leader = (Contracts) v.getTag(R.string.TagData);
			onItemSelected(activity, leader.getSymbol(), leader.getFullName());
		}
	};
	
	private class ViewHolder {
		
		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtChange;
		public TextView txtName;
		public TextView txtTimeStamp;
		public TextView txtPctChange;
		
		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			// Field names and view ids differ: the change goes into the txtVolume view, the
			// timestamp into txtChange and the percent change into txtLastRow.
			txtChange = (TextView) mainView.findViewById(R.id.txtVolume);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtTimeStamp = (TextView) mainView.findViewById(R.id.txtChange);
			txtPctChange = (TextView) mainView.findViewById(R.id.txtLastRow);
			// Name and timestamp keep the layout's typeface; only these four are made bold.
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
			txtPctChange.setTypeface(null, Typeface.BOLD);
		}

	}
}
