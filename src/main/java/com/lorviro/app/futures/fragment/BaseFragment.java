/*
 * Provides shared helpers for the app's fragments: launching activities and share or email
 * intents, filling header text views, a popup menu, a shared toast, progress bar and dialog
 * handling, endless-scroll news loading, and wrapping list adapters with Sharethrough ads. It also
 * tracks lifecycle state: isActive turns false in onDestroy so asynchronous callbacks in
 * subclasses can skip view updates, and onAttach records a page view. Several helpers depend on
 * earlier calls: setPopupLocationBelowView needs initializePopupView first, and dismissDialog acts
 * on the dialogs collected by showDialog.
 */
package com.lorviro.app.futures.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.activities.BrowserActivity;
import com.lorviro.app.activities.NewsDetailActivity;
import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.activities.TutorialsActivity;
import com.lorviro.app.common.BetterPopupWindow;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.module.forex.fragment.ForexOverViewFragment;
import com.lorviro.app.module.mybarchart.fragment.LoginFragment_;
import com.lorviro.app.module.watchlist.WatchListFragment;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.stocks.fragments.StocksMarketOverviewFragment;
import com.lorviro.app.stocks.fragments.TutorialsFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sharethrough.sdk.STRSdkConfig;
import com.sharethrough.sdk.Sharethrough;
import com.sharethrough.sdk.SharethroughListAdapter;

import java.util.Vector;

import org.json.JSONArray;

public class BaseFragment extends Fragment implements ICommonIntent {

	/**
	 * Static, so one toast is shared by every fragment; showToast reuses it, so a new message
	 * replaces the current text instead of queuing another toast.
	 */
	private static Toast toast;
	BetterPopupWindow popupWindow;

	public static boolean pullTorefreshDisable = false;
	/**
	 * Makes the email capture check in onResume run at most once per fragment instance.
	 */
	boolean isEmailAlertAlerdyChecked;
	/**
	 * Guards endless scrolling: it is set when a load-more request starts, so further scroll
	 * events do not send duplicates. This class never clears it.
	 */
	public boolean isLoading;

	// Set to false once the fragment is destroyed
	private boolean isActivityexists = true;

	/**
	 * Holds every dialog opened by showDialog, so dismissDialog can close them all.
	 */
	Vector<ProgressDialog> progress = new Vector<ProgressDialog>();

	public BaseFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Opens the purchase screen with the flag that asks it to show premium features.
	 */
	public void premiumFeatures(Activity activity) {
		Intent in = new Intent(activity, PurchaseActivity.class);
		in.putExtra("isShowingPremium", true);
		activity.startActivity(in);
	}

	public void Tutorial() {
		Intent in = new Intent(getActivity(), TutorialsActivity.class);
		in.putExtra("isFromHome", true);
		getActivity().startActivity(in);
	}

