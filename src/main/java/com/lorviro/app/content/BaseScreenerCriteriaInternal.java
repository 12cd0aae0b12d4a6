/*
 * Common contract for screener criteria: each one exposes its stored JSON, a JSON form for URL
 * use, and its SCREENER_TYPE.
 */
package com.lorviro.app.content;

import com.lorviro.app.common.ICommonIntent;

import org.json.JSONObject;

public abstract class  BaseScreenerCriteriaInternal{
    public abstract JSONObject getJSONObject() ;
    public abstract JSONObject getJSONObjectforUrl() ;
    public abstract ICommonIntent.SCREENER_TYPE getCriteriaType() ;

}
