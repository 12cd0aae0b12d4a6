/*
 * Lists momentum contracts in cell_stocks_volume_leader rows, showing symbol, name, last price, a
 * combined change-and-percent text and a momentum value. getView reuses a row's ViewHolder stored
 * under the TagView tag or inflates a new row and builds the holder, and every bind retags the row
 * with its contract under TagData. Value and change are colored by a leading minus sign. A shared
 * listener reads TagData on click and reports symbol and name through onItemSelected.
 */
package com.lorviro.app.ui.forex.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.Momentum;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class ForexMomentumAdapter extends BaseBarchartAdapter {

	/**
	 * Needed for inflating rows, resolving colors and as the context argument of onItemSelected.
	 */
	Activity activity;
	/**
	 * The adapter reads this vector directly and never copies it.
	 */
	Vector<Momentum.Contracts> indices;

	public ForexMomentumAdapter(Activity activity,
			Vector<Momentum.Contracts> indices) {
		super();
		this.activity = activity;
		this.indices = indices;
	}

	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public Momentum.Contracts getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Constant id of 0 for all positions.
		return 0;
	}

	/**
	 * Keeps one row's text views so rebinding a recycled row needs no lookups.
	 */
	private class ViewHolder {

		public TextView txtSymbol;
		public TextView txtLast;
		public TextView txtChange;
		public TextView txtName;
		public TextView txtVolume;

		public ViewHolder(View view) {
			super();
			this.txtSymbol = (TextView) view.findViewById(R.id.txtSymbol);
			this.txtLast = (TextView) view.findViewById(R.id.txtLast);
			// The column with id txtVolume carries the momentum value here.
			this.txtVolume = (TextView) view.findViewById(R.id.txtVolume);
			this.txtName = (TextView) view.findViewById(R.id.txtName);
			this.txtChange = (TextView) view.findViewById(R.id.txtChange);

			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtVolume.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;

		Momentum.Contracts quote = this.getItem(position);

		if (v != null) {
			// Rows passed back come from this method, so the TagView tag is set on them.
			holder = (ViewHolder) v.getTag(R.string.TagView);
		} else {
			v = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(v);
		}

		v.setTag(R.string.TagView, holder);
		// TagData is refreshed each bind so a click reports the contract currently in the row.
		v.setTag(R.string.TagData, quote);

		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtVolume.setText("");
		// txtChange is skipped because it is always overwritten below.
		holder.txtSymbol.setText("");

		// Change "0.85" with percent "1.10%" shows as "0.85 (1.10%)".
		holder.txtChange.setText(quote.getChange() + " ("
				+ quote.getPctchange() + ")");
		holder.txtLast.setText(quote.getLast());
		holder.txtName.setText(quote.getName());
		holder.txtVolume.setText(quote.getValue());
		holder.txtSymbol.setText(quote.getSymbol());

		// Value "-3.2" gets the negative color; "3.2" or "0" gets the positive one; getValue must
		// not be null.
		if (quote.getValue().startsWith("-"))
			holder.txtVolume.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		else
			holder.txtVolume.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));

		// Only the change's sign decides the combined text's color.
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
			Momentum.Contracts quote = (Momentum.Contracts) v
					.getTag(R.string.TagData);
			// Passes the displayed name along with the symbol.
			onItemSelected(activity, quote.getSymbol(), quote.getName());
		}
	};
}
