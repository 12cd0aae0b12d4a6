/*
 * onCreate binds the five checkboxes and two buttons, then getSettings fetches the saved settings
 * and ticks each box from the news or price section of the reply. Saving reads the boxes as they
 * stand when tapped and posts them in one request. The screen closes only after a valid response.
 */
package com.lorviro.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.content.AlertNotificationSettings;
import com.lorviro.app.service.apicall.GetAlertNotificationSettingsApiCall;
import com.lorviro.app.service.apicall.SetAlertNotificationSettingsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.service.library.Servicable.ServiceListener;
import com.lorviro.app.ui.activities.BaseActivity;

/**
 * Screen for choosing email and push delivery for news and price alerts, and SMS for price alerts.
 * It loads the current settings on open and saves them when the save button is tapped.
 */
public class AlertSettingsActivity extends BaseActivity {

	public AlertSettingsActivity() {

	}

	CheckBox chkNewsEmail, chkNewsPush, chkPriceEmail, chkPricePush, chkPriceMessage;
	ImageView imgCancel, imgSave;

	private View.OnClickListener saveClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog();

			String[] credentials = BarChartHelper.getEncodedAuth();

			// News takes two flags and price three, each in the order email, push, then SMS.
			new SetAlertNotificationSettingsApiCall().setCredentials(credentials)
					.setnewsAlertType(chkNewsEmail.isChecked(), chkNewsPush.isChecked())
					.setpriceAlertType(chkPriceEmail.isChecked(), chkPricePush.isChecked(), chkPriceMessage.isChecked())
					.runAsync(new ServiceListener() {

						@Override
						public void onComplete(Servicable<?> service) {
							dismissDialog();
							// An invalid response only dismisses the dialog, leaving the screen
							// open with no message so the user can tap save again.
							if (service.getResponse().isValid()) {
								showToast("Success");
								finish();
							}

						}
					});
		}
	};

	private View.OnClickListener cancelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alert_setting);

		initializeControls();
	}

	private void initializeControls() {
		chkNewsEmail = (CheckBox) findViewById(R.id.chkNewsEmail);
		chkNewsPush = (CheckBox) findViewById(R.id.chkNewsPush);

		chkPriceEmail = (CheckBox) findViewById(R.id.chkPriceEmail);
		chkPricePush = (CheckBox) findViewById(R.id.chkPricePush);
		// The SMS box is held as chkPriceMessage and its state goes out as the third price flag.
		chkPriceMessage = (CheckBox) findViewById(R.id.chkPriceSms);

		imgCancel = (ImageView) findViewById(R.id.imgCancel);
		imgSave = (ImageView) findViewById(R.id.imgSave);

		imgSave.setOnClickListener(saveClick);
		imgCancel.setOnClickListener(cancelClick);

		// Called after binding because the callback writes straight into the checkboxes.
		getSettings();
	}

	private void getSettings() {
		showDialog();

		String[] credentials = BarChartHelper.getEncodedAuth();

		new GetAlertNotificationSettingsApiCall().setCredentials(credentials).runAsync(new ServiceListener() {

			@Override
			public void onComplete(Servicable<?> service) {
				dismissDialog();
				// A valid response without a settings object is also treated as an error, and the
				// boxes then keep whatever state they had.
				if (service.getResponse().isValid()
						&& ((GetAlertNotificationSettingsApiCall) service).getAlertNotificationSetting() != null) {
					AlertNotificationSettings settings = ((GetAlertNotificationSettingsApiCall) service)
							.getAlertNotificationSetting();

					chkNewsEmail.setChecked(settings.getNewsSettings().isEmail());
					chkNewsPush.setChecked(settings.getNewsSettings().isPush());

					chkPriceEmail.setChecked(settings.getPriceSettings().isEmail());
					chkPricePush.setChecked(settings.getPriceSettings().isPush());
					chkPriceMessage.setChecked(settings.getPriceSettings().isSms());
				} else {
					showToast("Error!");
				}
			}
		});
	}
}
