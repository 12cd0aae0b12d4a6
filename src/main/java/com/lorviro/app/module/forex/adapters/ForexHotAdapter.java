/*
 * Binds a vector of ForexHot.Contracts into cells inflated from the cell_stocks_volume_leader
 * layout. getView reuses a recycled cell's ViewHolder from the TagView tag and fills the symbol,
 * name, last value and standard deviation. It also writes one combined change line and records the
 * contract under TagData. The shared click listener reads that tag and passes the symbol and name
 * to the inherited onItemSelected.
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
import com.lorviro.app.content.ForexHot;
import com.lorviro.app.content.ForexHot.Contracts;

import java.util.Vector;

public class ForexHotAdapter extends BaseBarchartAdapter {
	
	Activity activity;
	/**
	 * Held by reference, so size and lookups follow the caller's vector as it is at each call.
	 */
	Vector<ForexHot.Contracts> indices;
	
	public ForexHotAdapter(Activity activity, Vector<ForexHot.Contracts> indices) {
		this.activity = activity;
		this.indices = indices;
	}
	
	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public ForexHot.Contracts getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contracts leader = getItem(position);
		ViewHolder holder;
		// Reuses the holder saved on a recycled cell; only a newly inflated cell pays for the view
		// lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, holder);
		// Refreshed on every bind so that a click on a recycled cell opens the contract it
		// currently shows.
		convertView.setTag(R.string.TagData, leader);
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtVolume.setText("");
		holder.txtSymbol.setText("");
		// Change and percent change share one view; a change of "-0.12" and a percent of "-0.5%"
		// give "-0.12 (-0.5%)".
		holder.txtChange.setText(leader.getChange()+ " ("+ leader.getPctchange() +")");
		holder.txtLast.setText( leader.getLast() );
		holder.txtName.setText( leader.getName() );
		// The view named txtVolume shows the standard deviation in this list.
		holder.txtVolume.setText( leader.getStddev());
		holder.txtSymbol.setText( leader.getSymbol() );
		// Color follows a leading minus sign in the text; an empty string counts as positive.
		if(leader.getStddev().startsWith("-"))
			holder.txtVolume.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else
			holder.txtVolume.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		// The combined line takes its color from the change's sign alone, not the percent.
		if(leader.getChange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		else
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	
	/**
	 * One listener serves all cells and finds the row's contract through the view's TagData tag.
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
		public TextView txtVolume;
		public TextView txtName;
		public TextView txtChange;
		
		public ViewHolder(View mainView) {
			// Each field is looked up under the view id of the same name.
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			txtVolume = (TextView) mainView.findViewById(R.id.txtVolume);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtChange = (TextView) mainView.findViewById(R.id.txtChange);
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtVolume.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}

	}
}
