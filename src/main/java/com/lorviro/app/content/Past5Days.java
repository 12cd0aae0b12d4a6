/*
 * Parses a JSON object's "recent" and "historical" arrays into two vectors of row objects, Recent
 * and Historical, whose fields are all kept as the raw strings from the JSON. The constructor
 * fills both vectors in one pass, and each row copies its fields with empty-string defaults.
 * Errors are swallowed rather than thrown, so a caller can get vectors that are null, empty or
 * only partly filled.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * RECENT
 * 
 	[
		{
			"date": "2013-07-10 19:00:00", 
			"open": "2113.10", 
			"change": "61.5", 
			"pctchange": "2.83%", 
			"high": "2113.50", 
			"low": "2059.50", 
			"last": "2113.50", 
			"volume": "1446"
		}, 
 */


/*
 * 
 * HISTORICAL
 * 	{
		"period": "<b>52 Week</b>", 
		"pctchangeDate": "07/14", 
		"highPrice": "1909.70", 
		"lowPrice": "1359.40", 
		"highDate": "09/2012", 
		"highPercent": "-6.32%", 
		"lowDate": "07/2012", 
		"lowPercent": "4.44%", 
		"pctchange": "-6.32%"
	}, 
 */

public class Past5Days {
	
	// Recent - On array
	private Vector<Recent> recent;
		
	/**
	 * One entry of the "recent" array; values such as "2.83%" keep their percent sign and are
	 * never parsed into numbers.
	 */
	public class Recent {
		String date;
		String open;
		String change;
		String pctchange;
		String high;
		String low;
		String last;
		String volume;
		
		public Recent(JSONObject recent) {
			// optString gives "" for a missing key, so only a null argument makes the first call
			// throw; the catch then sets all eight fields to "" so no getter returns null.
			try {
				this.date = recent.optString("date", "");
				this.open = recent.optString("open", "");
				this.change = recent.optString("change", "");
				this.pctchange = recent.optString("pctchange", "");
				this.high = recent.optString("high", "");
				this.low = recent.optString("low", "");
				this.last = recent.optString("last", "");
				this.volume = recent.optString("volume", "");
				
			} catch(NullPointerException e) {
				this.date = "";
				this.open = "";
				this.change = "";
				this.pctchange = "";
				this.high = "";
				this.low = "";
				this.last = "";
				this.volume = "";
			}
		}
		
		/**
		 * @return the date
		 */
		public String getDate() {
			return date;
		}
		/**
		 * @return the open
		 */
		public String getOpen() {
			return open;
		}
		/**
		 * @return the change
		 */
		public String getChange() {
			return change;
		}
		/**
		 * @return the pctchange
		 */
		public String getPctchange() {
			return pctchange;
		}
		/**
		 * @return the high
		 */
		public String getHigh() {
			return high;
		}
		/**
		 * @return the low
		 */
		public String getLow() {
			return low;
		}
		/**
		 * @return the last
		 */
		public String getLast() {
			return last;
		}
		/**
		 * @return the volume
		 */
		public String getVolume() {
			return volume;
		}
		
		
	}
	
	/**
	 * One entry of the "historical" array, with the same empty-string defaults and null handling
	 * as Recent; strings are stored as given, with any markup left in place.
	 */
	public class Historical {
		String period;
		String highPrice;
		String highDate;
		String highPercent;
		String lowPrice;
		String lowDate;
		String lowPercent;
		String pctchange;
		String pctchangeDate;
		
		
		public Historical(JSONObject historical) {
			// A null argument throws on the first call, before any field is set, and the catch
			// sets all nine fields to "".
			try{
				period = historical.optString("period", "");
				highPrice = historical.optString("highPrice", "");
				highDate = historical.optString("highDate", "");
				highPercent = historical.optString("highPercent", "");
				lowPrice = historical.optString("lowPrice", "");
				lowDate = historical.optString("lowDate", "");
				lowPercent = historical.optString("lowPercent", "");
				pctchange = historical.optString("pctchange", "");
				pctchangeDate = historical.optString("pctchangeDate", "");
			} catch(NullPointerException e) {
				period = "";
				highPrice = "";
				highDate = "";
				pctchangeDate="";
				highPercent = "";
				lowPrice = "";
				lowDate = "";
				lowPercent = "";
				pctchange = "";
			}
		}
		
		/**
		 * @return the period
		 */
		public String getPeriod() {
			return period;
		}

		/**
		 * @return the highPrice
		 */
		public String getHighPrice() {
			return highPrice;
		}

		/**
		 * @return the highDate
		 */
		public String getHighDate() {
			return highDate;
		}

		/**
		 * @return the highPercent
		 */
		public String getHighPercent() {
			return highPercent;
		}

		/**
		 * @return the lowPrice
		 */
		public String getLowPrice() {
			return lowPrice;
		}

		/**
		 * @return the lowDate
		 */
		public String getLowDate() {
			return lowDate;
		}

		/**
		 * @return the lowPercent
		 */
		public String getLowPercent() {
			return lowPercent;
		}

		/**
		 * @return the pctchange
		 */
		public String getPctchange() {
			return pctchange;
		}

		/**
		 * @return the pctchangeDate
		 */
		public String getPctchangeDate() {
			return pctchangeDate;
		}
	}

	/**
	 * @return the recent
	 */
	public Vector<Recent> getRecent() {
		return recent;
	}
	/**
	 * @param recent the recent to set
	 */
	public void setRecent(Vector<Recent> recent) {
		this.recent = recent;
	}
	
	/**
	 * @return the historical
	 */
	public Vector<Historical> getHistorical() {
		return historical;
	}

	/**
	 * @param historical the historical to set
	 */
	public void setHistorical(Vector<Historical> historical) {
		this.historical = historical;
	}

	// Historical - On array
	private Vector<Historical> historical;
	
	/**
	 * The argument is not null-checked: a null throws NullPointerException at has(), which is
	 * caught, leaving both getRecent() and getHistorical() returning null.
	 */
	public Past5Days(JSONObject recent5Days) {
		
		try {
			if(recent5Days.has("recent")) {
					
				// getJSONArray and getJSONObject throw JSONException when a value is not an array
				// or object; the catch ends parsing there, so "recent" may be partly filled and
				// "historical" left null.
				JSONArray recents = recent5Days.getJSONArray("recent");
				int len = recents.length();
				setRecent(new Vector<Past5Days.Recent>(len));
				
				for(int i = 0; i<len; i++){
					getRecent().add(new Recent(recents.getJSONObject(i)));
				}
			} else { 
				// A missing key gives an empty vector, so only the failure paths above leave a
				// vector null.
				setRecent(new Vector<Past5Days.Recent>());
			}
				
			if(recent5Days.has("historical")) {
				JSONArray historical = recent5Days.getJSONArray("historical");
				int len = historical.length();
				// The length is only the initial capacity; the vector still starts empty and grows
				// through add().
				setHistorical(new Vector<Past5Days.Historical>( len));
			
				for(int i = 0; i<len; i++){
					getHistorical().add(new Historical(historical.getJSONObject(i)));
			 	}
			} else {
				setHistorical(new Vector<Past5Days.Historical>());
			}
		} catch (NullPointerException e) {
		} catch (JSONException e) {
		}
	}
	
}
