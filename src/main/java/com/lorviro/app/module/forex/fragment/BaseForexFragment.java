/*
 * Shared base for the forex screens. It builds the common header and ad row, wires pull-to-refresh
 * and the progress spinner, and swaps in the screen picked from the menu. Subclasses call
 * InitializeHeader and one initializePulltorefresh overload while building their view. They
 * implement onCountryChange as their load routine, and each refresh gesture calls it again.
 * onSelected places the chosen fragment into the frmForex container, so the host activity's layout
 * must provide that container.
 */
package com.lorviro.app.module.forex.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.ForexActivity;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.service.apicall.GetForexListApiCall;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public abstract class BaseForexFragment extends BaseFragment {

	ImageView btnMenu;
	ImageView imgCountryFlag;
	View _adView;

	/**
	 * Opens the side menu only when the host is a ForexActivity; under any other activity a tap
	 * does nothing.
	 */
	private View.OnClickListener menuClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (getActivity() instanceof ForexActivity)
				((ForexActivity) getActivity()).openMenu();
		}
	};

	/**
	 * Maps a menu position to a new screen, replaces the frmForex container with it, and returns
	 * that fragment. Positions 15, 17, 18 and 19 run an action instead and return null, and so do
	 * 5 and any other unlisted position; the current screen then stays. For example, 9 builds a
	 * ForexComodityFragment for CAD.
	 */
	public BaseForexFragment onSelected(int pos) {
		BaseForexFragment frg = null;
		switch (pos) {
		case 0:
			// Overview
			frg = new ForexOverViewFragment();
			break;
		case 1:
			frg = new ForexMomentumFragment();
			break;
		case 2:
			frg = new ForexOpinion100Fragment();
			break;
		case 3:

			frg = new ForexHotFragment();
			break;
		case 4:
			frg = new ForexPerformanceLeaderFragment();
			break;
		case 6:
			frg = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.MAJOR);
			break;
		case 7:

			frg = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.AUD);
			break;
		case 8:
			frg = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.GBP);
			break;
		case 9:
			frg = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.CAD);
			break;
		case 10:
			frg = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.EUR);
			break;
		case 11:
			frg = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.JPY);
			break;
		case 12:
			frg = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.CHF);
			break;
		case 13:
			frg = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.USD);
			break;
		case 14:
			frg = new MetalsFragment();
			break;
		case 15:
			premiumFeatures(getActivity());
			break;
		case 16:
			frg = new TraderFragment();
			break;
		case 17:
			shareThisApp(getActivity());
			break;
		case 18:
			supportThisApp(getActivity());
			break;
		case 19:
			Tutorial();
			break;

		default:
			break;
		}
		// A transaction is committed only when a screen was built, so the actions leave the
		// container as it was.
		if (frg != null) {
			getFragmentManager().beginTransaction().replace(R.id.frmForex, frg).commit();
		}
		return frg;
	}

	public void InitializeHeader(View view) {

		// The header is inflated without a parent and is attached only when it is added to
		// layoutContent below.
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_header, null);

		TextView txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeader);
		txtHeaderName.setText("Forex");
		btnMenu = (ImageView) headerView.findViewById(R.id.btn_menu);

		imgCountryFlag = (ImageView) headerView.findViewById(R.id.imgCountryFlag);
		imgCountryFlag.setVisibility(View.GONE);

		btnMenu.setOnClickListener(menuClick);

		LinearLayout layoutContent = (LinearLayout) view.findViewById(R.id.layoutContent);
		// Index 0 puts the header first and index 1 puts the ad view right after it, above
		// whatever layoutContent already held.
		layoutContent.addView(headerView, 0);
		// Admob implementation
		layoutContent.addView(_adView = addAdMob((Activity) view.getContext()), 1);

		// This check overrides the title set above, so TraderFragment shows its own title while
		// every other subclass keeps Forex.
		if (this instanceof TraderFragment) {
			txtHeaderName.setText("Futures Trading");
		} else {
			txtHeaderName.setText("Forex");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public abstract void onCountryChange();

	/**
	 * When pullTorefreshDisable is set the gesture is turned off, but the listener is registered
	 * either way; a refresh runs the subclass's onCountryChange load again.
	 */
	public void initializePulltorefresh(PullToRefreshListView lstData) {

		// Disable pull to refresh when the flag is set
		if (pullTorefreshDisable)
			lstData.setMode(PullToRefreshBase.Mode.DISABLED);
		lstData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onCountryChange();
			}
		});

	}

	/**
	 * Same wiring as the list overload, for screens whose refreshable content is a ScrollView.
	 */
	public void initializePulltorefresh(PullToRefreshScrollView lstData) {
		// Disable pull to refresh when the flag is set
		if (pullTorefreshDisable)
			lstData.setMode(PullToRefreshBase.Mode.DISABLED);
		lstData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				onCountryChange();
			}
		});
	}

	/**
	 * Both progress methods look up progressBar1 inside the view they are given, so callers pass
	 * the root view that contains it.
	 */
	@Override
	public void showProgress(View mainView) {
		ProgressBar progressCyclic = (ProgressBar) mainView.findViewById(R.id.progressBar1);
		progressCyclic.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissProgress(View mainView) {
		View progressCyclic = (View) mainView.findViewById(R.id.progressBar1);
		progressCyclic.setVisibility(View.GONE);
	}
}
