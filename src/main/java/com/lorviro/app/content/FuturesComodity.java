/*
 * Builds lists of futures contract rows from a JSON object, in one of two modes chosen by the
 * sector argument. With "all", each of eight fixed sector keys that holds an array fills its own
 * vector. Any other sector value reads only that key into the contracts vector. In both modes a
 * "quotes" array, if present, fills the quotes vector, and the top-level timestamp is kept. Every
 * element passes through the inner Contracts constructor, which copies string fields out of a JSON
 * object, and the getters return the vectors filled during construction.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Retrieves Futures Commodity data from JSONObject
 */
public class FuturesComodity {

    /**
     * The eight sector vectors start empty and are filled only in "all" mode, so in single-sector
     * mode their getters return empty vectors rather than null.
     */
    private Vector<Contracts> currencies = new Vector<Contracts>();
    private Vector<Contracts> energies = new Vector<Contracts>();
    private Vector<Contracts> financials = new Vector<Contracts>();
    private Vector<Contracts> grains = new Vector<Contracts>();
    private Vector<Contracts> indices = new Vector<Contracts>();
    private Vector<Contracts> meats = new Vector<Contracts>();
    private Vector<Contracts> metals = new Vector<Contracts>();
    private Vector<Contracts> softs = new Vector<Contracts>();
    private Vector<Contracts> quotes = new Vector<Contracts>();
	private String timestamp;
	/**
	 * Stays null unless a single sector is requested and the JSON has that key; with "all" or a
	 * missing key, getContracts returns null until setContracts is called.
	 */
	private Vector<Contracts> contracts;

	/**
	 * sector must not be null, because contentEquals is called on it directly; the match is exact
	 * and case-sensitive, so "All" takes the single-sector path. A null json is replaced by an
	 * empty object, which gives an empty timestamp and no rows.
	 */
	public FuturesComodity(JSONObject json,String sector) throws Exception {
         if(json == null) json = new JSONObject();
         // optString returns an empty string when the key is absent, so timestamp is never null
         // after construction.
         timestamp = json.optString("timestamp");
		 if(sector.contentEquals("all")) {//iterate through each
		 
		 	if (json.has("currencies")) {
				// optJSONArray returns null when the value is not an array; the empty-array
				// fallback makes that sector add no rows instead of failing the loop.
				JSONArray currencyArray = json.optJSONArray("currencies");
				if (currencyArray == null)
					currencyArray = new JSONArray();
				final int currencyArrayLength = currencyArray.length();
				for (int i = 0; i < currencyArrayLength; i++) {
					// optJSONObject returns null for an element that is not an object, and
					// Contracts then reads from an empty object, so such an element still adds a
					// row with every field empty. Example: ["x", {"symbol":"CL"}] adds two rows,
					// the first blank and the second with symbol "CL".
					JSONObject currencyJson = currencyArray.optJSONObject(i);
					currencies.add(new Contracts(currencyJson));
				}
			}
			if (json.has("energies")) {
				JSONArray currencyArray = json.optJSONArray("energies");
				if (currencyArray == null)
					currencyArray = new JSONArray();
				final int currencyArrayLength = currencyArray.length();
				for (int i = 0; i < currencyArrayLength; i++) {
					JSONObject currencyJson = currencyArray.optJSONObject(i);
					energies.add(new Contracts(currencyJson));
				}
			}
			if (json.has("financials")) {
				JSONArray currencyArray = json.optJSONArray("financials");
				if (currencyArray == null)
					currencyArray = new JSONArray();
				final int currencyArrayLength = currencyArray.length();
				for (int i = 0; i < currencyArrayLength; i++) {
					JSONObject currencyJson = currencyArray.optJSONObject(i);
					financials.add(new Contracts(currencyJson));
				}
			}
			if (json.has("grains")) {
				JSONArray currencyArray = json.optJSONArray("grains");
				if (currencyArray == null)
					currencyArray = new JSONArray();
				final int currencyArrayLength = currencyArray.length();
				for (int i = 0; i < currencyArrayLength; i++) {
					JSONObject currencyJson = currencyArray.optJSONObject(i);
					grains.add(new Contracts(currencyJson));
				}
			}
			if (json.has("indices")) {
				JSONArray currencyArray = json.optJSONArray("indices");
				if (currencyArray == null)
					currencyArray = new JSONArray();
				final int currencyArrayLength = currencyArray.length();
				for (int i = 0; i < currencyArrayLength; i++) {
					JSONObject currencyJson = currencyArray.optJSONObject(i);
					indices.add(new Contracts(currencyJson));
				}
			}
			if (json.has("meats")) {
				JSONArray currencyArray = json.optJSONArray("meats");
				if (currencyArray == null)
					currencyArray = new JSONArray();
				final int currencyArrayLength = currencyArray.length();
				for (int i = 0; i < currencyArrayLength; i++) {
					JSONObject currencyJson = currencyArray.optJSONObject(i);
					meats.add(new Contracts(currencyJson));
				}
			}
			if (json.has("metals")) {
				JSONArray currencyArray = json.optJSONArray("metals");
				if (currencyArray == null)
					currencyArray = new JSONArray();
				final int currencyArrayLength = currencyArray.length();
				for (int i = 0; i < currencyArrayLength; i++) {
					JSONObject currencyJson = currencyArray.optJSONObject(i);
					metals.add(new Contracts(currencyJson));
				}
			}
			if (json.has("softs")) {
				JSONArray currencyArray = json.optJSONArray("softs");
				if (currencyArray == null)
					currencyArray = new JSONArray();
				final int currencyArrayLength = currencyArray.length();
				for (int i = 0; i < currencyArrayLength; i++) {
					JSONObject currencyJson = currencyArray.optJSONObject(i);
					softs.add(new Contracts(currencyJson));
				}
			}
		} else {
			if (json.has(sector)) {
				// This path re-reads the value as text and parses it, so an array round-trips, but
				// a value such as the number 5 becomes "5" and the JSONArray constructor throws a
				// JSONException out of this constructor.
				JSONArray currencyArray = new JSONArray(json.optString(sector));
				final int currencyArrayLength = currencyArray.length();
				// Capacity is set to the element count so adding every row needs no regrowth.
				contracts = new Vector<Contracts>(currencyArrayLength);
				for (int i = 0; i < currencyArrayLength; i++) {

					JSONObject currencyJson = currencyArray.optJSONObject(i);

					Contracts con = new Contracts(currencyJson);
					contracts.add(con);

				}
			}
		}
			// Sits outside the sector branch, so quotes are collected whichever sector was
			// requested.
			if (json.has("quotes")) {
				JSONArray currencyArray = json.optJSONArray("quotes");
				if (currencyArray == null)
					currencyArray = new JSONArray();
				final int currencyArrayLength = currencyArray.length();
				for (int i = 0; i < currencyArrayLength; i++) {
					JSONObject currencyJson = currencyArray.optJSONObject(i);
					quotes.add(new Contracts(currencyJson));
				}
			}
			
	}

