/*
 * Feeds a list from a Vector of Momentum.Contracts in the cell_stocks_volume_leader layout,
 * recycling rows through a ViewHolder under R.string.TagView. Each row is tagged with its contract
 * under R.string.TagData for the shared click listener. Each row shows symbol, name, last price,
 * the momentum value in the volume slot and a combined change and percent change. The value and
 * the change text are each coloured by whether their own text starts with a minus sign.
 */
package com.lorviro.app.ui.futures.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.Momentum;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class FutureMomentumAdapter extends BaseBarchartAdapter {
	/**
	 * Held as passed in, so count and items follow the Vector's current contents.
	 */
	Vector<Momentum.Contracts> indices;
	Activity activity;

	public FutureMomentumAdapter(Activity activity,
			Vector<Momentum.Contracts> indices) {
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Momentum.Contracts contractsItem = getItem(position);
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView
					.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, holder);
		// Set on every call so the click listener reads the contract now shown in a recycled row.
		convertView.setTag(R.string.TagData, contractsItem);
		holder.txtLast.setText("");
		holder.txtName.setText("");
		holder.txtVolume.setText("");
		holder.txtSymbol.setText("");

		// txtChange is not blanked above but is overwritten here at once; a change of -0.3 with
		// -1.1% reads "-0.3 (-1.1%)".
		holder.txtChange.setText(contractsItem.getChange() + " ("
				+ contractsItem.getPctchange() + ")");
		holder.txtLast.setText(contractsItem.getLast());
		holder.txtName.setText(contractsItem.getName());
		holder.txtVolume.setText(contractsItem.getValue());

		holder.txtSymbol.setText(contractsItem.getContract());

		// A value of "-2" takes the negative colour, while "0" or "2" takes the positive one.
		if (contractsItem.getValue().startsWith("-"))
			holder.txtVolume.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		else
			holder.txtVolume.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));
		// Unlike FutureHotAdapter, the change text follows the change's own sign.
		if (contractsItem.getChange().startsWith("-"))
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		else
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	
	private View.OnClickListener onItemClick =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Momentum.Contracts obj= (Momentum.Contracts)v.getTag(R.string.TagData);
			// Passes symbol and name to the inherited onItemSelected.
			onItemSelected(activity,obj.getSymbol(),obj.getName());
		}
	};

	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtName;
		public TextView txtChange;
		public TextView txtLast;
		public TextView txtVolume;

		public ViewHolder(View v) {
			txtSymbol = (TextView) v.findViewById(R.id.txtSymbol);
			txtLast = (TextView) v.findViewById(R.id.txtLast);
			txtVolume = (TextView) v.findViewById(R.id.txtVolume);
			txtName = (TextView) v.findViewById(R.id.txtName);
			txtChange = (TextView) v.findViewById(R.id.txtChange);
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtVolume.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}

}
