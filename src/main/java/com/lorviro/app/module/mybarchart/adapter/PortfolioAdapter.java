/*
 * Shows a Vector of portfolios as rows of the portfolio cell layout, with one title per row.
 * getView reuses recycled rows through a ViewHolder stored under TagView and attaches the bound
 * portfolio under TagData, where code holding the row view can read it back.
 */
package com.lorviro.app.module.mybarchart.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.Portfolio;

import java.util.Vector;

public class PortfolioAdapter extends BaseAdapter {

	Activity activity;
	Vector<Portfolio.Portfolios> portfolio;

	public PortfolioAdapter(Activity activity,
			Vector<Portfolio.Portfolios> portfolio) {
		super();
		this.activity = activity;
		this.portfolio = portfolio;
	}

	@Override
	public int getCount() {
		// The count follows whatever the vector given to the constructor holds at the moment the
		// list asks.
		return portfolio.size();
	}

	@Override
	public Portfolio.Portfolios getItem(int position) {
		return portfolio.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This local variable hides the list field of the same name, so below this point portfolio
		// means this row's single item.
		Portfolio.Portfolios portfolio = getItem(position);
		ViewHolder holder = null;

		if (convertView != null) {
			// A recycled view already carries its holder from the inflation branch of an earlier
			// call.
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_portfolio, null);

			holder = new ViewHolder(convertView);

		}
		convertView.setTag(R.string.TagView, holder);
		convertView.setTag(R.string.TagData, portfolio);
		holder.txtName.setText(portfolio.getTitle());
		return convertView;
	}

	private class ViewHolder {
		public TextView txtName;

		public ViewHolder(View mainView) {
			txtName = (TextView) mainView.findViewById(R.id.txtName);
		}
	}
}
