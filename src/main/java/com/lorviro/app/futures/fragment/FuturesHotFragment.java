/*
 * Lists today's hot futures in a pull-to-refresh list under a fixed header that holds the title
 * and a volatility note. InitializeControls inflates the header and adds it to the list before
 * onCountryChange fires the async request. hotListner then builds a MergeAdapter holding a
 * "Bullish" section and a "Bearish" section, each a header row plus a FutureHotAdapter, and sets
 * it on the list. A section is left out when its list is empty.
 */
package com.lorviro.app.futures.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.FuturesHot;
import com.lorviro.app.futures.adapters.FutureHotAdapter;
import com.lorviro.app.service.apicall.GetFuturesHotApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@SuppressLint("ValidFragment")
public class FuturesHotFragment extends BaseFuturesFragment {

    PullToRefreshListView lstData;
    TextView txtHeaderName, txtHeaderTime, txtExchangeName, txtMostVolatile;
    LinearLayout layHeader, layExchange;
    /**
     * Inflated once in InitializeControls and added to the list; setHeaderItems reads its
     * children.
     */
    View headerView;
    TextView txtFirstColumn, txtSecondColumn, txtThirdColumn, txtFourthColumn;
    private View mainView;
    public static final String TAG = FuturesHotFragment.class.getSimpleName();

    public FuturesHotFragment() {
    }

    /**
     * Adds a section to the merge adapter as a side effect and always returns null. Position 0
     * adds the bullish list and 1 the bearish list, each after a header row with the column
     * titles. Any other position, or an empty list, adds nothing, though a section view is still
     * inflated.
     */
    private TextView getSectionView(int position, MergeAdapter adapter, FuturesHot indices) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.section_future_fulllist, null);
        txtFirstColumn = (TextView) view.findViewById(R.id.txtFirstColumn);
        txtSecondColumn = (TextView) view.findViewById(R.id.txtSecondColumn);
        txtThirdColumn = (TextView) view.findViewById(R.id.txtThirdColumn);

        txtFirstColumn.setText("Contract / Name");
        txtSecondColumn.setText("Last / Change");
        txtThirdColumn.setText("Std Deviation");

        TextView txtHeader = (TextView) view.findViewById(R.id.txtExchangeName);

        switch (position) {

            case 0:
                if (indices.getBullish().size() > 0) {
                    txtHeader.setText("Bullish");
                    // The section header goes in before its adapter so it appears above those
                    // rows.
                    adapter.addView(view, false);
                    adapter.addAdapter(new FutureHotAdapter(getActivity(), indices.getBullish()));
                }
            break;

            case 1:
                if (indices.getBearish().size() > 0) {
                    txtHeader.setText("Bearish");
                    adapter.addView(view, false);
                    adapter.addAdapter(new FutureHotAdapter(getActivity(), indices.getBearish()));
                }
            break;

            default:
            break;
        }

        return null;
    }

    /**
     * Needs headerView to be inflated first. headerText is set by a field initializer, so it
     * already holds its text when this runs from onCreateView.
     */
    private void setHeaderItems() {

        txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
        txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
        txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);
        layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
        layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
        headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
        headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);

        txtMostVolatile = (TextView) headerView.findViewById(R.id.txtMostVolatile);
        txtMostVolatile.setText(headerText);
        txtMostVolatile.setVisibility(View.VISIBLE);
        txtHeaderName.setText("Today's Hot Futures");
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
        lstData = (PullToRefreshListView) mainView.findViewById(R.id.lstStocksPerformance);

        initializePulltorefresh(lstData);
        // The header must exist before setHeaderItems reads from it.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks, null);
        setHeaderItems();

        ListView lv = lstData.getRefreshableView();
        // Added before any adapter is set, which older ListView versions require; the header stays
        // in place while each load replaces the adapter.
        lv.addHeaderView(headerView);

        // Triggers the first load; this fragment's request does not use the country value.
        onCountryChange(BarchartServices.getFuturesCountryAsType());
    }

    private Servicable.ServiceListener hotListner = new Servicable.ServiceListener() {
        @Override
        public void onComplete(Servicable<?> service) {
            // Views are touched only while isActive() holds.
            if (isActive()) {
                if (service.getResponce().isValid() && ((GetFuturesHotApiCall) service).getFuturesHot()!=null) {
                    FuturesHot indices = ((GetFuturesHotApiCall) service).getFuturesHot();
                    txtHeaderTime.setText(indices.getTimestamp());
                    // A new MergeAdapter for each response replaces whatever the previous load
                    // showed.
                    MergeAdapter mergerAdapter = new MergeAdapter();
                    // Only positions 0 and 1 add anything, and 2 to 7 fall to the default case, so
                    // the list becomes bullish then bearish, skipping any empty side.
                    for (int i = 0; i < 8; i++) {
                        getSectionView(i, mergerAdapter, indices);
                    }
                    lstData.setAdapter(mergerAdapter);
                    lstData.onRefreshComplete();
                    dismissProgress(mainView);
                }
                else {
                    // On failure the previous adapter stays in place, and only the refresh state
                    // and the progress are cleared.
                    Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                    lstData.onRefreshComplete();
                    dismissProgress(mainView);
                }
            }
        };
    };
    String headerText = "Most Volatile futures ranked by 20-Day Standard Deviation";
    @Override
    public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {

        showProgress(mainView);
        // Each call runs a new request with no parameters, and hotListner consumes the result.
        new GetFuturesHotApiCall().runAsync(hotListner);
    }
}
