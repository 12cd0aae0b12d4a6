/*
 * Shows one symbol's balance sheet as a list, switchable between annual and quarterly views.
 * onCreateView reads WatchData, inflates full_balancesheet, wires the two radio buttons with
 * annual checked, and calls onCountryChange. onCountryChange always starts a new call, with type
 * "1" for annual and "2" for quarterly. onCompleteService drops results from any call but the
 * latest, then shows either a no-data panel or the header, the ending-date line and a new
 * BalanceSheetAdapter. Each radio click sets both buttons by hand and fetches again.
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
import com.lorviro.app.content.BalanceSheet;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetBalanceSheetFullApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.components.adapter.BalanceSheetAdapter;

public class BalanceSheetDetailFragment extends BaseDetailFragment {

	
	/**
	 * Always points at the most recently started call; onCompleteService compares incoming results
	 * against it by identity.
	 */
	public GetBalanceSheetFullApiCall service;
	BalanceSheet balanceSheet;
	private ListView listView;
	RadioButton radQuaterly;
	TextView txtYearEnding;
	RadioButton radAnnual;
	private WatchData watchData;
	private View parentView;

	/**
	 * Both buttons are set explicitly so that exactly one is checked before onCountryChange reads
	 * radQuaterly to choose the type.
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

	public BalanceSheetDetailFragment(Activity act) {
		super(act);
	}

	@Override
	public void onCompleteService(Servicable<?> service) {
		// If the user switches views while a fetch is running, the older call's result is
		// discarded here. Progress then stays visible until the newest call returns.
		if (service != this.service) {
			return;
		}
		dismissProgress(getParentView());
		GetBalanceSheetFullApiCall serv = (GetBalanceSheetFullApiCall) service;
		balanceSheet = serv.getBalalceSheet();
		// A null sheet or null groups shows the message with the symbol, e.g. "…for symbol MSFT";
		// the list's existing adapter is left untouched.
		if (balanceSheet == null || balanceSheet.getGroups() == null) {
			getParentView().findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
			((TextView) getParentView().findViewById(R.id.txtNoData)).setText("There is no Balance Sheet data available for symbol " + watchData.getSymbol());
		} else {
			getParentView().findViewById(R.id.layNoData).setVisibility(View.GONE);
			initializeView();
		}
	}

	private void initializeView() {
		// The header and ending line follow the radio state at completion time, which matches the
		// type sent because every click refetches.
		if (radAnnual.isChecked()) {
			loadDateHeader(false, "Annual Balance Sheet", getParentView());
			txtYearEnding.setText("Year Ending " + balanceSheet.getAsOf());

		} else {
			loadDateHeader(false, "Quarterly Balance Sheet", getParentView());
			txtYearEnding.setText("Quarter Ending " + balanceSheet.getAsOf());

		}
		BalanceSheetAdapter adapter = new BalanceSheetAdapter(getActivity(), balanceSheet);
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With "isAfterSaved" in the saved state no controls are bound, and getParentView returns
		// the current field, null on a new instance.
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {

			watchData = (WatchData) getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_balancesheet, null));
			loadDateHeader(false, "Annual Balance Sheet", getParentView());
			// Controls are bound first so that onCountryChange can already see the radio buttons
			// and their default annual state.
			initializeControls();
			onCountryChange();
		}
		return getParentView();
	}

	public void initializeControls() {
		listView = (ListView) getParentView().findViewById(R.id.listView);
		radAnnual = (RadioButton) getParentView().findViewById(R.id.radAnnual);
		radQuaterly = (RadioButton) getParentView().findViewById(R.id.radQuaterly);
		txtYearEnding = (TextView) getParentView().findViewById(R.id.txtYearEnding);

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
		service = new GetBalanceSheetFullApiCall(watchData.getSymbol());
		service.addParams("symbol", watchData.getSymbol());
		service.addParams("view", "full");
		// A null button, before initializeControls has run, falls back to type "1", the annual
		// view.
		if (radQuaterly != null && radQuaterly.isChecked())
			service.addParams("type", "2");
		else
			service.addParams("type", "1");
		runService(service);
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable<?>[] { service };
	}

	/* (non-Javadoc)
	 * @see com.lorviro.app.ui.favorites.detail.BaseDetailFragment#setService(java.lang.Object)
	 */
	@Override
	public void setService(Object service) {
		this.service = (GetBalanceSheetFullApiCall) service;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	
	/* (non-Javadoc)
	 * @see com.lorviro.app.ui.favorites.detail.BaseDetailFragment#getParentView()
	 */
	@Override
	public View getParentView() {
		return parentView;
	}
}
