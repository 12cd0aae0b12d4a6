/*
 * Lists the stocks with the largest percentage advances for the selected country in a
 * pull-to-refresh list. onCreateView inflates the shared stock layout and base header.
 * InitializeControls then builds a bold column header row, inserts it as the list's first item and
 * calls onCountryChange. That method writes the titles into the header row, shows the progress
 * view and starts an asynchronous request of type ADVANCE, whose result goes to percentAdvListner.
 * The listener swaps in a new adapter and timestamp on success or shows a toast on failure, and in
 * both cases ends the refresh.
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
import com.lorviro.app.content.PercentAdvDec;
import com.lorviro.app.service.apicall.GetStocksPercentAdvDecApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.stocks.adapters.PercentAdvDecAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PercentAdvanceFragment extends BaseStocksFragment {

	public static final String TAG = "VolumeLeaders";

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
	 * Finds the header row's views and titles its columns, with %Change as the third. headerView
	 * must already be inflated when this runs.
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
		txtThirdColumn.setText("%Change");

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

		// Inflated before onCountryChange runs, since that method writes the date header and
		// subsection title into this view.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
		setHeaderItems();
		// Attached as a list header before any adapter is set, which older ListView versions
		// require.
		lstData.getRefreshableView().addHeaderView(headerView);

		onCountryChange(BarchartServices.getStocksCountryAsType());
	}

	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {

		loadDateHeader(true, "Percent Advances", headerView);
		// Only USA and CANADA are handled; any other country value leaves the subsection title
		// unchanged.
		switch (country) {
		case USA:
			loadSubsection(false, "US Exchanges", headerView);
			break;
		case CANADA:
			loadSubsection(false, "Canadian Exchanges", headerView);
			break;
		}

		showProgress(mainView);
		// Each call starts a separate request whose result arrives through percentAdvListner.
		new GetStocksPercentAdvDecApiCall().setType(GetStocksPercentAdvDecApiCall.Type.ADVANCE)
				.runAsync(percentAdvListner);
	}

	private Servicable.ServiceListener percentAdvListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			if (!isActive()) {
				// Fragment is no longer shown
				return;
			}
			// Each valid response gets a fresh adapter, which replaces the earlier rows instead of
			// adding to them.
			if (servicable.getResponse().isValid()) {
				PercentAdvDec percentAdvDec = ((GetStocksPercentAdvDecApiCall) servicable).getPercentAdvDec();
				txtHeaderTime.setText(percentAdvDec.getTimestamp());
				PercentAdvDecAdapter advDecAdapter = new PercentAdvDecAdapter(getActivity(), percentAdvDec.getLeaders());
				lstData.setAdapter(advDecAdapter);
				lstData.onRefreshComplete();// Call Stop Refreshing
				dismissProgress(mainView);
			} else {
				// The failure branch also stops the pull indicator and dismisses the progress
				// view, so neither stays visible after a failed load.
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
