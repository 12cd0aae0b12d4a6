/*
 * Shows a stock's profile inside a scroll view. onCreateView reads the WatchData passed under
 * "watchdata", inflates full_profile, sets a first header from the watch type and calls
 * onCountryChange. onCountryChange either hands the listener an existing GetProfileDetailApiCall
 * that already holds data for the same symbol, or builds and runs a new call. onCompleteService
 * stores the returned ProfileDetail, and displayProfileDetail fills the layoutProfileDetail
 * container with one of three layouts chosen by the profile type. The service field is shared by
 * these paths and can also be injected through setService.
 */
package com.lorviro.app.module.watchlist.detail;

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

/*
 * This class is used to display the detailed profile data for particular stock
 */

public class ProfileDetailFragment extends BaseDetailFragment {

	/**
	 * Set only in onCompleteService, and the getLayout methods read it, so they can run only after
	 * a call has completed.
	 */
	protected ProfileDetail profileDetail;

	private WatchData watchData;
	private View parentView;

	/**
	 * Kept from onCreateView so the getLayout methods can inflate the profile layouts later, when
	 * the service result arrives.
	 */
	private LayoutInflater inflater;
	private ScrollView scrollView;

	/**
	 * Kept between onCountryChange calls so a result for the same symbol can be reused; it is the
	 * only entry getRunningServices reports.
	 */
	public GetProfileDetailApiCall service;

	@Override
	public void setService(Object call) {
		// Anything other than a GetProfileDetailApiCall makes this cast throw ClassCastException.
		service = (GetProfileDetailApiCall) call;
	}

	public ProfileDetailFragment(Activity act) {
		super(act);
	}

