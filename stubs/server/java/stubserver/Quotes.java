// Part of a local stand-in for the app's servers: quote records, market lists, search, news, charts.
package stubserver;

import stubserver.Http.Req;
import stubserver.Http.Resp;
import stubserver.Market.Inst;
import stubserver.Market.News;
import stubserver.Market.Root;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Lists and look-ups built from one quote record per instrument; the screener is in Screener. */
final class Quotes {
	static final int TOP = 25;
	static final int SIDE = 10;
	private final Market m;

	Quotes(Market m) {
		this.m = m;
	}

	// ---- parameters ----

	static String country(Req r) {
		return "ca".equalsIgnoreCase(r.p("country")) ? "ca" : "us";
	}

	static String region(Req r) {
		return "eu".equalsIgnoreCase(r.p("region")) ? "eu" : "us";
	}

	Inst symbol(Req r) {
		return m.find(r.p("symbol"));
	}

	static Resp unknown(Req r) {
		return Resp.message(404, "Unknown symbol " + r.p("symbol"));
	}

	// ---- the quote record, in the shapes the parsers read ----

	static String chartUrl(String base, Inst i, String kind) {
		return base + "img/chart.png?symbol=" + Http.enc(i.symbol) + "&kind=" + kind;
	}

	/** The chart object shared by jsonChart, watch rows, chart views and old portfolio rows. */
	JsonObject chartObject(Inst i, String base, String url) {
		return J.obj("charturl", url, "name", i.name, "open", i.px(i.open(5)), "high", i.px(i.high(5)),
				"low", i.px(i.low(5)), "close", i.px(i.last()), "symbol", i.symbol,
				"chartlinknew", base + "chartlink?symbol=" + Http.enc(i.symbol), "exchange", i.exchange,
				"timestamp", m.asOfDate());
	}

	JsonObject tile(Inst i, String base) {
		double c = Double.parseDouble(i.px(i.change()));
		return J.obj("symbol", i.symbol, "name", i.name, "fullName", i.fullName(),
				"last", i.px(i.last()), "change", J.signed(i.change(), i.dp), "pctchange", J.pct(i.pctChange()),
				"changedir", c > 0 ? "1" : c < 0 ? "3" : "2", "chartName", i.name,
				"charturl", chartUrl(base, i, "tile"), "isPastDay", "false");
	}

	static JsonObject row(Inst i) {
		return J.obj("symbol", i.symbol, "name", i.name, "last", i.px(i.last()), "change", J.signed(i.change(), i.dp),
				"pctchange", J.pct(i.pctChange()), "volume", J.grouped(i.volume));
	}

	/** The union row of the bullish/bearish, most-active and rate-group parsers: every key any of them requires is present. */
	JsonObject contractRow(Inst i, String value, double periodPct) {
		JsonObject o = row(i);
		J.put(o, "contract", i.contract);
		J.put(o, "fullName", i.fullName());
		J.put(o, "changedir", i.changeDir());
		J.put(o, "timestamp", m.asOfDate());
		J.put(o, "value", value);
		J.put(o, "pctchg_per", J.pct(periodPct));
		J.put(o, "stddev", J.fix(i.stddev20(), 2));
		return o;
	}

