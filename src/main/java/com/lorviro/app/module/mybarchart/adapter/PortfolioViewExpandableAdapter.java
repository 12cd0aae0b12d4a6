/*
 * Renders portfolio items as the group rows of an expandable list and leaves child rows to
 * BaseMiniScreensExpandableListAdapter. Group rows are drawn like a plain portfolio list: the
 * layout is chosen by shouldClickPerform, and the tap index from BarchartServices picks the change
 * fields. The getValue text stands in the symbol field, and liquidated items are marked and
 * greyed. getChildView records its group as selectedItem before delegating, and the getters at the
 * end answer from that item, so the base class sees data for the group whose child it is drawing.
 * Expand and collapse calls keep a count of open groups, which isChartViewShowing reads.
 */
package com.lorviro.app.module.mybarchart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.PortfolioViewActivity;
import com.lorviro.app.content.Chart;
import com.lorviro.app.content.PortfolioView;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.module.watchlist.BaseMiniScreensExpandableListAdapter;
import com.lorviro.app.services.BarchartServices;

import java.util.Vector;

/**
 * this is the custom adapter for portfolio view holds all item to display the
 * list
 * 
 * */
public class PortfolioViewExpandableAdapter extends BaseMiniScreensExpandableListAdapter {
	Vector<PortfolioView.Item> items;
	View.OnClickListener viewChangeclick;
	boolean shouldClickPerform;
	PortfolioViewActivity activity;
	/**
	 * This is null until getChildView runs, and the getters below dereference it, so they can only
	 * answer once some child row has been drawn.
	 */
	PortfolioView.Item selectedItem;
	/**
	 * This counts groups expanded minus groups collapsed, never below zero.
	 */
	int totExpandGroup = 0;

	public PortfolioViewExpandableAdapter(PortfolioViewActivity activity,
			Vector<PortfolioView.Item> items,
			View.OnClickListener viewChangeclick, boolean shouldClickPerform) {
		super(activity);
		this.activity = activity;
		this.items = items;
		this.viewChangeclick = viewChangeclick;
		this.shouldClickPerform = shouldClickPerform;

	}

