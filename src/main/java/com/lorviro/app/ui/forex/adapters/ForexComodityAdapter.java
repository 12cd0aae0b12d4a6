/*
 * Feeds a list of futures commodity contracts into rows built from the shared
 * cell_stocks_volume_leader layout, showing symbol, name, last price, change, percent change and
 * timestamp. getView reuses a recycled row when given one, taking its cached ViewHolder from the
 * TagView tag, and otherwise inflates a new row and builds the holder. Each bind stores the
 * current contract under TagData. One click listener reads that tag back and reports the
 * contract's symbol and full name through onItemSelected.
 */
package com.lorviro.app.ui.forex.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class ForexComodityAdapter extends BaseBarchartAdapter {

	/**
	 * Used to inflate rows, to look up text colors and as the context passed to onItemSelected.
	 */
	Activity activity;
	/**
	 * Held by reference, so getCount and getItem see whatever the vector holds when the list asks.
	 */
	Vector<FuturesComodity.Contracts> indices;

	public ForexComodityAdapter(Activity activity,
			Vector<FuturesComodity.Contracts> indices) {
		super();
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
		// The same id, 0, is returned for every position.
		return 0;
	}

	/**
	 * Caches a row's text views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private class ViewHolder {

		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtChange;
		public TextView txtName;
		public TextView txtTimeStamp;
		public TextView txtPctChange;

		public ViewHolder(View view) {
			super();
			this.txtSymbol = (TextView) view.findViewById(R.id.txtSymbol);
			this.txtLast = (TextView) view.findViewById(R.id.txtLast);
			// txtChange is bound to the view with id txtVolume, txtTimeStamp to txtChange and
			// txtPctChange to txtLastRow, so data lands in those columns of the shared layout.
			this.txtChange = (TextView) view.findViewById(R.id.txtVolume);
			this.txtName = (TextView) view.findViewById(R.id.txtName);
			this.txtTimeStamp = (TextView) view
					.findViewById(R.id.txtChange);
			this.txtPctChange = (TextView) view
					.findViewById(R.id.txtLastRow);

			// Only symbol, last, change and percent change are bolded; name and timestamp keep the
			// layout's style.
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
			txtPctChange.setTypeface(null, Typeface.BOLD);
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;

		FuturesComodity.Contracts quote = this.getItem(position);

		if (v != null) {
			// A recycled row came from an earlier call here, so its TagView tag holds the holder
			// built for it.
			holder = (ViewHolder) v.getTag(R.string.TagView);
		} else {
			v = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(v);
		}

		// TagData is rewritten on every bind so a recycled row points at its current contract,
		// which the click listener relies on.
		v.setTag(R.string.TagView, holder);
		v.setTag(R.string.TagData, quote);

		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtPctChange.setText("");
		holder.txtSymbol.setText("");
		holder.txtChange.setText("");
		holder.txtPctChange.setText("");

		holder.txtLast.setText(quote.getLast());
		holder.txtName.setText(quote.getName());
		// The percent change is wrapped in parentheses, so "1.25%" shows as "(1.25%)".
		holder.txtPctChange.setText("(" + quote.getPctchange() + ")");
		holder.txtSymbol.setText(quote.getSymbol());

		holder.txtChange.setText(quote.getChange());
		holder.txtTimeStamp.setText(quote.getTimestamp());


		// The sign is read from the raw string: "-0.40%" gets the negative color, while "0.00%" or
		// "0.40%" gets the positive one, so getPctchange must not be null.
		if (quote.getPctchange().startsWith("-"))
			holder.txtPctChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		else
			holder.txtPctChange.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));

		
		if (quote.getChange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		else
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));

		// One listener instance serves every row and tells rows apart only by their TagData tag.
		v.setOnClickListener(onItemClick);

		return v;

	}

	private OnClickListener onItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FuturesComodity.Contracts quote = (FuturesComodity.Contracts) v
					.getTag(R.string.TagData);
			// Reports getFullName, not the getName text shown in the row.
			onItemSelected(activity, quote.getSymbol(), quote.getFullName());
		}
	};
}