	/** One WatchData row (jsonWatchList). */
	JsonObject watchRow(Inst i, String requested, String base) {
		JsonObject o = J.obj("symbol", requested, "symbolDisplay", i.symbol, "value", i.symbol, "name", i.name,
				"exchange", i.exchange, "type", i.type, "last", i.px(i.last()), "change", J.signed(i.change(), i.dp),
				"pctchange", J.pct(i.pctChange()), "changedir", i.changeDir(), "timestamp", m.asOfDate(),
				"displaytime", i.displayTime());
		boolean ext = "us".equals(i.country) && (i.type == 1 || i.type == 7);
		if (ext) {
			double move = i.last() * i.dailySd() * 0.15 * Market.su(i.symbol + "|ext");
			double lastT = i.round(i.last() + move);
			double chT = lastT - i.last();
			J.put(o, "tsession", "post");
			J.put(o, "last_t", i.px(lastT));
			J.put(o, "change_t", J.signed(chT, i.dp));
			J.put(o, "pctchange_t", J.pct(chT / i.last() * 100));
			J.put(o, "timestamp_t", "19:59 ET");
			J.put(o, "changedir_t", chT > 0 ? "up" : chT < 0 ? "down" : "unch");
		} else {
			J.put(o, "tsession", "n");
		}
		double[] pv = Analytics.pivots(i);
		J.put(o, "support", i.px(pv[3]));
		J.put(o, "resistance", i.px(pv[1]));
		J.put(o, "pivotpoint", i.px(pv[0]));
		String url = chartUrl(base, i, "intraday");
		J.put(o, "charturl", url);
		J.put(o, "chart_type", "intraday");
		J.put(o, "isOptionAvailable", i.hasOptions() ? 1 : 0);
		J.put(o, "isNewsAvailable", newsFor(i, null).isEmpty() ? 0 : 1);
		J.put(o, "chart", chartObject(i, base, url));
		return o;
	}

	static JsonObject invalidRow(String requested) {
		return J.obj("symbol", requested, "symbolDisplay", requested, "value", requested, "name", "Invalid Symbol",
				"type", -1, "last", "", "change", "", "pctchange", "", "isOptionAvailable", 0, "isNewsAvailable", 0);
	}

	private JsonArray tiles(String key, String base) {
		JsonArray a = new JsonArray();
		JsonObject lists = m.config.getAsJsonObject("overview");
		if (lists.has(key)) {
			for (JsonElement e : lists.getAsJsonArray(key)) {
				Inst i = m.find(e.getAsString());
				if (i != null) {
					a.add(tile(i, base));
				}
			}
		}
		return a;
	}

	// ---- overview ----

	Resp overview(Req r) {
		String type = r.p("type").toLowerCase(Locale.US);
		String key = "futures".equals(type) ? "futures-" + region(r) : "forex".equals(type) ? "forex" : "stocks-" + country(r);
		JsonObject o = J.obj("recent_headlines", r.base + "newsjson.marketview.example/?module=jsonNews&feed=" + key,
				"quotes", tiles(key, r.base));
		if ("forex".equals(key)) {
			o.add("metals", tiles("forex-metals", r.base));
		}
		return Resp.json(o);
	}

	// ---- market breadth ----

	Resp breadth(Req r) {
		String country = country(r);
		List<Inst> stocks = m.ofKind("stock", country);
		JsonArray buckets = new JsonArray();
		String[] names = {"All Stocks", "Large Cap", "Mid Cap", "Small Cap"};
		for (int b = 0; b < names.length; b++) {
			int[] n = new int[3];
			for (Inst i : stocks) {
				double cap = i.marketCap();
				boolean in = b == 0 || (b == 1 && cap >= 200e9) || (b == 2 && cap >= 20e9 && cap < 200e9) || (b == 3 && cap < 20e9);
				if (in) {
					n[direction(i)]++;
				}
			}
			buckets.add(J.obj("name", names[b], "advance", J.grouped(n[0]), "unChange", J.grouped(n[1]), "decline", J.grouped(n[2])));
		}
		JsonArray exchanges = new JsonArray();
		for (JsonElement e : m.config.getAsJsonObject("breadth").getAsJsonArray(country)) {
			JsonObject x = e.getAsJsonObject();
			int[] n = new int[3];
			for (Inst i : m.listed(country)) {
				if (i.exchange.equals(J.str(x, "exchange", ""))) {
					n[direction(i)]++;
				}
			}
			double total = Math.max(1, n[0] + n[1] + n[2]);
			String sym = J.str(x, "symbol", "");
			exchanges.add(J.obj("symbol", sym, "name", J.str(x, "name", ""), "advance", J.grouped(n[0]),
					"pctadvance", J.plainPct(n[0] / total * 100), "decline", J.grouped(n[2]),
					"pctdecline", J.plainPct(n[2] / total * 100), "unchanged", J.grouped(n[1]),
					"pctunchanged", J.plainPct(n[1] / total * 100),
					"chart", r.base + "img/chart.png?symbol=" + Http.enc(sym) + "&kind=breadth"));
		}
		return Resp.json(J.obj("timestamp", m.stamp(), "pctStocks", buckets, "exchanges", exchanges));
	}

