/*
 * Shows futures performance leaders ranked by a period the user picks in a spinner, split into a
 * bullish and a bearish section. onCreateView builds the list and its header, then calls
 * onCountryChange. That call sets the period labels from currSelectedPosition, shows progress and
 * starts GetFuturesPerformanceLeaderApiCall asynchronously. performanceListner receives the result
 * and rebuilds the list through getSectionView, adding one header and one adapter for each
 * non-empty section. Picking another spinner entry stores its index in currSelectedPosition and
 * runs the same request again, while the isFirstTime flag keeps the spinner's initial callback
 * from starting a second load.
 */
package com.lorviro.app.ui.futures.fragment;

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
import com.lorviro.app.content.FuturesPerformanceLeader;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.service.apicall.GetFuturesPerformanceLeaderApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.components.adapter.CommonDropdownAdapter;
import com.lorviro.app.ui.futures.adapters.FuturePerformanceLeaderAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

public class FuturesPerformanceLeaderFragment extends BaseFuturesFragment {
	
	public static final String TAG = "FuturesHotFragment";
	private View mainView;
	PullToRefreshListView lstData;
	LinearLayout layHeader,layExchange;
	View layDropDown;
	View headerView;
	ImageView imgChange;
	TextView txtHeaderName,txtHeaderTime,txtExchangeName,txtDropdownName;
    TextView txtFirstColumn,txtSecondColumn,txtThirdColumn,txtFourthColumn;Spinner spnDropdown;
    String thirdColumnString;
    final String chStr = " % Change";
	/**
	 * Runs when the request finishes and does nothing once the fragment is no longer active. On an
	 * invalid response or missing data it shows a toast, but it still ends the pull-to-refresh and
	 * the progress so the list is not left in a loading state.
	 */
	private Servicable.ServiceListener performanceListner = new Servicable.ServiceListener() {
		
		@Override
		public void onComplete(Servicable<?> result) {
			
			if(!isActive()){
				return;
			}
			
			if(result.getResponse().isValid()){
				GetFuturesPerformanceLeaderApiCall newApiCall = (GetFuturesPerformanceLeaderApiCall) result;
				if(newApiCall.getFuturesPerformanceLeader()!=null){
					FuturesPerformanceLeader futuresHot = newApiCall
							.getFuturesPerformanceLeader();
					txtHeaderTime.setText(futuresHot.getTimestamp());
					// The adapter is built fresh on every response, so results for a previous
					// period are replaced, not appended.
					MergeAdapter mAdapter = new MergeAdapter();
					// Section 0 is bullish, section 1 is bearish
					for (int i = 0; i < 2; i++) {
						getSectionView(i,mAdapter,futuresHot);
					}

					lstData.setAdapter(mAdapter);
					lstData.onRefreshComplete();
					
                    dismissProgress(mainView);
                    return;
				}
			}
			Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
			lstData.onRefreshComplete();
			dismissProgress(mainView);
			
		}
	};
	/**
	 * Index into dropdownValues of the selected ranking. onCountryChange turns it into the header
	 * labels and sends it as the request period, e.g. 3 gives "3-Month\n%Chg" and setPeriod(3).
	 */
	int currSelectedPosition = 0;
	/**
	 * The order here must match cases 0 to 6 in onCountryChange, since the spinner position is
	 * used as the same index in both.
	 */
	String []dropdownValues=new String[]{"Today's % Change","5-Day % Change","1-Month % Change","3-Month % Change","6-Month % Change","12-Month % Change","YTD % Change"};
	Vector<KeyValue> dropDownVector = new Vector<>();
	
