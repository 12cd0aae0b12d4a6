/*
 * Shows a pull-to-refresh list of bullish and bearish forex performance leaders, ranked over a
 * period the user picks from a spinner in the list header. onCreateView inflates the layout, and
 * InitializeControls builds the header, attaches it to the list and calls onCountryChange.
 * onCountryChange sets the ranking caption and third-column label for currSelectedPosition, shows
 * progress and starts an asynchronous API call for that period. On completion, performanceListner
 * fills a MergeAdapter with a section header and rows for each non-empty group, or shows a toast
 * on failure. Each spinner selection after the first updates currSelectedPosition and fetches
 * again.
 */
package com.lorviro.app.module.forex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.adapter.CommonDropdownAdapter;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.ForexPerformanceLeader;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.module.forex.adapters.ForexPerformanceLeaderAdapter;
import com.lorviro.app.service.apicall.GetForexPerformanceLeaderApiCall;
import com.lorviro.app.service.library.Servicable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

public class ForexPerformanceLeaderFragment extends BaseForexFragment {

	public static final String TAG = "ForexPerformanceLeaderFragment";

	PullToRefreshListView lstData;
	View headerView;
	TextView txtDropdownName;
	Spinner spnDropdown;
	LinearLayout layHeader, layExchange;
	Vector<KeyValue> dropDownVector;
	View layDropDown;

	TextView txtHeaderName;
	TextView txtHeaderTime;
	TextView txtExchangeName;
	TextView txtFirstColumn;
	TextView txtSecondColumn;
	TextView txtThirdColumn;
	TextView txtFourthColumn;
	ImageView imgChange;

	private View mainView;

	/**
	 * Suffix shared by the spinner entries and by the ranking captions built in onCountryChange.
	 */
	final String chStr = " % Change";

	/**
	 * The index of each entry is the period value passed to setPeriod, and the cases 0 to 6 in
	 * onCountryChange follow the same order; for example "5-Day % Change" is index 1.
	 */
	String[] dropdownValues = { "Today's" + chStr, "5-Day" + chStr,
			"1-Month" + chStr, "3-Month" + chStr, "6-Month" + chStr,
			"12-Month" + chStr, "YTD" + chStr };
	/**
	 * Set by onCountryChange before each fetch, so getSectionView labels the column for the period
	 * being loaded.
	 */
	String thirdColumnString;

	/**
	 * Index into dropdownValues; setHeaderItems restores the spinner to it, so the chosen period
	 * survives a header rebuild.
	 */
	private int currSelectedPosition = 0;

	public ForexPerformanceLeaderFragment() {
		dropDownVector = new Vector<KeyValue>();
	}

