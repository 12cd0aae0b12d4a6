/*
 * Base for the stock-screener editing screens. It sets a header and back button, hides the ad area
 * after an ad-removal purchase, maps each screener input type to the activity that edits it, and
 * relays edited screener definitions between screens as local broadcasts. The purchase receiver is
 * registered in onCreate. A screener receiver is registered when a subclass supplies one.
 * onDestroy unregisters the purchase receiver and the screener receiver held in the field.
 */
package com.lorviro.app.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseActivity;

import org.json.JSONObject;

public abstract class BaseStocksScreenerActivity extends BaseActivity implements
		ICommonIntent {

	/**
	 * An empty or null header or subheader leaves that view's existing text unchanged. The layout
	 * must also contain btnBack.
	 */
	public void setHeader(String header, String subHeader) {
		if (!TextUtils.isEmpty(header)) {
			((TextView) findViewById(R.id.txtHeader))
					.setText(TextUtils.isEmpty(header) ? "" : header);
		}
		if (!TextUtils.isEmpty(subHeader)) {
			((TextView) findViewById(R.id.txtSubHeader))
					.setText(TextUtils.isEmpty(subHeader) ? "" : subHeader);
		}

		findViewById(R.id.btnBack).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
	}


	public void refreshAds() {
		if (BarchartServices.isAdvertUpgrade()) {
			findViewById(R.id.layAdmob).setVisibility(View.GONE);
		}
	}

	public Intent getScreenerIntent(SCREENER_TYPE type) {
		return getScreener_Intent(type, this);
	}

	/**
	 * Static so that callers without a screener activity can build the intent. It returns null for
	 * any type not matched below, and a null type throws NullPointerException from the switch.
	 */
	public static Intent getScreener_Intent(SCREENER_TYPE type, Activity act) {
		Intent intent = null;
		switch (type) {
		case COMPARE:
			intent = new Intent(act, ScreenerCompareActivity.class);
			break;
		case DROPDOWN:
			intent = new Intent(act, ScreenerDropdownActivity.class);
			break;
		case SLIDER:
			intent = new Intent(act, ScreenerSliderActivity.class);
			break;
		case INPUT:
			intent = new Intent(act, ScreenerInputActivity.class);
			break;
		case CHECKBOX:
			intent = new Intent(act, ScreenerCheckboxActivity.class);
			break;
		case CHECKBOX_DYNAMIC:
			intent = new Intent(act, ScreenerDynamicCheckboxActivity.class);
			break;

		default:
			break;
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listen for in-app purchase broadcasts.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("barchartinapp"));

	}

	// Hides the ads once an ad removal purchase is reported.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras() != null
					&& intent.getExtras().containsKey("ad_removal_new")) {
				refreshAds();
			}

		}
	};

	private BroadcastReceiver reciever;

	/**
	 * The receiver is stored so that onDestroy can unregister it; passing null only clears the
	 * field.
	 */
	public void setScreenerReceiver(BroadcastReceiver reciever) {
		this.reciever = reciever;
		if (reciever != null) {
			LocalBroadcastManager.getInstance(this).registerReceiver(reciever,
					new IntentFilter("barchartscreener"));

		}
	}

	/**
	 * The JSON travels as a string because intent extras cannot hold a JSONObject. With a null obj
	 * the extra is left out, and receivers get only the id and the edited flag. Local broadcasts
	 * stay within this process.
	 */
	public void sendBroadcast(JSONObject obj, boolean isEdited, long id) {
		Intent intent = new Intent("barchartscreener");
		if (obj != null) {
			intent.putExtra("ReceivedScreener", obj.toString());
		}
		intent.putExtra("ReceivedScreenerId", id);
		intent.putExtra("ReceivedScreenerIsEdited", isEdited);

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		if (reciever != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(reciever);
		}
	}

}