	@Override
	public void onCompleteService(Servicable<?> service) {
		// Hides the progress shown in onCountryChange before the result is rendered.
		dismissProgress(getParentView());
		profileDetail = ((GetProfileDetailApiCall) service).getData();
		try {
			// An exception while building the profile views is caught here and not rethrown, so
			// the progress stays dismissed and the container keeps what was already added.
			displayProfileDetail();
		} catch (Exception ex) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is built only on a fresh creation or when the saved state lacks the
		// isAfterSaved key; otherwise the parentView this instance already holds is returned.
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {

			Bundle args = getArguments();

			this.inflater = inflater;
			// The arguments must hold a WatchData under "watchdata"; a missing bundle or entry
			// causes a NullPointerException here or at getType below.
			watchData = (WatchData) args.getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_profile, null));
			// Sets the first header from the watch type: type 1 gives Company Information, 2
			// Contract Specifications, 7 or 11 ETF Profile, and any other type sets no header
			// until displayProfileDetail sets one from the fetched profile.
			if (watchData.getType() == 1) {
				loadDateHeader(false, "Company Information", getParentView());
			} else if (watchData.getType() == 2) {
				loadDateHeader(false, "Contract Specifications", getParentView());
			} else if (watchData.getType() == 7 || watchData.getType() == 11) {
				loadDateHeader(false, "ETF Profile", getParentView());
			}
			scrollView = (ScrollView) getParentView().findViewById(R.id.scrView);
			// Runs after parentView is set, because showProgress and the result handling both work
			// on it.
			onCountryChange();

		}

		return getParentView();
	}

	@Override
	public View getContentView() {

		return getParentView();
	}

	/**
	 * Return views for equities profile data
	 */
	View getLayoutEquities() {
		View view = inflater.inflate(R.layout.profile_equities, null);
		((TextView) view.findViewById(R.id.txtSymbol)).setText(profileDetail.getSymbol());
		((TextView) view.findViewById(R.id.txtExchange)).setText(profileDetail.getExchange());
		((TextView) view.findViewById(R.id.txtContact)).setText(profileDetail.getContact());
		((TextView) view.findViewById(R.id.txtCEO)).setText(profileDetail.getCeo());
		((TextView) view.findViewById(R.id.txtIndustry)).setText(profileDetail.getIndustry());
		((TextView) view.findViewById(R.id.txtDescription)).setText(profileDetail.getDescription());
		return view;
	}

	/**
	 * Return views for etf profile data
	 */
	View getLayoutETF() {
		View view = inflater.inflate(R.layout.profile_etf, null);
		((TextView) view.findViewById(R.id.txtName)).setText(profileDetail.getName());
		((TextView) view.findViewById(R.id.txtSymbol)).setText(profileDetail.getSymbol());
		((TextView) view.findViewById(R.id.txtName)).setText(profileDetail.getName());
		((TextView) view.findViewById(R.id.txtFundFamily)).setText(profileDetail.getFund_family());
		((TextView) view.findViewById(R.id.txtExchange)).setText(profileDetail.getExchange());
		((TextView) view.findViewById(R.id.txtUnderLyingIndex)).setText(profileDetail.getUnderlying_index());
		((TextView) view.findViewById(R.id.txtSectors)).setText(profileDetail.getSector());
		((TextView) view.findViewById(R.id.txtAssetClass)).setText(profileDetail.getAsset_class());
		((TextView) view.findViewById(R.id.txtDescription)).setText(profileDetail.getDescription());
		((TextView) view.findViewById(R.id.txtInceptionDate)).setText(profileDetail.getInception_date());
		((TextView) view.findViewById(R.id.txtFirstTradeDate)).setText(profileDetail.getFirst_trade_date());
		((TextView) view.findViewById(R.id.txtLeverage)).setText(profileDetail.getLeverage());
		return view;
	}

	/**
	 * Return views for commodities profile data
	 */
	View getLayoutCommodities() {
		View view = inflater.inflate(R.layout.profile_commodities, null);
		((TextView) view.findViewById(R.id.txtName)).setText(profileDetail.getName());
		((TextView) view.findViewById(R.id.txtExchange)).setText(profileDetail.getExchange());
		((TextView) view.findViewById(R.id.txtSymbol)).setText(profileDetail.getSymbol());
		((TextView) view.findViewById(R.id.txtTradingMonth)).setText(profileDetail.getTrading_months());
		((TextView) view.findViewById(R.id.txtTradingHour)).setText(profileDetail.getTrading_hours());
		((TextView) view.findViewById(R.id.txtTradingUnit)).setText(profileDetail.getTrading_unit());
		((TextView) view.findViewById(R.id.txtTickSize)).setText(profileDetail.getTick_size());
		((TextView) view.findViewById(R.id.txtDailyLimit)).setText(profileDetail.getDaily_limit());
		((TextView) view.findViewById(R.id.txtLastTradingday)).setText(profileDetail.getLast_trading_day());
		((TextView) view.findViewById(R.id.txtFuturesUnit)).setText(profileDetail.getFutures_unit_value());
		((TextView) view.findViewById(R.id.txtOptionsUnit)).setText(profileDetail.getOptions_unit_value());
		((TextView) view.findViewById(R.id.txtDescription)).setText(profileDetail.getCrb_yearbook_description());
		return view;
	}

	/**
	 * Display profile data
	 */
	protected void displayProfileDetail() {

		LinearLayout layoutQuoteBoard = (LinearLayout) getParentView().findViewById(R.id.layoutProfileDetail);
		// Clearing first means a repeated result replaces the earlier profile instead of adding a
		// second copy below it.
		layoutQuoteBoard.removeAllViews();

		// The header is set again from the returned profile type, which can differ from the watch
		// type used in onCreateView; any other value adds no layout and leaves the container
		// empty.
		switch (profileDetail.profileType) {
		case EQUITIES:
			layoutQuoteBoard.addView(getLayoutEquities());
			loadDateHeader(false, "Company Information", getParentView());
			break;
		case COMMODITIES:
			layoutQuoteBoard.addView(getLayoutCommodities());
			loadDateHeader(false, "Contract Specifications", getParentView());
			break;
		case ETF:
			layoutQuoteBoard.addView(getLayoutETF());
			loadDateHeader(false, "ETF Profile", getParentView());
			break;
		}
	}

	@Override
	void onCountryChange() {
		showProgress(getParentView());
		// Reuse needs all three conditions: an existing call, the same symbol ignoring case (e.g.
		// "abc" matches "ABC"), and data already fetched; a different symbol always leads to a new
		// call.
		if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null) {
			getListener().onComplete(service);
		} else {
			service = new GetProfileDetailApiCall(watchData.getSymbol());
			// The symbol is passed to the constructor and is also added as the "symbol" request
			// parameter.
			service.addParams("symbol", watchData.getSymbol());
			runService(service);
		}
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		// The array always has one element, even while service is still null.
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
