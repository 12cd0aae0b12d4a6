/*
 * Shows forex performance leaders in a pull-to-refresh list with a Bullish section and a Bearish
 * section, ranked by a period the user picks from a spinner. onCreateView builds the header
 * through InitializeControls and setHeaderItems, then calls onCountryChange. onCountryChange sets
 * the ranking labels from currSelectedPosition and starts an async request for that period.
 * performanceListner receives the result and uses getSectionView to fill a MergeAdapter with one
 * header view and one adapter for each non-empty section. thirdColumnString is shared state:
 * onCountryChange writes it before the request, and getSectionView reads it when the response
 * arrives, so it matches the selection current at that moment.
 */
package com.lorviro.app.ui.forex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.ForexPerformanceLeader;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.service.apicall.GetForexPerformanceLeaderApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.components.adapter.CommonDropdownAdapter;
import com.lorviro.app.ui.forex.adapters.ForexPerformanceLeaderAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

public class ForexPerformanceLeaderFragment extends
        BaseForexFragment {


    public static final String TAG = "ForexPerformanceLeaderFragment";

    private View mainView;
    TextView txtHeaderTime, txtHeaderName, txtExchangeName, txtFirstColumn,
            txtSecondColumn, txtThirdColumn, txtDropdownName, txtFourthColumn;
    ImageView imgChange;
    View layDropDown;
    Spinner spnDropdown;
    LinearLayout layHeader, layExchange;
    PullToRefreshListView lstData;
    String thirdColumnString;
    View headerView;
    /**
     * Suffix shared by all seven spinner labels; for example "5-Day" + chStr gives "5-Day %
     * Change".
     */
    final String chStr = " % Change";
    /**
     * The index order must match the cases in onCountryChange, because the spinner position picks
     * the label and is also the period sent to the API call; positions run from 0 to 6.
     */
    String dropdownValues[] = new String[]{"Today's" + chStr, "5-Day"
            + chStr, "1-Month" + chStr, "3-Month" + chStr,
            "6-Month" + chStr, "12-Month" + chStr, "YTD"
            + chStr};
    Vector<KeyValue> dropDownVector = new Vector<KeyValue>();
    /**
     * Stays true only until the first spinner callback.
     */
    boolean isFirstTime = true;

    private AdapterView.OnItemSelectedListener onSpinnerItemSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // The first callback is skipped because InitializeControls already loads position 0
            // itself; without the flag, the initial selection would start a second, identical
            // request. Later selections store the position and reload.
            if (isFirstTime == false) {
                currSelectedPosition = pos;
                onCountryChange();
            }
            isFirstTime = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Spinner index from 0 to 6, read by onCountryChange; starts at 0 to match the spinner's
     * initial item.
     */
    private int currSelectedPosition = 0;

    /**
     * Inflates a fresh section header and labels its columns. For index 0 (bullish) or 1 (bearish)
     * it appends that header and a ForexPerformanceLeaderAdapter over the matching list to
     * mergedata. A section whose list is empty adds nothing, not even its header. The return value
     * is always null; the caller relies only on the changes to mergedata.
     */
    private TextView getSectionView(int currentIndex, MergeAdapter mergedata,
                                    ForexPerformanceLeader data) {
        View sectionView = getActivity().getLayoutInflater().inflate(
                R.layout.section_future_fulllist, null);

        // These fields are reassigned to the views of each newly inflated section, so after a
        // refresh they refer to the last section built.
        txtFirstColumn = (TextView) sectionView
                .findViewById(R.id.txtFirstColumn);
        txtSecondColumn = (TextView) sectionView
                .findViewById(R.id.txtSecondColumn);
        txtThirdColumn = (TextView) sectionView
                .findViewById(R.id.txtThirdColumn);

        txtFirstColumn.setText("Symbol / Name");
        txtSecondColumn.setText("Last / Change");
        // Holds the value set by the latest onCountryChange, e.g. "12-Month\n%Chg" for position 5.
        txtThirdColumn.setText(thirdColumnString);

        TextView txtSectionName = (TextView) sectionView
                .findViewById(R.id.txtExchangeName);

        View v = sectionView.findViewById(R.id.txtSectionDate);
        v.setVisibility(View.GONE);
        ((TextView) sectionView.findViewById(R.id.txtSectionDate))
                .setBackgroundColor(Color.TRANSPARENT);

        // For any index other than 0 or 1, the inflated view is left unused.
        switch (currentIndex) {
            case 0:
                if (data.getBullish().size() > 0) {
                    txtSectionName.setText("Bullish");
                    mergedata.addView(sectionView, false);
                    mergedata.addAdapter(new ForexPerformanceLeaderAdapter(
                            getActivity(), data.getBullish()));
                }
                break;

            case 1:
                if (data.getBearish().size() > 0) {
                    txtSectionName.setText("Bearish");
                    mergedata.addView(sectionView, false);
                    mergedata.addAdapter(new ForexPerformanceLeaderAdapter(
                            getActivity(), data.getBearish()));
                }
                break;

        }

        return null;
    }

    /**
     * Needs headerView to be inflated first. Each call refills dropDownVector with every label.
     */
    private void setHeaderItems() {
        layDropDown = headerView.findViewById(R.id.layDropdown);
        layDropDown.setVisibility(View.VISIBLE);
        txtDropdownName = (TextView) headerView
                .findViewById(R.id.txtDropdownName);

        txtDropdownName.setText("Ranked by");
        spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);

        // Cleared first so that calling this method again does not double the seven labels.
        dropDownVector.clear();
        for (int i = 0; i < dropdownValues.length; i++) {
            // Keys are empty; the dropdown shows only the label text.
            dropDownVector.add(KeyValue.getInstance("", dropdownValues[i]));
        }

        CommonDropdownAdapter countryAdapter = new CommonDropdownAdapter(
                getActivity(), dropDownVector);

        countryAdapter.setTextSizeSP(13);
        spnDropdown.setAdapter(countryAdapter);
        // The listener is set after the adapter, so the spinner's initial selection callback
        // reaches it and is absorbed by isFirstTime.
        spnDropdown.setOnItemSelectedListener(onSpinnerItemSelected);

        txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
        txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
        txtExchangeName = (TextView) headerView
                .findViewById(R.id.txtExchangeName);
        layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
        layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
        imgChange = (ImageView) headerView.findViewById(R.id.imgChange);
        imgChange.setVisibility(View.VISIBLE);
        imgChange.setVisibility(View.GONE);
        layExchange.setVisibility(View.GONE);
        headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);

        headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);
        txtHeaderName.setText("Performance Leaders");
        // Overwritten soon after by onCountryChange with the "Ranked by" text.
        txtExchangeName.setText("All US Exchanges");
        layExchange.setBackgroundColor(Color.TRANSPARENT);
        txtExchangeName.setTextColor(Color.parseColor("#1B6AB1"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
        // InitializeHeader comes from BaseForexFragment and runs before the controls, which start
        // the first load.
        InitializeHeader(mainView);
        InitializeControls();

        return mainView;
    }

    private void InitializeControls() {
        lstData = (PullToRefreshListView) mainView
                .findViewById(R.id.list_data);

        initializePulltorefresh(lstData);
        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.header_indices_stocks, null);
        // Must run before onCountryChange below, which writes to txtExchangeName, a view found
        // here.
        setHeaderItems();

        lstData.getRefreshableView().addHeaderView(headerView);
        // Starts the first load for position 0 directly, since the spinner's initial callback is
        // skipped.
        onCountryChange();
    }

    @Override
    public void onCountryChange() {
        // Example: position 3 sets "Ranked by 3-Month % Change" and the column title
        // "3-Month\n%Chg", then requests period 3. A position outside 0 to 6 keeps the previous
        // labels but still sends the request.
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
        // The progress view shown here is dismissed by performanceListner on both its success path
        // and its failure path.
        showProgress(mainView);
        new GetForexPerformanceLeaderApiCall().setPeriod(currSelectedPosition)
                .runAsync(performanceListner);
    }


    private Servicable.ServiceListener performanceListner = new Servicable.ServiceListener() {
        @Override
        public void onComplete(Servicable<?> servicable) {

            // If the fragment is no longer active, the result is dropped and the views are left
            // untouched.
            if (isActive()) {
                if (servicable.getResponse().isValid()) {
                    GetForexPerformanceLeaderApiCall request = (GetForexPerformanceLeaderApiCall) servicable;

                    if (request.getForexPerformanceLeader() != null) {
                        ForexPerformanceLeader data = request.getForexPerformanceLeader();
                        txtHeaderTime.setText(data.getTimestamp());
                        MergeAdapter mergedata = new MergeAdapter();
                        // i takes the values 0 and 1, Bullish then Bearish, which fixes their
                        // order in the list.
                        for (int i = 0; i < 2; i++) {
                            getSectionView(i, mergedata, data);
                        }

                        // Each successful response replaces the whole adapter rather than updating
                        // it.
                        lstData.setAdapter(mergedata);
                        lstData.onRefreshComplete();
                        dismissProgress(mainView);
                        return;
                    }
                }

                // Reached when the response is invalid or carries no data; ends the refresh and
                // the progress view and shows an error toast.
                lstData.onRefreshComplete();
                dismissProgress(mainView);
                Toast.makeText(
                        getActivity(),
                        "There was a problem connecting to MarketApp. Please check your internet connection and try again.",
                        Toast.LENGTH_LONG).show();
            }
        }
    };


}
