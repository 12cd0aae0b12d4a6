/*
 * Turns a portfolio summary JSON object into objects that hold plain strings: a Totals block read
 * from "totals", one Portfolios entry for each element of the "portfolios" array, and the
 * "timestamp" text. Every level replaces a missing object with an empty one and reads its fields
 * with optString, so absent keys become empty strings rather than nulls. The nested types are
 * inner classes, so they are built here through the enclosing instance.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Portfolio {

	private String timeStamp;

	Totals total;
	Vector<Portfolios> portfolios;

	public Totals getTotal() {
		return total;
	}

	public void setTotal(Totals total) {
		this.total = total;
	}

	public Vector<Portfolios> getPortfolios() {
		return portfolios;
	}

	public void setPortfolios(Vector<Portfolios> portfolios) {
		this.portfolios = portfolios;
	}

	public Portfolio(JSONObject json) throws Exception {
		// A null argument is treated as an empty object. The result is an empty timestamp, a
		// Totals whose fields are all empty, and an empty list.
		if (json == null)
			json = new JSONObject();
		setTimeStamp(json.optString("timestamp"));
		// optJSONObject gives null when "totals" is missing or is not an object, and Totals then
		// uses an empty object, so total is never null after construction.
		total = new Totals(json.optJSONObject("totals"));
		JSONArray temp = json.optJSONArray("portfolios");
		if (temp == null)
			temp = new JSONArray();
		int count = temp.length();

		// The capacity is set to the array length so the adds below need no regrowth, and the list
		// keeps the JSON array's order.
		portfolios = new Vector<Portfolios>(count);

		for (int i = 0; i < count; i++) {
			// A non-object element, such as a number in the array, comes back as null and still
			// produces a Portfolios with four empty fields, so the list length always equals the
			// array length.
			portfolios.add(new Portfolios(temp.optJSONObject(i)));
		}
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public class Totals {
		String cash;
		String fees;
		String entry_value;
		String current_value;

		String today_return;
		String today_pctchange;
		String total_return;
		String total_pctchange;

		public String getCash() {
			return cash;
		}

		public void setCash(String cash) {
			this.cash = cash;
		}

		public String getFees() {
			return fees;
		}

		public void setFees(String fees) {
			this.fees = fees;
		}

		public String getEntry_value() {
			return entry_value;
		}

		public void setEntry_value(String entry_value) {
			this.entry_value = entry_value;
		}

		public String getCurrent_value() {
			return current_value;
		}

		public void setCurrent_value(String current_value) {
			this.current_value = current_value;
		}

		public String getToday_return() {
			return today_return;
		}

		public void setToday_return(String today_return) {
			this.today_return = today_return;
		}

		public String getToday_pctchange() {
			return today_pctchange;
		}

		public void setToday_pctchange(String today_pctchange) {
			this.today_pctchange = today_pctchange;
		}

		public String getTotal_return() {
			return total_return;
		}

		public void setTotal_return(String total_return) {
			this.total_return = total_return;
		}

		public String getTotal_pctchange() {
			return total_pctchange;
		}

		public void setTotal_pctchange(String total_pctchange) {
			this.total_pctchange = total_pctchange;
		}

		public Totals(JSONObject json) throws Exception {
			if (json == null)
				json = new JSONObject();
			// Every value is kept as text, so a numeric 12.5 is stored as the string "12.5" with
			// no parsing or rounding.
			cash = json.optString("cash");
			fees = json.optString("fees");
			entry_value = json.optString("entry_value");
			current_value = json.optString("current_value");
			today_return = json.optString("today_return");
			today_pctchange = json.optString("today_pctchange");
			total_return = json.optString("total_return");
			total_pctchange = json.optString("total_pctchange");
		}
	}

	public class Portfolios {
		String id;
		String title;
		String view;
		String cash;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getView() {
			return view;
		}

		public void setView(String view) {
			this.view = view;
		}

		public String getCash() {
			return cash;
		}

		public void setCash(String cash) {
			this.cash = cash;
		}

		public Portfolios(JSONObject json) throws Exception {
			if (json == null)
				json = new JSONObject();
			id = json.optString("id");
			title = json.optString("title");
			view = json.optString("view");
			cash = json.optString("cash");
		}
	}

}
