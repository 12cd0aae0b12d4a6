/*
 * Shows a pull-to-refresh list of stocks at their 52-week lows, under a bold three-column header
 * row. onCreateView inflates the layout, and InitializeControls wires the list, inflates and
 * attaches the header, then calls onCountryChange with the stored country. onCountryChange sets
 * the title and exchange labels, shows progress and starts an asynchronous 52-week request of type
 * LOW. lowsListener installs a HighLowAdapter and the timestamp, then ends the pull-to-refresh and
 * hides progress on both success and failure.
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
import com.lorviro.app.content.Stocks52WeekHighLows;
import com.lorviro.app.service.apicall.GetStocks52WeekApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.stocks.adapters.HighLowAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 52 Week Lows
 */
public class Low52WeekFragment extends BaseStocksFragment {

    public static final String TAG = "Low52WeekFragment";
    PullToRefreshListView lstData;
    private View mainView;

    View headerView;
    TextView txtFirstColumn;
    TextView txtSecondColumn;
    TextView txtThirdColumn;

    TextView txtExchangeName;

    TextView txtHeaderName;
    TextView txtHeaderTime;

    LinearLayout layHeader;
    LinearLayout layExchange;

    /**
     * Called when the LOW request finishes. It writes to txtHeaderTime and lstData, which are
     * assigned before the request is started.
     */
    private Servicable.ServiceListener lowsListener = new Servicable.ServiceListener() {
        @Override
        public void onComplete(Servicable<?> service) {

            // An inactive fragment discards the result without touching any view, so the refresh
            // and progress indicators are left as they are.
            if (isActive() == false)
                return;

            if (service.getResponce().isValid()) {
                GetStocks52WeekApiCall leaders = (GetStocks52WeekApiCall)service;
                Stocks52WeekHighLows obj = leaders.getWeekHighLow();
                txtHeaderTime.setText(obj.getTimestamp());

                // Each successful load installs a fresh adapter over obj.getHighslows(), replacing
                // any earlier rows rather than appending to them.
                HighLowAdapter adapter = new HighLowAdapter(getActivity(), obj.getHighslows());
                lstData.setAdapter(adapter);

                lstData.onRefreshComplete();
                dismissProgress(mainView);
            }
            else {
                lstData.onRefreshComplete();
                dismissProgress(mainView);
                Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }


        }
    };

    /**
     * Must run after headerView is inflated, since all lookups search that view. The column labels
     * are fixed text; txtHeaderTime is filled later by lowsListener.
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
        txtThirdColumn.setText("Volume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_view_stocks, null);

        InitializeHeader(mainView);
        InitializeControls();
        return mainView;
    }

    private void InitializeControls() {
        lstData = (PullToRefreshListView) mainView.findViewById(R.id.lstStocksPerformance);
        initializePulltorefresh(lstData);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
        setHeaderItems();

        ListView lv = lstData.getRefreshableView();
        // The header is added while the list still has no adapter; older Android versions require
        // addHeaderView to come before setAdapter.
        lv.addHeaderView(headerView);

        onCountryChange(BarchartServices.getStocksCountryAsType());
    }

    @Override
    public void onCountryChange(BarchartServices.STOCK_COUNTRY currCountry) {

        // The title is reapplied on every country change, before the subsection label.
        loadDateHeader(true, "52 Week Lows", headerView);

        // Only CANADA and USA change the subsection label. Other values keep the old label, and
        // the request still runs.
        switch (currCountry) {
            case CANADA:
                loadSubsection(false, "Canadian Exchanges", headerView);
                break;
            case USA:
                loadSubsection(false, "US Exchanges", headerView);
                break;
            default:
                break;
        }

        showProgress(mainView);
        // Type.LOW picks lows from the shared 52-week request class. The country is not passed to
        // the request.
        new GetStocks52WeekApiCall().setType(GetStocks52WeekApiCall.Type.LOW).runAsync(lowsListener);
    }

}
