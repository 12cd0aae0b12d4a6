/*
 * Turns a JSON object with a "contracts" array into a vector of Contracts rows, each holding
 * symbol, contract, name, last price, change, percent change and volume as strings, and keeps the
 * timestamp. All parsing happens once in the constructor. A null object, or a "contracts" value
 * that is missing or not an array, gives an empty vector rather than null.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuturesMostActive {
	private String timestamp;
	private Vector<Contracts> contracts;

	public FuturesMostActive(JSONObject json) throws Exception {
		         if(json == null) json = new JSONObject();
				 timestamp = json.optString("timestamp");
				 JSONArray contractArray = json.optJSONArray("contracts");
				 if(contractArray == null) contractArray = new JSONArray();
				 final int contractArrayLength = contractArray.length();
				 // The vector is sized to the array length, so filling it never regrows it. For an
				 // empty array it is still a non-null vector.
				 contracts = new Vector<Contracts>(contractArrayLength);
				 for (int j = 0; j < contractArrayLength; j++) {
				 	 // An element that is not an object yields null, and the row built from it has
				 	 // every field empty instead of being skipped.
				 	 JSONObject contractsObj = contractArray.optJSONObject(j); 
				 	 Contracts con = new Contracts(contractsObj);
					 contracts.add(con);
				}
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


	public class Contracts {

	    private String symbol;
	    private String contract;
	    private String name;
	    private String last;
	    private String change;
	    private String pctchange;
	    private String volume;
	    
		/**
		 * A null argument is swapped for an empty object. Each field uses optString, so a missing
		 * key becomes an empty string and no getter returns null after construction.
		 */
		public Contracts(JSONObject ContractsObj) throws Exception {
			     if(ContractsObj == null) ContractsObj = new JSONObject();
			     symbol = ContractsObj.optString("symbol");
				 contract= ContractsObj.optString("contract");
				 name = ContractsObj.optString("name");
				 last = ContractsObj.optString("last");
				 change = ContractsObj.optString("change");
				 pctchange =ContractsObj.optString("pctchange");
				 volume =ContractsObj.optString("volume");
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

		public String getVolume() {
			return volume;
		}

		public void setVolume(String volume) {
			this.volume = volume;
		}



	}

}
