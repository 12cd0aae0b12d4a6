/*
 * Binds a vector of ForexPerformanceLeader.Contracts into cells inflated from the
 * cell_stocks_volume_leader layout. getView reuses a recycled cell's ViewHolder from the TagView
 * tag and fills the symbol, name, last value and period percent. It builds the change text with
 * the percent change added only in some cases, then stores the contract under TagData. The shared
 * click listener reads that tag and passes the symbol and name to the inherited onItemSelected.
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
import com.lorviro.app.content.ForexPerformanceLeader;
import com.lorviro.app.content.ForexPerformanceLeader.Contracts;

import java.util.Vector;

public class ForexPerformanceLeaderAdapter extends BaseBarchartAdapter {
	
	Activity activity;
	/**
	 * The caller's vector, read directly on each getCount and getItem.
	 */
	Vector<ForexPerformanceLeader.Contracts> indices;
	
	public ForexPerformanceLeaderAdapter(Activity activity, Vector<ForexPerformanceLeader.Contracts> indices) {
		this.activity = activity;
		this.indices = indices;
	}
	
	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public ForexPerformanceLeader.Contracts getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for all positions.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contracts leader = getItem(position);
		ViewHolder holder;
		// Recycled cells keep their holder in the TagView tag; only new cells are inflated and run
		// the view lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, holder);
		// Must be set on every bind because the click listener reads the contract from this tag; a
		// reused cell would otherwise open its previous row.
		convertView.setTag(R.string.TagData, leader);
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctPer.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");
		holder.txtLast.setText( leader.getLast() );
		holder.txtName.setText( leader.getName() );
		// The period percent goes into the view with id txtVolume (field txtPctPer).
		holder.txtPctPer.setText( leader.getPctchg_per() );
		holder.txtSymbol.setText( leader.getSymbol() );
		
		// Show the percent change next to the change only when it differs from the period percent
		String change;
		// A null percent change falls to the plain branch. contentEquals compares exact
		// characters: "1.2%" against "1.2%" shows just the change, while "0.8%" against "1.2%"
		// gives e.g. "0.35 (0.8%)", and "1.20%" against "1.2%" also counts as different.
		if(leader.getPctChange()!= null && !leader.getPctChange().contentEquals(leader.getPctchg_per()))
			change = leader.getChange()+ " ("+ leader.getPctChange() +")";
		else
			change = leader.getChange();
		holder.txtChange.setText(change);
		// A leading minus on the period percent picks the negative color; anything else, an empty
		// string included, gets the positive color.
		if(leader.getPctchg_per().startsWith("-"))
			holder.txtPctPer.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else
			holder.txtPctPer.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		// The change view's color follows the sign of the change only, even when the percent is
		// appended.
		if(leader.getChange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	
	/**
	 * Shared by every cell; the row is found through the view's TagData tag, not a position.
	 */
	private View.OnClickListener onItemClick = new OnClickListener() {
		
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
		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			// The field name and view id differ here: txtPctPer fills the layout's txtVolume view.
			txtPctPer = (TextView) mainView.findViewById(R.id.txtVolume);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtChange = (TextView) mainView.findViewById(R.id.txtChange);
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtPctPer.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}

	}
}