	/**
	 * Opens an email chooser prefilled with the support address, a subject, and a body ending in
	 * "Sent from my " followed by Build.MODEL.
	 */
	public static void supportThisApp(Activity activity) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "support@quotewell.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Android App Support");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"\n\nSent from my " + Build.MODEL);
		activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	/**
	 * Shares a promotional text through a chooser, then records through the services helper that
	 * the app was shared. The record is made as soon as the chooser starts, whether or not the
	 * user completes a share.
	 */
	public static void shareThisApp(Activity activity) {
		String shareBody = "You really should check out the Quotewell App. Not only do you get comprehensive market data and news for stocks, futures and forex, but it also has deep data coverage on symbols, customizable charts, and extensive leader lists for all markets. http://quotewell.example/app";

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Check out the Quotewell Stocks, Futures and Forex app");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		activity.startActivity(Intent.createChooser(sharingIntent,
				"Share Quotewell using"));
		BarchartServices.setShareAppDone();
	}

	public void loadAndroidBrowser(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	@Override
	public void onAttach(Activity activity) {
		// Counts a page view each time a fragment is attached.
		BarchartServices.addPageViews(getActivity());
		super.onAttach(activity);
	}

	/**
	 * showDate is ignored in this overload; only the title is set.
	 */
	public void loadDateHeader(boolean showDate, String name, View mainView) {
		TextView txtHeaderName = (TextView) mainView
				.findViewById(R.id.txtHeaderName);
		txtHeaderName.setText(name);
	}

	/**
	 * The date is written only when showDate is true; otherwise the time view keeps whatever text
	 * it had.
	 */
	public void loadDateHeader(boolean showDate, String name, String date,
			View mainView) {
		TextView txtHeaderName = (TextView) mainView
				.findViewById(R.id.txtHeaderName);
		TextView txtHeaderTime = (TextView) mainView
				.findViewById(R.id.txtHeaderTime);
		txtHeaderName.setText(name);
		if (showDate) {
			txtHeaderTime.setText(date);
		}
	}

	/**
	 * Writes to the exchange-name view, the sub-heading slot, rather than the main title; showDate
	 * is unused here.
	 */
	public void loadSubsection(boolean showDate, String name, View mainView) {
		TextView txtHeaderName = (TextView) mainView
				.findViewById(R.id.txtExchangeName);
		txtHeaderName.setText(name);
	}

	/**
	 * Finds the section container with the given id inside mainView and fills its sub-heading, so
	 * several sections in one layout can each be labeled.
	 */
	public void loadSubsection(boolean showDate, String name, View mainView,
			int id) {
		loadSubsection(showDate, name, mainView.findViewById(id));
	}

	public void loadSubsection(boolean showDate, String name, String date,
			View mainView, int id) {
		loadSubsection(showDate, name, date, mainView.findViewById(id));
	}

	/**
	 * Like the title version, but it targets the section's own date view.
	 */
	public void loadSubsection(boolean showDate, String name, String date,
			View mainView) {
		TextView txtHeaderName = (TextView) mainView
				.findViewById(R.id.txtExchangeName);
		TextView txtHeaderTime = (TextView) mainView
				.findViewById(R.id.txtSectionDate);
		txtHeaderName.setText(name);
		if (showDate) {
			txtHeaderTime.setText(date);
		}
	}

	public void initializePopupView(View mainView) {
		popupWindow = new BetterPopupWindow(mainView);
	}

	/**
	 * Passes all news items as a JSON string plus the selected position. The detail screen is
	 * started for a result from the host activity, so the activity, not this fragment, receives
	 * the reply.
	 */
	public void showNewsDetail(int position, Vector<StocksNews> news, String url) {
		Intent in = new Intent(getActivity(), NewsDetailActivity.class);
		in.putExtra("allNews", BaseFragment.getNewsArray(news));
		in.putExtra("position", position);
		in.putExtra("isFooterActive", true);
		in.putExtra("url", url);
		getActivity().startActivityForResult(in, 105);
	}

	/**
	 * Serializes the news items in order into a JSON array string so the whole list can travel in
	 * an intent extra; an empty vector gives "[]".
	 */
	public static String getNewsArray(Vector<StocksNews> news) {
		JSONArray array = new JSONArray();
		for (StocksNews currNews : news) {
			array.put(currNews.getJsonObj());
		}
		return array.toString();
	}

	// MENU POPUP
	public void setPopupLocationBelowView(View popupView, View v, View mainView) {
		// Requires initializePopupView to have created popupWindow. Measures the popup without
		// constraints and places it at the right edge: on a 1080-pixel-wide screen with a
		// 400-pixel popup, x is 680 and y is 0. The v and mainView arguments are not used.
		Activity ctx = (Activity) popupView.getContext();
		DisplayMetrics outMetrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// set content view
		popupWindow.setContentView(popupView);
		// do the math to figure out proper location
		popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWindow.showLikePopDownMenu(
				outMetrics.widthPixels - popupView.getMeasuredWidth(), 0);

	}

	public void dismissPopupView() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	/**
	 * Posts to the UI thread, so it can be called from background callbacks. The toast is created
	 * lazily with the first caller's activity and reused afterwards.
	 */
	public void showToast(final String message) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
				}
				toast.setText(message);
				toast.show();
			}
		});
	}

	public void showBrowser(String url) {
		Intent in = new Intent(getActivity(), BrowserActivity.class);
		in.putExtra("url", url);
		startActivity(in);
	}

	public void changeTextColor(String text, TextView txtView) {
		changeTextColor(this.getActivity(), text, txtView);
	}

	/**
	 * Colors by sign prefix only: "-0.45" gets the negative color, while "0.00", "1.2" or "+1.2"
	 * get the positive one. text must not be null.
	 */
	public static void changeTextColor(Activity act, String text,
			TextView txtView) {
		if (text.startsWith("-")) {
			txtView.setTextColor(act.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			txtView.setTextColor(act.getResources().getColor(
					R.color.PositiveTextColor));
		}
	}

	/**
	 * Both progress helpers expect the view to contain progressBar1 and only toggle its
	 * visibility.
	 */
	public void showProgress(View view) {
		view.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
	}

	public void dismissProgress(View view) {
		view.findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}

	/**
	 * Builds the ad banner container, whose remove-ad link opens the purchase screen. When the
	 * upgrade flag is set, the container is returned hidden rather than omitted, so callers can
	 * add it unconditionally.
	 */
	public static View addAdMob(final Activity act) {
		ViewGroup view = (ViewGroup) act.getLayoutInflater().inflate(
				R.layout.admob_layout, null);

		TextView txt = (TextView) view.findViewById(R.id.txtRemoveAd);
		txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(act, PurchaseActivity.class);
				act.startActivity(in);
			}
		});

		if (BarchartServices.isAdmobUpgrade()) {
			view.setVisibility(View.GONE);
		}

		return view;
	}

	public boolean isActive() {
		return this.isActivityexists;
	}

	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy, so callbacks arriving after this point see isActive as
		// false.
		this.isActivityexists = false;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs the email capture check once per instance, and only for fragments outside the
		// excluded list. Watch list, overview, tutorial and login fragments never set the flag, so
		// they are re-examined on each resume but still skip the check.
		if (!isEmailAlertAlerdyChecked) {
			if (this instanceof WatchListFragment) {

			} else if (this instanceof MarketOverviewFragment
					|| this instanceof StocksMarketOverviewFragment
					|| this instanceof ForexOverViewFragment
					|| this instanceof TutorialsFragment
					|| this instanceof LoginFragment_) {
			} else {
				isEmailAlertAlerdyChecked = true;
				checkForEmailCapture(getActivity());
			}

		}
	}

	/**
	 * The body is empty, so calls have no effect.
	 */
	public static void checkForEmailCapture(Activity activity) {
		// Email capture is currently disabled
	}

	public void initializeNonendingList(PullToRefreshListView lstData,
			final int headerCount, final View mainView,
			final Vector<StocksNews> news,
			final Servicable<?> newsService) {

		lstData.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is on screen: with 1 header, first visible 10 and 5
				// visible, a total of 16 rows triggers a load. The request passes, as text, the
				// timestamp of the last item in news. An empty news list never triggers it.
				if (headerCount + firstVisibleItem + visibleItemCount == totalItemCount
						&& !isLoading && news.size() > 0) {
					isLoading = true;
					newsService.loadMoreNews(""
							+ news.get(news.size() - 1).getTimestamp());
				}
			}
		});
	}

	public void showDialog() {
		progress.add(ProgressDialog.show(getActivity(), "",
				"Loading please wait", true, false));
	}

	/**
	 * Dismisses every dialog that showDialog has added to the vector.
	 */
	public void dismissDialog() {
		if (progress != null) {
			for (ProgressDialog prog : progress) {
				prog.dismiss();
			}
		}
	}

	/**
	 * Returns null when the upgrade flag is set, so callers must fall back to the plain adapter.
	 * Otherwise it wraps adapter in a Sharethrough adapter using the ad layout and its view ids.
	 * It also registers a listener that refreshes the wrapper when ads become available and does
	 * nothing when none are.
	 */
	public final SharethroughListAdapter initializeShareThrough(
			String ADS_KEY, BaseAdapter adapter) {

		if (BarchartServices.isAdmobUpgradeV14()) {
			return null;
		} else {
			// Set the config object with our app context and Sharethrough key
			STRSdkConfig adConf = new STRSdkConfig(getActivity(),
					ADS_KEY);

			// Create the Sharethrough object
			Sharethrough sharethrough = new Sharethrough(adConf);
			SharethroughListAdapter sharethroughAdapter = new SharethroughListAdapter(
					getActivity(), // Android context
					adapter, // adapter to wrap
					sharethrough, // sharethrough instance
					R.layout.basic_ad, // resource id for the ad layout
					R.id.title, // resource id for the title element
					R.id.description, // resource id for the description
										// element
					R.id.advertiser, // resource id for the advertiser element
					R.id.thumbnail, // resource id for the icon image element
					R.id.optout_icon, // resource id for the Sharethrough
										// optout icon element
					R.id.brand_logo // resource id for the Sharethrough brand
									// logo element
					);

			final SharethroughListAdapter adapter1 = sharethroughAdapter;
			// Add an OnStatusChangeListener to be notified when Sharethrough
			// has ads ready to display
			sharethrough
					.setOnStatusChangeListener(new Sharethrough.OnStatusChangeListener() {
						@Override
						public void newAdsToShow() {
							adapter1.notifyDataSetChanged();
						}

						@Override
						public void noAdsToShow() {
						}
					});

			return sharethroughAdapter;

		}
	}

	/**
	 * Builds an HTML email body: the symbol, name and exchange in bold, the chart link as both
	 * href and text, a download invitation, and the footer from getEmailShareCopyrightText.
	 */
	public static final String getChartShareText(String symbol, String name,
			String exchange, String chartLink) {

		return "Hi, I saw this chart on the Quotewell App and thought you might be interested.<br><b>"
				+ symbol
				+ " ("
				+ name
				+ ") - "
				+ exchange
				+ "<br></b>"
				+

				"<a href=\""
				+ chartLink
				+ "\">"
				+ chartLink
				+ "</a><br>"
				+ "<br>"
				+ "For more charts like this, download the Quotewell App <a href=\"http://quotewell.example/app\">here</a>.<br>"
				+ "<br>" + getEmailShareCopyrightText();

	}

	/**
	 * Fixed HTML footer appended to shared chart emails.
	 */
	public static final String getEmailShareCopyrightText() {
		return "Copyright 2015, <a href=\"http://www.quotewell.example\" target=\"_blank\">Quotewell, Inc.</a> (http://www.quotewell.example/)<br>"
				+ "All rights reserved. Market data delayed per exchange rules.<br>"
				+ "<small><br>"
				+ "Disclaimer: This email was created on behalf of the sender by Quotewell Mobile App and delivered by their mobile "
				+ "device. Quotewell is not responsible for the content of this email."
				+ "</small>"
				+ "<p><b><a href=\"http://www.quotewell.example/\" target=\"_blank\">Quotewell, Inc.</a><br>"
				+ "<a href=\"http://maps.google.com/maps?q=quotewell.example\" target=\"_blank\">100 Example Street, Suite 1,<br> Springfield, 00000, USA</a><br>";
	}
}
