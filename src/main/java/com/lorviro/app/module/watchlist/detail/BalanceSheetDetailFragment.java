/*
 * Shows a symbol's balance sheet in a list, annual or quarterly as chosen by two radio buttons.
 * onCreateView inflates the layout, wires the radios with annual preselected and calls
 * onCountryChange, which always issues a new GetBalanceSheetFullApiCall that carries the chosen
 * period type. Each radio click sets both buttons and requests again. onCompleteService then
 * either fills the header, the ending line and a BalanceSheetAdapter, or shows the no-data panel.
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
import com.lorviro.app.adapter.BalanceSheetAdapter;
import com.lorviro.app.content.BalanceSheet;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetBalanceSheetFullApiCall;
import com.lorviro.app.service.library.Servicable;

public class BalanceSheetDetailFragment extends BaseDetailFragment {


	public BalanceSheetDetailFragment(Activity act){
		super(act);
	}

	private ListView listView;
	private WatchData watchData;
	public GetBalanceSheetFullApiCall service;
	RadioButton radAnnual,radQuaterly;
	TextView  txtYearEnding;
	private View parentView;
	BalanceSheet balanceSheet;
	/**
	 * balanceSheet is replaced on every completion, so after a failed load the field is null or
	 * group-less while the list keeps its earlier adapter.
	 */
	@Override
	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		balanceSheet = ((GetBalanceSheetFullApiCall)service).getBalalceSheet();
		// A null sheet or null groups shows the no-data panel naming the symbol. A later
		// successful load hides that panel again.
		if(balanceSheet != null && balanceSheet.getGroups() != null)
		{
			getParentView().findViewById(R.id.layNoData).setVisibility(View.GONE);
			initializeView();
		}
		else
		{
			getParentView().findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
			((TextView)getParentView().findViewById(R.id.txtNoData)).setText("There is no Balance Sheet data available for symbol "
					+watchData.getSymbol());
		}
	}
	/**
	 * Reads the radio state when the result arrives, not when it was requested, so the header
	 * follows whichever button is checked at that moment. The ending line joins the label with the
	 * raw getAsOf value.
	 */
	private void initializeView() {
		if(radAnnual.isChecked())
		{
			loadDateHeader(false, "Annual Balance Sheet", getParentView());
			txtYearEnding.setText("Year Ending " + balanceSheet.getAsOf());
		}
		else
		{
			loadDateHeader(false, "Quarterly Balance Sheet", getParentView());
			txtYearEnding.setText("Quarter Ending " + balanceSheet.getAsOf());
		}


		BalanceSheetAdapter adapter = new BalanceSheetAdapter(getActivity(), balanceSheet);
		listView.setAdapter(adapter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With the isAfterSaved key present nothing is rebuilt and the stored parent view is
		// returned.
		if(savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved") )
		{
			watchData = (WatchData) getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_balancesheet, null));
			loadDateHeader(false, "Annual Balance Sheet", getParentView());
			initializeControls();
			onCountryChange();
		}
		return getParentView();
	}

	/**
	 * Runs before onCountryChange in onCreateView, so the first request sees annual checked and
	 * the ending line starts empty.
	 */
	public void initializeControls() {
		listView = (ListView)((View) getParentView()).findViewById(R.id.listView);

		radAnnual = (RadioButton)((View) getParentView()).findViewById(R.id.radAnnual);
		radQuaterly = (RadioButton)((View) getParentView()).findViewById(R.id.radQuaterly);

		txtYearEnding =(TextView)((View) getParentView()).findViewById(R.id.txtYearEnding);

		radAnnual.setOnClickListener(annualClick);
		radQuaterly.setOnClickListener(quaterlyClick);
		radAnnual.setChecked(true);
		radQuaterly.setChecked(false);
		txtYearEnding.setText("");

	}

	/**
	 * Both handlers set the two buttons by hand, leaving exactly one checked, then request the
	 * chosen period again.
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

	@Override
	public View getContentView() {
		return getParentView();
	}

	// Type "1" requests annual data, "2" quarterly
	@Override
	void onCountryChange() {
		showProgress(getParentView());
		service = new GetBalanceSheetFullApiCall(watchData.getSymbol());
		service.addParams("symbol", watchData.getSymbol());
		service.addParams("view", "full");
		// A null or unchecked quarterly radio falls back to the annual type.
		if(radQuaterly != null && radQuaterly.isChecked())
			service.addParams("type", "2");
		else
			service.addParams("type", "1");
		runService(service);
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable[] {service};
	}

	@Override
	public void setService(Object object) {
		service = (GetBalanceSheetFullApiCall) object;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public View getParentView() {
		return parentView;
	}
}
