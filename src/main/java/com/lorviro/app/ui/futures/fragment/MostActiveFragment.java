/*
 * Shows most active futures, grouped by sector. The header holds a Group by spinner whose entries
 * depend on the current futures country: nine for USA, seven for EUROPE, none otherwise.
 * onCountryChange is the single path to a request. It resets the selection when the country
 * differs from prvCountry, labels the grouping from currSelectedPosition and sends that position
 * as the request type. Spinner selections feed back into onCountryChange, except the first
 * selection event after the dropdown is set up, which isFirstTime suppresses. The listener
 * replaces the list adapter with the returned contracts or shows a toast, ending refresh and
 * progress either way.
 */
package com.lorviro.app.ui.futures.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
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
import com.lorviro.app.content.FuturesMostActive;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.service.apicall.GetFuturesMostActiveApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.components.adapter.CommonDropdownAdapter;
import com.lorviro.app.ui.futures.adapters.FutureMostActiveAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

public class MostActiveFragment extends BaseFuturesFragment {
	public static final String TAG = "MostActiveFragment";
	View headerView, layDropDown;
	LinearLayout layHeader, layExchange;
	Spinner spnDropdown;
	TextView txtFirstColumn, txtSecondColumn, txtThirdColumn, txtHeaderName, txtHeaderTime, txtExchangeName, txtDropdownName;	
	ImageView imgChange;
	PullToRefreshListView lstData;
	BarchartServices.FUTURE_COUNTRY prvCountry;
	private View mainView;
	/**
	 * Starts true and is set true again on each country change, so the spinner's next selection
	 * event only clears the flag instead of starting a second request.
	 */
	boolean isFirstTime = true;

	private AdapterView.OnItemSelectedListener onSpinnerItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {			
			if(!isFirstTime){
				// The position indexes dropdownValues or dropdownValuesEU, depending on country,
				// and becomes the request type. For example, Grains is 4 in USA but 3 in EUROPE.
				currSelectedPosition = position;
				// The country is re-read from the service. If it differs from prvCountry,
				// onCountryChange resets the position just stored back to 0.
				onCountryChange(BarchartServices.getFuturesCountryAsType());
			}
			isFirstTime = false;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {	
		}
	};

	private Servicable.ServiceListener futureMAListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> aService) {
			if (isActive()) {
				if(aService.getResponse().isValid())
				{
					// The cast holds because this listener is only passed to
					// GetFuturesMostActiveApiCall.
					GetFuturesMostActiveApiCall futureMAApiCall = (GetFuturesMostActiveApiCall) aService;
					if (futureMAApiCall.getFutureMA()!=null) {

						FuturesMostActive futureMA = futureMAApiCall.getFutureMA();
						txtHeaderTime.setText(futureMA.getTimestamp());
						FutureMostActiveAdapter futureMAAdapter = new FutureMostActiveAdapter(getActivity(), futureMA.getContracts());
						lstData.setAdapter(futureMAAdapter);
						lstData.onRefreshComplete();
						dismissProgress(mainView);
						return;
					}
				}				
				lstData.onRefreshComplete();
				dismissProgress(mainView);
				Toast.makeText(getActivity(), 
						"There was a problem connecting to ExampleQuotes. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();				
			}
		}
	};

	private void setHeaderItems()
	{
		layDropDown = headerView.findViewById(R.id.layDropdown);
		layDropDown.setVisibility(View.VISIBLE);

		txtDropdownName = (TextView) headerView.findViewById(R.id.txtDropdownName);
		txtDropdownName.setText("Group by :");
		spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);
		spnDropdown.setOnItemSelectedListener(onSpinnerItemSelected);
		// setDropdown builds the entries from the country at call time, so it must run after
		// spnDropdown is found and its listener is set.
		setDropdown();

		txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);		
		txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);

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
		txtExchangeName.setText("Ranked by 5-Day % Change");
		layExchange.setBackgroundColor(Color.TRANSPARENT);
		txtExchangeName.setTextColor(Color.parseColor("#1B6AB1"));

	}
	private void setDropdown()
	{
		// Clearing first means a rebuild after a country change replaces the old entries rather
		// than appending to them. A country other than USA or EUROPE leaves the spinner empty.
		dropDownVector.clear();
		switch (BarchartServices.getFuturesCountryAsType()) {
		case USA:
			for (int i = 0; i < dropdownValues.length; i++){
				// Keys are empty; only the display value is used for each entry.
				dropDownVector.add(KeyValue.getInstance("", dropdownValues[i]));
			}
			break;
		case EUROPE:
			for (int i = 0; i < dropdownValuesEU.length; i++){
				dropDownVector.add(KeyValue.getInstance("", dropdownValuesEU[i]));
			}
			break;
		default:
			break;
		}

		CommonDropdownAdapter commonDropdownAdapter = new CommonDropdownAdapter(
				getActivity(), dropDownVector);
		spnDropdown.setAdapter(commonDropdownAdapter);
		commonDropdownAdapter.setTextSizeSP(13);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate( R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void InitializeControls()
	{		
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks, null);
		setHeaderItems();	

		lstData = (PullToRefreshListView) mainView.findViewById(R.id.list_data);
		initializePulltorefresh(lstData);	
		lstData.getRefreshableView().addHeaderView(headerView);
		// prvCountry is set before the first onCountryChange, so that call neither resets the
		// selection nor rebuilds the dropdown a second time.
		prvCountry = BarchartServices.getFuturesCountryAsType();
		onCountryChange(BarchartServices.getFuturesCountryAsType());

	}

	/**
	 * Index into the current country's dropdown array. It persists across refreshes and is reset
	 * to 0 on a country change.
	 */
	private int currSelectedPosition = 0;
	
	/**
	 * This order must match the USA position switch in onCountryChange, because the same index is
	 * sent as the request type.
	 */
	String[] dropdownValues = new String[] { "All", "Currencies", "Energies", "Financials", "Grains", "Indices", "Meats", "Metals", "Softs" };
	String	[] dropdownValuesEU = new String[] { "All", "Energies", "Financials", "Grains", "Indices", "Metals","Softs" };
	
	Vector<KeyValue> dropDownVector = new Vector<KeyValue>();

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY aCountry) {
		// Enum values compare by identity. On a new country the dropdown is rebuilt for that
		// country's array, and position 0 is requested.
		if(prvCountry!=aCountry){
			currSelectedPosition = 0;
			isFirstTime = true;
			prvCountry = aCountry;
			setDropdown();			
		}
		
		// The label mirrors the array entry at currSelectedPosition. For example, EUROPE position
		// 5 shows Metals. A position with no matching case leaves the previous label in place.
		switch (aCountry) {
		case USA:
			switch (currSelectedPosition) {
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
			}
			break;
		case EUROPE:
			switch (currSelectedPosition) {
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
			}
		default:
			break;
		}	

		// Each call starts a new request, and whichever response completes is applied by the same
		// listener.
		showProgress(mainView);
		new GetFuturesMostActiveApiCall().setType(currSelectedPosition).runAsync(futureMAListner);

	}	
}
