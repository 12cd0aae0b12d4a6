/*
 * Fills rows for stock sectors using the same cell_stocks_volume_leader layout as the leader
 * adapters, but with its own field mapping. The layout's txtSymbol view shows the sector name,
 * txtName shows getSymbolDisplay and the txtVolume view shows the percent change. Change and
 * percent change are each coloured by their own sign. Rows carry their holder and sector as tags,
 * and the shared click listener passes the tagged sector's symbol and name to onItemSelected.
 */
package com.lorviro.app.ui.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.StocksSector;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class StocksSectorAdapter extends BaseBarchartAdapter {
	/**
	 * The constructor replaces this with the caller's sector vector, and positions index it
	 * directly.
	 */
	Vector<StocksSector.Sectors> indices = new Vector<StocksSector.Sectors>();

	Activity activity;

	public StocksSectorAdapter(Activity context,
			Vector<StocksSector.Sectors> sectors) {
		activity = context;
		indices = sectors;
	}

	public int getCount() {
		return indices.size();
	}

	@Override
	public StocksSector.Sectors getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, and the tapped sector is found through the TagData tag instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StocksSector.Sectors obj = getItem(position);
		ViewHolder viewHolder = null;

		// Only a freshly inflated row builds a holder; a recycled row supplies its own through the
		// TagView tag.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			viewHolder = new ViewHolder(convertView);
		}

		// The sector is re-tagged on every bind so a tap on a recycled row opens the sector it
		// shows now.
		convertView.setTag(R.string.TagView, viewHolder);
		convertView.setTag(R.string.TagData, obj);

		viewHolder.txtLast.setText("");
		viewHolder.txtName.setText("");
		viewHolder.txtPctChange.setText("");
		viewHolder.txtSymbol.setText("");
		viewHolder.txtChange.setText("");

		viewHolder.txtLast.setText(obj.getLast());
		viewHolder.txtName.setText(obj.getSymbolDisplay());
		viewHolder.txtPctChange.setText(obj.getPctChange());
		viewHolder.txtSymbol.setText(obj.getName());
		String change = obj.getChange();
		viewHolder.txtChange.setText(change);

		// Each sign is tested on its own text. For example, percent "-0.30%" with change "0.00"
		// colours the percent negative and the change positive.
		if (obj.getPctChange().startsWith("-")) {
			viewHolder.txtPctChange.setTextColor(activity.getResources()
					.getColor(R.color.NegativeTextColor));
		} else {
			viewHolder.txtPctChange.setTextColor(activity.getResources()
					.getColor(R.color.PositiveTextColor));
		}

		if (obj.getChange().startsWith("-")) {
			viewHolder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			viewHolder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));
		}
		
		convertView.setOnClickListener(onItemClick);

		return convertView;
	}

	/**
	 * One listener is shared by all rows and identifies the sector only through the tapped view's
	 * TagData tag.
	 */
	private View.OnClickListener onItemClick = new View.OnClickListener() {
		public void onClick(View v) {
			StocksSector.Sectors setItem = (StocksSector.Sectors) v.getTag(R.string.TagData);
			onItemSelected(activity, setItem.getSymbol(), setItem.getName());
		}
	};

	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtPctChange;
		public TextView txtName;
		public TextView txtChange;

		public ViewHolder(View baseView) {
			txtSymbol = (TextView) baseView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) baseView.findViewById(R.id.txtLast);
			// The percent change is held in the layout view whose id is txtVolume.
			txtPctChange = (TextView) baseView.findViewById(R.id.txtVolume);
			txtName = (TextView) baseView.findViewById(R.id.txtName);
			txtChange = (TextView) baseView.findViewById(R.id.txtChange);

			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtPctChange.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}
}
