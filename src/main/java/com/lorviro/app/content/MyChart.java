/*
 * Builds a vector of Groups entries from the "groups" array of a JSON object, so a null input or a
 * missing or non-array "groups" value yields an empty vector rather than null.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyChart {

	private Vector<Groups> groups;
	
	public MyChart(JSONObject myChart) throws Exception {
		
		if(myChart == null) {
			myChart = new JSONObject();
		}
		JSONArray groups = myChart.optJSONArray("groups"); 
		if(groups == null) {
			groups = new JSONArray();
		}
		int len = groups.length();
		setGroups(new Vector<Groups>(len));
		
		// optJSONObject returns null for an element that is not an object, and that null is passed
		// straight to the Groups constructor.
		for(int i = 0; i<len; i++){
			getGroups().add(new Groups(groups.optJSONObject(i)));
		}
		
	}

	/**
	 * @return the groups
	 */
	public Vector<Groups> getGroups() {
		return groups;
	}

	/**
	 * @param groups the groups to set
	 */
	public void setGroups(Vector<Groups> groups) {
		this.groups = groups;
	}
	
}
