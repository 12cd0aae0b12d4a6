/*
 * Base for the app's main screens: it hides the action bar, reports the screen through
 * addPageViews, and runs an orientation listener that passes each sensor angle to
 * shouldRotateLandscape and shouldRotatePortrate, so subclasses react to rotation by overriding
 * those checks. The listener is enabled in onCreate, disabled in onPause and re-enabled in
 * onResume, while onStart and onStop open and close an analytics session. A footer of five tabs
 * moves between top-level screens by storing the target activity class in each tab's tag. Opening
 * search and handling its result can finish a chain of screens. Shared helpers show progress,
 * dialogs and toasts, open a browser, swap fragments in one container, and build share and support
 * intents.
 */
package com.lorviro.app.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorviro.app.BarchartApp;
import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.FavoritesActivity;
import com.lorviro.app.ui.forex.ForexActivity;
import com.lorviro.app.ui.futures.FuturesActivity;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.mybarchart.fragment.LoginFragment;
import com.lorviro.app.ui.stocks.StocksActivity;
import com.flurry.android.FlurryAgent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Vector;

public abstract class BaseFragmentActivity extends BaseActionBarActivity implements ICommonIntent {

	/**
	 * Names the footer tab that belongs to the current screen; initializeFooter highlights that
	 * tab and makes it unclickable.
	 */
	public enum FOOTER_TYPE {
		WATCHLIST,
		STOCKS,
		FUTURE,
		FOREX,
		MYBARCHART;
	}

	private RelativeLayout favoritesTab;
	private TextView tabFavoritesLabel;
	private ImageView imgStocks;
	private ImageView imgFutures;
	private ImageView imgForex;
	private ImageView imgMyBarchart;

