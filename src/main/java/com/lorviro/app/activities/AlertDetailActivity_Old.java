/*
 * Shows and edits one alert whose key comes from the "value" intent extra, with "display" used as
 * the subheader. onCreate binds the views and wires the listeners in initializeControls, then
 * getAlertDetail fetches the alert asynchronously. alertDetailListner stores the result in myAlert
 * and fills the news list and the price panel from the first current price alert. The frequency
 * and timeframe listeners record the tag of the clicked view in currentFreqView and
 * currentTimeframeView, which updateAlert later sends with the price text and the news list. A
 * successful update triggers a fresh fetch.
 */
package com.lorviro.app.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.NewsFeedAdapter;
import com.lorviro.app.adapter.TriggerPriceAdapter;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.content.AlertDetail;
import com.lorviro.app.content.AlertDetail.NewsAlert;
import com.lorviro.app.service.apicall.GetAlertDetailApiCall;
import com.lorviro.app.service.apicall.PostUpdateAlertApiCall;
import com.lorviro.app.service.library.Servicable;

import java.util.Locale;

public class AlertDetailActivity_Old extends BaseActivity {

	public AlertDetailActivity_Old() {

	}

	BCImageView imgBack;
	TextView txtHeaderName, txtSubheaderName;
	TextView txtNewsEdit, txtPriceEdit,txtPriceDetail;
	EditText edLastPrice;
	CheckBox chkPrice, chkNews;
	TriggerPriceAdapter triggerdPriceAdapter;
	NewsFeedAdapter newsFeedAdapter;
	LinearLayout layPriceData;
	View layNewsAlertData, layPriceAlert, layNewsAlert;
	ImageView imgFreqOnce, imgFreqContinuous;
	ImageView imgTFrameIntraday, imgTFrameEOD;
	ImageView imgSetAlertPrice, imgSetAlertNews;
	ListView lstTriggeredAlert, lstNewsFeeds;
	ImageView imgPriceTab, imgNewsTab;
	RadioButton radFreqOnce, radFreqContinuous, radTFrameIntraday, radTFrameEOD;
	
