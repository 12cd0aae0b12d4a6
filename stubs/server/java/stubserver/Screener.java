// Part of a local stand-in for the app's servers: the stock screener (jsonScreener).
package stubserver;

import stubserver.Http.Req;
import stubserver.Http.Resp;
import stubserver.Market.Inst;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Filters the listed stocks and ETFs by the criteria the app builds in content/*Internal
 * .getJSONObjectforUrl from its bundled res/raw/screeners.json, in the markets of res/raw/market.json.
 * Only those fields, types and keys are known: anything else is answered with 400.
 */
final class Screener {
	/** Field -> kind (n number, t text, c one checkbox key, o opinion) and its dropdown keys, the first the default. */
	private static final Map<String, String> KINDS = new HashMap<String, String>();
	private static final Map<String, List<String>> OPTIONS = new HashMap<String, List<String>>();
	private static final List<String> OPINION_STEPS = Arrays.asList("100", "88", "72", "56", "40", "24", "8");
	private static final List<String> MARKETS = Arrays.asList("useq", "usetf", "caneq", "canetf");

	static {
		for (String f : new String[] {"q.last", "q.change", "q.pctchange:1d,5d", "q.volume", "q.avgvolume", "q.high52", "q.low52",
				"q.prevclose", "f.market_cap", "f.pe_ratio", "f.eps", "f.dividend", "f.dividend_yield", "f.shares", "t.sma:5,20,50",
				"t.pct_sma:5,20,50", "t.pct_high52", "t.pct_low52", "t.rel_volume", "t.volatility:1d,5d",
				"o.strength:overall,short_term,medium_term,long_term"}) {
			define(f, "n");
		}
		for (String f : new String[] {"p.symbol:begins,contains,equals", "p.name:contains,begins", "p.industry:contains,equals"}) {
			define(f, "t");
		}
		for (String f : new String[] {"t.new_highlow", "p.exchange", "p.sector", "p.country", "p.options"}) {
			define(f, "c");
		}
		for (String f : new String[] {"o.overall:b,s,h", "o.short_term:b,s,h", "o.medium_term:b,s,h", "o.long_term:b,s,h"}) {
			define(f, "o");
		}
	}

	private static void define(String spec, String kind) {
		String[] parts = spec.split(":");
		KINDS.put(parts[0], kind);
		OPTIONS.put(parts[0], parts.length > 1 ? Arrays.asList(parts[1].split(",")) : new ArrayList<String>());
	}

	private final Market m;

	Screener(Market m) {
		this.m = m;
	}

	/** One criterion, checked once when the request is read. */
	static final class Criterion {
		String name, field, type, option, other, how, text;
		double min = Double.NaN, max = Double.NaN;
		Set<String> keys1 = new LinkedHashSet<String>(), keys2 = new LinkedHashSet<String>();

		Criterion(JsonObject c) {
			name = J.str(c, "name", "");
			field = J.str(c, "field", "");
			type = J.str(c, "type", "");
			String kind = KINDS.get(field);
			if (kind == null) {
				throw new IllegalArgumentException("Unknown screener field " + field);
			}
			String need = "compare".equals(type) || "slider".equals(type) || "dropdown".equals(type) ? "n" : "input".equals(type) ? "t"
					: "checkbox".equals(type) ? "c" : "checkbox_dynamic".equals(type) ? "o" : null;
			if (!kind.equals(need)) {
				throw new IllegalArgumentException("Field " + field + " takes no criterion of type " + type);
			}
			option = option(field, c.has("dropdown") ? J.str(c, "dropdown", "") : null, "t".equals(kind) || "o".equals(kind));
			if ("n".equals(kind)) {
				if ("compare".equals(type) && "field".equalsIgnoreCase(J.str(c, "compareTo", ""))) {
					other = J.str(c, "compareFields", "");
					how = J.str(c, "compareDropdown", "");
					if (!"n".equals(KINDS.get(other)) || !("fgt".equals(how) || "flt".equals(how))) {
						throw new IllegalArgumentException("Bad comparison " + how + " " + other + " for " + field);
					}
				} else {
					min = number(J.str(c, "min", ""));
					max = number(J.str(c, "max", ""));
				}
			}
			text = J.str(c, "inputTextValue", "").trim().toLowerCase(Locale.US);
			keys(c, "checkbox1", keys1);
			keys(c, "checkbox2", keys2);
		}
	}

	/** The dropdown key sent for the field, else its default; a key the definitions don't hold is refused. */
	private static String option(String field, String sent, boolean required) {
		List<String> known = OPTIONS.get(field);
		if (sent == null && !required) {
			return known.isEmpty() ? "" : known.get(0);
		}
		if (sent == null || !known.contains(sent)) {
			throw new IllegalArgumentException("Field " + field + (sent == null ? " needs a dropdown" : " takes no dropdown " + sent));
		}
		return sent;
	}

	private static void keys(JsonObject c, String key, Set<String> out) {
		if (c.has(key) && c.get(key).isJsonArray()) {
			for (JsonElement e : c.getAsJsonArray(key)) {
				out.add(e.getAsString().toLowerCase(Locale.US));
			}
		}
	}

