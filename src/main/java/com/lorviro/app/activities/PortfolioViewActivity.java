/*
 * Shows one portfolio, chosen by the "id" extra, as a pull-to-refresh expandable list with a
 * header bar and a totals footer. InitializeControls builds the header and footer and then calls
 * onCountryChange, which hides the list and runs GetPortfolioViewCall asynchronously.
 * portfolioListner takes the result, filters it into items through refreshData, and installs a new
 * adapter over that vector. Switching between quote and portfolio mode, or pulling to refresh,
 * fetches again from the server. Toggling the liquidated checkbox only re-filters the data already
 * loaded. The prev field tracks the expanded group so that only one group stays open.
 */
package com.lorviro.app.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.PortfolioView;
import com.lorviro.app.content.PortfolioView.Item;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.module.mybarchart.adapter.PortfolioViewExpandableAdapter;
import com.lorviro.app.service.apicall.GetPortfolioViewCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.service.library.Servicable.ServiceListener;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Vector;

@SuppressLint("ValidFragment")
public class PortfolioViewActivity extends BaseFragmentActivity implements ICommonIntent {

	ImageView imgBack, imgPortfolio, imgQuote, imgFlipcharts;
	TextView txtHeader, txtSubheader;
	private PullToRefreshExpandableListView exListWatch;
	PortfolioViewExpandableAdapter pvAdapter;
	/**
	 * view is "portfolio" or "quote", the tags set in setHeaderItems; it is sent with id in each
	 * request and decides the adapter mode and whether the footer is filled.
	 */
	String view = "portfolio", id = "", title = "";

	View footerView, headerView;
	CheckBox chkShowLiquidated;
	TextView txtTotaltext, txtCash, txtFees, txtEntryValue, txtValue,
			txtTodayReturn, txtTotalReturn;
	PortfolioView portfolio;
	Vector<Item> allItems;
	Animation fadeIn;
	/**
	 * Given to the adapter: it advances BarchartServices' quote tap, redraws the rows and fades in
	 * the change column that matches the new tap.
	 */
	private OnClickListener onviewSettingChange = new OnClickListener() {

		@Override
		public void onClick(View v) {
			BarchartServices.performQuoteTap();
			if (pvAdapter != null)
				pvAdapter.notifyDataSetChanged();

			// Refresh the view here
			animateNewState();
		}
	};

