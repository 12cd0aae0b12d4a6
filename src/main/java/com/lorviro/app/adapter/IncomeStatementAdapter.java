/*
 * Shows an income statement as a list of name/value rows that cannot be selected, one row per
 * entry in the statement's field list. getView fills recycled cells through a ViewHolder kept
 * under the TagView tag. It calls isTotalCell on the current and the next position to style each
 * row: a total row and the row just before it get a black divider, and only the total row is bold.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.IncomeStatement;
import com.lorviro.app.content.IncomeStatement.DispValue;

public class IncomeStatementAdapter extends BaseBarchartAdapter {

	Activity activity;
	IncomeStatement incomeStatement;

	public IncomeStatementAdapter(Activity activity,
			IncomeStatement incomeStatement) {
		this.activity = activity;
		this.incomeStatement = incomeStatement;
	}

	public int getCount() {
		return incomeStatement.getFields().size();
	}

	public DispValue getItem(int position) {
		return (DispValue) incomeStatement.getFields().get(position);
	}

	/**
	 * Returning false for every position makes no row selectable.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		public TextView txtName;
		public TextView txtValue;
		public View layDivider;

		public ViewHolder(View mainView) {
			layDivider = mainView.findViewById(R.id.layDivider);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtValue = (TextView) mainView.findViewById(R.id.txtValue);
		}
	}

	/**
	 * The bounds check lets getView ask about position + 1 from the last row. With 5 fields,
	 * isTotalCell(5) returns false instead of reading past the end.
	 */
	public boolean isTotalCell(int position) {
		if (position < incomeStatement.getFields().size()) {
			return getItem(position).isTotal();
		}
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_incomestatement, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		}
		convertView.setTag(R.string.TagView, holder);

		holder.txtName.setText(getItem(position).getDisplay());
		holder.txtValue.setText(getItem(position).getValue());
		// The typeface is reset first because a recycled cell may still be bold from an earlier
		// total row.
		holder.txtName.setTypeface(null, Typeface.NORMAL);
		// Example: if row 3 is a total, rows 2 and 3 get the black divider and only row 3 is bold.
		// Every other row gets the snapshot divider color.
		if (isTotalCell(position) || isTotalCell(position + 1)) {
			holder.layDivider.setBackgroundColor(Color.BLACK);
			if (isTotalCell(position)) {
				holder.txtName.setTypeface(null, Typeface.BOLD);
			}
		} else {
			holder.layDivider.setBackgroundColor(activity.getResources()
					.getColor(R.color.SnapshotDividerColor));
		}

		return convertView;
	}
}
