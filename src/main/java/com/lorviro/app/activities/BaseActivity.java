/*
 * Supplies shared behaviour for the app's plain activities: a hidden action bar, a crash handler,
 * an orientation listener tied to pause and resume, analytics sessions paired across onStart and
 * onStop, and helpers that fill quote headers, section titles and the five-tab footer. Footer taps
 * go through one listener that reads the target activity class from the tapped view's tag, starts
 * that activity and finishes the current one. Loading dialogs are collected so that one dismiss
 * call closes them all.
 */
package com.lorviro.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.MainActivity;
import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.UnCaughtException;
import com.lorviro.app.model.WatchData;
import com.flurry.android.FlurryAgent;

import java.util.Vector;

public class BaseActivity extends BaseActionBarActivity implements
		ICommonIntent {

	/**
	 * Created in onCreate and enabled there only if the device can report orientation. It is
	 * disabled in onPause and re-enabled in onResume, so sensor callbacks stop while the screen is
	 * in the background.
	 */
	private OrientationEventListener myOrientationEventListener;
	private ImageView imgWatchlist;
	private ImageView imgStocks;
	private ImageView imgFutures;
	private ImageView imgForex;
	private ImageView imgMyBarchart;

	/**
	 * Created on the first showToast call and then reused, so each call replaces the text of one
	 * toast instead of creating a new one.
	 */
	Toast toast;

	public void showBrowser(String url) {
		showBrowser(url, this);
	}

	/**
	 * Static so that code without a BaseActivity instance can also open the in-app browser; the
	 * URL travels in the "url" string extra.
	 */
	public static void showBrowser(String url, Activity activity) {
		Intent intent = new Intent(activity, BrowserActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	public void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		}
		toast.setText(message);
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// Runs in every activity's onCreate, so the most recently created activity's handler
		// replaces the default for all threads.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		myOrientationEventListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				shouldRotateLandscape(orientation);
				shouldRotatePortrate(orientation);

			}
		};

		if (myOrientationEventListener.canDetectOrientation()) {
			myOrientationEventListener.enable();
		}

	}

	/**
	 * Returns true only when system auto-rotate is on and the angle is 0–45, above 315, or
	 * 136–225. For example, 30 and 180 give true, while 90 gives false. An angle of -1 is the
	 * listener's unknown-orientation value and gives false.
	 */
	public boolean shouldRotatePortrate(int orientation) {
		boolean rotate = false;
		if (BaseFragmentActivity.isRotationOn(this)) {
			if (orientation != -1) {
				if (orientation <= 45 || orientation > 315) {
					rotate = true;
				} else if (orientation > 45 && orientation <= 135) {
				} else if (orientation > 135 && orientation <= 225) {
					rotate = true;
				}
			}
		}
		return rotate;
	}

	/**
	 * For known angles this is the complement of shouldRotatePortrate: it returns true for 46–135
	 * and 226–315 when auto-rotate is on. So 90 and 270 give true, while 0 and 180 give false.
	 */
	public boolean shouldRotateLandscape(int orientation) {
		boolean rotate = false;
		if (BaseFragmentActivity.isRotationOn(this)) {
			if (orientation != -1) {
				if (orientation <= 45 || orientation > 315) {

				} else if (orientation > 45 && orientation <= 135) {
					rotate = true;

				} else if (orientation > 135 && orientation <= 225) {
				} else if (orientation > 225 && orientation <= 315) {
					rotate = true;

				}
			}
		}
		return rotate;
	}

	/**
	 * The view must contain all six header ids; otherwise findViewById returns null and the
	 * chained call throws.
	 */
	void setHeader(View view, WatchData watchData) {
		((TextView) view.findViewById(R.id.txtSymbol)).setText(watchData
				.getSymbol() + "  ");
		((TextView) view.findViewById(R.id.txtName)).setText(watchData
				.getName());
		((TextView) view.findViewById(R.id.txtLast)).setText(watchData
				.getLast());

		((TextView) view.findViewById(R.id.txtChange)).setText(watchData
				.getChange());
		// Sign is detected by a minus sign anywhere in the text. A change of "-1.25" gets the
		// negative color and the down arrow, while "1.25" gets the positive ones. Percent change
		// is colored by its own sign, so the two fields can differ.
		if (watchData.getChange().contains("-")) {
			((TextView) view.findViewById(R.id.txtChange))
					.setTextColor(getResources().getColor(
							R.color.NegativeTextColor));
		} else {
			((TextView) view.findViewById(R.id.txtChange))
					.setTextColor(getResources().getColor(
							R.color.PositiveTextColor));
		}
		if (watchData.getPctchange().contains("-")) {
			((TextView) view.findViewById(R.id.txtPetchange))
					.setTextColor(getResources().getColor(
							R.color.NegativeTextColor));
		} else {
			((TextView) view.findViewById(R.id.txtPetchange))
					.setTextColor(getResources().getColor(
							R.color.PositiveTextColor));
		}

		((TextView) view.findViewById(R.id.txtPetchange)).setText("  ("
				+ watchData.getPctchange() + ")");

		if (watchData.getChange().contains("-")) {
			((ImageView) view.findViewById(R.id.imgUpDown))
					.setImageResource(R.drawable.down);
		} else {
			((ImageView) view.findViewById(R.id.imgUpDown))
					.setImageResource(R.drawable.up);
		}
	}

	public void loadDateHeader(boolean showDate, String name, View mainView) {
		TextView txtHeaderName = (TextView) mainView
				.findViewById(R.id.txtHeaderName);
		TextView txtHeaderTime = (TextView) mainView
				.findViewById(R.id.txtHeaderTime);
		txtHeaderName.setText(name);
		// When showDate is false, the time view keeps whatever text the layout already holds.
		if (showDate) {
			txtHeaderTime
					.setText(BarChartHelper.getCurrentCSTTime(""));
		}
	}

	public void loadSubsection(boolean showDate, String name, View mainView) {
		TextView txtHeaderName = (TextView) mainView
				.findViewById(R.id.txtExchangeName);
		txtHeaderName.setText(name);
	}

	/**
	 * This overload first finds the child container by id and then looks up txtExchangeName inside
	 * it. A layout can therefore hold several subsection headers that share the same inner ids.
	 */
	public void loadSubsection(boolean showDate, String name, View mainView,
			int id) {
		loadSubsection(showDate, name, mainView.findViewById(id));
	}

	public void loadSubsection(boolean showDate, String name, String date,
			View mainView, int id) {
		loadSubsection(showDate, name, date, mainView.findViewById(id));
	}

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

	/**
	 * Shared by all five footer icons. The destination class comes from the tag that
	 * initializeFooter sets, and the current screen finishes after the launch.
	 */
	private View.OnClickListener footerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_OK);
			startActivity((Class) v.getTag(), true);

		}
	};

	/**
	 * Call this after setContentView with a layout that contains all five footer icons. This
	 * overload highlights no tab.
	 */
	public void initializeFooter() {
		imgWatchlist = (ImageView) findViewById(R.id.imgWatchlist);
		imgWatchlist.setOnClickListener(footerClick);
		imgWatchlist.setTag(MainActivity.class);

		imgStocks = (ImageView) findViewById(R.id.imgStocks);
		imgStocks.setOnClickListener(footerClick);
		imgStocks.setTag(StocksActivity.class);

		imgFutures = (ImageView) findViewById(R.id.imgFutures);
		imgFutures.setOnClickListener(footerClick);
		imgFutures.setTag(FuturesActivity.class);

		imgForex = (ImageView) findViewById(R.id.imgForex);
		imgForex.setOnClickListener(footerClick);
		imgForex.setTag(ForexActivity.class);

		imgMyBarchart = (ImageView) findViewById(R.id.imgMyBarchart);
		imgMyBarchart.setOnClickListener(footerClick);
		imgMyBarchart.setTag(MyBarchartActivity.class);
	}

	public void initializeFooter(BaseFragmentActivity.FOOTER_TYPE type) {
		imgWatchlist = (ImageView) findViewById(R.id.imgWatchlist);
		imgWatchlist.setOnClickListener(footerClick);
		imgWatchlist.setTag(MainActivity.class);

		imgStocks = (ImageView) findViewById(R.id.imgStocks);
		imgStocks.setOnClickListener(footerClick);
		imgStocks.setTag(StocksActivity.class);

		imgFutures = (ImageView) findViewById(R.id.imgFutures);
		imgFutures.setOnClickListener(footerClick);
		imgFutures.setTag(FuturesActivity.class);

		imgForex = (ImageView) findViewById(R.id.imgForex);
		imgForex.setOnClickListener(footerClick);
		imgForex.setTag(ForexActivity.class);

		imgMyBarchart = (ImageView) findViewById(R.id.imgMyBarchart);
		imgMyBarchart.setOnClickListener(footerClick);
		imgMyBarchart.setTag(MyBarchartActivity.class);
		// A null type leaves every icon on its layout background; otherwise only the matching icon
		// gets its "_on" drawable.
		if (type != null) {
			switch (type) {
			case WATCHLIST:
				imgWatchlist.setBackgroundResource(R.drawable.watchlist_on);
				break;
			case STOCKS:
				imgStocks.setBackgroundResource(R.drawable.stocks_on);
				break;
			case FUTURE:
				imgFutures.setBackgroundResource(R.drawable.futures_on);
				break;
			case FOREX:
				imgForex.setBackgroundResource(R.drawable.forex_on);
				break;
			case MYBARCHART:
				imgMyBarchart.setBackgroundResource(R.drawable.mybarchart_on);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The result is set before finish, so an activity that started this one for a result sees
	 * RESULT_OK when it closes.
	 */
	public void startActivity(Class<?> activityClass, boolean finishCurrent) {
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
		setResult(RESULT_OK);
		if (finishCurrent) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (myOrientationEventListener != null) {
			myOrientationEventListener.disable();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (myOrientationEventListener != null) {
			myOrientationEventListener.enable();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	Vector<ProgressDialog> progress = new Vector<ProgressDialog>();

	public void showDialog() {
		// The dialog is indeterminate and not cancelable, so back does not close it; only
		// dismissDialog does.
		progress.add(ProgressDialog.show(this, "", "Loading please wait", true,
				false));
	}

	/**
	 * Closes every collected dialog; the entries stay in the vector after dismissal.
	 */
	public void dismissDialog() {
		if (progress != null) {
			for (ProgressDialog prog : progress) {
				prog.dismiss();
			}
		}
	}

}
