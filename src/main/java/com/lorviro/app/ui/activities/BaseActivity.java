/*
 * Common base for the app's screens. It hides the action bar, installs a process-wide
 * uncaught-exception handler, listens to device orientation only while resumed, and ties Flurry
 * sessions to onStart and onStop. It also provides helpers for opening the browser screen, a
 * single reused toast, filling quote and section headers, bottom footer navigation that highlights
 * the current tab, and progress dialogs. Footer tabs carry their target activity class as a view
 * tag; footerClick reads that tag and passes it to startActivity(Class, boolean), which finishes
 * the current screen.
 */
package com.lorviro.app.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.BarchartApp;
import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.UnCaughtException;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.ui.favorites.FavoritesActivity;
import com.lorviro.app.ui.forex.ForexActivity;
import com.lorviro.app.ui.futures.FuturesActivity;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.stocks.StocksActivity;
import com.flurry.android.FlurryAgent;

import java.util.Vector;

public class BaseActivity extends BaseActionBarActivity implements
		ICommonIntent {

	/**
	 * Created in onCreate, disabled in onPause and re-enabled in onResume, so orientation
	 * callbacks arrive only while the screen is in the foreground.
	 */
	private OrientationEventListener myOrientationEventListener;

	public void showBrowser(String url) {
		showBrowser(url, this);
	}

	/**
	 * Static, so activities that do not extend this class can also open the browser screen. The
	 * URL travels in the "url" extra.
	 */
	public static void showBrowser(String url, Activity activity) {
		Intent myIntent = new Intent(activity, BrowserActivity.class);
		myIntent.putExtra("url", url);

		activity.startActivity(myIntent);
	}

	Toast toast;

	/**
	 * One Toast is created lazily and reused, so repeated calls replace its text instead of
	 * queuing new toasts.
	 */
	public void showToast(String msg) {
		if (toast == null)
			toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		toast.setText(msg);
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// Replaces the default handler for the whole process each time any subclass is created.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException());
		myOrientationEventListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int i) {
				shouldRotateLandscape(i);
				shouldRotatePortrate(i);
			}
		};
		if (myOrientationEventListener.canDetectOrientation()) {
			myOrientationEventListener.enable();
		}
	}

	/**
	 * Returns false when rotation is off or the angle is unknown. Otherwise it returns true for
	 * angles 0–45, 136–225 and 316–359, and false for 46–135 and 226–315. For example, 180 gives
	 * true and 90 gives false.
	 */
	public boolean shouldRotatePortrate(int i) {
		if (BaseFragmentActivity.isRotationOn(this)) {
			if (i == OrientationEventListener.ORIENTATION_UNKNOWN) {
				return false;
			}
			if (i > 45 && i <= 315) {
				if (i > 45 && i <= 135) {
					return false;
				}
				return i > 135 && i <= 225;
			}
			return true;
		}
		return false;
	}

	/**
	 * Later checks override earlier ones, so the result is true for 46–135 and 226–315 and false
	 * for every other angle. For example, 180 is first set true and then false by the 136–225
	 * check, while 270 ends true. ORIENTATION_UNKNOWN (-1) falls in no range and gives false, as
	 * does any angle when rotation is off.
	 */
	public boolean shouldRotateLandscape(int i) {
		boolean shouldrotate = false;
		if (BaseFragmentActivity.isRotationOn(this)) {
			if (i == OrientationEventListener.ORIENTATION_UNKNOWN) {
				shouldrotate = false;
			}
			if (i > 45 && i <= 315) {
				shouldrotate = true;
			}
			if (i > 45 && i <= 135) {
				shouldrotate = true;
			}
			if (i > 135 && i <= 225) {
				shouldrotate = false;
			}
			if (i > 225 && i <= 315) {
				shouldrotate = true;
			}

		}
		return shouldrotate;

	}

	/**
	 * The sign test is any "-" character in the string. A change of "-0.25" gives the negative
	 * color and a down arrow, while a percent change of "+1.2%" keeps the positive color, because
	 * the two are checked separately. The arrow follows the change, not the percent change.
	 */
	void setHeader(View v, WatchData data) {
		((TextView) v.findViewById(R.id.txtSymbol)).setText(data.getSymbol()
				+ "  ");
		((TextView) v.findViewById(R.id.txtName)).setText(data.getName());
		((TextView) v.findViewById(R.id.txtLast)).setText(data.getLast());
		((TextView) v.findViewById(R.id.txtChange)).setText(data.getChange());
		if (data.getChange().contains("-")) {
			((TextView) v.findViewById(R.id.txtChange))
					.setTextColor(getResources().getColor(
							R.color.NegativeTextColor));

		} else {
			((TextView) v.findViewById(R.id.txtChange))
					.setTextColor(getResources().getColor(
							R.color.PositiveTextColor));
		}

		if (data.getPctchange().contains("-")) {
			((TextView) v.findViewById(R.id.txtPetchange))
					.setTextColor(getResources().getColor(
							R.color.NegativeTextColor));

		} else {
			((TextView) v.findViewById(R.id.txtPetchange))
					.setTextColor(getResources().getColor(
							R.color.PositiveTextColor));

		}

		((TextView) v.findViewById(R.id.txtPetchange)).setText("  ("
				+ data.getPctchange() + ")");
		if (data.getChange().contains("-")) {
			((ImageView) v.findViewById(R.id.imgUpDown))
					.setImageResource(R.drawable.down);
		} else {
			((ImageView) v.findViewById(R.id.imgUpDown))
					.setImageResource(R.drawable.up);
		}

	}

	public void loadDateHeader(boolean isTime, String headername, View v) {
		TextView txtHeaderName = (TextView) v.findViewById(R.id.txtHeaderName);
		TextView txtHeaderTime = (TextView) v.findViewById(R.id.txtHeaderTime);
		txtHeaderName.setText(headername);
		// When isTime is false, the time view keeps whatever text it already had.
		if (isTime) {
			txtHeaderTime.setText(BarChartHelper.getCurrentCSTTime(""));

		}

	}

	/**
	 * Fills only the exchange name in v.
	 */
	public void loadSubsection(boolean isDate, String title, View v) {
		TextView exchangename = (TextView) v
				.findViewById(R.id.txtExchangeName);
		exchangename.setText(title);
	}

	/**
	 * Looks up the child section view with the given id inside v, then fills that view.
	 */
	public void loadSubsection(boolean isDate, String title, View v, int id) {
		loadSubsection(isDate, title, (View) v.findViewById(id));
	}

	public void loadSubsection(boolean isDate, String title, String date,
			View v, int id) {
		loadSubsection(isDate, title, date, (View) v.findViewById(id));
	}

	/**
	 * The date is written only when isDate is true; otherwise the date view is left unchanged.
	 */
	public void loadSubsection(boolean isDate, String title, String date, View v) {
		TextView exchangename = (TextView) v
				.findViewById(R.id.txtExchangeName);
		TextView sectiondate = (TextView) v.findViewById(R.id.txtSectionDate);
		exchangename.setText(title);
		if (isDate) {
			sectiondate.setText(date);
		}
	}

	private RelativeLayout favoritesTab;
	private TextView tabFavoritesLabel;
	private ImageView imgStocks;
	private ImageView imgFutures;
	private ImageView imgForex;
	private ImageView imgMyBarchart;

	/**
	 * Requires a layout containing all five footer ids, since each lookup is dereferenced at once.
	 * Each tab's tag is the activity class that footerClick will open.
	 */
	public void initializeFooter() {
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

	}

	/**
	 * Highlights the tab for footerType after wiring the footer. A null type leaves every tab
	 * unhighlighted. Only the watchlist tab also gets a white label and the selected state.
	 */
	public void initializeFooter(BaseFragmentActivity.FOOTER_TYPE footerType) {
		initializeFooter();
		if (footerType != null) {
			switch (footerType) {
			case WATCHLIST:
				favoritesTab.setBackgroundResource(R.drawable.watchlist_on);
				tabFavoritesLabel.setTextColor(getResources().getColor(
						android.R.color.white));
				favoritesTab.setSelected(true);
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

			}

		}
	}

	// footer tabs carry the target activity class as their tag
	private View.OnClickListener footerClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Sets the result, then opens the tab's activity and finishes this one, so footer
			// navigation replaces the current screen instead of stacking screens.
			setResult(Activity.RESULT_OK);
			startActivity((Class) view.getTag(), true);
		}
	};

	/**
	 * Sets RESULT_OK after starting the target, then finishes this activity when isFinish is true.
	 */
	public void startActivity(Class<?> activity, boolean isFinish) {
		Intent myintent = new Intent(this, activity);
		startActivity(myintent);
		setResult(Activity.RESULT_OK);
		if (isFinish) {
			finish();
		}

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
		// Uses the application context, so session start and end do not hold a reference to this
		// activity.
		FlurryAgent.onStartSession(BarchartApp.getContext());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(BarchartApp.getContext());
	}

	/**
	 * Each showDialog call adds a new dialog. Nothing in this class removes entries, so
	 * dismissDialog goes through every dialog ever shown here.
	 */
	Vector<ProgressDialog> progress = new Vector<ProgressDialog>();

	public void showDialog() {
		// The dialog is indeterminate and not cancelable, so the user cannot close it; it closes
		// only through dismissDialog.
		progress.add(ProgressDialog.show(this, "", "Loading please wait", true,
				false));
	}

	public void dismissDialog() {

		if (progress != null) {
			for (ProgressDialog dialog : progress) {
				dialog.dismiss();
			}
		}

	}
}
