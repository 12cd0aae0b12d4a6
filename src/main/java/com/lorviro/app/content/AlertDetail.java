/*
 * Parses one symbol's alert detail into a status string, a news section and a price section. The
 * "news" object supplies an active flag and a Vector of NewsAlert feeds taken from its "items"
 * array. The "price" object supplies its own active flag and is handed whole to PriceAlert.
 * PriceAlert turns that object's "items" array into a Vector of the nested Alert, which holds
 * value, frequency and timeframe strings. Missing arrays and non-object entries become empty
 * arrays and default-valued objects.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertDetail {
		String status;
		boolean hasNewsAlert;
		Vector<NewsAlert> newsAlert;
		boolean hasPriceAlert;
		PriceAlert price;
		
		
		public AlertDetail(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			
			this.status = object.optString("status");
			JSONObject jsonNews = object.optJSONObject("news");
			this.hasNewsAlert = jsonNews.optBoolean("active");
			JSONArray jsonnewsAlerts = jsonNews.optJSONArray("items");
			if (jsonnewsAlerts == null)
				jsonnewsAlerts = new JSONArray();
			int jsonnewsAlerts_size = jsonnewsAlerts.length();
			newsAlert = new Vector<NewsAlert>(jsonnewsAlerts_size);
			// One NewsAlert is built per item, even for a non-object slot, so Vector indices match
			// the JSON array's indices.
			for (int i = 0; i < jsonnewsAlerts_size; i++)
				newsAlert.add(new NewsAlert(jsonnewsAlerts.optJSONObject(i)));
			JSONObject jsonPrice = object.optJSONObject("price");
			this.hasPriceAlert = jsonPrice.optBoolean("active");
			// The same "price" object feeds both hasPriceAlert and PriceAlert, which reads only
			// its "items" array.
			price = new PriceAlert(jsonPrice);
		}

		public String getStatus() {
			return status;
		}

		public boolean isHasNewsAlert() {
			return hasNewsAlert;
		}

		public boolean isHasPriceAlert() {
			return hasPriceAlert;
		}

		
		public Vector<NewsAlert> getNewsAlert() {
			return newsAlert;
		}

		public PriceAlert getPrice() {
			return price;
		}

		public class NewsAlert {
			String feed;
			String name;
			private boolean isSet;
			
			public NewsAlert(JSONObject object) {
				if (object == null)
					object = new JSONObject();
				
				this.feed = object.optString("feed");
				this.name = object.optString("name");
				// isSet starts from the feed's own "active" flag and, unlike the other fields, can
				// later be changed through setSet.
				this.isSet = object.optBoolean("active");
			}
			public String getName() {
				return name;
			}

			public String getFeed() {
				return feed;
			}
			public boolean isSet() {
				return isSet;
			}

			public void setSet(boolean isSet) {
				this.isSet = isSet;
			}
		}
		
		public class PriceAlert {
			
			/**
			 * Holds one nested AlertDetail.Alert per "items" entry; with no "items" key it is an
			 * empty Vector rather than null.
			 */
			Vector<Alert> current;
			
			public PriceAlert(JSONObject object) {
				if (object == null)
					object = new JSONObject();
				
				JSONArray jsoncurrent = object.optJSONArray("items");
				if (jsoncurrent == null)
					jsoncurrent = new JSONArray();
				
				int jsoncurrent_size = jsoncurrent.length();
				current  = new Vector<Alert>(jsoncurrent_size);
				for (int i = 0; i < jsoncurrent_size; i++)
					current.add(new Alert(jsoncurrent.optJSONObject(i)));
			}

			public Vector<Alert> getCurrent() {
				return current;
			}
		}
		
		/**
		 * Shadows com.lorviro.app.content.Alert inside AlertDetail, so the top-level class must
		 * be named in full here.
		 */
		public class Alert {
			String value;
			String frequency;
			String timeframe;
			
			public Alert(JSONObject object) {
				if (object == null)
					object = new JSONObject();
				
				this.value = object.optString("value");
				this.frequency = object.optString("frequency");
				this.timeframe = object.optString("timeframe");
			}

			public String getValue() {
				return value;
			}

			public String getFrequency() {
				return frequency;
			}

			public String getTimeframe() {
				return timeframe;
			}
			
		}
}
