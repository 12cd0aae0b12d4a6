/*
 * Lists stocks that gapped up, using the same layout as the gap-down screen with only the title,
 * third caption and request type changed. onCreateView builds the shared header, and
 * InitializeControls adds pull-to-refresh and the column header before the first load. Every load
 * goes through onCountryChange, which starts an UP gap call; gapUpListener puts the result into
 * the list.
 */
package com.lorviro.app.stocks.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.content.GapUpDown;
import com.lorviro.app.service.apicall.GetStocksGapUpDownApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.stocks.adapters.GapUpDownAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GapUpFragment extends BaseStocksFragment {

    public static final String TAG = "GapUpFragment";
    View headerView;
    PullToRefreshListView lstData;
    TextView txtSecondColumn;
    TextView txtThirdColumn;
    TextView txtFirstColumn;
    TextView txtHeaderName;
    TextView txtHeaderTime;
    TextView txtExchangeName;
    LinearLayout layExchange;
    LinearLayout layHeader;
    private View mainView;

    /**
     * Exits early when isActive() reports false, so a call finishing after the user leaves changes
     * nothing. A valid response sets the header timestamp and a fresh adapter.
     */
    private Servicable.ServiceListener gapUpListener = new Servicable.ServiceListener() {

        @Override
        public void onComplete(Servicable<?> service) {
            if (!GapUpFragment.this.isActive())
                return;
            if (service.getResponce().isValid()) {
                GapUpDown leader = ((GetStocksGapUpDownApiCall) service).getGapUpDown();
                txtHeaderTime.setText(leader.getTimestamp());
                GapUpDownAdapter adapter = new GapUpDownAdapter(getActivity(), leader.getLeaders());
                lstData.setAdapter(adapter);
                // The refresh spinner and progress bar are cleared for any response. On an invalid
                // one a toast also appears, and the list keeps its previous adapter.
                lstData.onRefreshComplete();
                dismissProgress(mainView);
            } else {
                lstData.onRefreshComplete();
                dismissProgress(mainView);

                Toast.makeText(getActivity(),
                        "There was a problem connecting to Barchart. Please check your internet connection and try again.",
                        Toast.LENGTH_LONG)
                        .show();
            }

        }
    };

    /**
     * Caches the column-header views; the third column is captioned "Gap Up". This must run before
     * the first load, which writes txtHeaderTime.
     */
    private void setHeaderItems() {
        txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
        txtSecondColumn = (TextView) headerView.findViewById(R.id.txtSecondColumn);
        txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);
        txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
        txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
        txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);
        layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
        layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);

        txtFirstColumn.setTypeface(null, Typeface.BOLD);
        txtSecondColumn.setTypeface(null, Typeface.BOLD);
        txtThirdColumn.setTypeface(null, Typeface.BOLD);

        txtFirstColumn.setText("Symbol / Name");
        txtSecondColumn.setText("Last / Change");
        txtThirdColumn.setText("Gap Up");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Set before the other calls because both the base header and InitializeControls look up
        // views inside mainView.
        mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
        InitializeHeader(mainView);
        InitializeControls();
        return mainView;
    }


    /**
     * The column header is inflated and attached before onCountryChange runs, because that method
     * passes headerView on and the listener later fills it.
     */
    private void InitializeControls() {
        lstData = (PullToRefreshListView) mainView
                .findViewById(R.id.lstStocksPerformance);
        initializePulltorefresh(lstData);
        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.header_common_stocks_new, null);
        setHeaderItems();

        ListView lv = lstData.getRefreshableView();
        lv.addHeaderView(headerView);


        onCountryChange(BarchartServices.getStocksCountryAsType());
    }


    /**
     * Serves the first load, flag taps and pulls. It rewrites the title and exchange line, shows
     * progress, and starts the call that gapUpListener finishes.
     */
    @Override
    public void onCountryChange(BarchartServices.STOCK_COUNTRY currCountry) {
        loadDateHeader(true, "Gap Up Stocks", headerView);
        // A country other than USA or CANADA keeps the current exchange line.
        switch (currCountry) {
            case USA:
                loadSubsection(false, "US Exchanges", headerView);
                break;
            case CANADA:
                loadSubsection(false, "Canadian Exchanges", headerView);
                break;
        }
        showProgress(mainView);
        // Each request is new and nothing cancels an earlier one, so the last to complete decides
        // what the list shows.
        new GetStocksGapUpDownApiCall().setType(GetStocksGapUpDownApiCall.Type.UP).runAsync(gapUpListener);
    }



}
