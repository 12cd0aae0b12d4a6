/*
 * Parses a JSON object with a "leaders" array into a vector of Leaders rows, each holding symbol,
 * price, change, volume, name and one gap value, and keeps the timestamp. Parsing runs once in the
 * constructor. A null object, or a missing or non-array "leaders" value, gives an empty, non-null
 * vector.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GapUpDown {

	
	private String timestamp;
	private Vector<Leaders> leaders;
	public GapUpDown(JSONObject json) throws Exception {
		         if(json == null) json = new JSONObject();
				 timestamp = json.optString("timestamp");
				 JSONArray leaderArray = json.optJSONArray("leaders");
				 if(leaderArray == null) leaderArray = new JSONArray();
				 final int leaderArrayLength = leaderArray.length();
				 // The vector is sized to the element count, so filling it needs no regrowth.
				 leaders = new Vector<Leaders>(leaderArrayLength);
				 for (int j = 0; j < leaderArrayLength; j++) {
				 	 // An element that is not an object yields null, and the Leaders built from it
				 	 // has every field empty.
				 	 JSONObject leaderObj = leaderArray.optJSONObject(j); 
				 	 Leaders leader = new Leaders(leaderObj);
					 leaders.add(leader);
				}
			}
		

	
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public Vector<Leaders> getLeaders() {
		return leaders;
	}

	public void setLeaders(Vector<Leaders> leaders) {
		this.leaders = leaders;
	}
	

	public class Leaders {

	    /**
	     * These four fields are package-private, so classes in the same package can read or change
	     * them without the setters.
	     */
	    String symbol;
	    String last;
	    String pctchange;
	    String volume;
	    private String change;
	    private String name;
	    private String gapUpDown;
	    
		public Leaders(JSONObject LeadersObj) throws Exception {
			     if(LeadersObj == null) LeadersObj = new JSONObject();
			     setSymbol(LeadersObj.optString("symbol"));
				 setLast(LeadersObj.optString("last"));
				 setPctchange(LeadersObj.optString("pctchange"));
				 setVolume(LeadersObj.optString("volume"));
				 setChange(LeadersObj.optString("change"));
				 setName(LeadersObj.optString("name"));
				 // If "gapup" is present, its value wins even when it is empty. Otherwise
				 // "gapdown" is read, and if neither key exists the result is an empty string.
				 // Example: {"gapup":"1.2","gapdown":"-0.5"} stores "1.2".
				 if(LeadersObj.has("gapup"))gapUpDown = LeadersObj.optString("gapup");
			        else gapUpDown = LeadersObj.optString("gapdown");
		}

		
		public String getSymbol() {
			return symbol;
		}

		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}

		public String getLast() {
			return last;
		}

		public void setLast(String last) {
			this.last = last;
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

		public String getChange() {
			return change;
		}

		public void setChange(String change) {
			this.change = change;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

        public String getGapUpDown() {
            return gapUpDown;
        }

        public void setGapUpDown(String gapUpDown) {
            this.gapUpDown = gapUpDown;
        }



	}

}
