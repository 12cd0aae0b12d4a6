/*
 * Lists the symbols of one Alert as rows of the alert cell layout, one row per entry in its symbol
 * list. getView inflates a cell only when no recycled view is passed in, then rebinds every field
 * on each call: the name and value, the two indicator icons, and a header block that only the
 * first row shows. Whole rows cannot be selected. Instead, the edit text in each row opens the
 * alert detail screen for that row's symbol, passing its value and display strings.
 */
package com.lorviro.app.module.mybarchart.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.AlertDetailActivity;
import com.lorviro.app.content.Alert;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

public class AlertAdapter extends BaseBarchartAdapter {
	/**
	 * The activity supplies the layout inflater and starts the detail screen; the alert is the
	 * data source and may be null.
	 */
	Activity activity;
	Alert alert;
	public AlertAdapter(Activity activity, Alert alert) {
		super();
		this.alert = alert;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null alert gives an empty list, so the list never asks getItem, which has no null
		// guard, for a row.
		return alert == null ? 0 : alert.getAlertSymbols().size();
	}

	@Override
	public Alert.AlertSymbols getItem(int position) {
		return alert.getAlertSymbols().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_alerts, null);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		TextView txtSymbol = (TextView) convertView.findViewById(R.id.txtSymbol);
		TextView txtEdit = (TextView) convertView.findViewById(R.id.txtEdit);
		ImageView imgHasNewsAlert = (ImageView) convertView.findViewById(R.id.imgIsNews);
		ImageView imgHasPriceAlert = (ImageView) convertView.findViewById(R.id.imgIsPrice);
		TextView txtHeaderName = (TextView) convertView.findViewById(R.id.txtHeaderName);
		TextView txtSubHeaderName = (TextView) convertView.findViewById(R.id.txtExchangeName);
		txtHeaderName.setText("Alerts Center");
		txtSubHeaderName.setText("Active Alerts");
		
		txtName.setText(getItem(position).getName());
		txtSymbol.setText(getItem(position).getValue());
		// The row itself carries the bound symbol under TagData, replaced on every bind.
		convertView.setTag(R.string.TagData, getItem(position));
		// Each icon is set both ways because a recycled view may still show the previous row's
		// state. INVISIBLE keeps the icon's space, so the layout does not shift between rows.
		if(getItem(position).isHasNewsAlert()) {
			imgHasNewsAlert.setVisibility(View.VISIBLE);
		} else {
			imgHasNewsAlert.setVisibility(View.INVISIBLE);
		}
		
		if(getItem(position).isHasPriceAlert()) {
			imgHasPriceAlert.setVisibility(View.VISIBLE);
		} else {
			imgHasPriceAlert.setVisibility(View.INVISIBLE);
		}
		// The symbol is stored on the edit view on every bind. This lets a recycled row's click
		// listener read the symbol shown now, not the one it was first bound to.
		txtEdit.setTag(R.string.TagData, getItem(position));
		txtEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Alert.AlertSymbols alertSymbol = (Alert.AlertSymbols) v.getTag(R.string.TagData);
				Intent in = new Intent(activity, AlertDetailActivity.class);
				in.putExtra("value", alertSymbol.getValue());
				in.putExtra("display", alertSymbol.getDisplay());
				activity.startActivityForResult(in, 105);
			}
		});
		// Every cell contains the header views. They are shown at position 0 and explicitly hidden
		// elsewhere, because a recycled first-row view can come back here with them still visible.
		if (position == 0) {
			convertView.findViewById(R.id.layAlertHeader)
					.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.layDividerAlertHeader)
					.setVisibility(View.VISIBLE);
		} else{
			convertView.findViewById(R.id.layAlertHeader)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.layDividerAlertHeader)
					.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes no row selectable as a whole, so taps only take
		// effect on the edit text.
		return false;
	}
	
	
}
