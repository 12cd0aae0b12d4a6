/*
 * Builds a login result from a JSON object. It is valid only when "auth" is present; then id and
 * auth are read and the whole object is kept as text, with an "isremember" flag kept in step
 * inside that text.
 */
package com.lorviro.app.content;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	boolean status,isRemember;
	String id, auth;
	private String json;

	public User(JSONObject json) throws Exception {
		// The argument must be non-null. When "auth" exists, "id" must exist too, or getString
		// throws.
		if (json.has("auth")) {
			status = true;
			id = json.getString("id");
			auth = json.getString("auth");
			setJson(json.toString());
			// This runs after setJson because setIsRemember parses the stored text again. A
			// missing key defaults to true.
			setIsRemember(json.optBoolean("isremember",true));
		} else {
			status = false;
		}
	}

	public void setIsRemember(boolean isRemember) {
		this.isRemember = isRemember;
		try {
			// Rewrites the stored JSON text so it carries the flag as well. Calling this with
			// false on an object that holds only id and auth adds "isremember":false to the text.
			setJson(new JSONObject(getJson()).put("isremember", isRemember).toString());
		} catch (JSONException e) {
		}
	}

	public boolean isRemeber() {
		return isRemember;
	}

	public boolean isValid() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

}
