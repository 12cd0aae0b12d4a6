/*
 * Shows a pull-to-refresh list of futures for one commodity type, split into section headers for
 * each commodity group. onCreateView restores the type, inflates the layout and adds the header
 * row. Then onCountryChange shows progress, sets the title and starts an asynchronous
 * GetFuturesListApiCall. When the call completes, comodityListner builds a MergeAdapter with one
 * section per non-empty group. Otherwise it ends the refresh and shows a connection-error toast.
 */
package com.lorviro.app.ui.futures.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.service.apicall.GetFuturesListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.futures.adapters.FutureComodityAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AllComodityFragment extends BaseFuturesFragment {
	
	View headerView;
	PullToRefreshListView lstData;
	TextView txtExchangeName;
	TextView txtHeaderName;
	TextView txtHeaderTime;
	TextView txtFirstColumn;
	TextView txtSecondColumn;
	TextView txtThirdColumn;	
	LinearLayout layHeader;
	LinearLayout layExchange;
	private View mainView;
	public static final String 		TAG = "ComodityFragment";
	public GetFuturesListApiCall.COMODITY_TYPE comodityType;
	/**
	 * The no-argument constructor leaves comodityType null, so it then has to come from the saved
	 * state in onCreateView.
	 */
	public AllComodityFragment(){
	}

	public AllComodityFragment(GetFuturesListApiCall.COMODITY_TYPE comodityType){
		this.comodityType = comodityType;
	}	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persisting the type lets a recreated fragment, built through the no-argument
		// constructor, reload the same list.
		outState.putSerializable("comodityType", comodityType);
	}
	
		
	private Servicable.ServiceListener comodityListner = new Servicable.ServiceListener(){

		@Override
		public void onComplete(Servicable<?> service) {
			// The callback can arrive after the fragment is gone, and touching its views then
			// would act on a detached layout.
			if(isActive() == false) return;
			if(service.getResponse().isValid()){
				GetFuturesListApiCall futureCall = (GetFuturesListApiCall)service;
				// An invalid response or a null result both fall through to the shared failure
				// path below, which also stops the refresh spinner and progress.
				if(futureCall.getFuturesComodity() != null) {
					FuturesComodity comodity = futureCall.getFuturesComodity();
					txtHeaderTime.setText("");
					// Each successful load builds a fresh adapter and replaces the previous one
					// completely, so a refresh never duplicates sections.
					MergeAdapter mergeAdapter = new MergeAdapter();
					// Indexes 0 through 7 match the eight switch cases in getSectionView, which
					// fixes the order of the sections from Currencies to Softs.
					for(int i=0;i<8;i++){						
						getSectionView(i,mergeAdapter,comodity);
						
					}
					lstData.setAdapter(mergeAdapter);
					lstData.onRefreshComplete();
					dismissProgress(mainView);
					
					return;
				}
			}
			lstData.onRefreshComplete();
			dismissProgress(mainView);
			Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();			
	
		}
		
	};

	/**
	 * Appends a titled section header plus a FutureComodityAdapter for the group chosen by index,
	 * but only when that group has entries. If Meats is empty, index 5 adds nothing, so the Metals
	 * header follows straight after the Indices rows. A section view is inflated even when it ends
	 * up unused, and the return value is always null, so callers ignore it.
	 */
	private TextView getSectionView(int index,MergeAdapter mergeAdapter,FuturesComodity comodity){
		View sectionView = null;
		TextView sectionNameTextView = null;
		TextView sectionSecondColumnTextView = null;
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();		
		sectionView = layoutInflater.inflate(R.layout.section_future_fulllist, null);
		sectionSecondColumnTextView = (TextView)sectionView.findViewById(R.id.txtSecondColumn);
		sectionSecondColumnTextView.setText("Last / Time");
		sectionNameTextView = (TextView)sectionView.findViewById(R.id.txtExchangeName);
		
		switch(index){			
		case 0:
			if(!(comodity.getCurrencies().size() > 0) ) break;
			sectionNameTextView.setText("Currencies");
			mergeAdapter.addView(sectionView,false);
			mergeAdapter.addAdapter(new FutureComodityAdapter(getActivity(), comodity.getCurrencies()));			
			break;
		case 1:
			if(!(comodity.getEnergies().size() > 0) ) break;
			sectionNameTextView.setText("Energies");
			mergeAdapter.addView(sectionView,false);
			mergeAdapter.addAdapter(new FutureComodityAdapter(getActivity(), comodity.getEnergies()));			
			break;
		case 2:
			if(!(comodity.getFinancials().size() > 0) ) break;
			sectionNameTextView.setText("Financials");
			mergeAdapter.addView(sectionView,false);
			mergeAdapter.addAdapter(new FutureComodityAdapter(getActivity(), comodity.getFinancials()));			
			break;
		case 3:
			if(!(comodity.getGrains().size() > 0) ) break;
			sectionNameTextView.setText("Grains");
			mergeAdapter.addView(sectionView,false);
			mergeAdapter.addAdapter(new FutureComodityAdapter(getActivity(), comodity.getGrains()));			
			break;
		case 4:
			if(!(comodity.getIndices().size() > 0) ) break;
			sectionNameTextView.setText("Indices");
			mergeAdapter.addView(sectionView,false);
			mergeAdapter.addAdapter(new FutureComodityAdapter(getActivity(), comodity.getIndices()));			
			break;
		case 5:
			if(!(comodity.getMeats().size() > 0) ) break;
			sectionNameTextView.setText("Meats");
			mergeAdapter.addView(sectionView,false);
			mergeAdapter.addAdapter(new FutureComodityAdapter(getActivity(), comodity.getMeats()));			
			break;
		case 6:
			if(!(comodity.getMetals().size() > 0) ) break;
			sectionNameTextView.setText("Metals");
			mergeAdapter.addView(sectionView,false);
			mergeAdapter.addAdapter(new FutureComodityAdapter(getActivity(), comodity.getMetals()));			
			break;
		case 7:
			if(!(comodity.getSofts().size() > 0) ) break;
			sectionNameTextView.setText("Softs");
			mergeAdapter.addView(sectionView,false);
			mergeAdapter.addAdapter(new FutureComodityAdapter(getActivity(), comodity.getSofts()));			
			break;
		}
		
		
		return null;
	}

	/**
	 * Must run before onCountryChange and before the listener fires, because both write to
	 * txtHeaderName or txtHeaderTime, which are assigned here.
	 */
	private void setHeaderItems(){
		
		txtFirstColumn = (TextView)headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView)headerView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView)headerView.findViewById(R.id.txtThirdColumn);
		
		txtHeaderName = (TextView)headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView)headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView)headerView.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout)headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout)headerView.findViewById(R.id.layExchange);
		
		headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
		headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);
		
		txtFirstColumn.setTypeface(null, Typeface.BOLD);
		txtSecondColumn.setTypeface(null, Typeface.BOLD);
		txtThirdColumn.setTypeface(null, Typeface.BOLD);

		txtFirstColumn.setText("Contract / Name");
		txtSecondColumn.setText("Last / Time");
		txtThirdColumn.setText("Change");
		// This placeholder title is overwritten by onCountryChange as soon as the first load
		// starts.
		txtHeaderName.setText("Major Indices");
		txtExchangeName.setText("All US Exchanges");
		layExchange.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		// A type passed to the constructor wins. Saved state is read only when the type is still
		// null.
		if (comodityType == null && savedInstanceState != null)
			comodityType = (GetFuturesListApiCall.COMODITY_TYPE) savedInstanceState.getSerializable("comodityType");
		mainView= inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);	
		InitializeControls();
		return mainView;
	} 
	
	/**
	 * The order matters: the header fields must be bound by setHeaderItems before onCountryChange
	 * sets the title and starts the first request.
	 */
	private void InitializeControls() {		
		lstData = (PullToRefreshListView)mainView.findViewById(R.id.list_data);
		initializePulltorefresh(lstData);
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks, null);
		setHeaderItems(); 		
		lstData.getRefreshableView().addHeaderView(headerView);
		onCountryChange(BarchartServices.getFuturesCountryAsType());
	}
	
	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country){		
		// Progress stays visible until comodityListner dismisses it.
		showProgress(mainView);
		// comodityType must be non-null by this point, supplied either by the constructor or by
		// the saved state.
		switch(this.comodityType){
		case ALL:
			txtHeaderName.setText("Futures - Full List");
			break;
		case CURRENCIES:
			txtHeaderName.setText("Currencies");
			break;
		case ENERGIES:
			txtHeaderName.setText("Energies");
			break;
		case FINANCIALS:
			txtHeaderName.setText("Financials");
			break;
		case GRAINS:
			txtHeaderName.setText("Grains");
			break;
		case INDICES:
			txtHeaderName.setText("Indices");
			break;
		case MEATS:
			txtHeaderName.setText("Meats");
			break;
		case METALS:
			txtHeaderName.setText("Metals");
			break;
		case SOFTS:
			txtHeaderName.setText("Softs");
			break;
		}
		// Each call starts a new request, and comodityListner ends the progress display whether or
		// not it succeeds.
		new GetFuturesListApiCall().setComodity(comodityType).runAsync(comodityListner);
	}
}
