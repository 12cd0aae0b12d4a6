package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null input, a missing array, or an array of the wrong type gives an empty list instead of an
 * exception. The exception is metals, which may stay null.
 */
public class MarketOverview {
	
	private String recent_headlines;

	
	private Vector<Quotes> quotes;
	private Vector<Metals> metals;
	
	/*
	 {  
	   
	 	"recent_headlines": "Wholesalers Watch Child Booster Seat Sales <BR>Production Rises 0.4% in March <BR>BLS To Announce January Revisions", 
	 	
	 	"quotes": [ 		
		 	{  
		 		"symbol": "&&OB.DJIA",
				"fullName": "Dow Jones IA", 
				"name": "DIA Option Base Popup", 
				"changedir": "2", 
				"last": "-26.02", 
				"change": "0.00 ", 
				"pctchange": "0.00% ", 
				"isPastDay": "false", 
				"charturl": "idxcharturl for &&OB.DJIA"
			}
			,
			{  
				"symbol": "OB.DJIA",
				"fullName": "Dow Jones IA", 
				"name": "DIA Option Base Web Listing", 
				"changedir": "2", 
				"last": "-26.02", 
				"change": "0.00 ", 
				"pctchange": "0.00% ", 
				"isPastDay": "false", 
				"charturl": "idxcharturl for OB.DJIA"
			}
			,
			{
				"symbol": "$SPX",
				"fullName": "S & P 500 Mini", 
				"name": "S & P 500 EODIndex", 
				"changedir": "2", 
				"last": "14481.86", 
				"change": "0.00", 
				"pctchange": "0.00%", 
				"isPastDay": "false", 
				"charturl": "charturl for $SPX"
			}
			,
			{
				"symbol": "$NDX",
				"fullName": "Rydex Nas100 2X Stra", 
				"name": "Nasdaq 100 Exchanged Traded Fund", 
				"changedir": "2", 
				"last": "28.54", 
				"change": "0.00", 
				"pctchange": "0.00%", 
				"isPastDay": "false", 
				"charturl": "charturl for $NDX"
			}
			,
			{
				"symbol": "$COMPX",
				"fullName": "ProShares QQQ Finan", 
				"name": "Nasdaq Composite EODIndex", 
				"changedir": "2", 
				"last": "3995.89", 
				"change": "0.00", 
				"pctchange": "0.00%", 
				"isPastDay": "false", 
				"charturl": "charturl for $COMPX"
			}
			,
			{
				"symbol": "$DJI",
				"fullName": "PowerShares QQQ ETF", 
				"name": "Dow Jones Industrial Average EODIndex", 
				"changedir": "2", 
				"last": "16170.32", 
				"change": "0.00", 
				"pctchange": "0.00%", 
				"isPastDay": "false", 
				"charturl": "charturl for $DJI"
			}
			,
			{
				"symbol": "$DJT",
				"fullName": "Rydex Russ2000 2X Stra", 
				"name": "Dow Jones Transportation Average EODIndex", 
				"changedir": "2", 
				"last": "7362.07", 
				"change": "0.00", 
				"pctchange": "0.00%", 
				"isPastDay": "false", 
				"charturl": "charturl for $DJT"
			}
			,
			{
				"symbol": "$RUT",
				"fullName": "Russell 2000 VOl Index", 
				"name": "Russell 2000 EODIndex", 
				"changedir": "2", 
				"last": "12.86", 
				"change": "0.00", 
				"pctchange": "0.00%", 
				"isPastDay": "false", 
				"charturl": "charturl for $RUT"
			}
		 ],
	      "metals":[
				{
				   	"symbol":"^GOLD",
				   	"name":"GOLD FUTURES",
				   	"last":"1378.50",
				   	"change":"3.10",
				   	"pctchange":"0.23%",
				   	"changedir":"1",
				   	"chartName":"Gold"
				},
				{
				   	"symbol":"^SILV",
				   	"name":"SILVER FUTURES",
				   	"last":"19.970",
				   	"change":"0 .02",
				   	"pctchange":"0.10%",
				   	"changedir":"1",
				   	"chartName":"Silver"
				},
				{
				   	"symbol":"^PLAT",
				   	"name":"PLATINUM FUTURES",
				   	"last":"1410.8",
				   	"change":"-13.70",
				   	"pctchange":"-0.96%",
				   	"changedir":"3",
				   	"chartName":"Platinum"
				},
				{
				   	"symbol":"^PALL",
				   	"name":"PALLADIUM FUTURES",
				   	"last":"761.45",
				   	"change":"-0.05",
				   	"pctchange":"-0.01%",
				   	"changedir":"3",
				   	"chartName":"Palladium"
				}
	      ] 
	 }
	 */
	
