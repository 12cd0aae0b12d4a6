/*
 * Lists income statement lines as name/value rows that cannot be clicked. Rows marked total are
 * set in bold, and the divider under a total row and under the row just above it is drawn black.
 * All other dividers use the snapshot divider color.
 */
package com.lorviro.app.ui.components.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.IncomeStatement;

public class IncomeStatementAdapter extends BaseBarchartAdapter {
	IncomeStatement incomeStatement;
	Activity activity;
	
	public IncomeStatementAdapter(Activity activity, IncomeStatement item) {
		this.activity = activity;
		this.incomeStatement = item;
	}

	@Override
	public int getCount() {
		return incomeStatement.getFields().size();
	}

	@Override
	public IncomeStatement.DispValue getItem(int position) {
		return incomeStatement.getFields().get(position);
	}
	
	/**
	 * The bounds check lets getView ask about position+1 on the last row, which returns false
	 * instead of reading past the list.
	 */
	public boolean isTotalCell(int position)
	{
		if (position < incomeStatement.getFields().size()){
			return getItem(position).isTotal();
		}
		
		return false;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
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
		// The typeface is reset to normal because a recycled view may still be bold from an
		// earlier total row.
		holder.txtName.setTypeface(null,Typeface.NORMAL);
		
		
		// For fields [Revenue, Cost, Gross(total)], row 0 gets the default divider, row 1 gets a
		// black divider in normal type, and row 2 gets a black divider in bold.
		if (isTotalCell(position) || isTotalCell(position+1)){
			holder.layDivider.setBackgroundColor(Color.BLACK);
			if (isTotalCell(position))
			holder.txtName.setTypeface(null,Typeface.BOLD);
		}
		else {
			holder.layDivider.setBackgroundColor(activity.getResources().getColor(R.color.SnapshotDividerColor));
		}
		
		
		return convertView;
	}

	// Class for holding views
	private class ViewHolder {
		TextView txtName;
		TextView txtValue;
		View layDivider;

		public ViewHolder(View convertView) {
			layDivider = convertView.findViewById(R.id.layDivider);
			txtName = (TextView) convertView.findViewById(R.id.txtName);
			txtValue = (TextView) convertView.findViewById(R.id.txtCurrent);

		}
	}
}
