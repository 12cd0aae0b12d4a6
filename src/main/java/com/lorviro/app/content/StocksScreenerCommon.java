/*
 * The constructor reads type, name and field with getString, so a definition lacking any of them
 * throws, and a null obj throws NullPointerException. getType converts the stored text on every
 * call, and getJSONObject returns the same object that was passed in.
 */
package com.lorviro.app.content;

import com.lorviro.app.common.ICommonIntent.SCREENER_TYPE;

import org.json.JSONObject;

/**
 * One criterion of the screener list. The whole definition is kept, so it can be handed to the
 * criterion's own screen.
 */
public class StocksScreenerCommon {
	private String name;
	private String field;
	private String type;
	private JSONObject obj;

	public StocksScreenerCommon(JSONObject obj) throws Exception {
		this.obj = obj;
		type = obj.getString("type");
		name = obj.getString("name");
		field = obj.getString("field");
	}

	public String getName() {
		return name;
	}

	public String getField() {
		return field;
	}

	public SCREENER_TYPE getType() {
		return SCREENER_TYPE.toSCREENER_TYPE(type);
	}

	public JSONObject getJSONObject() {
		return obj;
	}
}