	/**
	 * All five footer tabs share this listener. Each tab's tag holds the activity class to open,
	 * and the current screen finishes so that footer navigation replaces it instead of stacking
	 * screens.
	 */
	private View.OnClickListener footerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(Activity.RESULT_OK);
			startActivity((Class<?>) v.getTag(), true);
		}
	};
	/**
	 * Created in onCreate and switched off and on by onPause and onResume, so sensor updates
	 * arrive only while the screen is in the foreground.
	 */
	private OrientationEventListener myOrientationEventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		BarchartServices.addPageViews(this);

		myOrientationEventListener = new OrientationEventListener(BaseFragmentActivity.this) {
			@Override
			public void onOrientationChanged(int orientation) {
				// subclasses react to rotation by overriding these checks
				shouldRotateLandscape(orientation);
				shouldRotatePortrate(orientation);
			}
		};
		// Devices without a usable orientation sensor skip enabling here, though onResume still
		// calls enable on the listener.
		if (myOrientationEventListener.canDetectOrientation()) {
			myOrientationEventListener.enable();
		}
	}

	/**
	 * With auto-rotate on, this returns true near upright or upside down. Angles 0–45 and 316–359
	 * reach the final else, and 136–225 is the upside-down band. For example, 10 and 180 give
	 * true, while 90, 270 and ORIENTATION_UNKNOWN (-1) give false.
	 */
	public boolean shouldRotatePortrate(int orientation) {
		if (isRotationOn(this)) {
			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
				return false;
			} else if (((orientation > 45) && (orientation <= 315))) {
				if (((orientation > 45) && (orientation <= 135))) {
					return false;
				} else if (orientation > 135 && orientation <= 225) {
					return true;
				} else
					return false;
			} else {
				return true;
			}
		} else {
			return false;
		}

	}

	/**
	 * Mirrors shouldRotatePortrate: with auto-rotate on, 46–135 and 226–315 give true, so 90 and
	 * 270 count as landscape. Angles 0–45, 136–225 and 316–359, and ORIENTATION_UNKNOWN, fall
	 * through to false.
	 */
	public boolean shouldRotateLandscape(int orientation) {
		//return false if rotation is not activated on phone
		if (isRotationOn(this)) {
			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
				return false;
			} else if ((orientation > 45) && (orientation <= 315)) {
				if (((orientation > 45) && (orientation <= 135))) {
					return true;
				} else if (orientation > 135 && orientation <= 225) {
					return false;
				} else if (orientation > 225 && orientation <= 315) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Must run after the subclass sets a layout holding all five footer views; a missing id makes
	 * findViewById return null, and the first setter call then throws.
	 */
	public void initializeFooter(FOOTER_TYPE selectedFooter) {
		favoritesTab = (RelativeLayout) findViewById(R.id.imgWatchlist);
		tabFavoritesLabel = (TextView) findViewById(R.id.favorites_label);
		favoritesTab.setOnClickListener(footerClick);
		favoritesTab.setTag(FavoritesActivity.class);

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

		//if "selectedFooter " is null then do nothing
		if (selectedFooter == null) {

		} else {

			// The current tab gets its highlighted background and stops taking clicks, so tapping
			// it cannot reopen the screen already shown.
			switch (selectedFooter) {
				case WATCHLIST:
					favoritesTab.setClickable(false);
					favoritesTab.setBackgroundResource(R.drawable.watchlist_on);
					tabFavoritesLabel.setTextColor(getResources().getColor(android.R.color.white));
					break;
				case STOCKS:
					imgStocks.setClickable(false);
					imgStocks.setBackgroundResource(R.drawable.stocks_on);
					break;
				case FUTURE:
					imgFutures.setClickable(false);
					imgFutures.setBackgroundResource(R.drawable.futures_on);
					break;
				case FOREX:
					imgForex.setClickable(false);
					imgForex.setBackgroundResource(R.drawable.forex_on);
					break;
				case MYBARCHART:
					imgMyBarchart.setClickable(false);
					imgMyBarchart.setBackgroundResource(R.drawable.mybarchart_on);
					break;
			}
		}

	}

	public abstract SlidingMenu getSlidingMenu();

	/**
	 * Sets RESULT_OK before finishing, so a screen that started this one with a request code sees
	 * success and can finish in turn (see onActivityResult).
	 */
	public void startActivity(Class<?> class1, boolean isFinish) {
		Intent intent = new Intent(this, class1);
		startActivity(intent);
		setResult(Activity.RESULT_OK);
		if (isFinish) {
			finish();
		}
	}

	/**
	 * BrowserActivity reads the "url" extra to load the page, so the key must match in both
	 * places.
	 */
	public void showBrowser(String url) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	public void showToast(final String text) {
		// The toast is built and shown on the UI thread, so any calling thread may use this.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
				toast.setText(text);
				toast.show();
			}
		});
	}

	/**
	 * doInBackground returns at once, so this only defers opening search to onPostExecute on the
	 * UI thread. Search starts with request code 101, which onActivityResult handles.
	 */
	public void performSearch() {
		new AsyncSleep().execute();
	}

	private class AsyncSleep extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			Intent intent = new Intent(BaseFragmentActivity.this, SearchActivity.class);
			startActivityForResult(intent, 101);
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Request 101 comes from performSearch. A result code of 104 opens favorites and finishes
		// this screen. RESULT_OK finishes this screen with RESULT_OK as well, so success passes
		// back through each screen in the chain that handles it this way.
		switch (requestCode) {
			case 101:
				if (resultCode == 104) {
					startActivity((Class<?>) FavoritesActivity.class, true);
				}
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;

			case 105:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK);
					finish();
				}
				// falls through to the same check as 106

			case 106:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK);
					finish();
				}

				break;

			// Unknown request codes go to the superclass and return here, so it is not called a
			// second time below.
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Screens whose layout lacks progress_layout get null from findViewById; the catch swallows
	 * the resulting exception, so the call does nothing there.
	 */
	public void showProgress() {
		try {
			findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	public void dismissProgress() {
		try {
			findViewById(R.id.progress_layout).setVisibility(View.GONE);
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the system auto-rotate switch. 1 means on, and the default of 0 treats a missing
	 * setting as off.
	 */
	public static boolean isRotationOn(Activity activity) {
		return 1 == Settings.System.getInt(activity.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	@Override
	protected void onPause() {
		if (null != myOrientationEventListener) {
			myOrientationEventListener.disable();

		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (null != myOrientationEventListener) {
			myOrientationEventListener.enable();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with onEndSession in onStop, so each visible period of a screen opens and closes
		// one analytics session.
		FlurryAgent.onStartSession(BarchartApp.getContext());
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(BarchartApp.getContext());
	}

	/**
	 * Each showDialog call adds one dialog here, and dismissDialog dismisses every dialog the
	 * vector holds.
	 */
	Vector<ProgressDialog> progress = new Vector<ProgressDialog>();

	public void showDialog() {
		// Indeterminate and not cancelable, so the back key cannot close it; it stays until
		// dismissDialog runs.
		progress.add(ProgressDialog.show(this, "", "Loading please wait", true, false));
	}

	public void dismissDialog() {
		if (progress != null) {
			for (ProgressDialog dialog : progress) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * The layout must contain frmMyBarchart, and a null fragment is ignored. With isAddToStack
	 * true, back pops to the previous fragment instead of leaving the screen.
	 */
	public void replaceFragment(Fragment fragment, boolean isAddToStack) {
		if (fragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction().replace(R.id.frmMyBarchart, fragment);

			if (isAddToStack) {
				transaction.addToBackStack(null);
			}

			transaction.commit();
		}
	}

	public void showSignOutAlertDialog() {
		new AlertDialog.Builder(BaseFragmentActivity.this).setTitle("Signout")
				.setMessage("Are you sure you want to signout?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// After logout, the login fragment replaces whatever fills frmMyBarchart,
						// with no back-stack entry, so back does not return to the previous
						// fragment.
						BarchartServices.logoutUser();
						LoginFragment mFragment = new LoginFragment();
						getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.frmMyBarchart, mFragment, LoginFragment.TAG)
								.commit();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).show();
	}

	public void showTutorial() {
		Intent mIntent = new Intent(BaseFragmentActivity.this, TutorialsActivity.class);
		// On this path TutorialsActivity receives isFromHome as true.
		mIntent.putExtra("isFromHome", true);
		startActivity(mIntent);
	}

	public void supportThisApp() {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		email.putExtra(
				android.content.Intent.EXTRA_EMAIL,
				new String[] { "appsupport@tickerly.example" });
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android App Support");
		// The body starts with two blank lines for the user's message, followed by the device
		// model.
		String emailBody = "\n\nSent from my " + android.os.Build.MODEL;
		email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		startActivity(Intent.createChooser(email, "Send mail..."));
	}

	public void shareThisApp() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent
				.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						"Check out the Tickerly Stocks, Futures and Forex app");
		shareIntent
				.putExtra(
						android.content.Intent.EXTRA_TEXT,
						"You really should check out the Tickerly App. Not only do you get comprehensive market data and news for stocks, futures and forex, but it also has deep data coverage on symbols, customizable charts, and extensive leader lists for all markets. http://tickerly.example/app");
		startActivity(Intent.createChooser(shareIntent, "Share Tickerly using"));
		// The share is recorded as soon as the chooser launches, whether or not the user picks a
		// target.
		BarchartServices.setShareAppDone();
	}
}
