/*
 * Models one watchlist quote built from a JSON object. It holds the price, change and percent
 * change, their "_t" counterparts, support, resistance and pivot levels, session and display time,
 * news and option flags, and a Chart built from the nested "chart" object. compareTo orders quotes
 * by a sort type that BarchartServices returns for the currently selected watch table, and
 * getDouble turns the text prices into numbers for that. A private no-argument constructor behind
 * getInstance gives an empty record.
 */
package com.lorviro.app.model;

import android.text.TextUtils;

import com.lorviro.app.content.Chart;
import com.lorviro.app.services.BarchartServices;

import java.io.Serializable;

import org.json.JSONObject;

public class WatchData implements Comparable<WatchData>, Serializable {

    /**
     * This initializer runs for every instance, so getChart is never null, even when the JSON
     * constructor fails before its last line or the private constructor is used.
     */
    Chart chart=new Chart(null);

    public enum WatchSortType {
        CHANGE, PCT_CHANGE, NAME, PRICE, CUSTOM;
        /**
         * valueOf needs the exact constant name, so "change" or a null value lands in the catch
         * and maps to CUSTOM, which compareTo treats as equal.
         */
        public static WatchSortType toWATCH_SORT_TYPE(String value) {
            try {
                return valueOf(value);
            } catch (Exception e) {
                return CUSTOM;
            }
        }
    }

    public static WatchData getInstance() {
        return new WatchData();
    }

    private WatchData() {

    }

    /**
     * Missing string keys become "" through optString, so these fields are empty rather than null
     * after parsing. A null obj throws on the first line, and the catch leaves field defaults,
     * including type 0 rather than -1.
     */
    public WatchData(JSONObject obj) {
        try {
            tsession = obj.optString("tsession");
            last_t = obj.optString("last_t");
            change_t = obj.optString("change_t");
            pctchange_t = obj.optString("pctchange_t");
            changedir_t = obj.optString("changedir_t");
            support = obj.optString("support");
            resistance = obj.optString("resistance");
            pivotpoint = obj.optString("pivotpoint");
            changedir = obj.optString("changedir");
            symbolDisplay = obj.optString("symbolDisplay");
            value = obj.optString("value");
            // timestamp is set first so that it can serve as the fallback when "timestamp_t" is
            // absent.
            setTimestamp(obj.optString("timestamp"));
            timestamp_t = obj.optString("timestamp_t", getTimestamp());
            last = obj.optString("last");
            change = obj.optString("change");
            
            pctchange = obj.optString("pctchange");
            // -1 marks a missing type, which isValidSymbolType tests for.
            type = obj.optInt("type", -1);
            symbol = obj.optString("symbol");
            exchange = obj.optString("exchange");
            name = obj.optString("name");
            // has() decides the fallback, so a "displaytime" that is present but empty stays empty
            // instead of taking "timestamp".
            if(obj.has("displaytime"))
            displaytime = obj.optString("displaytime");
            else displaytime = obj.optString("timestamp");
            charturl = obj.optString("charturl");
            setChart_type(obj.optString("chart_type"));
            // The availability flags are true only for the integer 1; an absent key gives 0 and so
            // false.
            setOptionAvailable(obj.optInt("isOptionAvailable")==1);
            setNewsAvailable(obj.optInt("isNewsAvailable")==1);
            chart=new Chart(obj.optJSONObject("chart"));
        }
         catch (Exception ex) {
            
        }
    }
    public Chart getChart()
    {
        return chart;
    }
    public boolean isValidSymbolType()
    {
    return (type != -1)?true:false;
    }

    private boolean watch=true;
    private String tsession;
    private String last_t;
    private String change_t;
    private String pctchange_t;
    private String timestamp_t;
    private String changedir_t;
    private String support;
    private String resistance;
    private String pivotpoint;
    private String changedir;
    private String symbolDisplay;
    private String value;
    boolean isSelectedForDelete;
    boolean isSelectedForDrag;
    // Base data
    private String last;
    private String change;
    private String pctchange;
    private int type;
    private String symbol;
    private String exchange;
    private String name;
    private String displaytime;
    private String charturl;

    private String timestamp;

    /**
     * Anything other than "down" in any case, including an empty string, counts as up.
     */
    public boolean isDirUp_t() {
        return (changedir_t.equalsIgnoreCase("down")) ? false : true;
    }
    /**
     * The session counts as closed when it is "n" in either case or empty; any other value means
     * open.
     */
    public boolean isMarketOpen()
    {
        return (tsession.equalsIgnoreCase("n")||TextUtils.isEmpty(tsession)) ? false : true;
    }

    public String getTsession() {
        return tsession;
    }

    public void setTsession(String tsession) {
        this.tsession = tsession;
    }

    public String getLast_t() {
        return last_t;
    }

    public void setLast_t(String last_t) {
        this.last_t = last_t;
    }

    public String getChange_t() {
        return change_t;
    }

    public void setChange_t(String change_t) {
        this.change_t = change_t;
    }

    public String getPctchange_t() {
        return pctchange_t;
    }

    public void setPctchange_t(String pctchange_t) {
        this.pctchange_t = pctchange_t;
    }

    public String getTimestamp_t() {
        return timestamp_t;
    }

    public void setTimestamp_t(String timestamp_t) {
        this.timestamp_t = timestamp_t;
    }

    public String getChangedir_t() {
        return changedir_t;
    }

