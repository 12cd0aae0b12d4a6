/*
 * The constructor copies every field out of the JSON at once and also keeps the object itself,
 * which getJsonObj returns. A null object is replaced by an empty one, so getJsonObj is never null
 * and the text fields read as empty strings. The quotes array becomes a list of Quote entries in
 * order, and the list is empty when the array is absent.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One news story. The parsed object is kept, so the story can be passed on as JSON and read back.
 * getThumbnail is never null; its url is null when the story has no picture.
 */
public class StocksNews {
	private JSONObject jsonObj;
	private String headline, summary, provider, timeAgo, timestamp, url, shareUrl;
	private Thumbnail thumbnail;
	private Vector<Quote> quotes;

	public StocksNews(JSONObject object) {
		if (object == null)
			object = new JSONObject();
		// The stored object is the caller's, not a copy; editing it later changes what getJsonObj
		// returns but not the fields already read.
		jsonObj = object;
		headline = object.optString("headline");
		summary = object.optString("summary");
		provider = object.optString("provider");
		timeAgo = object.optString("timeAgo");
		timestamp = object.optString("timestamp");
		url = object.optString("url");
		shareUrl = object.optString("shareUrl");
		thumbnail = new Thumbnail(object.optJSONObject("thumbnail"));
		JSONArray array = object.optJSONArray("quotes");
		if (array == null)
			array = new JSONArray();
		quotes = new Vector<Quote>(array.length());
		// A non-object element becomes a Quote with an empty symbol and pctchange.
		for (int i = 0; i < array.length(); i++)
			quotes.add(new Quote(array.optJSONObject(i)));
	}

	public JSONObject getJsonObj() {
		return jsonObj;
	}

	public String getHeadline() {
		return headline;
	}

	public String getSummary() {
		return summary;
	}

	public String getProvider() {
		return provider;
	}

	public String getTimeAgo() {
		return timeAgo;
	}

	/**
	 * Epoch seconds as text; the next page is asked for with after=<timestamp of the last story>.
	 */
	public String getTimestamp() {
		return timestamp;
	}

	public String getUrl() {
		return url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public Thumbnail getThumbnail() {
		return thumbnail;
	}

	public Vector<Quote> getQuotes() {
		return quotes;
	}

	public class Thumbnail {
		private String url;

		public Thumbnail(JSONObject object) {
			// Unlike the other fields, a missing thumbnail object or url key leaves url null
			// rather than an empty string.
			if (object != null && object.has("url"))
				url = object.optString("url");
		}

		public String getUrl() {
			return url;
		}
	}

	public class Quote {
		private String symbol, pctchange;

		public Quote(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			symbol = object.optString("symbol");
			pctchange = object.optString("pctchange");
		}

		public String getSymbol() {
			return symbol;
		}

		public String getPctchange() {
			return pctchange;
		}
	}
}
