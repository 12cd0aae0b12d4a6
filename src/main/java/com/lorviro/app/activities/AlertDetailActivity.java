/*
 * Shows and edits the news and price alert settings for the item named by the "value" intent
 * extra. Setup binds the views and starts an asynchronous fetch, and alertDetailListner copies the
 * result into the checkboxes, the news list and the price controls. Leaving the screen, by the
 * back arrow or the system back, posts the edited settings. The activity closes only after a valid
 * reply, which it first announces with the ACTION_ALERT_UPDATE local broadcast. The fetched alert
 * and the two radio-tag strings are the shared state that updateAlert reads.
 */
package com.lorviro.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.adapter.NewsFeedAdapter;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.content.AlertDetail;
import com.lorviro.app.service.apicall.GetAlertDetailApiCall;
import com.lorviro.app.service.apicall.PostUpdateAlertApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.activities.BaseActivity;

import java.util.Locale;

public class AlertDetailActivity extends BaseActivity {
	TextView txtHeaderName, txtSubheaderName;
	BCImageView imgBack;

	/**
	 * Stays null until a valid fetch arrives; until then updateAlert closes the screen without
	 * posting anything.
	 */
	AlertDetail myAlert;
	NewsFeedAdapter newsFeedAdapter;
	CheckBox chkNews, chkPrice;
	EditText edLastPrice;
	RadioButton radFreqOnce, radFreqContinuous, radTFrameIntraday, radTFrameEOD;
	ListView lstNewsFeeds;

