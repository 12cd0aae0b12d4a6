/*
 * Drives an expandable list of PortfolioItem groups and draws each group in one of two layouts,
 * chosen by shouldClickPerform. The first is a quote layout (watch_header) with price changes and
 * a signed, colored value cell; the second is a portfolio layout (cell_portfolioview) with return
 * value and total percent change. Child rows are built by the base class, which reads the current
 * item through getters such as getSymbol, and getChildView sets selectedItem first so those
 * getters describe that group. Expand and collapse callbacks keep a count of open groups that
 * isChartViewShowing checks, and updateView swaps data and mode, then redraws.
 */
package com.lorviro.app.ui.mybarchart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.lorviro.app.R;
import com.lorviro.app.content.Chart;
import com.lorviro.app.model.portfolio.PortfolioItem;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.adapter.BaseMiniScreensExpandableListAdapter;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.ui.mybarchart.PortfolioViewActivity;

import java.util.List;

/**
 * Adapter class that manages and updates the rows in PortfolioView table.
 * 
 */
public class PortfolioViewExpandableAdapter extends
		BaseMiniScreensExpandableListAdapter {
	/**
	 * Number of groups currently expanded. The expand and collapse callbacks raise and lower it,
	 * and it is never allowed below zero.
	 */
	int totExpandGroup = 0;
	PortfolioViewActivity activity;
	List<PortfolioItem> items;
	/**
	 * Group whose child view was built most recently. It is null until getChildView first runs,
	 * and the item getters below read from it.
	 */
	PortfolioItem selectedItem;
	View.OnClickListener viewChangeclick;
	/**
	 * True selects the quote layout in getGroupView; false selects the portfolio layout.
	 */
	boolean shouldClickPerform;

	public PortfolioViewExpandableAdapter(PortfolioViewActivity activity,
			List<PortfolioItem> items, OnClickListener viewChangeClicker,
			boolean performClick) {
		super(activity);
		this.activity = activity;
		this.items = items;
		this.viewChangeclick = viewChangeClicker;
		this.shouldClickPerform = performClick;
	}

	/**
	 * Replaces the item list and may switch layouts; notifyDataSetChanged makes the list rebuild
	 * every visible group in the new mode.
	 */
	public void updateView(List<PortfolioItem> items, boolean shouldClickPerform) {
		this.items = items;
		this.shouldClickPerform = shouldClickPerform;
		notifyDataSetChanged();
	}

	/**
	 * Get object by position.
	 */
	public PortfolioItem getGroup(int groupPosition) {

		return items.get(groupPosition);
	}

	/**
	 * Get count.
	 */
	public int getGroupCount() {

		return items.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// This must be set before super.getChildView, because the base class calls back into
		// getSymbol, getName and the other getters while it builds the child.
		selectedItem = getGroup(groupPosition);

		View retval = super.getChildView(groupPosition, childPosition,
				isLastChild, convertView, parent);

		return retval;
	}

	/**
	 * Create view for each cell.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		PortfolioItem currentItem = getGroup(groupPosition);

		if (shouldClickPerform) {
			QuoteViewHolder holder = null;
			// A recycled view is reused only if its tag holds a QuoteViewHolder. A view built in
			// the other mode holds a ViewHolder and is replaced by a fresh inflation.
			if (convertView != null
					&& convertView.getTag(R.string.TagView) instanceof QuoteViewHolder) {
				holder = (QuoteViewHolder) convertView
						.getTag(R.string.TagView);

			} else {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.watch_header, null);
				holder = new QuoteViewHolder(convertView);
			}

			// TagView keeps the holder for recycling, and TagData is rewritten on each bind so it
			// always matches the item the row now shows.
			convertView.setTag(R.string.TagView, holder);
			convertView.setTag(R.string.TagData, currentItem);

			// Only the first group shows the top cell.
			if (groupPosition == 0) {
				holder.layTopCell.setVisibility(View.VISIBLE);
			} else {
				holder.layTopCell.setVisibility(View.GONE);
			}
			
			holder.txtName.setText(currentItem.getSymbolName());
			holder.txtSymbol.setText(currentItem.getSymbol());
			// Rows whose symbol is "~" skip all price fields: name and symbol are shown, last
			// price and change are blanked, and the value cell is hidden.
			if (!"~".equals(currentItem.getSymbol())) {
				holder.txtLast.setText(currentItem.getLastPrice());

				holder.txtChange.setTypeface(null, Typeface.BOLD);

				// Signs are stripped because the sign is shown separately in txtSign; for example
				// "-1.79%" becomes "1.79%".
				String pcChange = currentItem.getPercentChange()
						.replace("-", "").replace("+", "");

				String pcPoint;
				// Both branches yield the unsigned price change; for example "-0.33" and "+0.33"
				// both become "0.33".
				if (currentItem.getPriceChange().startsWith("-")) {
					pcPoint = currentItem.getPriceChange().replace("-", "")
							.replace("+", "");
				} else {
					pcPoint = currentItem.getPriceChange().replace("+", "");
				}
				int tap = BarchartServices.getCurrentQuoteTap();

				// The tap value chooses what the change fields show. 0 shows trade time with point
				// and percent change; 1 shows only percent change, colored by its sign; 2 shows
				// trade time with the two values swapped between fields; 3 shows only point
				// change, colored by its sign. Any other value leaves these fields as they were.
				switch (tap) {

				case 0:
					holder.txtChange.setVisibility(View.VISIBLE);
					holder.txtChange1.setVisibility(View.VISIBLE);
					holder.txtPctChange.setText(pcPoint);
					holder.txtChange1.setText(pcChange);
					holder.txtChange.setTextColor(Color.BLACK);
					holder.txtChange.setText(currentItem.getTradeTime());
					break;
				case 1:
					holder.txtChange1.setVisibility(View.GONE);
					holder.txtChange.setVisibility(View.VISIBLE);
					holder.txtChange.setText(pcChange);
					holder.txtPctChange.setText(pcPoint);
					BaseFragment.changeTextColor(activity,
							currentItem.getPercentChange(), holder.txtChange);
					break;
				case 2:
					holder.txtChange.setVisibility(View.VISIBLE);
					holder.txtChange1.setVisibility(View.VISIBLE);
					holder.txtChange1.setText(pcPoint);
					holder.txtPctChange.setText(pcChange);
					holder.txtChange.setText(currentItem.getTradeTime());
					holder.txtChange.setTextColor(Color.BLACK);
					break;
				case 3:
					holder.txtChange1.setVisibility(View.GONE);
					holder.txtChange.setVisibility(View.VISIBLE);
					holder.txtChange.setText(pcPoint);
					holder.txtPctChange.setText(pcChange);
					BaseFragment.changeTextColor(activity,
							currentItem.getPriceChange(), holder.txtChange);
					break;
				}

				holder.valueCell.setOnClickListener(viewChangeclick);
				// A minus anywhere in the percent change gives a red cell and a "-" sign;
				// otherwise the cell is green with "+".
				if (currentItem.getPercentChange().contains("-")) {
					holder.txtSign.setText("-");
					holder.valueCell
							.setBackgroundResource(R.drawable.red);
				} else {
					holder.valueCell
							.setBackgroundResource(R.drawable.green);
					holder.txtSign.setText("+");
				}
				// An unchanged quote overrides the previous step: if percent change is "unch" in
				// any case, or total percent is "0.00%", the sign is hidden and the cell is forced
				// green.
				if (currentItem.getPercentChange().equalsIgnoreCase("unch")
						|| currentItem.getTotalPercentChange().equalsIgnoreCase("0.00%")) {
					holder.txtSign.setVisibility(View.INVISIBLE);
					holder.valueCell
							.setBackgroundResource(R.drawable.green);
					holder.txtSign.setText("+");
				} else {
					holder.txtSign.setVisibility(View.VISIBLE);
				}


				// With extended-hours data, the name line is replaced by the styled string from
				// getBeforeAfterMarketString and the change text is cleared.
				if (currentItem.getHasExtData()) {
					holder.txtName
							.setText(
									Html.fromHtml(getBeforeAfterMarketString(currentItem)),
									BufferType.SPANNABLE);
					holder.txtChange.setText("");
				}
				// Liquidated positions get an "(L) " prefix, for example "(L) 18.75", and a gray
				// row. The else branch restores a white background and a visible cell for rows
				// recycled from a liquidated one.
				if (currentItem.isLiquidated()) {
					holder.txtLast.setText("(L) "+currentItem.getLastPrice());
					convertView.setBackgroundColor(Color.parseColor("#E8E8E8"));
					holder.valueCell.setVisibility(View.INVISIBLE);
				} else {					
					convertView.setBackgroundColor(Color.WHITE);
					holder.valueCell.setVisibility(View.VISIBLE);
				}
			} else {
				holder.txtLast.setText("");
				holder.txtChange.setText("");
				holder.valueCell.setVisibility(View.INVISIBLE);
			}
		} else {
			ViewHolder holder = null;

			// Same recycling rule as the quote branch, keyed on ViewHolder instead.
			if (convertView != null
					&& convertView.getTag(com.lorviro.app.R.string.TagView) instanceof ViewHolder) {
				holder = (ViewHolder) convertView
						.getTag(com.lorviro.app.R.string.TagView);

			} else {
				LayoutInflater inflater = activity.getLayoutInflater();
				convertView = inflater.inflate(
						com.lorviro.app.R.layout.cell_portfolioview, null);
				holder = new ViewHolder(convertView);
			}

			if (groupPosition == 0) {
				holder.layTopCell.setVisibility(View.VISIBLE);
			} else {
				holder.layTopCell.setVisibility(View.GONE);
			}

			convertView.setTag(com.lorviro.app.R.string.TagView, holder);
			convertView.setTag(com.lorviro.app.R.string.TagData, currentItem);

			holder.txtName.setText(currentItem.getSymbolName());
			holder.txtSymbol.setText(currentItem.getSymbol());
			if (!"~".equals(currentItem.getSymbol())) {
				holder.valueCell.setVisibility(View.VISIBLE);
				holder.txtPetchange.setText(currentItem.getTotalPercentChange());
				holder.txtProfit.setText(currentItem.getReturnValue());
				holder.txtLast.setText(currentItem.getLastPrice());
				// The percent cell is red when total percent change contains a minus and green
				// otherwise. The cell is looked up by id on every bind rather than taken from the
				// holder.
				if (currentItem.getTotalPercentChange().contains("-")) {
					((LinearLayout) convertView.findViewById(R.id.ll_PC))
							.setBackgroundResource(R.drawable.red);
				} else {
					((LinearLayout) convertView.findViewById(R.id.ll_PC))
							.setBackgroundResource(R.drawable.green);
				}
				// Profit text color follows the sign of the return value, applied by
				// BaseFragment.changeTextColor.
				BaseFragment.changeTextColor(activity,
						currentItem.getReturnValue(), holder.txtProfit);
				if (currentItem.isLiquidated()) {
					holder.txtLast.setText("(L) "+currentItem.getLastPrice());
					convertView.setBackgroundColor(Color.parseColor("#E8E8E8"));
				} else {					
					convertView.setBackgroundColor(Color.WHITE);
				}
			} else {
				holder.txtLast.setText("");
				holder.txtProfit.setText("");
				holder.valueCell.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public void onGroupExpanded(final int groupPosition) {
		totExpandGroup++;
		super.onGroupExpanded(groupPosition);

	}

	@Override
	public void onGroupCollapsed(final int groupPosition) {
		totExpandGroup--;
		// Clamping keeps the count at zero if collapse callbacks outnumber expansions.
		if (totExpandGroup < 0)
			totExpandGroup = 0;

		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public boolean isChartViewShowing() {

		// True only when a pager and a type list exist, at least one group is open, and the
		// pager's page index is a multiple of the type count. For example, with 3 types, pages 0,
		// 3 and 6 qualify.
		return getPager() != null && types != null
				&& totExpandGroup > 0
				&& (getPager().getCurrentItem() % types.size()) == 0;
	}

	/**
	 * Builds HTML for Html.fromHtml: the extended trade time in dark gray, the extended last price
	 * in black, then the price change and the percent change in parentheses.
	 */
	public String getBeforeAfterMarketString(final PortfolioItem item) {
		// 3:42pm 18.75 (+0.33) (+1.79%)
		final StringBuilder str = new StringBuilder();
		str.append("<font color=\"#333333\">");
		str.append(item.getTradeTimeExt());
		str.append(" </font>");
		str.append("<font color=\"#000000\">");
		str.append(item.getLastPriceExt());
		str.append(" </font>");
		str.append(item.getPriceChangeExt());
		str.append(" (");
		str.append(item.getPercentChangeExt());
		str.append(") ");

		str.append("</font></b>");
		return str.toString();
	}

	@Override
	public String getSymbol() {
		return selectedItem.getSymbol();
	}

	@Override
	public String getName() {
		return selectedItem.getSymbolName();
	}

	@Override
	public boolean IsNewsAvailable() {
		return selectedItem.getHasNews();
	}

	@Override
	public boolean IsOptionsAvailable() {
		return selectedItem.isHasOptions();
	}

	@Override
	public int getSymbolType() {
		return selectedItem.getSymbolType();
	}

	@Override
	public String getChartUrl() {
		return selectedItem.getChartUrl();
	}

	/**
	 * Chart type, chart, exchange, touch listener and the tiles flag return fixed values rather
	 * than per-item data, and getIsWatch always reports true.
	 */
	@Override
	public String getChartType() {
		return null;
	}

	@Override
	public Chart getChart() {
		return null;
	}

	@Override
	public String getExchange() {
		return "";
	}

	/**
	 * Returns the extended-hours trade time, not the regular one.
	 */
	@Override
	public String getTimeStamp() {
		return selectedItem.getTradeTimeExt();
	}

	/**
	 * The value reported to the base class is the symbol itself.
	 */
	@Override
	public String getValue() {
		return selectedItem.getSymbol();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean getIsWatch() {
		return true;
	}

	@Override
	public OnTouchListener getOnMiniScreensTouchListner() {
		return null;
	}

	@Override
	public boolean isTilesViewEnabled() {
		return false;
	}
	/**
	 * Holds the views of a cell_portfolioview row. txtProfit is bound to the txtChange id and made
	 * bold once, when the holder is created.
	 */
	public class ViewHolder {

		public TextView txtProfit;

		public TextView txtLast;

		public TextView txtName;

		public TextView txtPetchange;

		public TextView txtSymbol;

		View layTopCell;
		
		LinearLayout valueCell;

		public ViewHolder(View convertView) {

			txtProfit = (TextView) convertView.findViewById(R.id.txtChange);
			txtProfit.setTypeface(null, Typeface.BOLD);
			txtLast = (TextView) convertView.findViewById(R.id.txtLast);
			txtName = (TextView) convertView.findViewById(R.id.txtName);
			txtPetchange = (TextView) convertView.findViewById(R.id.txtPetchange);
			txtSymbol = (TextView) convertView.findViewById(R.id.txtSymbol);

			layTopCell = (View) convertView
					.findViewById(R.id.layTopCell);
			valueCell = (LinearLayout) convertView.findViewById(R.id.ll_PC);
		}
	}

	/**
	 * Holds the views of a watch_header row, used while shouldClickPerform is true.
	 */
	public class QuoteViewHolder {
		TextView txtChange;
		TextView txtLast;
		TextView txtName;
		TextView txtPctChange;
		TextView txtSymbol;
		LinearLayout layTopCell;
		LinearLayout valueCell;
		TextView txtSign;
		TextView txtChange1;

		public QuoteViewHolder(View v) {

			txtChange = (TextView) v.findViewById(R.id.txtChange);
			txtLast = (TextView) v.findViewById(R.id.txtLast);
			txtName = (TextView) v.findViewById(R.id.txtName);
			txtPctChange = (TextView) v.findViewById(R.id.txtPetchange);
			txtSymbol = (TextView) v.findViewById(R.id.txtSymbol);
			txtSign = (TextView) v.findViewById(R.id.txtSign);
			txtChange1 = (TextView) v.findViewById(R.id.txtChange1);

			layTopCell = (LinearLayout) v.findViewById(R.id.layTopCell);
			valueCell = (LinearLayout) v.findViewById(R.id.ll_PC);
		}
	}

}
