/*
 * Feeds a list from a Vector of FuturesHot.Contracts in the cell_stocks_volume_leader layout,
 * using the same recycling, TagView/TagData tagging and shared click listener as the other futures
 * adapters. Each row shows symbol, name, last price, the standard deviation value and a combined
 * change and percent change. The deviation is coloured by its own sign, and the combined change
 * text by the sign of the percent change.
 */
package com.lorviro.app.ui.futures.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.FuturesHot;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class FutureHotAdapter extends BaseBarchartAdapter {
	/**
	 * Held as passed in, so count and items follow the Vector's current contents.
	 */
	Vector<FuturesHot.Contracts> indices;
	Activity activity;

	public FutureHotAdapter(Activity activity,
			Vector<FuturesHot.Contracts> indices) {
		this.activity = activity;
		this.indices = indices;
	}

	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public FuturesHot.Contracts getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FuturesHot.Contracts contractsItem = getItem(position);
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView
					.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, holder);
		// Set on every call so the click listener reads the contract now shown in a recycled row.
		convertView.setTag(R.string.TagData, contractsItem);
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtStdDev.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");

		holder.txtLast.setText(contractsItem.getLast());
		holder.txtName.setText(contractsItem.getName());
		holder.txtStdDev.setText(contractsItem.getStddev());
		holder.txtSymbol.setText(contractsItem.getContract());
		// A change of 1.5 with a percent change of 2.1% reads "1.5 (2.1%)".
		holder.txtChange.setText(contractsItem.getChange() + " ("
				+ contractsItem.getPctchange() + ")");
		// A value such as "-0.8" takes the negative colour; any other text, including "0", takes
		// the positive one.
		if (contractsItem.getStddev().startsWith("-"))
			holder.txtStdDev.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		else
			holder.txtStdDev.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));

		// The combined change text is coloured by the percent change's sign, not by the change's
		// own sign.
		if (contractsItem.getPctchange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		else
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	
	private View.OnClickListener onItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FuturesHot.Contracts obj= (FuturesHot.Contracts)v.getTag(R.string.TagData);
			// Opens the contract by symbol and name through the inherited onItemSelected.
			onItemSelected(activity,obj.getSymbol(),obj.getName());
		}
	};

	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtName;
		public TextView txtChange;
		public TextView txtLast;
		public TextView txtStdDev;

		public ViewHolder(View v) {
			txtSymbol = (TextView) v.findViewById(R.id.txtSymbol);
			txtLast = (TextView) v.findViewById(R.id.txtLast);
			// The deviation goes in the layout's txtVolume view.
			txtStdDev = (TextView) v.findViewById(R.id.txtVolume);
			txtName = (TextView) v.findViewById(R.id.txtName);
			txtChange = (TextView) v.findViewById(R.id.txtChange);
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtStdDev.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}

}
