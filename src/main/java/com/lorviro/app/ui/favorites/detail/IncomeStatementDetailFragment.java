/*
 * Shows an income statement for the symbol in the "watchdata" argument, switchable between annual
 * and quarterly. onCreateView inflates the layout, and initializeControls wires the two radio
 * buttons. Each button sets the check state and calls onCountryChange, which sends a fresh
 * GetIncomeStatementApiCall with type 1 or 2. onCompleteService accepts only the most recent call
 * and either fills the list with an IncomeStatementAdapter or shows a no-data message.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.IncomeStatement;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetIncomeStatementApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.components.adapter.IncomeStatementAdapter;

public class IncomeStatementDetailFragment extends BaseDetailFragment {
	
	private WatchData watchData;
	private ListView listView;	
	private View parentView;
	RadioButton radAnnual;
	RadioButton radQuaterly;
	TextView txtYearEnding;
	
	IncomeStatement incomeStatement;
	public GetIncomeStatementApiCall service;
	
	private View.OnClickListener annualClick = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			radAnnual.setChecked(true);
			radQuaterly.setChecked(false);
			onCountryChange();
		}
	};
	
	private View.OnClickListener quaterlyClick = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			radAnnual.setChecked(false);
			radQuaterly.setChecked(true);	
			onCountryChange();
		}
	};
	
	@Override
	public void setService(Object service) {
		this.service = (GetIncomeStatementApiCall)service;
	}
	
	public IncomeStatementDetailFragment(Activity act) {
		super(act);
	}
	
	@Override
	public void onCompleteService(Servicable<?> service){
		// Each radio click replaces service, so a response from an earlier request is dropped here
		// instead of overwriting the newer one. For example, an annual response that arrives after
		// Quarterly was tapped is ignored.
		if(service != this.service){
			return;
		}
		dismissProgress(getParentView());
		this.incomeStatement = ((GetIncomeStatementApiCall)service).getIncomeStatement();
		
		// A result without fields counts as no data: the no-data panel is shown with the symbol in
		// its message, and the list is left untouched.
		if(this.incomeStatement != null && this.incomeStatement.getFields() != null)
		{
			getParentView().findViewById(R.id.layNoData).setVisibility(View.GONE);
			initializeView();
		}
		else {
			getParentView().findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
			((TextView)getParentView().findViewById(R.id.txtNoData)).setText("There is no Income Statement data available for symbol " + watchData.getSymbol());
		}
	}
	
	private void initializeView(){
		// The title and ending label follow the radio state at completion time. This matches the
		// request because each click sends a new request and stale responses are dropped.
		if(radAnnual.isChecked()){
			loadDateHeader(false,"Annual Income Statement",getParentView());
			txtYearEnding.setText("Year Ending "+incomeStatement.getAsOf());			
		}else {
			loadDateHeader(false,"Quarterly Income Statement",getParentView());
			txtYearEnding.setText("Quarter Ending "+incomeStatement.getAsOf());
		}
		IncomeStatementAdapter adapter = new IncomeStatementAdapter(getActivity(),this.incomeStatement);
		listView.setAdapter(adapter);
	}

	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (savedInstanceState == null || (!savedInstanceState.containsKey("isAfterSaved"))) {
			// retrieve watchdata
			watchData = (WatchData) getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_balancesheet, null));
			
			initializeControls();			
			
			// refresh components with country data
			onCountryChange();
		}
		return getParentView();
	}
	
	/**
	 * Must run before onCountryChange and before any result arrives, since the click listeners,
	 * onCompleteService and initializeView all use the radio buttons and the label found here.
	 */
	public void initializeControls()
	{
		// init header and controls
		loadDateHeader(false,"Annual Income Statement",getParentView());
		listView = (ListView) getParentView().findViewById(R.id.listView);		
		radAnnual = (RadioButton)getParentView().findViewById(R.id.radAnnual);
		radQuaterly = (RadioButton)getParentView().findViewById(R.id.radQuaterly);
		txtYearEnding = (TextView)getParentView().findViewById(R.id.txtYearEnding);	
		
		radAnnual.setOnClickListener(annualClick);
		radQuaterly.setOnClickListener(quaterlyClick);
		radAnnual.setChecked(true);
		radQuaterly.setChecked(false);	
		txtYearEnding.setText("");		
	}
	
	@Override
	public View getContentView() {
		return getParentView();
	}

	@Override
	void onCountryChange() {
		showProgress(getParentView());		
		service = new GetIncomeStatementApiCall(watchData.getSymbol()); 
		service.addParams("symbol", watchData.getSymbol());
		service.addParams("view", "full");
		// type 2 = quarterly, type 1 = annual
		if(radQuaterly != null && radQuaterly.isChecked()){
			service.addParams("type", "2");			
		}else{
			service.addParams("type", "1");
		}

		runService(service);
	}
	
	@Override
	protected Servicable<?>[] getRunningServices() {	
		return new Servicable<?>[] { service };
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public View getParentView() {
		return parentView;
	}

}
