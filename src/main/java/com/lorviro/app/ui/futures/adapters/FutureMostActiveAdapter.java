/*
 * Feeds a list from a Vector of FuturesMostActive.Contracts in the cell_stocks_volume_leader
 * layout, recycling rows through a ViewHolder under R.string.TagView. Each row is tagged with its
 * contract under R.string.TagData for the shared click listener. Each row shows symbol, name, last
 * price, volume and a combined change and percent change. Only the change text is coloured, by the
 * sign of the change.
 */
package com.lorviro.app.ui.futures.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.FuturesMostActive;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class FutureMostActiveAdapter extends BaseBarchartAdapter {
	Activity activity;
	/**
	 * Held as passed in, so count and items follow the Vector's current contents.
	 */
	Vector<FuturesMostActive.Contracts> contracts;

	public FutureMostActiveAdapter(Activity activity,
			Vector<FuturesMostActive.Contracts> contracts) {
		this.activity = activity;
		this.contracts = contracts;
	}

	@Override
	public int getCount() {
		return contracts.size();
	}

	@Override
	public FuturesMostActive.Contracts getItem(int position) {
		return contracts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FuturesMostActive.Contracts contractsItem = getItem(position);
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
		holder.txtVolume.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");

		holder.txtLast.setText(contractsItem.getLast());
		holder.txtName.setText(contractsItem.getName());
		// Volume is never coloured here, so it keeps whatever colour the layout gives it.
		holder.txtVolume.setText(contractsItem.getVolume());

		holder.txtSymbol.setText(contractsItem.getContract());
		// A change of 0.75 with 1.3% reads "0.75 (1.3%)".
		holder.txtChange.setText(contractsItem.getChange() + " ("
				+ contractsItem.getPctchange() + ")");
		// The leading minus of the change alone picks the colour, so "0.00" counts as positive.
		if (contractsItem.getChange().startsWith("-"))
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
			FuturesMostActive.Contracts obj= (FuturesMostActive.Contracts)v.getTag(R.string.TagData);
			// Passes symbol and name to the inherited onItemSelected.
			onItemSelected(activity,obj.getSymbol(),obj.getName());
		}
	};
	
	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtName;
		public TextView txtChange;
		public TextView txtLast;
		public TextView txtVolume;

		public ViewHolder(View v) {
			txtSymbol = (TextView) v.findViewById(R.id.txtSymbol);
			txtLast = (TextView) v.findViewById(R.id.txtLast);
			txtVolume = (TextView) v.findViewById(R.id.txtVolume);
			txtName = (TextView) v.findViewById(R.id.txtName);
			txtChange = (TextView) v.findViewById(R.id.txtChange);
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtVolume.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}

}