	public MarketOverview(JSONObject marketOverview) throws Exception {
		   	
		// Treated as an empty object, so every field below gets its default.
		if(marketOverview == null) {
			marketOverview = new JSONObject();
		}
		
		// optJSONArray returns null both for a missing key and for a non-array value. Replacing it
		// keeps quotes non-null.
		JSONArray quotes_array = marketOverview.optJSONArray("quotes");
		if(quotes_array == null) {
			quotes_array = new JSONArray();
		}
		
	 	int len = quotes_array.length();
	 	
	 	quotes = new Vector<MarketOverview.Quotes>(len);
	 	JSONObject obj;
	 	Quotes quoteObj;
	 	
	 	for(int i=0; i<len; i++){
			 // A non-object element comes back null and becomes an all-empty Quotes. So
			 // quotes.size() always equals the array length, and indices match the JSON.
			 obj = quotes_array.optJSONObject(i);
			 quoteObj = new Quotes(obj);
			 quotes.add(quoteObj);
	 	}
	 		
	 	// Kept as one string; the sample separates headlines with <BR>, and nothing here splits
	 	// them.
	 	recent_headlines = marketOverview.optString("recent_headlines", "");
	 	
	 	// Without a "metals" key, metals is never assigned and getMetals() returns null, so
	 	// callers must check. A key that holds a non-array value yields an empty list instead.
	 	if(marketOverview.has("metals")) {
	 		JSONArray metals_array = marketOverview.optJSONArray("metals");
			if(metals_array == null) {
				metals_array = new JSONArray();
			}
	 		int metals_len = metals_array.length();
	 		setMetals(new Vector<MarketOverview.Metals>(metals_len));
	 		for(int i=0; i<metals_len; i++){
				// A non-object element becomes an all-empty Metals, keeping list size equal to
				// array length.
				getMetals().add(new Metals(metals_array.optJSONObject(i)));
		 	}
	 	}
	 	
	}
	
	/**
	 * @return the quotes
	 */
	public Vector<Quotes> getQuotes() {
		return quotes;
	}

	/**
	 * @param quotes the quotes to set
	 */
	public void setQuotes(Vector<Quotes> quotes) {
		this.quotes = quotes;
	}
	
	/**
	 * Non-static inner class, so an enclosing MarketOverview is needed to create one. Every field
	 * defaults to "" and is never null after construction. Per the samples, index rows carry
	 * charturl and fullName while metal rows carry chartName; the missing ones stay "".
	 */
	public class Quotes {
		
		/*
		 {  
		 	"symbol": "$SPX",
			"fullName": "S & P 500 Mini", 
			"name": "S & P 500 EODIndex", 
			"changedir": "2", 
			"last": "14481.86", 
			"change": "0.00", 
			"pctchange": "0.00%", 
			"isPastDay": "false", 
			"charturl": "charturl for $SPX"
		}
		 {
			"symbol":"^GOLD",
	    	"name":"GOLD FUTURES",
	    	"last":"1378.50",
	    	"change":"3.10",
	    	"pctchange":"0.23%",
	    	"changedir":"1",
	    	"chartName":"Gold"
		}
		 */
		
		private String symbol;
		private String name;
		private String last;
		private String change;
		private String pctchange;
		private String changedir;
		private String chartName;
		private String charturl;
		private String fullName;
		
		public Quotes(JSONObject quote) {
			
			if(quote == null) {
				quote = new JSONObject();
			}
			
			symbol = quote.optString("symbol", "");
			name = quote.optString("name", "");
			last = quote.optString("last", "");
			change = quote.optString("change", "");
			pctchange = quote.optString("pctchange", "");
			changedir = quote.optString("changedir", "");
			chartName= quote.optString("chartName", "");
			charturl= quote.optString("charturl", "");
			
			// Same "" default as the fields above, set through the setter.
			this.setFullName(quote.optString("fullName", ""));
		}
		

		/**
		 * @return the symbol
		 */
		public String getSymbol() {
			return symbol;
		}

		/**
		 * @param symbol the symbol to set
		 */
		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}
		
		
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		
		
		/**
		 * @return the last
		 */
		public String getLast() {
			return last;
		}

		/**
		 * @param last the last to set
		 */
		public void setLast(String last) {
			this.last = last;
		}

		/**
		 * @return the change
		 */
		public String getChange() {
			return change;
		}

		/**
		 * @param change the change to set
		 */
		public void setChange(String change) {
			this.change = change;
		}

		/**
		 * @return the pctchange
		 */
		public String getPctchange() {
			return pctchange;
		}

