/*
 * Binds price alert rows from a cell layout with timeframe, description, value and created-at
 * fields. getView fills only the timeframe, capitalised by capSingleWord, and the value with a
 * trailing space. The row data comes from getItem, and ViewHolder is stored under the TagView tag
 * for reuse.
 */
package com.lorviro.app.ui.components.adapter;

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
	AlertDetail.PriceAlert alert;
	Activity activity;

	public TriggerPriceAdapter(Activity activity, AlertDetail.PriceAlert alert) {
		this.activity = activity;
		this.alert = alert;
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	 
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_triggered_alert, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		}

		convertView.setTag(R.string.TagView, holder);

		holder.txtTimeframe.setText(capSingleWord(getItem(position).getTimeframe()));		
        // A single space is appended to the value, so "12.50" is shown as "12.50 ".
        holder.txtValue.setText(getItem(position).getValue() + " ");
		
		return convertView;
	}
	
	public class ViewHolder {
		TextView txtTimeframe, txtCreatedAt, txtDescription, txtValue;

		public ViewHolder(View view) {
			txtTimeframe = (TextView) view.findViewById(R.id.txtTimeframe);
			txtDescription = (TextView) view.findViewById(R.id.txtDescription);
			txtValue = (TextView) view.findViewById(R.id.txtCurrent);
			txtCreatedAt = (TextView) view.findViewById(R.id.txtCreatedAt);
		}
	}
	
	 /**
	  * Returns null or empty input unchanged. It uppercases "eod" in any case to "EOD", using the
	  * default locale. For any other input it uppercases only the first character and leaves the
	  * rest as is, so "daily" becomes "Daily" and "wEEK" becomes "WEEK".
	  */
	 public static String capSingleWord(String str) {
		    String retval = null;

				if (TextUtils.isEmpty(str))
					{retval = str;}
				else if (str.equalsIgnoreCase("eod"))
					{retval =  str.toUpperCase(Locale.getDefault());}
				else
					{retval = Character.toUpperCase(str.charAt(0)) + str.substring(1);}
				
		    return retval;
		}

	@Override
	public AlertDetail.Alert getItem(int position) {
		return null;
	}
}