	String display;
	String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_alert_detail);
		initializeControls();
	}

	private void initializeControls() {

		// The value extra keys both API calls and also becomes the subheader text.
		Bundle bund = getIntent().getExtras();
		this.display = bund.getString("display");
		this.value = bund.getString("value");

		this.imgBack = (BCImageView) findViewById(R.id.imgBack);
		imgBack.setImageResource(R.drawable.back, R.drawable.back_pressed);
		imgBack.setOnClickListener(this.backClick);
		this.txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
		this.txtSubheaderName = (TextView) findViewById(R.id.txtSubheaderName);
		txtHeaderName.setText("Alerts Settings");
		txtSubheaderName.setText(value);

		chkPrice = (CheckBox) findViewById(R.id.chkPrice);
		chkNews = (CheckBox) findViewById(R.id.chkNews);

		edLastPrice = (EditText) findViewById(R.id.edLastPrice);
		radFreqOnce = (RadioButton) findViewById(R.id.radFreqOnce);
		radFreqContinuous = (RadioButton) findViewById(R.id.radFreqContinuous);
		radTFrameIntraday = (RadioButton) findViewById(R.id.radTFrameIntraday);
		radTFrameEOD = (RadioButton) findViewById(R.id.radTFrameEOD);

		// Each pair of radio buttons shares one listener that reads the clicked button's tag, so
		// the tags decide the strings later sent to the server.
		radFreqOnce.setOnClickListener(this.changeFrequencyView);
		radFreqContinuous.setOnClickListener(this.changeFrequencyView);
		radTFrameEOD.setOnClickListener(this.changeTimeframeView);
		radTFrameIntraday.setOnClickListener(this.changeTimeframeView);

		lstNewsFeeds = (ListView) findViewById(R.id.lstNewsFeeds);
		lstNewsFeeds.setOnItemClickListener(this.onNewsFeedClick);
		// The fetch starts only after every view is bound, because its listener writes into them.
		getAlertDetail();
	}

	private void getAlertDetail() {
		// With an empty value no request is made and the controls keep their layout defaults.
		if (!TextUtils.isEmpty(this.value)) {
			showDialog();
			String[] credentials = BarChartHelper.getEncodedAuth();
			new GetAlertDetailApiCall().setCredentials(credentials).setValue(value).runAsync(alertDetailListner);
		}
	}

	private void updateAlert() {
		if (!TextUtils.isEmpty(this.value) && this.myAlert != null) {
			showDialog();
			String[] credentials = BarChartHelper.getEncodedAuth();
			PostUpdateAlertApiCall service = new PostUpdateAlertApiCall();
			service.setValue(this.value);
			service.setCredentials(credentials);

			// Only checked sections are added to the request. News sends the whole list with each
			// item's set flag as toggled in the list.
			if (chkNews.isChecked()) {
				service.setNewsAlert(myAlert.getNewsAlert());
			}
			if (chkPrice.isChecked()) {
				// The price is sent as the raw typed text, and frequency and timeframe are the
				// last tags chosen.
				service.setPriceAlert_Crosses(edLastPrice.getText().toString());
				service.setPriceAlert_Frequency(currentFreqView);
				service.setPriceAlert_Timeframe(currentTimeframeView);
			}

			service.runAsync(this.updateAlertListner);
		} else {
			finish();
		}
	}

	private View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}

	};

	private AdapterView.OnItemClickListener onNewsFeedClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The first row selects every news alert
			if (position == 0) {
				for (AlertDetail.NewsAlert currAlert : myAlert.getNewsAlert()) {
					currAlert.setSet(true);
				}
			} else {
				// Other rows read the NewsAlert kept in the row view's tag and flip its set flag.
				// The adapter refresh below then redraws the rows.
				AlertDetail.NewsAlert alert = (AlertDetail.NewsAlert) view.getTag(R.string.TagData);
				alert.setSet(alert.isSet() ? false : true);
			}
			newsFeedAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * Stays "once" unless a radio button is clicked or the fetched alert says otherwise.
	 */
	String currentFreqView = "once";
	private View.OnClickListener changeFrequencyView = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			currentFreqView = v.getTag().toString();

			// Both buttons are cleared before one is checked, so exactly one stays checked. A
			// "continuous" tag checks that button, and any other tag checks once.
			radFreqContinuous.setChecked(false);
			radFreqOnce.setChecked(false);

			if (currentFreqView.equals("continuous")) {
				radFreqContinuous.setChecked(true);
			} else {
				radFreqOnce.setChecked(true);
			}

		}

	};

	/**
	 * Stays "intraday" unless changed. A tag of "intraday" checks intraday, and any other tag,
	 * such as "eod", checks EOD.
	 */
	String currentTimeframeView = "intraday";
	private View.OnClickListener changeTimeframeView = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			currentTimeframeView = v.getTag().toString();

			radTFrameEOD.setChecked(false);
			radTFrameIntraday.setChecked(false);

			if (currentTimeframeView.equals("intraday")) {
				radTFrameIntraday.setChecked(true);
			} else {
				radTFrameEOD.setChecked(true);
			}
		}

	};

	private Servicable.ServiceListener updateAlertListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			dismissDialog();
			// On failure the screen stays open, so another back press retries the update.
			if (servicable.getResponse().isValid()) {
				Intent intent = new Intent().setAction("ACTION_ALERT_UPDATE");
				LocalBroadcastManager.getInstance(AlertDetailActivity.this).sendBroadcast(intent);
				AlertDetailActivity.this.finish();
			} else {
				showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
			}
		}
	};

	private Servicable.ServiceListener alertDetailListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			dismissDialog();
			if (service.getResponse().isValid() && ((GetAlertDetailApiCall) service).getAlertDetail() != null) {
				myAlert = ((GetAlertDetailApiCall) service).getAlertDetail();

				chkNews.setChecked(myAlert.isHasNewsAlert());
				chkPrice.setChecked(myAlert.isHasPriceAlert());

				newsFeedAdapter = new NewsFeedAdapter(AlertDetailActivity.this, myAlert.getNewsAlert());
				lstNewsFeeds.setAdapter(newsFeedAdapter);

				// Only the first current price entry is used, and the listeners are driven with
				// the real buttons so the stored tags match what is shown. With an empty list, the
				// defaults and the price field stay as they were.
				if (myAlert.getPrice().getCurrent().size() > 0) {
					if (myAlert.getPrice().getCurrent().get(0).getFrequency().contentEquals("continuous")) {
						changeFrequencyView.onClick(radFreqContinuous);
					} else {
						changeFrequencyView.onClick(radFreqOnce);
					}
					if (myAlert.getPrice().getCurrent().get(0).getTimeframe().contentEquals("intraday")) {
						changeTimeframeView.onClick(radTFrameIntraday);
					} else {
						changeTimeframeView.onClick(radTFrameEOD);
					}
					edLastPrice.setText(myAlert.getPrice().getCurrent().get(0).getValue());
				}
			} else {
				showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
			}
		}
	};

	/**
	 * A word equal to "eod" in any case becomes "EOD". Any other word has only its first letter
	 * raised, so "intraday" becomes "Intraday".
	 */
	public static String capSingleWord(String s) {
		if (s != null && s.equalsIgnoreCase("eod")) {
			return s.toUpperCase(Locale.getDefault());
		} else {
			return Character.toUpperCase(s.charAt(0)) + s.substring(1);
		}
	}

	@Override
	public void onBackPressed() {
		updateAlert();
	}
}
