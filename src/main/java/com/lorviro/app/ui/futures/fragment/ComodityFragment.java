/*
 * Shows the futures contracts of one commodity group in a pull-to-refresh list with a fixed column
 * header. The group comes from the constructor or, when the fragment is recreated through the
 * no-argument constructor, from the saved state. Building the view adds the shared header and the
 * column header, then starts an asynchronous GetFuturesListApiCall whose listener fills the list
 * or shows an error toast.
 */
package com.lorviro.app.ui.futures.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.service.apicall.GetFuturesListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.futures.adapters.FutureComodityAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Futures comodity fragment
 */
public class ComodityFragment extends BaseFuturesFragment {
	
	public static final String TAG = "ComodityFragment";
	
	View headerView;
	TextView txtFirstColumn, txtSecondColumn, txtThirdColumn, txtHeaderName,
			txtHeaderTime, txtExchangeName;
	PullToRefreshListView lstData;
	private View mainView;
	/**
	 * Must be non-null by the time onCountryChange runs, because switching on a null enum throws
	 * NullPointerException.
	 */
	public GetFuturesListApiCall.COMODITY_TYPE comodityType;
	LinearLayout layHeader, layExchange;

	/**
	 * Used when the system recreates the fragment; comodityType is then read back in onCreateView.
	 */
	public ComodityFragment() {
	}

	public ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE comodityType) {
		this.comodityType = comodityType;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the group so a recreated instance can restore it.
		outState.putSerializable("comodityType", comodityType);
	}

	/**
	 * The texts set here are defaults. onCountryChange overwrites txtHeaderName with the group
	 * name, and the exchange row stays hidden.
	 */
	private void setHeaderItems() {
		txtFirstColumn = (TextView) headerView
				.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView
				.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView
				.findViewById(R.id.txtThirdColumn);
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);

		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);

		txtFirstColumn.setTypeface(null, Typeface.BOLD);
		txtSecondColumn.setTypeface(null, Typeface.BOLD);
		txtThirdColumn.setTypeface(null, Typeface.BOLD);

		txtFirstColumn.setText("Contract / Name");
		txtSecondColumn.setText("Last / Time");
		txtThirdColumn.setText("Change");

		txtHeaderName.setText("Major Indices");

		txtExchangeName.setText("All US Exchanges");
		layExchange.setVisibility(View.GONE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved state is read only when no constructor value exists, so a fresh instance keeps its
		// own group.
		if (comodityType == null && savedInstanceState != null)
			comodityType = (GetFuturesListApiCall.COMODITY_TYPE) savedInstanceState.getSerializable("comodityType");
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	/**
	 * Order matters here. The header is added to the ListView before the load callback sets the
	 * adapter, and onCountryChange runs last, once the header views it writes to exist.
	 */
	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView.findViewById(R.id.list_data);
		initializePulltorefresh(lstData);
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_indices_stocks, null);
		setHeaderItems();
		lstData.getRefreshableView().addHeaderView(headerView);
		onCountryChange(BarchartServices
				.getFuturesCountryAsType());
	}

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY type) {

		showProgress(mainView);
		switch (comodityType) {
			case ALL:
				txtHeaderName.setText("Full List");
				break;
			case CURRENCIES:
				txtHeaderName.setText("Currencies");
				break;
			case ENERGIES:
				txtHeaderName.setText("Energies");
				break;
			case INDICES:
				txtHeaderName.setText("Indices");
				break;
			case MEATS:
				txtHeaderName.setText("Meats");
				break;
			case FINANCIALS:
				txtHeaderName.setText("Financials");
				break;
			case GRAINS:
				txtHeaderName.setText("Grains");
				break;
			case METALS:
				txtHeaderName.setText("Metals");
				break;
			case SOFTS:
				txtHeaderName.setText("Softs");
				break;

		}
		// A new call object is created for each load, and its result arrives in comodityListner.
		new GetFuturesListApiCall().setComodity(comodityType)
				.runAsync(comodityListner);

	}

	/**
	 * Results are ignored once the fragment is no longer active. Success needs a valid response
	 * with non-null data, and it sets a fresh adapter, clears the header time, and ends refresh
	 * and progress. Every other case ends refresh and progress the same way and shows an error
	 * toast.
	 */
	private Servicable.ServiceListener comodityListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> from) {
			if (isActive()) {
				if (from.getResponse().isValid() == true) {
					GetFuturesListApiCall obj = (GetFuturesListApiCall) from;
					if (obj.getFuturesComodity() != null) {
						FuturesComodity comodity = ((GetFuturesListApiCall) from)
								.getFuturesComodity();
						txtHeaderTime.setText("");
						FutureComodityAdapter adapter = new FutureComodityAdapter(
								getActivity(), comodity.getContracts());
						lstData.setAdapter(adapter);
						lstData.onRefreshComplete();
						dismissProgress(mainView);
						return;
					}

				}
				lstData.onRefreshComplete();
				dismissProgress(mainView);
				Toast.makeText(
						getActivity(),
						"There was a problem connecting to Barchart. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
			}
		}

	};
}
