/*
 * Shows a pull-to-refresh list of stocks at their 52-week lows for the selected country.
 * onCreateView inflates the shared stock layout and lets the base class set up its header.
 * InitializeControls then builds a column header row, inserts it as the list's first item and
 * requests data through onCountryChange. Each request runs asynchronously with the type LOW and
 * reports to lowsListener. On success the listener sets the header timestamp and replaces the list
 * adapter; on failure it shows a connection toast. The same path runs again whenever
 * onCountryChange is called.
 */
package com.lorviro.app.ui.stocks.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.content.Stocks52WeekHighLows;
import com.lorviro.app.service.apicall.GetStocks52WeekApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.stocks.adapters.HighLowAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Low52WeekFragment extends BaseStocksFragment {

	public static final String TAG = "Low52WeekFragment";

	private View mainView;
	PullToRefreshListView lstData;
	View headerView;
	TextView txtFirstColumn;
	TextView txtSecondColumn;
	TextView txtThirdColumn;
	TextView txtHeaderName;
	TextView txtHeaderTime;
	TextView txtExchangeName;
	LinearLayout layHeader;
	LinearLayout layExchange;

	/**
	 * Looks up the header row's views, makes the three column titles bold and sets their text,
	 * with Volume as the third column. It reads headerView, so it works only after that view has
	 * been inflated in InitializeControls.
	 */
	private void setHeaderItems() {
		txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);

		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);

		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);

		txtFirstColumn.setTypeface(null, Typeface.BOLD);
		txtSecondColumn.setTypeface(null, Typeface.BOLD);
		txtThirdColumn.setTypeface(null, Typeface.BOLD);

		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText("Volume");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView.findViewById(R.id.list_data);
		initializePullToRefresh(lstData);

		// Must be inflated before onCountryChange below, because that method writes the date
		// header and subsection title into this view.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
		setHeaderItems();
		// The header becomes the list's first row and is attached before the listener ever sets an
		// adapter; older ListView versions accept header views only before setAdapter.
		lstData.getRefreshableView().addHeaderView(headerView);

		onCountryChange(BarchartServices.getStocksCountryAsType());
	}

	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {
		loadDateHeader(true, "52 Week Lows", headerView);
		// Only USA and CANADA set a subsection title; for any other country value the subsection
		// is left as it was.
		switch (country) {
		case USA:
			loadSubsection(false, "US Exchanges", headerView);
			break;
		case CANADA:
			loadSubsection(false, "Canadian Exchanges", headerView);
			break;
		}

		showProgress(mainView);
		// Every country change or refresh sends a new request, and each result is delivered to
		// lowsListener.
		new GetStocks52WeekApiCall().setType(GetStocks52WeekApiCall.Type.LOW).runAsync(lowsListener);
	}

	private Servicable.ServiceListener lowsListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			if (!isActive()) {
				// Fragment is no longer shown
				return;
			}
			// A new adapter is built from each valid response, so the list shows only the latest
			// results instead of appending them to the old rows.
			if (servicable.getResponse().isValid()) {
				Stocks52WeekHighLows stocksLeaders = ((GetStocks52WeekApiCall) servicable).getWeekHighLow();

				txtHeaderTime.setText(stocksLeaders.getTimestamp());
				HighLowAdapter stockAdapter = new HighLowAdapter(getActivity(), stocksLeaders.getHighslows());
				lstData.setAdapter(stockAdapter);
				lstData.onRefreshComplete();// Call Stop Refreshing
				dismissProgress(mainView);
			} else {
				// Both branches stop the pull indicator and hide the progress view, so a failed
				// request does not leave the list stuck refreshing. Only the early return for an
				// inactive fragment skips this.
				Toast.makeText(
						getActivity(),
						"There was a problem connecting to Barchart. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
				lstData.onRefreshComplete();// Call Stop Refreshing
				dismissProgress(mainView);
			}
		}
	};
}
