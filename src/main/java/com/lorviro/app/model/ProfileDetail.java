/*
 * Parses a symbol profile from JSON and classifies it as equity, ETF or commodity by which marker
 * key is present: "crb_yearbook_description" for commodities, "ceo" for equities and
 * "inception_date" for ETFs. Only the fields of the chosen kind are filled and the rest stay null,
 * so callers check getProfileType to know which getters hold data. Parse errors are swallowed
 * silently, leaving the remaining fields null.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class ProfileDetail {
	String symbol;
	private String exchange, name, exchangeSymbol;
	private String trading_months, trading_unit, tick_size, daily_limit,
			trading_hours, last_trading_day, futures_unit_value,
			options_unit_value;
	private String crb_yearbook_description, contact, ceo, industry,
			description;
	/**
	 * Default when none of the three marker keys is present.
	 */
	public ProfileType profileType = ProfileType.EQUITIES;
	private String fund_family, underlying_index, asset_class, inception_date,
			first_trade_date, leverage, sector;

	/**
	 * symbol, exchange and name use optString, so they read as empty strings when absent. The
	 * three checks run in order and each overwrites profileType, so the last match wins: an object
	 * with both "crb_yearbook_description" and "inception_date" ends up ETF. profileType is set
	 * before its branch's reads, so a missing key such as "tick_size" keeps COMMODITIES but leaves
	 * tick_size and every later field null.
	 */
	public ProfileDetail(JSONObject data) {
		try {
			symbol = data.optString("symbol");
			exchange = data.optString("exchange");
			name = data.optString("name");
			if (data.has("exchange_symbol"))
				exchangeSymbol = data.getString("exchange_symbol");
			if (data.has("crb_yearbook_description")) {
				profileType = ProfileType.COMMODITIES;
				trading_months = data.getString("trading_months");
				trading_unit = data.getString("trading_unit");
				tick_size = data.getString("tick_size");
				daily_limit = data.getString("daily_limit");
				trading_hours = data.getString("trading_hours");
				last_trading_day = data.getString("last_trading_day");
				futures_unit_value = data.getString("futures_unit_value");
				options_unit_value = data.getString("options_unit_value");
				crb_yearbook_description = data
						.getString("crb_yearbook_description");
			}
			if (data.has("ceo")) {
				profileType = ProfileType.EQUITIES;
				contact = data.getString("contact");
				ceo = data.getString("ceo");
				industry = data.getString("industry");
				description = data.getString("description");
			}
			if (data.has("inception_date")) {
				profileType = ProfileType.ETF;
				fund_family = data.getString("fund_family");
				// description is shared with the equity branch; when both "ceo" and
				// "inception_date" are present, the ETF value replaces the equity one.
				description = data.getString("description");
				underlying_index = data.getString("underlying_index");
				asset_class = data.getString("asset_class");
				inception_date = data.getString("inception_date");
				first_trade_date = data.getString("first_trade_date");
				leverage = data.getString("leverage");
				sector = data.getString("sector");
			}
		} catch (Exception e) {

		}
	}

	public String getSymbol() {
		return symbol;
	}

	public String getExchange() {
		return exchange;
	}

	public String getTrading_months() {
		return trading_months;
	}

	public String getTrading_unit() {
		return trading_unit;
	}

	public String getTick_size() {
		return tick_size;
	}

	public String getDaily_limit() {
		return daily_limit;
	}

	public String getTrading_hours() {
		return trading_hours;
	}

	public String getLast_trading_day() {
		return last_trading_day;
	}

	public String getFutures_unit_value() {
		return futures_unit_value;
	}

	public String getOptions_unit_value() {
		return options_unit_value;
	}

	public String getCrb_yearbook_description() {
		return crb_yearbook_description;
	}

	public String getContact() {
		return contact;
	}

	public String getCeo() {
		return ceo;
	}

	public String getIndustry() {
		return industry;
	}

	public String getDescription() {
		return description;
	}

	public static enum ProfileType {
		EQUITIES, ETF, COMMODITIES
	}

	public ProfileType getProfileType() {
		return profileType;
	}

	public String getName() {
		return name;
	}

	public String getFund_family() {
		return fund_family;
	}

	public String getUnderlying_index() {
		return underlying_index;
	}

	public String getAsset_class() {
		return asset_class;
	}

	public String getInception_date() {
		return inception_date;
	}

	public String getFirst_trade_date() {
		return first_trade_date;
	}

	public String getLeverage() {
		return leverage;
	}

	public String getSector() {
		return sector;
	}

	public String getExchangeSymbol() {
		return exchangeSymbol;
	}
}
