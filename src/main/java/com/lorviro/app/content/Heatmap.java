/*
 * Parses heatmap data: a timestamp and a "categories" array. Each category carries a name, a
 * percent change, a view, a display string and a color. getColor turns the color into an Android
 * color int.
 */
package com.lorviro.app.content;

import android.graphics.Color;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Heatmap {



	String timestamp ;
	public Heatmap(JSONObject json ){
		if (json == null)
			json = new JSONObject();
		timestamp = json.optString("timestamp");
		JSONArray categoryArr = json.optJSONArray("categories");
		if (categoryArr == null)
			categoryArr = new JSONArray();
		int categoryArrLen = categoryArr.length();
		// The vector is installed before the loop, because the loop adds rows through
		// getCategories.
		setCategories(new Vector<Categories>(categoryArrLen));
		for(int i=0;i<categoryArrLen;i++){
			this.getCategories().add(new Categories(categoryArr.optJSONObject(i)));
		}
		
	}
	public String getTimestamp() {
		return timestamp;
	}
	private Vector<Categories> categories;
	public Vector<Categories> getCategories() {
		return categories;
	}

	public void setCategories(Vector<Categories> categories) {
		this.categories = categories;
	}

	public class Categories {
		String name;
		private String display;
		public String getDisplay() {
			return display;
		}

		public String getName() {
			return name;
		}

		public String getPctchange() {
			return pctchange;
		}

		public String getView() {
			return view;
		}

		String pctchange ;
		String view ;
		String color ;
		public Categories(JSONObject json){
			if (json == null)
				json = new JSONObject();
			name=json.optString("name");
			pctchange = json.optString("pctchange");
			view = json.optString("view");
			// The JSON color is stored with "#" prepended, so a missing key leaves just "#".
			color = "#"+json.optString("color");
			display =json.optString("display");
			
		}
		/**
		 * Color.parseColor needs a form such as #RRGGBB or #AARRGGBB. Example: "ff0000" becomes
		 * "#ff0000" and parses to 0xFFFF0000. "#" or any other string it rejects throws
		 * IllegalArgumentException, which leaves the result at 0, meaning fully transparent.
		 */
		public int getColor(){
			int color = 0;
			try {
			color = Color.parseColor(this.color);
			} catch (IllegalArgumentException e){
				// unparsable color: fall back to 0
			}
			return color;
			
		}
	}

}
