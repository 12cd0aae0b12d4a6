/*
 * Lists the stocks with the largest percentage declines for the selected country in a
 * pull-to-refresh list. onCreateView inflates the shared stock layout and base header.
 * InitializeControls then inflates a bold column header row, adds it as the list's first item and
 * calls onCountryChange. That method titles the header row, shows the progress view and requests
 * data of type DECLINE asynchronously. PercentListner receives the result and either installs a
 * new adapter and timestamp or shows a connection toast; both outcomes end the refresh and hide
 * the progress view.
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

public class PercentDeclineFragment extends BaseStocksFragment {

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
	 * Resolves the header row's views and gives the three columns bold titles, the last being
	 * %Change. It depends on headerView having been inflated first.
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

		// Has to exist before onCountryChange below, which writes the date header and subsection
		// title into it.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
		setHeaderItems();
		// Added as a list header before the listener sets any adapter, the order older ListView
		// versions need.
		lstData.getRefreshableView().addHeaderView(headerView);

		onCountryChange(BarchartServices.getStocksCountryAsType());
	}

	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {

		loadDateHeader(true, "Percent Declines", headerView);
		// Only USA and CANADA set a subsection title; other country values keep whatever title was
		// there.
		switch (country) {
		case USA:
			loadSubsection(false, "US Exchanges", headerView);
			break;
		case CANADA:
			loadSubsection(false, "Canadian Exchanges", headerView);
			break;
		}

		showProgress(mainView);
		// Every call issues a new request; its result reaches PercentListner.
		new GetStocksPercentAdvDecApiCall().setType(GetStocksPercentAdvDecApiCall.Type.DECLINE).runAsync(PercentListner);
	}

	private Servicable.ServiceListener PercentListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			if (!isActive()) {
				// Fragment is no longer shown
				return;
			}
			// A valid response replaces the whole adapter, so old rows are dropped rather than
			// merged with the new ones.
			if (servicable.getResponse().isValid()) {
				PercentAdvDec percentAdvDec = ((GetStocksPercentAdvDecApiCall) servicable).getPercentAdvDec();
				txtHeaderTime.setText(percentAdvDec.getTimestamp());
				PercentAdvDecAdapter advDecAdapter = new PercentAdvDecAdapter(getActivity(), percentAdvDec.getLeaders());
				lstData.setAdapter(advDecAdapter);
				lstData.onRefreshComplete();// Call Stop Refreshing
				dismissProgress(mainView);
			} else {
				// The failure path also ends the pull refresh and hides the progress view, so the
				// screen is not left in a loading state.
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
