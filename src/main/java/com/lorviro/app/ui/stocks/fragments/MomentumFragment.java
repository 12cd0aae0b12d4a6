/*
 * Builds the market momentum screen inside a pull-to-refresh scroll view. The screen has four
 * fixed cells of advances, unchanged and declines, followed by a grid of exchange cells laid out
 * two per row. InitializeControls ends by calling onCountryChange, which sets the section titles
 * and starts an asynchronous momentum request. momentumListener fills the fixed cells in place
 * with loadOverallData, clears and rebuilds the exchange grid with loadExchangeData, then shows
 * the response timestamp. Tapping an exchange cell or its chart opens that exchange through
 * exchangeClick, using the item stored in the view's tag.
 */
package com.lorviro.app.ui.stocks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.StocksMomentum;
import com.lorviro.app.service.apicall.GetStocksMomentumApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MomentumFragment extends BaseStocksFragment {

	public static final String TAG = "MomentumFragment";

	private View mainView;
	PullToRefreshScrollView scrView;

	TextView txtHeaderName;
	TextView txtHeaderTime;

	LinearLayout layADDC;

	View overAllView;
	TextView txtName;
	TextView txtAdvances;
	TextView txtUnchs;
	TextView txtDeclines;
	PullToRefreshListView lstData;

	/**
	 * Writes one group's figures into a fixed cell, where positions 0 to 3 pick cellMomentum1 to
	 * cellMomentum4 of the main layout. These cells already exist, so a refresh just overwrites
	 * their text and nothing has to be cleared first.
	 */
	public void loadOverallData(int position, StocksMomentum.PctStocks pctstocks) {
		if (position == 0)
			overAllView = mainView.findViewById(R.id.cellMomentum1);
		else if (position == 1)
			overAllView = mainView.findViewById(R.id.cellMomentum2);
		else if (position == 2)
			overAllView = mainView.findViewById(R.id.cellMomentum3);
		else if (position == 3)
			overAllView = mainView.findViewById(R.id.cellMomentum4);

		txtName = (TextView) overAllView.findViewById(R.id.txtName);
		txtAdvances = (TextView) overAllView.findViewById(R.id.txtAdvances);
		txtUnchs = (TextView) overAllView.findViewById(R.id.txtUnchs);
		txtDeclines = (TextView) overAllView.findViewById(R.id.txtDeclines);

		txtName.setText(pctstocks.getName());
		txtAdvances.setText(pctstocks.getAdvance());
		txtUnchs.setText(pctstocks.getUnChange());
		txtDeclines.setText(pctstocks.getDecline());
	}

	private void loadExchangeData(int position, StocksMomentum.Exchanges momentumExchanges) {
		// This local shadows the fragment's root view; it holds the placeholder row that will
		// receive the new exchange cell.
		View mainView = null;
		// An empty grid needs a first row; otherwise the last row is the only one that can still
		// have a free column.
		if (layADDC.getChildCount() == 0)
			mainView = getActivity().getLayoutInflater().inflate(R.layout.cell_stocks_momentum_placeholder, null);
		else
			mainView = layADDC.getChildAt(layADDC.getChildCount() - 1);

		LinearLayout layChild1 = (LinearLayout) mainView.findViewById(R.id.layFirst);
		LinearLayout layChild2 = (LinearLayout) mainView.findViewById(R.id.laySecond);

		// Fill the first free column of the last placeholder, or start a new placeholder row
		if (layChild1.getChildCount() == 0)
			layChild2 = null;
		else if (layChild2.getChildCount() == 0)
			layChild1 = null;
		else {
			// Both columns of the last row are taken, so a fresh row is started. For example, the
			// third exchange lands in the first column of a second row after the first two filled
			// row one.
			mainView = getActivity().getLayoutInflater().inflate(R.layout.cell_stocks_momentum_placeholder, null);
			layChild1 = (LinearLayout) mainView.findViewById(R.id.layFirst);
			layChild2 = (LinearLayout) mainView.findViewById(R.id.laySecond);
		}

		// Each count is shown with its percentage in parentheses. For example, an advance of 1200
		// with percentage text 55% becomes 1200 (55%).
		View exchangeView = getActivity().getLayoutInflater().inflate(R.layout.cell_stocks_momentumaddc, null);
		((TextView) exchangeView.findViewById(R.id.txtName)).setText(momentumExchanges.getName());
		((TextView) exchangeView.findViewById(R.id.txtAdvances)).setText(momentumExchanges.getAdvance() + " ("
				+ momentumExchanges.getPctadvance() + ")");
		((TextView) exchangeView.findViewById(R.id.txtDeclines)).setText(momentumExchanges.getDecline() + " ("
				+ momentumExchanges.getPctdecline() + ")");

		((TextView) exchangeView.findViewById(R.id.txtUnchanged)).setText(momentumExchanges.getUnchanged() + " ("
				+ momentumExchanges.getPctunchanged() + ")");

		ImageView imgWeb = (ImageView) exchangeView.findViewById(R.id.imgWeb);
		// The chart image is fetched asynchronously by the image loader from the exchange's chart
		// address into the cell's image view.
		ImageLoader.getInstance().displayImage(momentumExchanges.getChart(), imgWeb,
				BarChartHelper.getDefaultOptions(true));

		// The cell and its chart carry the same exchange in their tags and share one listener, so
		// a tap on either opens the same exchange.
		exchangeView.setTag(momentumExchanges);
		imgWeb.setTag(momentumExchanges);
		exchangeView.setOnClickListener(exchangeClick);
		imgWeb.setOnClickListener(exchangeClick);
		if (layChild1 != null) {
			layChild1.addView(exchangeView);
		} else
			layChild2.addView(exchangeView);

		// A reused row is already a child of layADDC, and adding a view that already has a parent
		// throws, so the row is removed first; for a new row the removal does nothing. Either way
		// the row ends up last, where the next call looks for free space.
		layADDC.removeView(mainView);
		layADDC.addView(mainView);

		// Turns on cookie acceptance for the app's web views through the process-wide
		// CookieManager; this runs once for every exchange added.
		CookieManager.getInstance().setAcceptCookie(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_momentum_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void InitializeControls() {

		scrView = (PullToRefreshScrollView) mainView.findViewById(R.id.scrView);
		initializePullToRefresh(scrView);

		txtHeaderName = (TextView) mainView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) mainView.findViewById(R.id.txtHeaderTime);

		// The time stays blank until the first valid response supplies a timestamp.
		txtHeaderName.setText("Market Momentum");
		txtHeaderTime.setText("");

		layADDC = (LinearLayout) mainView.findViewById(R.id.layADDC);
		onCountryChange(BarchartServices.getStocksCountryAsType());
	}

	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {
		loadDateHeader(true, "Market Momentum", mainView);
		loadSubsection(false, "Major Exchanges Advances/Declines", mainView, R.id.subsectionPCTStocks);
		loadSubsection(false, "All Stocks Advances/Declines/Unchanged", mainView, R.id.subsectionAdvDec);
		// The titles and the request here do not depend on the country value, so every call
		// fetches the same momentum data.
		new GetStocksMomentumApiCall().runAsync(momentumListener);
	}

	private View.OnClickListener exchangeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// loadExchangeData sets this tag on both views that get this listener, so the cast
			// holds for every click it receives.
			StocksMomentum.Exchanges exchanges = (StocksMomentum.Exchanges) v.getTag();
			BaseBarchartAdapter.onItemSelected(getActivity(), exchanges.getSymbol(), exchanges.getName(), 0);
		}
	};

	private Servicable.ServiceListener momentumListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			if (!isActive()) {
				// Fragment is no longer shown
				return;
			}
			// The pull indicator is stopped before the validity check, so it ends on both success
			// and failure.
			scrView.onRefreshComplete();
			if (servicable.getResponse().isValid()) {
				StocksMomentum stocksMomentum = ((GetStocksMomentumApiCall) servicable).getMomentum();
				for (int i = 0; i < stocksMomentum.getPctStocks().size(); i++) {
					loadOverallData(i, stocksMomentum.getPctStocks().get(i));
				}

				// The exchange grid is cleared before it is rebuilt, so a refresh does not add a
				// second copy of every exchange; the fixed cells above are overwritten instead.
				layADDC.removeAllViews();
				for (int i = 0; i < stocksMomentum.getExchanges().size(); i++) {
					loadExchangeData(i, stocksMomentum.getExchanges().get(i));
				}
				txtHeaderTime.setText(stocksMomentum.getTimestamp());
			} else {
				Toast.makeText(
						getActivity(),
						"There was a problem connecting to Barchart. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
			}
		}
	};

}
