/*
 * Shared base for the futures screens: it builds the common header with a menu button and a
 * country flag, maps a menu position to a screen or action for the current country (USA or
 * Europe), and swaps the chosen fragment into R.id.frmFutures after clearing the back stack. The
 * static currSelectedPosition ties these parts together. onUsaSelected and onEuSelected record it,
 * the flag click remaps it when the country toggles and hands it to FuturesActivity, and
 * InitializeHeader reads it to decide whether the flag shows. Subclasses implement onCountryChange
 * to load their data, and both the flag click and pull-to-refresh call it.
 */
package com.lorviro.app.ui.futures.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lorviro.app.R;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.constants.AdvConstants;
import com.lorviro.app.service.apicall.GetFuturesListApiCall.COMODITY_TYPE;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.fragment.AdvBaseFragment;
import com.lorviro.app.ui.futures.FuturesActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Base fragment for Futures activity
 */
public abstract class BaseFuturesFragment extends AdvBaseFragment {

    /**
     * Static, so the last chosen menu position is shared by every futures fragment and survives
     * each replace. It is an index into the menu layout of whichever country was active when it
     * was stored.
     */
    private static int currSelectedPosition;
    ImageView btnMenu;
    /**
     * While the activity's sliding menu is enabled, this opens the menu. Otherwise the button acts
     * as back: it first restores the normal menu icon, re-enables sliding and shows the flag
     * again, so the header is in its default state before onBackPressed runs.
     */
    public View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when hosted by any other activity, since both branches need
            // FuturesActivity's sliding menu.
            if (getActivity() instanceof FuturesActivity) {
                if (((FuturesActivity) getActivity()).getSlidingMenu()
                        .isSlidingEnabled()) {
                    ((FuturesActivity) getActivity()).openMenu();

                } else {
                    BCImageView imgmenu = (BCImageView) getView().findViewById(
                            R.id.btn_menu);
                    imgmenu.setImageResource(R.drawable.menu,
                            R.drawable.menu_pressed);
                    ((FuturesActivity) getActivity()).getSlidingMenu()
                            .setSlidingEnabled(true);
                    getView().findViewById(R.id.imgCountryFlag).setVisibility(
                            View.VISIBLE);

                    getActivity().onBackPressed();
                }
            }
        }
    };
    private ImageView imgCountryFlag;
    /**
     * Remaps the stored position into the other country's menu layout, flips the country, updates
     * the flag image, reloads this fragment's data and reports the remapped position to
     * FuturesActivity.
     */
    private View.OnClickListener onCountryChange = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() instanceof FuturesActivity) {
                // The switch reads the country before it is flipped below, so it converts from the
                // current layout to the other one. Positions at or below the lowest threshold are
                // the same in both layouts.
                switch (BarchartServices
                        .getFuturesCountryAsType()) {
                    // Europe to USA shifts by the number of USA-only entries before the position.
                    // For example, Europe 3 (Hot) becomes 4, Europe 7 (All) becomes 8, Europe 9
                    // (Financials) becomes 11 and Europe 12 (Metals) becomes 15.
                    case EUROPE:
                        if (currSelectedPosition > 11)
                            currSelectedPosition += 3;
                        else if (currSelectedPosition > 7)
                            currSelectedPosition += 2;
                        else if (currSelectedPosition > 2)
                            currSelectedPosition += 1;
                        break;
                    // USA to Europe is the reverse shift: USA 4 (Hot) becomes 3, 11 (Financials)
                    // becomes 9 and 15 (Metals) becomes 12. USA-only entries land on a neighbour,
                    // so 14 (Meats) becomes 11 (Indices) and 9 (Currencies) becomes 7 (All).
                    case USA:
                        if (currSelectedPosition > 13)
                            currSelectedPosition -= 3;
                        else if (currSelectedPosition > 8)
                            currSelectedPosition -= 2;
                        else if (currSelectedPosition > 3)
                            currSelectedPosition -= 1;
                        break;
                }

                // The toggle compares the string form of the country with "us". Any other value
                // switches to USA.
                if (BarchartServices
                        .getFutureCountry().contentEquals("us")) {
                    BarchartServices
                            .setFuturesCountry(BarchartServices.FUTURE_COUNTRY.EUROPE);
                    imgCountryFlag.setImageResource(R.drawable.flag_eu);
                    // Reloads the subclass's data for the new country; the activity is notified
                    // afterwards with the remapped position.
                    onCountryChange(BarchartServices.FUTURE_COUNTRY.EUROPE);

                } else {
                    BarchartServices
                            .setFuturesCountry(BarchartServices.FUTURE_COUNTRY.USA);
                    imgCountryFlag.setImageResource(R.drawable.flag_us);
                    onCountryChange(BarchartServices.FUTURE_COUNTRY.USA);
                }

                ((FuturesActivity) getActivity())
                        .onCountryChange(currSelectedPosition);
            }
        }
    };

    @Override
    public void updateAds() {

    }

    @Override
    public String getAdvUnitId() {
        return AdvConstants.ADV_UNIT_ID_FUTURES;
    }

    /**
     * Each futures screen implements this to load or reload its content. The flag toggle and
     * pull-to-refresh call it, and ComodityFragment also calls it when its controls are built.
     */
    public abstract void onCountryChange(BarchartServices.FUTURE_COUNTRY type);

    /**
     * Dispatches a menu index to the mapping for the current country, since the two countries
     * order their entries differently. Any other country value returns null without touching the
     * fragment stack.
     */
    public BaseFuturesFragment onSelected(int index) {
        switch (BarchartServices
                .getFuturesCountryAsType()) {
            case USA:
                return onUsaSelected(index);
            case EUROPE:
                return onEuSelected(index);
            default:
                return null;
        }
    }

    public BaseFuturesFragment onUsaSelected(int section) {
        BaseFuturesFragment baseFuturesFragment = null;
        // Records the index only for content screens. Indices from 17 up are actions or the trader
        // screen. The excluded index is 7 while the country is USA, where 7 has no case below, and
        // 6 while it is Europe.
        if (section != (BarchartServices
                .getFuturesCountryAsType() == BarchartServices.FUTURE_COUNTRY.EUROPE ? 6
                : 7) && section < 17) {
            currSelectedPosition = section;
        }

        switch (section) {
            case 0:
                baseFuturesFragment = new MarketOverviewFragment();
                break;
            case 1:
                baseFuturesFragment = new MostActiveFragment();
                break;
            case 2:
                baseFuturesFragment = new MomentumFragment();
                break;
            case 3:
                baseFuturesFragment = new FuturesOpinion100Fragment();
                break;
            case 4:
                baseFuturesFragment = new FuturesHotFragment();
                break;
            case 5:
                baseFuturesFragment = new FuturesPerformanceLeaderFragment();
                break;
            // The heat map is created with isFirstCall set to true in its arguments.
            case 6: {
                baseFuturesFragment = new FuturesHeatMapFragment();
                Bundle args = new Bundle();
                args.putBoolean("isFirstCall", true);
                baseFuturesFragment.setArguments(args);
            }
            break;

            case 8:
                baseFuturesFragment = new AllComodityFragment(
                        COMODITY_TYPE.ALL);
                break;
            case 9:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.CURRENCIES);
                break;
            case 10:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.ENERGIES);
                break;
            case 11:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.FINANCIALS);
                break;
            case 12:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.GRAINS);
                break;
            case 13:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.INDICES);
                break;
            case 14:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.MEATS);
                break;
            case 15:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.METALS);
                break;
            case 16:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.SOFTS);
                break;
            // Indices 17, 19, 20 and 21 run actions and leave the fragment null, so nothing is
            // replaced and null is returned.
            case 17:
                premiumFeatures(getActivity());
                break;
            case 18:
                baseFuturesFragment = new TraderFragment();
                break;
            case 19:
                shareThisApp(getActivity());
                break;
            case 20:
                supportThisApp(getActivity());
                break;
            case 21:
                Tutorial();
                break;

        }
        // The back stack is cleared on every selection, including action items. popBackStack is
        // asynchronous, so the entry count stays the same during the loop and one pop is queued
        // for each existing entry.
        FragmentManager fManager = getActivity().getSupportFragmentManager();
        for (int index = 0; index < fManager.getBackStackEntryCount(); index++) {
            fManager.popBackStack();

        }

        // A plain replace without addToBackStack, so the new screen becomes the root of
        // frmFutures. It is skipped for actions and for indices with no case.
        if (baseFuturesFragment != null)
            getFragmentManager().beginTransaction()
                    .replace(R.id.frmFutures, baseFuturesFragment)
                    .commit();
        return baseFuturesFragment;
    }

    /**
     * The Europe layout has the same screens as the USA layout but without Opinion 100, Currencies
     * and Meats. Later indices are therefore shifted down, and index 6 has no case.
     */
    public BaseFuturesFragment onEuSelected(int section) {
        BaseFuturesFragment baseFuturesFragment = null;
        // Only indices below 14 are recorded, because 14 and above are actions or the trader
        // screen; 6 is also excluded while the country is Europe.
        if (section != (BarchartServices
                .getFuturesCountryAsType() == BarchartServices.FUTURE_COUNTRY.EUROPE ? 6
                : 7) && section < 14) {
            currSelectedPosition = section;
        }

        switch (section) {
            case 0:
                baseFuturesFragment = new MarketOverviewFragment();
                break;
            case 1:
                baseFuturesFragment = new MostActiveFragment();
                break;
            case 2:
                baseFuturesFragment = new MomentumFragment();
                break;
            case 3:
                baseFuturesFragment = new FuturesHotFragment();
                break;
            case 4:
                baseFuturesFragment = new FuturesPerformanceLeaderFragment();
                break;
            case 5:
                baseFuturesFragment = new FuturesHeatMapFragment();
                Bundle args = new Bundle();
                args.putBoolean("isFirstCall", true);
                baseFuturesFragment.setArguments(args);
                break;
            case 7:

                baseFuturesFragment = new AllComodityFragment(
                        COMODITY_TYPE.ALL);
                break;

            case 8:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.ENERGIES);
                break;
            case 9:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.FINANCIALS);
                break;
            case 10:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.GRAINS);
                break;
            case 11:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.INDICES);
                break;
            case 12:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.METALS);
                break;
            case 13:
                baseFuturesFragment = new ComodityFragment(
                        COMODITY_TYPE.SOFTS);
                break;
            case 14:
                premiumFeatures(getActivity());
                break;
            case 15:
                baseFuturesFragment = new TraderFragment();
                break;
            case 16:
                shareThisApp(getActivity());
                break;
            case 17:
                supportThisApp(getActivity());
                break;
            case 18:
                Tutorial();
                break;

        }
        // The back stack is cleared the same way as in onUsaSelected, with one queued pop per
        // entry.
        FragmentManager fManager = getActivity().getSupportFragmentManager();
        for (int index = 0; index < fManager.getBackStackEntryCount(); index++) {
            fManager.popBackStack();

        }

        if (baseFuturesFragment != null)
            getFragmentManager().beginTransaction()
                    .replace(R.id.frmFutures, baseFuturesFragment)
                    .commit();

        return baseFuturesFragment;
    }

    /**
     * Initialize header text with icons
     *
     * @param layoutId view holding the content layout the header is added to
     */
    public void InitializeHeader(View layoutId) {
        LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.layout_header, null);
        TextView txtHeader = (TextView) view.findViewById(R.id.txtHeader);
        // Both views are kept in fields so the click handlers can reach them. The flag handler
        // sets imgCountryFlag's image directly, so the header must be initialized before the flag
        // can be clicked.
        btnMenu = (ImageView) view.findViewById(R.id.btn_menu);
        imgCountryFlag = (ImageView) view.findViewById(R.id.imgCountryFlag);

        imgCountryFlag.setOnClickListener(onCountryChange);
        btnMenu.setOnClickListener(menuClick);

        // The passed view must contain a ViewGroup with id layoutContent. The header is inflated
        // without a parent and inserted at index 0 so it sits above the content.
        ViewGroup layoutContent = (ViewGroup) layoutId
                .findViewById(R.id.layoutContent);
        layoutContent.addView(view, 0);
        imgCountryFlag.setVisibility(View.VISIBLE);
        imgCountryFlag.setVisibility(View.VISIBLE);
        imgCountryFlag.setEnabled(true);
        txtHeader.setText("Futures");

        switch (BarchartServices
                .getFuturesCountryAsType()) {
            case USA:
                imgCountryFlag.setImageResource(R.drawable.flag_us);
                // Under USA, positions 3, 9 and 14 are Opinion 100, Currencies and Meats, which
                // onEuSelected has no screen for, and the flag is hidden on them.
                if (currSelectedPosition == 3 || currSelectedPosition == 9
                        || currSelectedPosition == 14)

                    imgCountryFlag.setVisibility(View.GONE);
                break;

            case EUROPE:
                imgCountryFlag.setImageResource(R.drawable.flag_eu);
                break;
        }

    }

    /**
     * A pull reloads by calling onCountryChange with the unchanged current country. The mode is
     * disabled when pullToRefreshDisable is set, but the listener is attached either way.
     */
    public void initializePulltorefresh(PullToRefreshListView pullToRefreshList) {
        if (pullToRefreshDisable) {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        pullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        onCountryChange(BarchartServices
                                .getFuturesCountryAsType());
                    }
                });

    }

    /**
     * Same behaviour as the list overload, for scroll-based screens.
     */
    public void initializePulltorefresh(
            PullToRefreshScrollView pullToRefreshList) {
        if (pullToRefreshDisable) {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        pullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        onCountryChange(BarchartServices
                                .getFuturesCountryAsType());
                    }
                });

    }
}
