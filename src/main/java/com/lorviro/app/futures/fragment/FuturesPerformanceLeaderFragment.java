/*
 * Shows futures performance leaders in a pull-to-refresh list, with a header whose "Ranked by"
 * spinner picks one of seven periods. Each pick goes through onCountryChange, which sets the
 * header caption and the third column label, shows progress and starts
 * GetFuturesPerformanceLeaderApiCall with the period index. When the call completes, the listener
 * builds a MergeAdapter holding a Bullish section and then a Bearish section, and installs it on
 * the list. The field currSelectedPosition ties the flow together: it picks the caption, the
 * column label, the period sent and the flag given to each row adapter. setHeaderItems must run
 * before the first onCountryChange, because that method writes to txtExchangeName.
 */
package com.lorviro.app.futures.fragment;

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
import com.lorviro.app.content.FuturesPerformanceLeader;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.futures.adapters.FuturePerformanceLeaderAdapter;
import com.lorviro.app.service.apicall.GetFuturesPerformanceLeaderApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

public class FuturesPerformanceLeaderFragment extends BaseFuturesFragment {

	PullToRefreshListView lstData;

	private View mainView;

	public static final String TAG = "FuturesHotFragment";
	View headerView;
	LinearLayout layExchange, layHeader;
	TextView txtExchangeName, txtDropdownName, txtFirstColumn,
			txtSecondColumn, txtThirdColumn, txtFourthColumn, txtHeaderName,
			txtHeaderTime;
	ImageView imgChange;
	View layDropDown;
	final String chStr = " % Change";
	Spinner spnDropdown;

