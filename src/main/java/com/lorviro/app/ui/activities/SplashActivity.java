/*
 * Shows the splash screen, runs start-up work in onCreate, and after a one-second delay opens
 * either the tutorial or the favorites screen. Start-up work sets the return-layout flag from the
 * launch intent, requests the email capture status, counts the launch and refreshes an expired
 * login through Retrofit, with this activity as the callback. On the first runs flagged by
 * BarchartServices, it also migrates stored symbols and creates a watch table. isFinished is
 * cleared in onResume and set in onPause and onDestroy, so the delayed navigation is skipped once
 * the screen leaves the foreground.
 */
package com.lorviro.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartConstant;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.login.LoginData;
import com.lorviro.app.model.login.LoginRequestData;
import com.lorviro.app.network.BarchartApiService;
import com.lorviro.app.service.apicall.GetEmailCaptureStatusApiCall;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.FavoritesActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity implements Callback<LoginData>{
	/**
	 * True while the screen is not in the foreground; the delayed runnable checks it before
	 * navigating.
	 */
	boolean isFinished=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if ( getIntent().getExtras()!=null &&  getIntent().getExtras().containsKey("isComingFromAgMobile")) {
			BarChartConstant.shouldShowReturnlayout = true;
		}else{
			BarChartConstant.shouldShowReturnlayout = false;
		}

		getSupportActionBar().hide();
		if (!BarchartServices.isWatchlistActivated()
				&& !TextUtils.isEmpty(BarchartServices.getWatchManagementEmail())) {
			GetEmailCaptureStatusApiCall getEmailCaptureStatusApiCall = new GetEmailCaptureStatusApiCall(
					BarchartServices.getWatchManagementEmail());
			getEmailCaptureStatusApiCall.runAsync(null);
		}
		BarchartServices.incrementAppLaunchV13();
		BarchartServices.clearPageViewV13();
		if (BarchartServices.isUserLogin()) {
			// A refresh is sent only for a logged-in user whose token is invalid; the reply is
			// handled asynchronously in onResponse or onFailure.
			if (!BarchartServices.isTokenValid()){
				 BarchartApiService.getInstance().login(new LoginRequestData(BarchartServices.getRefreshToken())).enqueue(this);

			}
		}
		if (BarchartServices.isV131FirstRun()) {
			// Each old symbol is replaced only if the user had saved it.
			if (BarchartServices.IsAddedinUserSymbols("GCZ13")) {
				BarchartServices.removeUserSymbol("GCZ13");
				BarchartServices.saveUserSymbol("GC*0");
			}
			if (BarchartServices.IsAddedinUserSymbols("CLZ14")) {
				BarchartServices.removeUserSymbol("CLZ14");
				BarchartServices.saveUserSymbol("CL*0");
			}
		}
		if (BarchartServices.isFirst13Run()) {

			// Creates a default watch table and makes it the selected one.
			WatchTable table = BarchartServices.makeNewWatchtable(SplashActivity.this,
					null);
			BarchartServices.setSelectedWatchtableId(table.getId());
		}
	}

	private void initializeControls() {
		// Posted from onResume each time, so returning to the screen schedules navigation again;
		// finish removes the splash from the back stack.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(!isFinished)
				{
					Intent in = null;
						if(BarchartServices.isFirstTutRun()){
							in = new Intent(SplashActivity.this, TutorialsActivity.class);
						}else{
							in = new Intent(SplashActivity.this, FavoritesActivity.class);
						}
						startActivity(in);
						finish();
				}
			}

		}, 1000);

	}

	@Override
	protected void onDestroy() {
		isFinished=true;

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		isFinished=true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isFinished=false;
		initializeControls();
		super.onResume();
	}

	@Override
	public void onResponse(Call<LoginData> call, Response<LoginData> response) {
		// Stores the new access token, expiry time and refresh token, then rechecks the
		// subscription; a failed or empty response changes nothing.
		if (response!=null && response.body()!=null && response.isSuccessful()){
			// login success
			BarchartServices.saveLaravelSession(response.body().getAccessToken());
			BarchartServices.saveExpirationTime(
					response.body().getExpiresIn());
			BarchartServices.saveRefreshToken(response.body().getRefreshToken());
			BarchartServices.checkUserSubscriptionType();
		}
	}

	@Override
	public void onFailure(Call<LoginData> call, Throwable t) {

	}


}
