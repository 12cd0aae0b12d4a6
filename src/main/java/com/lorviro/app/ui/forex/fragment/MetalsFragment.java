/*
 * Shows metals quotes in a pull-to-refresh list, grouped by quote group. onCreateView inflates the
 * layout and sets up the fixed header through InitializeControls and setHeaderItems. It then calls
 * onCountryChange, which starts an async request whose result goes to comodityListner. The
 * listener builds a MergeAdapter that alternates a section header named after each group with a
 * ForexMetalAdapter over that group's contracts, then replaces the list adapter with it. Both the
 * success path and the failure path end the refresh and dismiss the progress view.
 */
package com.lorviro.app.ui.forex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.ForexMetals;
import com.lorviro.app.service.apicall.GetForexMetalsListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.forex.adapters.ForexMetalAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MetalsFragment extends BaseForexFragment {



    public static final String TAG = "MetalsFragment";

    private View mainView;
    TextView txtHeaderTime, txtHeaderName, txtExchangeName, txtFirstColumn,
            txtSecondColumn, txtThirdColumn;

    LinearLayout layHeader, layExchange;
    PullToRefreshListView lstData;

    View headerView;

    /**
     * Needs headerView to be inflated first. Finds the header's views, hides the table row and the
     * divider, and sets bold column titles.
     */
    private void setHeaderItems() {
        txtFirstColumn = (TextView) headerView
                .findViewById(R.id.txtFirstColumn);
        txtSecondColumn = (TextView) headerView
                .findViewById(R.id.txtSecondColumn);
        txtThirdColumn = (TextView) headerView
                .findViewById(R.id.txtThirdColumn);
        txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
        txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
        txtExchangeName = (TextView) headerView
                .findViewById(R.id.txtExchangeName);
        layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
        layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
        headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
        headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);
        txtFirstColumn.setTypeface(null, Typeface.BOLD);
        txtSecondColumn.setTypeface(null, Typeface.BOLD);
        txtThirdColumn.setTypeface(null, Typeface.BOLD);
        txtFirstColumn.setText("Contract / Name");
        txtSecondColumn.setText("Last / Time");
        txtThirdColumn.setText("Change");

        // Replaced by "Metals Rates" when onCountryChange runs straight after.
        txtHeaderName.setText("Major Indices");
        txtExchangeName.setText("All US Exchanges");
        layExchange.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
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
        // Must run before onCountryChange, which writes to txtHeaderName.
        setHeaderItems();
        lstData.getRefreshableView().addHeaderView(headerView);

        onCountryChange();

    }

    @Override
    public void onCountryChange() {
        // No country or period is used; each call reloads the full metals list.
        showProgress(mainView);
        txtHeaderName.setText("Metals Rates");
        new GetForexMetalsListApiCall().runAsync(comodityListner);
    }


    private Servicable.ServiceListener comodityListner = new Servicable.ServiceListener() {
        @Override
        public void onComplete(Servicable<?> servicable) {
            // Results that arrive after the fragment becomes inactive are ignored, and the views
            // stay untouched.
            if (isActive()) {

                if (servicable.getResponse().isValid()) {
                    GetForexMetalsListApiCall request = (GetForexMetalsListApiCall) servicable;

                    if (request.getForexMetals() != null) {
                        ForexMetals data = request.getForexMetals();
                        // Cleared because this list shows no timestamp.
                        txtHeaderTime.setText("");
                        MergeAdapter mergedata = new MergeAdapter();

                        // One section per quote group, in the order returned; a group with no
                        // contracts still gets its header.
                        for (int i = 0; i < data.getQuotes().size(); i++) {

                            ForexMetalAdapter metalAdapter = new ForexMetalAdapter(
                                    getActivity(), data.getQuotes().get(i)
                                    .getContracts());
                            // get the view
                            View sectionView = getActivity()
                                    .getLayoutInflater()
                                    .inflate(R.layout.section_future_fulllist,
                                            null);

                            // One TextView variable is reused for four lookups in the same
                            // inflated section: the three column titles and the group name.
                            TextView txtSectionName = (TextView) sectionView
                                    .findViewById(R.id.txtFirstColumn);
                            txtSectionName.setText("Symbol / Name");
                            txtSectionName = (TextView) sectionView
                                    .findViewById(R.id.txtSecondColumn);
                            txtSectionName.setText("Last / Time");
                            txtSectionName = (TextView) sectionView
                                    .findViewById(R.id.txtThirdColumn);
                            txtSectionName.setText("Change");
                            txtSectionName = (TextView) sectionView
                                    .findViewById(R.id.txtExchangeName);

                            txtSectionName.setText(data.getQuotes().get(i)
                                    .getName());
                            mergedata.addView(sectionView, false);
                            mergedata.addAdapter(metalAdapter);

                        }

                        // Each successful response fully replaces the adapter.
                        lstData.setAdapter(mergedata);
                        lstData.onRefreshComplete();
                        dismissProgress(mainView);
                        return;
                    }
                }

                // Reached when the response is invalid or has no metals data.
                Toast.makeText(
                        getActivity(),
                        "There was a problem connecting to MarketApp. Please check your internet connection and try again.",
                        Toast.LENGTH_LONG).show();
                lstData.onRefreshComplete();
                dismissProgress(mainView);
            }
        }
    };

}