	static double number(String s) {
		String t = s.trim().replace(",", "").replace("$", "").replace("%", "");
		try {
			return t.isEmpty() ? Double.NaN : Double.parseDouble(t);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	// ---- field values from the instrument data ----

	static double opinion(Inst i, String which) {
		return "short_term".equals(which) ? Analytics.opinion(i, 0, 6) : "medium_term".equals(which) ? Analytics.opinion(i, 6, 10)
				: "long_term".equals(which) ? Analytics.opinion(i, 10, Analytics.INDICATORS.length) : Analytics.overallOpinion(i);
	}

	/** The strength box an opinion falls in: the nearest of 100, 88, ... 8. */
	static String step(double net) {
		String best = "100";
		for (String s : OPINION_STEPS) {
			if (Math.abs(Math.abs(net) - Integer.parseInt(s)) < Math.abs(Math.abs(net) - Integer.parseInt(best))) {
				best = s;
			}
		}
		return best;
	}

	/** The opinion's direction from the last five sessions, measured with the opinion's side; a Hold has only the middle three. */
	static String direction(Inst i, double net) {
		double d = (i.last() / i.closes[0] - 1) / (i.dailySd() * Math.sqrt(5)) * (net < 0 ? -1 : 1);
		if (net == 0) {
			return d > 0.3 ? "strengthening" : d < -0.3 ? "weakening" : "average";
		}
		return d > 1 ? "strongest" : d > 0.3 ? "strengthening" : d >= -0.3 ? "average" : d >= -1 ? "weakening" : "weakest";
	}

	/** The average daily range over the last n sessions, in percent of the previous close. */
	static double volatility(Inst i, int n) {
		double sum = 0;
		for (int d = 6 - n; d <= 5; d++) {
			sum += (i.high(d) - i.low(d)) / i.prevClose(d) * 100;
		}
		return sum / n;
	}

	/** Double for kind n and o, String for t and c. */
	static Object value(Inst i, String field, String option) {
		switch (field) {
		case "q.last": return i.last();
		case "q.change": return i.change();
		case "q.pctchange": return "5d".equals(option) ? i.ret("5d") : i.pctChange();
		case "q.volume": return i.volume;
		case "q.avgvolume": return i.avgVolume;
		case "q.high52": return i.hi52;
		case "q.low52": return i.lo52;
		case "q.prevclose": return i.prev();
		case "f.market_cap": return i.marketCap() / 1e6;
		case "f.pe_ratio": return i.eps() <= 0 ? 0 : i.last() / i.eps();
		case "f.eps": return i.eps();
		case "f.dividend": return i.dividend();
		case "f.dividend_yield": return i.dividend() / i.last() * 100;
		case "f.shares": return i.shares() / 1e6;
		case "t.sma": return Analytics.movingAverage(i, Integer.parseInt(option));
		case "t.pct_sma": return (i.last() / Analytics.movingAverage(i, Integer.parseInt(option)) - 1) * 100;
		case "t.pct_high52": return (i.last() / i.hi52 - 1) * 100;
		case "t.pct_low52": return (i.last() / i.lo52 - 1) * 100;
		case "t.rel_volume": return i.avgVolume == 0 ? 0 : i.volume / i.avgVolume;
		case "t.volatility": return volatility(i, "5d".equals(option) ? 5 : 1);
		case "o.strength": return Math.abs(opinion(i, option));
		case "t.new_highlow": return i.last() >= i.hi52 ? "high" : i.last() <= i.lo52 ? "low" : "";
		case "p.symbol": return i.symbol;
		case "p.name": return i.name;
		case "p.industry": return i.extra("industry");
		case "p.exchange": return i.exchange;
		case "p.sector": return i.group;
		case "p.country": return i.country;
		case "p.options": return i.hasOptions() ? "1" : "0";
		default: return opinion(i, field.substring(2));
		}
	}

	private static boolean matches(Inst i, Criterion c) {
		Object v = value(i, c.field, c.option);
		if ("input".equals(c.type)) {
			String s = ((String) v).toLowerCase(Locale.US);
			return c.text.isEmpty() || ("begins".equals(c.option) ? s.startsWith(c.text) : "equals".equals(c.option) ? s.equals(c.text)
					: s.contains(c.text));
		}
		if ("checkbox".equals(c.type)) {
			return c.keys1.isEmpty() || c.keys1.contains(((String) v).toLowerCase(Locale.US));
		}
		double x = (Double) v;
		if ("checkbox_dynamic".equals(c.type)) {
			if (!c.option.equals(x > 0 ? "b" : x < 0 ? "s" : "h")) {
				return false;
			}
			String dir = direction(i, x);
			if ("h".equals(c.option)) {
				return c.keys1.isEmpty() || c.keys1.contains(dir);
			}
			return (c.keys1.isEmpty() || c.keys1.contains(step(x))) && (c.keys2.isEmpty() || c.keys2.contains(dir));
		}
		if (c.other != null) {
			double y = (Double) value(i, c.other, option(c.other, null, false));
			return "flt".equals(c.how) ? x < y : x > y;
		}
		return (Double.isNaN(c.min) || x >= c.min) && (Double.isNaN(c.max) || x <= c.max);
	}

	private static String column(Inst i, String field, String option) {
		Object v = value(i, field, option);
		if (v instanceof String) {
			String s = (String) v;
			return "t.new_highlow".equals(field) ? (s.isEmpty() ? "-" : "New 52-Week " + (s.equals("high") ? "High" : "Low"))
					: "p.options".equals(field) ? ("1".equals(s) ? "Yes" : "No") : "p.country".equals(field) ? s.toUpperCase(Locale.US) : s;
		}
		double x = (Double) v;
		switch (field) {
		case "q.change": return J.signed(x, i.dp);
		case "q.last": case "q.high52": case "q.low52": case "q.prevclose": case "t.sma": return i.px(x);
		case "q.pctchange": case "t.pct_sma": case "t.pct_high52": case "t.pct_low52": return J.pct(x);
		case "f.dividend_yield": case "t.volatility": return J.plainPct(x);
		case "o.strength": return J.fix(x, 0) + "%";
		case "q.volume": case "q.avgvolume": case "f.market_cap": case "f.shares": return J.grouped(x);
		case "f.pe_ratio": case "f.eps": case "f.dividend": case "t.rel_volume": return J.fix(x, 2);
		default: return x == 0 ? "Hold" : step(x) + "% " + Analytics.opinionSignal(x);
		}
	}

	private static boolean inMarket(Inst i, String market) {
		return (market.startsWith("us") ? "us" : "ca").equals(i.country) && i.type == (market.endsWith("etf") ? 7 : 1);
	}

	Resp screener(Req r) {
		List<Criterion> criteria = new ArrayList<Criterion>();
		Set<String> markets = new LinkedHashSet<String>();
		try {
			String text = r.p("filters").trim();
			JsonElement e = text.isEmpty() ? new JsonArray() : JsonParser.parseString(text);
			if (!e.isJsonArray()) {
				throw new IllegalArgumentException("filters is not a JSON array");
			}
			for (JsonElement f : e.getAsJsonArray()) {
				if (!f.isJsonObject()) {
					throw new IllegalArgumentException("filters holds a criterion that is not an object");
				}
				criteria.add(new Criterion(f.getAsJsonObject()));
			}
			for (String k : r.p("markets").split(",")) {
				if (!k.trim().isEmpty() && !MARKETS.contains(k.trim().toLowerCase(Locale.US))) {
					throw new IllegalArgumentException("Unknown market " + k.trim());
				}
				if (!k.trim().isEmpty()) {
					markets.add(k.trim().toLowerCase(Locale.US));
				}
			}
		} catch (RuntimeException e) {
			return Resp.message(400, e instanceof IllegalArgumentException ? e.getMessage() : "filters is not valid JSON");
		}
		if (markets.isEmpty()) {
			markets.addAll(MARKETS);
		}
		List<Inst> hits = new ArrayList<Inst>();
		for (Inst i : m.listed(null)) {
			boolean ok = false;
			for (String k : markets) {
				ok |= inMarket(i, k);
			}
			for (Criterion c : criteria) {
				ok = ok && matches(i, c);
			}
			if (ok) {
				hits.add(i);
			}
		}
		hits = Quotes.sorted(hits, i -> i.marketCap(), true);
		// columns[0] is the fixed symbol column; each later key is a key of the result rows.
		Map<String, String[]> columns = new LinkedHashMap<String, String[]>();
		columns.put("q.last", new String[] {"Last", ""});
		for (Criterion c : criteria) {
			if (!columns.containsKey(c.field)) {
				columns.put(c.field, new String[] {c.name, c.option});
			}
		}
		for (String[] d : new String[][] {{"q.pctchange", "% Change"}, {"q.volume", "Volume"}, {"f.market_cap", "Market Cap (millions)"}}) {
			if (!columns.containsKey(d[0])) {
				columns.put(d[0], new String[] {d[1], option(d[0], null, false)});
			}
		}
		JsonArray header = J.arr(J.obj("key", "symbol", "value", "Symbol"));
		for (Map.Entry<String, String[]> e : columns.entrySet()) {
			header.add(J.obj("key", e.getKey(), "value", e.getValue()[0], "criteriaDisplay", e.getValue()[0]));
		}
		int offset = Math.max(0, r.pInt("offset", 0));
		int limit = Math.max(1, r.pInt("limit", 50));
		JsonArray results = new JsonArray();
		for (int k = offset; k < Math.min(hits.size(), offset + limit); k++) {
			Inst i = hits.get(k);
			JsonObject o = Quotes.row(i);
			for (Map.Entry<String, String[]> e : columns.entrySet()) {
				J.put(o, e.getKey(), column(i, e.getKey(), e.getValue()[1]));
			}
			results.add(o);
		}
		return Resp.json(J.obj("count", String.valueOf(hits.size()), "results", results, "columns", header));
	}
}
