/*
 * Shows a heat map of futures as coloured cells in a pull-to-refresh scroll view, either the top
 * level or, when a "category" argument is present, that category's members. onCreateView reads the
 * arguments, then InitializeControls looks up the views and calls onCountryChange, which starts an
 * async heat map request. heatmapListner rebuilds the cells when that request completes. Tapping a
 * top-level cell with a non-empty view pushes a new instance of this fragment with that view as
 * its category. The category field drives the header text, cell labels, menu button, sliding menu
 * and flag visibility.
 */
package com.lorviro.app.futures.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.activities.FuturesActivity;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.content.Heatmap;
import com.lorviro.app.service.apicall.GetFuturesHeatmapApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

@SuppressLint("ValidFragment")
public class FuturesHeatMapFragment extends BaseFuturesFragment {

    PullToRefreshScrollView scrHeatmap;
    LinearLayout layHeatmap;
    /**
     * Replaced with a new request object on every load, so only the latest one is kept here.
     */
    GetFuturesHeatmapApiCall heatmapService;
    TextView txtHeaderName, txtHeaderTime;
    /**
     * Empty or null means the top-level heat map; it is filled from the "category" argument in
     * onCreateView before any view setup reads it, and no shown code assigns it again.
     */
    String category;
    private View mainView;
    public static final String TAG = FuturesHeatMapFragment.class.getSimpleName();

    public FuturesHeatMapFragment() {
    }

    /**
     * True only for a non-empty category, so a missing argument and an empty string both give the
     * top-level mode.
     */
    public boolean isCategory() {
        return !TextUtils.isEmpty(category);
    }