	public Vector<Contracts> getCurrencies() {
		return currencies;
	}

	public Vector<Contracts> getEnergies() {
		return energies;
	}

	public Vector<Contracts> getFinancials() {
		return financials;
	}

	public Vector<Contracts> getGrains() {
		return grains;
	}

	public Vector<Contracts> getIndices() {
		return indices;
	}

	public Vector<Contracts> getMeats() {
		return meats;
	}

	public Vector<Contracts> getMetals() {
		return metals;
	}

	public Vector<Contracts> getSofts() {
		return softs;
	}
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public Vector<Contracts> getContracts() {
		return contracts;
	}

	public void setContracts(Vector<Contracts> contracts) {
		this.contracts = contracts;
	}

	public void setQuotes(Vector<Contracts> quotes) {
		this.quotes = quotes;
	}

	public Vector<Contracts> getQuotes() {
		return quotes;
	}


	/**
	 * One contract row. It is an inner, non-static class, so each instance belongs to a
	 * FuturesComodity, which is how the parsing loops above create them.
	 */
	public class Contracts {

        private String fullName;
	    private String symbol;
	    private String contract;
	    private String name;
	    private String last;
	    private String change;
	    private String pctchange;
	    private String changeDir;
	    private String timestamp;
	    
		/**
		 * Every field is read with optString, so a missing key becomes an empty string, never
		 * null. The JSON key for changeDir is the lowercase "changedir", and fullName is stored
		 * through its setter with the same empty-string default.
		 */
		public Contracts(JSONObject ContractsObj) throws Exception {
			     if(ContractsObj == null) ContractsObj = new JSONObject();
			     symbol = ContractsObj.optString("symbol");
				 contract= ContractsObj.optString("contract");
				 name = ContractsObj.optString("name");
				 last = ContractsObj.optString("last");
				 change = ContractsObj.optString("change");
				 pctchange =ContractsObj.optString("pctchange");
				 changeDir = ContractsObj.optString("changedir");
				 timestamp = ContractsObj.optString("timestamp");
                 setFullName(ContractsObj.optString("fullName"));
				}
		
		public String getChangeDir() {
			return changeDir;
		}

		public void setChangeDir(String change) {
			this.changeDir = change;
		}
		public String getSymbol() {
			return symbol;
		}

		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}

		public String getContract() {
			return contract;
		}

		public void setContract(String contract) {
			this.contract = contract;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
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

		public String getPctchange() {
			return pctchange;
		}

		public void setPctchange(String pctchange) {
			this.pctchange = pctchange;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getFullName() {
			return fullName;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}



	}

}