	private Servicable.ServiceListener performanceListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {
			// Results that arrive after the fragment is no longer active are dropped without
			// touching the views.
			if (isActive()) {
				if (service.getResponce().isValid()
						&& ((GetForexPerformanceLeaderApiCall) service)
								.getForexPerformanceLeader() != null) {
					ForexPerformanceLeader indices = ((GetForexPerformanceLeaderApiCall) service)
							.getForexPerformanceLeader();
					txtHeaderTime.setText(indices.getTimestamp());
					MergeAdapter mergerAdapter = new MergeAdapter();
					// Index 0 builds the bullish section and 1 the bearish one, which fixes their
					// order in the list.
					for (int i = 0; i < 2; i++)
						getSectionView(i, mergerAdapter, indices);
					lstData.setAdapter(mergerAdapter);
					// Both branches end the pull gesture and hide the progress indicator, so the
					// list never stays in its loading state.
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				} else {
					lstData.onRefreshComplete();
					dismissProgress(mainView);
					Toast.makeText(getActivity(),
							"There was a problem connecting to Quotewire. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * Inflates a fresh section header, labels its columns, and adds the header and then the rows
	 * of the group picked by postion to the merge adapter. An empty group adds nothing, so no
	 * header appears without rows. The caller ignores the return value.
	 */
	private TextView getSectionView(int postion,
			MergeAdapter mergerAdapterMarketDepth,
			ForexPerformanceLeader indices) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.section_future_fulllist, null);
		// These fields are overwritten on each call and end up pointing at the last section
		// inflated.
		txtFirstColumn = (TextView) view.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) view.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) view.findViewById(R.id.txtThirdColumn);
		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText(thirdColumnString);
		TextView txtHeader;
		txtHeader = (TextView) view.findViewById(R.id.txtExchangeName);
		view.findViewById(R.id.txtSectionDate).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.txtSectionDate))
				.setBackgroundColor(0);
		switch (postion) {
		case 0:
			if (indices.getBullish().size() > 0) {
				txtHeader.setText("Bullish");
				mergerAdapterMarketDepth.addView(view, false);
				mergerAdapterMarketDepth
						.addAdapter(new ForexPerformanceLeaderAdapter(
								getActivity(), indices.getBullish()));
			}
			break;
		case 1:
			if (indices.getBearish().size() > 0) {
				txtHeader.setText("Bearish");
				mergerAdapterMarketDepth.addView(view, false);
				mergerAdapterMarketDepth
						.addAdapter(new ForexPerformanceLeaderAdapter(
								getActivity(), indices.getBearish()));
			}
			break;
		}
		return null;

	}

	/**
	 * Binds the header views and fills the spinner from dropdownValues, then restores the
	 * selection and attaches the listener.
	 */
	private void setHeaderItems() {

		layDropDown = (View) headerView.findViewById(R.id.layDropdown);
		layDropDown.setVisibility(View.VISIBLE);
		txtDropdownName = (TextView) headerView
				.findViewById(R.id.txtDropdownName);
		txtDropdownName.setText("Ranked by");
		spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);
		dropDownVector.clear();
		// Reset because the new spinner reports a selection on its initial layout; without the
		// reset, that event would start a second fetch on top of the one started in
		// InitializeControls.
		isFirstTime = true;
		for (int i = 0; i < dropdownValues.length; i++) {
			dropDownVector.add(KeyValue.getInstance("", dropdownValues[i]));
		}
		CommonDropdownAdapter adapter = new CommonDropdownAdapter(
				getActivity(), dropDownVector);
		adapter.setTextSizeSP(13);
		spnDropdown.setAdapter(adapter);
		spnDropdown.setSelection(currSelectedPosition);
		spnDropdown.setOnItemSelectedListener(onSpinnerItemSelected);

		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView
				.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
		imgChange = (ImageView) headerView.findViewById(R.id.imgChange);
		imgChange.setVisibility(View.VISIBLE);
		imgChange.setVisibility(View.GONE);
		layExchange.setVisibility(View.GONE);
		headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
		headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);
		txtHeaderName.setText("Performance Leaders");
		txtExchangeName.setText("All US Exchanges");
		layExchange.setBackgroundColor(0);
		txtExchangeName.setTextColor(Color.parseColor("#1B6AB1"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// InitializeHeader runs before InitializeControls, and InitializeControls triggers the
		// first fetch.
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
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
		setHeaderItems();
		ListView lv = lstData.getRefreshableView();
		// Added as a list header, so the ranking controls scroll with the rows.
		lv.addHeaderView(headerView);
		onCountryChange();

	}

	@Override
	public void onCountryChange() {
		switch (currSelectedPosition) {
		case 0:
			txtExchangeName.setText("Ranked by Today's" + chStr);
			thirdColumnString = "Today's\n" + "%Chg";
			break;
		case 1:
			txtExchangeName.setText("Ranked by 5-Day" + chStr);
			thirdColumnString = "5-Day\n" + "%Chg";
			break;
		case 2:
			txtExchangeName.setText("Ranked by 1-Month" + chStr);
			thirdColumnString = "1-Month\n" + "%Chg";
			break;
		case 3:
			txtExchangeName.setText("Ranked by 3-Month" + chStr);
			thirdColumnString = "3-Month\n" + "%Chg";
			break;
		case 4:
			txtExchangeName.setText("Ranked by 6-Month" + chStr);
			thirdColumnString = "6-Month\n" + "%Chg";
			break;
		case 5:
			txtExchangeName.setText("Ranked by 12-Month" + chStr);
			thirdColumnString = "12-Month\n" + "%Chg";
			break;
		case 6:
			txtExchangeName.setText("Ranked by YTD" + chStr);
			thirdColumnString = "YTD\n" + "%Chg";
			break;
		}
		showProgress(mainView);
		new GetForexPerformanceLeaderApiCall().setPeriod(currSelectedPosition)
				.runAsync(performanceListner);

	}

	// The first selection event comes from the spinner's initial layout and is ignored
	private AdapterView.OnItemSelectedListener onSpinnerItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The first event only clears the flag. Later events record the position and reload.
			if (!isFirstTime) {
				currSelectedPosition = position;
				onCountryChange();
			}
			isFirstTime = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Cleared after the first selection event and set back to true for each new spinner.
	 */
	boolean isFirstTime = true;

}
