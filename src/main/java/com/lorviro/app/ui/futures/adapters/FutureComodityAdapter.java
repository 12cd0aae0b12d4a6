/*
 * Feeds a list from a Vector of FuturesComodity.Contracts, drawing each contract in the
 * cell_stocks_volume_leader layout. getView keeps one ViewHolder per row view under tag
 * R.string.TagView and tags the row with its contract under R.string.TagData. The shared click
 * listener reads that tag back and hands symbol and name to the inherited onItemSelected. Change
 * and percent change are coloured by whether their text starts with a minus sign.
 */
package com.lorviro.app.ui.futures.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class FutureComodityAdapter extends BaseBarchartAdapter {
	Activity activity;
	/**
	 * Held as passed in, so getCount and getItem read the Vector's current contents.
	 */
	Vector<FuturesComodity.Contracts> indices;

	public FutureComodityAdapter(Activity activity,
			Vector<FuturesComodity.Contracts> indices) {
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

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FuturesComodity.Contracts comodity = getItem(position);
		ViewHolder holder;
		// A recycled view is taken to carry a ViewHolder under TagView, which holds for rows this
		// adapter built.
		if (convertView != null) {
			holder = (ViewHolder) convertView
					.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		// Both tags are set on every call so a recycled row points at its new contract; the click
		// listener depends on TagData being current.
		convertView.setTag(R.string.TagView, holder);
		convertView.setTag(R.string.TagData, comodity);
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtTimestamp.setText("");
		holder.txtChange.setText("");
		holder.txtLast.setText(comodity.getLast());
		holder.txtName.setText(comodity.getName());
		// A percent change of 1.2% is shown as (1.2%).
		holder.txtPctChange.setText("(" + comodity.getPctchange() + ")");
		holder.txtSymbol.setText(comodity.getContract());
		holder.txtTimestamp.setText(comodity.getTimestamp());
		holder.txtChange.setText(comodity.getChange());
		// The sign test reads the raw text: "-0.4" takes the negative colour, while "0.00" or
		// "0.4" takes the positive one, so zero counts as positive.
		if (comodity.getPctchange().startsWith("-")) {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			holder.txtPctChange.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));
		}
		if (comodity.getChange().startsWith("-")) {
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));
		}
		// One listener instance serves every row and tells them apart only through the TagData
		// tag.
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	
	private View.OnClickListener onItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FuturesComodity.Contracts obj= (FuturesComodity.Contracts)v.getTag(R.string.TagData);
			onItemSelected(activity,obj.getSymbol(),obj.getName());
		}
	};

	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtName;
		public TextView txtChange;
		public TextView txtTimestamp;
		public TextView txtLast;
		public TextView txtPctChange;

		/**
		 * The shared layout's ids do not match these fields: change goes in txtVolume, the
		 * timestamp in txtChange and percent change in txtLastRow.
		 */
		public ViewHolder(View v) {
			txtSymbol = (TextView) v.findViewById(R.id.txtSymbol);
			txtLast = (TextView) v.findViewById(R.id.txtLast);
			txtChange = (TextView) v.findViewById(R.id.txtVolume);
			txtName = (TextView) v.findViewById(R.id.txtName);
			txtTimestamp = (TextView) v.findViewById(R.id.txtChange);
			txtPctChange = (TextView) v.findViewById(R.id.txtLastRow);
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
			// The timestamp alone is dark grey and normal weight; the other fields are bold.
			txtTimestamp.setTextColor(Color.parseColor("#333333"));
			txtTimestamp.setTypeface(null, Typeface.NORMAL);
			txtPctChange.setTypeface(null, Typeface.BOLD);
		}
	}
}
