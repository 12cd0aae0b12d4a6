/*
 * Lists screener result symbols as clickable rows, using the same cell layout as quote rows:
 * symbol, name, last price, volume and change. It also keeps the result count as text, apart from
 * the loaded symbol list. Each cell carries its ViewHolder under TagView and its Symbol under
 * TagData. The shared click listener reads the Symbol to call onItemSelected with its symbol and
 * name.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.ScreenerResult.Symbol;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class ScreenerResultAdapter extends BaseBarchartAdapter {

	private OnClickListener onItemClick = new OnClickListener() {
		public void onClick(View v) {
			Symbol symbol = (Symbol) v.getTag(R.string.TagData);
			onItemSelected(activity, symbol.getSymbol(), symbol.getName());
		}
	};

	Activity activity;
	Vector<Symbol> symbols;
	/**
	 * Kept as received. getResultsCount parses it each time it is called.
	 */
	String count;

	public ScreenerResultAdapter(Activity activity, Vector<Symbol> symbols,
			String count) {
		this.activity = activity;
		this.symbols = symbols;
		this.count = count;
	}

	/**
	 * Parses count and falls back to 0 when it is null or not a decimal integer, since
	 * Integer.parseInt throws NumberFormatException in both cases. For example, "1250" gives 1250
	 * and "n/a" gives 0. This number comes from a different source than getCount, which is the
	 * size of symbols.
	 */
	public int getResultsCount() {
		int i = 0;
		try {
			i = Integer.parseInt(count);
		} catch (NumberFormatException e) {
		}
		return i;
	}

	public int getCount() {
		return symbols.size();
	}

	public Symbol getItem(int position) {
		return symbols.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Symbol leader = getItem(position);
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		// The holder is stored again on each bind so a newly inflated cell carries it when it is
		// reused later.
		convertView.setTag(R.string.TagView, holder);
		convertView.setTag(R.string.TagData, leader);
		holder.txtLast.setText("");
		holder.txtLast.setText(leader.getLast());
		holder.txtVolume.setText("");
		holder.txtSymbol.setText("");
		holder.txtName.setText("");
		holder.txtChange.setText(leader.getChange() + " ("
				+ leader.getPctchange() + ")");
		holder.txtSymbol.setText(leader.getSymbol());
		holder.txtName.setText(leader.getName());
		// The negative color is used only when the percent change string starts with "-". Any
		// other value, including "0.00%", uses the positive color.
		if (leader.getPctchange().startsWith("-")) {
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			holder.txtChange.setTextColor(activity.getResources().getColor(
					R.color.PositiveTextColor));
		}
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}

	private class ViewHolder {
		public TextView txtSymbol;
		public TextView txtName;
		public TextView txtLast;
		public TextView txtChange;
		public TextView txtVolume;

		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			txtChange = (TextView) mainView.findViewById(R.id.txtChange);
			txtVolume = (TextView) mainView.findViewById(R.id.txtVolume);
			// These bold styles are set once per inflated cell, not on each bind.
			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtVolume.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}
}
