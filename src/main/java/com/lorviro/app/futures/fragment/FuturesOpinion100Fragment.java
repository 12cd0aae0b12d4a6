/*
 * Lists futures with a 100% buy or sell opinion; a toggle image in the list header chooses which
 * side. Each onCountryChange starts a request whose side follows the toggle's selected state, and
 * opinionListner replaces the list adapter with the result. isLoading blocks toggle taps while a
 * request runs. isBuyShown remembers the side of the data on screen, so a failed request can put
 * the toggle back to match it.
 */
package com.lorviro.app.futures.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.adapter.Opinion100Adapter;
import com.lorviro.app.content.Opinion100;
import com.lorviro.app.service.apicall.GetOpinion100ApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FuturesOpinion100Fragment extends BaseFuturesFragment {

    PullToRefreshListView lstData;
    TextView txtOpinionHeader;
    View headerView;
    ImageView imgBuySell;
    private View mainView;
    /**
     * True from the start of a request until opinionListner runs, on both its early-return and
     * normal paths.
     */
    boolean isLoading;
    /**
     * The toggle state that matches the list on screen; it starts true, in step with the initial
     * selection below.
     */
    boolean isBuyShown = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_view_stocks, null);

        InitializeHeader(mainView);
        InitializeControls();
        // Counted every time the view is created, with no first-call flag.
        BarchartServices.addNewPageViews(getActivity());

        return mainView;
    }

    private void InitializeControls() {
        lstData = (PullToRefreshListView) mainView.findViewById(R.id.lstStocksPerformance);
        initializePulltorefresh(lstData);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_opinion_100, null);
        txtOpinionHeader = (TextView) headerView.findViewById(R.id.txtOpinionHeader);
        txtOpinionHeader.setText("Futures with a 100% Buy or Sell Barchart Opinion");
        imgBuySell = (ImageView) headerView.findViewById(R.id.imgBuySell);
        imgBuySell.setOnClickListener(buySellClick);
        // Selected at first, so the first request asks for buy opinions.
        imgBuySell.setSelected(true);
        // The timestamp is empty until the first response fills it in.
        loadDateHeader(true, "100% Opinion", "", headerView);

        ListView lv = lstData.getRefreshableView();
        lv.addHeaderView(headerView);

        onCountryChange(BarchartServices.getFuturesCountryAsType());
    }

    private View.OnClickListener buySellClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isLoading) {
                showToast("Please wait while processing previous request");
            } else {
                // Flips the selection before the request because onCountryChange reads it; with
                // buy shown, a tap clears the selection and requests "sellFutures".
                imgBuySell.setSelected(!imgBuySell.isSelected());
                onCountryChange(BarchartServices.getFuturesCountryAsType());
            }
        }
    };

    private Servicable.ServiceListener opinionListner = new Servicable.ServiceListener() {
        @Override
        public void onComplete(Servicable<?> service) {
            // When the fragment is detached, only the flag is reset and no views are touched.
            if (getActivity() == null) {
                isLoading = false;
                return;
            }

            dismissProgress(mainView);
            isLoading = false;
            if (service.getResponce().isValid() && ((GetOpinion100ApiCall) service).getFullOpinion() != null) {
                Opinion100 fullOpinion = ((GetOpinion100ApiCall) service).getFullOpinion();
                Opinion100Adapter adapter = new Opinion100Adapter(
                        getActivity(), fullOpinion);
                loadDateHeader(true, "100% Opinion", fullOpinion.getTimestamp(), headerView);
                lstData.setAdapter(adapter);
                lstData.onRefreshComplete();
                // Recorded only after a successful load, so it always describes the data now
                // listed.
                isBuyShown = imgBuySell.isSelected();
            }
            else {
                Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                lstData.onRefreshComplete();
                // Puts the toggle back to the side still on screen: if buy was shown and a switch
                // to sell failed, the toggle is selected again.
                imgBuySell.setSelected(isBuyShown);
            }
        }
    };

    @Override
    public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {

        // Set before the request starts so taps on the toggle are refused until the listener
        // clears it.
        isLoading = true;
        showProgress(mainView);
        // The selected state of the toggle chooses buy or sell opinions
        new GetOpinion100ApiCall(imgBuySell.isSelected() ? "buyFutures" : "sellFutures").runAsync(opinionListner);
    }
}
