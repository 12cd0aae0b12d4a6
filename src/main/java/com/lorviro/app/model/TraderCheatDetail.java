/*
 * Builds a symbol's cheat sheet from a JSON object. The outer constructor reads "symbol" and walks
 * the "cheatsheet" array, creating one inner CheatSheet per element. Each CheatSheet reads a tag,
 * a price, a label and a color keyword that is resolved through the app resources. Errors are
 * swallowed at both levels.
 */
package com.lorviro.app.model;

import android.content.Context;
import android.graphics.Color;

import com.lorviro.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraderCheatDetail {

	
String symbol;
ArrayList<CheatSheet> cheatSheets;
	public TraderCheatDetail(JSONObject object,Context context) {
		
		try{
			
			symbol=object.getString("symbol");
			// If "symbol" or this array is missing, the catch leaves cheatSheets null rather than
			// empty; a failing element stops the loop and keeps the entries parsed so far.
			JSONArray array=object.getJSONArray("cheatsheet");
			int length=array.length();
			cheatSheets=new ArrayList<TraderCheatDetail.CheatSheet>();
			for(int i=0;i<length;i++)
			{
				cheatSheets.add(new CheatSheet(array.getJSONObject(i),context));
			}
			
		}
		catch(Exception e)
		{
			
		}
		
		}
	public String getSymbol() {
		return symbol;
	}



	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}



	public ArrayList<CheatSheet> getCheatSheets() {
		return cheatSheets;
	}



	public void setCheatSheets(ArrayList<CheatSheet> cheatSheets) {
		this.cheatSheets = cheatSheets;
	}



	public class CheatSheet 
   {
		int color=Color.BLACK;
		
     String tag;
     String price;
     String label;
	/**
	 * tag and price are required: if either is missing, getString throws before label and color
	 * are read, leaving label null and color black.
	 */
	public CheatSheet(JSONObject object,Context context){
		try{
			tag=object.getString("tag");
			price=object.getString("price");
			label=object.optString("label");
			String color=object.optString("color");
			// Only the exact lowercase "red" and "green" pick a resource color; any other or
			// absent value keeps black.
			if(color.equals("red"))
			{
				this.color=context.getResources().getColor(R.color.NegativeTextColor);
			}
			if(color.equals("green"))
			{
				this.color=context.getResources().getColor(R.color.PositiveTextColor);
			}
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	
   }
	
}
