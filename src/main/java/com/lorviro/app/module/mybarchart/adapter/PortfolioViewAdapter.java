/*
 * Fills a list of portfolio rows from a vector of items, using one of two row layouts chosen once
 * by the shouldClickPerform flag given to the constructor. getView reuses a recycled row by
 * reading its holder back from the TagView tag, and it stores the row's item under the TagData
 * tag. The shared onItemClick listener reads that item back and passes its symbol and name to
 * onItemSelected. In the quote layout, the global tap index from BarchartServices decides whether
 * profit, percent change or timestamp fills each change field. When an item reports an open
 * market, the name field is replaced with the HTML built by getBeforeAfterMarketString.
 */
package com.lorviro.app.module.mybarchart.adapter;

import android.app.Activity;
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
import com.lorviro.app.content.PortfolioView;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;
import com.lorviro.app.ui.fragment.BaseFragment;

import java.util.Vector;

/**
 * this is the custom adapter for portfolio view holds all item to display the
 * list
 * 
 * */
public class PortfolioViewAdapter extends BaseBarchartAdapter {
	/**
	 * The constructor stores the caller's vector reference itself, so the row count and row
	 * contents follow any later changes the caller makes to it.
	 */
	Vector<PortfolioView.Item> items;
	View.OnClickListener viewChangeclick;
	/**
	 * When true, rows use the watch_header layout with the tap-dependent change fields; when
	 * false, they use the cell_portfolioview layout with fixed fields.
	 */
	boolean shouldClickPerform;
	Activity activity;

	public PortfolioViewAdapter(Activity activity,
			Vector<PortfolioView.Item> items,
			View.OnClickListener viewChangeclick, boolean shouldClickPerform) {
		super();
		this.activity = activity;
		this.items = items;
		this.viewChangeclick = viewChangeclick;
		this.shouldClickPerform = shouldClickPerform;

	}

	@Override
	public int getCount() {
		// An empty vector gives a list with no rows.
		return items.size();
	}

