/*
 * Parses the weather object in the constructor into a Current, a list of Forecast days and a radar
 * map string. Every level falls back when absent: a null object or missing "current" gives a
 * Current of empty strings, a missing "forecast" gives an empty list, and a missing field gives an
 * empty string, so no getter returns null. Current and Forecast are non-static inner classes built
 * only here.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weather for a zip code: current conditions, the day forecasts and the radar map URL.
 */
public class FutureWeather {
	private Current current;
	private Vector<Forecast> forecast;
	private String radarMap;

	public FutureWeather(JSONObject object) {
		if (object == null)
			object = new JSONObject();
		current = new Current(object.optJSONObject("current"));
		radarMap = object.optString("radarMap");
		JSONArray array = object.optJSONArray("forecast");
		if (array == null)
			array = new JSONArray();
		forecast = new Vector<Forecast>(array.length());
		// Days keep the array's order, and a non-object element becomes a Forecast with every
		// field empty, so forecast.size() equals the array length.
		for (int i = 0; i < array.length(); i++)
			forecast.add(new Forecast(array.optJSONObject(i)));
	}

	public Current getCurrent() {
		return current;
	}

	public Vector<Forecast> getForecast() {
		return forecast;
	}

	public String getRadarMap() {
		return radarMap;
	}

	/**
	 * All readings stay text as sent; nothing here parses them into numbers.
	 */
	public class Current {
		private String city, state, temperature, condition, humidity, windspeed, winddir, barometer,
				dewpoint, conditionimg;

		public Current(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			city = object.optString("city");
			state = object.optString("state");
			temperature = object.optString("temperature");
			condition = object.optString("condition");
			humidity = object.optString("humidity");
			windspeed = object.optString("windspeed");
			winddir = object.optString("winddir");
			barometer = object.optString("barometer");
			dewpoint = object.optString("dewpoint");
			conditionimg = object.optString("conditionimg");
		}

		public String getCity() {
			return city;
		}

		public String getState() {
			return state;
		}

		public String getTemperature() {
			return temperature;
		}

		public String getCondition() {
			return condition;
		}

		public String getHumidity() {
			return humidity;
		}

		public String getWindspeed() {
			return windspeed;
		}

		public String getWinddir() {
			return winddir;
		}

		public String getBarometer() {
			return barometer;
		}

		public String getDewpoint() {
			return dewpoint;
		}

		public String getConditionimg() {
			return conditionimg;
		}
	}

	public class Forecast {
		private String day, high, low, conditionimg;

		/**
		 * high and low are kept as strings, so comparing them needs parsing by the caller.
		 */
		public Forecast(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			day = object.optString("day");
			high = object.optString("high");
			low = object.optString("low");
			conditionimg = object.optString("conditionimg");
		}

		public String getDay() {
			return day;
		}

		public String getHigh() {
			return high;
		}

		public String getLow() {
			return low;
		}

		public String getConditionimg() {
			return conditionimg;
		}
	}
}
