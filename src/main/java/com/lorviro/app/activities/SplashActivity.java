/*
 * Startup screen: onCreate stores in a static flag whether the launch intent carries a given
 * extra, hides the action bar, and runs login cleanup and one-time migrations through the static
 * service class. Every onResume starts the screener load and schedules navigation one second
 * later; pausing or destroying the activity cancels that navigation through isfinished. The class
 * also holds the billing helper and the inventory listener that SetupFinishedListener starts,
 * which turns on upgrade flags for owned products.
 */
package com.lorviro.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorviro.app.MainActivity;
import com.lorviro.app.R;
import com.lorviro.app.common.BarChartConstant;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.inappbilling.IabHelper;
import com.lorviro.app.inappbilling.IabResult;
import com.lorviro.app.inappbilling.Inventory;
import com.lorviro.app.inappbilling.Purchase;
import com.lorviro.app.service.apicall.GetEmailCaptureStatusApiCall;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServicesScreener;

public class SplashActivity extends ActionBarActivity {

	/**
	 * True while the activity is paused or destroyed; the delayed navigation checks it and does
	 * nothing once the screen has been left.
	 */
	boolean isfinished = false;
	IabHelper mHelper;
	/**
	 * Set once a consume has started, so the later product branches skip consuming.
	 */
	boolean isPurchaserunning = false;
	// When set, owned products are consumed so they can be bought again
	boolean doCleanProducts = false;

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			if (mHelper == null || result.isFailure())
				return;

			Purchase purchase = inventory.getPurchase("barchart_opinions");
			if (purchase != null) {
				BarchartServices.setisBarChartOpinionUpgrade(true);
				// This first consume does not check isPurchaserunning but does set it, so each
				// inventory result consumes at most one product.
				if (doCleanProducts) {
					isPurchaserunning = true;
					Toast.makeText(getApplicationContext(),
							"Press Back Button after two seconds",
							Toast.LENGTH_LONG).show();
					mHelper.consumeAsync(purchase, null);
				}
			}

			// Either of the two ad-removal products turns the flag on; cleaning mode then forces
			// it off again.
			if (inventory.getPurchase("ad_removal_new") != null)
				BarchartServices.setisAdmobUpgrade(true);
			else if (inventory.getPurchase("ad_removal") != null)
				BarchartServices.setisAdmobUpgrade(true);

			if (doCleanProducts)
				BarchartServices.setisAdmobUpgrade(false);

			purchase = inventory.getPurchase("unlimited_studies");
			if (purchase != null) {
				BarchartServices.setisUnlimitedStudiesUpgrade(true);
				if (!isPurchaserunning && doCleanProducts) {
					Toast.makeText(getApplicationContext(),
							"Press Back Button after two seconds",
							Toast.LENGTH_LONG).show();
					mHelper.consumeAsync(purchase, null);
					isPurchaserunning = true;
				}
			}

			purchase = inventory.getPurchase("trading_strategies");
			if (purchase != null) {
				BarchartServices.setisTradingStrategiesUpgrade(true);
				if (!isPurchaserunning && doCleanProducts) {
					Toast.makeText(getApplicationContext(),
							"Press Back Button after two seconds",
							Toast.LENGTH_LONG).show();
					mHelper.consumeAsync(purchase, null);
					isPurchaserunning = true;
				}
			}

			purchase = inventory.getPurchase("stocks_screener");
			if (purchase != null) {
				BarchartServices.setisBarChartStocksScreenerUpgrade(true);
				if (!isPurchaserunning && doCleanProducts) {
					Toast.makeText(getApplicationContext(),
							"Congratulations!,All inApp products cleared",
							Toast.LENGTH_LONG).show();
					mHelper.consumeAsync(purchase, null);
					isPurchaserunning = true;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// The flag is static, so both branches write it to overwrite any value left from an
		// earlier launch.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("isComingFromAgMobile")) {

			BarChartConstant.shouldShowReturnlayout = true;

		} else {

			BarChartConstant.shouldShowReturnlayout = false;
		}

		getSupportActionBar().hide();

		if (!BarchartServices.isWatchlistActivated()) {

			// The status request is fire-and-forget with no listener, and it is sent only when the
			// watchlist is not activated and an email is stored.
			if (!TextUtils.isEmpty(BarchartServices.getWatchManagementEmail())) {
				new GetEmailCaptureStatusApiCall(
						BarchartServices.getWatchManagementEmail())
						.runAsync(null);
			}
		}

		BarchartServices.incrementAppLaunchV13();
		BarchartServices.clearPageViewV13();
		if (BarchartServices.isUserLogin()) {

			// Users who did not choose to be remembered are logged out on each launch.
			if (!BarchartServices.getUser().isRemeber())
				BarchartServices.logoutUser();
		}

		// One-time migration: each of two stored symbols is swapped for its paired replacement,
		// only if the user has it.
		if (BarchartServices.isV131FirstRun()) {
			if (BarchartServices.IsAddedinUserSymbols("GCZ13")) {
				BarchartServices.removeUserSymbol("GCZ13");
				BarchartServices.saveUserSymbol("GC*0");
			}

			if (BarchartServices.IsAddedinUserSymbols("CLZ14")) {
				BarchartServices.removeUserSymbol("CLZ14");
				BarchartServices.saveUserSymbol("CL*0");
			}
		}

		// On the first run of this version, a new watch table is created and made the selected
		// one.
		if (BarchartServices.isFirst13Run()) {
			WatchTable watchTable = BarchartServices.makeNewWatchtable(this,
					null);
			BarchartServices.setSelectedWatchtableId(watchTable.getId());
		}
	}

	private void initializeControls() {

		// The screener load runs off the UI thread; because onResume calls this method, each
		// resume starts it again.
		new Thread(new Runnable() {

			@Override
			public void run() {

				BarchartServicesScreener.getAllStocksScreeners(SplashActivity.this);

			}
		}).start();

		// After 1000 ms, opens the tutorial if it has not run yet, otherwise the main screen, and
		// finishes so that back does not return here.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (!isfinished) {
					Intent intent;
					if (BarchartServices.isFirstTutRun()) 
						intent = new Intent(SplashActivity.this, TutorialsActivity.class);
					else
						intent = new Intent(SplashActivity.this, MainActivity.class);
					
					startActivity(intent);
					finish();
				}
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {

		isfinished = true;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		isfinished = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Cleared before initializeControls so the newly posted navigation can run.
		isfinished = false;

		initializeControls();

		super.onResume();
	}

	
}