	/**
	 * Null until the first fetch succeeds, and replaced on every successful fetch, including the
	 * one after an update; updateAlert does nothing while it is null.
	 */
	AlertDetail myAlert;
	/**
	 * value is the alert key passed to both API calls; display only labels the header.
	 */
	String value, display;
	View layPriceRow;
	/**
	 * Only the first entry of the current price list is shown, and it drives the panel by
	 * replaying the same click handlers a user would tap, so the images, radio buttons and stored
	 * strings stay in step.
	 */
	private Servicable.ServiceListener alertDetailListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			dismissDialog();
			if (service.getResponce().isValid()) {
				myAlert = ((GetAlertDetailApiCall) service).getAlertDetail();
				chkNews.setChecked(myAlert.isHasNewsAlert());
				chkPrice.setChecked(myAlert.isHasPriceAlert());
				newsFeedAdapter = new NewsFeedAdapter(AlertDetailActivity_Old.this, myAlert.getNewsAlert());
				lstNewsFeeds.setAdapter(newsFeedAdapter);
				
				// The price summary stays hidden unless a current price alert exists.
				txtPriceDetail.setVisibility(View.GONE);
				if (myAlert.getPrice().getCurrent().size() > 0) {
					// This toggles rather than forcing the panel open, so the outcome depends on
					// the panel's visibility at that moment; opening it also ticks chkPrice.
					priceEditClick.onClick(txtPriceEdit);
					// Any frequency other than "continuous" falls through to once, and below any
					// timeframe other than "intraday" falls through to end of day.
					if(myAlert.getPrice().getCurrent().get(0).getFrequency().contentEquals("continuous")){
						changeFrequencyView.onClick(imgFreqContinuous);
					}else{
						changeFrequencyView.onClick(imgFreqOnce);
					}
					
					if(myAlert.getPrice().getCurrent().get(0).getTimeframe().contentEquals("intraday")){
						changeTimeframeView.onClick(imgTFrameIntraday);
					}else{
						changeTimeframeView.onClick(imgTFrameEOD);
					}
					
					edLastPrice.setText(myAlert.getPrice().getCurrent().get(0).getValue());
					txtPriceDetail.setVisibility(View.VISIBLE);
					// For a value of "150" with frequency "once" and timeframe "eod" this reads
					// "Crosses 150 Once, EOD".
					txtPriceDetail.setText("Crosses " + myAlert.getPrice().getCurrent().get(0).getValue() + " " + capSingleWord(myAlert.getPrice().getCurrent().get(0).getFrequency()) + ", "+ capSingleWord(myAlert.getPrice().getCurrent().get(0).getTimeframe()));
				}

			} else {
				showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
			}
		}
	};
	
	private OnClickListener backClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();

		}
	};

	private OnClickListener newsEditClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (layNewsAlertData.getVisibility() == View.GONE) {
				layNewsAlertData.setVisibility(View.VISIBLE);
			} else {
				layNewsAlertData.setVisibility(View.GONE);
			}

		}
	};

	private OnClickListener priceEditClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opening the panel ticks chkPrice, but closing it leaves the box ticked, so
			// updateAlert still sends the price fields.
			if (findViewById(R.id.scrPriceData).getVisibility() == View.GONE) {
				findViewById(R.id.scrPriceData).setVisibility(View.VISIBLE);
				chkPrice.setChecked(true);
			} else {
				findViewById(R.id.scrPriceData).setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Row 0 acts as a select-all that only turns every news alert on and never clears them; other
	 * rows flip the NewsAlert held in the row's tag under R.string.TagData. These changes live
	 * only in myAlert until updateAlert posts them.
	 */
	private OnItemClickListener onNewsFeedClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position == 0) {
				for (NewsAlert currAlert : myAlert.getNewsAlert()) {
					currAlert.setSet(true);
				}
			} else {
				NewsAlert objAlert = (NewsAlert) view.getTag(R.string.TagData);
				objAlert.setSet(!objAlert.isSet());
			}
			newsFeedAdapter.notifyDataSetChanged();
		}
	};

	private Servicable.ServiceListener updateAlertListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			dismissDialog();
			if (service.getResponce().isValid()) {
				// Refetching replaces myAlert and rebuilds the news adapter, and the price
				// handlers run again on the new data.
				getAlertDetail();
			} else {
				showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
			}
		}
	};

	private OnClickListener changePriceNewsView = new OnClickListener() {
		String currentView;

		@Override
		public void onClick(View v) {
			// Both tabs and panels are reset first so only one tab and one panel end up active;
			// the tag "Price" selects price and any other tag selects news.
			currentView = v.getTag().toString();

			imgPriceTab.setImageResource(R.drawable.pricealert_inactive);
			imgNewsTab.setImageResource(R.drawable.newsalert_inactive);
			layPriceAlert.setVisibility(View.GONE);
			layNewsAlert.setVisibility(View.GONE);

			if (currentView.equals("Price")) {
				imgPriceTab.setImageResource(R.drawable.pricealert_active);
				layPriceAlert.setVisibility(View.VISIBLE);
			} else {
				imgNewsTab.setImageResource(R.drawable.newsalert_active);
				layNewsAlert.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Default sent when no frequency view has been clicked and the loaded alert had no price
	 * alert; afterwards it holds the tag of the last frequency view clicked.
	 */
	String currentFreqView = "once";
	private OnClickListener changeFrequencyView = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The image and radio button for the same option must carry the same tag, because this
			// string is passed as-is to setPriceAlert_Frequency.
			currentFreqView = v.getTag().toString();

			radFreqContinuous.setChecked(false);
			radFreqOnce.setChecked(false);

			imgFreqContinuous.setImageResource(R.drawable.continuous_inactive);
			imgFreqOnce.setImageResource(R.drawable.once_inactive);

			if (currentFreqView.equals("continuous")) {
				imgFreqContinuous.setImageResource(R.drawable.continuous_active);
				radFreqContinuous.setChecked(true);
			} else {
				imgFreqOnce.setImageResource(R.drawable.once_active);
				radFreqOnce.setChecked(true);
			}
		}
	};
	/**
	 * Like currentFreqView: "intraday" until a timeframe view is clicked or the loaded alert
	 * selects one, then passed as-is to setPriceAlert_Timeframe.
	 */
	String currentTimeframeView = "intraday";
	private OnClickListener changeTimeframeView = new OnClickListener() {

		@Override
		public void onClick(View v) {
			currentTimeframeView = v.getTag().toString();

			radTFrameEOD.setChecked(false);
			radTFrameIntraday.setChecked(false);
			imgTFrameEOD.setImageResource(R.drawable.eod_inactive);
			imgTFrameIntraday.setImageResource(R.drawable.intraday_inactive);

			if (currentTimeframeView.equals("intraday")) {
				imgTFrameIntraday.setImageResource(R.drawable.intraday_active);
				radTFrameIntraday.setChecked(true);
			} else {
				imgTFrameEOD.setImageResource(R.drawable.eod_active);
				radTFrameEOD.setChecked(true);
			}
		}
	};

	private OnClickListener setAlertClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both set buttons share this handler, so news and price settings always go out in one
			// request; the news panel collapses before it.
			layNewsAlertData.setVisibility(View.GONE);
			updateAlert();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alert_detail_old);

		initializeControls();
	}

	private void initializeControls() {
		// The screen must be started with extras, since bund is read without a check.
		Bundle bund = getIntent().getExtras();
		display = bund.getString("display");
		value = bund.getString("value");
		imgBack = (BCImageView) findViewById(R.id.imgBack);
		imgBack.setImageResource(R.drawable.back, R.drawable.back_pressed);
		imgBack.setOnClickListener(backClick);
		txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
		txtSubheaderName = (TextView) findViewById(R.id.txtSubheaderName);
		txtHeaderName.setText("Alerts");
		txtSubheaderName.setText(display);

		txtNewsEdit = (TextView) findViewById(R.id.txtNewsEdit);
		txtPriceEdit = (TextView) findViewById(R.id.txtPriceEdit);
		layPriceRow = (View) findViewById(R.id.layPriceRow);
		txtNewsEdit.setOnClickListener(newsEditClick);
		txtPriceEdit.setOnClickListener(priceEditClick);

		chkPrice = (CheckBox) findViewById(R.id.chkPrice);
		chkNews = (CheckBox) findViewById(R.id.chkNews);

		txtPriceDetail = (TextView) findViewById(R.id.txtPriceDetail);
		
		layPriceAlert = findViewById(R.id.layPriceAlert);
		layNewsAlert = findViewById(R.id.layNewsAlert);
		layNewsAlertData = findViewById(R.id.layNewsAlertData);
		layPriceData = (LinearLayout) findViewById(R.id.layPriceData);

		lstNewsFeeds = (ListView) findViewById(R.id.lstNewsFeeds);
		lstNewsFeeds.setOnItemClickListener(onNewsFeedClick);

		lstTriggeredAlert = (ListView) findViewById(R.id.lstTriggeredAlerts);

		edLastPrice = (EditText) findViewById(R.id.edLastPrice);

		imgFreqOnce = (ImageView) findViewById(R.id.imgFreqOnce);
		imgFreqContinuous = (ImageView) findViewById(R.id.imgFreqContinuous);

		imgTFrameIntraday = (ImageView) findViewById(R.id.imgTFrameIntraday);
		imgTFrameEOD = (ImageView) findViewById(R.id.imgTFrameEOD);

		imgSetAlertPrice = (ImageView) findViewById(R.id.imgSetAlertPrice);
		imgSetAlertNews = (ImageView) findViewById(R.id.imgSetAlertNews);

		imgPriceTab = (ImageView) findViewById(R.id.imgPriceTab);
		imgNewsTab = (ImageView) findViewById(R.id.imgNewsTab);

		radFreqOnce = (RadioButton) findViewById(R.id.radFreqOnce);
		radFreqContinuous = (RadioButton) findViewById(R.id.radFreqContinuous);
		radTFrameIntraday = (RadioButton) findViewById(R.id.radTFrameIntraday);
		radTFrameEOD = (RadioButton) findViewById(R.id.radTFrameEOD);

		radFreqOnce.setOnClickListener(changeFrequencyView);
		radFreqContinuous.setOnClickListener(changeFrequencyView);
		radTFrameEOD.setOnClickListener(changeTimeframeView);
		radTFrameIntraday.setOnClickListener(changeTimeframeView);

		imgFreqOnce.setOnClickListener(changeFrequencyView);
		imgFreqContinuous.setOnClickListener(changeFrequencyView);
		imgTFrameEOD.setOnClickListener(changeTimeframeView);
		imgTFrameIntraday.setOnClickListener(changeTimeframeView);

		imgPriceTab.setOnClickListener(changePriceNewsView);
		imgNewsTab.setOnClickListener(changePriceNewsView);

		imgSetAlertNews.setOnClickListener(setAlertClick);
		imgSetAlertPrice.setOnClickListener(setAlertClick);
		// Runs last so every view the callback touches is already bound.
		getAlertDetail();

	}

	private void getAlertDetail() {
		// With no value there is nothing to fetch, so no dialog appears and the screen stays
		// unfilled.
		if (!TextUtils.isEmpty(value)) {
			showDialog();

			String[] credentials = BarChartHelper.getEncodedAuth();

			new GetAlertDetailApiCall().setCredentials(credentials).setValue(value).runAsync(alertDetailListner);
		}

	}
	
	private void updateAlert() {
		// An update needs a loaded alert because the request carries myAlert's news list and reads
		// its price list.
		if (!TextUtils.isEmpty(value) && myAlert!=null) {
			showDialog();

			String[] credentials = BarChartHelper.getEncodedAuth();
			
			PostUpdateAlertApiCall service=new PostUpdateAlertApiCall()
					.setValue(value)
					.setCredentials(credentials)
					.setNewsAlert(myAlert.getNewsAlert());
			
			// price alert values are sent when checked, or when no price alert exists yet
			if (!chkPrice.isChecked()) {

				if (myAlert.getPrice().getCurrent().size() > 0) {
				} else {
					// The price text is sent as typed, with no number check here, together with
					// the last chosen frequency and timeframe or their defaults.
					service.setPriceAlert_Crosses(edLastPrice.getText().toString())
					.setPriceAlert_Frequency(currentFreqView)
					.setPriceAlert_Timeframe(currentTimeframeView);
					
				}
			} else {
				service.setPriceAlert_Crosses(edLastPrice.getText().toString())
				.setPriceAlert_Frequency(currentFreqView)
				.setPriceAlert_Timeframe(currentTimeframeView);
				
			}
			
			service.runAsync(updateAlertListner);
		}
	}
	
	/**
	 * Returns null or empty input unchanged, turns "eod" in any case into "EOD", and otherwise
	 * capitalizes only the first character, so "intraday" becomes "Intraday" and "once" becomes
	 * "Once".
	 */
	public static String capSingleWord(String word) {
        if (word == null || word.isEmpty())
            return word;
        if (word != null && word.equalsIgnoreCase("eod"))
            return   word.toUpperCase(Locale.getDefault());
        else
            return  Character.toUpperCase(word.charAt(0)) + word.substring(1);
	}

}