    /**
     * Uppercases only the first character, so "energy" gives "Energy"; the string must be
     * non-empty, which the caller ensures by checking isCategory() first.
     */
    private String capitalize(String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    /**
     * Looks the header views up in mainView, so it must run after onCreateView has inflated it; a
     * category of "metals" yields "Metals Heat Map".
     */
    private void setHeaderItems() {

        txtHeaderName = (TextView) mainView.findViewById(R.id.txtHeaderName);
        txtHeaderTime = (TextView) mainView.findViewById(R.id.txtHeaderTime);
        if (isCategory()) {
            txtHeaderName.setText(capitalize(category)+ " Heat Map");
        } else {
            txtHeaderName.setText("Futures Heat Map");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_view_heatmap, null);

        // A category argument takes precedence over the page-view branch, so only top-level
        // screens are counted. The "isFirstCall" flag is written back as false into the same
        // arguments bundle, so recreating this fragment's view, such as after popping back from a
        // category, does not count the page again.
        if (getArguments()!=null && getArguments().containsKey("category")) {
            category = getArguments().getString("category");
        }
        else if (getArguments()!=null && getArguments().containsKey("isFirstCall") && getArguments().getBoolean("isFirstCall")) {
            getArguments().putBoolean("isFirstCall", false);
            BarchartServices.addNewPageViews(getActivity());
        }

        InitializeHeader(mainView);
        InitializeControls();

        return mainView;
    }

    private void InitializeControls() {
        scrHeatmap = (PullToRefreshScrollView) mainView.findViewById(R.id.scrHeatmap);
        layHeatmap = (LinearLayout) mainView.findViewById(R.id.layHeatmap);

        initializePulltorefresh(scrHeatmap);
        setHeaderItems();

        // Starts the first load; onCountryChange does not read the country passed in and just
        // issues a new heat map request.
        onCountryChange(BarchartServices.getFuturesCountryAsType());

        // The sliding menu belongs to the activity, so each instance sets it when its view is
        // created: category screens show a back icon, lock the menu and hide the flag, and
        // top-level screens restore all three.
        if (isCategory()) {
            ((BCImageView)mainView.findViewById(R.id.btn_menu)).setImageResource(R.drawable.back, R.drawable.back_pressed);
            ((FuturesActivity)getActivity()).getSlidingMenu().setSlidingEnabled(false);
            mainView.findViewById(R.id.imgCountryFlag).setVisibility(View.GONE);
        }
        else {
            ((BCImageView)mainView.findViewById(R.id.btn_menu)).setImageResource(R.drawable.menu, R.drawable.menu_pressed);
            ((FuturesActivity)getActivity()).getSlidingMenu().setSlidingEnabled(true);
            mainView.findViewById(R.id.imgCountryFlag).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when a heat map request finishes. Progress, old cells and the pull-to-refresh state are
     * cleared before the isActive() check, so a refresh never stays spinning; cells are rebuilt
     * only while the fragment is active.
     */
    private Servicable.ServiceListener heatmapListner = new Servicable.ServiceListener() {
        @Override
        public void onComplete(Servicable<?> service) {
            boolean shouldResize = true;
            dismissProgress(mainView);
            layHeatmap.removeAllViews();
            scrHeatmap.onRefreshComplete();
            if (isActive()) {
                if (service.getResponce().isValid() && ((GetFuturesHeatmapApiCall) service).getHeatmap()!=null) {
                    Heatmap heatmap = ((GetFuturesHeatmapApiCall) service).getHeatmap();
                    txtHeaderTime.setText(heatmap.getTimestamp());
                    int dp50InPx = getActivity().getResources().getDimensionPixelSize(R.dimen.heatmap_cell_height);
                    // Cells are stretched to fill the view only when they all fit without scrolling
                    if (heatmap.getCategories().size() * dp50InPx >= scrHeatmap.getHeight()) {
                        // Example: a 1000 px scroll view with 5 categories at 150 px each needs
                        // 750 px, so the cells are stretched to 200 px; 8 categories need 1200 px
                        // and keep their layout height.
                        shouldResize = false;
                    }
                    for (int i = 0; i < heatmap.getCategories().size(); i++) {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.cell_heatmap, null);
                        TextView txtName = (TextView) view.findViewById(R.id.txtName);
                        TextView txtPctchange = (TextView) view.findViewById(R.id.txtPctChange);
                        // Category screens label cells with the display text, the top level with
                        // the name.
                        if (isCategory()) {
                            txtName.setText(heatmap.getCategories().get(i).getDisplay());
                        }
                        else {
                            txtName.setText(heatmap.getCategories().get(i).getName());
                        }
                        txtPctchange.setText(heatmap.getCategories().get(i).getPctchange());
                        view.setBackgroundColor(heatmap.getCategories().get(i).getColor());
                        if (shouldResize) {
                            // Integer division, so 1000 px over 3 cells gives 333 px each; an
                            // empty category list never reaches here because the loop body does
                            // not run.
                            LinearLayout.LayoutParams childParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, scrHeatmap.getHeight() / heatmap.getCategories().size());
                            view.setLayoutParams(childParam1);
                        }
                        // The category object is stored on the view under R.string.TagData so
                        // onItemClick can read it back.
                        view.setTag(R.string.TagData, heatmap.getCategories().get(i));
                        view.setOnClickListener(onItemClick);
                        // The indicator marks cells that can drill down, which happens only at the
                        // top level.
                        if (isCategory()) {
                            view.findViewById(R.id.imgIndicator).setVisibility(View.GONE);
                        }
                        else {
                            view.findViewById(R.id.imgIndicator).setVisibility(View.VISIBLE);
                        }
                        layHeatmap.addView(view);
                    }
                }
                else {
                    // Shown when the response is invalid or has no heat map; the old cells were
                    // already removed, so the area stays empty.
                    Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        }
    };
    String headerText = "Most Volatile futures ranked by 20-Day Standard Deviation";

    @Override
    public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {

        // Each call builds a fresh request; in category mode the category is set before runAsync
        // so the request covers only that category.
        showProgress(mainView);
        heatmapService = new GetFuturesHeatmapApiCall();

        if (isCategory()) {
            heatmapService.setCategory(category);
        }
        heatmapService.runAsync(heatmapListner);
    }

    View.OnClickListener onItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // This local shadows the category field, but isCategory() below still reads the field.
            Heatmap.Categories category = (Heatmap.Categories) v.getTag(R.string.TagData);
            // Category screens open the tapped item directly; at the top level an empty view means
            // there is nothing to drill into, otherwise a new instance is pushed.
            if (isCategory()) {
                BaseBarchartAdapter.onItemSelected(getActivity(), category.getView(), category.getName(), 1);
            }
            else if (TextUtils.isEmpty(category.getView())) {
                showToast(category.getName() + " doesn't have any detail");
            }
            else {
                Bundle b = new Bundle();
                // The tapped cell's view value becomes the new instance's category, and the back
                // stack entry lets Back return to this top-level map.
                b.putString("category", category.getView());
                FuturesHeatMapFragment heatFrg = new FuturesHeatMapFragment();
                heatFrg.setArguments(b);
                getFragmentManager().beginTransaction().replace(R.id.frmFutures, heatFrg).addToBackStack(null).commit();
            }
        }
    };
}
