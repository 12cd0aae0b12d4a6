/*
 * Shared helpers for the app's fragments. They start activities for purchase, tutorial, browser,
 * news detail, support email and sharing, and they fill header and subsection text views. They
 * also place a popup, show toasts and progress, page a news list on scroll, and build HTML share
 * text. Lifecycle hooks count a page view on attach and mark the fragment inactive on destroy.
 * onResume runs the email-capture hook at most once per instance, skipping several overview and
 * login fragment types. initializePopupView must run before setPopupLocationBelowView, since the
 * popup field is null until then.
 */
package com.lorviro.app.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorviro.app.R;
import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.common.BetterPopupWindow;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BrowserActivity;
import com.lorviro.app.ui.activities.NewsDetailActivity;
import com.lorviro.app.ui.activities.TutorialsActivity;
import com.lorviro.app.ui.favorites.FavoritesListFragment;
import com.lorviro.app.ui.forex.fragment.ForexOverViewFragment;
import com.lorviro.app.ui.futures.fragment.MarketOverviewFragment;
import com.lorviro.app.ui.mybarchart.fragment.LoginFragment;
import com.lorviro.app.ui.stocks.fragments.StocksMarketOverviewFragment;
import com.lorviro.app.ui.stocks.fragments.TutorialsFragment;

import java.util.Vector;

import org.json.JSONArray;

public abstract class BaseFragment extends Fragment implements ICommonIntent {

	/**
	 * Set to true by the scroll listener before it asks for more news. Nothing in this class sets
	 * it back, so the code handling the loaded page must reset it or no further pages are
	 * requested.
	 */
	public boolean isLoading;
	/**
	 * Each dialog opened by showDialog is appended here. dismissDialog dismisses every entry but
	 * does not remove it, so later calls dismiss the same dialogs again.
	 */
	Vector<ProgressDialog> progress = new Vector<ProgressDialog>();
	BetterPopupWindow popupWindow;
	public static boolean pullToRefreshDisable = false;

	/**
	 * True from construction until onDestroy. It is exposed through isActive so callbacks can
	 * check whether the fragment is still alive.
	 */
	private boolean isActivityexists = true;
	/**
	 * Static and reused, so each new message replaces the text of the toast already shown instead
	 * of queueing another one. It is created with the application context.
	 */
	private static Toast toast;
	/**
	 * Set on the first resume that passes the type filter in onResume, so the email-capture hook
	 * runs at most once per fragment instance.
	 */
	boolean isEmailAlertAlerdyChecked;

	public void premiumFeatures(Activity activity) {
		Intent in = new Intent(activity, PurchaseActivity.class);
		in.putExtra("isShowingPremium", true);
		activity.startActivity(in);
	}

	public void Tutorial() {
		Intent tutorialIntent= new Intent(getActivity(),TutorialsActivity.class);
		tutorialIntent.putExtra("isFromHome", true);
		getActivity().startActivity(tutorialIntent);
	}

	public static void supportThisApp(Activity context)
	{
		// Opens a chooser with a fixed recipient and subject. The body ends with the device model
		// name.
		Intent emailIntent =new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String [] {"appsupport@markets.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android App Support");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\nSent from my " + Build.MODEL);
		context.startActivity(Intent.createChooser(emailIntent ,"Send mail..."));
	}

