package com.lorviro.app.stocks.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.content.VolumeLeader;
import com.lorviro.app.service.apicall.GetStocksVolumeLeaderApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.stocks.adapters.VolumeLeaderAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class VolumeLeadersFragment extends BaseStocksFragment {

	private View mainView;
	public static final String TAG = "VolumeLeaders";
	LinearLayout layHeader,layExchange;
	PullToRefreshListView lstData;
	TextView  txtFirstColumn, txtSecondColumn, txtThirdColumn, txtHeaderName, txtHeaderTime,txtExchangeName;
	View headerView;
	
	/**
	 * This private listener is only handed to the GetStocksVolumeLeaderApiCall created in
	 * onCountryChange, which is why the cast below holds.
	 */
	private Servicable.ServiceListener volumeLeaderListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> pService) {

			// When isActive() returns false, the result is ignored entirely. In that case neither
			// the list nor the progress indicator is updated.
			if (VolumeLeadersFragment.this.isActive()) {
				if (pService.getResponce().isValid()) {
					GetStocksVolumeLeaderApiCall _VolumeLeaderApiCall = (GetStocksVolumeLeaderApiCall) pService;
					VolumeLeader _VolumeLeader = _VolumeLeaderApiCall.getVolumeLeader();

					txtHeaderTime.setText(_VolumeLeader.getTimestamp());
					// Each valid response gets a new adapter over its leader list, replacing
					// whatever rows were shown before.
					VolumeLeaderAdapter _VolumeLeaderAdapter = new VolumeLeaderAdapter(getActivity(), _VolumeLeader.getLeaders());
					lstData.setAdapter(_VolumeLeaderAdapter);
					// onRefreshComplete and dismissProgress run in both branches, so the
					// pull-to-refresh and progress states always end once a response arrives while
					// the fragment is active.
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				} else {
					lstData.onRefreshComplete();
					dismissProgress(mainView);
					// On an invalid response, the list keeps its previous adapter and only a long
					// toast is shown.
					Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	private void setHeaderItems() {

		txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName=(TextView)headerView.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange=(LinearLayout)headerView.findViewById(R.id.layExchange);
	
		txtFirstColumn.setTypeface(null, Typeface.BOLD);
		txtSecondColumn.setTypeface(null, Typeface.BOLD);
		txtThirdColumn.setTypeface(null, Typeface.BOLD);

		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText("Volume");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// InitializeControls depends on mainView already being set, because it finds the list
		// inside it.
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);

		InitializeControls();

		return mainView;
	}

	private void InitializeControls() {

		// lstData and txtHeaderTime are assigned here, before the request in onCountryChange can
		// complete and use them.
		lstData = (PullToRefreshListView) mainView.findViewById(R.id.lstStocksPerformance);
		initializePulltorefresh(lstData);

		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
		// setHeaderItems reads headerView, so headerView has to be inflated first.
		setHeaderItems();

		ListView lv = lstData.getRefreshableView();
		// The header is attached to the inner ListView before any adapter is set, which older
		// Android versions require.
		lv.addHeaderView(headerView);

		// The initial load runs for the stock country currently stored in BarchartServices.
		onCountryChange(BarchartServices.getStocksCountryAsType());

	}
	
	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY currCountry) {
		loadDateHeader(true, "Volume Leaders", headerView);

		// Only CANADA and USA set a subsection title. Any other value skips loadSubsection and
		// leaves the previous text in place.
		switch (currCountry) {
		case CANADA:
			loadSubsection(false, "Canadian Exchanges", headerView);
			break;
		case USA:
			loadSubsection(false, "US Exchanges", headerView);
			break;
		default:
			break;
		}

		// Shown before the request starts. The listener dismisses it once the response arrives.
		showProgress(mainView);
		// Each load builds its own call object and reports to the same listener.
		GetStocksVolumeLeaderApiCall call = new GetStocksVolumeLeaderApiCall();
		call.runAsync(volumeLeaderListner);
	}
}
