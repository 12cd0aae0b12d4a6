/*
 * Hosts the account area: a SlidingMenu with a MyBarchartMenuListFragment in frmMenu and, in
 * frmMyBarchart, an AlertFragment when BarchartServices reports a logged-in user, or a
 * LoginFragment_ otherwise. Menu picks, successful results for request code 112, and ad-removal
 * broadcasts all run through AsyncSleep. AsyncSleep waits 500 ms off the main thread, then asks
 * the BaseMyBarchatFragment in frmMyBarchart to switch to a position. The broadcast receiver is
 * registered in InitializeControls and removed in onDestroy.
 */
package com.lorviro.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.module.menu.MyBarchartMenuListFragment;
import com.lorviro.app.module.mybarchart.fragment.AlertFragment;
import com.lorviro.app.module.mybarchart.fragment.BaseMyBarchatFragment;
import com.lorviro.app.module.mybarchart.fragment.LoginFragment_;
import com.lorviro.app.services.BarchartServices;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MyBarchartActivity extends BaseFragmentActivity implements ICommonIntent{
	// Sliding menu
	SlidingMenu menu;
	Fragment frgInitialFragment;
	Fragment frgList;
	/**
	 * Public so other code can attach it to a button that opens or closes the menu.
	 */
	public View.OnClickListener onWatchlistMenuClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			menu.toggle(true);			
		}
	};
	/**
	 * Last position picked through onSortingSelected; the ad-removal broadcast reloads it, and it
	 * is 0 before any pick.
	 */
	int currPos=0;
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the ad_removal_new extra is handled here; other purchase extras reach this
			// receiver but change nothing.
			if (intent.getExtras()!= null){
			if (intent.getExtras().containsKey("ad_removal_new")) {
				new AsyncSleep (currPos).execute();
				}
			}
		}
	};

	/*
	 * On activity create
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybarchart);		// Set layout
		InitializeControls();
		initializeFooter(FOOTER_TYPE.MYBARCHART);
	}


	/*
	 * Initialize Controls
	 */
	private void InitializeControls() {
		// configure the SlidingMenu
		menu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setShadowWidth(10); // 10dp		

		
		
		// The login state is checked only once, at creation, to pick the first content fragment.
		if (BarchartServices.isUserLogin()) {
			frgInitialFragment =  new AlertFragment();			
		}
		else {
			frgInitialFragment =  new LoginFragment_();
		}

		if (frgList == null) {
			frgList = new MyBarchartMenuListFragment();			
		}
		
		
		// Two separate transactions fill the content and menu containers; the receiver is
		// registered after both are queued.
		getSupportFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, frgInitialFragment).commit(); 
		getSupportFragmentManager().beginTransaction().replace(R.id.frmMenu, frgList).commit();

		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("barchartinapp"));
	}
	
	
	/*
	 * Enable sliding menu
	 */
	public void enableSliding(){
		menu.setSlidingEnabled(true);
	}
	
	/*
	 * Disable sliding menu
	 */public void disableSliding(){
		menu.setSlidingEnabled(false);
	}
	
	/*
	 * return sliding is enable or not
	 */
	public boolean isSlideEnable(){
		return menu.isSlidingEnabled();
	}
	
	/*
	 * open and close of sliding menu
	 */
	public void openMenu() {
		menu.toggle(true);
	}

	/*
	 * Back press events
	 */
	@Override
	public void onBackPressed() {
		if (menu != null && menu.isMenuShowing()) 
			menu.toggle(true);		
		else
			super.onBackPressed();
	}
	
	/*
	 * Return sliding menu object
	 */
	@Override
	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	/*
	 * On sorting menu selected
	 */
	public void onSortingSelected(int pos) {
		// The toggle runs whether or not the menu is showing, so a pick made with the menu closed
		// opens it.
		menu.toggle(true);
		currPos=pos;
			new AsyncSleep (pos).execute();
	}



	/*
	 * Fragment state is not saved
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/*
	 * Fragment state is not restored
	 */
	public void onRetoreInstanceState(Bundle inState) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A LoginFragment_ in the content container sees every result first, whatever the request
		// code.
		Fragment frg = getSupportFragmentManager().findFragmentById(R.id.frmMyBarchart);

	    if (frg instanceof LoginFragment_)
	    	((LoginFragment_) frg).handleRequest(requestCode, resultCode, intent);
	    
    	// A successful result for request code 112 reloads position 0 after the usual delay; every
    	// other result gets no further handling here.
    	if(resultCode == RESULT_OK) {
    		switch (requestCode) {
			
    		case 112:
    	     new AsyncSleep (0).execute();
   		 break;
   		 default:
   		 break;
    	}
    }
	}
	
	@Override
	public void onDestroy() {
		// Unregister since the activity is about to be closed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	private class AsyncSleep extends AsyncTask<Void, Void, Void> {

		int pos;
		/**
		 * pos is fixed when the task is built, so a later change to currPos does not affect a task
		 * already running.
		 */
		public AsyncSleep(int pos) {
			super();
			this.pos = pos;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Fixed 500 ms wait for every caller, unlike FuturesActivity, which can skip the
				// delay.
				Thread.sleep(500);
			} catch (Exception e) {
			}			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (getSupportFragmentManager().findFragmentById(R.id.frmMyBarchart) instanceof BaseMyBarchatFragment) {
				// Position 4 uses the two-argument onSelected with the menu fragment and leaves
				// frgInitialFragment unchanged. Every other position replaces frgInitialFragment
				// with the returned fragment.
				if (pos == 4)
					 ((BaseMyBarchatFragment) getSupportFragmentManager().findFragmentById(R.id.frmMyBarchart)).onSelected(pos, frgList);
				else
				 frgInitialFragment = ((BaseMyBarchatFragment) getSupportFragmentManager().findFragmentById(R.id.frmMyBarchart)).onSelected(pos);
			}
			super.onPostExecute(result);
		}
	}
}