    public void setChangedir_t(String changedir_t) {
        this.changedir_t = changedir_t;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getResistance() {
        return resistance;
    }

    public void setResistance(String resistance) {
        this.resistance = resistance;
    }

    public String getPivotpoint() {
        return pivotpoint;
    }

    public void setPivotpoint(String pivotpoint) {
        this.pivotpoint = pivotpoint;
    }

    public String getChangedir() {
        return changedir;
    }

    public void setChangedir(String changedir) {
        this.changedir = changedir;
    }

    public String getSymbolDisplay() {
        // Falls back to the symbol only when symbolDisplay is null, so the "" parsed from a
        // missing key is returned as is, unlike getValue, which also falls back on empty.
        return (symbolDisplay == null) ? getSymbol() : symbolDisplay;

    }

    public void setSymbolDisplay(String symbolDisplay) {
        this.symbolDisplay = symbolDisplay;
    }

    public String getValue() {
        return (TextUtils.isEmpty(value)) ? getSymbol() : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelectedForDelete() {
        return isSelectedForDelete;
    }

    public void setSelectedForDelete(boolean isSelectedForDelete) {
        this.isSelectedForDelete = isSelectedForDelete;
    }

    public boolean isSelectedForDrag() {
        return isSelectedForDrag;
    }

    public void setSelectedForDrag(boolean isSelectedForDrag) {
        this.isSelectedForDrag = isSelectedForDrag;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getPctchange() {
        return pctchange;
    }

    public void setPctchange(String pctchange) {
        this.pctchange = pctchange;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplaytime() {
        return displaytime;
    }

    public void setDisplaytime(String displaytime) {
        this.displaytime = displaytime;
    }

    public String getCharturl() {
        return charturl;
    }

    public void setCharturl(String charturl) {
        this.charturl = charturl;
    }

    /**
     * Compare this WatchData with the given WatchData. This method
     * helps identifying the hierarchy among the WatchDatas.
     */

    @Override
    public int compareTo(WatchData another) {
        // The sort type is read again on every comparison, so changing the selected table's
        // setting changes the next sort. Numeric cases sort in descending order: with change "1.5"
        // against "-0.3", this quote is larger and returns -1, so it comes first, and equal
        // doubles give 0. CUSTOM falls through to 0, so a stable sort keeps the existing order.
        switch (BarchartServices.getWatchtableSortingType(BarchartServices
                .getSelectedWatchtableId())) {
            case CHANGE:
                return (getDouble(getChange()).doubleValue() == getDouble(another.getChange()).doubleValue()) ? 0
                        : ((getDouble(getChange()) > getDouble(another
                                .getChange())) ? -1 : 1);

            case PCT_CHANGE:
                return (getDouble(getPctchange()).doubleValue() == getDouble(another
                        .getPctchange()).doubleValue()) ? 0
                        : ((getDouble(getPctchange()) > getDouble(another
                                .getPctchange())) ? -1 : 1);

            // Names compare in ascending order on the simplified text, and String.compareTo is
            // case-sensitive, so "Zeta" sorts before "alpha".
            case NAME:
                String first = getSimplifiedString(getValue());
                String second = getSimplifiedString(another.getValue());
                return (first.compareTo(second));
            case PRICE:
                return (getDouble(getLast()).doubleValue() == getDouble(another.getLast()).doubleValue()) ? 0
                        : ((getDouble(getLast()) > getDouble(another.getLast())) ? -1
                                : 1);

        }
        return 0;
    }

	private Double getDouble(String value)
	{
		try {
			// Keeps only digits, dots and minus signs, so "+1.25%" becomes "1.25" and "1,234.50"
			// becomes "1234.50".
			String specialValue = value.replaceAll("[^0-9.-]", "");
			// Text that is empty after stripping, such as "N/A" or "", parses as zero.
			if(specialValue.length() < 1){
				specialValue = "0";
			}
			// A leading minus is kept as the sign, and a minus anywhere else is dropped, so "12-3"
			// parses as 123.
			if(specialValue.contains("-") && specialValue.startsWith("-")){
				return Double.parseDouble(specialValue);
			}else{
				return Double.parseDouble(specialValue.replace("-", ""));	
			}
		} catch (Exception e) {
			// Text that still fails to parse, such as "1.2.3" or a lone "-", or a null value,
			// yields 0.0.
			e.printStackTrace();
			return 0.0;
		}
	}
    // keeps only letters and spaces
    public static String getSimplifiedString(String str) {
        // Only ASCII letters survive, so accented letters, digits and punctuation are removed and
        // "S&P 500" becomes "SP ".
        return str.replaceAll("[^a-z A-Z]", "");
    }

    private static final long serialVersionUID = 1L;
    private boolean isNewsAvailable;
    private boolean isOptionAvailable;
    private String chart_type;

    public void setNewsAvailable(boolean isNewsAvailable) {
        this.isNewsAvailable = isNewsAvailable;
    }

    public boolean isNewsAvailable() {
        // News is forced off for any symbol containing ".LS" or ".AX", whatever the parsed flag
        // says.
        if ((!TextUtils.isEmpty(getSymbol()))
                && (getSymbol().contains(".LS") || getSymbol().contains(".AX")))
            return false;

        return isNewsAvailable;
    }

    public void setOptionAvailable(boolean isOptionAvailable) {
        this.isOptionAvailable = isOptionAvailable;
    }

    public boolean isOptionAvailable() {

        return isOptionAvailable;
    }

    public String getChart_type() {
        return chart_type;
    }

    public void setChart_type(String chart_type) {
        this.chart_type = chart_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public void setWatch(boolean watch)
    {
    	this.watch=watch;
    }
    public boolean isWatch()
    {
    	return watch;
    }
    
}
