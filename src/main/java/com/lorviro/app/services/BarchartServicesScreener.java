/*
 * Keeps user-defined stock screeners as one JSON array string in shared preferences, and loads
 * screener field definitions and market lists from raw resources. The update and remove methods
 * share one pattern: parse the stored array, find the screener's index by id, edit that entry's
 * JSON, write it back at the same index and save the whole array. Saving always rewrites the
 * stored count as well. After their first successful load, the raw-resource definitions and
 * markets sit in static caches, and getCriteriaObject searches those caches by field. The position
 * lookups on key/value lists return -1 when nothing matches.
 */
package com.lorviro.app.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorviro.app.BarchartApp;
import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.content.ScreenerCriteriaInternal;
import com.lorviro.app.content.ScreenerInternal;
import com.lorviro.app.content.StocksScreenerCommon;
import com.lorviro.app.content.StocksScreeners;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarchartServicesScreener implements ICommonIntent {

	/**
	 * Preference key for the number of saved screeners. Only saveScreeners writes it, setting it
	 * to the length of the array it just stored.
	 */
	private static final String SCREENER_COUNT = "total_screener";
	/**
	 * Preference key for the JSON array string holding every saved screener. Readers treat a
	 * missing value as "[]".
	 */
	private static final String MULTIPLE_SCREENER = "multiple_screener";
	/**
	 * Opened once at class load under the private mode; every method here reads and writes the
	 * same file.
	 */
	private static SharedPreferences preferences = BarchartApp.getContext().getSharedPreferences("BARCHART_SHARED", Context.MODE_PRIVATE);

	/**
	 * Uses an exact, case-sensitive comparison against the name of each stored screener.
	 */
	public static boolean isScreenerNameExists(String screenerName) {
		Vector<ScreenerInternal> allScreeners = getAllScreeners();

		boolean isFound = false;
		for (ScreenerInternal internal : allScreeners) {
			if (internal.getName().contentEquals(screenerName)) {
				isFound = true;
				break;
			}
		}

		return isFound;
	}

	/**
	 * Matches on the numeric id of each stored screener and stops at the first hit.
	 */
	public static boolean isScreenerExists(long screenerId) {
		Vector<ScreenerInternal> allScreeners = getAllScreeners();

		boolean isFound = false;
		for (ScreenerInternal internal : allScreeners) {
			if (internal.getId() == screenerId) {
				isFound = true;
				break;
			}
		}

		return isFound;
	}

	/**
	 * The index is found in the parsed Vector but written into a separately parsed JSONArray. Both
	 * come from the same stored string, so their positions agree. An unknown id leaves storage
	 * untouched, and JSON errors are swallowed without a write.
	 */
	public static void updateScreenerName(long screenerId, String newName) {
		Vector<ScreenerInternal> allScreeners = getAllScreeners();

		int currPos = 0;
		ScreenerInternal currScreener = null;
		for (int i = 0; i < allScreeners.size(); i++) {
			if (allScreeners.get(i).getId() == screenerId) {
				currPos = i;
				currScreener = allScreeners.get(i);
				break;
			}
		}
		if (currScreener == null)
			return;

		try {
			JSONObject jsonObj = currScreener.getJSONObject();
			jsonObj.put("name", newName);
			JSONArray newArray = getAllScreenerAsArray();
			// put(index, value) replaces the element at currPos instead of inserting, so the array
			// length and the stored count stay the same.
			newArray.put(currPos, jsonObj);
			saveScreeners(newArray);
		} catch (JSONException e) {
		}
	}

	/**
	 * Rebuilds the array without the matched index. With three screeners and a match at index 1,
	 * entries 0 and 2 are saved and the count becomes 2.
	 */
	public static void removeScreener(long screenerId) {
		Vector<ScreenerInternal> currScreeners = getAllScreeners();

		int currPos = 0;
		ScreenerInternal currScreener = null;
		for (int i = 0; i < currScreeners.size(); i++) {
			if (currScreeners.get(i).getId() == screenerId) {
				currPos = i;
				currScreener = currScreeners.get(i);
				break;
			}
		}
		if (currScreener == null)
			return;

		try {
			JSONArray newArray = getAllScreenerAsArray();
			JSONArray tmpArray = new JSONArray();

			for (int i = 0; i < newArray.length(); i++) {
				if (i != currPos) {
					tmpArray.put(newArray.get(i));
				}
			}
			saveScreeners(tmpArray);
		} catch (JSONException e) {
		}
	}

	/**
	 * Replaces the criteria and market arrays wholesale. Returns a ScreenerInternal built from the
	 * updated JSON, or null when the id is unknown or a JSON error occurs.
	 */
	public static ScreenerInternal updateScreener(long screenerId,
			JSONArray criteriasList, JSONArray selectedMarket) {
		Vector<ScreenerInternal> allScreeners = getAllScreeners();

		int currPos = 0;
		ScreenerInternal currScreener = null;
		for (int i = 0; i < allScreeners.size(); i++) {
			if (allScreeners.get(i).getId() == screenerId) {
				currPos = i;
				currScreener = allScreeners.get(i);
				break;
			}
		}
		if (currScreener == null)
			return null;

		try {
			JSONObject jsonObj = currScreener.getJSONObject();
			jsonObj.put("criteria", criteriasList);
			jsonObj.put("market", selectedMarket);
			JSONArray newArray = getAllScreenerAsArray();
			newArray.put(currPos, jsonObj);
			saveScreeners(newArray);
			return new ScreenerInternal(jsonObj);
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * Appends the criterion to the end of the screener's list. Nothing checks for duplicates, so
	 * adding the same criterion twice stores it twice.
	 */
	public static void addCriteria(long screenerId, JSONObject selectedCriteria) {
		Vector<ScreenerInternal> allScreeners = getAllScreeners();

		int currPos = 0;
		ScreenerInternal currScreener = null;
		for (int i = 0; i < allScreeners.size(); i++) {
			if (allScreeners.get(i).getId() == screenerId) {
				currPos = i;
				currScreener = allScreeners.get(i);
				break;
			}
		}
		if (currScreener == null)
			return;

		try {
			JSONObject jsonObj = currScreener.getJSONObject();
			// Calls the private overload, which copies the existing criteria and then appends the
			// new one.
			jsonObj.put("criteria", addCriteria(currScreener, selectedCriteria));
			JSONArray newArray = getAllScreenerAsArray();
			newArray.put(currPos, jsonObj);
			saveScreeners(newArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early when no criterion has the given id, so an absent criterion causes no write.
	 */
	public static void removeCriteria(long screenerId, long selectedCriteria) {
		Vector<ScreenerInternal> allScreeners = getAllScreeners();

		int currPos = 0;
		ScreenerInternal currScreener = null;
		for (int i = 0; i < allScreeners.size(); i++) {
			if (allScreeners.get(i).getId() == screenerId) {
				currPos = i;
				currScreener = allScreeners.get(i);
				break;
			}
		}
		if (currScreener == null)
			return;

		if (!IsAddedCriteria(currScreener, selectedCriteria))
			return;

		try {
			JSONObject jsonObj = currScreener.getJSONObject();
			jsonObj.put("criteria",
					removeCriteria(currScreener, selectedCriteria));
			JSONArray newArray = getAllScreenerAsArray();
			newArray.put(currPos, jsonObj);
			saveScreeners(newArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when nothing has been saved yet.
	 */
	public static int getTotalScreenerCount() {
		return preferences.getInt(SCREENER_COUNT, 0);
	}

	private static void setTotalScreenerCount(int count) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(SCREENER_COUNT, count);
		edit.commit();
	}

	/**
	 * Makes two separate synchronous commits, first the array string and then its length as the
	 * count.
	 */
	private static void saveScreeners(JSONArray screenerArray) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(MULTIPLE_SCREENER, screenerArray.toString());
		edit.commit();
		setTotalScreenerCount(screenerArray.length());
	}

	/**
	 * Appends without checking id uniqueness. The returned object is built even if reading the
	 * stored array failed and nothing was saved.
	 */
	public static ScreenerInternal addScreener(JSONObject currScreener) {
		try {
			JSONArray existingArray = getAllScreenerAsArray();
			existingArray.put(currScreener);
			saveScreeners(existingArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ScreenerInternal(currScreener);
	}

	/**
	 * Saving an empty array also resets the stored count to 0.
	 */
	public static void clearAllScreeners() {
		JSONArray newArray = new JSONArray();
		saveScreeners(newArray);
	}

	/**
	 * Builds a "Last Price" compare criterion whose bounds come from BarChartHelper defaults.
	 * Returns null if any step throws.
	 */
	public static ScreenerCriteriaInternal GetDefaultcriteria() {
		ScreenerCriteriaInternal cri = null;
		try {
			JSONArray criteriaArray = new JSONArray();
			JSONObject innerOBJ = new JSONObject();
			innerOBJ.put("name", "Last Price");
			innerOBJ.put("displayName", "Price");
			innerOBJ.put("criteriaDisplay", "Last");
			innerOBJ.put("type", "compare");
			innerOBJ.put("field", "q.last");
			innerOBJ.put("min", BarChartHelper.getDefaultValue("Last Price",
					BarChartHelper.MIN_MAX.MIN));
			innerOBJ.put("max", BarChartHelper.getDefaultValue("Last Price",
					BarChartHelper.MIN_MAX.MAX));
			innerOBJ.put("compareTo", "value");
			// The id is the current time in milliseconds. Two criteria made in the same
			// millisecond share an id, and removeCriteria would then delete both.
			innerOBJ.put("id", System.currentTimeMillis());
			JSONObject secondInnerOBJ = new JSONObject();
			secondInnerOBJ.put("key", "q.last");
			secondInnerOBJ.put("value", "Last Price");
			innerOBJ.put("compareFields", secondInnerOBJ);
			JSONObject secondInnerOBJ1 = new JSONObject();
			secondInnerOBJ1.put("key", "fgt");
			secondInnerOBJ1.put("value", "is greater than");
			secondInnerOBJ1.put("criteriaDisplay", "Greater than");
			innerOBJ.put("compareDropdown", secondInnerOBJ1);

			criteriaArray.put(innerOBJ);
			cri = new ScreenerCriteriaInternal(innerOBJ);

		} catch (Exception e) {
		}
		return cri;

	}

	/**
	 * The new object carries only a name and a time-based id. The "criteria" and "market" keys are
	 * added later by updateScreener or addCriteria. Returns null on a JSON error.
	 */
	public static JSONObject makeNewScreener(String screenerName) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("name", screenerName);
			object.put("id", System.currentTimeMillis());
		} catch (JSONException e) {
			object = null;
		}

		return object;
	}

	/**
	 * Throws JSONException when the stored string is not valid JSON, and each caller catches it.
	 */
	private static JSONArray getAllScreenerAsArray() throws JSONException {
		return new JSONArray(preferences.getString(MULTIPLE_SCREENER, "[]"));
	}

	/**
	 * If the stored string fails to parse, the result is null. If a single entry fails, the
	 * entries read before it are returned.
	 */
	public static Vector<ScreenerInternal> getAllScreeners() {
		Vector<ScreenerInternal> screeners = null;

		String jsonScreener = preferences.getString(MULTIPLE_SCREENER, "[]");
		try {
			JSONArray jsonScreeners = new JSONArray(jsonScreener);
			final int size = jsonScreeners.length();

			screeners = new Vector<ScreenerInternal>(size);
			for (int i = 0; i < size; i++) {
				screeners
						.add(new ScreenerInternal(jsonScreeners.getJSONObject(i)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return screeners;
	}

	/**
	 * Wraps entries one at a time and stops at the first id match. Returns null when no entry
	 * matches or parsing fails.
	 */
	public static ScreenerInternal getScreener(long screenerId) {
		String jsonScreener = preferences.getString(MULTIPLE_SCREENER, "[]");
		try {
			JSONArray jsonScreeners = new JSONArray(jsonScreener);
			final int size = jsonScreeners.length();

			ScreenerInternal tmpScreener = null;
			for (int i = 0; i < size; i++) {
				tmpScreener = new ScreenerInternal(
						jsonScreeners.getJSONObject(i));
				if (tmpScreener.getId() == screenerId)
					return tmpScreener;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rebuilds the criteria as a new JSONArray from the screener's current list, then appends the
	 * selected criterion last.
	 */
	private static JSONArray addCriteria(ScreenerInternal currScreener,
			JSONObject selectedCriteria) {
		Vector<ScreenerCriteriaInternal> criteriaArray = currScreener
				.getCriterias();
		JSONArray tmpArray = new JSONArray();

		for (ScreenerCriteriaInternal tmpScreener : criteriaArray) {
			tmpArray.put(tmpScreener.getJSONObject());
		}

		tmpArray.put(selectedCriteria);

		return tmpArray;
	}

	private static JSONArray removeCriteria(ScreenerInternal currScreener,
			long selectedCriteria) {
		Vector<ScreenerCriteriaInternal> criteriaArray = currScreener
				.getCriterias();
		JSONArray tmpArray = new JSONArray();

		for (ScreenerCriteriaInternal tmpScreener : criteriaArray) {
			if (tmpScreener.getCriteriaId() != selectedCriteria) {
				tmpArray.put(tmpScreener.getJSONObject());
			}

		}

		return tmpArray;
	}

	/**
	 * Linear scan over the screener's criteria, comparing criteria ids.
	 */
	public static boolean IsAddedCriteria(ScreenerInternal currScreener,
			long selectedCriteria) {
		Vector<ScreenerCriteriaInternal> criteriaArray = currScreener
				.getCriterias();

		for (ScreenerCriteriaInternal tmpScreener : criteriaArray) {
			if (tmpScreener.getCriteriaId() == selectedCriteria) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Cached after the first successful parse. A failed parse leaves it null, so the next call
	 * reads the resource again.
	 */
	private static StocksScreeners screeners;

	/**
	 * Every return path yields the cache field, which is null only when parsing the raw resource
	 * failed.
	 */
	public static StocksScreeners getAllStocksScreeners(Activity act) {

		if (screeners == null) {
			try {
				JSONObject result = new JSONObject(readScreener(act));
				screeners = new StocksScreeners(result);
				return screeners;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return screeners;
		}
		return screeners;
	}

	/**
	 * Market list cache, filled once from the raw market resource. The field is assigned before
	 * the loop populates it.
	 */
	private static Vector<KeyValue> markets;

	public static Vector<KeyValue> getAllMarkets(Activity act) {

		if (markets == null) {
			try {
				JSONArray jsonMarkets = new JSONArray(readMarket(act));

				final int size = jsonMarkets.length();

				markets = new Vector<KeyValue>(size);
				for (int i = 0; i < size; i++) {
					markets.add(new KeyValue(jsonMarkets.getJSONObject(i)));
				}

				return markets;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return markets;
		}
		return markets;
	}

	/**
	 * Reads the "field" key and delegates to the String overload. Returns null when that key is
	 * missing.
	 */
	public static JSONObject getCriteriaObject(JSONObject fieldObject,
			Activity context) {
		try {
			String field = fieldObject.getString("field");
			return getCriteriaObject(field, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Searches the groups in this order: quote, profile, opinion, fundamentals, technicals. The
	 * first match wins, so a field present in two groups resolves to the earlier group.
	 */
	public static JSONObject getCriteriaObject(String field, Activity context) {
		StocksScreeners temp = getAllStocksScreeners(context);

		for (StocksScreenerCommon cri : temp.getQuote()) {
			if (cri.getField().contentEquals(field)) {
				return cri.getJSONObject();
			}

		}

		for (StocksScreenerCommon cri : temp.getProfile()) {
			if (cri.getField().contentEquals(field)) {
				return cri.getJSONObject();
			}
		}

		for (StocksScreenerCommon cri : temp.getOpinion()) {
			if (cri.getField().contentEquals(field)) {
				return cri.getJSONObject();
			}
		}

		for (StocksScreenerCommon cri : temp.getFundamentals()) {
			if (cri.getField().contentEquals(field)) {
				return cri.getJSONObject();
			}
		}

		for (StocksScreenerCommon cri : temp.getTechnicals()) {
			if (cri.getField().contentEquals(field)) {
				return cri.getJSONObject();
			}
		}
		return null;
	}

	private static String readScreener(Activity act) {
		return readRawFile(act, R.raw.screeners);
	}

	private static String readMarket(Activity act) {
		return readRawFile(act, R.raw.market);
	}

	public static String readProducts(Context act) {
		return readRawFile(act, R.raw.products);
	}

	/**
	 * Copies the resource one byte at a time until read returns -1, then decodes the bytes with
	 * the platform default charset. On an IOException it returns whatever was read up to that
	 * point.
	 */
	private static String readRawFile(Context act, int id) {
		InputStream inputStream = act.getResources().openRawResource(id);
		System.out.println(inputStream);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		int i;
		try {
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return byteArrayOutputStream.toString();

	}

	/**
	 * Returns the index of the first entry whose key equals market. Returns -1 for null inputs, an
	 * empty list or no match. For example, with keys [a, b, c], "b" gives 1.
	 */
	public static int getKeyPosition(Vector<KeyValue> marketsAll, String market) {
		if ((market != null && marketsAll != null)
				&& (marketsAll != null && marketsAll.size() > 0)) {
			for (int i = 0; i < marketsAll.size(); i++) {
				if ((marketsAll.get(i).getKey() != null && market
						.contentEquals(marketsAll.get(i).getKey()))) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Works like getKeyPosition but compares each entry's value instead of its key, skipping
	 * entries with a null value.
	 */
	public static int getKeyPositionfromValue(Vector<KeyValue> marketsAll,
			String market) {
		if ((market != null && marketsAll != null)
				&& (marketsAll != null && marketsAll.size() > 0)) {
			for (int i = 0; i < marketsAll.size(); i++) {
				if ((marketsAll.get(i).getValue() != null && market
						.contentEquals(marketsAll.get(i).getValue()))) {
					return i;
				}
			}
		}

		return -1;
	}

}
