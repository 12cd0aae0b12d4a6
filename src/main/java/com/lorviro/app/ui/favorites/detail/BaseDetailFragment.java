/*
 * Base for detail pages that behave like fragments but are plain objects holding their Activity,
 * argument Bundle and views themselves. All service calls on a page share one listener. runService
 * starts a call asynchronously with it, and on completion the listener sets the static
 * isFirsLoaded flag. It then forwards the result to the subclass's onCompleteService unless
 * onDestroyView has run or no activity is held. Subclasses supply the parent and content views,
 * onCountryChange, the running services and setService. The helpers here look up views by id
 * inside a given view to toggle progress_layout, set header and section titles, show a toast, open
 * news detail and place a popup.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.BetterPopupWindow;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.activities.NewsDetailActivity;
import com.lorviro.app.ui.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.Vector;

public abstract class BaseDetailFragment implements ICommonIntent {

	/**
	 * Static, so every page shares one Toast, created with the first caller's activity; later
	 * messages replace its text instead of stacking toasts.
	 */
	private static Toast toast;
	Bundle args;
	Vector<Servicable<NullDataHook>> services = new Vector<Servicable<NullDataHook>>();

	BetterPopupWindow popupWindow;
	/**
	 * Static and shared by all pages: set true the first time any page's call completes, and never
	 * reset in this class.
	 */
	public static boolean isFirsLoaded = false;
	private Servicable.ServiceListener listener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			isFirsLoaded = true;
			// After onDestroyView no result is delivered.
			if (!destroy && getActivity() != null) {
				onCompleteService(service);
			}
		}
	};
	
	 /**
	  * Set once by onDestroyView and never cleared here, so after that this instance drops every
	  * later result.
	  */
	 boolean destroy=false;
	WeakReference<Activity> ref;
	Activity act;
	public BaseDetailFragment(Activity act) {  
		this.act=act;
		ref=new WeakReference<Activity>(act);
	}
   
	/**
	 * True while the weak reference still resolves to the activity passed to the constructor.
	 */
	public boolean isActive() {
		return (ref.get() !=null);
	}
	abstract void onCountryChange();

	/**
	 * Subclasses read "watchdata" from this Bundle in onCreateView, so it must be set before that
	 * call.
	 */
	public void setArguments(Bundle extras) {
		args = extras;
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
	 * 
	 * Method to show Toast on screen
	 * 
	 * @param strMessage
	 * 
	 */
	public void showToast(final String strMessage) {
		// The toast is created lazily on first use; its text is set on the caller's thread and
		// show is posted to the UI thread.
		if (toast == null)
			toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
		toast.setText(strMessage);
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				toast.show();
			}
		});

	}
	
	public String getString(int id) {
		return getResources().getString(id);
	}
	
	/**
	 * 
	 * Method to Remove Custome Progress Dialog on screen
	 * 
	 */
	public void dismissProgress(View parentView) {
		// parentView must contain a view with id progress_layout; otherwise findViewById returns
		// null and this call throws.
		parentView.findViewById(R.id.progress_layout).setVisibility(View.GONE);
	}

	/**
	 * 
	 * Method to Show Custome Progress Dialog on screen
	 * 
	 */
	public void showProgress(View parentView) {
		parentView.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Every call gets the same listener, so all of a page's results arrive in its
	 * onCompleteService.
	 */
	public void runService(final Servicable<NullDataHook> service) {
		service.runAsync(getListener());
	}

	protected abstract Servicable<?>[] getRunningServices();

	Servicable.ServiceListener getListener() {
		return listener;
	}

	protected abstract void onCompleteService(Servicable<?> service);

	public void onDestroyView() {
		destroy=true;
	}

	public View doDummyWork(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.full_detail_blank, null);
	}
	
	public abstract View getParentView();
	public abstract View getContentView();

	/**
	 * Always null; pages expose their views through getParentView and getContentView instead.
	 */
	public final Activity getView() {
		return null;
	}

	/**
	 * Returns no view by default; each concrete page overrides it to inflate its own layout.
	 */
	public View onCreateView(LayoutInflater inflater,	ViewGroup container, Bundle savedInstanceState){
		return null;
	}
	
	public abstract void setService(Object object);

	/**
	 * Results the host activity hands on to this page. Pages that start activities for a result
	 * override it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Display Detail View
	 * 
	 * @param position
	 * @param newsUrl
	 */
	public void showNewsDetail(int position, Vector<StocksNews> vtNewsData, String newsUrl) {
		// Passes every news item as an array, the tapped position and its URL, then starts the
		// activity with request code 105 on the held activity.
		Intent newsDetailIntent = new Intent(getActivity(), NewsDetailActivity.class);
		newsDetailIntent.putExtra("allNews", BaseFragment.getNewsArray(vtNewsData));
		newsDetailIntent.putExtra("position", position);
		newsDetailIntent.putExtra("isFooterActive", true);
		newsDetailIntent.putExtra("url", newsUrl);
		getActivity().startActivityForResult(newsDetailIntent, 105);
	}

	/**
	 * isDate is not used; only the name text is set.
	 */
	public void loadDateHeader(boolean isDate, String str, View contetntView)
	{
		TextView txtName = (TextView) contetntView.findViewById(R.id.txtHeaderName);
		txtName.setText(str);
	}

	
	public void loadDateHeader(String strName, String dt, View contetntView){
		TextView txtName = (TextView) contetntView.findViewById(R.id.txtHeaderName);
		TextView txtTime = (TextView) contetntView.findViewById(R.id.txtHeaderTime);
		txtName.setText(strName);
		// A null date leaves the time text as it already was.
		if (dt != null) {
			txtTime.setText(dt);
		}
		
		
	}

	/**
	 * isTime is not used here; only the title is set.
	 */
	public void loadSubsection(boolean isTime,String strTitle, View parentView) {
		TextView txtExcName = (TextView) parentView.findViewById(R.id.txtExchangeName);
		txtExcName.setText(strTitle);

	}
	
	public void loadSubsection(boolean isTime, String strTitle, String  dt, View parentView) {
		TextView txtExcName = (TextView) parentView.findViewById(R.id.txtExchangeName);
		TextView txtSectionDate = (TextView) parentView.findViewById(R.id.txtSectionDate);
		txtExcName.setText(strTitle);
		// The date is written only when isTime is true, even if dt is non-null.
		if (isTime) {
			txtSectionDate.setText(dt);
		}
	}

	/**
	 * Looks up the section container by id before setting text, so several sections can reuse the
	 * same child ids.
	 */
	public void loadSubsection(boolean isTime,String strTitle,String  dt, View parentView,int id) {
		loadSubsection(isTime,strTitle, dt, parentView.findViewById(id));
	}
	
	public void loadSubsection(boolean isTime,String strTitle, View parentView,int id) {
		loadSubsection(	isTime, strTitle, parentView.findViewById(id));
	}

	
	public void initializePopupView(View view)
	{
		popupWindow = new BetterPopupWindow(view);
	}

	/**
	 * initializePopupView must have run first, and parentView's context must be an Activity, or
	 * the cast and popup calls fail.
	 */
	public void setPopupLocationBelowView(View parentView, View popupView, View actionView) {
		Activity cont = (Activity) parentView.getContext();
		DisplayMetrics metrics = new DisplayMetrics();
		cont.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		popupWindow.setContentView(parentView);
		parentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The x offset is the screen width minus the view's measured width, e.g. 1080 -
		// 300 = 780.
		popupWindow.showLikePopDownMenu(metrics.widthPixels - parentView.getMeasuredWidth(), 0);
	}

	public void dismissPopupView() {
		// Does nothing when no popup has been created yet.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	   
}
