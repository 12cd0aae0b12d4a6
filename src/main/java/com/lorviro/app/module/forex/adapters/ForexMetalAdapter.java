/*
 * Binds a vector of ForexMetals.Contracts into cells inflated from the cell_stocks_volume_leader
 * layout. getView reuses a recycled cell's ViewHolder from its TagView tag and fills symbol, name,
 * last value, change, percent change and timestamp. It stores the contract under TagData on each
 * bind. The one shared click listener reads that tag and passes the symbol and full name to the
 * inherited onItemSelected.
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
import com.lorviro.app.content.ForexMetals;
import com.lorviro.app.content.ForexMetals.Contracts;

import java.util.Vector;

public class ForexMetalAdapter extends BaseBarchartAdapter {
	
	Activity activity;
	/**
	 * Kept as the caller's own vector, so getCount and getItem see its contents at the time of
	 * each call.
	 */
	Vector<ForexMetals.Contracts> indices;
	
	public ForexMetalAdapter(Activity activity, Vector<ForexMetals.Contracts> indices) {
		this.activity = activity;
		this.indices = indices;
	}
	
	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public ForexMetals.Contracts getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, whatever the position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contracts leader = getItem(position);
		ViewHolder holder;
		// A recycled cell brings its holder in the TagView tag; a new cell is inflated and wrapped
		// in a new holder, which does the lookups once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, holder);
		// Rewritten on each bind because the click listener reads the contract from here; a stale
		// tag would make a reused cell open an earlier row.
		convertView.setTag(R.string.TagData, leader);
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");
		holder.txtPctChange.setText("");
		holder.txtLast.setText( leader.getLast() );
		holder.txtName.setText( leader.getName() );
		// Shown in parentheses, so "1.10%" appears as "(1.10%)".
		holder.txtPctChange.setText( "("+leader.getPctchange() +")" );
		holder.txtSymbol.setText( leader.getSymbol() );
		holder.txtChange.setText( leader.getChange() );
		holder.txtTimeStamp.setText( leader.getTimestamp());
		// A leading "-" picks the negative color; an empty or unsigned value gets the positive
		// one.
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
	 * Shared by all cells, it tells rows apart by the view's tag rather than by position.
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
			// Views and fields are crossed: the change goes into txtVolume, the timestamp into
			// txtChange and the percent change into txtLastRow.
			txtChange = (TextView) mainView.findViewById(R.id.txtVolume);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtTimeStamp = (TextView) mainView.findViewById(R.id.txtChange);
			txtPctChange = (TextView) mainView.findViewById(R.id.txtLastRow);
			// Name and timestamp are left in the layout's typeface.
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
			txtPctChange.setTypeface(null, Typeface.BOLD);
		}

	}
}
