/*
 * Binds a price alert to cells of the triggered-alert layout, using capSingleWord to format the
 * timeframe label. Each cell keeps a ViewHolder under the TagView tag, so findViewById runs only
 * when a cell is inflated.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.AlertDetail;

import java.util.Locale;

public class TriggerPriceAdapter extends BaseAdapter {

	Activity activity;
	AlertDetail.PriceAlert alert;

	public TriggerPriceAdapter(Activity activity, AlertDetail.PriceAlert alert) {
		this.activity = activity;
		this.alert = alert;
	}

	public int getCount() {
		return 0;
	}

	public AlertDetail.Alert getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		TextView txtTimeframe;
		TextView txtDescription;
		TextView txtValue;
		TextView txtCreatedAt;

		public ViewHolder(View mainView) {
			txtTimeframe = (TextView) mainView.findViewById(R.id.txtTimeframe);
			txtDescription = (TextView) mainView.findViewById(R.id.txtDescription);
			txtValue = (TextView) mainView.findViewById(R.id.txtValue);
			txtCreatedAt = (TextView) mainView.findViewById(R.id.txtCreatedAt);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_triggered_alert, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		}
		
		// The holder is stored on every bind so a newly inflated cell can be reused with its
		// holder.
		convertView.setTag(R.string.TagView, holder);
		
		holder.txtTimeframe.setText(capSingleWord(getItem(position).getTimeframe()));
		holder.txtValue.setText(getItem(position).getValue() + " ");
		
		return convertView;
	}
	
	/**
	 * Returns null or empty input unchanged. "eod" in any letter case becomes "EOD", using the
	 * default locale. Any other word only has its first character uppercased, so "daily" gives
	 * "Daily" and "wEEK" gives "WEEK".
	 */
	public static String capSingleWord(String s) {
		if (!TextUtils.isEmpty(s)) {
			if (s.equalsIgnoreCase("eod"))
				s = s.toUpperCase(Locale.getDefault());
			else
				s = Character.toUpperCase(s.charAt(0)) + s.substring(1);
		}
		return s;
	}
}
