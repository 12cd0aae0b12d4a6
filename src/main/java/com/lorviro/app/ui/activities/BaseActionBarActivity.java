/*
 * AppCompatActivity base that, when BarChartConstant.shouldShowReturnlayout is set, wraps every
 * layout in a vertical LinearLayout with a return bar above the content. Tapping that bar sends a
 * local broadcast. Every activity of this type that registered its receiver answers by finishing,
 * so all of them close together. The receiver is registered in setContentView and unregistered in
 * onDestroy, both under the same flag.
 */
package com.lorviro.app.ui.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartConstant;

import java.util.List;

public class BaseActionBarActivity extends AppCompatActivity {

	private String AGGMOBILE_RETURN = "aggmobile_return";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Finishes this activity on any broadcast delivered to it. It is registered only for the
	 * return action.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void setContentView(int layoutResID) {

		if (BarChartConstant.shouldShowReturnlayout) {
			// put the return bar above the actual content
			LinearLayout contentView = new LinearLayout(this);
			contentView.setOrientation(LinearLayout.VERTICAL);

			// Inflating with a null parent drops the root's layout_* attributes, so both views
			// take the LinearLayout's default child layout parameters.
			View normalContent = this.getLayoutInflater().inflate(
					layoutResID, null);
			View returView = this.getLayoutInflater().inflate(
					R.layout.layout_agmobile, null);
			contentView.addView(returView);
			// Registration happens inside setContentView, so an activity that never sets a layout
			// by resource id never receives the return broadcast.
			LocalBroadcastManager.getInstance(this).registerReceiver(
					mMessageReceiver, new IntentFilter(AGGMOBILE_RETURN));

			returView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AGGMOBILE_RETURN);
					LocalBroadcastManager.getInstance(BaseActionBarActivity.this).sendBroadcast(intent);
				}
			});
			contentView.addView(normalContent);
			// This calls the View overload, not this int overload, so it does not recurse.
			setContentView(contentView);
		} else {
			super.setContentView(layoutResID);
		}

	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	/**
	 * Returns true only when the top activity of the most recent running task belongs to a
	 * different package. An empty task list gives false.
	 */
	public boolean isApplicationSentToBackground(final Context context) {

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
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
		// Unregisters under the same flag that guarded registration in setContentView.
		if (BarChartConstant.shouldShowReturnlayout) {
			LocalBroadcastManager.getInstance(this)
					.unregisterReceiver(mMessageReceiver);
		}
		super.onDestroy();
	}
}
