/*
 * Holds only nested enums, which are implicitly static, so implementing the interface adds no
 * methods, just shorter names.
 */
package com.lorviro.app.common;

/**
 * Implemented by screens, adapters and models to use these enums unqualified.
 */
public interface ICommonIntent {

	/**
	 * The pages of a symbol's mini screens.
	 */
	enum MiniViews {
		INTRADAY_CHART, SNAP_SHOT, RECENT_HEADLINE, KEY_STATICS, ANALYST_RATING, OPTION, ANNUAL_BALANCE, ANNUAL_INCOME,
		TECHNICAL_ANALYSIS, TRADER_CHEATSHEET, TRADING_STRATEGIES, BARCHART_OPINIONS, PERFORMANCE_REPORT, PAST_5_DAY
	}

	/**
	 * The editor kinds of a screener criterion.
	 */
	enum SCREENER_TYPE {
		COMPARE, DROPDOWN, SLIDER, INPUT, CHECKBOX, CHECKBOX_DYNAMIC, UNDEFINED;

		/**
		 * Maps the "type" of a criterion in the screener definitions, such as "slider" or
		 * "checkbox_dynamic", in any letter case. Anything else, null included, gives UNDEFINED.
		 */
		public static SCREENER_TYPE toSCREENER_TYPE(String value) {
			try {
				// Upper-casing with Locale.US maps "checkbox_dynamic" or "Slider" the same way on
				// every device. Null throws NullPointerException and an unknown name throws
				// IllegalArgumentException; both end in the catch.
				return valueOf(value.toUpperCase(java.util.Locale.US));
			} catch (Exception e) {
				return UNDEFINED;
			}
		}
	}
}
