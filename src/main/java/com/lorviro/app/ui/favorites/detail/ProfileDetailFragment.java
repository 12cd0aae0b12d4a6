/*
 * Shows a profile for the symbol in a WatchData argument, choosing one of three layouts by kind of
 * instrument. onCreateView inflates the frame, keeps the inflater, sets a header title from the
 * WatchData type and calls onCountryChange. onCountryChange reuses a finished
 * GetProfileDetailApiCall for the same symbol or runs a new one. onCompleteService stores the
 * returned ProfileDetail, and displayProfileDetail swaps in the equities, ETF or commodities
 * layout and resets the header from the profile's own type. The three layout builders read
 * profileDetail and the stored inflater, so they work only after both are set.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.ProfileDetail;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetProfileDetailApiCall;
import com.lorviro.app.service.library.Servicable;

public class ProfileDetailFragment extends BaseDetailFragment {
	
	private WatchData watchData;
	private View parentView;
	private ScrollView scrollView;
	/**
	 * Saved from onCreateView for the layout builders, which run later, when the request
	 * completes.
	 */
	private LayoutInflater inflater;
	
	protected ProfileDetail profileDetail;	
	
	/**
	 * Holds the current request. It is null until setService or onCountryChange assigns one; until
	 * then getRunningServices returns an array holding null.
	 */
	public GetProfileDetailApiCall service;
	
	@Override
	public void onCompleteService( Servicable<?> service )
	{
		dismissProgress(getParentView());
		// The stored profile is replaced on each completed call.
		this.profileDetail = ((GetProfileDetailApiCall)service).getData();
		// Any exception thrown while building the layout, including one from a null profile, is
		// caught and dropped. Progress stays dismissed and the container is left in whatever state
		// it had reached.
		try {
			displayProfileDetail();
		} catch (Exception e) {}
	}
	
	@Override
	public void setService(Object api) {
		this.service = (GetProfileDetailApiCall)api;
	}
	
	public ProfileDetailFragment ( Activity activity ) {
		super(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restored state with this key returns the existing view without reinflating or requesting
		// again.
		if ( savedInstanceState != null && savedInstanceState.containsKey("isAfterSaved")) 
			return getParentView();
		
		Bundle argument = getArguments();
		
		this.inflater = inflater;		
		watchData = (WatchData)argument.getSerializable("watchdata");
		
		// Types other than the four checked below get no header here; displayProfileDetail sets
		// one once the profile arrives.
		setParentView(inflater.inflate(R.layout.full_profile, null));
		
		// 1: equities, 2: commodities, 7 and 11: ETF-like
		if (watchData.getType() == 1)
			loadDateHeader(false, "Company Information", getParentView());
		else if (watchData.getType() == 2)
		 	loadDateHeader( false, "Contract Specifications", getParentView());
		else if (watchData.getType() == 7 || watchData.getType() == 11)
			loadDateHeader( false, "ETF Profile", getParentView());
		
		scrollView = (ScrollView)getParentView().findViewById(R.id.scrView);
		onCountryChange();
		return getParentView();
	}
	
	@Override
	public View getContentView() {			
		return getParentView();
	}
	
	View getLayoutEquities() {
		View view = inflater.inflate(R.layout.profile_equities, null);
		
		((TextView)view.findViewById(R.id.txtSymbol)).setText( profileDetail.getSymbol() );		
		((TextView)view.findViewById(R.id.txtExchange)).setText( profileDetail.getExchange() );
		((TextView)view.findViewById(R.id.txtContact)).setText( profileDetail.getContact() );
		((TextView)view.findViewById(R.id.txtCEO)).setText( profileDetail.getCeo() );
		((TextView)view.findViewById(R.id.txtIndustry)).setText( profileDetail.getIndustry() );
		
		((TextView)view.findViewById(R.id.txtDescription)).setText( profileDetail.getDescription() );
		
		return view;
	}
	View getLayoutETF() {
		View view = inflater.inflate(R.layout.profile_etf, null);		
		
		((TextView)view.findViewById(R.id.txtName)).setText( profileDetail.getName() );
		((TextView)view.findViewById(R.id.txtSymbol)).setText( profileDetail.getSymbol() );
		((TextView)view.findViewById(R.id.txtName)).setText( profileDetail.getName() );
		((TextView)view.findViewById(R.id.txtFundFamily)).setText( profileDetail.getFund_family() );
		((TextView)view.findViewById(R.id.txtExchange)).setText( profileDetail.getExchange() );
		((TextView)view.findViewById(R.id.txtUnderLyingIndex)).setText( profileDetail.getUnderlying_index() );
		((TextView)view.findViewById(R.id.txtSectors)).setText( profileDetail.getSector() );
		((TextView)view.findViewById(R.id.txtAssetClass)).setText( profileDetail.getAsset_class() );
		((TextView)view.findViewById(R.id.txtDescription)).setText( profileDetail.getDescription() );
		((TextView)view.findViewById(R.id.txtInceptionDate)).setText( profileDetail.getInception_date() );
		((TextView)view.findViewById(R.id.txtFirstTradeDate)).setText( profileDetail.getFirst_trade_date() );
		((TextView)view.findViewById(R.id.txtLeverage)).setText( profileDetail.getLeverage() );
		
		return view;
	}
	View getLayoutCommodities() {
		View view = inflater.inflate(R.layout.profile_commodities, null);
		
		((TextView)view.findViewById(R.id.txtName)).setText( profileDetail.getName() );
		((TextView)view.findViewById(R.id.txtExchange)).setText( profileDetail.getExchange() );
		((TextView)view.findViewById(R.id.txtSymbol)).setText( profileDetail.getSymbol() );
		((TextView)view.findViewById(R.id.txtTradingMonth)).setText( profileDetail.getTrading_months() );
		((TextView)view.findViewById(R.id.txtTradingHour)).setText( profileDetail.getTrading_hours() );
		((TextView)view.findViewById(R.id.txtTradingUnit)).setText( profileDetail.getTrading_unit() );
		((TextView)view.findViewById(R.id.txtTickSize)).setText( profileDetail.getTick_size() );
		((TextView)view.findViewById(R.id.txtDailyLimit)).setText( profileDetail.getDaily_limit() );		
		((TextView)view.findViewById(R.id.txtLastTradingday)).setText( profileDetail.getLast_trading_day() );
		((TextView)view.findViewById(R.id.txtFuturesUnit)).setText( profileDetail.getFutures_unit_value() );
		((TextView)view.findViewById(R.id.txtOptionsUnit)).setText( profileDetail.getOptions_unit_value() );
		((TextView)view.findViewById(R.id.txtDescription)).setText( profileDetail.getCrb_yearbook_description() );
		((TextView)view.findViewById(R.id.exchangeSymTextView)).setText( profileDetail.getExchangeSymbol() );
		
		return view;
	}
	
	protected void displayProfileDetail()
	{	
		LinearLayout layoutProfileDetail = (LinearLayout) getParentView().findViewById(R.id.layoutProfileDetail);
		// Clearing first keeps repeated completions from stacking several layouts in the
		// container.
		layoutProfileDetail.removeAllViews();
		// This overwrites the header chosen in onCreateView from the WatchData type with one based
		// on the profile's own type. A type outside these three cases leaves the container empty
		// and the header unchanged.
		switch (profileDetail.profileType) 
		{
			case EQUITIES:
				layoutProfileDetail.addView(getLayoutEquities());
				loadDateHeader(false, "Company Information", getParentView());
				break;
				
			case ETF:
				layoutProfileDetail.addView(getLayoutETF());
				loadDateHeader( false, "ETF Profile", getParentView());
				break;
				
			case COMMODITIES:		
				layoutProfileDetail.addView(getLayoutCommodities());
				loadDateHeader( false, "Contract Specifications", getParentView());
				break;
		}
	}
	
	@Override
	void onCountryChange()
	{
		showProgress(getParentView());
		// A finished call for the same symbol, compared ignoring case, is handed straight to the
		// listener instead of fetching again.
		if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null)
			getListener().onComplete(service);
		else {
			service = new GetProfileDetailApiCall(watchData.getSymbol());
			// The symbol goes both to the constructor and into an explicit request parameter.
			service.addParams( "symbol", watchData.getSymbol() );
			this.runService(service);
		}
	}
	
	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable[] { service };
	}
	
	public void setParentView ( View parentView ) {
		this.parentView = parentView;
	}
	@Override
	public View getParentView () {
		return this.parentView;
	}
}