		/**
		 * @param pctchange the pctchange to set
		 */
		public void setPctchange(String pctchange) {
			this.pctchange = pctchange;
		}

		/**
		 * @return the changedir
		 */
		public String getChangedir() {
			return changedir;
		}

		/**
		 * @param changedir the changedir to set
		 */
		public void setChangedir(String changedir) {
			this.changedir = changedir;
		}

		/**
		 * @return the chartName
		 */
		public String getChartName() {
			return chartName;
		}

		/**
		 * @param chartName the chartName to set
		 */
		public void setChartName(String chartName) {
			this.chartName = chartName;
		}

		/**
		 * @return the charturl
		 */
		public String getCharturl() {
			return charturl;
		}

		/**
		 * @param charturl the charturl to set
		 */
		public void setCharturl(String charturl) {
			this.charturl = charturl;
		}

		public String getFullName() {
			return fullName;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}
		
	}
		
	/**
	 * Holds the same strings as Quotes, without charturl or fullName. Values are stored exactly as
	 * received and never parsed. A malformed number such as the sample "0 .02" therefore passes
	 * through unchanged.
	 */
	public class Metals {
	/*
		{
			"symbol":"^GOLD",
	    	"name":"GOLD FUTURES",
	    	"last":"1378.50",
	    	"change":"3.10",
	    	"pctchange":"0.23%",
	    	"changedir":"1",
	    	"chartName":"Gold"
		}
		{
			"symbol":"^SILV",
	    	"name":"SILVER FUTURES",
	    	"last":"19.970",
	    	"change":"0 .02",
	    	"pctchange":"0.10%",
	    	"changedir":"1",
	    	"chartName":"Silver"
		}
		{
			"symbol":"^PLAT",
	    	"name":"PLATINUM FUTURES",
	    	"last":"1410.8",
	    	"change":"-13.70",
	    	"pctchange":"-0.96%",
	    	"changedir":"3",
	    	"chartName":"Platinum"
		}
		{
			"symbol":"^PALL",
	    	"name":"PALLADIUM FUTURES",
	    	"last":"761.45",
	    	"change":"-0.05",
	    	"pctchange":"-0.01%",
	    	"changedir":"3",
	    	"chartName":"Palladium"
		}
		 */
		
		private String symbol;
		private String name;
		private String last;
		private String change;
		private String pctchange;
		private String changedir;
		private String chartName;
		
		/**
		 * Only opt* calls are used, so a missing key gives "" just as in Quotes, and a null
		 * argument gives all "".
		 */
		public Metals(JSONObject metal) throws Exception {
		   	
			if(metal == null) {
				metal = new JSONObject();
			}
			
			setSymbol(metal.optString("symbol"));
			setName(metal.optString("name"));
			setLast(metal.optString("last"));
			setChange(metal.optString("change"));
			setPctchange(metal.optString("pctchange"));
			setChangedir(metal.optString("changedir"));
			setChartName(metal.optString("chartName"));
		
		}

		/**
		 * @return the symbol
		 */
		public String getSymbol() {
			return symbol;
		}

		/**
		 * @param symbol the symbol to set
		 */
		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @return the last
		 */
		public String getLast() {
			return last;
		}

		/**
		 * @param last the last to set
		 */
		public void setLast(String last) {
			this.last = last;
		}

		/**
		 * @return the change
		 */
		public String getChange() {
			return change;
		}

		/**
		 * @param change the change to set
		 */
		public void setChange(String change) {
			this.change = change;
		}

		/**
		 * @return the pctchange
		 */
		public String getPctchange() {
			return pctchange;
		}

		/**
		 * @param pctchange the pctchange to set
		 */
		public void setPctchange(String pctchange) {
			this.pctchange = pctchange;
		}

		/**
		 * @return the changedir
		 */
		public String getChangedir() {
			return changedir;
		}

		/**
		 * @param changedir the changedir to set
		 */
		public void setChangedir(String changedir) {
			this.changedir = changedir;
		}

		/**
		 * @return the chartName
		 */
		public String getChartName() {
			return chartName;
		}

		/**
		 * @param chartName the chartName to set
		 */
		public void setChartName(String chartName) {
			this.chartName = chartName;
		}
		
	
	}

	/**
	 * @return the recent_headlines
	 */
	public String getRecent_headlines() {
		return recent_headlines;
	}

	/**
	 * @param recent_headlines the recent_headlines to set
	 */
	public void setRecent_headlines(String recent_headlines) {
		this.recent_headlines = recent_headlines;
	}
	
	public void setMetals(Vector<Metals> metals) {
		this.metals = metals;
	}

	public Vector<Metals> getMetals() {
		return metals;
	}

	
	
}
