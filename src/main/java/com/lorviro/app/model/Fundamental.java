/*
 * Reads one symbol's annual income statement and balance sheet figures from nested JSON objects
 * into string fields. Most values use getString, which throws when a key is missing; the single
 * try block catches that, prints the stack trace, and leaves that field and every later one null.
 * Only eps and dividend are optional, defaulting to an empty string, so their absence does not cut
 * the parse short.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class Fundamental {
	/**
	 * All figures are stored as the JSON text without conversion; null means the parse stopped
	 * before the field was reached.
	 */
	String symbol;
	String revenue;
	String depreciation_amortization;
	String operating_income;
	String net_income;
	String eps;
	String dividend;
	String gross_profit;
	String current_assets;
	String current_liabilities;
	String sharedholders_equity;
	String total_liabilities;
	String total_assets;

	/**
	 * A null argument fails on the first lookup and leaves every field null; a missing "symbol"
	 * does the same since it is read first.
	 */
	public Fundamental(JSONObject jsonobj) {
		try {
			symbol = jsonobj.getString("symbol");

			JSONObject annual_income_statement = jsonobj
					.getJSONObject("annual_income_statement");
			revenue = annual_income_statement.getString("revenue");
			depreciation_amortization = annual_income_statement
					.getString("depreciation_amortization");
			operating_income = annual_income_statement
					.getString("operating_income");
			net_income = annual_income_statement.getString("net_income");

			// optString with a default never throws, so a statement lacking eps or dividend still
			// goes on to gross_profit and the balance sheet.
			eps = annual_income_statement.optString("eps", "");
			dividend = annual_income_statement.optString("dividend", "");
			gross_profit = annual_income_statement.getString("gross_profit");
			// Read after the whole income statement, so any missing required income key, e.g.
			// "gross_profit", also leaves all five balance-sheet fields null.
			JSONObject annual_balance_sheet = jsonobj
					.getJSONObject("annual_balance_sheet");
			current_assets = annual_balance_sheet.getString("current_assets");
			current_liabilities = annual_balance_sheet.getString("current_liabilities");
			sharedholders_equity = annual_balance_sheet.getString("sharedholders_equity");
			total_liabilities = annual_balance_sheet.getString("total_liabilities");
			total_assets = annual_balance_sheet.getString("total_assets");

		} catch (Exception e) {
			// The constructor never throws; callers detect an incomplete parse by checking for
			// null fields.
			e.printStackTrace();
		}

	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getRevenue() {
		return revenue;
	}

	public void setRevenue(String revenue) {
		this.revenue = revenue;
	}

	public String getDepreciation_amortization() {
		return depreciation_amortization;
	}

	public void setDepreciation_amortization(String depreciation_amortization) {
		this.depreciation_amortization = depreciation_amortization;
	}

	public String getOperating_income() {
		return operating_income;
	}

	public void setOperating_income(String operating_income) {
		this.operating_income = operating_income;
	}

	public String getNet_income() {
		return net_income;
	}

	public void setNet_income(String net_income) {
		this.net_income = net_income;
	}

	public String getEps() {
		return eps;
	}

	public void setEps(String eps) {
		this.eps = eps;
	}

	public String getDividend() {
		return dividend;
	}

	public void setDividend(String dividend) {
		this.dividend = dividend;
	}

	public String getGross_profit() {
		return gross_profit;
	}

	public void setGross_profit(String gross_profit) {
		this.gross_profit = gross_profit;
	}

	public String getCurrent_assets() {
		return current_assets;
	}

	public void setCurrent_assets(String current_assets) {
		this.current_assets = current_assets;
	}

	public String getCurrent_liabilities() {
		return current_liabilities;
	}

	public void setCurrent_liabilities(String current_liabilities) {
		this.current_liabilities = current_liabilities;
	}

	public String getSharedholders_equity() {
		return sharedholders_equity;
	}

	public void setSharedholders_equity(String sharedholders_equity) {
		this.sharedholders_equity = sharedholders_equity;
	}

	public String getTotal_liabilities() {
		return total_liabilities;
	}

	public void setTotal_liabilities(String total_liabilities) {
		this.total_liabilities = total_liabilities;
	}

	public String getTotal_assets() {
		return total_assets;
	}

	public void setTotal_assets(String total_assets) {
		this.total_assets = total_assets;
	}

}
