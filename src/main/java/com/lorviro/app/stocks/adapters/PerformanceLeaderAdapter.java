/*
 * Fills list rows from the stock row layout with performance Leaders items: last price, the
 * getPctchg_per value, change with percent change, symbol and name. The getPctchg_per text and the
 * combined change text are coloured separately by a leading minus. Cells are reused through a
 * ViewHolder under the TagView tag. The bound item is stored under TagData so the shared click
 * listener can pass its symbol and name to the base adapter's onItemSelected.
 */
package com.lorviro.app.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.PerformanceLeaders.Leaders;

import java.util.Vector;

public class PerformanceLeaderAdapter  extends BaseBarchartAdapter {
	
	Activity activity;
	Vector<Leaders> volLeader;
	public PerformanceLeaderAdapter(Activity activity, Vector<Leaders> volLeader) {

		this.activity = activity;
		// Kept by reference; getCount and getItem read it live.
		this.volLeader = volLeader;
	}

	@Override
	public int getCount() {

		return volLeader.size();
	}

	@Override
	public Leaders getItem(int position) {
		return volLeader.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Leaders leader = getItem(position);
		ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			// Inflated without a parent; the list attaches the returned view.
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}

		convertView.setTag(R.string.TagView, holder);
		// The click listener depends on this tag, so it is set on every bind, not only when the
		// cell is created.
		convertView.setTag(R.string.TagData, leader);

		holder.txtLast.setText("");
		holder.txtPctPer.setText("");
		holder.txtSymbol.setText("");
		holder.txtName.setText("");

		holder.txtLast.setText(leader.getLast());
		holder.txtPctPer.setText(leader.getPctchg_per());
		// For example, change "0.75" and percent change "2.3%" give "0.75 (2.3%)".
		holder.txtChange.setText(leader.getChange() + " (" + leader.getPctchange() + ")");
		holder.txtSymbol.setText(leader.getSymbol());
		holder.txtName.setText(leader.getName());
		// The colour of the combined text follows only the percent change. Change "-0.10" with
		// percent change "0.4%" therefore shows in the positive colour.
		if (leader.getPctchange().startsWith("-")) {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		} else {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}
		
		// The getPctchg_per value is coloured on its own sign, independent of the change text.
		if (leader.getPctchg_per().startsWith("-")){
			holder.txtPctPer.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		}else{
			holder.txtPctPer.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}
		convertView.setOnClickListener(onItemClick);

		return convertView;
	}
	
	/**
	 * Finds the text views once per inflated cell and sets bold on all but the name, which keeps
	 * its layout style.
	 */
	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtPctPer;
		public TextView txtName;
		public TextView txtChange;

		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			// The getPctchg_per value is shown in the layout's txtVolume view.
			txtPctPer = (TextView) mainView.findViewById(R.id.txtVolume);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtChange = (TextView) mainView.findViewById(R.id.txtChange);

			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtPctPer.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);

		}
	}
	
	/**
	 * Shared by all rows; it reads the item from TagData instead of using a position.
	 */
	private OnClickListener onItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Leaders leader = (Leaders) v.getTag(R.string.TagData);
			onItemSelected(activity, leader.getSymbol(), leader.getName());
		}
	};
}
