/*
 * Shows key statistics for one watched symbol. onCreateView reads the WatchData argument, inflates
 * a blank detail layout with a header and calls onCountryChange, which shows progress and then
 * either hands an already-loaded service for the same symbol to the listener or builds and runs a
 * new request. When a result arrives, onCompleteService keeps its first record and initializeView
 * inflates the full statistics layout, fills it through displayData and swaps it into the blank
 * layout's layoutContent container. The inflater and watchData stored in onCreateView, and
 * keyStatic stored in onCompleteService, are shared state, so initializeView and displayData
 * depend on those two steps having run first.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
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

public class KeyStaticsDetailFragment extends BaseDetailFragment {

    /**
     * Either injected through setService or built in onCountryChange; kept between calls so a
     * later onCountryChange for the same symbol can reuse its data instead of requesting again,
     * and reported by getRunningServices.
     */
    public GetKeyStatisticsDetailApiCall service;

    private WatchData watchData;
    private LayoutInflater inflater;
    private View parentView;
    private ScrollView lstData;
    private View contentView;

    /**
     * The first record of the latest non-empty result; it stays null until onCompleteService
     * assigns it, and displayData dereferences it, so displayData must only run after that
     * assignment.
     */
    KeyStatisticsDetail keyStatic;


    @Override
    public void setService(Object object) {
        // The cast means any object other than a GetKeyStatisticsDetailApiCall (null aside) fails
        // here with a ClassCastException.
        this.service = (GetKeyStatisticsDetailApiCall) object;
    }


    public KeyStaticsDetailFragment(Activity activity) {
        super(activity);
    }


    @Override
    public void onCompleteService(Servicable<?> service) {
        // Progress is dismissed before the data check, so a null or empty result still clears the
        // spinner but leaves the blank layout in place.
        dismissProgress(getParentView());
        GetKeyStatisticsDetailApiCall currentService = (GetKeyStatisticsDetailApiCall) service;
        // Only element 0 is shown; with a list of three records the other two are ignored, and a
        // null or empty list leaves the view untouched.
        if (null != currentService.getData() && currentService.getData().size() > 0) {
            keyStatic = currentService.getData().get(0);
            initializeView();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only when there is no saved state or the saved bundle lacks
        // "isAfterSaved"; otherwise whatever parentView this instance already holds is returned as
        // is.
        if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
            Bundle bundle = getArguments();
            // Stored because initializeView inflates the full layout later, when the asynchronous
            // request completes, not during onCreateView.
            this.inflater = inflater;
            watchData = (WatchData) bundle.getSerializable("watchdata");
            // This blank layout is the parent that shows progress until data arrives;
            // initializeView later places the filled content inside its layoutContent container.
            setParentView(inflater.inflate(R.layout.full_detail_blank, null));
            loadDateHeader(false, "Key Statistics", getParentView());
            onCountryChange();
        }

        return getParentView();
    }


    /**
     * Inflates a fresh content view each time, labels its header and the three growth subsections,
     * fills it, then clears layoutContent before adding it, so a second completion replaces the
     * earlier content instead of stacking beside it.
     */
    void initializeView() {
        contentView = inflater.inflate(R.layout.full_key_statistics, null);
        lstData = (ScrollView) contentView.findViewById(R.id.scrView);
        loadDateHeader(false, "Key Statistics", contentView);
        loadSubsection(false, "Price Growth", contentView, R.id.sectionPG);
        loadSubsection(false, "Revenue Growth", contentView, R.id.sectionRG);
        loadSubsection(false, "Earnings Growth", contentView, R.id.sectionEG);
        displayData(contentView);
        ((ViewGroup) getParentView().findViewById(R.id.layoutContent)).removeAllViews();
        ((ViewGroup) getParentView().findViewById(R.id.layoutContent)).addView(contentView);
    }


    @Override
    public View getContentView() {
        return getParentView();
    }


    /**
     * Copies the plain figures as they arrive, then for profit margin and the nine 1, 3 and 5 year
     * return, earnings and revenue growth figures appends "%" and picks a color by sign. For
     * example "-3.2" becomes "-3.2%" in NegativeTextColor, "4.1" becomes "4.1%" in
     * PositiveTextColor, and a null value shows "null%" in PositiveTextColor because string
     * concatenation renders null as "null" and the null check routes it to the else branch.
     */
    void displayData(View view) {
        TextView value = (TextView) view.findViewById(R.id.txtMarketCap);
        value.setText(keyStatic.getMarket_capitalization());

        value = (TextView) view.findViewById(R.id.txtShareOutstanding);
        value.setText(keyStatic.getShares_outstanding());

        value = (TextView) view.findViewById(R.id.txtTrailing);
        value.setText(keyStatic.getTrailing_pe_ratio());

        value = (TextView) view.findViewById(R.id.txtForward);
        value.setText(keyStatic.getForward_pe_ratio());

        value = (TextView) view.findViewById(R.id.txtPEG);
        value.setText(keyStatic.getPeg_ratio());

        value = (TextView) view.findViewById(R.id.txtEPS);
        value.setText(keyStatic.getEarnings_per_share());

        value = (TextView) view.findViewById(R.id.txtPriceBook);
        value.setText(keyStatic.getPricebook_ratio());

        value = (TextView) view.findViewById(R.id.txtPriceSales);
        value.setText(keyStatic.getPricesales_ratio());

        value = (TextView) view.findViewById(R.id.txtRevenueTtm);
        value.setText(keyStatic.getRevenue_ttm());

        value = (TextView) view.findViewById(R.id.txtAnnDivRate);
        value.setText(keyStatic.getAnnual_dividend_rate());

        value = (TextView) view.findViewById(R.id.txtAnnDivYield);
        value.setText(keyStatic.getAnnual_dividend_yield());

        value = (TextView) view.findViewById(R.id.txtProfitMargin);
        value.setText(keyStatic.getProfit_margin() + "%");
        // A minus anywhere in the string counts as negative; everything else, including null, gets
        // the positive color.
        if (keyStatic.getProfit_margin() != null && keyStatic.getProfit_margin().contains("-")) {
            value.setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            value.setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }

        value = (TextView) view.findViewById(R.id.txt_return_1_year);
        value.setText(keyStatic.getReturn_1yr().getValue() + "%");
        if (keyStatic.getReturn_1yr().getValue() != null && keyStatic.getReturn_1yr().getValue().contains("-")) {
            value.setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            value.setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }
        // Each chart WebView is switched to software rendering and made visible before its HTML
        // histogram is loaded below.
        enableSoftLayer((WebView) view.findViewById(R.id.web_return_1_year));
        enableSoftLayer((WebView) view.findViewById(R.id.web_return_3_year));
        enableSoftLayer((WebView) view.findViewById(R.id.web_return_5_year));
        enableSoftLayer((WebView) view.findViewById(R.id.web_earning_1_year));
        enableSoftLayer((WebView) view.findViewById(R.id.web_earning_3_year));
        enableSoftLayer((WebView) view.findViewById(R.id.web_earning_5_year));
        enableSoftLayer((WebView) view.findViewById(R.id.web_revenue_1_year));
        enableSoftLayer((WebView) view.findViewById(R.id.web_revenue_3_year));
        enableSoftLayer((WebView) view.findViewById(R.id.web_revenue_5_year));
        enableSoftLayer((WebView) view.findViewById(R.id.web_revenue_5_year));

        ((WebView) view.findViewById(R.id.web_return_1_year)).loadDataWithBaseURL(null, keyStatic.getReturn_1yr().getHistogram(), "text/html", "utf-8", null);

        value = (TextView) view.findViewById(R.id.txt_return_3_year);
        value.setText(keyStatic.getReturn_3yr().getValue() + "%");
        if (keyStatic.getReturn_3yr().getValue() != null && keyStatic.getReturn_3yr().getValue().contains("-")) {
            value.setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            value.setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }
        ((WebView) view.findViewById(R.id.web_return_3_year)).loadDataWithBaseURL(null, keyStatic.getReturn_3yr().getHistogram(), "text/html", "utf-8", null);

        value = (TextView) view.findViewById(R.id.txt_return_5_year);
        value.setText(keyStatic.getReturn_5yr().getValue() + "%");
        if (keyStatic.getReturn_5yr().getValue() != null && keyStatic.getReturn_5yr().getValue().contains("-")) {
            value.setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            value.setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }
        ((WebView) view.findViewById(R.id.web_return_5_year)).loadDataWithBaseURL(null, keyStatic.getReturn_5yr().getHistogram(), "text/html", "utf-8", null);

        value = (TextView) view.findViewById(R.id.txt_earning_1_year);
        value.setText(keyStatic.getEarnings_growth_1yr().getValue() + "%");
        if (keyStatic.getEarnings_growth_1yr().getValue() != null && keyStatic.getEarnings_growth_1yr().getValue().contains("-")) {
            value.setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            value.setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }
        ((WebView) view.findViewById(R.id.web_earning_1_year)).loadDataWithBaseURL(null, keyStatic.getEarnings_growth_1yr().getHistogram(), "text/html", "utf-8", null);

        value = (TextView) view.findViewById(R.id.txt_earning_3_year);
        value.setText(keyStatic.getEarnings_growth_3yr().getValue() + "%");
        if (keyStatic.getEarnings_growth_3yr().getValue() != null && keyStatic.getEarnings_growth_3yr().getValue().contains("-")) {
            value.setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            value.setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }
        ((WebView) view.findViewById(R.id.web_earning_3_year)).loadDataWithBaseURL(null, keyStatic.getEarnings_growth_3yr().getHistogram(), "text/html", "utf-8", null);

        value = (TextView) view.findViewById(R.id.txt_earning_5_year);
        value.setText(keyStatic.getEarnings_growth_5yr().getValue() + "%");
        if (keyStatic.getEarnings_growth_5yr().getValue() != null && keyStatic.getEarnings_growth_5yr().getValue().contains("-")) {
            value.setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            value.setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }
        ((WebView) view.findViewById(R.id.web_earning_5_year)).loadDataWithBaseURL(null, keyStatic.getEarnings_growth_5yr().getHistogram(), "text/html", "utf-8", null);


        value = (TextView) view.findViewById(R.id.txt_revenue_1_year);
        value.setText(keyStatic.getRevenue_growth_1yr().getValue() + "%");
        if (keyStatic.getRevenue_growth_1yr().getValue() != null && keyStatic.getRevenue_growth_1yr().getValue().contains("-")) {
            value.setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            value.setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }
        ((WebView) view.findViewById(R.id.web_revenue_1_year)).loadDataWithBaseURL(null, keyStatic.getRevenue_growth_1yr().getHistogram(), "text/html", "utf-8", null);

        value = (TextView) view.findViewById(R.id.txt_revenue_3_year);
        value.setText(keyStatic.getRevenue_growth_3yr().getValue() + "%");
        if (keyStatic.getRevenue_growth_3yr().getValue() != null && keyStatic.getRevenue_growth_3yr().getValue().contains("-")) {
            value.setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            value.setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }
        ((WebView) view.findViewById(R.id.web_revenue_3_year)).loadDataWithBaseURL(null, keyStatic.getRevenue_growth_3yr().getHistogram(), "text/html", "utf-8", null);

        value = (TextView) view.findViewById(R.id.txt_revenue_5_year);
        value.setText(keyStatic.getRevenue_growth_5yr().getValue() + "%");
        if (keyStatic.getRevenue_growth_5yr().getValue() != null && keyStatic.getRevenue_growth_5yr().getValue().contains("-")) {
            value.setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            value.setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }
        ((WebView) view.findViewById(R.id.web_revenue_5_year)).loadDataWithBaseURL(null, keyStatic.getRevenue_growth_5yr().getHistogram(), "text/html", "utf-8", null);

    }

    /**
     * Sets the view to LAYER_TYPE_SOFTWARE with no paint, then makes it visible; displayData calls
     * this for each chart before loading content into it.
     */
    public void enableSoftLayer(WebView webView) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setVisibility(View.VISIBLE);
    }


    @Override
    void onCountryChange() {
        showProgress(getParentView());
        // Reuse requires an existing service, the same symbol compared ignoring case ("aapl"
        // matches "AAPL"), and non-null data; a non-null but empty list still counts as loaded.
        // Any other case builds a new request, replacing the previous service.
        if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null) {
            getListener().onComplete(service);
        } else {
            service = new GetKeyStatisticsDetailApiCall(watchData.getSymbol());
            // The request carries view=full and the symbol as parameters, in addition to the
            // symbol passed to the constructor.
            service.addParams("view", "full");
            service.addParams("symbol", watchData.getSymbol());
            runService(service);
        }
    }


    @Override
    protected Servicable<?>[] getRunningServices() {
        // A single-element array; before any service exists the element is null.
        return new Servicable[]{service};
    }


    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    public View getParentView() {
        return parentView;
    }
}
