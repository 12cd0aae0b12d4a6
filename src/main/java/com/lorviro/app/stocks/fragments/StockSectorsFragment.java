/*
 * Shows a pull-to-refresh list of stock sectors, ranked by a percent-change period picked from a
 * header spinner. onCreateView inflates the layout, then InitializeControls builds the header and
 * calls onCountryChange. onCountryChange sets the ranking labels from currSelectedPosition and
 * starts an async GetStocksSectorsApiCall. When it finishes, sectorsListener fills a MergeAdapter
 * with a column-title section followed by the sector rows. Any spinner selection after the first
 * stores the new position and runs the same load, so currSelectedPosition, thirdColumnString and
 * isFirstTime are shared by the spinner, the label logic and the section builder.
 */
package com.lorviro.app.stocks.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.adapter.CommonDropdownAdapter;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.content.StocksSector;
import com.lorviro.app.service.apicall.GetStocksSectorsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.stocks.adapters.StocksSectorAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

public class StockSectorsFragment extends BaseStocksFragment {
    public static final String TAG = "StockSectorsFragment";
    TextView txtFirstColumn;
    TextView txtSecondColumn;
    TextView txtThirdColumn;
    TextView txtFourthColumn;

    TextView txtDropdownName;
    TextView txtHeaderName;
    TextView txtHeaderTime;
    TextView txtExchangeName;

    LinearLayout layHeader;
    LinearLayout layExchange;
    ImageView imgChange;
    PullToRefreshListView lstData;
    View layDropDown;
    Spinner spnDropdown;
    private View mainView;
    View headerView;

    /**
     * Set by onCountryChange before each request and read by getSectionView when the response
     * arrives, so the third column title matches the period that was requested.
     */
    String thirdColumnString;

    /**
     * Loads stock sectors from the web server
     */
    private Servicable.ServiceListener sectorsListener = new Servicable.ServiceListener() {

        @Override
        public void onComplete(Servicable<?> service) {

            // Results that arrive after the fragment stops being active are dropped without
            // touching any views.
            if (isActive()) {
                // A new MergeAdapter is built on every valid response, so each load replaces the
                // whole list rather than appending to it.
                if (service.getResponce().isValid()) {
                    StocksSector indices = ((GetStocksSectorsApiCall) service).getStocksSector();
                    txtHeaderTime.setText(indices.getTimestamp());
                    MergeAdapter mergerAdapter = new MergeAdapter();
                    getSectionView(mergerAdapter, indices);
                    lstData.setAdapter(mergerAdapter);
                    lstData.onRefreshComplete();
                    dismissProgress(mainView);
                } else {
                    // Both branches end the refresh and dismiss progress, so neither the
                    // pull-to-refresh indicator nor the progress view is left showing after a
                    // failed load.
                    lstData.onRefreshComplete();
                    dismissProgress(mainView);
                    Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }

            }

        }
    };

