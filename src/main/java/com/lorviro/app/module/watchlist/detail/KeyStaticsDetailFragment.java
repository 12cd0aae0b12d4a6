/*
 * Shows the key statistics of one watched symbol: several valuation figures and a 1, 3 and 5 year
 * block each for return, earnings growth and revenue growth. onCreateView inflates a blank
 * container with a header and calls onCountryChange. That method either runs a new
 * GetKeyStatisticsDetailApiCall or hands the already loaded call back through the listener. Either
 * way the result reaches onCompleteService, which takes the first record into keyStatic and builds
 * the full layout through initializeView and displayData. The fields service, keyStatic, inflater
 * and parentView carry state between these steps, so the inflater must be stored in onCreateView
 * before any result arrives.
 */
package com.lorviro.app.module.watchlist.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.KeyStatisticsDetail;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetKeyStatisticsDetailApiCall;
import com.lorviro.app.service.library.Servicable;

public class KeyStaticsDetailFragment extends BaseDetailFragment{
	/**
	 * Last API call made by this fragment, or one injected through setService; onCountryChange
	 * reuses it instead of fetching again when it already holds data for the same symbol.
	 */
	public GetKeyStatisticsDetailApiCall service;
	/**
	 * Kept from onCreateView because initializeView runs later, from the service callback, and
	 * needs it to inflate the full layout.
	 */
	private LayoutInflater inflater;
	private View parentView,contentView;
	private WatchData watchData;
	private ScrollView lstData;
	KeyStatisticsDetail keyStatic;
	
	/**
	 * Any object that is not a GetKeyStatisticsDetailApiCall makes this cast throw a
	 * ClassCastException.
	 */
	public void setService(Object object) {
		this.service = (GetKeyStatisticsDetailApiCall) object;
	}

	
	public KeyStaticsDetailFragment(Activity act) {
		super(act);
	}

