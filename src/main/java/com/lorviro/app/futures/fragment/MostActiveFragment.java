/*
 * Lists the most active futures contracts, filtered by a group chosen in a spinner that sits in
 * the list header. The spinner's choices depend on the futures country: nine groups for USA, seven
 * for EUROPE, and none otherwise. onCountryChange is the single loading path. It rebuilds the
 * spinner when the country differs from prvCountry, sets the grouping label from
 * currSelectedPosition, shows progress and starts GetFuturesMostActiveApiCall with that position.
 * The listener then fills the list. The spinner listener and isFirstTime together keep the
 * spinner's own initial selection event from starting an extra load.
 */
package com.lorviro.app.futures.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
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
import com.lorviro.app.content.FuturesMostActive;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.futures.adapters.FutureMostActiveAdapter;
import com.lorviro.app.service.apicall.GetFuturesMostActiveApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

public class MostActiveFragment extends BaseFuturesFragment {

	public static final String TAG = "MostActiveFragment";

	View headerView;
	LinearLayout layExchange, layHeader;
	PullToRefreshListView lstData;
	TextView txtHeaderName, txtHeaderTime, txtExchangeName, txtDropdownName,
			txtFirstColumn, txtSecondColumn, txtThirdColumn;

	View layDropDown;
	Spinner spnDropdown;
	ImageView imgChange;

	/**
	 * The country the spinner was last built for. Comparing it with the incoming country is how
	 * onCountryChange decides whether to rebuild the dropdown.
	 */
	BarchartServices.FUTURE_COUNTRY prvCountry;

	/**
	 * True while the next spinner selection event should be ignored. It is set again whenever the
	 * dropdown is rebuilt for a new country.
	 */
	boolean isFirstTime = true;

	private View mainView;

	private AdapterView.OnItemSelectedListener onSpinnerItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// A Spinner reports a selection when it first lays out with its adapter. That first
			// event is skipped so it does not repeat the load already started by
			// InitializeControls or onCountryChange.
			if (!isFirstTime) {
				currSelectedPosition = position;
				// Reloads through onCountryChange with the current country, which also rebuilds
				// the dropdown if the country changed since the last load.
				onCountryChange(BarchartServices.getFuturesCountryAsType());
			}
			isFirstTime = false;

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Replies are ignored once isActive() is false, so no view is touched after that point.
	 */
	private Servicable.ServiceListener futureMAListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			if (isActive()) {

				// Like the success path, a failure ends the progress indicator and refresh
				// state.
				if (service.getResponce().isValid()
						&& ((GetFuturesMostActiveApiCall) service).getFutureMA() != null) {
					FuturesMostActive leader = ((GetFuturesMostActiveApiCall) service)
							.getFutureMA();

					txtHeaderTime.setText(leader.getTimestamp());
					// Success replaces the whole list with a single adapter over the response's
					// contracts, with no section headers.
					FutureMostActiveAdapter adapter = new FutureMostActiveAdapter(
							getActivity(), leader.getContracts());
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
	 * An index into whichever dropdown array is current. It picks both the label text and the type
	 * sent with the request, and it is reset to 0 (All) when the country changes.
	 */
	private int currSelectedPosition = 0;

	/**
	 * Positions here must line up with the USA cases in onCountryChange's label switch.
	 */
	String[] dropdownValues = new String[] { "All", "Currencies", "Energies",
			"Financials", "Grains", "Indices", "Meats", "Metals", "Softs" };

	/**
	 * Positions here must line up with the EUROPE cases in onCountryChange's label switch.
	 */
	String[] dropdownValuesEU = new String[] { "All", "Energies", "Financials",
			"Grains", "Indices", "Metals", "Softs" };

	/**
	 * Cleared and refilled by setDropdown. It holds one KeyValue per group, with an empty key and
	 * the group name as the value.
	 */
	Vector<KeyValue> dropDownVector = new Vector<KeyValue>();

	private void setHeaderItems() {
		layDropDown = headerView.findViewById(R.id.layDropdown);
		layDropDown.setVisibility(View.VISIBLE);

		txtDropdownName = (TextView) headerView.findViewById(R.id.txtDropdownName);
		txtDropdownName.setText("Group by :");
		spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);
		spnDropdown.setOnItemSelectedListener(onSpinnerItemSelected);
		// The spinner is looked up just above because setDropdown gives it its adapter.
		this.setDropdown();

		txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView
				.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);

		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView
				.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
		imgChange = (ImageView) headerView.findViewById(R.id.imgChange);

		imgChange.setVisibility(View.GONE);
		layExchange.setVisibility(View.GONE);
		txtFirstColumn.setTypeface(null, Typeface.BOLD);
		txtSecondColumn.setTypeface(null, Typeface.BOLD);
		txtThirdColumn.setTypeface(null, Typeface.BOLD);

		txtFirstColumn.setText("Contract / Name");

		txtSecondColumn.setText("Last / Change");

		txtThirdColumn.setText("Volume");

		txtHeaderName.setText("Most Active Futures");
		// For USA or EUROPE, this text is replaced by a grouping label on the first
		// onCountryChange.
		txtExchangeName.setText("Ranked by 5-Day % Change");
		// Colour 0 is fully transparent, which clears the exchange row's background.
		layExchange.setBackgroundColor(0);
		txtExchangeName.setTextColor(Color.parseColor("#1B6AB1"));
	}

