/*
 * Shows stock sectors in a pull-to-refresh list, ranked by a performance period picked from a
 * spinner in the list header. onCreateView builds the header through InitializeControls, which
 * then calls onCountryChange to map the selected spinner index to a heading and a column title and
 * to request sector data for that index. sectorsListener receives the response and rebuilds the
 * list. The spinner listener ignores its first callback; on later ones it stores the new index and
 * repeats the request. currSelectedPosition and thirdColumnString are the state shared between a
 * request and its response.
 */
package com.lorviro.app.ui.stocks.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.content.StocksSector;
import com.lorviro.app.service.apicall.GetStocksSectorsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.components.adapter.CommonDropdownAdapter;
import com.lorviro.app.ui.stocks.adapters.StocksSectorAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

/**
 * Stock Sectors Fragment, ranked by the selected performance period
 */

public class StockSectorsFragment extends BaseStocksFragment {

	PullToRefreshListView lstData;

	View layDropDown;
	Spinner spnDropdown;
	TextView txtDropdownName; // Ranked by

	View headerView;
	TextView txtHeaderName; 
	TextView txtHeaderTime;
	TextView txtExchangeName;
	LinearLayout layHeader;
	LinearLayout layExchange;
	ImageView imgChange;

	public static final String TAG = "StockSectorsFragment";

	private View mainView;
	TextView txtFirstColumn;
	TextView txtSecondColumn;
	TextView txtThirdColumn;
	String thirdColumnString;

	final String chStr = " % Change";

	/**
	 * Runs when a sectors request finishes. If the fragment is no longer active, nothing happens,
	 * not even hiding the progress indicator. A valid response gets a new MergeAdapter each time,
	 * so old rows are replaced, not appended. An invalid one shows a toast and leaves the previous
	 * rows in place.
	 */
	private Servicable.ServiceListener sectorsListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			if (isActive()) {
				if (service.getResponse().isValid()) {
					StocksSector data = ((GetStocksSectorsApiCall) service)
							.getStocksSector();
					txtHeaderTime.setText(data.getTimestamp());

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
		}

	};

	/**
	 * Order matters: index i here is the same i handled by the switch in onCountryChange and sent
	 * as the period. So 0 is today and 6 is year to date.
	 */
	String[] dropdownValues = { "Today's % Change", "5-Day % Change",
			"1-Month % Change", "3-Month % Change", "6-Month % Change",
			"12-Month % Change", "YTD % Change" };

	Vector<KeyValue> dropDownVector = new Vector<KeyValue>();

	/**
	 * Builds a title row whose third column uses thirdColumnString as set by the latest
	 * onCountryChange, then adds a StocksSectorAdapter over the response's sectors. The title view
	 * is added before the sector adapter, so the titles sit above the rows.
	 */
	private void getSectionView(MergeAdapter adapter, StocksSector data) {
		View sectionView = getActivity().getLayoutInflater().inflate(
				R.layout.section_future_fulllist, null);

		txtFirstColumn = (TextView) sectionView
				.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) sectionView
				.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) sectionView
				.findViewById(R.id.txtThirdColumn);

		txtFirstColumn.setText("Name / Symbol");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText(thirdColumnString);
		sectionView.findViewById(R.id.txtSectionDate).setVisibility(View.GONE);

		((TextView) sectionView.findViewById(R.id.txtSectionDate))
				.setBackgroundColor(Color.TRANSPARENT);

		// The country is read again here, when the response arrives. Canada and the USA each load
		// a subsection labelled with their exchanges into the title row; any other country loads
		// none.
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
		adapter.addView(sectionView, false);

		StocksSectorAdapter sectionAdapter = new StocksSectorAdapter(getActivity(),
				data.getSectors());
		adapter.addAdapter(sectionAdapter);
	}

	private void setHeaderItems() {
		layDropDown = headerView.findViewById(R.id.layDropdown);
		layDropDown.setVisibility(View.VISIBLE);

		txtDropdownName = (TextView) headerView
				.findViewById(R.id.txtDropdownName);
		txtDropdownName.setText("Ranked by");

		spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);

		// Cleared first because the vector is a field that outlives the view; building the header
		// again would otherwise add the seven labels twice.
		dropDownVector.clear();
		for (int i = 0; i < dropdownValues.length; i++) {
			dropDownVector.add(KeyValue.getInstance("",
					dropdownValues[i]));
		}

		CommonDropdownAdapter adapter = new CommonDropdownAdapter(
				getActivity(), dropDownVector);

		adapter.setTextSizeSP(13);
		spnDropdown.setAdapter(adapter);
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

		// This text is replaced by a "Ranked by ..." text right after this method returns, since
		// InitializeControls calls onCountryChange next.
		txtHeaderName.setText("Stock Sectors");
		txtExchangeName.setText("All US Exchanges");
		layExchange.setBackgroundColor(Color.TRANSPARENT);
		txtExchangeName.setTextColor(Color.parseColor("#1B6AB1"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();

		BarchartServices.addNewPageViews(getActivity());

		return mainView;
	}

	/**
	 * Initialize Controls
	 */
	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView.findViewById(R.id.list_data);
		initializePullToRefresh(lstData);
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_indices_stocks, null);
		setHeaderItems();

		// The header is added here, before any adapter is set. The adapter is only set later, in
		// sectorsListener.
		lstData.getRefreshableView().addHeaderView(headerView);
		onCountryChange(BarchartServices.getStocksCountryAsType());

	}

	/**
	 * Example: index 2 sets the heading to "Ranked by 1-Month % Change" and the column title to
	 * "1-Month" over "%Chg", then requests period 2. An index outside 0–6 leaves both texts
	 * unchanged but still sends the request.
	 */
	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {
		switch (currSelectedPosition) {
		case 0:
			txtExchangeName.setText("Ranked by Today's % Change");
			thirdColumnString = "Today's\n%Chg";
			break;
		case 1:
			txtExchangeName.setText("Ranked by 5-Day % Change");
			thirdColumnString = "5-Day\n%Chg";
			break;
		case 2:
			txtExchangeName.setText("Ranked by 1-Month % Change");
			thirdColumnString = "1-Month\n%Chg";
			break;
		case 3:
			txtExchangeName.setText("Ranked by 3-Month % Change");
			thirdColumnString = "3-Month\n%Chg";
			break;
		case 4:
			txtExchangeName.setText("Ranked by 6-Month % Change");
			thirdColumnString = "6-Month\n%Chg";
			break;
		case 5:
			txtExchangeName.setText("Ranked by 12-Month % Change");
			thirdColumnString = "12-Month\n%Chg";
			break;
		case 6:
			txtExchangeName.setText("Ranked by YTD % Change");
			thirdColumnString = "YTD\n%Chg";
			break;
		default:
			break;
		}

		showProgress(mainView);
		new GetStocksSectorsApiCall().setPeriod(currSelectedPosition)
				.runAsync(sectorsListener);
	}

	boolean isFirstTime = true;

	// The first selection is fired by the spinner itself on setup and is ignored
	private AdapterView.OnItemSelectedListener onSpinnerItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			// The first callback is skipped because InitializeControls has already requested the
			// current index; handling it would send the same request twice.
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

	/**
	 * Index into dropdownValues; it starts at 0, so the first load ranks by today's change.
	 */
	private int currSelectedPosition = 0;
}
