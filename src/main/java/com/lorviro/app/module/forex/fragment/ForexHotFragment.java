/*
 * Shows today's most volatile forex rates as Bullish and Bearish sections under a list header
 * carrying the ranking text. onCreateView adds the shared header, InitializeControls prepares and
 * attaches the list header, and onCountryChange shows the spinner and starts a GetForexHotApiCall.
 * On a valid reply the listener fills the timestamp, assembles a MergeAdapter of section headers
 * and their rows, and sets it on the list. The refresh animation and spinner stop in both
 * outcomes.
 */
package com.lorviro.app.module.forex.fragment;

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
import com.lorviro.app.content.ForexHot;
import com.lorviro.app.module.forex.adapters.ForexHotAdapter;
import com.lorviro.app.service.apicall.GetForexHotApiCall;
import com.lorviro.app.service.library.Servicable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@SuppressLint("ValidFragment")
public class ForexHotFragment extends BaseForexFragment {

    public static final String TAG = "ForexHotFragment";
    PullToRefreshListView lstData;
    TextView txtFirstColumn, txtSecondColumn, txtThirdColumn, txtFourthColumn, txtHeaderTime, txtExchangeName, txtHeaderName, txtMostVolatile;
    LinearLayout layHeader, layExchange;
    View headerView;
    private View mainView;

    private Servicable.ServiceListener hotListner = new Servicable.ServiceListener() {

        @Override
        public void onComplete(Servicable<?> service) {
            // A failed or empty reply keeps the current list. The progress is dismissed, and a
            // message is shown.
            if (isActive()) {
                // Both a valid response and a non-null result are needed; otherwise only the short
                // toast appears.
                if (service.getResponce().isValid() && ((GetForexHotApiCall) service).getForexHot() != null) {
                    ForexHot indices = ((GetForexHotApiCall) service).getForexHot();
                    // The timestamp lands in the list header's time label, which setHeaderItems
                    // looked up beforehand.
                    txtHeaderTime.setText(indices.getTimestamp());
                    MergeAdapter mergerAdapter = new MergeAdapter();
                    // Positions 0 and 1 produce sections; positions 2 through 7 match no case in
                    // getSectionView and add nothing.
                    for (int i = 0; i < 8; i++) {
                        getSectionView(i, mergerAdapter, indices);
                    }
                    lstData.setAdapter(mergerAdapter);
                    lstData.onRefreshComplete();
                    dismissProgress(mainView);
                } else {
                    lstData.onRefreshComplete();
                    dismissProgress(mainView);
                    Toast.makeText(getActivity(), "Unable to load hot forex.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    String headerText = "Most Volatile forex rates ranked by 20-Day Standard Deviation";

    /**
     * Inflates one section header with its column titles. For position 0 or 1, it adds that header
     * and the matching rows to the adapter when that list is non-empty. For example, with three
     * bullish rows and no bearish ones, the adapter holds the Bullish header followed by three
     * rows, and no Bearish header appears. The column fields are reassigned on each call, so
     * afterwards they point at the last inflated section.
     */
    private TextView getSectionView(int position, MergeAdapter adapter, ForexHot hot) {

        // Temp view to reuse
        View view = getActivity().getLayoutInflater().inflate(R.layout.section_future_fulllist, null);

        txtFirstColumn = (TextView) view.findViewById(R.id.txtFirstColumn);
        txtSecondColumn = (TextView) view.findViewById(R.id.txtSecondColumn);
        txtThirdColumn = (TextView) view.findViewById(R.id.txtThirdColumn);

        txtFirstColumn.setText("Symbol / Name");
        txtSecondColumn.setText("Last / Change");
        txtThirdColumn.setText("Std Deviation");
        TextView txtHeader = (TextView) view.findViewById(R.id.txtExchangeName);
        switch (position) {
            case 0:
                if (hot.getBullish().size() > 0) {
                    txtHeader.setText("Bullish");
                    // The header view goes in before its adapter so that it appears above those
                    // rows in the merged list.
                    adapter.addView(view, false);
                    adapter.addAdapter(new ForexHotAdapter(getActivity(), hot.getBullish()));
                }
                break;
            case 1:
                if (hot.getBearish().size() > 0) {
                    txtHeader.setText("Bearish");
                    adapter.addView(view, false);
                    adapter.addAdapter(new ForexHotAdapter(getActivity(), hot.getBearish()));
                }
                break;
        }
        return null;
    }

    /**
     * The list header's table row and divider are hidden because each section carries its own
     * column titles; the ranking text is shown in their place.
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

        txtHeaderName.setText("Today's Hot Forex");
        txtExchangeName.setText("All US Exchanges");
        layExchange.setVisibility(View.GONE);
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
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks, null);
        setHeaderItems();

        ListView lv = lstData.getRefreshableView();
        // Attached before the listener sets any adapter on the list.
        lv.addHeaderView(headerView);

        onCountryChange();
    }

    @Override
    public void onCountryChange() {
        showProgress(mainView);
        new GetForexHotApiCall().runAsync(hotListner);
    }
}
