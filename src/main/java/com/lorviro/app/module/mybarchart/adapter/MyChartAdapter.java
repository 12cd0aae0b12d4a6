/*
 * Lists the charts of one Groups object as rows of the portfolio cell layout, reusing recycled
 * rows through a ViewHolder kept under the TagView tag. Tapping a row opens the chart view screen
 * with that row's position and the whole group serialized as a string. The receiving screen gets
 * the full group plus an index into it, not a single chart.
 */
package com.lorviro.app.module.mybarchart.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.MyChartViewActivity;
import com.lorviro.app.content.Groups;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

public class MyChartAdapter extends BaseBarchartAdapter {

	Activity activity;
	Groups groups;

	public MyChartAdapter(Activity activity, Groups groups) {

		this.activity = activity;
		this.groups = groups;
	}

	public Groups getGroups() {
		return groups;
	}

	@Override
	public int getCount() {
		// The count comes directly from the group's chart list, with no null check on groups.
		return groups.getCharts().size();
	}


	@Override
	public Groups.Charts getItem(int position) {
		return groups.getCharts().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Groups.Charts chart = getItem(position);
		ViewHolder holder = null;

		if (convertView != null) {
			// A recycled view already carries the holder it was given when first inflated.
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_portfolio, null);

			holder = new ViewHolder(convertView);

		}
		// Tags are rewritten on every bind so a recycled row's listener reads the current
		// position.
		convertView.setTag(R.string.TagView, holder);
		// This tag stores the whole group's object as a string, not only this row's chart; the
		// click listener below reads it back together with the position tag.
		convertView.setTag(R.string.TagData, groups.getObj().toString());
		convertView.setTag(R.string.TagId, position);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag(R.string.TagId);
				String json = v.getTag(R.string.TagData).toString();
				Intent in = new Intent(activity, MyChartViewActivity.class);
				in.putExtra("position", pos);
				in.putExtra("json", json);
				activity.startActivityForResult(in, 105);
			}
		});
		holder.txtName.setText(chart.getTitle());
		return convertView;
	}

	private class ViewHolder {

		public TextView txtName;

		public ViewHolder(View mainView) {
			txtName = (TextView) mainView.findViewById(R.id.txtName);
		}
	}
}