	private static int direction(Inst i) {
		String c = i.changeDir();
		return "up".equals(c) ? 0 : "down".equals(c) ? 2 : 1;
	}

	// ---- leaders, highs/lows, indices, sectors ----

	@FunctionalInterface
	interface Metric {
		double of(Inst i);
	}

	static List<Inst> sorted(List<Inst> list, final Metric metric, final boolean descending) {
		List<Inst> out = new ArrayList<Inst>(list);
		Comparator<Inst> c = Comparator.comparingDouble(i -> metric.of(i));
		out.sort(descending ? c.reversed() : c);
		return out;
	}

	private JsonObject leaderRow(Inst i) {
		JsonObject o = row(i);
		double dollars = i.last() * i.volume;
		J.put(o, "pctvolume", J.fix(i.avgVolume == 0 ? 0 : i.volume / i.avgVolume * 100, 0) + "%");
		J.put(o, "prcvolume", J.fix(dollars / 1e6, 1) + "M");
		J.put(o, "value", J.grouped(dollars));
		return o;
	}

	Resp leaders(Req r) {
		String type = r.p("type").toLowerCase(Locale.US);
		List<Inst> list = m.listed(country(r));
		Metric metric;
		int side = 0;
		switch (type) {
		case "pa": case "pd":
			metric = i -> i.pctChange();
			side = "pa".equals(type) ? 1 : -1;
			break;
		case "ca": case "cd":
			metric = i -> i.change();
			side = "ca".equals(type) ? 1 : -1;
			break;
		case "gu": case "gd":
			metric = i -> i.gap();
			side = "gu".equals(type) ? 1 : -1;
			break;
		case "va":
			metric = i -> i.avgVolume == 0 ? 0 : i.volume / i.avgVolume;
			break;
		case "pv":
			metric = i -> i.last() * i.volume;
			break;
		default:
			metric = i -> i.volume;
		}
		// Advances keep only gainers, declines only losers; volume lists rank everything.
		List<Inst> picked = side == 0 ? sorted(list, metric, true) : sorted(filter(list, side > 0, metric), metric, side > 0);
		JsonArray rows = new JsonArray();
		for (Inst i : picked.subList(0, Math.min(TOP, picked.size()))) {
			JsonObject o = leaderRow(i);
			if ("gu".equals(type)) {
				J.put(o, "gapup", J.pct(i.gap()));
			} else if ("gd".equals(type)) {
				J.put(o, "gapdown", J.pct(i.gap()));
			}
			rows.add(o);
		}
		return Resp.json(J.obj("timestamp", m.stamp(), "leaders", rows));
	}

	private static List<Inst> filter(List<Inst> list, boolean positive, Metric metric) {
		List<Inst> out = new ArrayList<Inst>();
		for (Inst i : list) {
			double v = metric.of(i);
			if (positive ? v > 0 : v < 0) {
				out.add(i);
			}
		}
		return out;
	}

	static String period(Req r, String def) {
		String p = r.p("period", def).toLowerCase(Locale.US);
		for (String known : Inst.PERIODS) {
			if (known.equals(p)) {
				return p;
			}
		}
		return def;
	}

	Resp stocksPerformance(Req r) {
		final String period = period(r, "ytd");
		List<Inst> picked = sorted(m.listed(country(r)), i -> i.ret(period), true);
		JsonArray rows = new JsonArray();
		for (Inst i : picked.subList(0, Math.min(TOP, picked.size()))) {
			JsonObject o = leaderRow(i);
			J.put(o, "pctchg_per", J.pct(i.ret(period)));
			J.put(o, "value", i.px(i.last() / (1 + i.ret(period) / 100)));
			rows.add(o);
		}
		return Resp.json(J.obj("timestamp", m.stamp(), "leaders", rows));
	}

