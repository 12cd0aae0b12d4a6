/*
 * Wraps a ScreenerInternal for an editing screen and adds a delete-selection flag, a corrected
 * flag and a pending new name. The copy constructor shares the wrapped screener's JSON object
 * instead of cloning it, so getModifiedWatchTableobj writes the new name into that shared object.
 * Criteria and market data are not copied by the super constructor, so their getters return null
 * on this wrapper.
 */
package com.lorviro.app.content;

import com.lorviro.app.common.ICommonIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class EditableScreener extends ScreenerInternal implements ICommonIntent  {
	
	boolean isSelectedForDelete;
	ScreenerInternal screener;
	boolean isCorrected=false;

	String name;
	/**
	 * Keeps the original screener as well, so getScreener can return it.
	 */
	public EditableScreener(ScreenerInternal screener) {
		super(screener);
		this.screener = screener;
		
	}

	public boolean isSelectedForDelete() {
		return isSelectedForDelete;
	}

	public void setSelectedForDelete(boolean isSelectedForDelete) {
		this.isSelectedForDelete = isSelectedForDelete;
	}
	
	public boolean isCorrected(){
		return isCorrected;
	}
	
	public void setisCorrected(boolean isCorrected){
		this.isCorrected = isCorrected;
	}
	
	
	
	
	
	public ScreenerInternal getScreener(){
		return this.screener;
	}

	public void setNewName(String name){		
		this.name=name;
	}
	
	public String getNewName(){		
		return this.name;
		}
	
	public JSONObject getModifiedWatchTableobj(){
		JSONObject object=null;
		try {		 				
				
				// put changes the shared JSON in place and returns it; if no new name was set, put
				// with a null value removes the "name" key.
				object  = this.getJSONObject().put("name", this.getNewName());
				
		
			
		} catch (JSONException e) {
			e.printStackTrace();
			// If put fails, the same JSON is returned without the rename.
			object = this.getJSONObject();
		}
			
	
		return object;
	}
	
	
}
