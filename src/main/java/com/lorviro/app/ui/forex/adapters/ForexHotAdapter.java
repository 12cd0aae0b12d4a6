/*
 * Binds hot forex contracts into cell_stocks_volume_leader rows, showing symbol, name, last price,
 * a combined change-and-percent string and a standard deviation value. getView recycles rows
 * through a ViewHolder cached under the TagView tag, stores the current contract under TagData,
 * fills the texts and colors the change and deviation by their sign. A shared click listener reads
 * TagData back and passes symbol and name to onItemSelected.
 */
package com.lorviro.app.ui.forex.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.ForexHot;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class ForexHotAdapter extends BaseBarchartAdapter {

	/**
	 * Used for inflation, color lookup and as the context handed to onItemSelected.
	 */
	Activity activity;
	/**
	 * Kept by reference; row count and items always reflect the vector's current contents.
	 */
	Vector<ForexHot.Contracts> indices;

	public ForexHotAdapter(Activity activity, Vector<ForexHot.Contracts> indices) {
		super();
		this.activity = activity;
		this.indices = indices;
	}

	@Override
	public int getCount() {
		return indices.size();
	}

	@Override
	public ForexHot.Contracts getItem(int position) {
		return indices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the id 0.
		return 0;
	}

	/**
	 * Holds the looked-up text views of one row so a recycled row skips findViewById.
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
			// The view with id txtVolume shows the standard deviation in this list.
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

		ForexHot.Contracts quote = this.getItem(position);
		// A non-null row was built by an earlier call here, so its TagView tag already holds its
		// holder.
		if (v != null) {
			holder = (ViewHolder) v.getTag(R.string.TagView);
		} else {
			v = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(v);
		}

		v.setTag(R.string.TagView, holder);
		// Rewriting TagData each bind keeps clicks on a recycled row tied to the contract now
		// shown.
		v.setTag(R.string.TagData, quote);

		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtVolume.setText("");
		// txtChange is not cleared here because it is always set just below.
		holder.txtSymbol.setText("");

		// For change "-0.0040" and percent "-0.35%" the text becomes "-0.0040 (-0.35%)".
		holder.txtChange.setText(quote.getChange() + " ("
				+ quote.getPctchange() + ")");
		holder.txtLast.setText(quote.getLast());
		holder.txtName.setText(quote.getName());
		holder.txtVolume.setText(quote.getStddev());
		holder.txtSymbol.setText(quote.getSymbol());

		// A leading minus on the deviation string picks the negative color; "0.12" or an empty
		// string picks the positive one.
		if (quote.getStddev().startsWith("-"))
			holder.txtVolume.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		else
			holder.txtVolume.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));

		// The combined text is colored by the change's sign alone; the percent part never affects
		// it.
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
			ForexHot.Contracts quote = (ForexHot.Contracts) v
					.getTag(R.string.TagData);
			// Reports the same name shown in the row.
			onItemSelected(activity, quote.getSymbol(), quote.getName());
		}
	};
}
