/*
 * Supplies cells for a TableFixHeaders table, one row per screener symbol and one column per
 * screener column, with a fixed header row and first column. The table asks for row -1 to get the
 * header and column -1 to get the first column. getItemViewType maps each position to one of four
 * layouts, and the matching set method fills it. Screener column c reads result column c + 1, so
 * result column 0 belongs to the fixed first column. Every cell is tagged with its row for the
 * shared click listener, and an optional IScreenerScroll is told about each row drawn.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.IScreenerScroll;
import com.lorviro.app.content.ScreenerResult;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public class ScreenerResultsAdapter extends BaseTableAdapter {
	Activity act;
	ScreenerResult result;
	IScreenerScroll screenerScroll;

	private OnClickListener onItemClick = new OnClickListener() {
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			// Header cells carry row -1 and are ignored, so only data rows open a symbol.
			if (pos != -1) {
				BaseBarchartAdapter.onItemSelected(act,
						result.getSymbols().get(pos).getSymbol(),
						result.getSymbols().get(pos).getName(), 1);
			}
		}
	};
	
	/**
	 * These final ints have constant initializers, which makes them constant expressions that can
	 * be used as case labels in getView.
	 */
	public final int TYPE_HEADER = 0;
	public final int TYPE_FIRST_COLUMN = 1;
	public final int TYPE_SECOND_COLUMN = 2;
	public final int TYPE_COMMON_COLUMN = 3;
	public final int MAX_VIEW_TYPE = 4;
	
	int width;
	int height;

	public ScreenerResultsAdapter(Activity activity, ScreenerResult result) {
		this.act = activity;
		this.result = result;
		this.width = activity.getResources().getDimensionPixelSize(R.dimen.table_width);
		this.height = activity.getResources().getDimensionPixelSize(R.dimen.table_height);
	}

	public void setonScreenerScrollListner(IScreenerScroll screenerScroll) {
		this.screenerScroll = screenerScroll;
	}

	public int getRowCount() {
		return result.getSymbols().size();
	}

	public int getColumnCount() {
		// One less than the number of result columns, because result column 0 is drawn as the
		// fixed column -1. With 5 result columns this returns 4, for columns 0 to 3.
		return result.getColumns().size() - 1;
	}

	public View getView(int row, int column, View convertView, ViewGroup parent) {
		switch (getItemViewType(row, column)) {
			case TYPE_HEADER:
				if (convertView == null) {
					convertView = act.getLayoutInflater().inflate(
							R.layout.cell_stocksscreener_header_column,
							null);
				}
				setHeader(convertView, column);
				break;
			case TYPE_FIRST_COLUMN:
				if (convertView == null) {
					convertView = act.getLayoutInflater().inflate(
							R.layout.cell_stocksscreener_first_column,
							null);
				}
				setFirstColumnResult(convertView, row);
				break;
			case TYPE_SECOND_COLUMN:
				if (convertView == null) {
					convertView = act.getLayoutInflater().inflate(
							R.layout.cell_stocksscreener_second_column,
							null);
				}
				setSecondColumnResult(convertView, row);
				break;
			case TYPE_COMMON_COLUMN:
				if (convertView == null) {
					convertView = act.getLayoutInflater().inflate(
							R.layout.cell_stocksscreener_common_column,
							null);
				}
				setCommonColumnResult(convertView, row, column);
				break;
			default:
				break;
		}
		convertView.setTag(row);
		convertView.setOnClickListener(onItemClick);
		// This runs for every cell drawn, so a row is reported once per visible column. The flag
		// is true for the last symbol row. It is also true for header cells when there are no
		// symbols, since getRowCount() - 1 is then -1.
		if (screenerScroll != null)
			screenerScroll.onScroll(row, (row == getRowCount() - 1));
		return convertView;
	}

	public int getWidth(int column) {
		// The fixed first column is 1.5 times the table width dimension, and the header row is 0.8
		// times the height. A 100 px width gives 150, and a 50 px height gives 40.
		return column == -1 ? (int) (width * 1.5) : width;
	}

	public int getHeight(int row) {
		return row == -1 ? (int) (height * 0.8) : height;
	}
	
	@Override
	public int getItemViewType(int row, int column) {
		// The row check comes first, so the top-left corner (-1, -1) is a header cell. It shows
		// result column 0, aligned left.
		return (row < 0 ? TYPE_HEADER : (column < 0 ? TYPE_FIRST_COLUMN : (column == 0 ? TYPE_SECOND_COLUMN : TYPE_COMMON_COLUMN)));
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct types returned above (0 to 3), so a recycled view is
		// only handed back for the same layout.
		return MAX_VIEW_TYPE;
	}
	
	public void setHeader(View convertView, int column) {
		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		txtName.setText("");
		txtName.setText(result.getColumns().get(column + 1).getValue());
		if (column == -1) {
			txtName.setGravity(Gravity.LEFT);
		} else {
			txtName.setGravity(Gravity.RIGHT);
		}
	}

	public void setFirstColumnResult(View convertView, int row) {
		TextView txtSymbol = (TextView) convertView
				.findViewById(R.id.txtSymbol);
		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);

		txtSymbol.setText("");
		txtName.setText("");
		txtSymbol.setText(result.getSymbols().get(row).getSymbol());
		txtName.setText(result.getSymbols().get(row).getName());
	}

	public void setSecondColumnResult(View convertView, int row) {
		TextView txtLast = (TextView) convertView.findViewById(R.id.txtLast);
		TextView txtChange = (TextView) convertView
				.findViewById(R.id.txtChange);

		txtLast.setText("");

		txtLast.setText(result.getSymbols().get(row).getLast());
		txtChange.setText(result.getSymbols().get(row).getChange() + " ("
				+ result.getSymbols().get(row).getPctchange() + ")");
		if (result.getSymbols().get(row).getPctchange().
				startsWith("-")) {
			txtChange.setTextColor(act.getResources().getColor(
			 R.color.NegativeTextColor));
		} else {
			txtChange.setTextColor(act.getResources().getColor(
					R.color.PositiveTextColor));
		}
	}

	public void setCommonColumnResult(View convertView, int row, int column) {
		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		txtName.setText("");
		txtName.setText(result.getSymbols().get(row).getColumnValue(
				result.getColumns().get(column + 1).getKey()));
	}
}
