/*
 * Adapts a vector of WatchData quotes to an expandable list with one group row per quote.
 * getGroupView builds each row from a recycled ViewHolder, and the value columns depend on
 * BarchartServices.getCurrentTap(). getChildView records the group's quote in symbol before the
 * base class builds the mini screens. The ICommonIntent getters then read that quote, so they
 * describe the last group whose child was drawn. totExpandGroup counts expanded groups and gates
 * isChartViewShowing, and a touch listener switches MainActivity's sliding on and off while the
 * mini screens are touched.
 */
package com.lorviro.app.module.watchlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.lorviro.app.MainActivity;
import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.services.BarchartServices;

import java.util.Vector;

/**
 * Provides the rows of the main watchlist page and the mini screens of the
 * selected quote. The content of a row depends on the currently selected tab.
 */
public class WatchlistAdapterList extends BaseMiniScreensExpandableListAdapter
		implements ICommonIntent {

	/**
	 * Held as the FragmentActivity passed in, but the touch listener casts it to MainActivity, so
	 * the adapter must be built with a MainActivity.
	 */
	Activity context;
	/**
	 * One quote per group row. The caller's vector is kept by reference, not copied.
	 */
	private Vector<WatchData> groups;
	View.OnClickListener viewChangeclick;

	/**
	 * fm is accepted but not stored. viewChangeclick is attached to each row's ll_PC area in
	 * getGroupView.
	 */
	public WatchlistAdapterList(FragmentActivity context,
			Vector<WatchData> groups, FragmentManager fm,
			OnClickListener viewChangeclick) {
		super(context);
		this.context = context;
		this.groups = groups;

		this.viewChangeclick = viewChangeclick;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group reports id 0.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Must run before super.getChildView so the base class and the getters below see this
		// group's quote.
		symbol = (WatchData) groups.get(groupPosition);
		return super.getChildView(groupPosition, childPosition, isLastChild,
				convertView, parent);
	}

	/**
	 * Returns false, so the touched view still handles each event itself.
	 */
	private OnTouchListener onMiniScreensTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				// On release, asks the parent not to intercept the rest of this gesture.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			default:
				break;

			}

			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {

				((MainActivity) context).disableSliding();

			} else {
				((MainActivity) context).enableSliding();

			}

			// Runs after the block above, so its call decides the final state: sliding is enabled
			// on ACTION_UP and disabled on every other action.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				((MainActivity) context).enableSliding();
			} else {
				((MainActivity) context).disableSliding();
			}

			return false;
		}
	};

	/**
	 * Null until getChildView has run at least once.
	 */
	public WatchData getWatchData() {
		return symbol;
	}

	// Create a view for the row of a quote
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		WatchData group = (WatchData) getGroup(groupPosition);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.watch_header_test, null);

			holder = new ViewHolder(convertView);
		} else {
			// Recycled rows carry their holder under the TagView key, so the view lookups are not
			// repeated.
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		}
		convertView.setTag(R.string.TagView, holder);
		holder.txtName.setText(group.getName());

		holder.txtSymbol.setText(group.getValue());
		holder.txtLast.setText(group.getLast());
		// Restores bold and the layout's text size, because tabs 2 and 3 set txtChange to normal
		// on views that may be recycled.
		holder.txtChange.setTypeface(null, Typeface.BOLD);
		holder.txtPctChange.setTextSize(0, defaultVal);
		// Tab 0 shows change with pct unsigned beneath, tab 1 swaps the two, and tabs 2 and 3 show
		// the timestamp plus both values. Any other tab value matches no case and leaves these
		// fields as they were.
		switch (BarchartServices.getCurrentTap()) {
		case 0:
			holder.txtChange1.setVisibility(View.GONE);
			holder.txtChange.setText(group.getChange());
			// Strips both signs, e.g. "-1.25%" becomes "1.25%". txtSign shows the sign instead.
			holder.txtPctChange.setText(group.getPctchange()
					.replace("-", "").replace("+", ""));
			setSize(holder.txtPctChange, group.getPctchange().replace("-", "")
					.replace("+", ""));
			BaseFragment.changeTextColor(context, group.getChange(),
					holder.txtChange);
			break;
		case 1:
			holder.txtChange1.setVisibility(View.GONE);
			holder.txtChange.setText(group.getPctchange());
			String text;
			// Both branches end unsigned: "-0.40" and "+0.40" both become "0.40".
			if (group.getChange().startsWith("-")) {
				text = group.getChange()
						.replace("-", "").replace("+", "");
			} else {
				text = group.getChange().replace("+", "");
			}
			holder.txtPctChange.setText(text);
			BaseFragment.changeTextColor(context, group.getPctchange(),
					holder.txtChange);
			setSize(holder.txtPctChange, text);
			break;

		case 2:
			holder.txtChange1.setVisibility(View.VISIBLE);
			// Tabs 2 and 3 reset txtChange to plain black, since tabs 0 and 1 colour it through
			// changeTextColor.
			holder.txtChange.setText(group.getTimestamp());
			holder.txtChange.setTypeface(null, Typeface.NORMAL);
			holder.txtChange.setTextColor(Color.BLACK);
			holder.txtPctChange.setText(group.getPctchange()
					.replace("-", "").replace("+", ""));
			holder.txtChange1.setText(group.getChange());
			break;

		case 3:
			holder.txtChange1.setVisibility(View.VISIBLE);
			holder.txtChange.setText(group.getTimestamp());
			holder.txtChange.setTypeface(null, Typeface.NORMAL);
			holder.txtChange.setTextColor(Color.BLACK);
			holder.txtPctChange.setText(group.getChange()
					.replace("-", "").replace("+", ""));
			holder.txtChange1.setText(group.getPctchange());
			break;
		}

		// For setting the before/after market values
		if (group.isMarketOpen()) {

			// When isMarketOpen() is true, the name line shows timestamp_t, txtChange is cleared
			// and the extra market line is shown.
			holder.txtName.setText(
					Html.fromHtml(getTimestamp(group)),
					BufferType.SPANNABLE);
			holder.txtChange.setText("");
			holder.txtAfterHours.setVisibility(View.VISIBLE);
			holder.txtAfterHours.setText(
					Html.fromHtml(getBeforeAfterMarketString(group)),
					BufferType.SPANNABLE);
		} else {
			// Hidden explicitly so a recycled row that showed the line doesn't keep it.
			holder.txtAfterHours.setVisibility(View.GONE);
		}
		// set the red/green background and the sign
		convertView.findViewById(R.id.ll_PC).setOnClickListener(viewChangeclick);
		// Any '-' in pct selects "-" and the red drawable. Everything else, "unch" included,
		// selects "+" and green.
		if (group.getPctchange().contains("-")) {
			holder.txtSign.setText("-");
			convertView.findViewById(R.id.ll_PC)
					.setBackgroundResource(R.drawable.red);
		} else {
			convertView.findViewById(R.id.ll_PC).setBackgroundResource(
					R.drawable.green);
			holder.txtSign.setText("+");
		}
		// "unch" and "0.00%" hide the sign. INVISIBLE keeps its space, and the background stays
		// green because neither value contains '-'.
		if (group.getPctchange().equalsIgnoreCase("unch")
				|| group.getPctchange().equalsIgnoreCase("0.00%")) {
			holder.txtSign.setVisibility(View.INVISIBLE);
		} else {
			holder.txtSign.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

	/**
	 * Wraps timestamp_t plus a trailing space in a font tag for Html.fromHtml.
	 */
	public String getTimestamp(WatchData watchData) {
		String content = "";
		content += "<font color=\"#333333\">"
				+ watchData.getTimestamp_t() + " " + "</font>";
		return content;
	}

	/**
	 * Builds last_t in one font, then bold "change_t (pct_t)" in a colour chosen by isDirUp_t. For
	 * example, last_t "10.5", change_t "+0.2" and pct_t "+1.9%" give "10.5 " then "+0.2 (+1.9%)".
	 */
	public String getBeforeAfterMarketString(final WatchData watchData) {
		boolean up = watchData.isDirUp_t();
		String content = "";

		content += "<font color=\"#000000\">"
				+ watchData.getLast_t()
				+ " " + "</font>" + "<b><font color=\"";

		if (up == true) {
			content += "#4DAF11";
		} else {
			content += "#C62517";
		}

		content += "\">" + watchData.getChange_t()
				+ " (" + watchData.getPctchange_t() + ")" + "" + "</font></b>";

		return content;
	}

	/**
	 * One instance per inflated row, stored as the view's TagView tag.
	 */
	public class ViewHolder {
		TextView txtChange;
		TextView txtLast;
		TextView txtName;
		TextView txtPctChange;
		TextView txtSymbol;
		TextView txtSign;
		TextView txtChange1;
		TextView txtAfterHours;

		public ViewHolder(View mainView) {
			txtChange = (TextView) mainView.findViewById(R.id.txtChange);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtPctChange = (TextView) mainView.findViewById(R.id.txtPetchange);
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtSign = (TextView) mainView.findViewById(R.id.txtSign);
			txtChange1 = (TextView) mainView.findViewById(R.id.txtChange1);
			// Recaptured on each new inflation. getTextSize is in pixels, which is why
			// getGroupView reapplies it with unit 0, i.e. TypedValue.COMPLEX_UNIT_PX.
			defaultVal = (int) txtPctChange.getTextSize();
			txtAfterHours = (TextView) mainView.findViewById(R.id.txtAfterHours);

		}
	}

	public void setSize(TextView txtText, String data) {

	}

	/**
	 * Quote whose mini screens are shown, set only in getChildView. The getters from getTimeStamp
	 * onward read it without a null check, so they assume a child has been drawn.
	 */
	private WatchData symbol;
	/**
	 * Number of expanded groups, raised in onGroupExpanded and lowered in onGroupCollapsed.
	 */
	int totExpandGroup = 0;
	public int defaultVal;

	@Override
	public boolean isChartViewShowing() {
		// True only with a pager, a types list, at least one expanded group, and a page index that
		// is a multiple of types.size(). With 3 types, pages 0, 3 and 6 qualify.
		return ((getPager() != null) && (types != null)
				&& (totExpandGroup > 0) && (getPager().getCurrentItem()
				% types.size() == 0));
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

		totExpandGroup = totExpandGroup + 1;
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

		totExpandGroup = totExpandGroup - 1;
		// Clamped so a collapse with no matching expand never leaves a negative count.
		if (totExpandGroup < 0) {
			totExpandGroup = 0;
		}
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public OnTouchListener getOnMiniScreensTouchListner() {

		return onMiniScreensTouch;
	}

	@Override
	public String getSymbol() {
		if (symbol == null)
			return "";
		else
			return symbol.getValue();
	}

	@Override
	public String getName() {
		if (symbol == null)
			return "";
		else
			return symbol.getName();

	}

	@Override
	public boolean getIsWatch() {
		if (symbol == null)
			return false;
		else
			return symbol.isWatch();

	}

	@Override
	public boolean IsNewsAvailable() {
		if (symbol == null)
			return false;
		else
			return symbol.isNewsAvailable();

	}

	@Override
	public boolean IsOptionsAvailable() {
		if (symbol == null)
			return false;
		else
			return symbol.isOptionAvailable();

	}

	@Override
	public String getChartType() {
		if (symbol == null)
			return "";
		else
			return symbol.getChart_type();

	}

	@Override
	public int getSymbolType() {
		if (symbol == null)
			return -1;
		else
			return symbol.getType();

	}

	@Override
	public String getChartUrl() {
		if (symbol == null)
			return "";
		else
			return symbol.getCharturl();

	}

	@Override
	public boolean isTilesViewEnabled() {
		// The list adapter reports tiles off. WatchlistAdapterTiles reports true.
		return false;
	}

	@Override
	public String getTimeStamp() {
		return symbol.getTimestamp_t();
	}

	@Override
	public String getValue() {
		return symbol.getValue();
	}

	@Override
	public String getExchange() {
		return symbol.getExchange();
	}

	@Override
	public com.lorviro.app.content.Chart getChart() {
		return symbol.getChart();
	}

}
