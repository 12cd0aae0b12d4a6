/*
 * Base activity that flushes locally stored Google Analytics hits on create and can place a return
 * banner above any screen's layout. When BarChartConstant.shouldShowReturnlayout is set,
 * setContentView stacks the banner and the requested layout in a vertical LinearLayout and
 * registers a local receiver. Tapping the banner broadcasts "aggmobile_return", and every activity
 * registered for it finishes, so all such open screens close together. onDestroy unregisters under
 * the same flag.
 */
package com.lorviro.app.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartConstant;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.List;

public class BaseActionBarActivity extends ActionBarActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleAnalytics.getInstance(this.getBaseContext()).dispatchLocalHits();
	}
	
	private String AGGMOBILE_RETURN = "aggmobile_return";
	 
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	  @Override
	  public void onReceive(Context context, Intent intent) {
	    finish();
	  }
	};
	
	@Override
	public void setContentView(int layoutResID) {
		if (BarChartConstant.shouldShowReturnlayout) {
			LinearLayout lay = new LinearLayout(this);
			lay.setOrientation(LinearLayout.VERTICAL);
			// Inflating with a null parent means the root layout params of the inflated layout are
			// not applied inside lay.
			View view = getLayoutInflater().inflate(layoutResID, null);
			View agMobileView = getLayoutInflater().inflate(R.layout.layout_agmobile, null);
			lay.addView(agMobileView);
			LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(AGGMOBILE_RETURN));
			
			agMobileView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(AGGMOBILE_RETURN);
					LocalBroadcastManager.getInstance(BaseActionBarActivity.this).sendBroadcast(in);
				}
			});
			
			lay.addView(view);
			super.setContentView(lay);
		} else {
			super.setContentView(layoutResID);
		}
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@SuppressWarnings("deprecation")
	public boolean isApplicationSentToBackground(final Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Looks only at the top task and returns true when its top activity belongs to another
	    // package; an empty list gives false.
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!tasks.isEmpty()) {
	        ComponentName topActivity = tasks.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(context.getPackageName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	@Override
	protected void onDestroy() {
		if (BarChartConstant.shouldShowReturnlayout) {
			// Guarded by the same flag as the registration in setContentView.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		}
		super.onDestroy();
	}
}