	/**
	 * Group position of the last expanded group, or -1 before any has been expanded; the expand
	 * listener and the broadcast receiver both use it to collapse that group.
	 */
	int prev = -1;
	private OnGroupExpandListener onGroupExpandListener = new OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {

			// Keeps one group open: with group 2 open, expanding group 5 collapses 2 and sets prev
			// to 5.
			if (prev != groupPosition && prev != -1) {
				exListWatch.getRefreshableView().collapseGroup(prev);
			}
			prev = groupPosition;
		}
	};

	private OnClickListener changeViewClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is "quote" or "portfolio". Both icons are reset to unselected first, so only
			// the chosen one ends up selected. The data is then reloaded because the mode is a
			// request parameter.
			view = v.getTag().toString();
			imgQuote.setImageResource(R.drawable.quote_unselected);
			imgPortfolio.setImageResource(R.drawable.portfolio_unselected);

			if (view.equals("quote")) {
				imgQuote.setImageResource(R.drawable.quote_selected);
			} else
				imgPortfolio.setImageResource(R.drawable.portfolio_selected);

			onCountryChange();
		}
	};

	private CompoundButton.OnCheckedChangeListener onLiquidatedChange = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// The flag must be set before refreshData, because refreshData reads it through
			// isShowLiquidated; nothing is fetched from the network here.
			setShowLiquidated(isChecked);
			refreshData();
			if (pvAdapter != null)
				pvAdapter.notifyDataSetChanged();

		}
	};

	private OnClickListener flipchartClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Works only once a portfolio has loaded, and passes its raw JSON as a string extra.
			if (portfolio != null) {
				Intent in = new Intent(PortfolioViewActivity.this,
						FlipChartsActivity.class);
				in.putExtra("json", portfolio.getObj().toString());
				PortfolioViewActivity.this.startActivityForResult(in, 105);
			}
		}
	};

	/**
	 * Filtered subset of allItems that the list displays; refreshData refills this same instance
	 * in place, and the adapter is built over it.
	 */
	Vector<Item> items = new Vector<Item>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_view_mybarchart_portfolio_view);
		InitializeControls();
	}

	/**
	 * Fades in the change text of visible rows: txtPetchange always, txtChange for taps 0 and 1,
	 * txtChange1 for tap 2, and nothing else for any other tap. Children that are null are
	 * skipped.
	 */
	private void animateNewState() {
		int firstPos = exListWatch.getRefreshableView()
				.getFirstVisiblePosition();
		int lastPos = exListWatch.getRefreshableView().getLastVisiblePosition();
		for (int i = firstPos; i < lastPos; i++) {
			View v = exListWatch.getRefreshableView().getChildAt(i);
			if (v != null) {

				if (v.findViewById(R.id.txtPetchange) != null)
					v.findViewById(R.id.txtPetchange).startAnimation(fadeIn);
				switch (BarchartServices.getCurrentTap()) {
				case 0:
					if (v.findViewById(R.id.txtChange) != null)
						v.findViewById(R.id.txtChange).startAnimation(fadeIn);
					break;

				case 1:
					if (v.findViewById(R.id.txtChange) != null)
						v.findViewById(R.id.txtChange).startAnimation(fadeIn);
					break;

				case 2:
					if (v.findViewById(R.id.txtChange1) != null)
						v.findViewById(R.id.txtChange1).startAnimation(fadeIn);
					break;

				default:
					break;
				}

			}
		}

	}

	/**
	 * Quote starts unselected to match the default view "portfolio"; both mode icons share
	 * changeViewClick and are told apart by their tags.
	 */
	private void setHeaderItems() {
		imgPortfolio = (ImageView) headerView.findViewById(R.id.imgPortfolioView);
		imgQuote = (ImageView) headerView.findViewById(R.id.imgQuoteView);
		chkShowLiquidated = (CheckBox) headerView
				.findViewById(R.id.chkLiquidated);
		imgFlipcharts = (ImageView) headerView.findViewById(R.id.imgFlipcharts);
		imgFlipcharts.setOnClickListener(flipchartClick);

		chkShowLiquidated.setOnCheckedChangeListener(onLiquidatedChange);

		imgQuote.setImageResource(R.drawable.quote_unselected);
		imgQuote.setTag("quote");
		imgPortfolio.setTag("portfolio");
		imgQuote.setOnClickListener(changeViewClick);
		imgPortfolio.setOnClickListener(changeViewClick);

	}

	private Servicable.ServiceListener portfolioListner = new ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {

			// Progress, list visibility and the refresh spinner are restored on every completion,
			// failed or not; the data and adapter change only when the response is valid and has a
			// portfolio.
			dismissProgress();
			exListWatch.setVisibility(View.VISIBLE);
			exListWatch.onRefreshComplete();
			if (service.getResponce().isValid()
					&& ((GetPortfolioViewCall) service).getPortfolio() != null) {

				portfolio = ((GetPortfolioViewCall) service).getPortfolio();
				allItems = portfolio.getItems();
				refreshData();
				pvAdapter = new PortfolioViewExpandableAdapter(
						PortfolioViewActivity.this, items,
						onviewSettingChange, view
								.equalsIgnoreCase("quote"));
				// onCountryChange hid the footer, so in quote mode it stays hidden.
				if (view.equalsIgnoreCase("portfolio"))
					setFooterData(portfolio.getTotal());
				exListWatch.getRefreshableView().setAdapter(pvAdapter);

			}
		}
	};
	private OnGroupClickListener onGroupClick = new OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes the click, so a group whose item has an invalid symbol type
			// never expands and shows a toast instead; positions outside items fall through as
			// false.
			boolean boolFlag = false;
			if (items != null && items.size() > groupPosition
					&& !items.get(groupPosition).isValidSymbolType()) {
				boolFlag = true;
				showToast("Invalid Symbol");
			}
			return boolFlag;
		}
	};

	/**
	 * Rebuilds items from allItems. With A open and B liquidated, showing liquidated gives [A, B]
	 * and hiding it gives [A].
	 */
	private void refreshData() {
		items.clear();

		// Nothing loaded yet (e.g. the last request failed)
		if (allItems == null)
			return;

		for (Item currItem : allItems) {
			if (isShowLiquidated() || !currItem.isLiquidated()) {
				items.add(currItem);
			}
		}
	}

	private void setFooterData(PortfolioView.Totals totals) {

		txtCash.setText(totals.getCash());
		txtFees.setText(totals.getFees());
		txtEntryValue.setText(totals.getEntry_value());
		txtValue.setText(totals.getCurrent_value());
		// Each return line reads "amount  (percent)"; its colour is chosen from the percentage
		// through BaseFragment.changeTextColor.
		txtTodayReturn.setText(totals.getToday_return() + "  ("
				+ totals.getToday_pctchange() + ")");
		txtTotalReturn.setText(totals.getTotal_return() + "  ("
				+ totals.getTotal_pctchange() + ")");
		BaseFragment.changeTextColor(this, totals.getToday_pctchange(), txtTodayReturn);
		BaseFragment.changeTextColor(this, totals.getTotal_pctchange(), txtTotalReturn);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Registered for "barchartinapp" in InitializeControls and removed in onDestroy. Opinion or
	 * strategy extras collapse the open group, and the receiver_tag values forward purchases to
	 * the adapter.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getExtras() != null) {
				if (intent.getExtras().containsKey("barchart_opinions")
						|| intent.getExtras().containsKey("trading_strategies")) {

					if (prev != -1) {
						exListWatch.getRefreshableView().collapseGroup(prev);
					}
				}
				if (intent.getExtras().getString("receiver_tag")
						.equalsIgnoreCase("receiver_tag_miniscreens_opinion")) {
					pvAdapter.onOpinionPurchase();
				}
				if (intent.getExtras().getString("receiver_tag")
						.equalsIgnoreCase("receiver_tag_miniscreens_trading")) {
					pvAdapter.onTradingPurchase();
				}

			}
		}
	};

	private void setFooterItems() {

		// The total label sits inside the cellTotal cell, so it is looked up within that cell
		// rather than on the footer directly.
		txtTotaltext = (TextView) footerView.findViewById(R.id.cellTotal)
				.findViewById(R.id.txtExchangeName);
		txtTotaltext.setText("Totals");
		txtCash = (TextView) footerView.findViewById(R.id.txtCash);
		txtFees = (TextView) footerView.findViewById(R.id.txtFees);
		txtEntryValue = (TextView) footerView.findViewById(R.id.txtEntryValue);
		txtValue = (TextView) footerView.findViewById(R.id.txtValue);
		txtTodayReturn = (TextView) footerView
				.findViewById(R.id.txtTodaysReturn);
		txtTotalReturn = (TextView) footerView.findViewById(R.id.txtTotalReturn);

	}

	/**
	 * The footer and header must be inflated and bound before they are added to the list and
	 * before onCountryChange, which hides footerView.
	 */
	private void InitializeControls() {
		LocalBroadcastManager.getInstance(PortfolioViewActivity.this)
				.registerReceiver(mMessageReceiver,
						new IntentFilter("barchartinapp"));

		// A 500 ms fade from invisible to opaque that slows down at the end; one instance is
		// reused for every row.
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		// Fading AlphaAnimation starting invisible to
		// fading in
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		title = bundle.getString("name");

		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtSubheader = (TextView) findViewById(R.id.txtSubheader);
		txtHeader.setText("Portfolio");
		txtSubheader.setText(title);

		footerView = getLayoutInflater().inflate(
				R.layout.header_mybarchart_portfolioview, null);
		setFooterItems();

		headerView = getLayoutInflater().inflate(
				R.layout.header_portfolio_quote_view, null);
		setHeaderItems();

		exListWatch = (PullToRefreshExpandableListView) findViewById(R.id.exListWatch);
		exListWatch.getRefreshableView().setOnGroupClickListener(onGroupClick);
		exListWatch.setVerticalFadingEdgeEnabled(false);
		exListWatch.getRefreshableView().setOnGroupExpandListener(
				onGroupExpandListener);
		ExpandableListView exlv = exListWatch.getRefreshableView();
		exlv.addFooterView(footerView);
		exlv.addHeaderView(headerView);
		initializeFooter(FOOTER_TYPE.MYBARCHART);
		// A pull reloads exactly as a mode change does, using the current id and view.
		exListWatch.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				onCountryChange();
			}
		});
		// Initialize Items
		onCountryChange();
	}

	/**
	 * Loads the portfolio for the current id and view mode
	 */
	public void onCountryChange() {
		// The list and footer stay hidden until portfolioListner runs, so stale totals are not
		// shown during a load; credentials come from BarChartHelper.getEncodedAuth.
		showProgress();
		footerView.setVisibility(View.GONE);
		exListWatch.setVisibility(View.GONE);
		String[] credentials = BarChartHelper.getEncodedAuth();

		new GetPortfolioViewCall().setCredentials(credentials).setIdView(id,
				view).runAsync(portfolioListner);
	}

	@Override
	public void showProgress() {
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissProgress() {
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in InitializeControls, so the receiver does not outlive the
		// activity.
		LocalBroadcastManager.getInstance(PortfolioViewActivity.this)
				.unregisterReceiver(mMessageReceiver);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		// This screen has no sliding menu.
		return null;
	}

	/**
	 * Allows only one chart launch at a time; it is cleared when ChartDetailActivity starts and
	 * set again when request 102 returns.
	 */
	boolean ifDone = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {
		case 102:
			ifDone = true;
			break;
		}
		super.onActivityResult(requestCode, resultCode, in);
	}

	@Override
	public boolean shouldRotateLandscape(int requestedOrientation) {
		// Always returns false, so the screen itself never rotates. When the base class approves
		// rotation and the adapter is showing a chart, it opens that chart's url and object in
		// ChartDetailActivity.
		boolean b = false;
		if (ifDone) {
			b = super.shouldRotateLandscape(requestedOrientation);
			if (b) {
				try {
					if (pvAdapter != null && pvAdapter.isChartViewShowing()) {
						ifDone = false;
						Intent in = new Intent(PortfolioViewActivity.this,
								ChartDetailActivity.class);
						Bundle bund = new Bundle();
						bund.putString("url", pvAdapter.getChartUrl());
						bund.putSerializable("chart", pvAdapter.getChart());
						in.putExtras(bund);
						startActivityForResult(in, 102);
					}
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * Defaults to true, so liquidated positions are listed until the checkbox changes it.
	 */
	boolean isLiquidatedShow = true;

	public void setShowLiquidated(boolean isLiquidatedshow) {
		this.isLiquidatedShow = isLiquidatedshow;
	}

	public boolean isShowLiquidated() {
		return isLiquidatedShow;
	}

}
