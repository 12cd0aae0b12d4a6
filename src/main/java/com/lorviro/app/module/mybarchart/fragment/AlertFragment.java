package com.lorviro.app.module.mybarchart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.SearchActivity;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.content.Alert;
import com.lorviro.app.module.mybarchart.adapter.AlertAdapter;
import com.lorviro.app.service.apicall.GetMyAlertsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AlertFragment extends BaseMyBarchatFragment {

	private View mainView;
	private LinearLayout laySearch;

	private View.OnClickListener searchClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent in = new Intent(getActivity(), SearchActivity.class);
			in.putExtra("isAddFeatureDisable", true);
			getActivity().startActivityForResult(in, 101);
		}
	};

	/**
	 * Any local "ACTION_ALERT_UPDATE" broadcast refetches the alerts. It is registered in
	 * onCreateView and removed in onDestroyView, so the two must stay paired.
	 */
	BroadcastReceiver alertUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onCountryChange();
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_alerts, null);

		InitializeHeader("My Barchart", mainView, true, true);

		InitializeControls();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				alertUpdate, new IntentFilter("ACTION_ALERT_UPDATE"));
		return mainView;
	}

	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(alertUpdate);
		super.onDestroyView();
	}

	TextView txtNoAlert;

	private void InitializeControls() {

		txtNoAlert = (TextView) mainView.findViewById(R.id.txtNoAlert);
		txtNoAlert.setVisibility(View.GONE);
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);

		lstData.setOnItemClickListener(onAlertClick);

		initializePulltorefresh(lstData);

		showProgress(mainView);

		onCountryChange();

		laySearch = (LinearLayout) mainView.findViewById(R.id.laySearch);

		laySearch.setOnClickListener(searchClick);
	}

	/**
	 * Scales by horizontal dpi over 160, not by logical density. At an xdpi of 320, 10 dp gives 20
	 * px.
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
			// Called before the isActive check, so the pull animation stops even when the result
			// arrives after the fragment is gone.
			lstData.onRefreshComplete();

			if (isActive()) {

				dismissProgress(mainView);

				if (service.getResponce().isValid()
						&& ((GetMyAlertsApiCall) service).getMyAlerts() != null) {
					Alert myAlert = ((GetMyAlertsApiCall) service)
							.getMyAlerts();

					// An empty symbol list still gets an adapter below, so the list clears and the
					// "no alert" text shows.
					if (myAlert == null || myAlert.getAlertSymbols().size() == 0) {
						txtNoAlert.setVisibility(View.VISIBLE);
					} else {
						txtNoAlert.setVisibility(View.GONE);
					}

					AlertAdapter adapter = new AlertAdapter(getActivity(),
							myAlert);
					lstData.getRefreshableView().setAdapter(adapter);

				} else {
					// A 401 means the stored credentials were refused, so the user is logged out
					// and sent to login instead of getting a toast.
					if (service.getResponce().getHttpCode() == 401) {

						BarchartServices.logoutUser();
						loadFragment(new LoginFragment_(), true);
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
	 * This field hides the base class editClick. The header settings icon is wired to the base
	 * listener, which opens AlertSettingsActivity.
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

	public void onCountryChange() {
		// Pull-to-refresh and the alert broadcast both land here as well.
		String[] credentials = BarChartHelper.getEncodedAuth();

		GetMyAlertsApiCall apicall = new GetMyAlertsApiCall();
		apicall.setCredentials(credentials).runAsync(myChartListner);
	}
	
}