	@Override
	public PortfolioView.Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PortfolioView.Item group = getItem(position);
		ViewHolder holder = null;
		if (shouldClickPerform) {
			QuoteViewHolder quoteHolder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.watch_header, null);
				quoteHolder = new QuoteViewHolder(convertView);

			} else {
				// The holder was stored under TagView when this row was first inflated, so the
				// child views are not looked up again.
				quoteHolder = (QuoteViewHolder) convertView
						.getTag(R.string.TagView);
			}

			convertView.setTag(R.string.TagView, quoteHolder);
			convertView.setTag(R.string.TagData, group);

			// Both branches are needed because a recycled row may still carry the visibility set
			// for a different position; only row 0 shows the top cell.
			if (position == 0) {
				quoteHolder.layTopCell.setVisibility(View.VISIBLE);
			} else {
				quoteHolder.layTopCell.setVisibility(View.GONE);
			}
			
			quoteHolder.txtName.setText(group.getName());
			quoteHolder.txtSymbol.setText(group.getSymbol());
			quoteHolder.txtLast.setText(group.getLast());
			quoteHolder.txtChange.setTypeface(null, Typeface.BOLD);

			// No default case: any tap value other than 0, 1 or 2 leaves the change fields with
			// whatever a recycled row last showed. In case 0 with profit "+12.50" and percent
			// "-1.25%", txtChange shows "+12.50" and txtPctChange shows "1.25%".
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
				// Both branches drop every "+". The first also drops every "-", while the second
				// keeps a "-" that is not the first character. For example, "-3.10" and "+3.10"
				// both become "3.10".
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
				// The timestamp goes in txtChange in plain black, undoing the bold set above, and
				// the profit moves to the extra txtChange1 field.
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
				// Any "-" anywhere in the percent change counts as a fall and gives the change
				// cell the red drawable and a minus sign; everything else, including "unch", gets
				// green and a plus sign.
				quoteHolder.txtSign.setText("-");
				convertView.findViewById(R.id.ll_PC).setBackgroundResource(
						R.drawable.red);
			} else {
				convertView.findViewById(R.id.ll_PC).setBackgroundResource(
						R.drawable.green);
				quoteHolder.txtSign.setText("+");
			}
			// The comparison ignores case, so "UNCH" also hides the sign; INVISIBLE keeps the
			// sign's space so the row layout does not shift.
			if (group.getTotal_pctchange().equalsIgnoreCase("unch")
					|| group.getTotal_pctchange().equalsIgnoreCase("0.00%"))
				quoteHolder.txtSign.setVisibility(View.INVISIBLE);
			else
				quoteHolder.txtSign.setVisibility(View.VISIBLE);

			// A tap on the row opens the item; a tap inside ll_PC goes to viewChangeclick instead,
			// because that view has its own listener.
			convertView.setOnClickListener(onItemClick);

			// when the market is open show the before/after market details in
			// txtName
			if (group.isMarketOpen()) {
				// This runs after the tap switch, so while the market is open txtChange is cleared
				// in every tap mode.
				quoteHolder.txtName.setText(
						Html.fromHtml(getBeforeAfterMarketString(group)),
						TextView.BufferType.SPANNABLE);
				quoteHolder.txtChange.setText("");
			}
		} else {
			if (convertView != null) {
				// On this path the holder is read from the tag before the tags are reset below, so
				// TagView has to have been set when the row was first inflated.
				holder = (ViewHolder) convertView.getTag(R.string.TagView);
			} else {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.cell_portfolioview, null);
				holder = new ViewHolder(convertView);
			}
			if (position == 0) {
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
			holder.txtSymbol.setText(group.getSymbol());

			if (group.getTotal_pctchange().contains("-")) {
				convertView.findViewById(R.id.ll_PC).setBackgroundResource(
						R.drawable.red);
			} else {
				convertView.findViewById(R.id.ll_PC).setBackgroundResource(
						R.drawable.green);
			}

			// The profit text is coloured by the sign of the percent change, not by the profit
			// itself.
			BaseFragment.changeTextColor(activity, group.getTotal_pctchange(),
					holder.txtProfit);

			convertView.setOnClickListener(onItemClick);

			// when the market is open show the before/after market details in
			// txtName
			if (group.isMarketOpen()) {
				holder.txtName.setText(
						Html.fromHtml(getBeforeAfterMarketString(group)),
						TextView.BufferType.SPANNABLE);
				holder.txtProfit.setText("");
			}
		}
		return convertView;
	}

	/**
	 * this function will set the text details of the before after market like
	 * timestamp, last, dircolor, change and percentchange
	 * 
	 * @return the formatted the html string using the Item object
	 * */
	public String getBeforeAfterMarketString(PortfolioView.Item item) {

		// The result is timestamp in dark grey, last in black, then change and percent change in
		// bold; the colour depends on direction. For example, values "4:00", "101.5", "+0.5",
		// "+0.49%" read "4:00 101.5 +0.5 (+0.49%) ".
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("<font color=\"#333333\">")
				.append(item.getTimestamp_t()).append(" ").append("</font>");
		stringBuilder.append("<font color=\"#000000\">")
				.append(item.getLast_t()).append(" ").append("</font>");

		// green when the direction is up, red otherwise
		String colorStr = "";
		// A flat move also takes the red colour, because anything that is not up falls to the else
		// branch.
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
		/**
		 * Fields are looked up once per inflated row; txtProfit is bound to the txtChange id and
		 * made bold only here.
		 */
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

		/**
		 * txtPctChange is bound to the txtPetchange id, matching the id the portfolio holder uses.
		 */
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

	/**
	 * The item comes from the TagData tag that getView sets on every row before attaching this
	 * listener.
	 */
	private View.OnClickListener onItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PortfolioView.Item leader = (PortfolioView.Item) v.getTag(R.string.TagData);

			// open the selected symbol
			onItemSelected(activity, leader.getSymbol(), leader.getName());
		}
	};
}
