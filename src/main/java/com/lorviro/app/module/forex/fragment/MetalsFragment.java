/*
 * Shows metal contract quotes in a pull-to-refresh list, with one titled section for each quote
 * group in the response. onCreateView inflates the layout, and InitializeControls sets up the
 * list, fills the header's column labels and titles, attaches the header and calls
 * onCountryChange. onCountryChange shows progress, sets the title and starts the asynchronous
 * metals call. comodityListner then builds a MergeAdapter from the response, installs it, and ends
 * the refresh and progress states.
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
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.ForexMetals;
import com.lorviro.app.module.forex.adapters.ForexMetalAdapter;
import com.lorviro.app.service.apicall.GetForexMetalsListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@SuppressLint ("ValidFragment")
public class MetalsFragment extends BaseForexFragment {

	public static final String TAG = "MetalsFragment";
	PullToRefreshListView lstData;
	View headerView;
	LinearLayout layHeader, layExchange;
	TextView txtHeaderName;
	TextView txtHeaderTime;
	TextView txtExchangeName;
	TextView txtFirstColumn;
	TextView txtSecondColumn;
	TextView txtThirdColumn;
	TextView txtFourthColumn;

	private View mainView;


	private Servicable.ServiceListener comodityListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {
			// Results that arrive after the fragment is no longer active are ignored.
			if (isActive()) {

				if (service.getResponce().isValid()
						&& ((GetForexMetalsListApiCall) service)
								.getForexMetals() != null) {
					ForexMetals indices = ((GetForexMetalsListApiCall) service)
							.getForexMetals();
					// Clears the header time, since nothing from this response is shown there.
					txtHeaderTime.setText("");
					MergeAdapter mergerAdapter = new MergeAdapter();
					// Adds a section header and a ForexMetalAdapter for each group, in response
					// order. For example, three groups add six entries to the merge adapter, and
					// no groups leaves it empty.
					for (int i = 0; i < indices.getQuotes().size(); i++) {
						ForexMetalAdapter adapter = new ForexMetalAdapter(
								getActivity(),
								indices.getQuotes().get(i).getContracts());
						View view = getActivity().getLayoutInflater().inflate(
								R.layout.section_future_fulllist, null);
						((TextView) view.findViewById(R.id.txtFirstColumn))
								.setText("Symbol / Name");
						((TextView) view.findViewById(R.id.txtSecondColumn))
								.setText("Last / Time");
						((TextView) view.findViewById(R.id.txtThirdColumn))
								.setText("Change");
						TextView txtHeader;
						txtHeader = (TextView) view
								.findViewById(R.id.txtExchangeName);

						txtHeader.setText(indices.getQuotes().get(i)
								.getName());
						// The header view is added before its adapter, so it sits above that
						// group's rows.
						mergerAdapter.addView(view, false);

						mergerAdapter.addAdapter(adapter);
					}
					lstData.setAdapter(mergerAdapter);
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				} else {
					// On failure a toast is shown; the list keeps whatever adapter it had.
					Toast.makeText(getActivity(),
							"There was a problem connecting to Quotewire. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				}
			}
		}
	};

	// Binds the header views, bolds the column labels and hides the table row, divider and
	// exchange line. The "Major Indices" title is replaced by onCountryChange before any data
	// loads.
	private void setHeaderItems() {
		txtFirstColumn = (TextView) headerView
				.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView
				.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);
		txtFourthColumn = (TextView) headerView
				.findViewById(R.id.txtFourthColumn);

		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView
				.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
		headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
		headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);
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
		mainView = (View) inflater.inflate(R.layout.fragment_view_stocks, null);

		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);

		initializePulltorefresh(lstData);
		
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_indices_stocks, null);
		// Must run after headerView is inflated and before onCountryChange, which writes to
		// txtHeaderName.
		setHeaderItems();

		ListView lv = lstData.getRefreshableView();
		lv.addHeaderView(headerView);
		onCountryChange();

	}

	@Override
	public void onCountryChange() {
		showProgress(mainView);
		txtHeaderName.setText("Metals Rates");
		new GetForexMetalsListApiCall().runAsync(comodityListner);
	}
}
