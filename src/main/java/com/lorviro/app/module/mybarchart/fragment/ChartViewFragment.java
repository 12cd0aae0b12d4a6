/*
 * Shows one chart in a web view, with a quote header above it, for the id given through the
 * constructor. The id is saved in onSaveInstanceState and read back in onCreateView when the
 * fragment is recreated through the no-argument constructor. onUpdateData sends
 * GetChartViewApiCall with the stored credentials and that id. The listener then fills the header
 * from the chart's WatchData and loads the chart URL, or shows a connection toast when the
 * response fails.
 */
package com.lorviro.app.module.mybarchart.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.MyWebView;
import com.lorviro.app.content.ChartView;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetChartViewApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.mybarchart.fragment.BaseMyBarchatFragment;
import com.lorviro.app.ui.mybarchart.fragment.LoginFragment;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

@SuppressLint("ValidFragment")
public class ChartViewFragment extends BaseMyBarchatFragment {

    private View mainView;
    /**
     * An empty string means no id was supplied, which is the signal for restoring it from saved
     * state.
     */
    String id = "";

    /**
     * Used when the system recreates the fragment; id is then taken from the saved bundle.
     */
    public ChartViewFragment() {
    }

    public ChartViewFragment(String id) {
        this.id = id;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores only when id is still empty, so an id passed to the constructor always wins.
        if (id.isEmpty() && savedInstanceState != null)
            id = savedInstanceState.getString("id");
        mainView = inflater.inflate(R.layout.fragment_view_mychartview, null);

        InitializeControls();

        return mainView;
    }

    MyWebView webView;

    private void InitializeControls() {

        webView = (MyWebView) mainView.findViewById(R.id.webView1);

        // Wide viewport plus overview mode fit the page to the screen width. LOAD_NO_CACHE fetches
        // the page fresh on every load.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        scrView = (PullToRefreshScrollView) mainView.findViewById(R.id.lstStocksPerformance);

        // Called after webView is assigned, because the listener loads the chart URL into it.
        onUpdateData();
    }

    PullToRefreshScrollView scrView;
    TextView txtHeaderName;

    private Servicable.ServiceListener chartListner = new Servicable.ServiceListener() {
        @Override
        public void onComplete(Servicable<?> service) {

            // Responses that arrive after the fragment stops being active are dropped.
            if (isActive()) {

                if (service.getResponse().isValid() && ((GetChartViewApiCall) service).getChart() != null) {

                    ChartView chart = ((GetChartViewApiCall) service).getChart();

                    if (chart == null) {
                        getFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, new LoginFragment(), LoginFragment.TAG).commit();
                    } else {
                        setHeader(mainView, chart.getWatchData());
                        webView.loadUrl(chart.getCharturl());
                    }
                } else {
                    showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
                }
            }
        }
    };

    /**
     * A value counts as negative when its text contains "-". Change and percent change are
     * coloured separately. For example, change "-1.25" with percent "0.5%" gives a red change, a
     * down arrow and a positive-coloured "  (0.5%)".
     */
    void setHeader(View view, WatchData watchData) {

        ((TextView) view.findViewById(R.id.txtSymbol)).setText(watchData.getValue() + "  ");

        ((TextView) view.findViewById(R.id.txtName)).setText(watchData.getName());
        ((TextView) view.findViewById(R.id.txtLast)).setText(watchData.getLast());
        ((TextView) view.findViewById(R.id.txtChange)).setText(watchData.getChange());

        if (watchData.getChange().contains("-")) {
            ((TextView) view.findViewById(R.id.txtChange)).setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            ((TextView) view.findViewById(R.id.txtChange)).setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }

        if (watchData.getPctchange().contains("-")) {
            ((TextView) view.findViewById(R.id.txtPetchange)).setTextColor(getResources().getColor(R.color.NegativeTextColor));
        } else {
            ((TextView) view.findViewById(R.id.txtPetchange)).setTextColor(getResources().getColor(R.color.PositiveTextColor));
        }

        ((TextView) view.findViewById(R.id.txtPetchange)).setText("  (" + watchData.getPctchange() + ")");

        if (watchData.getChange().contains("-")) {
            ((ImageView) view.findViewById(R.id.imgUpDown)).setImageResource(R.drawable.down);
        } else {
            ((ImageView) view.findViewById(R.id.imgUpDown)).setImageResource(R.drawable.up);
        }
    }

    @Override
    public void onUpdateData() {

        String[] credentials = BarChartHelper.getEncodedAuth();

        // Unlike the alerts call, this request is built with the activity as its context.
        GetChartViewApiCall apicall = new GetChartViewApiCall(getActivity());
        apicall.setCredentials(credentials).setId(id).runAsync(chartListner);
    }

}
