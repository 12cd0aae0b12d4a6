/*
 * Hosts the My Barchart screen: a sliding side menu plus a content frame whose fragment changes
 * with the menu selection. initViews shows LoginFragment and hides the toolbar when no user is
 * logged in; otherwise it shows WatchlistListFragment and, if the token is invalid, starts a
 * refresh whose Retrofit callback is this activity. A menu pick first closes the menu, then
 * changeFragment swaps the content or runs the share, support, tutorial or sign-out action. A
 * local broadcast receiver, registered in initViews and unregistered in onDestroy, rebuilds the
 * current section on an ad-removal extra. onActivityResult routes Google, Twitter and other
 * results to the login fragment.
 */
package com.lorviro.app.ui.mybarchart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.constants.MenuItemType;
import com.lorviro.app.model.login.LoginData;
import com.lorviro.app.model.login.LoginRequestData;
import com.lorviro.app.network.BarchartApiService;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.ActionBarBaseActivity;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.menu.MyBarchartMenu;
import com.lorviro.app.ui.mybarchart.fragment.LoginFragment;
import com.lorviro.app.ui.mybarchart.fragment.MyBarchartMenuListFragment;
import com.lorviro.app.ui.mybarchart.fragment.PortfolioFragment;
import com.lorviro.app.ui.mybarchart.fragment.WatchlistDetailFragment;
import com.lorviro.app.ui.mybarchart.fragment.WatchlistListFragment;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBarchartActivity extends ActionBarBaseActivity implements MyBarchartNavigation, View.OnClickListener, Callback<LoginData>{

	/**
	 * The last content section picked; the broadcast receiver passes it back to changeFragment to
	 * rebuild that section.
	 */
	private MyBarchartMenu currSelectedLocalItem = MyBarchartMenu.WATCHLISTS;
	private Fragment frgList;
	private Fragment frgInitialFragment;
	private View toolbar;
	/**
	 * onActivityResult treats this request code as a Google sign-in result.
	 */
	private static final int RC_SIGN_IN = 9001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybarchart);
		initViews();


		initializeFooter(BaseFragmentActivity.FOOTER_TYPE.MYBARCHART);


	}


	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public void initViews() {

		// menu, openMenuBtn, titleView, subtitleView and backBtn are not declared in this class;
		// they are all set here before super.initViews() runs at the end.
		menu	   = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		toolbar    = findViewById(R.id.toolbar_layout);
		openMenuBtn = (ImageView) findViewById(R.id.btn_menu);

		titleView = (TextView) findViewById(R.id.activity_title);
		subtitleView = (TextView) findViewById(R.id.activity_subtitle);
		backBtn = (ImageView) findViewById(R.id.btn_back);

		frgInitialFragment = new WatchlistListFragment();
		if(!BarchartServices.isUserLogin()){
			frgInitialFragment	= new LoginFragment();
            // This needs toolbar, found above, because hideToolbar dereferences it.
            hideToolbar();
		}else{
		     if(BarchartServices.isUserLogin() && !BarchartServices.isTokenValid()) {
		         // The refresh is asynchronous: the watchlist fragment is shown at once, and
		         // onResponse stores the new tokens later.
		         BarchartApiService.getInstance().login(new LoginRequestData(BarchartServices.getRefreshToken()))
                         .enqueue(this);
             }
        }

		if(frgList == null)
			frgList	= new MyBarchartMenuListFragment();

		FragmentTransaction transaction;
		// Only the login fragment gets a tag, and onActivityResult finds it by that tag.
		if (frgInitialFragment instanceof WatchlistListFragment) {
			transaction = getSupportFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, frgInitialFragment);
		} else {
			transaction = getSupportFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, frgInitialFragment, LoginFragment.TAG);
		}
		transaction.commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_menu, frgList).commit();
		// Registered on each initViews call but unregistered only once, in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("barchartinapp"));
		super.initViews();
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.my_barchart_title);
	}

	public void onMenuItemSelected(final MyBarchartMenu menuItem){
		menu.toggle(true);
		// The new listener replaces the previous one, so only the latest pick is applied, after
		// the menu has finished closing.
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				changeFragment(menuItem);
			}
		});
	}

	public void changeFragment(MyBarchartMenu currSelectedLocalItem){

		// SIGN_OUT and non-local items do not replace the stored section.
		if (MenuItemType.LOCAL.equals(currSelectedLocalItem.getType()) && !MyBarchartMenu.SIGN_OUT.equals(currSelectedLocalItem)) {
			this.currSelectedLocalItem = currSelectedLocalItem;
		}

		setActivityTitle(getActivityTitle());

		Fragment fragment = null;


		switch (currSelectedLocalItem) {
		case WATCHLISTS:
			fragment = new WatchlistListFragment();
			break;
		case PORTFOLIOS:
			fragment = new PortfolioFragment();
			break;
		case SHARE:
			shareThisApp();
			break;
		case SUPPORT:
			supportThisApp();
			break;
		case TUTORIAL:
			showTutorial();
			break;
		case SIGN_OUT:
			showSignOutAlertDialog();

			break;
		default:
			break;
		}
		// SHARE, SUPPORT, TUTORIAL and SIGN_OUT leave fragment null, so the content frame stays as
		// it was, but the toolbar is still shown, even if the login screen had hidden it.
		if(fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, fragment).commit();
		}
		showToolbar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Fragment loginFragment = getSupportFragmentManager().findFragmentById(R.id.frmMyBarchart);

		// Google sign-in result
		if (requestCode == RC_SIGN_IN) {
			// The cast below assumes the fragment in the content frame is a LoginFragment; any
			// other fragment there throws ClassCastException.
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			((LoginFragment) loginFragment).handleSignInResult(result);
		}
		// -1 is Activity.RESULT_OK; any other result goes only to the Twitter client, when its
		// request code matches, and then returns, so the code below sees only successful results.
		if(resultCode != -1){
			// Auth
			TwitterAuthClient authClient = new TwitterAuthClient();
			if(authClient.getRequestCode() == requestCode)
				authClient.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// On success with request code 112 the content switches to watchlists, and the result is
		// still passed on to the tagged login fragment if one exists.
		if(requestCode == 112){
			changeFragment(MyBarchartMenu.WATCHLISTS);
		}
		Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void showWatchlistDetailFragment(String title, String watchListName, int watchlistId) {
		Fragment fragment = WatchlistDetailFragment.getInstance(watchListName, watchlistId);
		replaceFragment(fragment, true);
		showSubtitle(title);
		enableBackButton();
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the presence of the ad_removal_new key counts, not its value.
			boolean isAdRemoval = false;
			if(intent.getExtras() != null){
				isAdRemoval = intent.getExtras().containsKey("ad_removal_new");
				if(isAdRemoval)
					changeFragment(currSelectedLocalItem);
			}
		}
	};
	
	private void showToolbar()
	{
		if(toolbar.getVisibility() != View.VISIBLE)
			toolbar.setVisibility(View.VISIBLE);
	}
	
	public void hideToolbar()
	{
		if(View.GONE != toolbar.getVisibility())
			toolbar.setVisibility(View.GONE);
	}



    @Override
    public void onResponse(Call<LoginData> call, Response<LoginData> response) {
        // Tokens are saved only for a successful response with a body; otherwise the stored
        // session is left unchanged.
        if(response != null && response.body() != null && response.isSuccessful()){
            BarchartServices.saveLaravelSession(response.body().getAccessToken());
            BarchartServices.saveExpirationTime(response.body().getExpiresIn());
            BarchartServices.saveRefreshToken(response.body().getRefreshToken());
            // This runs after the three new token values are saved.
            BarchartServices.checkUserSubscriptionType();
        }
    }

    /**
     * Failures are ignored, so the expired token stays stored.
     */
    @Override
    public void onFailure(Call<LoginData> call, Throwable t) {

    }
}
