/*
 * Holds one row of study data (a name, a code and four name/default parameter pairs) plus an
 * active flag, and converts it to and from a JSONObject. toJson writes the ten string fields under
 * keys spelled like the fields, and initWithJson reads the same keys back in the same order. The
 * active flag is not part of the JSON.
 */
package com.lorviro.app.services;

import java.io.Serializable;

import org.json.JSONObject;

public class CSVDetail implements Serializable {
	/**
	 * These fields are package-private, so code in the same package can read them directly as well
	 * as through the getters.
	 */
	String study_name, study_code, param_0_name, param_0_default, param_1_name,
			param_1_default, param_2_name, param_2_default, param_3_name,
			param_3_default;

	/**
	 * Starts as true for every new instance. Neither toJson nor initWithJson touches it, so an
	 * object rebuilt from JSON is always active.
	 */
	private boolean isActive = true;
	private static final long serialVersionUID = 1L;

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();

		// With org.json, putting a null value removes the key, so any field still unset is simply
		// absent from the result. If a put throws, the object is returned holding only the keys
		// written before it.
		try {
			obj.put("study_name", study_name);
			obj.put("study_code", study_code);
			obj.put("param_0_name", param_0_name);
			obj.put("param_0_default", param_0_default);
			obj.put("param_1_name", param_1_name);
			obj.put("param_1_default", param_1_default);
			obj.put("param_2_name", param_2_name);
			obj.put("param_2_default", param_2_default);
			obj.put("param_3_name", param_3_name);
			obj.put("param_3_default", param_3_default);

		} catch (Exception e) {

		}
		return obj;
	}

	public void initWithJson(JSONObject json) {
		// getString throws when a key is missing, and the empty catch stops reading at that point.
		// Fields before the missing key are updated and later ones keep their old values. For
		// example, if "param_1_name" is absent, then study_name through param_0_default change and
		// param_1_name onward stay as they were.
		try {
			this.study_name = json.getString("study_name");
			this.study_code = json.getString("study_code");
			this.param_0_name = json.getString("param_0_name");
			this.param_0_default = json.getString("param_0_default");

			this.param_1_name = json.getString("param_1_name");
			this.param_1_default = json.getString("param_1_default");
			this.param_2_name = json.getString("param_2_name");
			this.param_2_default = json.getString("param_2_default");
			this.param_3_name = json.getString("param_3_name");
			param_3_default = json.getString("param_3_default");

		} catch (Exception e) {

		}
	}

	public String getStudy_name() {
		return study_name;
	}

	public void setStudy_name(String study_name) {
		this.study_name = study_name;
	}

	public String getStudy_code() {
		return study_code;
	}

	public void setStudy_code(String study_code) {
		this.study_code = study_code;
	}

	public String getParam_0_name() {
		return param_0_name;
	}

	public void setParam_0_name(String param_0_name) {
		this.param_0_name = param_0_name;
	}

	public String getParam_0_default() {
		return param_0_default;
	}

	public void setParam_0_default(String param_0_default) {
		this.param_0_default = param_0_default;
	}

	public String getParam_1_name() {
		return param_1_name;
	}

	public void setParam_1_name(String param_1_name) {
		this.param_1_name = param_1_name;
	}

	public String getParam_1_default() {
		return param_1_default;
	}

	public void setParam_1_default(String param_1_default) {
		this.param_1_default = param_1_default;
	}

	public String getParam_2_name() {
		return param_2_name;
	}

	public void setParam_2_name(String param_2_name) {
		this.param_2_name = param_2_name;
	}

	public String getParam_2_default() {
		return param_2_default;
	}

	public void setParam_2_default(String param_2_default) {
		this.param_2_default = param_2_default;
	}

	public String getParam_3_name() {
		return param_3_name;
	}

	public void setParam_3_name(String param_3_name) {
		this.param_3_name = param_3_name;
	}

	public String getParam_3_default() {
		return param_3_default;
	}

	public void setParam_3_default(String param_3_default) {
		this.param_3_default = param_3_default;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isActive() {
		return isActive;
	}

}
