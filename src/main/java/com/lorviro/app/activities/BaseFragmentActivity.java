/*
 * Shared base for the fragment-based screens. It carries the same orientation, footer, toast,
 * dialog and analytics behaviour as the plain base activity. It adds a page-view call in onCreate,
 * a search launch whose result can close this screen, inline progress-bar toggles, and the
 * auto-rotate check that both bases use. Success travels back as RESULT_OK: a successful search
 * finishes this screen with RESULT_OK as well, so each caller can close in turn. Subclasses must
 * supply a SlidingMenu.
 */
package com.lorviro.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorviro.app.MainActivity;
import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.UnCaughtException;
import com.lorviro.app.services.BarchartServices;
import com.flurry.android.FlurryAgent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Vector;

public abstract class BaseFragmentActivity extends BaseActionBarActivity
		implements ICommonIntent {

	private ImageView imgWatchlist;
	private ImageView imgStocks;
	private ImageView imgFutures;
	private ImageView imgForex;
	private ImageView imgMyBarchart;
	/**
	 * Static, so one Toast is shared by all these activities and bound to the application
	 * context. show() is posted to the UI thread.
	 */
	private static Toast toast;
	private OrientationEventListener myOrientationEventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		BarchartServices.addPageViews(this);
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

	public boolean shouldRotatePortrate(int orientation) {
		boolean rotate = false;
		// Angles of 0–45, above 315, or 136–225 give true; for example, 180 gives true and 90
		// gives false. An unknown angle of -1, or auto-rotate switched off, gives false.
		if (isRotationOn(this)) {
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

	public boolean shouldRotateLandscape(int orientation) {
		boolean rotate = false;
		// Angles of 46–135 and 226–315 give true; for example, 270 gives true and 0 gives false.
		// The result is false whenever auto-rotate is off.
		if (isRotationOn(this)) {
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
	 * Selects which footer icon initializeFooter shows with its highlighted drawable.
	 */
	public enum FOOTER_TYPE {
		WATCHLIST, STOCKS, FUTURE, FOREX, MYBARCHART;
	}

	private View.OnClickListener footerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_OK);
			startActivity((Class) v.getTag(), true);

		}
	};

	/**
	 * Call this after setContentView with a layout that holds all five footer icons; a null type
	 * highlights none.
	 */
	public void initializeFooter(FOOTER_TYPE type) {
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

	public void startActivity(Class<?> activityClass, boolean finishCurrent) {
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
		setResult(RESULT_OK);
		if (finishCurrent) {
			finish();
		}
	}

	public void showBrowser(String url) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	public void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
		}
		toast.setText(message);
		runOnUiThread(new Runnable() {
			public void run() {
				toast.show();

			}
		});
	}

	public void performSearch() {
		// The background step does nothing. onPostExecute then opens SearchActivity on the UI
		// thread under request code 101, which onActivityResult handles.
		new AsyncSleep().execute();
	}

	private class AsyncSleep extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Intent intent = new Intent(BaseFragmentActivity.this,
					SearchActivity.class);
			startActivityForResult(intent, 101);
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request 101 is the search screen. Result code 104 goes to MainActivity and finishes this
		// screen; RESULT_OK finishes this screen with RESULT_OK so its caller can close too. For
		// requests 105 and 106, RESULT_OK also finishes with RESULT_OK.
		switch (requestCode) {
		case 101:
			if (resultCode == 104) {

				startActivity(MainActivity.class, true);
			}

			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 105:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		case 106:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Catching the exception turns this into a no-op on screens whose layout lacks progressBar1,
	 * where findViewById returns null.
	 */
	public void showProgress() {
		try {
			findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	public void dismissProgress() {
		try {
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the system auto-rotate switch. A missing setting defaults to 0, so this returns true
	 * only when the stored value is exactly 1.
	 */
	public static boolean isRotationOn(Activity act) {
		return Settings.System.getInt(act.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	@Override
	protected void onPause() {
		// Disabling the listener here and re-enabling it in onResume stops orientation callbacks
		// while the screen is not in the foreground.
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
		// Paired with onEndSession in onStop, so the analytics session covers the period when the
		// activity is started.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Collects every dialog opened by showDialog; dismissDialog closes them all but leaves them in
	 * the vector.
	 */
	Vector<ProgressDialog> progress = new Vector<ProgressDialog>();

	public void showDialog() {
		progress.add(ProgressDialog.show(this, "", "Loading please wait", true,
				false));
	}

	public void dismissDialog() {
		if (progress != null) {
			for (ProgressDialog prog : progress) {
				prog.dismiss();
			}
		}

	}

	public abstract SlidingMenu getSlidingMenu();
}
