/*
 * Shows market momentum in a pull-to-refresh scroll view. Up to four summary cells hold advancing,
 * unchanged and declining counts, and below them exchange cells are laid out two per row, each
 * with a chart image. onCreateView inflates the layout, and InitializeControls wires the scroll
 * view and header texts, then calls onCountryChange to set the section labels and start an
 * asynchronous momentum request. momentumListener writes each PctStocks entry into a fixed cell
 * through loadOverallData and rebuilds the exchange rows through loadExchangeData. Tapping an
 * exchange cell or its chart hands that exchange to BaseBarchartAdapter.
 */
package com.lorviro.app.stocks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.StocksMomentum;
import com.lorviro.app.service.apicall.GetStocksMomentumApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MomentumFragment extends BaseStocksFragment {

    public static final String TAG = "MomentumFragment";
    PullToRefreshListView lstData;
    private View mainView;
    LinearLayout layADDC;
    View overAllView;
    TextView txtName;
    TextView txtAdvances;
    TextView txtUnchs;
    TextView txtDeclines;
    PullToRefreshScrollView scrView;
    TextView txtHeaderName;
    TextView txtHeaderTime;
    /**
     * Runs when the momentum request finishes, using the views that InitializeControls looked up
     * before the request started.
     */
    private Servicable.ServiceListener momentumListener = new Servicable.ServiceListener() {
        @Override
        public void onComplete(Servicable<?> service) {

            // If the fragment is inactive the result is dropped, and even the scroll view's
            // refresh is left running.
            if (isActive() == false)
                return;

            // The refresh is ended before the validity check, so it stops on both success and
            // failure.
            scrView.onRefreshComplete();

            if (service.getResponce().isValid()) {

                GetStocksMomentumApiCall leaders = (GetStocksMomentumApiCall) service;
                StocksMomentum momentum = leaders.getMomentum();

                // Entry i goes to cell i; loadOverallData has cells only for positions 0 to 3.
                for (int i = 0; i < momentum.getPctStocks().size(); i++) {
                    loadOverallData(i, (StocksMomentum.PctStocks) momentum.getPctStocks().get(i));
                }

                // Stale rows are cleared first. loadExchangeData pairs cells by inspecting the
                // last existing row, so without this step a refresh would pack new cells into the
                // old rows.
                layADDC.removeAllViews();
                for (int i = 0; i < momentum.getExchanges().size(); i++) {
                    loadExchangeData(i, (StocksMomentum.Exchanges) momentum.getExchanges().get(i));
                }

                txtHeaderTime.setText(momentum.getTimestamp());
            }
            else {
                Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }

        }
    };
    /**
     * Each exchange cell and its chart carry their Exchanges object as a tag, so this one listener
     * serves all of them. It passes the symbol, the name and 0 to
     * BaseBarchartAdapter.onItemSelected.
     */
    private View.OnClickListener exchangeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StocksMomentum.Exchanges exchange = (StocksMomentum.Exchanges) v.getTag();
            BaseBarchartAdapter.onItemSelected(getActivity(), exchange.getSymbol(), exchange.getName(), 0);
        }
    };

    /**
     * Maps position 0 to cellMomentum1 through position 3 to cellMomentum4 inside mainView, then
     * fills that cell's four text fields from pctStocks. Each call reassigns the shared txt
     * fields.
     */
    public void loadOverallData(int pos, StocksMomentum.PctStocks pctStocks) {
        switch (pos) {
            case 0: {
                overAllView = mainView.findViewById(R.id.cellMomentum1);
                break;
            }
            case 1: {
                overAllView = mainView.findViewById(R.id.cellMomentum2);
                break;
            }
            case 2: {
                overAllView = mainView.findViewById(R.id.cellMomentum3);
                break;
            }
            case 3: {
                overAllView = mainView.findViewById(R.id.cellMomentum4);
                break;
            }
            default:
                break;
        }

        txtName = (TextView) overAllView.findViewById(R.id.txtName);
        txtAdvances = (TextView) overAllView.findViewById(R.id.txtAdvances);
        txtUnchs = (TextView) overAllView.findViewById(R.id.txtUnchs);
        txtDeclines = (TextView) overAllView.findViewById(R.id.txtDeclines);

        txtName.setText(pctStocks.getName());
        txtAdvances.setText(pctStocks.getAdvance());
        txtUnchs.setText(pctStocks.getUnChange());
        txtDeclines.setText(pctStocks.getDecline());

    }

    /**
     * Appends one exchange cell to the two-slot rows in layADDC. First call: there are no rows, so
     * a row is inflated and its layFirst is filled. Second call: the last row is reused; layFirst
     * is taken, so laySecond is filled. Third call: both slots are taken, so a fresh row is
     * inflated and its layFirst is filled.
     */
    private void loadExchangeData(int pos, StocksMomentum.Exchanges exchange) {

        // Each placeholder row holds two exchange cells; reuse the last row while it has a free slot
        View layout = null;
        if (layADDC.getChildCount() == 0) {
            layout = getActivity().getLayoutInflater().inflate(R.layout.cell_stocks_momentum_placeholder, null);
        } else {
            layout = layADDC.getChildAt(layADDC.getChildCount() - 1);
        }

        LinearLayout layFirst = (LinearLayout) layout.findViewById(R.id.layFirst);
        LinearLayout laySecond = (LinearLayout) layout.findViewById(R.id.laySecond);

        // Whichever slot is set to null tells the add step below where the child goes. When a
        // fresh row is inflated both slots stay set, and layFirst wins.
        if (layFirst.getChildCount() == 0) {
            laySecond = null;
        }
        else if (laySecond.getChildCount() == 0) {
            layFirst = null;
        }
        else {
            layout = getActivity().getLayoutInflater().inflate(R.layout.cell_stocks_momentum_placeholder, null);
            layFirst = (LinearLayout) layout.findViewById(R.id.layFirst);
            laySecond = (LinearLayout) layout.findViewById(R.id.laySecond);
        }

        View child = getActivity().getLayoutInflater().inflate(R.layout.cell_stocks_momentumaddc, null);

        TextView txtName = (TextView) child.findViewById(R.id.txtName);
        TextView txtAdvances = (TextView) child.findViewById(R.id.txtAdvances);
        TextView txtDeclines = (TextView) child.findViewById(R.id.txtDeclines);
        TextView txtUnchanged = (TextView) child.findViewById(R.id.txtUnchanged);
        ImageView imgWeb = (ImageView) child.findViewById(R.id.imgWeb);

        txtName.setText(exchange.getName());
        // Each count is followed by its percentage in parentheses. For example, an advance of
        // "120" with a percentage of "4.5" shows as "120 (4.5)".
        txtAdvances.setText(exchange.getAdvance() + " (" + exchange.getPctadvance() + ")");
        txtDeclines.setText(exchange.getDecline() + " (" + exchange.getPctdecline() + ")");
        txtUnchanged.setText(exchange.getUnchanged() + " (" + exchange.getPctunchanged() + ")");

        // The chart loads asynchronously through the shared ImageLoader instance, with options
        // from BarChartHelper.getDefaultOptions(true).
        ImageLoader.getInstance().displayImage(exchange.getChart(), imgWeb, BarChartHelper.getDefaultOptions(true));

        child.setTag(exchange);
        imgWeb.setTag(exchange);

        child.setOnClickListener(exchangeClick);
        imgWeb.setOnClickListener(exchangeClick);

        if (layFirst != null) {
            layFirst.addView(child);
        } else {
            laySecond.addView(child);
        }

        // Removing first lets one path handle both cases: a reused row is already a child, and
        // Android's addView throws if the view has a parent, while a new row simply gets appended.
        // A reused row is already the last child, so the order stays the same.
        layADDC.removeView(layout);
        layADDC.addView(layout);

        CookieManager.getInstance().setAcceptCookie(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_view_momentum_stocks, null);

        InitializeHeader(mainView);
        InitializeControls();

        return mainView;
    }

    private void InitializeControls() {

        scrView = (PullToRefreshScrollView) mainView.findViewById(R.id.scrView);
        initializePulltorefresh(scrView);

        txtHeaderName = (TextView) mainView.findViewById(R.id.txtHeaderName);
        txtHeaderTime = (TextView) mainView.findViewById(R.id.txtHeaderTime);

        txtHeaderName.setText("Market Momentum");
        // Left empty until the first response supplies a timestamp.
        txtHeaderTime.setText("");

        layADDC = (LinearLayout) mainView.findViewById(R.id.layADDC);

        onCountryChange(BarchartServices.getStocksCountryAsType());
    }

    @Override
    public void onCountryChange(BarchartServices.STOCK_COUNTRY currCountry) {

        // These labels ignore currCountry. The two subsections are addressed by their view ids
        // inside mainView.
        loadDateHeader(true, "Market Momentum", mainView);

        loadSubsection(false, "Major Exchanges Advances/Declines", mainView, R.id.subsectionPCTStocks);
        loadSubsection(false, "All Stocks Advances/Declines/Unchanged", mainView, R.id.subsectionAdvDec);

        new GetStocksMomentumApiCall().runAsync(momentumListener);
    }
}
