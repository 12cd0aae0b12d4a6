/*
 * Shows a pull-to-refresh list of stock performance leaders, ranked by a period chosen in a
 * spinner inside the list header. onCreateView builds the header once, then onCountryChange
 * requests the leaders for the period index held in currSelectedPosition. Both a spinner pick and
 * a country change go through onCountryChange. The asynchronous reply arrives in
 * performanceListner, which builds a fresh MergeAdapter holding a column section header followed
 * by the leader rows. thirdColumnString and txtExchangeName are set before each request, so the
 * section header built from the reply matches the period that was asked for.
 */
package com.lorviro.app.ui.stocks.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.content.PerformanceLeaders;
import com.lorviro.app.service.apicall.GetStocksPerformanceLeaderApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.components.adapter.CommonDropdownAdapter;
import com.lorviro.app.ui.stocks.adapters.PerformanceLeaderAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

/**
 * Lists the stock performance leaders ranked by the period picked in the "Ranked by" spinner.
 */
public class PerformanceLeadersFragment extends BaseStocksFragment {

	private View mainView;
	PullToRefreshListView lstData;
	View headerView;
	TextView txtHeaderTime;
	TextView txtExchangeName;
	/**
	 * Label of the third column in the section header. It is written in onCountryChange before
	 * each request and read in getSectionView once the reply arrives.
	 */
	String thirdColumnString;
	final String chStr = " % Change";
	/**
	 * The spinner position is sent as the period of the request, so the order must stay the one
	 * of GetStocksPerformanceLeaderApiCall.setPeriod: 0 is YTD, 1 is 5-Day ... 7 is 5-Year.
	 */
	String[] dropdownValues = { "YTD", "5-Day", "1-Month", "3-Month", "6-Month", "12-Month",
			"3-Year", "5-Year" };
	private int currSelectedPosition = 0;
	/**
	 * The spinner reports its initial selection once its adapter is set; InitializeControls has
	 * already loaded position 0, so that first callback is skipped.
	 */
	boolean isFirstTime = true;

	private AdapterView.OnItemSelectedListener onSpinnerItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only later picks update the period and reload. The country passed in is the stored
			// one, so picking a period never changes the country.
			if (isFirstTime == false) {
				currSelectedPosition = position;
				onCountryChange(BarchartServices.getStocksCountryAsType());
			}
			isFirstTime = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private void setHeaderItems() {
		headerView.findViewById(R.id.layDropdown).setVisibility(View.VISIBLE);
		((TextView) headerView.findViewById(R.id.txtDropdownName)).setText("Ranked by");
		Spinner spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);

		Vector<KeyValue> dropDownVector = new Vector<KeyValue>();
		for (int i = 0; i < dropdownValues.length; i++) {
			// Each label is the period plus chStr, e.g. "YTD % Change". Spinner position i
			// therefore maps to dropdownValues[i], which onCountryChange relies on when it indexes
			// the array.
			dropDownVector.add(KeyValue.getInstance("", dropdownValues[i] + chStr));
		}
		CommonDropdownAdapter adapter = new CommonDropdownAdapter(getActivity(), dropDownVector);
		adapter.setTextSizeSP(13);
		spnDropdown.setAdapter(adapter);
		spnDropdown.setOnItemSelectedListener(onSpinnerItemSelected);

		// These views must be looked up here, before the first onCountryChange, because that
		// method writes txtExchangeName and the listener writes txtHeaderTime.
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);
		headerView.findViewById(R.id.imgChange).setVisibility(View.GONE);
		headerView.findViewById(R.id.layExchange).setVisibility(View.GONE);
		headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
		headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);

		((TextView) headerView.findViewById(R.id.txtHeaderName)).setText("Performance Leaders");
		txtExchangeName.setTextColor(Color.parseColor("#1B6AB1"));
	}

	/**
	 * Adds the column header with the country subsection, then the leader rows beneath it.
	 */
	private void getSectionView(MergeAdapter adapter, PerformanceLeaders data) {
		View sectionView = getActivity().getLayoutInflater().inflate(
				R.layout.section_future_fulllist, null);

		((TextView) sectionView.findViewById(R.id.txtFirstColumn)).setText("Symbol / Name");
		((TextView) sectionView.findViewById(R.id.txtSecondColumn)).setText("Last / Change");
		((TextView) sectionView.findViewById(R.id.txtThirdColumn)).setText(thirdColumnString);
		sectionView.findViewById(R.id.txtSectionDate).setVisibility(View.GONE);

		// Reads the stored country rather than a parameter. Any country other than CANADA or USA
		// falls to default, and the section gets no subsection label.
		switch (BarchartServices.getStocksCountryAsType()) {
		case CANADA:
			loadSubsection(false, "Canadian Exchanges", sectionView);
			break;
		case USA:
			loadSubsection(false, "US Exchanges", sectionView);
			break;
		default:
			break;
		}
		// The section view goes in first, so it sits above the rows that PerformanceLeaderAdapter
		// supplies.
		adapter.addView(sectionView, false);
		adapter.addAdapter(new PerformanceLeaderAdapter(getActivity(), data.getLeaders()));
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
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks, null);
		setHeaderItems();
		// Added to the inner list only once. Reloads swap only the list adapter, so the header
		// with the spinner is kept.
		lstData.getRefreshableView().addHeaderView(headerView);
		// First load, while currSelectedPosition is still 0, so the YTD leaders are requested.
		onCountryChange(BarchartServices.getStocksCountryAsType());
	}

	/**
	 * Reloads the leaders for the period in currSelectedPosition; the request reads the stored
	 * country itself.
	 */
	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {
		// With position 2 the header reads "Ranked by 1-Month % Change", and the third column
		// shows "1-Month" over "%Chg" on two lines.
		txtExchangeName.setText("Ranked by " + dropdownValues[currSelectedPosition] + chStr);
		thirdColumnString = dropdownValues[currSelectedPosition] + "\n%Chg";

		showProgress(mainView);
		// The country argument is not used here. The period index goes straight into the request.
		new GetStocksPerformanceLeaderApiCall().setPeriod(currSelectedPosition)
				.runAsync(performanceListner);
	}

	private Servicable.ServiceListener performanceListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			if (!isActive()) {
				// Fragment is no longer shown
				return;
			}
			PerformanceLeaders data = ((GetStocksPerformanceLeaderApiCall) service).getPerformanceLeader();
			// An invalid response and a null body both end in the toast. Either way, the
			// pull-to-refresh and progress indicators are stopped.
			if (service.getResponse().isValid() && data != null) {
				txtHeaderTime.setText(data.getTimestamp());
				// A new MergeAdapter per response, so a reload replaces the rows.
				MergeAdapter adapter = new MergeAdapter();
				getSectionView(adapter, data);
				lstData.setAdapter(adapter);
				lstData.onRefreshComplete();
				dismissProgress(mainView);
			} else {
				Toast.makeText(
						getActivity(),
						"There was a problem connecting to Barchart. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
				lstData.onRefreshComplete();
				dismissProgress(mainView);
			}
		}
	};
}