	/**
	 * Does nothing once isActive() is false. A valid response with data fills the list, and any
	 * other outcome shows a toast. Both branches end the pull-to-refresh and dismiss the progress,
	 * so the spinner never stays up.
	 */
	private Servicable.ServiceListener performanceListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> request) {
			if (!isActive()) {
				return;
			}
			if (request.getResponce().isValid()
					&& ((GetFuturesPerformanceLeaderApiCall) request)
							.getFuturesPerformanceLeader() != null) {
				FuturesPerformanceLeader indices = ((GetFuturesPerformanceLeaderApiCall) request)
						.getFuturesPerformanceLeader();
				txtHeaderTime.setText(indices.getTimestamp());
				MergeAdapter mergerAdapter = new MergeAdapter();
				// Index 0 builds the bullish section and index 1 the bearish one, so bullish rows
				// always appear above bearish rows.
				for (int i = 0; i < 2; i++) {
					getSectionView(i, mergerAdapter, indices);
				}

				// A new MergeAdapter replaces the old one on every load, so a refresh or a new
				// ranking never appends to earlier rows.
				lstData.setAdapter(mergerAdapter);
				lstData.onRefreshComplete();
				dismissProgress(mainView);
			} else {
				lstData.onRefreshComplete();
				dismissProgress(mainView);
				Toast
						.makeText(
								getActivity(),
								"There was a problem connecting to Barchart. Please check your internet connection and try again.",
								Toast.LENGTH_LONG).show();
			}

		}

	};

	/**
	 * Inflates a fresh section header on each call, so the two sections never share a view. The
	 * third column label comes from thirdColumnString, which onCountryChange sets before the
	 * request that leads here.
	 */
	private TextView getSectionView(int i, MergeAdapter adapter,
			FuturesPerformanceLeader indices) {
		TextView header;
		View convertView = getActivity().getLayoutInflater().inflate(
				R.layout.section_future_fulllist, null);
		// These assignments overwrite the column fields, so after a load they point at the views
		// of the last inflated section.
		txtFirstColumn = (TextView) convertView
				.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) convertView
				.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) convertView
				.findViewById(R.id.txtThirdColumn);
		txtFirstColumn.setText("Contract / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText(thirdColumnString);
		header = (TextView) convertView.findViewById(R.id.txtExchangeName);
		convertView.findViewById(R.id.txtSectionDate)
				.setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.txtSectionDate))
				.setBackgroundColor(0x00);

		// A section with an empty list is skipped completely, header included. If both lists are
		// empty, the list shows only the list header.
		switch (i) {
		case 0:
			if (indices.getBullish().size() > 0) {

				header.setText("Bullish");
				adapter.addView(convertView, false);
				// The last argument is true only when ranking by today's change (position 0).
				adapter.addAdapter(new FuturePerformanceLeaderAdapter(
						getActivity(), indices.getBullish(),
						this.currSelectedPosition == 0));

			}
			break;
		case 1:
			if (indices.getBearish().size() > 0) {

				header.setText("Bearish");
				adapter.addView(convertView, false);
				adapter.addAdapter(new FuturePerformanceLeaderAdapter(
						getActivity(), indices.getBearish(),
						this.currSelectedPosition == 0));
			}

			break;
		}
		return null;

	}

	/**
	 * Fills the spinner and static header texts. The caption in txtExchangeName is replaced later
	 * by onCountryChange.
	 */
	private void setHeaderItems() {
		layDropDown = headerView.findViewById(R.id.layDropdown);
		layDropDown.setVisibility(View.VISIBLE);
		txtDropdownName = (TextView) headerView
				.findViewById(R.id.txtDropdownName);
		txtDropdownName.setText("Ranked by");
		this.spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);
		// Clearing first keeps repeated setup from duplicating spinner entries. Resetting
		// isFirstTime lets the selection event fired by setAdapter/setSelection be ignored rather
		// than trigger a second request.
		dropDownVector.clear();
		isFirstTime = true;
		for (int i = 0; i < this.dropdownValues.length; i++) {
			dropDownVector.add(KeyValue.getInstance("", this.dropdownValues[i]));
		}

		CommonDropdownAdapter adapter = new CommonDropdownAdapter(
				getActivity(), dropDownVector);
		adapter.setTextSizeSP(13);
		this.spnDropdown.setAdapter(adapter);
		// Restores the last chosen period, so a rebuilt view keeps its ranking.
		this.spnDropdown.setSelection(currSelectedPosition);
		this.spnDropdown.setOnItemSelectedListener(this.onSpinnerItemSelected);

		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView
				.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
		imgChange = (ImageView) headerView.findViewById(R.id.imgChange);
		imgChange.setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
		headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);

		txtHeaderName.setText("Performance Leaders");
		txtExchangeName.setText("All US Exchanges");
		imgChange.setVisibility(View.GONE);
		layExchange.setVisibility(View.GONE);
		layExchange.setBackgroundColor(0x00);
		txtExchangeName.setTextColor(Color.parseColor("#1B6AB1"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	/**
	 * Initialize Control form the Layout.
	 */
	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);
		// The header view is added before onCountryChange runs, so the first request's caption and
		// column label land on views that are already in place.
		initializePulltorefresh(lstData);
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_indices_stocks, null);
		this.setHeaderItems();

		ListView lv = lstData.getRefreshableView();
		lv.addHeaderView(this.headerView);
		onCountryChange(BarchartServices.getFuturesCountryAsType());
	}

	String thirdColumnString;
	/**
	 * An entry's index is its ranking position, its case in onCountryChange and the period sent to
	 * the API. For example, "3-Month % Change" is index 3, which gives the label "3-Month\n%Chg"
	 * and calls setPeriod(3).
	 */
	String[] dropdownValues = { "Today's % Change", "5-Day % Change",
			"1-Month % Change", "3-Month % Change", "6-Month % Change",
			"12-Month % Change", "YTD % Change" };
	Vector<KeyValue> dropDownVector = new Vector<KeyValue>();

	// Skips the selection event fired when the spinner is first populated
	boolean isFirstTime = true;

	/**
	 * The first callback after setup only clears isFirstTime. Later picks store the index and
	 * reload, so choosing "YTD % Change" sets position 6 and requests period 6.
	 */
	private AdapterView.OnItemSelectedListener onSpinnerItemSelected = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (!isFirstTime) {
				currSelectedPosition = arg2;
				onCountryChange(BarchartServices.getFuturesCountryAsType());
			}
			isFirstTime = false;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	private int currSelectedPosition = 0;

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {

		// A position outside 0–6 matches no case and leaves the previous caption and label, but it
		// is still sent as the period.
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

		}
		showProgress(mainView);
		// A new call object is made for each request. thirdColumnString must be set before this
		// line, because the completion listener reads it when building sections.
		new GetFuturesPerformanceLeaderApiCall().setPeriod(currSelectedPosition)
				.runAsync(performanceListner);
	}
}
