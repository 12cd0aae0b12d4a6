/*
 * Parses an alert-list JSON response into an Alert that holds a timestamp, a status string and one
 * AlertSymbols per entry of the "alertSymbols" array. A null object or a missing array is swapped
 * for an empty one. The constructor then yields empty strings, false flags and an empty Vector
 * instead of failing.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Alert {
		String timestamp;
		String status;
		Vector<AlertSymbols> alertSymbols;
		
		public Alert(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			
			this.timestamp = object.optString("timestamp");
			this.status = object.optString("status");
			JSONArray jsonalertSymbols = object.optJSONArray("alertSymbols");
			if (jsonalertSymbols == null)
				jsonalertSymbols = new JSONArray();
			int jsonalertSymbols_size = jsonalertSymbols.length();
			alertSymbols = new Vector<Alert.AlertSymbols>(jsonalertSymbols_size);
			// Each slot is read with optJSONObject, so a non-object entry becomes null and
			// AlertSymbols turns it into an all-default entry; the Vector keeps the JSON array's
			// length and order.
			for (int i = 0; i < jsonalertSymbols_size; i++)
				alertSymbols.add(new AlertSymbols(jsonalertSymbols.optJSONObject(i)));
		}
		
		public String getTimestamp() {
			return timestamp;
		}


		public String getStatus() {
			return status;
		}


		public Vector<AlertSymbols> getAlertSymbols() {
			return alertSymbols;
		}


		public class AlertSymbols {
			String display;
			String value;
			String name;
			boolean hasNewsAlert;
			boolean hasPriceAlert;
			
			public AlertSymbols(JSONObject object) {
				if (object == null)
					object = new JSONObject();
				
				this.display = object.optString("display");
				this.value = object.optString("value");
				this.name = object.optString("name");
				// optBoolean gives false when the key is absent or can't be read as a boolean, so
				// both flags default to off.
				this.hasNewsAlert = object.optBoolean("hasNewsAlert");
				this.hasPriceAlert = object.optBoolean("hasPriceAlert");
			}

			public boolean isHasNewsAlert() {
				return hasNewsAlert;
			}

			public boolean isHasPriceAlert() {
				return hasPriceAlert;
			}

			public String getName() {
				return name;
			}

			public String getDisplay() {
				return display;
			}

			public String getValue() {
				return value;
			}
		}
}