	public static void shareThisApp(Activity context) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out the Barchart Stocks, Futures and Forex app");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "You really should check out the Barchart App. Not only do you get comprehensive market data and news for stocks, futures and forex, but it also has deep data coverage on symbols, customizable charts, and extensive leader lists for all markets. http://markets.example/app");
		context.startActivity(Intent.createChooser(sharingIntent, "Share Barchart using"));
		// The share is recorded as soon as the chooser starts, whether or not the user picks a
		// target.
		BarchartServices.setShareAppDone();
	}


	public void loadAndroidBrowser(String url){
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(url));
		startActivity(myIntent);
	}

	@Override
	public void onAttach(Activity activity) {
		// A page view is counted on every attach, before the superclass attach runs.
		BarchartServices.addPageViews(activity);
		super.onAttach(activity);
	}

	/**
	 * isDate has no effect in this overload; only the name is set.
	 */
	public void loadDateHeader(boolean isDate, String exchangeName, View view) {
		TextView txtName = (TextView) view.findViewById(R.id.txtHeaderName);

		txtName.setText(exchangeName);
	}



	public void loadDateHeader(boolean isDate, String exchangeName, String exchangeTime, View view) {
		TextView txtName = (TextView) view.findViewById(R.id.txtHeaderName);
		TextView txtTime = (TextView) view.findViewById(R.id.txtHeaderTime);

		txtName.setText(exchangeName);
		// When isDate is false the time view is left untouched and keeps any earlier text.
		if (isDate) {
			txtTime.setText(exchangeTime);
		}

	}

	public void loadSubsection(boolean isDate, String exchangeName, View view) {
		TextView txtName = (TextView) view.findViewById(R.id.txtExchangeName);

		txtName.setText(exchangeName);
	}

	/**
	 * Looks up the container by viewId, then fills txtExchangeName inside it. The container must
	 * hold that view or the lookup inside returns null.
	 */
	public void loadSubsection(boolean isDate, String exchangeName, View view, int viewId) {
		loadSubsection(isDate, exchangeName, view.findViewById(viewId));
	}

	public void loadSubsection(boolean isDate, String exchangeName, String exchangeDate, View view, int viewId) {
		loadSubsection(isDate, exchangeName, exchangeDate, view.findViewById(viewId));
	}

	public void loadSubsection(boolean isDate, String exchangeName, String exchangeDate, View view) {
		TextView txtName = (TextView) view.findViewById(R.id.txtExchangeName);
		TextView txtDate = (TextView) view.findViewById(R.id.txtSectionDate);

		txtName.setText(exchangeName);
		if (isDate) {
			txtDate.setText(exchangeDate);
		}

	}

	public void initializePopupView(View rootView){
		popupWindow = new BetterPopupWindow(rootView);
	}

	/**
	 * Sends the whole list as a JSON string along with the tapped position. It is started through
	 * the activity with request code 105, so the result goes to the activity's onActivityResult.
	 */
	public void showNewsDetail(int id, Vector<StocksNews> resultList, String newsUrl) {
		Intent newsDetailIntent = new Intent(getActivity(), NewsDetailActivity.class);
		newsDetailIntent.putExtra("position", id);
		newsDetailIntent.putExtra("allNews", getNewsArray(resultList));
		newsDetailIntent.putExtra("isFooterActive", true);
		newsDetailIntent.putExtra("url", newsUrl);
		getActivity().startActivityForResult(newsDetailIntent, 105);
	}

	/**
	 * Appends each item's JSON object in vector order. An empty vector yields "[]".
	 */
	public static String getNewsArray(Vector<StocksNews> resultList){
		JSONArray array = new JSONArray();

		for (StocksNews stocksNews : resultList) {
			array.put(stocksNews.getJsonObj());
		}

		return array.toString();
	}

	public void setPopupLocationBelowView(View popUpview, View selectedview, View rootView) {
		// The popup view's context must be an Activity, or the cast throws.
		Activity context = (Activity) popUpview.getContext();

		DisplayMetrics outMetrics = new DisplayMetrics(); 
		context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		popupWindow.setContentView(popUpview);

		// Measuring with 0 in both dimensions is UNSPECIFIED, so the width is the content's
		// natural width.
		popUpview.measure(0, 0);
		int totalWidth = popUpview.getMeasuredWidth();

		// Align the popup with the right edge of the screen
		int xLocation = outMetrics.widthPixels - totalWidth;
		int yLocation = 0;

		popupWindow.showLikePopDownMenu(xLocation, yLocation);
	}

	public void dismissPopupView(){
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Posts to the UI thread so callers on background threads can use it. getActivity must be
	 * non-null both when called and when the runnable runs.
	 */
	public void showToast(final String str){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					// Created once with the application context so the static toast does not hold
					// on to a single activity.
					toast = Toast.makeText(getActivity().getApplicationContext(),"", Toast.LENGTH_LONG);
				}
				toast.setText(str);
				toast.show();
			}
		});
	}

	public void showBrowser(String url){
		Intent browserIntent = new Intent(getActivity(), BrowserActivity.class);
		browserIntent.putExtra("url", url);
		startActivity(browserIntent);
	}

	public void changeTextColor(String value, TextView tv){
		changeTextColor(getActivity(), value, tv);
	}

	/**
	 * Any value starting with "-" gets the negative color. Everything else, including "0" and "",
	 * gets the positive one. A null argument leaves the color unchanged.
	 */
	public static void changeTextColor(Activity context, String value, TextView tv){
		if (context == null || value == null || tv == null) {
			return;
		}
		if (value.startsWith("-")) {
			tv.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
		} else {
			tv.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
		}
	}

	/**
	 * parentView must contain a progress_layout view; the same holds for dismissProgress.
	 */
	public void showProgress(View parentView){
		parentView.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
	}

	public void dismissProgress(View view){
		view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
	}

	public boolean isActive(){
		return isActivityexists;
	}

	@Override
	public void onDestroy() {
		isActivityexists = false;

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();


		if (isEmailAlertAlerdyChecked) {
			return;
		}

		// These fragment types return before setting the flag, so they re-check on every resume
		// and never run the hook.
		if (this instanceof FavoritesListFragment ||		
				this instanceof MarketOverviewFragment ||
				this instanceof StocksMarketOverviewFragment ||
				this instanceof ForexOverViewFragment ||
				this instanceof TutorialsFragment ||
				this instanceof LoginFragment) {
			return; 
		}

		isEmailAlertAlerdyChecked = true;
		checkForEmailCapture(getActivity());
	}

	public void initializeNonendingList(ListView listView, final int headerSize, final View footerView, final Vector<StocksNews> resultList, final Servicable<?> newsService) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the visible rows plus the header count reach the end. For example,
				// with header 1, first 10 and 9 visible out of 20, it requests more. isLoading
				// stops repeat requests while one is pending.
				if(firstVisibleItem + visibleItemCount + headerSize == totalItemCount && !isLoading){
					if (resultList.size() > 0) {
						isLoading = true;
						// The last item's timestamp, as a string, is the cursor for the next page.
						// An empty list sends no request.
						newsService.loadMoreNews(""+resultList.get(resultList.size() - 1).getTimestamp());
					}
				}
			}
		});
	}

	public void showDialog() {
		// Indeterminate and not cancelable, so it stays until dismissDialog dismisses it.
		progress.add(ProgressDialog.show(getActivity(), "",
				"Loading please wait", true, false));
	}

	public void dismissDialog() {		
		// Dismisses only while the fragment's view exists. Without a view, the dialogs stay open.
		if (progress != null && getView() != null) {
			for (ProgressDialog progressDialog : progress) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Hook for the email capture prompt; currently does nothing.
	 * @param activity
	 */
	public static void checkForEmailCapture(Activity activity) {
	}

	/**
	 * Method to return the email body of a share email
	 * @param name
	 * @param exchange
	 * @param url
	 * @param image
	 * @return the HTML body of the email
	 */
	public static final String getChartShareText(String name, String exchange, String url, String image) {
		// Lays out a greeting, a bold "name (exchange) - url" line, a link whose text and target
		// are the image string, and then the shared disclaimer footer.
		StringBuilder text = new StringBuilder();
		text.append("Hi, I saw this chart on the Barchart App and thought you might be interested.");
		text.append("<br>");
		text.append("<br>");
		text.append("<b>" + name + " (" + exchange + ")" + " - " + url + "<br>" + "</b>");
		text.append("<a href=\""+image+"\">"+image+"</a>");
		text.append("<br>");
		text.append(getEmailShareCopyrightText());

		return text.toString();
	}

	public static final String getEmailShareCopyrightText() {
		// A horizontal rule, then small text holding the disclaimer and a postal-address
		// paragraph. getChartShareText appends this to share emails.
		StringBuilder text = new StringBuilder();
		text.append("<hr>");
		text.append("<small>");
		text.append("<br>");
		text.append("Disclaimer: This email was created on behalf of the sender via the <a href=\"http://www.markets.example/app\" target=\"_blank\">Barchart Mobile App</a>. Barchart is not responsible for the content of this email.");
		text.append("<p>");
		text.append("<a href=\"http://www.markets.example/\" target=\"_blank\">markets.example</a>, Inc. • 100 Main Street • Springfield, ST 00000 • USA.");
		text.append("</small>");

		text.append("<br>");

		return text.toString();
	}
}