	@Override
	public PortfolioView.Item getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group reports id 0.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The assignment must come before the super call so that the getters used while building
		// the child read this group's item.
		selectedItem = getGroup(groupPosition);
		return super.getChildView(groupPosition, childPosition, isLastChild,
				convertView, parent);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final PortfolioView.Item group = getGroup(groupPosition);
		ViewHolder holder = null;
		if (shouldClickPerform) {
			QuoteViewHolder quoteHolder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.watch_header, null);
				quoteHolder = new QuoteViewHolder(convertView);

			} else {
				quoteHolder = (QuoteViewHolder) convertView
						.getTag(R.string.TagView);
			}

			// Both tags are reset on every bind, so a recycled row always carries the item it
			// currently shows.
			convertView.setTag(R.string.TagView, quoteHolder);
			convertView.setTag(R.string.TagData, group);

			if (groupPosition == 0) {
				quoteHolder.layTopCell.setVisibility(View.VISIBLE);
			} else {
				quoteHolder.layTopCell.setVisibility(View.GONE);
			}

			quoteHolder.txtName.setText(group.getName());
			// The symbol field shows getValue rather than getSymbol; getSymbol is only reached
			// through selectedItem.
			quoteHolder.txtSymbol.setText(group.getValue());
			quoteHolder.txtLast.setText(group.getLast());
			quoteHolder.txtChange.setTypeface(null, Typeface.BOLD);

			// Unknown tap values match no case and leave the change fields as a recycled row had
			// them. In case 1, profit "-3.10" with percent "+0.8%" shows "+0.8%" in txtChange and
			// "3.10" in txtPctChange.
			switch (BarchartServices.getCurrentQuoteTap()) {
			case 0:
				quoteHolder.txtChange1.setVisibility(View.GONE);
				quoteHolder.txtChange.setText(group.getProfit());
				quoteHolder.txtPctChange.setText(group.getTotal_pctchange()
						.replace("-", "").replace("+", ""));

				BaseFragment.changeTextColor(activity, group.getProfit(),
						quoteHolder.txtChange);
				break;
			case 1:
				quoteHolder.txtChange1.setVisibility(View.GONE);
				quoteHolder.txtChange.setText(group.getTotal_pctchange());

				String value = "";
				if (group.getProfit().startsWith("-")) {
					value = group.getProfit().replace("-", "")
							.replace("+", "");
				} else {
					value = group.getProfit().replace("+", "");
				}

				quoteHolder.txtPctChange.setText(value);

				BaseFragment.changeTextColor(activity,
						group.getTotal_pctchange(), quoteHolder.txtChange);

				break;
			case 2:
				quoteHolder.txtChange1.setVisibility(View.VISIBLE);
				quoteHolder.txtChange.setText(group.getTimeStamp());
				quoteHolder.txtChange.setTypeface(null, Typeface.NORMAL);
				quoteHolder.txtChange.setTextColor(Color.BLACK);
				quoteHolder.txtPctChange.setText(group.getTotal_pctchange()
						.replace("-", "").replace("+", ""));
				quoteHolder.txtChange1.setText(group.getProfit());
				break;
			}

			// clicking the change cell switches the displayed change value
			convertView.findViewById(R.id.ll_PC).setOnClickListener(
					viewChangeclick);

			// set the back ground color
			if (group.getTotal_pctchange().contains("-")) {
				// Any "-" in the percent change selects red and a minus sign; all other values,
				// including "unch", select green and a plus sign.
				quoteHolder.txtSign.setText("-");
				convertView.findViewById(R.id.ll_PC).setBackgroundResource(
						R.drawable.red);
			} else {
				convertView.findViewById(R.id.ll_PC).setBackgroundResource(
						R.drawable.green);
				quoteHolder.txtSign.setText("+");
			}
			// The sign hides for "unch" or "0.00%" in any letter case; INVISIBLE keeps its width
			// so the columns stay aligned.
			if (group.getTotal_pctchange().equalsIgnoreCase("unch")
					|| group.getTotal_pctchange().equalsIgnoreCase("0.00%"))
				quoteHolder.txtSign.setVisibility(View.INVISIBLE);
			else
				quoteHolder.txtSign.setVisibility(View.VISIBLE);

			// when the market is open show the before/after market details in
			// txtName
			if (group.isMarketOpen()) {
				// Because this comes after the switch, an open market clears txtChange whatever
				// the tap mode.
				quoteHolder.txtName.setText(
						Html.fromHtml(getBeforeAfterMarketString(group)),
						TextView.BufferType.SPANNABLE);
				quoteHolder.txtChange.setText("");
			}
			
			// This runs after the market-open block and overwrites txtLast. For example, last
			// "42.10" becomes "(L) 42.10" on a grey row. The white else branch is needed because
			// recycled rows may still be grey.
			if (group.isLiquidated()) {
				quoteHolder.txtLast.setText("(L) "
						+ group.getLast());
				convertView.setBackgroundColor(Color.parseColor("#E8E8E8"));
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}
		} else {
			if (convertView != null) {
				// The holder comes from the TagView tag set when this row was first inflated.
				holder = (ViewHolder) convertView.getTag(R.string.TagView);
			} else {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.cell_portfolioview, null);
				holder = new ViewHolder(convertView);
			}
			if (groupPosition == 0) {
				holder.layTopCell.setVisibility(View.VISIBLE);
			} else {
				holder.layTopCell.setVisibility(View.GONE);
			}
			convertView.setTag(R.string.TagView, holder);
			convertView.setTag(R.string.TagData, group);

			holder.txtProfit.setText(group.getProfit());
			holder.txtLast.setText(group.getLast());
			holder.txtName.setText(group.getName());
			holder.txtPetchange.setText(group.getTotal_pctchange());
			holder.txtSymbol.setText(group.getValue());

			if (group.getTotal_pctchange().contains("-")) {
				convertView.findViewById(R.id.ll_PC).setBackgroundResource(
						R.drawable.red);
			} else {
				convertView.findViewById(R.id.ll_PC).setBackgroundResource(
						R.drawable.green);
			}

			// In this layout the profit field is coloured by the profit's own sign.
			BaseFragment.changeTextColor(activity, group.getProfit(),
					holder.txtProfit);

			// when the market is open show the before/after market details in
			// txtName
			if (group.isMarketOpen()) {
				holder.txtName.setText(
						Html.fromHtml(getBeforeAfterMarketString(group)),
						TextView.BufferType.SPANNABLE);
				holder.txtProfit.setText("");
			}
			
			// The same liquidation marking applies here, including resetting recycled rows to
			// white.
			if (group.isLiquidated()) {
				holder.txtLast.setText("(L) "
						+ group.getLast());
				convertView.setBackgroundColor(Color.parseColor("#E8E8E8"));
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}
		}

		return convertView;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// The super calls follow the counter update, so the base class sees the new count if it
		// asks isChartViewShowing during expansion.
		totExpandGroup++;
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		totExpandGroup--;
		// The clamp keeps extra collapse calls from driving the count negative and hiding the
		// chart after a later expansion.
		if (totExpandGroup < 0)
			totExpandGroup = 0;
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public boolean isChartViewShowing() {
		// This is true only when a pager and types exist, at least one group is open, and the
		// pager's current page is a multiple of types.size(). With 3 types, page 6 gives 6 % 3 = 0
		// and shows the chart; page 4 gives 1 and does not.
		return !(getPager() == null || types == null || totExpandGroup <= 0 || getPager()
				.getCurrentItem()
				% types.size() != 0);
	}

	/**
	 * this function will set the text details of the before after market like
	 * timestamp, last, dircolor, change and percentchange
	 * 
	 * @return the formatted the html string using the Item object
	 * */
	public String getBeforeAfterMarketString(PortfolioView.Item item) {

		// The result is timestamp in dark grey, last in black, then bold change with percent
		// change in brackets. The colour is green when isDirUp_t is true and red otherwise, so
		// flat moves are red.
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("<font color=\"#333333\">")
				.append(item.getTimestamp_t()).append(" ").append("</font>");
		stringBuilder.append("<font color=\"#000000\">")
				.append(item.getLast_t()).append(" ").append("</font>");

		// green when the direction is up, red otherwise
		String colorStr = "";
		if (item.isDirUp_t()) {
			colorStr = "#4DAF11";
		} else {
			colorStr = "#C62517";
		}

		stringBuilder.append("<b>");
		stringBuilder.append("<font color=\"" + colorStr + "\">")
				.append(item.getChange_t()).append(" ").append("(")
				.append(item.getPctchange_t()).append(")").append(" ")
				.append("</font>").append("</b>");
		return stringBuilder.toString();
	}

	/**
	 * this class holds the views of a portfolio cell
	 */
	public class ViewHolder {
		public TextView txtProfit;
		public TextView txtLast;
		public TextView txtName;
		public TextView txtPetchange;
		public TextView txtSymbol;
		View layTopCell;

		public ViewHolder(View mainView) {

			txtProfit = (TextView) mainView.findViewById(R.id.txtChange);
			txtProfit.setTypeface(null, Typeface.BOLD);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtPetchange = (TextView) mainView.findViewById(R.id.txtPetchange);
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			layTopCell = (View) mainView.findViewById(R.id.layTopCell);
		}
	}

	/**
	 * this class holds the views of a quote cell
	 */
	public class QuoteViewHolder {
		TextView txtChange;
		TextView txtLast;
		TextView txtName;
		TextView txtPctChange;
		TextView txtSymbol;
		TextView txtSign;
		TextView txtChange1;
		LinearLayout layTopCell;

		public QuoteViewHolder(View mainView) {
			txtChange = (TextView) mainView.findViewById(R.id.txtChange);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtPctChange = (TextView) mainView.findViewById(R.id.txtPetchange);
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtSign = (TextView) mainView.findViewById(R.id.txtSign);
			txtChange1 = (TextView) mainView.findViewById(R.id.txtChange1);
			layTopCell = (LinearLayout) mainView
					.findViewById(R.id.layTopCell);
		}
	}

	@Override
	public View.OnTouchListener getOnMiniScreensTouchListner() {
		// Returning null supplies no touch listener for the mini screens.
		return null;
	}

	@Override
	public String getSymbol() {
		// This and the following getters read selectedItem, so they describe the group whose child
		// row was drawn most recently.
		return selectedItem.getSymbol();
	}

	@Override
	public String getName() {
		return selectedItem.getName();
	}

	@Override
	public boolean getIsWatch() {
		return selectedItem.isWatch();
	}

	@Override
	public boolean IsNewsAvailable() {
		return selectedItem.isNewsAvailable();
	}

	@Override
	public boolean IsOptionsAvailable() {
		return selectedItem.isOptionAvailable();
	}

	@Override
	public String getChartType() {
		return selectedItem.getChart_type();
	}

	@Override
	public int getSymbolType() {
		return selectedItem.getType();
	}

	@Override
	public String getChartUrl() {
		return selectedItem.getCharturl();
	}

	@Override
	public boolean isTilesViewEnabled() {
		// Tile view is always off for this adapter.
		return false;
	}

	@Override
	public String getTimeStamp() {
		// This returns the item's before/after-market timestamp, not the getTimeStamp value that
		// the group row shows in tap mode 2.
		return selectedItem.getTimestamp_t();
	}

	@Override
	public String getValue() {
		return selectedItem.getValue();
	}

	@Override
	public String getExchange() {
		// No exchange is known for portfolio items, so an empty string is returned.
		return "";
	}

	@Override
	public Chart getChart() {
		return selectedItem.getChart();
	}

}
