/*
 * Shows the income statement for the symbol in the "watchdata" argument, with annual and quarterly
 * radio buttons. onCreateView inflates the layout and wires the controls with annual selected. It
 * then calls onCountryChange, which issues a GetIncomeStatementApiCall whose "type" parameter
 * follows the selected button. Each button click updates the selection and repeats the request,
 * and onCompleteService either fills the list through IncomeStatementAdapter or shows a no-data
 * message naming the symbol.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.IncomeStatementAdapter;
import com.lorviro.app.content.IncomeStatement;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetIncomeStatementApiCall;
import com.lorviro.app.service.library.Servicable;

public class IncomeStatementDetailFragment extends BaseDetailFragment  {

	private View parentView;
	private WatchData watchData;
	private ListView listView;
	RadioButton radAnnual, radQuaterly;
	TextView txtYearEnding;
	/**
	 * Replaced on each request, so getRunningServices reports only the most recent call.
	 */
	public GetIncomeStatementApiCall service;
	IncomeStatement incomeStatement;
	
	
	@Override
	public void setService(Object object) {
		this.service = (GetIncomeStatementApiCall) object;
	}
	
	public IncomeStatementDetailFragment(Activity act){
		super(act);
	}
	
	@Override
	public void onCompleteService(Servicable<?> service) {
		// A missing statement, or one without fields, shows the no-data panel and leaves the
		// list's adapter unchanged.
		dismissProgress(getParentView());
		this.incomeStatement = ((GetIncomeStatementApiCall) service).getIncomeStatement();

		if(this.incomeStatement != null && this.incomeStatement.getFields() != null)
		{
			this.getParentView().findViewById(R.id.layNoData).setVisibility(View.GONE);
			initializeView();
		}
		else
		{
			this.getParentView().findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
			TextView txtNoData = (TextView)this.getParentView().findViewById(R.id.txtNoData);
			txtNoData.setText("There is no Income Statement data available for symbol " + watchData.getSymbol() );
		}
	}
	
	private void initializeView()
	{
		// Titles follow the button checked when the result arrives, not when it was requested;
		// with an as-of string X the label reads "Year Ending X" or "Quarter Ending X".
		if(this.radAnnual.isChecked()) {
			this.loadDateHeader(false, "Annual Income Statement", this.getParentView());
			txtYearEnding.setText("Year Ending " + incomeStatement.getAsOf());
		} else {
			this.loadDateHeader(false, "Quarterly Income Statement", this.getParentView());
			txtYearEnding.setText("Quarter Ending " + incomeStatement.getAsOf());
		}
		
		IncomeStatementAdapter adapter = new IncomeStatementAdapter(getActivity(),incomeStatement);
		listView.setAdapter(adapter); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Builds the view only without saved state or without the "isAfterSaved" key. Controls are
		// set up before the first request, so the annual button is already checked and type "1" is
		// sent.
		if(savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) { 
		    // handle creation the first time.
			
			watchData = (WatchData)this.getArguments().getSerializable("watchdata");
			this.setParentView(inflater.inflate(R.layout.full_balancesheet,null));
			
			this.initializeControls();		
			this.onCountryChange();
		}		
		return this.getParentView();
	}
	
	/**
	 * Sets the default annual title and clears the ending label until data arrives.
	 */
	public void initializeControls()
	{
		this.loadDateHeader(false, "Annual Income Statement", this.getParentView());
		this.listView = (ListView) this.getParentView().findViewById(R.id.listView);
		this.radAnnual = (RadioButton) this.getParentView().findViewById(R.id.radAnnual);
		this.radQuaterly = (RadioButton) this.getParentView().findViewById(R.id.radQuaterly);
		this.txtYearEnding = (TextView) this.getParentView().findViewById(R.id.txtYearEnding);
		
		this.radAnnual.setOnClickListener(this.annualClick);
		this.radQuaterly.setOnClickListener(this.quaterlyClick);
		this.radAnnual.setChecked(true);
		this.radQuaterly.setChecked(false);
		this.txtYearEnding.setText("");
	}
	
	@Override
	public View getContentView() {
		return this.getParentView();
	}
	
	@Override
	void onCountryChange() { 
		this.showProgress(getParentView());
		
		this.service = new GetIncomeStatementApiCall(watchData.getSymbol());
		this.service.addParams("symbol", watchData.getSymbol());
		this.service.addParams("view", "full");
		// "2" requests quarterly figures and "1" annual ones; the null check lets this run before
		// controls exist, defaulting to annual.
		if(this.radQuaterly != null && this.radQuaterly.isChecked())
		{
			this.service.addParams("type", "2");
		}
		else
		{
			this.service.addParams("type", "1");
		}
		
		this.runService(service);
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
	

	
	/**
	 * Both handlers set the two buttons explicitly so exactly one stays checked, then request
	 * again, even if the clicked button was already selected.
	 */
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
}
