/*
 * Base for fragments that keep a weak reference to their host, set only when the host is a
 * MyBarchartActivity and left null otherwise. On every resume it resets the action bar title. It
 * shows or hides an optional progressView that subclasses assign, and shows toasts only while
 * attached with a view. Each subclass implements onUpdateData.
 */
package com.lorviro.app.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorviro.app.R;
import com.lorviro.app.ui.activities.ActionBarBaseActivity;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;

import java.lang.ref.WeakReference;

public abstract class ParentFragment extends Fragment {

	protected WeakReference<MyBarchartActivity> parentActivity;
	protected View progressView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof MyBarchartActivity) {
			parentActivity = new WeakReference<MyBarchartActivity>((MyBarchartActivity)activity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setActionBarTitle();
	}

	public abstract void onUpdateData();

	public void showToast(String message){


		// If there is no activity or view yet, the message is dropped rather than shown.
		if (getActivity() != null && getView() != null) {
			final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
			getActivity().runOnUiThread( new Runnable(){
				public void run() {
					toast.show();
				}
			});
		}
	}

	public void showProgress() {

		if (progressView != null) {
			// Changes visibility only when needed, and does nothing while progressView is
			// unassigned.
			if (progressView.getVisibility() != View.VISIBLE)
			progressView.setVisibility(View.VISIBLE);
		}
	}

	public void dismissProgress() {
		if (progressView != null) {
			if (View.GONE != progressView.getVisibility())
				progressView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Casts the host to ActionBarBaseActivity, so any other host throws ClassCastException on
	 * resume.
	 */
	public void setActionBarTitle() {
		((ActionBarBaseActivity)getActivity()).setActivityTitle(getString(R.string.title_activity_main));
	}
}