	/**
	 * Fills dropDownVector from the array that matches the current country and gives the spinner a
	 * new adapter. Any other country leaves the spinner with an empty list. The text size is set
	 * on the adapter after it is attached.
	 */
	private void setDropdown() {
		this.dropDownVector.clear();
		switch (BarchartServices.getFuturesCountryAsType()) {
		case USA:
			for (int i = 0; i < this.dropdownValues.length; i++) {
				this.dropDownVector.add(KeyValue.getInstance("",
						this.dropdownValues[i]));
			}
			break;
		case EUROPE:
			for (int i = 0; i < this.dropdownValuesEU.length; i++) {
				this.dropDownVector.add(KeyValue.getInstance("",
						this.dropdownValuesEU[i]));
			}
			break;

		default:
			break;
		}
		CommonDropdownAdapter adapter = new CommonDropdownAdapter(
				getActivity(), this.dropDownVector);
		this.spnDropdown.setAdapter(adapter);
		adapter.setTextSizeSP(13);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void InitializeControls() {
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_indices_stocks, null);
		setHeaderItems();

		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);
		initializePulltorefresh(lstData);

		ListView lv = lstData.getRefreshableView();
		lv.addHeaderView(headerView);

		// Recording the country first means the opening onCountryChange sees no change and skips a
		// second setDropdown, since setHeaderItems has already built the dropdown.
		this.prvCountry = BarchartServices.getFuturesCountryAsType();
		this.onCountryChange(BarchartServices.getFuturesCountryAsType());
	}

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {

		// A new country resets the group to All and sets isFirstTime again, because the rebuilt
		// spinner will report its initial selection once more. For example, switching from USA
		// with Softs (8) selected to EUROPE sets position 0 and the label "Grouping: All".
		if (this.prvCountry != country) {
			this.currSelectedPosition = 0;
			this.isFirstTime = true;
			this.prvCountry = country;
			setDropdown();
		}

		// Label positions mirror dropdownValues and dropdownValuesEU, so EUROPE position 1 reads
		// Energies while USA position 1 reads Currencies. An unknown country or an out-of-range
		// position leaves the label unchanged.
		switch (country) {
		case USA:
			switch (this.currSelectedPosition) {
			case 0:
				txtExchangeName.setText("Grouping: All");
				break;
			case 1:
				txtExchangeName.setText("Grouping: Currencies");
				break;
			case 2:
				txtExchangeName.setText("Grouping: Energies");
				break;
			case 3:
				txtExchangeName.setText("Grouping: Financials");
				break;
			case 4:
				txtExchangeName.setText("Grouping: Grains");
				break;
			case 5:
				txtExchangeName.setText("Grouping: Indices");
				break;
			case 6:
				txtExchangeName.setText("Grouping: Meats");
				break;
			case 7:
				txtExchangeName.setText("Grouping: Metals");
				break;
			case 8:
				txtExchangeName.setText("Grouping: Softs");
				break;
			default:
				break;
			}
			break;
		case EUROPE:
			switch (this.currSelectedPosition) {
			case 0:
				txtExchangeName.setText("Grouping: All");
				break;
			case 1:
				txtExchangeName.setText("Grouping: Energies");
				break;
			case 2:
				txtExchangeName.setText("Grouping: Financials");
				break;
			case 3:
				txtExchangeName.setText("Grouping: Grains");
				break;
			case 4:
				txtExchangeName.setText("Grouping: Indices");
				break;
			case 5:
				txtExchangeName.setText("Grouping: Metals");
				break;
			case 6:
				txtExchangeName.setText("Grouping: Softs");
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}

		showProgress(mainView);
		// The spinner position is passed to setType exactly as selected, with no translation
		// between the two regional lists.
		new GetFuturesMostActiveApiCall().setType(this.currSelectedPosition)
				.runAsync(futureMAListner);

	}
}
