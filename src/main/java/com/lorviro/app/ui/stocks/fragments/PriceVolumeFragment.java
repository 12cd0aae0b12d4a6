/*
 * Shows a pull-to-refresh list of price volume leaders for the current stock country. onCreateView
 * inflates the layout and calls InitializeControls, which binds a header with bold column titles,
 * adds it above the list and starts the first load through onCountryChange. onCountryChange labels
 * the header with the date and exchange, shows progress and starts an async
 * GetStocksPriceVolumeApiCall. priceVolumeListner then replaces the list adapter with the returned
 * leaders, or shows an error toast.
 */
package com.lorviro.app.ui.stocks.fragments;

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
import com.lorviro.app.content.PriceVolume;
import com.lorviro.app.service.apicall.GetStocksPriceVolumeApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.stocks.adapters.PriceVolumeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PriceVolumeFragment extends BaseStocksFragment {
    public static final String TAG = "VolumeLeaders";
    TextView txtFirstColumn;
    TextView txtSecondColumn;
    TextView txtThirdColumn;

    TextView txtHeaderName;
    TextView txtHeaderTime;
    TextView txtExchangeName;

    LinearLayout layHeader;
    LinearLayout layExchange;
    PullToRefreshListView lstData;

    private View mainView;
    View headerView;


    /**
     * Loads price volume leaders from the web server
     */
    private Servicable.ServiceListener priceVolumeListner = new Servicable.ServiceListener() {

        @Override
        public void onComplete(Servicable<?> service) {

            // Responses that arrive after the fragment stops being active are ignored, so no views
            // are touched.
            if (isActive()) {
                // A valid response sets the timestamp and puts in a new adapter that replaces the
                // previous rows. Both branches end the refresh and dismiss progress.
                if (service.getResponse().isValid()) {
                    PriceVolume leader = ((GetStocksPriceVolumeApiCall) service).getPriceVolume();

                    txtHeaderTime.setText(leader.getTimestamp());
                    PriceVolumeAdapter adapter = new PriceVolumeAdapter(getActivity(), leader.getLeaders());
                    lstData.setAdapter(adapter);
                    lstData.onRefreshComplete();
                    dismissProgress(mainView);
                } else {
                    lstData.onRefreshComplete();
                    dismissProgress(mainView);
                    Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }

            }
        }
    };


    /**
     * Reads every view from headerView, so it must run after headerView is inflated; all column
     * titles are fixed text.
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
        txtThirdColumn.setText("Price Volume");
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
        InitializeHeader(mainView);
        InitializeControls();
        return mainView;
    }


    private void InitializeControls() {
        lstData = (PullToRefreshListView) mainView.findViewById(R.id.list_data);
        initializePullToRefresh(lstData);
        // headerView is inflated before setHeaderItems reads from it and before onCountryChange
        // writes its labels into it.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
        setHeaderItems();
        ListView lv = lstData.getRefreshableView();
        lv.addHeaderView(headerView);

        onCountryChange(BarchartServices.getStocksCountryAsType());
    }


    @Override
    public void onCountryChange(BarchartServices.STOCK_COUNTRY currCountry) {
        loadDateHeader(true, "Price Volume", headerView);
        // Only USA and CANADA set a subsection label; any other country leaves whatever label the
        // header already shows.
        switch (currCountry) {
            case USA:
                loadSubsection(false, "US Exchanges", headerView);
                break;
            case CANADA:
                loadSubsection(false, "Canadian Exchanges", headerView);
                break;
            default:
                break;
        }
        showProgress(mainView);
        // Each call starts a new request with no parameters and the same listener, so every
        // response replaces the list contents.
        new GetStocksPriceVolumeApiCall().runAsync(priceVolumeListner);
    }

}
