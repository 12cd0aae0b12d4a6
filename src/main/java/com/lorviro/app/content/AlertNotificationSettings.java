/*
 * Parses alert notification settings into a timestamp, a status and two NotificationSetting
 * objects, one built from "priceAlerts" and one from "newsAlerts". Each channel flag is kept as
 * the raw string and is only turned into a boolean when asked.
 */
package com.lorviro.app.content;

import org.json.JSONObject;

public class AlertNotificationSettings {
	String timestamp;
	String status;
	NotificationSetting priceSettings;
	NotificationSetting newsSettings;
	
	public AlertNotificationSettings(JSONObject object) {
		if (object == null)
			object = new JSONObject();
		
		this.timestamp = object.optString("timestamp");
		this.status = object.optString("status");
		JSONObject jsonpriceAlerts = object.optJSONObject("priceAlerts");
		priceSettings = new NotificationSetting(jsonpriceAlerts);
		JSONObject jsonnewsAlerts = object.optJSONObject("newsAlerts");
		newsSettings = new NotificationSetting(jsonnewsAlerts);
	}

	public NotificationSetting getNewsSettings() {
		return newsSettings;
	}

	public NotificationSetting getPriceSettings() {
		return priceSettings;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getStatus() {
		return status;
	}


	public class NotificationSetting {
		String email;
		String push;
		String sms;
		
		public NotificationSetting(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			
			// A missing key leaves the field as an empty string, so the matching is* method
			// returns false rather than throwing.
			this.email = object.optString("email");
			this.push = object.optString("push");
			this.sms = object.optString("sms");
			
		}

		public boolean isEmail() {
			// Only the exact text "true" counts; a JSON boolean true reads back from optString as
			// "true" and matches, but "TRUE" or "1" do not.
			return email.contentEquals("true");
		}

		public boolean isPush() {
			return push.contentEquals("true");
		}

		public boolean isSms() {
			return sms.contentEquals("true");
		}

	}
}
