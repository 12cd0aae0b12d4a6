/*
 * Holds a slider screener criterion: a field with a min and max bound, read from JSON in the
 * constructor. Bounds are stored as raw text and, on every read, passed through BarChartHelper
 * together with a default chosen by the criterion name, so what getLow returns is the helper's
 * result and not necessarily what setLow stored. getJSONObject writes the adjusted bounds back
 * into the source object; getJSONObjectforUrl builds a new object with name, field, type and the
 * bounds passed once more through getGeneralisedValue.
 */
package com.lorviro.app.content;

import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class StocksScreenerSliderInternal
        extends BaseScreenerCriteriaInternal
        implements ICommonIntent {

    String name;
    String displayName;
    String field;
    String type;
    String low;
    String high;
    long screenerId;
    JSONObject obj;

    public StocksScreenerSliderInternal(JSONObject obj) {
        // Any JSONException is dropped without output; fields after the failing key keep null or
        // 0, e.g. a missing "max" leaves high null and screenerId 0.
        try {
            this.obj = obj;
            name = obj.getString("name");
            displayName = obj.optString("displayName", name);
            field = obj.getString("field");
            type = obj.getString("type");
            low = obj.getString("min");
            high = obj.getString("max");
            screenerId = obj.getLong("id");
        } catch (JSONException e) {
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getName() {
        return name;
    }

    public String getLow() {
        return BarChartHelper.getFilterdValue(
                low,
                BarChartHelper.getDefaultValue(getName(),
                        BarChartHelper.MIN_MAX.MIN));

    }

    public String getHigh() {
        return BarChartHelper.getFilterdValue(
                high,
                BarChartHelper.getDefaultValue(getName(),
                        BarChartHelper.MIN_MAX.MAX));
    }

    /**
     * The id is screenerId plus a suffix: screenerId 15 gives "15_low" and getHighId "15_high"; if
     * parsing failed before "id", both start with "0".
     */
    public String getLowId() {
        return screenerId + "_low";
    }

    public String getHighId() {
        return screenerId + "_high";
    }

    public String getField() {
        return field;
    }

    public long getScreenerId() {
        return screenerId;
    }

    public String getCriteriaTypeAsString() {
        return type;
    }

    @Override
    public SCREENER_TYPE getCriteriaType() {
        return SCREENER_TYPE.toSCREENER_TYPE(type);
    }

    @Override
    public JSONObject getJSONObject() {
        // Mutates the constructor's object in place, so callers holding it see the new min and
        // max; returns null only when put fails.
        try {
            obj.put("min", getLow());
            obj.put("max", getHigh());
            return obj;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public JSONObject getJSONObjectforUrl() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", getName());
            jsonObj.put("field", getField());
            jsonObj.put("type", getCriteriaTypeAsString());
            // The filtered bounds from getLow and getHigh go through getGeneralisedValue with the
            // same per-name defaults before being sent.
            jsonObj.put("min", BarChartHelper.getGeneralisedValue(getLow(),
                    BarChartHelper.getDefaultValue(getName(),
                            BarChartHelper.MIN_MAX.MIN)));
            jsonObj.put("max", BarChartHelper.getGeneralisedValue(getHigh(),
                    BarChartHelper.getDefaultValue(getName(),
                            BarChartHelper.MIN_MAX.MAX)));
        } catch (JSONException e) {
            jsonObj = null;
        }
        return jsonObj;
    }
}