	/**
	 * Progress is dismissed whether or not data came back; only element 0 of the result list is
	 * shown, and a null or empty list leaves the blank layout and its header in place.
	 */
	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		if(((GetKeyStatisticsDetailApiCall)service).getData()!=null&&((GetKeyStatisticsDetailApiCall)service).getData().size()>0){
			keyStatic=(KeyStatisticsDetail)((GetKeyStatisticsDetailApiCall)service).getData().get(0);		
			initializeView();
		}
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// When the saved state carries "isAfterSaved", nothing is inflated or loaded, and the
		// method returns whatever parentView already holds.
		if (savedInstanceState != null && savedInstanceState.containsKey("isAfterSaved")) {
	} else {
		Bundle bundle = getArguments();
		this.inflater = inflater;
		// The arguments must hold a WatchData under "watchdata"; onCountryChange reads its symbol
		// straight away.
		watchData = (WatchData) bundle.getSerializable("watchdata");
		setParentView(inflater.inflate( R.layout.full_detail_blank, null));
		// The header goes on the blank placeholder so the title shows while the progress indicator
		// is up.
		loadDateHeader(false, "Key Statistics", this.getParentView());
		onCountryChange();
		
		}
		return getParentView();
	}
	
	/**
	 * Builds a fresh content view on each completed load; emptying layoutContent before adding it
	 * means a repeated completion replaces the earlier content rather than stacking a second copy.
	 */
	void initializeView(){
		contentView = inflater.inflate( R.layout.full_key_statistics, null);
		lstData=(ScrollView)contentView.findViewById(R.id.scrView);
		// The full layout carries its own header area, so the title is set again here.
		loadDateHeader(false, "Key Statistics", contentView);
		loadSubsection(false, "Price Growth", contentView,R.id.sectionPG);
		loadSubsection(false, "Revenue Growth", contentView,R.id.sectionRG);
		loadSubsection(false, "Earnings Growth", contentView,R.id.sectionEG);
		
		displayData(contentView);
		((ViewGroup)getParentView().findViewById(R.id.layoutContent)).removeAllViews();
		((ViewGroup)getParentView().findViewById(R.id.layoutContent)).addView(contentView);
	}
	@Override
	public View getContentView() {
		return getParentView();
	}
	
	/**
	 * Each growth figure follows one rule: its value gets "%" appended, and it turns the negative
	 * color only when the text contains "-"; a null value shows as "null%" in the positive color.
	 * For example "-3.2" gives "-3.2%" in the negative color and "4.1" gives "4.1%" in the
	 * positive color. Each return, earnings and revenue getter must return a non-null object, or
	 * the getValue call throws.
	 */
	void displayData(View content){
		((TextView)content.findViewById(R.id.txtMarketCap)).setText(keyStatic.getMarket_capitalization());
		((TextView)content.findViewById(R.id.txtShareOutstanding)).setText(keyStatic.getShares_outstanding());
		((TextView)content.findViewById(R.id.txtTrailing)).setText(keyStatic.getTrailing_pe_ratio());
		((TextView)content.findViewById(R.id.txtForward)).setText(keyStatic.getForward_pe_ratio());
		((TextView)content.findViewById(R.id.txtPEG)).setText(keyStatic.getPeg_ratio());
		((TextView)content.findViewById(R.id.txtEPS)).setText(keyStatic.getEarnings_per_share());
		((TextView)content.findViewById(R.id.txtPriceBook)).setText(keyStatic.getPricebook_ratio());
		((TextView)content.findViewById(R.id.txtPriceSales)).setText(keyStatic.getPricesales_ratio());
		((TextView)content.findViewById(R.id.txtRevenueTtm)).setText(keyStatic.getRevenue_ttm());
		((TextView)content.findViewById(R.id.txtAnnDivRate)).setText(keyStatic.getAnnual_dividend_rate());
		((TextView)content.findViewById(R.id.txtAnnDivYield)).setText(keyStatic.getAnnual_dividend_yield());
		
		// Profit margin follows the same sign and color rule as the growth figures.
		TextView elment=(TextView)content.findViewById(R.id.txtProfitMargin);
		elment.setText(keyStatic.getProfit_margin()+"%");
		if (keyStatic.getProfit_margin() != null && keyStatic.getProfit_margin().contains("-")) {
			elment.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			elment.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
				
		elment=(TextView)content.findViewById(R.id.txt_return_1_year);
		elment.setText(keyStatic.getReturn_1yr().getValue()+"%");
		
		if (keyStatic.getReturn_1yr().getValue() != null && keyStatic.getReturn_1yr().getValue().contains("-")) {
			elment.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			elment.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
		// Software layers are set and the web views made visible before any histogram HTML is
		// loaded into them.
		enableSoftLayer((WebView)content.findViewById(R.id.web_return_1_year));
		enableSoftLayer((WebView)content.findViewById(R.id.web_return_3_year));
		enableSoftLayer((WebView)content.findViewById(R.id.web_return_5_year));
		
		enableSoftLayer((WebView)content.findViewById(R.id.web_earning_1_year));
		enableSoftLayer((WebView)content.findViewById(R.id.web_earning_3_year));
		enableSoftLayer((WebView)content.findViewById(R.id.web_earning_5_year));
		
		enableSoftLayer((WebView)content.findViewById(R.id.web_revenue_1_year));
		enableSoftLayer((WebView)content.findViewById(R.id.web_revenue_3_year));
		enableSoftLayer((WebView)content.findViewById(R.id.web_revenue_5_year));
		enableSoftLayer((WebView)content.findViewById(R.id.web_revenue_5_year));
		
		((WebView)content.findViewById(R.id.web_return_1_year)).loadData(keyStatic.getReturn_1yr().getHistogram(),"text/html; charset=UTF-8",null);
		
		elment=(TextView)content.findViewById(R.id.txt_return_3_year);
		elment.setText(keyStatic.getReturn_3yr().getValue()+"%");
		if (keyStatic.getReturn_3yr().getValue() != null && keyStatic.getReturn_3yr().getValue().contains("-")) {
			elment.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			elment.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
		((WebView)content.findViewById(R.id.web_return_3_year)).loadData(keyStatic.getReturn_3yr().getHistogram(),"text/html; charset=UTF-8",null);
		
		elment=(TextView)content.findViewById(R.id.txt_return_5_year);
		elment.setText(keyStatic.getReturn_5yr().getValue()+"%");
		if (keyStatic.getReturn_5yr().getValue() != null && keyStatic.getReturn_5yr().getValue().contains("-")) {
			elment.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			elment.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
		((WebView)content.findViewById(R.id.web_return_5_year)).loadData(keyStatic.getReturn_5yr().getHistogram(),"text/html; charset=UTF-8",null);
		
		elment=(TextView)content.findViewById(R.id.txt_earning_1_year);
		elment.setText(keyStatic.getEarnings_growth_1yr().getValue()+"%");
		if (keyStatic.getEarnings_growth_1yr().getValue() != null && keyStatic.getEarnings_growth_1yr().getValue().contains("-")) {
			elment.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			elment.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
		((WebView)content.findViewById(R.id.web_earning_1_year)).loadData(keyStatic.getEarnings_growth_1yr().getHistogram(),"text/html; charset=UTF-8",null);
		
		elment=(TextView)content.findViewById(R.id.txt_earning_3_year);
		elment.setText(keyStatic.getEarnings_growth_3yr().getValue()+"%");
		if (keyStatic.getEarnings_growth_3yr().getValue() != null && keyStatic.getEarnings_growth_3yr().getValue().contains("-")) {
			elment.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			elment.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
		((WebView)content.findViewById(R.id.web_earning_3_year)).loadData(keyStatic.getEarnings_growth_3yr().getHistogram(),"text/html; charset=UTF-8",null);
		
		elment=(TextView)content.findViewById(R.id.txt_earning_5_year);
		elment.setText(keyStatic.getEarnings_growth_5yr().getValue()+"%");
		if (keyStatic.getEarnings_growth_5yr().getValue() != null && keyStatic.getEarnings_growth_5yr().getValue().contains("-")) {
			elment.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			elment.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
		((WebView)content.findViewById(R.id.web_earning_5_year)).loadData(keyStatic.getEarnings_growth_5yr().getHistogram(),"text/html; charset=UTF-8",null);
		
		elment=(TextView)content.findViewById(R.id.txt_revenue_1_year);
		elment.setText(keyStatic.getRevenue_growth_1yr().getValue()+"%");
		if (keyStatic.getRevenue_growth_1yr().getValue() != null && keyStatic.getRevenue_growth_1yr().getValue().contains("-")) {
			elment.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			elment.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
		((WebView)content.findViewById(R.id.web_revenue_1_year)).loadData(keyStatic.getRevenue_growth_1yr().getHistogram(),"text/html; charset=UTF-8",null);
		
		elment=(TextView)content.findViewById(R.id.txt_revenue_3_year);
		elment.setText(keyStatic.getRevenue_growth_3yr().getValue()+"%");
		if (keyStatic.getRevenue_growth_3yr().getValue() != null && keyStatic.getRevenue_growth_3yr().getValue().contains("-")) {
			elment.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			elment.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
		((WebView)content.findViewById(R.id.web_revenue_3_year)).loadData(keyStatic.getRevenue_growth_3yr().getHistogram(),"text/html; charset=UTF-8",null);
		
		elment=(TextView)content.findViewById(R.id.txt_revenue_5_year);
		elment.setText(keyStatic.getRevenue_growth_5yr().getValue()+"%");
		if (keyStatic.getRevenue_growth_5yr().getValue() != null && keyStatic.getRevenue_growth_5yr().getValue().contains("-")) {
			elment.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			elment.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
		((WebView)content.findViewById(R.id.web_revenue_5_year)).loadData(keyStatic.getRevenue_growth_5yr().getHistogram(),"text/html; charset=UTF-8",null);
		
	}
	
	/**
	 * On API levels above 11 switches the web view to software rendering; the view is made visible
	 * on every level.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void enableSoftLayer(WebView mWebView) {
		if (Build.VERSION.SDK_INT > 11) {
			mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		mWebView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reuse case: the stored call has a symbol equal to the watched one, ignoring case, and
	 * non-null data. For example a stored "abc" call with data, while watching "ABC", is replayed
	 * through the listener with no new request. In every other case a new call with view=full and
	 * the symbol is started.
	 */
	@Override
	void onCountryChange() {
		showProgress(getParentView());
		if (service ==null||!( watchData.getSymbol().equalsIgnoreCase(service.getSymbol())&&service.getData()!=null)) {
			service = new GetKeyStatisticsDetailApiCall(watchData.getSymbol());
			service.addParams("view", "full");
			service.addParams("symbol", watchData.getSymbol());
			runService(service);
		} else {
			getListener().onComplete(service);
		}
	}

	/**
	 * The array always has one slot, which is null before the first onCountryChange call.
	 */
	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable<?>[] { service };
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	/**
	 * getContentView also returns this container, not the inner contentView that initializeView
	 * builds.
	 */
	@Override
	public View getParentView() {
		return parentView;
	}

}
