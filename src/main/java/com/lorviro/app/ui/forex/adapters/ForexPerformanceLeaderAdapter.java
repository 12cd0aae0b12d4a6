/*
 * Fills cell_stocks_volume_leader rows with forex performance leaders: symbol, name, last price, a
 * period percent change and a change text that may carry a second percent. getView reuses a
 * recycled row's ViewHolder from the TagView tag or inflates and builds one, then stores the
 * contract under TagData. The change text gets the percent change appended only when it differs
 * from the period percent, and both period percent and change are colored by a leading minus. A
 * click reads the TagData contract and reports its symbol and name through onItemSelected.
 */
package com.lorviro.app.ui.forex.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.ForexPerformanceLeader;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class ForexPerformanceLeaderAdapter extends BaseBarchartAdapter {

	/**
	 * Source of the inflater, color resources and the context for onItemSelected.
	 */
	Activity activity;
	/**
	 * Referenced directly, so count and items follow the vector's live contents.
	 */
	Vector<ForexPerformanceLeader.Contracts> indices;

	public ForexPerformanceLeaderAdapter(Activity activity,
			Vector<ForexPerformanceLeader.Contracts> indices) {
		super();
		this.activity = activity;
		this.indices = indices;
	}

	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public ForexPerformanceLeader.Contracts getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All positions share the id 0.
		return 0;
	}

	/**
	 * Caches a row's text views so only newly inflated rows pay for findViewById.
	 */
	private class ViewHolder {

		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtChange;
		public TextView txtName;
		public TextView txtPctPer;

		public ViewHolder(View view) {
			super();
			this.txtSymbol = (TextView) view.findViewById(R.id.txtSymbol);
			this.txtLast = (TextView) view.findViewById(R.id.txtLast);
			// The period percent is shown in the column with id txtVolume.
			this.txtPctPer = (TextView) view.findViewById(R.id.txtVolume);
			this.txtName = (TextView) view.findViewById(R.id.txtName);
			this.txtChange = (TextView) view.findViewById(R.id.txtChange);

			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtPctPer.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;

		ForexPerformanceLeader.Contracts quote = this.getItem(position);
		if (v != null) {
			// A recycled row was tagged with its holder by an earlier call here.
			holder = (ViewHolder) v.getTag(R.string.TagView);
		} else {
			v = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(v);
		}

		v.setTag(R.string.TagView, holder);
		// TagData is replaced on every bind so clicks match the row's current contract.
		v.setTag(R.string.TagData, quote);

		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctPer.setText("");
		holder.txtSymbol.setText("");
		// All five texts are cleared before being refilled from the contract.
		holder.txtChange.setText("");

		holder.txtLast.setText(quote.getLast());
		holder.txtName.setText(quote.getName());
		holder.txtPctPer.setText(quote.getPctchg_per());
		holder.txtSymbol.setText(quote.getSymbol());

		// Starts from the raw change; the appended percent below does not affect its color.
		String sText = quote.getChange();

		// Append the percent change only when it differs from the period percent
		if (quote.getPctChange() != null
				&& quote.getPctChange().contentEquals(quote.getPctchg_per()) == false)
			sText += " (" + quote.getPctChange() + ")";

		// With change "0.0123", percent "1.20%" and period "3.50%" this shows "0.0123 (1.20%)"; if
		// both percents are "3.50%" or the percent is null, only "0.0123" shows.
		holder.txtChange.setText(sText);

		// Period percent "-4.10%" gets the negative color and "4.10%" the positive one;
		// getPctchg_per must be non-null here and in the comparison above.
		if (quote.getPctchg_per().startsWith("-"))
			holder.txtPctPer.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		else
			holder.txtPctPer.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));

		// The change column is colored by the raw change's sign, ignoring the appended percent.
		if (quote.getChange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		else
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));

		v.setOnClickListener(onItemClick);

		return v;

	}

	private OnClickListener onItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ForexPerformanceLeader.Contracts quote = (ForexPerformanceLeader.Contracts) v
					.getTag(R.string.TagData);
			// Reports the same name shown in the row.
			onItemSelected(activity, quote.getSymbol(), quote.getName());
		}
	};
}
