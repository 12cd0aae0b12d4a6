/*
 * Holds one trading strategy's summary parsed from a JSON object: the signal and its name, the
 * symbol, average trades, days and profit, and entry and exit actions and dates, all kept as
 * strings. Every key is read with optString and an empty default, so a successfully parsed
 * instance has no null fields even when keys are missing. The getters and setters only expose
 * these values.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class TradingStrategies {
	String symbol;
	String signal;
	public String getSignal() {
		return signal;
	}

	public void setSignal(String signal) {
		this.signal = signal;
	}

	public String getSignal_name() {
		return signal_name;
	}

	public void setSignal_name(String signal_name) {
		this.signal_name = signal_name;
	}

	String signal_name;
	String avg_trades;
	String avg_days;
	String avg_profit;
	private String entry_action;
	private String entry_date;
	
	private String exit_action;
	private String exit_date;
	
	
	/**
	 * A null object makes the first optString throw; the catch prints the trace and leaves every
	 * field null rather than empty.
	 */
	public TradingStrategies(JSONObject object) {
		try{
		 signal=object.optString("signal", "");
		 signal_name=object.optString("signal_name", "");
		 avg_days=object.optString("avg_days", "");
		 avg_profit=object.optString("avg_profit", "");
		 avg_trades=object.optString("avg_trades", "");
		 symbol=object.optString("symbol", "");
		 // The entry and exit values go through their setters while the others are assigned
		 // directly; both paths just store the string.
		 setEntry_date(object.optString("entry_date", ""));
		 setEntry_action(object.optString("entry_action", ""));
		 setExit_date(object.optString("exit_date", ""));
		 setExit_action(object.optString("exit_action", ""));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getAvg_trades() {
		return avg_trades;
	}

	public void setAvg_trades(String avg_trades) {
		this.avg_trades = avg_trades;
	}

	public String getAvg_days() {
		return avg_days;
	}

	public void setAvg_days(String avg_days) {
		this.avg_days = avg_days;
	}

	public String getAvg_profit() {
		return avg_profit;
	}

	public void setAvg_profit(String avg_profit) {
		this.avg_profit = avg_profit;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setExit_action(String exit_action) {
		this.exit_action = exit_action;
	}

	public String getExit_action() {
		return exit_action;
	}

	public void setExit_date(String exit_date) {
		this.exit_date = exit_date;
	}

	public String getExit_date() {
		return exit_date;
	}

	public void setEntry_action(String entry_action) {
		this.entry_action = entry_action;
	}

	public String getEntry_action() {
		return entry_action;
	}

	public void setEntry_date(String entry_date) {
		
		this.entry_date = entry_date;
	}

	public String getEntry_date() {
		
		return entry_date;
	}

}
