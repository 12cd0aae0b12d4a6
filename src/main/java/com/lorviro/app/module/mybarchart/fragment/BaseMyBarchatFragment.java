/*
 * Shared base for the My Barchart screens. It builds the header and ad row into each screen's
 * layoutContent, maps menu positions to fragment swaps or actions, confirms sign-out, and ties
 * pull-to-refresh to the subclass's onCountryChange. Every fragment swap replaces the contents of
 * the frmMyBarchart container, so the host activity must provide that container. Subclasses call
 * InitializeHeader or InitializeHeaderLogin during view setup, and initializePulltorefresh on
 * their refreshable view.
 */
package com.lorviro.app.module.mybarchart.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.AlertSettingsActivity;
import com.lorviro.app.activities.MyBarchartActivity;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.module.menu.MyBarchartMenuListFragment;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public abstract class BaseMyBarchatFragment extends BaseFragment {

	ImageView btnMenu;
	android.view.View _adView;

	/**
	 * Opens the side menu only when the host is MyBarchartActivity; in any other host the tap does
	 * nothing.
	 */
	public final View.OnClickListener menuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getActivity() instanceof MyBarchartActivity) {
				((MyBarchartActivity) getActivity()).openMenu();
			}
		}
	};

	/**
	 * Opens AlertSettingsActivity. InitializeHeader attaches it to the header icon only when
	 * showEdit is true.
	 */
	public final View.OnClickListener editClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent in = new Intent(getActivity(),
					AlertSettingsActivity.class);
			getActivity().startActivity(in);
		}
	};

	private ImageView imgEdit;

	/**
	 * Both initializePulltorefresh overloads call this on every pull gesture.
	 */
	public abstract void onCountryChange();

	/**
	 * Positions 0, 1, 2, 3 and 6 create a screen, commit it into frmMyBarchart and return it.
	 * Positions 4, 5, 7, 8 and 9 run an action and return null, and any other position does
	 * nothing. For example, pos 2 commits and returns a MyChartFragment. Pos 4 returns null at
	 * once while the sign-out dialog stays open.
	 */
	public BaseMyBarchatFragment onSelected(int pos) {

		BaseMyBarchatFragment frg = null;
		switch (pos) {
		case 0:
			frg = new AlertFragment();
			break;

		case 1:
			frg = new PortfolioFragment();
			break;

		case 2:
			frg = new MyChartFragment();
			break;

		case 3:
			frg = new WeatherFragment();
			break;

		case 6:
			frg = new TraderFragment();
			break;

		case 4:
			new AlertDialog.Builder(getActivity())
					.setTitle("Signout")
					.setMessage("Are you sure you want to signout?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Logout comes before the swap. refresh is true, so
									// loadFragment actually commits LoginFragment_.
									BarchartServices.logoutUser();

									loadFragment(new LoginFragment_(), true);

								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			break;

		case 5:
			premiumFeatures(getActivity());
			break;


		case 7:
			shareThisApp(getActivity());

			break;

		case 8:
			supportThisApp(getActivity());
			break;

		case 9:
			Tutorial();
			break;

		default:
			break;
		}

		// Only the cases that built a fragment reach a commit here; the dialog and action cases
		// leave frg null.
		if (frg != null)
			getFragmentManager().beginTransaction()
					.replace(R.id.frmMyBarchart, frg).commit();
		
		return frg;
	}

	/**
	 * pos is ignored, and this overload always asks to sign out. frgList must be a
	 * MyBarchartMenuListFragment, or the cast throws before any dialog shows.
	 */
	public void onSelected(int pos, Fragment frgList) {

		final MyBarchartMenuListFragment frg = (MyBarchartMenuListFragment) frgList;

		new AlertDialog.Builder(getActivity()).setTitle("Sign Out")
				.setMessage("Are you sure you want to sign out?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						BarchartServices.logoutUser();

						loadFragment(new LoginFragment_(), true);

						// Runs after the login screen is committed, so the menu list is reset for
						// the signed-out state.
						frg.resetList();

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Does nothing unless refresh is true and frg is non-null.
	 */
	public void loadFragment(final BaseMyBarchatFragment frg, boolean refresh) {
		if (refresh && frg != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.frmMyBarchart, frg).commit();
		}
	}

	public void InitializeHeader(final android.view.View view, boolean showmenu) {
		InitializeHeader("My Barchart", view, showmenu, false);
	}

	/**
	 * Inserts the header at index 0 of layoutContent and the ad view at index 1, ahead of the
	 * layout's own children. view's context must be an Activity for the cast on the ad line. The
	 * edit icon reuses the imgCountryFlag view and stays hidden unless showEdit is true.
	 */
	public void InitializeHeader(String headertext,
			final android.view.View view, boolean showmenu, boolean showEdit) {

		android.view.View headerView = getActivity().getLayoutInflater()
				.inflate(R.layout.layout_header, null);

		TextView txtHeaderName = (TextView) headerView
				.findViewById(R.id.txtHeader);
		txtHeaderName.setText(headertext);

		btnMenu = (ImageView) headerView.findViewById(R.id.btn_menu);
		imgEdit = (ImageView) headerView.findViewById(R.id.imgCountryFlag);
		imgEdit.setVisibility(View.GONE);

		if (showEdit) {
			imgEdit.setImageResource(R.drawable.settings);
			imgEdit.setVisibility(View.VISIBLE);
			imgEdit.setOnClickListener(editClick);
		}

		btnMenu.setOnClickListener(menuClick);

		if (!showmenu) {
			btnMenu.setVisibility(View.GONE);
		}

		LinearLayout layoutContent = (LinearLayout) view
				.findViewById(R.id.layoutContent);
		layoutContent.addView(headerView, 0);
		layoutContent.addView(_adView = addAdMob((Activity) view.getContext()),1);

		// A TraderFragment always gets the title "Futures Trading", whatever headertext was
		// passed.
		if (this instanceof TraderFragment) {
			txtHeaderName.setText("Futures Trading");
		} else {
			txtHeaderName.setText(headertext);
		}
	}

	/**
	 * Same layout order as InitializeHeader (login header at index 0, ad at index 1), but with no
	 * title, menu button or edit icon.
	 */
	public void InitializeHeaderLogin(final android.view.View view) {

		android.view.View headerView = getActivity().getLayoutInflater()
				.inflate(R.layout.layout_header_login, null);
		LinearLayout layoutContent = (LinearLayout) view
				.findViewById(R.id.layoutContent);
		layoutContent.addView(headerView, 0);

		layoutContent.addView(_adView = addAdMob((Activity) view.getContext()),1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * When pullTorefreshDisable is set, the pull gesture is turned off, but the refresh listener
	 * is still attached.
	 */
	public void initializePulltorefresh(PullToRefreshListView lstData) {

		if (pullTorefreshDisable) {
			lstData.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		lstData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				onCountryChange();
			}
		});
	}

	public void initializePulltorefresh(
			PullToRefreshScrollView lstData) {

		if (pullTorefreshDisable) {
			lstData.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		lstData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				onCountryChange();
			}
		});
	}
}