	/**
	 * Inflates one section header with column titles. If the section's list is non-empty, it adds
	 * that header and an adapter for the list to mAdapter; an empty list adds nothing, so that
	 * section does not appear. The third column title comes from thirdColumnString, which
	 * onCountryChange sets before the request that leads here. The column TextView fields are
	 * reassigned on each call and end up pointing at the last section inflated.
	 */
	private TextView getSectionView(int position,
			MergeAdapter mAdapter,FuturesPerformanceLeader futuresPerformanceLeader) {
		LayoutInflater li = getActivity().getLayoutInflater();
		View sectionView = li.inflate(R.layout.section_future_fulllist, null);
		
		txtFirstColumn = (TextView) sectionView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) sectionView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) sectionView.findViewById(R.id.txtThirdColumn);
		txtFirstColumn.setText("Contract / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText(thirdColumnString);
		
		TextView textView = (TextView) sectionView
				.findViewById(R.id.txtExchangeName);
		
		sectionView.findViewById(R.id.txtSectionDate).setVisibility(View.GONE);
		TextView txtSectionDate = (TextView) sectionView
				.findViewById(R.id.txtSectionDate);
		txtSectionDate.setBackgroundColor(Color.TRANSPARENT);
		switch (position) {
		case 0:
			if(futuresPerformanceLeader.getBullish().size()>0){
			textView.setText("Bullish");
			mAdapter.addView(sectionView, false);
			// The last argument is true only for Today's ranking (index 0) and false for every
			// longer period.
			mAdapter.addAdapter(new FuturePerformanceLeaderAdapter(
					getActivity(), futuresPerformanceLeader.getBullish(),currSelectedPosition==0?true:false));
			}
			
			break;

		case 1:
			if(futuresPerformanceLeader.getBearish().size()>0){
			textView.setText("Bearish");
			mAdapter.addView(sectionView, false);
			mAdapter.addAdapter(new FuturePerformanceLeaderAdapter(
					getActivity(), futuresPerformanceLeader.getBearish(),currSelectedPosition==0?true:false));
			}
			break;

		
		}
		return null;
	}
	
	/**
	 * Must run after headerView is inflated, since every view it configures is looked up inside
	 * that header.
	 */
	private void setHeaderItems(){
		
		layDropDown = headerView.findViewById(R.id.layDropdown);
		layDropDown.setVisibility(View.VISIBLE);
		txtDropdownName = (TextView) headerView.findViewById(R.id.txtDropdownName);
		txtDropdownName.setText("Ranked by");
		spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);
		// Cleared first, so the spinner has seven entries each time a header view is built.
		dropDownVector.clear();
		// Resetting this makes the selection callback caused by setSelection or the first layout
		// get ignored, so no extra request is started.
		isFirstTime = true;
		for(int i=0;i<dropdownValues.length;i++){
			dropDownVector.add(KeyValue.getInstance("", dropdownValues[i]));
		}
		
		CommonDropdownAdapter dropDownAdapter = new CommonDropdownAdapter(getActivity(), dropDownVector);
		dropDownAdapter.setTextSizeSP(13);
		spnDropdown.setAdapter(dropDownAdapter);
		// Restores the current ranking, so a rebuilt header shows the previous choice instead of
		// the first entry.
		spnDropdown.setSelection(currSelectedPosition);
		spnDropdown.setOnItemSelectedListener(onSpinnerItemSelected);
		
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);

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
		layExchange.setBackgroundColor(Color.TRANSPARENT);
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
	 * headerView has to be inflated before setHeaderItems reads views from it. onCountryChange
	 * comes last because it writes to txtExchangeName, which is found in that header.
	 */
	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView.findViewById(R.id.list_data);
		initializePulltorefresh(lstData);
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks, null);
		setHeaderItems();
		lstData.getRefreshableView().addHeaderView(headerView);
		onCountryChange(BarchartServices.getFuturesCountryAsType());
	}
	
	boolean isFirstTime = true;
	private AdapterView.OnItemSelectedListener onSpinnerItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The first call comes from the spinner's initial layout, not from the user
			if (!isFirstTime) {
				// Only a real user pick changes the ranking and reloads; the first call just
				// clears isFirstTime.
				currSelectedPosition = position;
				onCountryChange(BarchartServices.getFuturesCountryAsType());
			} 
			isFirstTime = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	
	@Override
	public void onCountryChange(
			com.lorviro.app.services.BarchartServices.FUTURE_COUNTRY tabServiceType) {
		
		// Each case sets the subtitle and the third column title for one entry of dropdownValues;
		// a value outside 0 to 6 keeps the previous texts.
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
		// Progress is shown before the request and hidden in performanceListner on both success
		// and failure.
		showProgress(mainView);

		new GetFuturesPerformanceLeaderApiCall().setPeriod(currSelectedPosition).runAsync(performanceListner);
	}
}
