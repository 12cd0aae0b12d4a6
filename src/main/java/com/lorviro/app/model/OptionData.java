/*
 * Turns one options-chain JSON object into a tree of plain values. The OptionData constructor
 * reads the underlying's quote strings and expiration date. It builds one Expiration per strike
 * row from the "expirations" or "options" array, and may also fill lists of expirationDates and
 * Category objects. Each Expiration holds an optional call and put ExpirationData. Every
 * constructor parses inside a try block that prints and swallows any exception, so a missing
 * required key leaves that field and every later one at null or 0 instead of failing. The inner
 * classes are non-static, so they can only be created through an OptionData instance.
 */
package com.lorviro.app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionData {
	String last, change, type, exchange, pctChenge;
	ArrayList<Expiration> expirations;
	long expirationDate, date;
	String symbol;
	private ArrayList<Category> categories;
	private String as_of, expirationText, changeDir;
	private ArrayList<expirationDates> all_expiration_dates;

	public ArrayList<Category> getCategories() {
		return categories;
	}

	/**
	 * Parsing runs in a fixed order and stops at the first exception, so where a key is missing
	 * matters. For example, if "changedir" is absent, expirations, expirationDate,
	 * all_expiration_dates and categories all stay null or 0, while the fields read before it are
	 * set. The "expirationDate" key is read twice: into date here, and into expirationDate after
	 * the strike loop. A failure inside the loop therefore leaves date set but expirationDate at
	 * 0.
	 */
	public OptionData(JSONObject data) {
		try {
			setAs_of(data.optString("as_of"));
			symbol = data.getString("symbol");
			last = data.getString("last");
			change = data.getString("change");
			type = data.getString("type");
			date = data.getLong("expirationDate");
			exchange = data.getString("exchange");
			pctChenge = data.getString("pctchange");
			setExpirationText(data.optString("expirationText"));
			JSONArray array = null;
			// When both keys exist, "expirations" wins. When neither exists, array stays null and
			// the length call below throws a NullPointerException that the catch swallows, leaving
			// expirations null.
			if (data.has("expirations"))
				array = data.getJSONArray("expirations");
			else if (data.has("options"))
				array = data.getJSONArray("options");
			setChangeDir(data.getString("changedir"));
			int length = array.length();
			expirations = new ArrayList<OptionData.Expiration>(length);
			for (int i = 0; i < length; i++)
				expirations.add(new Expiration(array.getJSONObject(i)));
			expirationDate = data.getLong("expirationDate");

			// An absent key leaves all_expiration_dates null, so getAllExpirationDates returns
			// null rather than an empty list.
			if (data.has("all_expiration_dates")) {
				array = data.getJSONArray("all_expiration_dates");
				setAll_expiration_dates(new ArrayList<OptionData.expirationDates>());
				length = array.length();
				for (int i = 0; i < length; i++)
					getAllExpirationDates().add(
							new expirationDates(array.getJSONObject(i)));
			}
			// Likewise, categories stays null when the key is absent.
			if (data.has("categories")) {
				array = data.getJSONArray("categories");
				length = array.length();
				categories = new ArrayList<Category>(length);
				for (int i = 0; i < length; i++)
					categories.add(new Category(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getpctChenge() {
		return pctChenge;
	}

	public void setpctChenge(String pctChenge) {
		this.pctChenge = pctChenge;
	}

	public ArrayList<Expiration> getExpirations() {
		return expirations;
	}

	public void setExpirations(ArrayList<Expiration> expirations) {
		this.expirations = expirations;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getChangeDir() {
		return changeDir;
	}

	public void setChangeDir(String changeDir) {
		this.changeDir = changeDir;
	}

	public class Expiration {
		public Expiration() {
		}

		/**
		 * call and put stay null when their keys are absent, so a row may carry only one side.
		 * strike is required: if it is missing, the catch skips setMini and isMini stays false.
		 */
		public Expiration(JSONObject data) {
			try {
				if (data.has("call"))
					call = new ExpirationData(data.getJSONObject("call"));
				if (data.has("put"))
					put = new ExpirationData(data.getJSONObject("put"));
				strike = data.getString("strike");
				// True only when "isMini" holds 1; an absent key gives 0, and any other number
				// such as 2 also gives false.
				setMini(data.optInt("isMini", 0) == 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ExpirationData call, put;
		String strike;

		public ExpirationData getCall() {
			return call;
		}

		public void setCall(ExpirationData call) {
			this.call = call;
		}

		public ExpirationData getPut() {
			return put;
		}

		public void setPut(ExpirationData put) {
			this.put = put;
		}

		public String getStrike() {
			return strike;
		}

		public void setStrike(String strike) {
			this.strike = strike;
		}

		private boolean isMini;

		public boolean isMini() {
			return isMini;
		}

		public void setMini(boolean isMini) {
			this.isMini = isMini;
		}

	}

	public void setAll_expiration_dates(
			ArrayList<expirationDates> all_expiration_dates) {
		this.all_expiration_dates = all_expiration_dates;
	}

	public ArrayList<expirationDates> getAllExpirationDates() {
		return all_expiration_dates;
	}

	public class expirationDates {
		/**
		 * timestamp and title are required and read first. If either is missing the rest is
		 * skipped, leaving selected at 0 and root null. root also stays null when its own key is
		 * absent.
		 */
		public expirationDates(JSONObject data) {
			try {
				timestamp = data.getString("timestamp");
				title = data.getString("title");
				selected = data.optInt("selected");
				if (data.has("root"))
					root = data.getString("root");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public String getRoot() {
			return root;
		}

		/**
		 * Only the exact value 1 counts as selected; 0, the default for an absent key, and any
		 * other number give false.
		 */
		public boolean isSelected() {
			return selected == 1;
		}

		String timestamp, title, root;
		int selected;

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	public class ExpirationData {
		String type, last, bid, ask;
		private String premium;
		private String volume;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getLast() {
			return last;
		}

		public void setLast(String last) {
			this.last = last;
		}

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public String getAsk() {
			return ask;
		}

		public void setAsk(String ask) {
			this.ask = ask;
		}

		public String getVolume() {
			return volume;
		}

		public void setVolume(String volume) {
			this.volume = volume;
		}

		/**
		 * Every key except volume is guarded by has(), so absent values stay null. volume uses
		 * optString, which yields an empty string for an absent key, so a missing volume reads as
		 * "" rather than null.
		 */
		public ExpirationData(JSONObject data) {
			try {
				if (data.has("type"))
					type = data.getString("type");
				if (data.has("last"))
					last = data.getString("last");
				if (data.has("bid"))
					bid = data.getString("bid");
				if (data.has("ask"))
					ask = data.getString("ask");
				if (data.has("premium"))
					setPremium(data.getString("premium"));
				setVolume(data.optString("volume"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void setPremium(String premium) {
			this.premium = premium;
		}

		public String getPremium() {
			return premium;
		}

	}

	public String getAs_of() {
		return as_of;
	}

	public void setAs_of(String as_of) {
		this.as_of = as_of;
	}

	public String getExpirationText() {
		return expirationText;
	}

	public void setExpirationText(String expirationText) {
		this.expirationText = expirationText;
	}
}