	Resp highsLows(Req r) {
		boolean low = "low".equalsIgnoreCase(r.p("type"));
		List<Inst> hits = new ArrayList<Inst>();
		for (Inst i : m.listed(country(r))) {
			if (low ? i.last() <= i.lo52 : i.last() >= i.hi52) {
				hits.add(i);
			}
		}
		hits = sorted(hits, i -> i.pctChange(), !low);
		JsonArray rows = new JsonArray();
		for (Inst i : hits) {
			rows.add(row(i));
		}
		return Resp.json(J.obj("timestamp", m.stamp(), "highslows", rows));
	}

	Resp indices(Req r) {
		JsonArray rows = new JsonArray();
		List<Inst> list = m.ofKind("index", country(r));
		Set<String> groups = new LinkedHashSet<String>();
		for (Inst i : list) {
			groups.add(i.group);
		}
		for (String g : groups) {
			for (Inst i : list) {
				if (i.group.equals(g)) {
					JsonObject o = row(i);
					J.put(o, "timestamp", m.asOfDate());
					J.put(o, "list_name", g);
					rows.add(o);
				}
			}
		}
		return Resp.json(J.obj("timestamp", m.stamp(), "indices", rows));
	}

	Resp sectors(Req r) {
		String period = period(r, "today");
		List<Inst> list = m.ofKind("sector", country(r));
		list.sort((a, b) -> Double.compare(b.ret(period), a.ret(period)));
		JsonArray a = new JsonArray();
		for (Inst i : list) {
			double ret = i.ret(period);
			double change = i.last() - i.last() / (1 + ret / 100);
			a.add(J.obj("symbol", i.symbol, "symbolDisplay", i.symbol.substring(1), "name", i.name, "last", i.px(i.last()),
					"change", J.signed(change, 2), "pctchange", J.pct(ret)));
		}
		return Resp.json(J.obj("timestamp", m.stamp(), "sectors", a));
	}

	// ---- 100% opinion ----

