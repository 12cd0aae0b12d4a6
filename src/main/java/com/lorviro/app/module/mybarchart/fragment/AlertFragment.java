/*
 * Shows the signed-in user's alert symbols in a pull-to-refresh list. Creating the view inflates
 * the layout, wires the list and the search box, shows a progress indicator and starts the first
 * fetch. A local broadcast with action ACTION_ALERT_UPDATE starts the same asynchronous
 * GetMyAlertsApiCall again. The shared listener then fills the list with a new AlertAdapter, or
 * shows the empty-state text, or on HTTP 401 logs out and swaps in the login screen. The receiver
 * is registered in onCreateView and unregistered in onDestroyView, so each view lifetime holds one
 * registration.
 */
package com.lorviro.app.module.mybarchart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.content.Alert;
import com.lorviro.app.module.mybarchart.adapter.AlertAdapter;
import com.lorviro.app.service.apicall.GetMyAlertsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.SearchActivity;
import com.lorviro.app.ui.mybarchart.fragment.BaseMyBarchatFragment;
import com.lorviro.app.ui.mybarchart.fragment.LoginFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AlertFragment extends BaseMyBarchatFragment {

	private View mainView;
	private LinearLayout laySearch;

	/**
	 * Opens SearchActivity with isAddFeatureDisable set to true. It starts through the activity
	 * with request code 101, so the result goes to the activity's onActivityResult, not to this
	 * fragment's.
	 */
	private View.OnClickListener searchClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent in = new Intent(getActivity(), SearchActivity.class);
			in.putExtra("isAddFeatureDisable", true);
			getActivity().startActivityForResult(in, 101);
		}
	};

	/**
	 * Any ACTION_ALERT_UPDATE local broadcast refetches the alerts while the view exists.
	 */
	BroadcastReceiver alertUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onUpdateData();
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_alerts, null);

		// Runs before registering the receiver and needs mainView already inflated, because it
		// looks up views and starts the first request.
		InitializeControls();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				alertUpdate, new IntentFilter("ACTION_ALERT_UPDATE"));
		return mainView;
	}

	public void onDestroyView() {
		// Pairs with the registration in onCreateView. Without it, a broadcast after the view is
		// gone would still start a request whose listener touches lstData.
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(alertUpdate);
		super.onDestroyView();
	}

	TextView txtNoAlert;

	/**
	 * txtNoAlert and lstData must be looked up before onUpdateData, because the listener uses both
	 * when the response arrives. The empty-state text stays hidden until a response shows zero
	 * symbols.
	 */
	private void InitializeControls() {

		txtNoAlert = (TextView) mainView.findViewById(R.id.txtNoAlert);
		txtNoAlert.setVisibility(View.GONE);
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);

		lstData.setOnItemClickListener(onAlertClick);

		initializePulltorefresh(lstData);

		// The progress shown here is dismissed only inside the listener, and only while the
		// fragment is active.
		showProgress(mainView);

		onUpdateData();

		laySearch = (LinearLayout) mainView.findViewById(R.id.laySearch);

		laySearch.setOnClickListener(searchClick);
	}

	/**
	 * Scales by the screen's horizontal physical dpi over DENSITY_DEFAULT (160) and rounds. For
	 * example, with xdpi 320, 10 dp gives 20 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getActivity().getResources()
				.getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	private Servicable.ServiceListener myChartListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {
			// The refresh spinner stops before the isActive check, so it ends even when the rest
			// of the response is ignored.
			lstData.onRefreshComplete();

			if (isActive()) {

				dismissProgress(mainView);

				// The cast relies on this listener being passed only to GetMyAlertsApiCall, as
				// onUpdateData does.
				if (service.getResponse().isValid()
						&& ((GetMyAlertsApiCall) service).getMyAlerts() != null) {
					Alert myAlert = ((GetMyAlertsApiCall) service)
							.getMyAlerts();

					// When there are zero symbols, the no-alert text shows, but the adapter is
					// still set, so an empty list replaces any earlier rows.
					if (myAlert == null || myAlert.getAlertSymbols().size() == 0) {
						txtNoAlert.setVisibility(View.VISIBLE);
					} else {
						txtNoAlert.setVisibility(View.GONE);
					}

					AlertAdapter adapter = new AlertAdapter(getActivity(),
							myAlert);
					lstData.getRefreshableView().setAdapter(adapter);

				} else {
					// On HTTP 401 the stored login is cleared and the frmMyBarchart container
					// switches to LoginFragment. Every other failure only shows a toast.
					if (service.getResponse().getHttpCode() == 401) {

						BarchartServices.logoutUser();
						getFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, new LoginFragment(), LoginFragment.TAG).commit();
					} else {
						showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
					}
				}
			}
		}
	};

	private AdapterView.OnItemClickListener onAlertClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

	/**
	 * No view is wired to this listener.
	 */
	private View.OnClickListener editClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showToast("Not yet implemented");
		}
	};

	PullToRefreshListView lstData;
	TextView txtHeaderName;

	/***************************************************
	 * ######## Fetching data from server begins ##########
	 **************************************************
	 */

	public void onUpdateData() {
		// Credentials are read again on every call, so each request uses the auth stored at that
		// moment.
		String[] credentials = BarChartHelper.getEncodedAuth();

		GetMyAlertsApiCall apicall = new GetMyAlertsApiCall();
		apicall.setCredentials(credentials).runAsync(myChartListner);
	}
	
}
