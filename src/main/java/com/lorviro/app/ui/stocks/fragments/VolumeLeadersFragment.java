/*
 * Lists the stocks with the highest trading volume. onCreateView inflates the list, then
 * InitializeControls inflates a header, binds its column, title and timestamp views, attaches it
 * to the list and triggers onCountryChange. onCountryChange writes the title and an exchange label
 * chosen by country, shows progress and starts an asynchronous request. Its listener fills the
 * list and timestamp or shows an error toast. The request carries no country, so switching country
 * changes only the label and refetches the same data.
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
import com.lorviro.app.content.VolumeLeader;
import com.lorviro.app.service.apicall.GetStocksVolumeLeaderApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.stocks.adapters.VolumeLeaderAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class VolumeLeadersFragment extends BaseStocksFragment {

	/**
	 * Has the same value as the tag in VolumeAdvancesFragment.
	 */
	public static final String TAG = "VolumeLeaders";

	public VolumeLeadersFragment() {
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

		// The title is set on every call, and the exchange label underneath follows the country.
		loadDateHeader(true, "Volume Leaders", headerView);
		switch (country) {
		case CANADA:
			loadSubsection(false, "Canadian Exchanges", headerView);
			break;
		case USA:
			loadSubsection(false, "US Exchanges", headerView);
			break;
		// For any other country the exchange label keeps its previous text, and the data is still
		// requested.
		default:
			break;
		}
		showProgress(mainView);
		// Built without a country argument, so both countries fetch the same list.
		new GetStocksVolumeLeaderApiCall().runAsync(volumeLeaderListner);
	}

	/**
	 * Must run after headerView is inflated; the txtHeaderTime it binds is written by the listener
	 * when data arrives.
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
		txtThirdColumn.setText("Volume");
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
		// Inflated without a parent because the list view attaches it as a header.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_common_stocks_new, null);

		setHeaderItems();

		// Done before any adapter is set, which older ListView versions require for header views.
		lstData.getRefreshableView().addHeaderView(headerView);

		// Called after the header is bound, since onCountryChange and its listener write into
		// those header views.
		onCountryChange(BarchartServices.getStocksCountryAsType());
	}

	private Servicable.ServiceListener volumeLeaderListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> call) {
			
			// A response that arrives while the fragment is not active is ignored, and the
			// progress and refresh indicators are left as they were.
			if(isActive()){
				if (call.getResponse().isValid()) {
					VolumeLeader volumeLeader = ((GetStocksVolumeLeaderApiCall) call)
							.getVolumeLeader();
					// The response timestamp replaces the header time on every successful load.
					txtHeaderTime.setText(volumeLeader.getTimestamp());
					VolumeLeaderAdapter dataAdapter = new VolumeLeaderAdapter(getActivity(),
							volumeLeader.getLeaders());
					lstData.setAdapter(dataAdapter);
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				} else {
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Marketline. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();	
					// The refresh indicator and progress are cleared on failure too, after the
					// toast, so the screen does not stay in a loading state.
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				}
			}
		}
	};

}
