/*
 * Lists StocksSector.Sectors entries, one row per element, in the cell_stocks_volume_leader
 * layout. getView recycles the ViewHolder kept in a keyed tag, fills last, name, percent change,
 * symbol and change, and colours percent change and absolute change each by its own sign. A click
 * reads the row's sector from its TagData tag and passes the sector's symbol and name to the
 * inherited onItemSelected.
 */
package com.lorviro.app.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.StocksSector;
import com.lorviro.app.content.StocksSector.Sectors;

import java.util.Vector;

public class StocksSectorAdapter extends BaseBarchartAdapter{
	
	Activity activity;
	
	Vector<StocksSector.Sectors> indices;
	
	public StocksSectorAdapter(Activity activity,Vector<StocksSector.Sectors> indicesObj) {
		this.activity = activity;
		this.indices = indicesObj;
	}

	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public StocksSector.Sectors getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Sectors leader = getItem(position);
		ViewHolder holder = null;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, holder);
		convertView.setTag(R.string.TagData, leader);

		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");

		holder.txtLast.setText(leader.getLast());
		// The name view shows getSymbolDisplay and the symbol view shows getName, so the row's
		// top-line text comes from the sector name.
		holder.txtName.setText(leader.getSymbolDisplay());
		holder.txtPctChange.setText(leader.getPctChange());
		holder.txtSymbol.setText(leader.getName());
		
		String changeText = leader.getChange();
		
		holder.txtChange.setText(changeText);

		// Each field is coloured from its own string: a change of "-3.10" takes NegativeTextColor
		// even when its percent string has no leading minus. Both strings must be non-null.
		if(leader.getPctChange().startsWith("-")){
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		}else {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}		
		
		if(leader.getChange().startsWith("-")){
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		}else {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}	
		
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}

	private View.OnClickListener onItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Sectors leader = (Sectors) v.getTag(R.string.TagData);
			// getSymbol is sent here, although the row displays getSymbolDisplay.
			onItemSelected(activity, leader.getSymbol(),leader.getName());
		}
	};
	
	
	private class ViewHolder{

		public TextView txtSymbol;

		public TextView txtLast;

		public TextView txtPctChange;

		public TextView txtName;

		public TextView txtChange;

		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);

			txtLast = (TextView) mainView.findViewById(R.id.txtLast);

			// The percent change is placed in the view with id txtVolume, because the shared
			// layout has no separate percent field.
			txtPctChange = (TextView) mainView.findViewById(R.id.txtVolume);

			txtName = (TextView) mainView.findViewById(R.id.txtName);
			
			txtChange = (TextView)mainView.findViewById(R.id.txtChange);

			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtPctChange.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}
}
