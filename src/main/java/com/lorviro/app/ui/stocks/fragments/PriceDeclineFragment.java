/*
 * Shows a pull-to-refresh list of the stocks with the largest price declines for the stored
 * country. onCreateView builds a three-column header once. onCountryChange then relabels it and
 * starts an asynchronous DECLINE request. priceListner fills the list and the header timestamp
 * from the reply.
 */
package com.lorviro.app.ui.stocks.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.content.PriceAdvDec;
import com.lorviro.app.service.apicall.GetStocksPriceAdvDecApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.stocks.adapters.PriceAdvDecAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Lists the stocks with the largest price declines for the selected country; the third
 * header column shows the change.
 */
public class PriceDeclineFragment extends BaseStocksFragment {

	private View mainView;
	PullToRefreshListView lstData;
	View headerView;
	TextView txtHeaderTime;

	/**
	 * Has to run before onCountryChange first fires the request, since the listener writes into
	 * the txtHeaderTime found here.
	 */
	private void setHeaderItems() {
		TextView txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
		TextView txtSecondColumn = (TextView) headerView.findViewById(R.id.txtSecondColumn);
		TextView txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);

		txtFirstColumn.setTypeface(null, Typeface.BOLD);
		txtSecondColumn.setTypeface(null, Typeface.BOLD);
		txtThirdColumn.setTypeface(null, Typeface.BOLD);

		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last / %Change");
		txtThirdColumn.setText("Change");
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

		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
		setHeaderItems();
		// Attached only once. Each reply swaps only the adapter, so the column header survives
		// reloads.
		lstData.getRefreshableView().addHeaderView(headerView);

		onCountryChange(BarchartServices.getStocksCountryAsType());
	}

	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {

		// Rewritten on each call, so the title and exchange label follow the country used for the
		// request.
		loadDateHeader(true, "Price Declines", headerView);
		// Without a default case, a country outside USA and CANADA keeps the previous subsection
		// label.
		switch (country) {
		case USA:
			loadSubsection(false, "US Exchanges", headerView);
			break;
		case CANADA:
			loadSubsection(false, "Canadian Exchanges", headerView);
			break;
		}

		showProgress(mainView);
		// Shares its request class with advances; the DECLINE type is the only difference.
		new GetStocksPriceAdvDecApiCall().setType(GetStocksPriceAdvDecApiCall.Type.DECLINE)
				.runAsync(priceListner);
	}

	private Servicable.ServiceListener priceListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			if (!isActive()) {
				// Fragment is no longer shown
				return;
			}
			// When the response is valid, the timestamp and leader rows are read from one
			// PriceAdvDec. Both outcomes end the refresh and dismiss the progress view.
			if (servicable.getResponse().isValid()) {
				PriceAdvDec priceAdvDec = ((GetStocksPriceAdvDecApiCall) servicable).getPriceAdvDec();
				txtHeaderTime.setText(priceAdvDec.getTimestamp());
				lstData.setAdapter(new PriceAdvDecAdapter(getActivity(), priceAdvDec.getLeaders()));
				lstData.onRefreshComplete();// Call Stop Refreshing
				dismissProgress(mainView);
			} else {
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
