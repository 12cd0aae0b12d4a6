/*
 * Parses a detailed strategy response. The "signals" array becomes a list of Signal objects,
 * followed by "symbol" and an optional "overall_avg" object that holds average days, trades and
 * profit as strings. These steps run in that order inside one try, so a failure at any step leaves
 * the later fields unset.
 */
package com.lorviro.app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradingStrategiesDetail {

	private OverallAvg overavg;
	private ArrayList<Signal> signals;
	private String symbol;
	
	public ArrayList<Signal> getSignals() {
		return signals;
	}



	public void setSignals(ArrayList<Signal> signals) {
		this.signals = signals;
	}



	public String getSymbol() {
		return symbol;
	}



	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}



	public TradingStrategiesDetail(JSONObject object) {
		try{
			// A missing "signals" array throws here, so symbol and overavg stay null along with
			// signals.
			JSONArray array=object.getJSONArray("signals");
			int length=array.length();
			signals = new ArrayList<Signal>(length);
			for(int i=0;i<length;i++)
			{
				JSONObject object2=array.getJSONObject(i);
				signals.add(new Signal(object2));
			}
			symbol=object.getString("symbol");
			// optJSONObject yields null when the key is absent or not an object, and OverallAvg
			// then falls back to empty strings.
			setOveravg(new OverallAvg(object.optJSONObject("overall_avg")));
			
		}
		catch(Exception e)
		{
			
		}
	}



	public OverallAvg getOveravg() {
		return overavg;
	}



	public void setOveravg(OverallAvg overavg) {
		this.overavg = overavg;
	}



	public class OverallAvg
	{
    public String days;
    public String trades;
    public String profit;
	public OverallAvg(JSONObject object){
		try{
		 days=object.optString("days", "");
		 trades=object.optString("trades", "");
		 profit=object.optString("profit", "");
	      }
		catch(NullPointerException e)
		{
			// no "overall_avg" object in the response
			days="";
			trades="";
			profit="";
		}
		}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getTrades() {
		return trades;
	}
	public void setTrades(String trades) {
		this.trades = trades;
	}
	public String getProfit() {
		return profit;
	}
	public void setProfit(String profit) {
		this.profit = profit;
	}
	
	}
	

}