    /**
     * Shared with the listener below. It is cleared after the first selection event of each new
     * spinner, so every later selection triggers a reload.
     */
    boolean isFirstTime = true;
    private android.widget.AdapterView.OnItemSelectedListener onSpinnerItemSelected = new android.widget.AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The first selection event comes from setting the adapter, not from the user
            if (!isFirstTime) {
                // The position indexes both dropdownValues and the switch in onCountryChange, from
                // 0 for Today's to 6 for YTD; for example, picking "3-Month % Change" stores 3,
                // and the request then asks for period 3.
                currSelectedPosition = position;
                // Reuses onCountryChange as the reload path; the new ranking comes from
                // currSelectedPosition, which was just updated.
                onCountryChange(BarchartServices.getStocksCountryAsType());
            }
            isFirstTime = false;
        }

        public void onNothingSelected(android.widget.AdapterView<?> arg0) {
        }
    };

    /**
     * Starts at 0, so the first load ranks by today's change; setHeaderItems reselects it whenever
     * the spinner is rebuilt.
     */
    private int currSelectedPosition = 0;


    /**
     * Inflates a fresh section view on every response and rebinds the column-title fields to it.
     * The title of the third column comes from thirdColumnString, so it follows the selected
     * period.
     */
    private void getSectionView(MergeAdapter mergerAdapter, StocksSector indices) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.section_future_fulllist, null);
        txtFirstColumn = (TextView) view.findViewById(R.id.txtFirstColumn);
        txtSecondColumn = (TextView) view.findViewById(R.id.txtSecondColumn);
        txtThirdColumn = (TextView) view.findViewById(R.id.txtThirdColumn);

        txtFirstColumn.setText("Name / Symbol");
        txtSecondColumn.setText("Last / Change");
        txtThirdColumn.setText(thirdColumnString);

        view.findViewById(R.id.txtSectionDate).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.txtSectionDate)).setBackgroundColor(Color.TRANSPARENT);
        // Only USA and CANADA get a subsection label; any other country leaves the section as
        // inflated.
        switch (BarchartServices.getStocksCountryAsType()) {
            case USA:
                loadSubsection(false, "US Exchanges", view);
                break;
            case CANADA:
                loadSubsection(false, "Canadian Exchanges", view);
                break;
            default:
                break;
        }

        // The section view is added before the sector adapter, so the column titles sit above the
        // rows.
        mergerAdapter.addView(view, false);
        StocksSectorAdapter adapter = new StocksSectorAdapter(getActivity(), indices.getSectors());
        mergerAdapter.addAdapter(adapter);
    }

    /**
     * Load dropdown values
     */
    final String chStr = " % Change";
    /**
     * The order must match the case numbers in onCountryChange and the period index sent to the
     * API; for example, index 5 is "12-Month % Change" and case 5.
     */
    String[] dropdownValues = new String[]{"Today's" + chStr, "5-Day" + chStr, "1-Month" + chStr, "3-Month" + chStr,
            "6-Month" + chStr, "12-Month" + chStr, "YTD" + chStr};

    Vector<KeyValue> dropDownVector = new Vector<KeyValue>();
    /**
     * Clears dropDownVector before refilling it, so repeated calls keep exactly seven entries
     * instead of adding duplicates.
     */
    private void setHeaderItems() {
        layDropDown = headerView.findViewById(R.id.layDropdown);
        layDropDown.setVisibility(View.VISIBLE);
        txtDropdownName = (TextView) headerView.findViewById(R.id.txtDropdownName);
        txtDropdownName.setText("Ranked by");

        spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);
        dropDownVector.clear();
        // Reset here so that the selection event caused by attaching the new adapter is ignored
        // and does not start a second load.
        isFirstTime = true;
        for (int i = 0; i < dropdownValues.length; i++) {
            dropDownVector.add(KeyValue.getInstance("", dropdownValues[i]));
        }
        CommonDropdownAdapter adapter = new CommonDropdownAdapter(getActivity(), dropDownVector);
        adapter.setTextSizeSP(13);
        spnDropdown.setAdapter(adapter);
        // Restores the previously chosen period before the listener is attached.
        spnDropdown.setSelection(currSelectedPosition);
        spnDropdown.setOnItemSelectedListener(onSpinnerItemSelected);

        txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
        txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
        txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);

        layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
        layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
        imgChange = (ImageView) headerView.findViewById(R.id.imgChange);
        imgChange.setVisibility(View.VISIBLE);
        imgChange.setVisibility(View.GONE);
        layExchange.setVisibility(View.GONE);
        headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
        headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);
        txtHeaderName.setText("Stock Sectors");
        txtExchangeName.setText("All US Exchanges");
        layExchange.setBackgroundColor(Color.TRANSPARENT);
        txtExchangeName.setTextColor(Color.parseColor("#1B6AB1"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
        InitializeHeader(mainView);
        InitializeControls();
        BarchartServices.addNewPageViews(getActivity());
        return mainView;
    }


    /**
     * The header must be inflated and bound before onCountryChange runs, because onCountryChange
     * writes into txtExchangeName. The first load starts as soon as the controls exist.
     */
    private void InitializeControls() {
        lstData = (PullToRefreshListView) mainView.findViewById(R.id.lstStocksPerformance);
        initializePulltorefresh(lstData);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks, null);
        setHeaderItems();
        ListView lv = lstData.getRefreshableView();
        // The header goes on the underlying ListView, so it stays above whatever adapter
        // sectorsListener later sets.
        lv.addHeaderView(headerView);
        onCountryChange(BarchartServices.getStocksCountryAsType());
    }

    @Override
    public void onCountryChange(BarchartServices.STOCK_COUNTRY currCountry) {

        // Maps the position to both the header text and the column title, and leaves both
        // unchanged for positions outside 0 to 6. For example, position 0 gives "Ranked by Today's
        // % Change" and a column title split over two lines as "Today's" and "%Chg".
        switch (currSelectedPosition) {
            case 0:
                txtExchangeName.setText("Ranked by Today's % Change");
                thirdColumnString = "Today's\n%Chg";
                break;
            case 1:
                txtExchangeName.setText("Ranked by 5-Day % Change");
                thirdColumnString = "5-Day\n%Chg";
                break;
            case 2:
                txtExchangeName.setText("Ranked by 1-Month % Change");
                thirdColumnString = "1-Month\n%Chg";
                break;
            case 3:
                txtExchangeName.setText("Ranked by 3-Month % Change");
                thirdColumnString = "3-Month\n%Chg";
                break;
            case 4:
                txtExchangeName.setText("Ranked by 6-Month % Change");
                thirdColumnString = "6-Month\n%Chg";
                break;
            case 5:
                txtExchangeName.setText("Ranked by 12-Month % Change");
                thirdColumnString = "12-Month\n%Chg";
                break;
            case 6:
                txtExchangeName.setText("Ranked by YTD % Change");
                thirdColumnString = "YTD\n%Chg";
                break;

            default:
                break;
        }
        showProgress(mainView);
        // The raw spinner index is sent as the period. Every call starts a new request with the
        // same listener, so each response rebuilds the list.
        new GetStocksSectorsApiCall().setPeriod(currSelectedPosition).runAsync(sectorsListener);
    }

}