	Resp opinion100(Req r) {
		String preset = r.p("preset", "buyStocksUS");
		String p = preset.toLowerCase(Locale.US);
		boolean buy = !p.startsWith("sell");
		List<Inst> universe = p.contains("futures") ? m.fronts(null, null)
				: p.contains("forex") ? forexAndMetals() : m.listed(p.endsWith("ca") ? "ca" : "us");
		JsonArray rows = new JsonArray();
		for (Inst i : universe) {
			double op = Analytics.overallOpinion(i);
			if (buy ? op >= 100 : op <= -100) {
				JsonObject o = row(i);
				J.put(o, "displaytime", i.displayTime());
				J.put(o, "contract", i.root != null ? "true" : "false");
				rows.add(o);
			}
		}
		return Resp.json(J.obj("timestamp", m.asOf.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.US)) + " EDT",
				"preset", preset, "quotes", rows));
	}

	List<Inst> forexAndMetals() {
		List<Inst> out = m.ofKind("forex", null);
		out.addAll(m.ofKind("metal", null));
		return out;
	}

	// ---- bullish/bearish and most active ----

	Resp futuresList(Req r) {
		String type = r.p("type").toLowerCase(Locale.US);
		String region = region(r);
		if ("active".equals(type)) {
			String cat = r.p("category", "all").toLowerCase(Locale.US);
			List<Inst> list = sorted(m.contracts(region, "all".equals(cat) ? null : cat), i -> i.volume, true);
			JsonArray rows = new JsonArray();
			for (Inst i : list.subList(0, Math.min(TOP, list.size()))) {
				JsonObject o = row(i);
				J.put(o, "contract", i.contract);
				rows.add(o);
			}
			return Resp.json(J.obj("timestamp", m.stamp(), "contracts", rows));
		}
		return bullBear(type, period(r, "today"), m.fronts(region, null));
	}

	Resp forexList(Req r) {
		return bullBear(r.p("type").toLowerCase(Locale.US), period(r, "today"), m.ofKind("forex", null));
	}

	/** hot: today's move in standard deviations; momentum: a blend of returns; performance: the period return. */
	private Resp bullBear(final String type, final String period, List<Inst> universe) {
		Metric metric = i -> "hot".equals(type) ? i.pctChange() / Math.max(0.01, i.stddev20())
				: "momentum".equals(type) ? momentum(i) : i.ret(period);
		List<Inst> up = sorted(filter(universe, true, metric), metric, true);
		List<Inst> down = sorted(filter(universe, false, metric), metric, false);
		JsonArray bull = new JsonArray();
		JsonArray bear = new JsonArray();
		for (Inst i : up.subList(0, Math.min(SIDE, up.size()))) {
			bull.add(bullBearRow(i, type, period));
		}
		for (Inst i : down.subList(0, Math.min(SIDE, down.size()))) {
			bear.add(bullBearRow(i, type, period));
		}
		return Resp.json(J.obj("timestamp", m.stamp(), "bullish", bull, "bearish", bear));
	}

	static double momentum(Inst i) {
		return 0.5 * i.ret("1m") + 0.3 * i.ret("3m") + 0.2 * i.ret("5d");
	}

	private JsonObject bullBearRow(Inst i, String type, String period) {
		String value = "momentum".equals(type) ? J.pct(momentum(i)) : "hot".equals(type) ? J.pct(i.pctChange()) : J.pct(i.ret(period));
		return contractRow(i, value, "performance".equals(type) ? i.ret(period) : i.pctChange());
	}

	// ---- heatmap ----

	Resp heatmap(Req r) {
		String region = region(r);
		String category = r.p("category").toLowerCase(Locale.US);
		JsonArray cells = new JsonArray();
		if (category.isEmpty()) {
			for (JsonElement e : m.config.getAsJsonObject("futuresCategories").getAsJsonArray(region)) {
				String cat = e.getAsString();
				List<Inst> fronts = m.fronts(region, cat);
				double avg = 0;
				for (Inst i : fronts) {
					avg += i.pctChange();
				}
				avg /= Math.max(1, fronts.size());
				String title = Character.toUpperCase(cat.charAt(0)) + cat.substring(1);
				cells.add(J.obj("name", title, "display", title, "pctchange", J.pct(avg), "view", cat, "color", color(avg)));
			}
		} else {
			for (Inst i : m.fronts(region, category)) {
				cells.add(J.obj("name", i.name, "display", i.name + " (" + i.contract + ")", "pctchange", J.pct(i.pctChange()),
						"view", i.symbol, "color", color(i.pctChange())));
			}
		}
		return Resp.json(J.obj("timestamp", m.stamp(), "categories", cells));
	}

	/** Hex colour without '#': pale to strong green for gains, pale to strong red for losses. */
	static String color(double pct) {
		double s = Market.clamp(Math.abs(pct) / 3, 0, 1);
		int[] from = pct >= 0 ? new int[] {214, 238, 214} : new int[] {246, 218, 218};
		int[] to = pct >= 0 ? new int[] {30, 140, 50} : new int[] {190, 35, 35};
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < 3; k++) {
			sb.append(String.format(Locale.US, "%02X", (int) Math.round(from[k] + (to[k] - from[k]) * s)));
		}
		return sb.toString();
	}

	// ---- commodity and forex rate groups, grouped metals ----

	private JsonObject rateRow(Inst i) {
		return J.obj("symbol", i.symbol, "contract", i.contract, "name", i.name, "fullName", i.fullName(),
				"last", i.px(i.last()), "change", J.signed(i.change(), i.dp), "pctchange", J.pct(i.pctChange()),
				"changedir", i.changeDir(), "timestamp", m.asOfDate());
	}

	private JsonArray rateRows(List<Inst> list) {
		JsonArray a = new JsonArray();
		for (Inst i : list) {
			a.add(rateRow(i));
		}
		return a;
	}

	Resp commodities(Req r) {
		String region = region(r);
		String cat = r.p("category", "all").toLowerCase(Locale.US);
		JsonObject o = J.obj("timestamp", m.stamp());
		if ("all".equals(cat)) {
			JsonArray quotes = new JsonArray();
			for (JsonElement e : m.config.getAsJsonObject("futuresCategories").getAsJsonArray(region)) {
				JsonArray rows = rateRows(m.fronts(region, e.getAsString()));
				o.add(e.getAsString(), rows);
				quotes.addAll(rows);
			}
			o.add("quotes", quotes);
		} else {
			JsonArray rows = rateRows(m.contracts(region, cat));
			o.add(cat, rows);
			o.add("quotes", rows.deepCopy());
		}
		return Resp.json(o);
	}

	Resp forexRates(Req r) {
		String type = r.p("type", "major").toLowerCase(Locale.US);
		List<Inst> list = new ArrayList<Inst>();
		if ("metals".equals(type)) {
			list = m.ofKind("metal", null);
		} else if ("major".equals(type)) {
			for (JsonElement e : m.config.getAsJsonArray("forexMajor")) {
				Inst i = m.find(e.getAsString());
				if (i != null) {
					list.add(i);
				}
			}
		} else {
			String code = type.toUpperCase(Locale.US);
			for (Inst i : m.ofKind("forex", null)) {
				if (i.symbol.startsWith("^" + code) || i.symbol.endsWith(code)) {
					list.add(i);
				}
			}
		}
		if ("true".equalsIgnoreCase(r.p("grouped"))) {
			Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
			for (Inst i : list) {
				String g = "metal".equals(i.kind) ? i.group : type.toUpperCase(Locale.US);
				if (!groups.containsKey(g)) {
					groups.put(g, new JsonArray());
				}
				groups.get(g).add(rateRow(i));
			}
			JsonArray quotes = new JsonArray();
			for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
				quotes.add(J.obj("name", e.getKey(), "contracts", e.getValue()));
			}
			return Resp.json(J.obj("quotes", quotes));
		}
		JsonArray rows = rateRows(list);
		JsonObject o = J.obj("timestamp", m.stamp(), "quotes", rows);
		o.add(type, rows.deepCopy());
		return Resp.json(o);
	}

	// ---- watch list rows, search ----

	Resp watchList(Req r) {
		List<String> symbols = new ArrayList<String>();
		for (String v : r.all("symbols")) {
			for (String s : v.split(",")) {
				if (!s.trim().isEmpty()) {
					symbols.add(s.trim());
				}
			}
		}
		JsonArray rows = new JsonArray();
		for (String s : symbols) {
			Inst i = m.find(s);
			rows.add(i == null ? invalidRow(s) : watchRow(i, s.toUpperCase(Locale.US), r.base));
		}
		return Resp.json(rows);
	}

	Resp search(Req r) {
		String text = r.p("search").trim().toLowerCase(Locale.US);
		JsonArray rows = new JsonArray();
		if (text.isEmpty()) {
			return Resp.json(rows);
		}
		Set<Inst> hits = new LinkedHashSet<Inst>();
		for (Inst i : m.all) {
			String s = i.symbol.toLowerCase(Locale.US);
			if (s.startsWith(text) || (s.length() > 1 && "^$".indexOf(s.charAt(0)) >= 0 && s.substring(1).startsWith(text))) {
				hits.add(i);
			}
		}
		for (Inst i : m.all) {
			if (i.name.toLowerCase(Locale.US).contains(text) || i.fullName().toLowerCase(Locale.US).contains(text)) {
				hits.add(i);
			}
		}
		int n = 0;
		for (Inst i : hits) {
			if (n++ >= 40) {
				break;
			}
			rows.add(J.obj("symbol", i.symbol, "caption", i.fullName() + " (" + i.exchange + ")", "value", i.symbol,
					"symbolDisplay", i.symbol, "watch", "1", "type", i.type));
		}
		return Resp.json(rows);
	}

	// ---- all futures of a root, comparisons ----

	Resp allFutures(Req r) {
		Inst i = symbol(r);
		if (i == null || i.root == null) {
			return Resp.message(404, "Not a futures symbol: " + r.p("symbol"));
		}
		JsonObject req = J.obj("symbol", i.symbol, "change", J.signed(i.change(), i.dp), "last", i.px(i.last()),
				"pctchange", J.pct(i.pctChange()), "contract", i.contract, "name", i.name, "exchange", i.exchange);
		JsonArray related = new JsonArray();
		for (Inst c : i.root.contracts) {
			related.add(J.obj("symbol", c.symbol, "change", J.signed(c.change(), c.dp), "last", c.px(c.last()),
					"pctchange", J.pct(c.pctChange()), "contract", c.contract, "timestamp", m.asOfDate()));
		}
		return Resp.json(J.obj("requestedContract", req, "relatedContract", related));
	}

	Resp comparisons(Req r) {
		Inst i = symbol(r);
		if (i == null) {
			return unknown(r);
		}
		List<Inst> peers = new ArrayList<Inst>();
		if (i.root != null) {
			for (Root root : m.roots.values()) {
				if (root != i.root && root.group.equals(i.root.group)) {
					peers.add(root.contracts.get(0));
				}
			}
		} else {
			for (Inst o : m.all) {
				if (o != i && o.kind.equals(i.kind) && o.group.equals(i.group)) {
					peers.add(o);
				}
			}
		}
		String size = "&width=" + Http.enc(r.p("width", "1080")) + "&height=" + Http.enc(r.p("height", "384"));
		JsonArray charts = new JsonArray();
		for (Inst p : peers.subList(0, Math.min(4, peers.size()))) {
			String sym = i.root != null ? i.root.root + "*0" : i.symbol;
			charts.add(J.obj("display", i.name + " vs " + p.name, "symbol", sym,
					"chartUrl", r.base + "img/chart.png?symbol=" + Http.enc(i.symbol) + "&compare=" + Http.enc(p.symbol) + size));
		}
		return Resp.json(J.obj("display", "Comparisons for " + i.fullName(), "charts", charts));
	}

	// ---- chart ----

	Resp chart(Req r) {
		Inst i = symbol(r);
		if (i == null) {
			return unknown(r);
		}
		StringBuilder url = new StringBuilder(r.base).append("img/chart.png?symbol=").append(Http.enc(i.symbol));
		url.append("&barType=").append(Http.enc(r.p("barType", "candlestick")));
		url.append("&time=").append(Http.enc(r.p("time", "1y").toLowerCase(Locale.US)));
		url.append("&volume=").append(Http.enc(r.p("volume", "0")));
		url.append("&studies=").append(r.all("indicators[]").size() + r.all("indicators").size());
		url.append("&width=").append(Http.enc(r.p("chartWidth", "800"))).append("&height=").append(Http.enc(r.p("chartHeight", "400")));
		return Resp.json(J.obj("charturl", url.toString(), "chart", chartObject(i, r.base, url.toString())));
	}

	// ---- news, story pages ----

	/** Items mentioning the instrument (its root for futures); with a feed, the feed's items. */
	List<News> newsFor(Inst i, String feed) {
		List<News> out = new ArrayList<News>();
		for (News n : m.news) {
			if (feed != null) {
				if (n.feeds.contains(feed)) {
					out.add(n);
				}
				continue;
			}
			if (i == null) {
				out.add(n);
				continue;
			}
			for (String s : n.symbols) {
				if (s.equalsIgnoreCase(i.symbol) || (i.root != null && s.equalsIgnoreCase(i.root.root))) {
					out.add(n);
					break;
				}
			}
		}
		return out;
	}

	static String feedOf(Inst i) {
		if (i.root != null) {
			return "futures-" + i.root.region;
		}
		if ("forex".equals(i.kind) || "metal".equals(i.kind)) {
			return "forex";
		}
		return "stocks-" + ("ca".equals(i.country) ? "ca" : "us");
	}

	Resp news(Req r) {
		List<News> items;
		String feed = r.p("feed");
		if (!r.p("symbol").isEmpty()) {
			Inst i = symbol(r);
			if (i == null) {
				return Resp.json(new JsonArray());
			}
			// The symbol's own stories plus its market's feed, newest first.
			Set<News> union = new LinkedHashSet<News>(newsFor(i, null));
			union.addAll(newsFor(null, feedOf(i)));
			items = new ArrayList<News>(union);
			items.sort((a, b) -> Long.compare(b.time, a.time));
		} else {
			items = newsFor(null, feed.isEmpty() ? null : feed);
		}
		long after = Long.MAX_VALUE;
		try {
			if (!r.p("after").isEmpty()) {
				after = (long) Double.parseDouble(r.p("after").trim());
			}
		} catch (NumberFormatException e) {
			after = Long.MAX_VALUE;
		}
		// A symbol's headlines without numfeed are the mini page's: the 4 latest (it shows up to 5).
		int limit = Math.max(1, r.pInt("numfeed", r.p("symbol").isEmpty() ? 20 : 4));
		JsonArray out = new JsonArray();
		for (News n : items) {
			if (n.time < after && out.size() < limit) {
				out.add(newsItem(n, 0, r.base));
			}
		}
		// Paging goes on into a deep history: below the sample items, the same items again, k
		// periods older (the data's span in whole weeks), with their own ids.
		long period = items.isEmpty() || r.p("after").isEmpty() ? 0 : newsPeriod();
		for (long k = period == 0 ? 0 : Math.max(1, (items.get(0).time - after) / period); period > 0 && out.size() < limit; k++) {
			for (News n : items) {
				if (n.time - k * period < after && out.size() < limit) {
					out.add(newsItem(n, k, r.base));
				}
			}
		}
		return Resp.json(out);
	}

	private long newsPeriod() {
		long week = 7 * 86400L;
		return ((m.news.get(0).time - m.news.get(m.news.size() - 1).time) / week + 1) * week;
	}

	/** Item n, or its copy k periods older (id "<id>-<k>"). */
	private JsonObject newsItem(News n, long k, String base) {
		long time = n.time - k * (k == 0 ? 0 : newsPeriod());
		String id = k == 0 ? n.id : n.id + "-" + k;
		JsonArray qs = new JsonArray();
		for (String s : n.symbols) {
			Inst i = m.find(s);
			if (i != null) {
				qs.add(J.obj("symbol", i.symbol, "pctchange", J.pct(i.pctChange())));
			}
		}
		String url = base + "news/story?id=" + Http.enc(id);
		return J.obj("id", id, "headline", n.headline, "summary", n.summary, "provider", n.provider,
				"timeAgo", timeAgo(m.asOfSeconds() - time), "timestamp", time, "url", url, "shareUrl", url,
				"thumbnail", J.obj("url", base + "img/thumb.png?id=" + Http.enc(n.id)), "quotes", qs);
	}

	static String timeAgo(long seconds) {
		long min = Math.max(1, seconds / 60);
		if (min < 60) {
			return min + (min == 1 ? " minute ago" : " minutes ago");
		}
		long h = min / 60;
		if (h < 24) {
			return h + (h == 1 ? " hour ago" : " hours ago");
		}
		long d = h / 24;
		return d + (d == 1 ? " day ago" : " days ago");
	}

	Resp story(String id) {
		for (News n : m.news) {
			if (n.id.equals(id) || id.startsWith(n.id + "-")) {
				return Resp.html(n.headline, "<h1>" + J.html(n.headline) + "</h1><p><i>" + J.html(n.provider) + "</i></p><p>"
						+ J.html(n.summary) + "</p>");
			}
		}
		return Resp.html("Story", "<h1>Story not found</h1><p>No story with id " + J.html(id) + ".</p>");
	}
}
