/*
 * Base for watchlist detail screens. It is not an Android Fragment, but it offers Fragment-like
 * methods such as getArguments, getActivity, onCreateView and onDestroyView, and it holds its own
 * Activity, argument Bundle and destroyed flag. Header, subsection, progress and popup helpers
 * work on views a subclass supplies. Subclasses start requests through runService, which passes
 * one shared listener; that listener sets isFirsLoaded and forwards to onCompleteService only
 * while the view is not destroyed and the activity is set. getResources and getString resolve
 * through the Activity given to the constructor.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.activities.NewsDetailActivity;
import com.lorviro.app.common.BetterPopupWindow;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.SharethroughListAdapter;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.sharethrough.sdk.STRSdkConfig;
import com.sharethrough.sdk.Sharethrough;

import java.lang.ref.WeakReference;
import java.util.Vector;

public abstract class BaseDetailFragment implements ICommonIntent {

	/**
	 * Static, so it turns true once any instance receives any result and is shared by all
	 * instances.
	 */
	public static boolean isFirsLoaded = false;
	Bundle args;
	/**
	 * One Toast shared by every instance, created with the Activity of the first caller of
	 * showToast.
	 */
	private static Toast toast;
	BetterPopupWindow popupWindow;
	Vector<Servicable<NullDataHook>> services = new Vector<Servicable<NullDataHook>>();

	public final Activity getView() {
		return null;
	}

	private Servicable.ServiceListener listener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			// Set even when the result is then dropped below.
			isFirsLoaded = true;
			// After onDestroyView no result is delivered.
			if (!destroy && getActivity() != null) {
				onCompleteService(service);
			}
		}
	};
	/**
	 * Set only by onDestroyView and never cleared here, so a destroyed instance ignores every
	 * later result.
	 */
	boolean destroy = false;
	public BaseDetailFragment(Activity act) {
		this.act = act;
		// isActive reads this weak reference, while act holds the strong one that getActivity
		// returns.
		ref = new WeakReference<Activity>(act);
	}

	Activity act;
	WeakReference<Activity> ref;

	protected abstract void onCompleteService(Servicable<?> service);

	public void initializePopupView(View mainView) {
		popupWindow = new BetterPopupWindow(mainView);
	}

	/**
	 * Right-aligns the popup at the top of the screen. measure(0, 0) passes unspecified specs, so
	 * the view reports its natural width, and x is the screen width minus that width: 1080 - 300 =
	 * 780. The popup's context must be an Activity, and initializePopupView must have run first.
	 */
	public void setPopupLocationBelowView(View popupView, View v, View mainView) {
		Activity ctx = (Activity) popupView.getContext();
		DisplayMetrics outMetrics = new DisplayMetrics();

		ctx.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		popupWindow.setContentView(popupView);
		popupView.measure(0, 0);
		popupWindow.showLikePopDownMenu(outMetrics.widthPixels - popupView.getMeasuredWidth(), 0);
	}

	public void dismissPopupView() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	public void loadDateHeader(boolean showDate, String name, View mainView) {
		TextView txtHeaderName = (TextView) mainView.findViewById(R.id.txtHeaderName);
		txtHeaderName.setText(name);
	}

	/**
	 * A null date leaves the time text as it was.
	 */
	public void loadDateHeader(String name, String date, View mainView) {
		TextView txtHeaderName = (TextView) mainView.findViewById(R.id.txtHeaderName);
		TextView txtHeaderTime = (TextView) mainView.findViewById(R.id.txtHeaderTime);
		txtHeaderName.setText(name);
		if (date != null)
			txtHeaderTime.setText(date);
	}

	/**
	 * Opens the news reader at the given position with request code 105, so its result returns to
	 * the hosting Activity.
	 */
	public void showNewsDetail(int position, Vector<StocksNews> news, String url) {
		Intent in = new Intent(getActivity(), NewsDetailActivity.class);
		in.putExtra("allNews", BaseFragment.getNewsArray(news));
		in.putExtra("position", position);
		in.putExtra("isFooterActive", true);

		in.putExtra("url", url);
		getActivity().startActivityForResult(in, 105);

	}

	public boolean isActive() {
		if (ref.get() != null) {
			return true;
		} else {
			return false;
		}
	}

	public void loadSubsection(boolean showDate, String name, View mainView) {
		TextView txtHeaderName = (TextView) mainView.findViewById(R.id.txtExchangeName);
		txtHeaderName.setText(name);
	}

	/**
	 * Finds the section container by id, then sets the txtExchangeName inside it, so several
	 * sections can share the same child ids.
	 */
	public void loadSubsection(boolean showDate, String name, View mainView, int id) {
		loadSubsection(showDate, name, mainView.findViewById(id));
	}

	public void loadSubsection(boolean showDate, String name, String date, View mainView, int id) {
		loadSubsection(showDate, name, date, mainView.findViewById(id));
	}

	/**
	 * The date is written only when showDate is true; otherwise the section date text keeps its
	 * earlier value.
	 */
	public void loadSubsection(boolean showDate, String name, String date, View mainView) {
		TextView txtHeaderName = (TextView) mainView.findViewById(R.id.txtExchangeName);
		TextView txtHeaderTime = (TextView) mainView.findViewById(R.id.txtSectionDate);
		txtHeaderName.setText(name);
		if (showDate)
			txtHeaderTime.setText(date);
	}

	public void setArguments(Bundle bundle) {
		args = bundle;
	}

	public Bundle getArguments() {
		return args;
	}

	public Resources getResources() {
		return getActivity().getResources();
	}

	public Activity getActivity() {
		return act;
	}

	/**
	 * The text is set on the caller's thread, while show is posted to the UI thread.
	 */
	public void showToast(final String message) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
		}
		toast.setText(message);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				toast.show();

			}
		});
	}

	public String getString(int id) {
		return getResources().getString(id);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Both progress helpers expect the given view to contain progressBar1.
	 */
	public void dismissProgress(View view) {
		( (View) view.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
	}

	abstract public View getParentView();

	public void showProgress(View view) {
		( (View) view.findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
	}

	/**
	 * Every request shares the one listener, so each result passes the destroy check before it
	 * reaches onCompleteService.
	 */
	public void runService(Servicable<NullDataHook> service) {
		service.runAsync(getListener());
	}

	Servicable.ServiceListener getListener() {
		return listener;
	}

	public void onDestroyView() {
		destroy = true;
	}

	protected abstract Servicable<?>[] getRunningServices();

	public abstract void setService(Object object);

	public View doDummyWork(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return ( (LayoutInflater) inflater).inflate(R.layout.full_detail_blank, null);

	}

	public abstract View getContentView();

	abstract void onCountryChange();
	/**
	 * Returns null when the isAdmobUpgradeV14 check is true. Otherwise it wraps wrappedAdapter in
	 * a Sharethrough list adapter bound to the basic_ad layout ids and refreshes the list whenever
	 * new ads arrive; an empty ad result changes nothing.
	 */
	public final SharethroughListAdapter  initializeShareThrough(final String ADS_KEY,BaseAdapter wrappedAdapter){
		SharethroughListAdapter shareThroghAdapter = null;

		if(BarchartServices.isAdmobUpgradeV14()){
			return null;
		}
		STRSdkConfig adConf = new STRSdkConfig(getActivity(), ADS_KEY);
        final Sharethrough sharethrough = new Sharethrough(adConf);
        shareThroghAdapter =  new SharethroughListAdapter(getActivity(), wrappedAdapter, sharethrough,
        		R.layout.basic_ad,
        		R.id.title,
        		R.id.description,
        		R.id.advertiser,
        		R.id.thumbnail,
        		R.id.optout_icon,
        		R.id.brand_logo);
        final SharethroughListAdapter adapter = shareThroghAdapter;
        sharethrough.setOnStatusChangeListener(new Sharethrough.OnStatusChangeListener(){
            @Override
            public void newAdsToShow() {
            	adapter.notifyDataSetChanged();
            }

            @Override
            public void noAdsToShow() {
            }
        });
		return shareThroghAdapter;

	}
}
