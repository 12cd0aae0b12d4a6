/*
 * Shows one portfolio, chosen by the "id" extra, as an expandable list with a header that switches
 * between quote and portfolio views and toggles liquidated rows, plus a totals footer inside that
 * header. Setup in onCreate wires the views, then onUpdateData fetches the portfolio
 * asynchronously. onResponse keeps the full item list, filters it into items through refreshData
 * and builds a new adapter. Toggling the checkbox sends the setting to the server and then
 * refetches everything, so the server's showClosed flag decides what is finally shown. A local
 * broadcast receiver, registered during setup and unregistered in onDestroy, reacts to actions
 * from mini screens.
 */
package com.lorviro.app.ui.mybarchart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorviro.app.R;
import com.lorviro.app.model.portfolio.PortfolioDetails;
import com.lorviro.app.model.portfolio.PortfolioItem;
import com.lorviro.app.model.portfolio.PortfolioResponse;
import com.lorviro.app.model.portfolio.PortfolioTotals;
import com.lorviro.app.network.BarchartApiService;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.activities.ChartDetailActivity;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.ui.mybarchart.adapter.PortfolioViewExpandableAdapter;
import com.lorviro.app.util.CollectionUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PortfolioViewActivity extends BaseFragmentActivity implements Callback<PortfolioResponse>, SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = "PortfolioViewActivity";
	/**
	 * Portfolio id read from the launch extras; used both to fetch the portfolio and to save the
	 * liquidated setting.
	 */
	private long id;
	private View headerView, footerView;
	private ImageView imgQuote, imgPortfolio;
	private PortfolioDetails portfolio;
	/**
	 * Holds "quote" or "portfolio", copied from the tapped header image's tag; starting as
	 * "portfolio" means the footer shows after the first load.
	 */
	private String view = "portfolio", title = "";
	private ExpandableListView exListWatch;
	private TextView txtHeader, txtSubheader, txtCashValue, txtFees, txtEntryValue, txtCurrent, txtTodayReturn, txtActivePL, txtClosedPL, txtTotalPL;
	private PortfolioViewExpandableAdapter pvAdapter;
	/**
	 * The same list object is handed to the adapter; refreshData clears and refills it in place
	 * instead of replacing it.
	 */
	private List<PortfolioItem> items = new ArrayList<PortfolioItem>();
	private Animation fadeIn;
	/**
	 * Position of the last expanded group, or -1 before any group has been expanded; used to keep
	 * one group open and to collapse it on a broadcast.
	 */
	private int prev = -1;
	/**
	 * Set to false when the chart detail screen is launched and back to true when request 102
	 * returns, so repeated rotation callbacks open only one chart screen.
	 */
	private boolean ifDone = true;
	private SwipeRefreshLayout swipeRefreshLayout;
	private CheckBox showLiquidatedCheckBox;
	private boolean isLiquidatedShow = true;
	/**
	 * Unfiltered items from the latest successful response; it stays null until onResponse assigns
	 * it.
	 */
	private List<PortfolioItem> allItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_view_mybarchart_portfolio_view);
		initializeControls();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	private View.OnClickListener onViewSettingChange = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// performQuoteTap runs before the redraw and the animation, so both see the state
			// after the tap; animateNewState reads it back through getCurrentTap.
			BarchartServices.performQuoteTap();
			if (pvAdapter != null) {
				pvAdapter.notifyDataSetChanged();
			}
			animateNewState();
		}
	};

	private void initializeControls() {
		// register mMessageReceiver for broadcasts with the "barchartinapp" action
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("barchartinapp"));
		// One fade from transparent to opaque over 500 ms with a decelerating curve, reused by
		// every view animateNewState touches.
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);

		// The launching intent must carry extras with "id" and "name"; without any extras
		// getExtras returns null and the next line throws.
		Bundle extras = getIntent().getExtras();
		id = extras.getLong("id");
		title = extras.getString("name");

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtSubheader = (TextView) findViewById(R.id.txtSubheader);
		txtHeader.setText("Portfolio");
		txtSubheader.setText(title);

		// The header is inflated with no parent and the footer is a view inside it, so the footer
		// scrolls with the header and is hidden through visibility, never removed.
		headerView = getLayoutInflater().inflate(R.layout.header_portfolio_quote_view, null);
		footerView = headerView.findViewById(R.id.footer_view);
		setHeaderItems();
		setFooterItems();
		exListWatch = (ExpandableListView) findViewById(R.id.portfolio_list);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		exListWatch.setOnGroupClickListener(onGroupClick);
		exListWatch.setVerticalFadingEdgeEnabled(false);
		exListWatch.setOnGroupExpandListener(onGroupExpandListener);
		exListWatch.addHeaderView(headerView);
		initializeFooter(FOOTER_TYPE.MYBARCHART);
        swipeRefreshLayout.setOnRefreshListener(this);
		// Comes last because onUpdateData uses exListWatch and footerView, which are assigned
		// above.
		onUpdateData();
	}

	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			// Example: expanding group 2 and then group 5 collapses 2 and sets prev to 5;
			// expanding 5 again after a manual collapse collapses nothing.
			if (prev != groupPosition && prev != -1) {
				exListWatch.collapseGroup(prev);
			}
			prev = groupPosition;
		}
	};

	private View.OnClickListener changeViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			view = v.getTag().toString();
			// Both images are reset to unselected first, so exactly one ends up selected whichever
			// tag was tapped.
			imgQuote.setImageResource(R.drawable.quote_unselected);
			imgPortfolio.setImageResource(R.drawable.portfolio_unselected);
			if (view.equals("quote"))
				imgQuote.setImageResource(R.drawable.quote_selected);
			else
				imgPortfolio.setImageResource(R.drawable.portfolio_selected);
			changeView();
		}
	};

	private void setHeaderItems() {
		imgPortfolio = (ImageView) headerView.findViewById(R.id.imgPortfolioView);
		imgQuote = (ImageView) headerView.findViewById(R.id.imgQuoteView);
		showLiquidatedCheckBox = (CheckBox) headerView.findViewById(R.id.chkLiquidated);
		showLiquidatedCheckBox.setOnCheckedChangeListener(onLiquidatedChange);
		imgQuote.setImageResource(R.drawable.quote_unselected);
		imgQuote.setTag("quote");
		imgPortfolio.setTag("portfolio");
		imgQuote.setOnClickListener(changeViewClick);
		imgPortfolio.setOnClickListener(changeViewClick);
	}

	private void changeView() {
		// Refilters from allItems on every switch, so the current liquidated setting is applied to
		// the new view.
		refreshData();
		if (pvAdapter == null)
			pvAdapter = new PortfolioViewExpandableAdapter(this, items, onViewSettingChange, view.equalsIgnoreCase("quote"));
		else
			pvAdapter.updateView(items, view.equalsIgnoreCase("quote"));

		if (view.equalsIgnoreCase("portfolio")) {
			setFooterData(portfolio);
			footerView.setVisibility(View.VISIBLE);
		} else
			footerView.setVisibility(View.GONE);

		// The adapter is set again even when it was reused, which rebinds the list to the updated
		// data.
		exListWatch.setAdapter(pvAdapter);
	}

	public void onUpdateData() {
		// The list and footer stay hidden until a response arrives; an empty details list leaves
		// them hidden.
		exListWatch.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		BarchartApiService.getInstance().getPortfolio(id).enqueue(this);
	}

	@Override
	public void onResponse(Call<PortfolioResponse> call, Response<PortfolioResponse> response) {
		// The progress layout and the refresh spinner are cleared before the outcome is checked,
		// matching what onFailure does.
		dismissProgress();
		swipeRefreshLayout.setRefreshing(false);
		if (null != response && response.isSuccessful() && null != response.body()) {
			List<PortfolioDetails> details = response.body().getPortfolioDetails();
			if (CollectionUtils.isNotEmpty(details)) {
				exListWatch.setVisibility(View.VISIBLE);

				// Only the first entry of the details list is used.
				portfolio = details.get(0);
				allItems = portfolio.getItemsList();
				// The server's showClosed value, where 1 means show, replaces any local checkbox
				// state before filtering.
				setShowLiquidated(portfolio.getShowClosed() == 1);
				refreshData();
				// A new adapter is built on every response, while changeView reuses the existing
				// one.
				pvAdapter = new PortfolioViewExpandableAdapter(this, items, onViewSettingChange, view.equalsIgnoreCase("quote"));
				if (view.equalsIgnoreCase("portfolio")) {
					setFooterData(portfolio);
					footerView.setVisibility(View.VISIBLE);
				}
				setCheckedForShowLiquidated();
				exListWatch.setAdapter(pvAdapter);
			}
		} else {
			// Shown for an unsuccessful response or a missing body; a successful body with no
			// details shows nothing.
			showToast(getString(R.string.general_error_massage));
		}
	}

	@Override
	public void onFailure(Call<PortfolioResponse> call, Throwable t) {
		if (!TextUtils.isEmpty(t.getMessage())) {
			showToast(t.getMessage());
		} else {
			showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
		}
		dismissProgress();
		swipeRefreshLayout.setRefreshing(false);
	}

	private ExpandableListView.OnGroupClickListener onGroupClick = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Returning true consumes the click so the group does not expand: an invalid symbol
			// also shows a toast, a blank row is ignored silently. Positions outside items fall
			// through to the default behaviour.
			if (items != null && items.size() > groupPosition) {
				if (!items.get(groupPosition).isValidSymbolType()) {
					showToast("Invalid Symbol");
					return true;
				} else if (items.get(groupPosition).isBlankRow()) {
					return true;
				}
			}
			return false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 102 is the request code used in shouldRotateLandscape for the chart screen.
		if (requestCode == 102)
			ifDone = true;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean shouldRotateLandscape(int configuration) {
		// Opens the chart detail only when no chart screen is pending, the base class allows
		// landscape and the adapter reports a visible chart, passing its url, chart and name. The
		// method returns false in every case.
		if (ifDone) {
			if (super.shouldRotateLandscape(configuration)) {
				try {
					if (pvAdapter != null && pvAdapter.isChartViewShowing()) {
						ifDone = false;
						Intent mIntent = new Intent(this, ChartDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("url", pvAdapter.getChartUrl());
						mBundle.putSerializable("chart", pvAdapter.getChart());
						mBundle.putString("name", pvAdapter.getName());
						mIntent.putExtras(mBundle);
						startActivityForResult(mIntent, 102);
					}
				} catch (Exception ex) {
				}
			}
		}
		return false;
	}

	private void animateNewState() {
		// Walks positions from the first visible one up to, but not including, the last visible
		// one.
		int firstListItemPosition = exListWatch.getFirstVisiblePosition();
		int lastListItemPosition = exListWatch.getLastVisiblePosition();
		for (int i = firstListItemPosition; i < lastListItemPosition; i++) {
			View view = exListWatch.getChildAt(i);
			if (view != null) {
				if (view.findViewById(R.id.txtPetchange) != null)
					view.findViewById(R.id.txtPetchange).startAnimation(fadeIn);
				// Tap states 0 and 1 fade txtChange, 2 fades txtChange1; any other value fades
				// only txtPetchange.
				switch (BarchartServices.getCurrentTap()) {
				case 0:
					if (view.findViewById(R.id.txtChange) != null)
						view.findViewById(R.id.txtChange).startAnimation(fadeIn);
					break;
				case 1:
					if (view.findViewById(R.id.txtChange) != null)
						view.findViewById(R.id.txtChange).startAnimation(fadeIn);
					break;
				case 2:
					if (view.findViewById(R.id.txtChange1) != null)
						view.findViewById(R.id.txtChange1).startAnimation(fadeIn);
					break;
				}
			}
		}
	}

	private void refreshData() {
		items.clear();
		for (PortfolioItem item : allItems) {
			// A row counts as liquidated when its trade time is the text "Liquidated". Example:
			// with the setting off, such a row is skipped and every other row is kept in order.
			if (!isShowLiquidated() && "Liquidated".equals(item.getTradeTime())) {
				continue;
			}
			items.add(item);
		}
	}

	private void collapseAllGroups() {
		if (pvAdapter != null) {
			int groupCount = pvAdapter.getGroupCount();
			// Collapses every group position from 0 to the group count minus one.
			for (int i = 0; i < groupCount; i++) {
				exListWatch.collapseGroup(i);
			}
		}
	}

	private void setFooterData(PortfolioDetails p) {
		PortfolioTotals pt = p.getTotals();
		// Cash is written even when totals are null; in that case the other footer fields keep
		// their previous text.
		txtCashValue.setText(p.getCash());
		if (pt != null) {
			txtFees.setText(pt.getCommission());
			txtEntryValue.setText(pt.getStockCost());
			txtCurrent.setText(pt.getStockValue());
			// Each return is shown as "value  (percent)" with two spaces, and its colour is then
			// chosen from the percent text.
			txtTodayReturn.setText(pt.getDailyNetReturn() + "  (" + pt.getDailyNetReturnPercent() + ")");
			txtActivePL.setText(pt.getActiveReturn() + "  (" + pt.getActiveReturnPercent() + ")");
			txtClosedPL.setText(pt.getClosedReturn() + "  (" + pt.getClosedReturnPercent() + ")");
			txtTotalPL.setText(pt.getNetReturn() + "  (" + pt.getNetReturnPercent() + ")");

			BaseFragment.changeTextColor(this, pt.getDailyNetReturnPercent(), txtTodayReturn);
			BaseFragment.changeTextColor(this, pt.getActiveReturnPercent(), txtActivePL);
			BaseFragment.changeTextColor(this, pt.getClosedReturnPercent(), txtClosedPL);
			BaseFragment.changeTextColor(this, pt.getNetReturnPercent(), txtTotalPL);
		}
		// The footer is shown whenever this runs, including when totals are missing.
		footerView.setVisibility(View.VISIBLE);
	}

	private void setFooterItems() {
		txtCashValue = (TextView) footerView.findViewById(R.id.txtCashValue);
		txtFees = (TextView) footerView.findViewById(R.id.txtFees);
		txtEntryValue = (TextView) footerView.findViewById(R.id.txtEntryValue);
		txtCurrent = (TextView) footerView.findViewById(R.id.txtCurrent);
		txtTodayReturn = (TextView) footerView.findViewById(R.id.txtTodaysReturn);
		txtActivePL = (TextView) footerView.findViewById(R.id.txtActivePL);
		txtClosedPL = (TextView) footerView.findViewById(R.id.txtClosedPL);
		txtTotalPL = (TextView) footerView.findViewById(R.id.txtTotalPL);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		// Returns null because this screen has no sliding menu.
		return null;
	}

	@Override
	public void showProgress() {
		findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissProgress() {
		findViewById(R.id.progress_layout).setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// Pull to refresh refetches the whole portfolio, which also resyncs the liquidated setting
		// from the server.
		onUpdateData();
	}

	/*
	 * Broadcast receiver for operations happens in mini screens
	 */

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras() != null) {
				// A "trading_strategies" extra collapses the last expanded group; a sender tag
				// equal to "receiver_tag_miniscreens_trading" tells the adapter a trade was made.
				if (intent.getExtras().containsKey("trading_strategies") && prev != -1) {
					exListWatch.collapseGroup(prev);
				}
				String sender = intent.getExtras().getString("receiver_tag");

				if (sender.equalsIgnoreCase("receiver_tag_miniscreens_trading")) {
					pvAdapter.onTradingPurchase();
				}
			}
		}
	};

	public void setShowLiquidated(boolean isShowLiquidated) {
		this.isLiquidatedShow = isShowLiquidated;
	}

	public boolean isShowLiquidated() {
		return isLiquidatedShow;
	}

	// sets the checkbox from the portfolio without triggering its listener
	private void setCheckedForShowLiquidated() {
		// The listener is detached while setting the state, so syncing from the server does not
		// send an update request and start another refetch.
		showLiquidatedCheckBox.setOnCheckedChangeListener(null);
		showLiquidatedCheckBox.setChecked(portfolio.getShowClosed() == 1);
		showLiquidatedCheckBox.setOnCheckedChangeListener(onLiquidatedChange);
	}

	private CheckBox.OnCheckedChangeListener onLiquidatedChange = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The flag changes at once, but the list is refiltered only after the update call
			// finishes and onUpdateData returns new data.
			setShowLiquidated(isChecked);

			BarchartApiService.getInstance().updatePortfolio(id, isChecked ? 1 : 0)
					.enqueue(onProfileUpdated);
		}
	};

	private Callback onProfileUpdated = new Callback() {
		@Override
		public void onResponse(Call call, Response response) {
			// Any response, successful or not, triggers a refetch; on failure the error is only
			// logged and the checkbox keeps its new state.
			onUpdateData();
		}

		@Override
		public void onFailure(Call call, Throwable t) {
			Log.d(TAG, String.valueOf(t.getMessage()), t);
		}
	};

}
