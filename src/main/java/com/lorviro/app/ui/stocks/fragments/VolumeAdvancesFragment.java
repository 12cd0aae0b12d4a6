/*
 * Lists stocks ranked by percent volume advance. onCreateView inflates the list, then
 * InitializeControls inflates a header, binds its views, attaches it to the list and calls
 * onCountryChange. onCountryChange sets the header title and the exchange label for the current
 * country, shows progress and starts an asynchronous request. Its listener fills the list, writes
 * the data timestamp into the header and hides progress. The request is built without a country,
 * so a country change alters the label and repeats the same request.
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
import com.lorviro.app.content.VolumeAdvances;
import com.lorviro.app.service.apicall.GetStocksVolumeAdvancesApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.stocks.adapters.VolumeAdvancesAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class VolumeAdvancesFragment extends BaseStocksFragment {

	/**
	 * Has the same value as the tag in VolumeLeadersFragment.
	 */
	public static final String TAG = "VolumeLeaders";

	public VolumeAdvancesFragment() {
		super();
	}

	/**
	 * UI ELEMENTS
	 * */
	LinearLayout layHeader;
	LinearLayout layExchange;

	TextView txtFirstColumn;
	TextView txtSecondColumn;
	TextView txtThirdColumn;

	TextView txtHeaderName;
	TextView txtHeaderTime;

	TextView txtExchangeName;

	PullToRefreshListView lstData;

	View headerView;
	private View mainView;

	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {

		// The title is written again on every country change, while the subsection label below
		// depends on the country.
		loadDateHeader(true, "Volume Percent Advances", headerView);
		switch (country) {
		case CANADA:
			loadSubsection(false, "Canadian Exchanges", headerView);
			break;
		case USA:
			loadSubsection(false, "US Exchanges", headerView);
			break;
		// Any other country leaves the exchange label as it was, and the request is still sent.
		default:
			break;
		}
		showProgress(mainView);
		// The request takes no country argument, so Canada and the USA both send the same call.
		new GetStocksVolumeAdvancesApiCall().runAsync(volumeAdvancesListner);
	}

	/**
	 * Requires headerView to be inflated already; it also stores txtHeaderTime, which the listener
	 * later fills with the timestamp.
	 */
	private void setHeaderItems() {
		txtFirstColumn = (TextView) headerView
				.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView
				.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);

		// Headers
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);

		txtExchangeName = (TextView) headerView
				.findViewById(R.id.txtExchangeName);

		// Lays
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);

		txtFirstColumn.setTypeface(null, Typeface.BOLD);
		txtSecondColumn.setTypeface(null, Typeface.BOLD);
		txtThirdColumn.setTypeface(null, Typeface.BOLD);

		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last / Change");
		// This column shows percent volume, unlike the plain volume column in the leaders list.
		txtThirdColumn.setText("%Volume");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);

		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView.findViewById(R.id.list_data);
		initializePullToRefresh(lstData);
		// Inflated with no parent because the list attaches it as a header view.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_common_stocks_new, null);

		setHeaderItems();

		// Attached before the adapter is set, which older ListView versions require for header
		// views.
		lstData.getRefreshableView().addHeaderView(headerView);

		// Runs last so that the header views it and the listener write to are already bound.
		onCountryChange(BarchartServices.getStocksCountryAsType());
	}

	private Servicable.ServiceListener volumeAdvancesListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> call) {
		
			// Results arriving after the fragment stops being active are dropped, leaving progress
			// and the refresh indicator untouched.
			if(isActive()){
				if (call.getResponse().isValid()) {
					VolumeAdvances volumeAdvances = ((GetStocksVolumeAdvancesApiCall) call)
							.getVolumeAdvances();
					txtHeaderTime.setText(volumeAdvances.getTimestamp());
					VolumeAdvancesAdapter dataAdapter = new VolumeAdvancesAdapter(getActivity(),
							volumeAdvances.getLeaders());
					lstData.setAdapter(dataAdapter);
					// Called in both branches so a pull-to-refresh gesture always ends its
					// spinner.
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				} else {
					lstData.onRefreshComplete();
					dismissProgress(mainView);
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Marketline. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();	
				}
			}
		
		}
	};

}
