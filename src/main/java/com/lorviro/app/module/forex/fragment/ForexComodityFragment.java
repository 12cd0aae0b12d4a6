/*
 * Shows one currency or commodity quote list, chosen by comodityType, loaded asynchronously under
 * a titled list header. onCreateView restores the type if needed and adds the shared header.
 * InitializeControls then inflates and attaches the list header and starts the first load through
 * onCountryChange. Each load, first or pulled, sets the title for the type, shows the spinner and
 * starts a GetForexListApiCall whose reply goes to comodityListner. The listener builds a fresh
 * ForexComodityAdapter for each reply and stops the refresh animation and spinner on success and
 * failure alike.
 */
package com.lorviro.app.module.forex.fragment;

import android.annotation.SuppressLint;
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
import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.module.forex.adapters.ForexComodityAdapter;
import com.lorviro.app.service.apicall.GetForexListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Lists the quotes for the comodityType passed to the constructor and kept in the saved state.
 */
@SuppressLint("ValidFragment")
public class ForexComodityFragment extends BaseForexFragment {

	public static final String TAG = "ComodityFragment";
	PullToRefreshListView lstData;
	TextView txtFirstColumn, txtSecondColumn, txtThirdColumn, txtFourthColumn, txtHeaderTime, txtExchangeName, txtHeaderName;
	LinearLayout layHeader, layExchange;
	View headerView;

	public GetForexListApiCall.COMODITY_TYPE comodityType;
	private View mainView;

	/**
	 * Replies that arrive after the fragment stops being active are dropped, leaving the views
	 * unchanged.
	 */
	private Servicable.ServiceListener comodityListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			if (isActive()) {
				// An invalid reply or a missing list shows the toast instead of new rows.
				if (service.getResponce().isValid() && ((GetForexListApiCall) service).getForexComodity() != null) {
					FuturesComodity indices = ((GetForexListApiCall) service).getForexComodity();

					// The time label is cleared rather than filled from the reply.
					txtHeaderTime.setText("");
					ForexComodityAdapter adapter = new ForexComodityAdapter(getActivity(), indices.getQuotes());
					lstData.setAdapter(adapter);
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				} else {
					Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				}
			}

		}
	};

	public ForexComodityFragment() {
	}

	public ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE cType) {
		this.comodityType = cType;
	}

	/**
	 * Saves the type under comodityType so that an instance re-created through the empty
	 * constructor can read it back in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("comodityType", comodityType);
	}

	/**
	 * Looks up the column header views and sets default labels. The Major Indices title stays only
	 * when onCountryChange falls to its default case; every listed type replaces it.
	 */
	private void setHeaderItems() {
		txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);
		txtFourthColumn = (TextView) headerView.findViewById(R.id.txtFourthColumn);
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);

		txtFirstColumn.setTypeface(null, Typeface.BOLD);
		txtSecondColumn.setTypeface(null, Typeface.BOLD);
		txtThirdColumn.setTypeface(null, Typeface.BOLD);

		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last / Time");
		txtThirdColumn.setText("Change");
		txtHeaderName.setText("Major Indices");
		txtExchangeName.setText("All US Exchanges");
		layExchange.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A type given through the constructor takes precedence; the saved one is used only when
		// none was set.
		if (comodityType == null && savedInstanceState != null)
			comodityType = (GetForexListApiCall.COMODITY_TYPE) savedInstanceState.getSerializable("comodityType");
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView.findViewById(R.id.lstStocksPerformance);
		initializePulltorefresh(lstData);
		// headerView must be inflated before setHeaderItems, which reads its children, and
		// setHeaderItems must run before onCountryChange, which writes txtHeaderName.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks, null);
		setHeaderItems();

		ListView lv = lstData.getRefreshableView();
		// The header is attached here before any adapter exists; the adapter arrives later from
		// the listener.
		lv.addHeaderView(headerView);

		onCountryChange();
	}

	@Override
	public void onCountryChange() {

		showProgress(mainView);

		// Switching on a null enum throws NullPointerException, so comodityType must be set before
		// the first load. Only METALS and MAJOR also record a page view.
		switch (comodityType) {
		case AUD:
			txtHeaderName.setText("Australian Dollar");
			break;
		case GBP:
			txtHeaderName.setText("British Pound");
			break;
		case CAD:
			txtHeaderName.setText("Canadian Dollar");
			break;

		case EUR:
			txtHeaderName.setText("Euro FX");
			break;
		case JPY:
			txtHeaderName.setText("Japanese Yen");
			break;
		case CHF:
			txtHeaderName.setText("Swiss Franc");
			break;
		case USD:
			txtHeaderName.setText("US Dollar");
			break;
		case METALS:
			txtHeaderName.setText("Metals Rates");
			BarchartServices.addNewPageViews(getActivity());
			break;
		case MAJOR:
			txtHeaderName.setText("Major Markets");
			BarchartServices.addNewPageViews(getActivity());
			break;
		default:
			break;
		}

		// A new call object is built for each load, so a pull refresh starts its own request with
		// the same type.
		new GetForexListApiCall().setComodity(comodityType).runAsync(comodityListner);
	}
}
