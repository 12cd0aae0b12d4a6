// Part of a local stand-in for the app's servers: the sample instruments, news and derived numbers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads data/instruments.json, news.json and config.json once. Futures contracts are derived from
 * each root's front month; everything not stored (open/high/low, period returns, volatility,
 * opinions) is derived from a hash of the symbol, so each answer is the same on every run.
 */
final class Market {
	static final String[] MONTH_CODES = {"F", "G", "H", "J", "K", "M", "N", "Q", "U", "V", "X", "Z"};
	static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yy", Locale.US);

	final JsonObject config;
	final ZonedDateTime asOf;
	final List<Inst> all = new ArrayList<Inst>();
	final Map<String, Inst> bySymbol = new HashMap<String, Inst>();
	final Map<String, Root> roots = new LinkedHashMap<String, Root>();
	final List<News> news = new ArrayList<News>();

	Market(File dir) throws IOException {
		config = read(new File(dir, "config.json"));
		asOf = ZonedDateTime.parse(J.str(config, "asOf", "2024-05-10T16:00:00-04:00"));
		JsonObject data = read(new File(dir, "instruments.json"));
		for (String group : new String[] {"securities", "forex", "metals"}) {
			for (JsonElement e : data.getAsJsonArray(group)) {
				add(new Inst(this, e.getAsJsonObject()));
			}
		}
		addListSymbols();
		for (JsonElement e : data.getAsJsonArray("futures")) {
			Root root = new Root(this, e.getAsJsonObject());
			roots.put(root.root, root);
			for (Inst c : root.contracts) {
				add(c);
			}
		}
		for (JsonElement e : read(new File(dir, "news.json")).getAsJsonArray("news")) {
			news.add(new News(e.getAsJsonObject()));
		}
		Collections.sort(news, new Comparator<News>() {
			public int compare(News a, News b) {
				return Long.compare(b.time, a.time);
			}
		});
	}

	static JsonObject read(File f) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private void add(Inst i) {
		all.add(i);
		bySymbol.put(i.symbol.toUpperCase(Locale.US), i);
	}

	/**
	 * The sector (-ENER) and advancing-issues ($ADVN) symbols that the sectors and momentum lists
	 * name, made from their stocks' closes, so that such a row opens as a quote.
	 */
	private void addListSymbols() {
		JsonObject codes = config.getAsJsonObject("sectors");
		for (String country : new String[] {"us", "ca"}) {
			Map<String, List<Inst>> bySector = new LinkedHashMap<String, List<Inst>>();
			for (Inst i : ofKind("stock", country)) {
				if (!bySector.containsKey(i.group)) {
					bySector.put(i.group, new ArrayList<Inst>());
				}
				bySector.get(i.group).add(i);
			}
			for (Map.Entry<String, List<Inst>> e : bySector.entrySet()) {
				double[] c = new double[6];
				double lo = 0, hi = 0;
				for (Inst i : e.getValue()) {
					for (int k = 0; k < 6; k++) {
						c[k] += i.close(k) / e.getValue().size();
					}
					lo += i.lo52 / e.getValue().size();
					hi += i.hi52 / e.getValue().size();
				}
				add(new Inst(this, J.obj("symbol", sectorSymbol(codes, e.getKey(), country), "name", e.getKey(), "type", 4,
						"exchange", "INDEX", "country", country, "group", "Sectors", "kind", "sector",
						"closes", J.arr(c[0], c[1], c[2], c[3], c[4], c[5]), "range52", J.arr(lo, hi))));
			}
			for (JsonElement e : config.getAsJsonObject("breadth").getAsJsonArray(country)) {
				JsonObject x = e.getAsJsonObject();
				double[] c = new double[6];
				int n = 0;
				for (Inst i : listed(country)) {
					if (i.exchange.equals(J.str(x, "exchange", ""))) {
						n++;
						for (int k = 0; k < 6; k++) {
							c[k] += i.round(i.close(k) - i.prevClose(k)) > 0 ? 1 : 0;
						}
					}
				}
				add(new Inst(this, J.obj("symbol", J.str(x, "symbol", ""), "name", J.str(x, "name", "") + " Advancing Issues",
						"type", 4, "exchange", "INDEX", "country", country, "group", "Breadth", "kind", "breadth", "dp", 0,
						"closes", J.arr(c[0], c[1], c[2], c[3], c[4], c[5]), "range52", J.arr(0, n))));
			}
		}
	}

	/** -ENER; the Canadian sectors end in .TO. */
	static String sectorSymbol(JsonObject codes, String sector, String country) {
		String sym = J.str(codes, sector, "-" + sector.substring(0, Math.min(4, sector.length())).toUpperCase(Locale.US));
		return "ca".equals(country) ? sym + ".TO" : sym;
	}

	/** AAPL, ^EURUSD, CLM24, a root (CL = front month), CL*0 / CL*1 (nth contract), EURUSD without ^. */
	Inst find(String symbol) {
		if (symbol == null) {
			return null;
		}
		String s = symbol.trim().toUpperCase(Locale.US);
		if (s.isEmpty()) {
			return null;
		}
		Inst i = bySymbol.get(s);
		if (i != null) {
			return i;
		}
		int star = s.indexOf('*');
		String rootName = star > 0 ? s.substring(0, star) : s;
		Root root = roots.get(rootName);
		if (root != null) {
			int n = 0;
			try {
				n = star > 0 ? Integer.parseInt(s.substring(star + 1)) : 0;
			} catch (NumberFormatException e) {
				n = 0;
			}
			return root.contracts.get(Math.max(0, Math.min(n, root.contracts.size() - 1)));
		}
		if (!s.startsWith("^") && !s.startsWith("$")) {
			i = bySymbol.get("^" + s);
			if (i == null) {
				i = bySymbol.get("$" + s);
			}
		}
		return i;
	}

	List<Inst> listed(String country) {
		List<Inst> out = new ArrayList<Inst>();
		for (Inst i : all) {
			if ((i.type == 1 || i.type == 7) && (country == null || i.country.equals(country))) {
				out.add(i);
			}
		}
		return out;
	}

	List<Inst> ofKind(String kind, String country) {
		List<Inst> out = new ArrayList<Inst>();
		for (Inst i : all) {
			if (i.kind.equals(kind) && (country == null || i.country.equals(country))) {
				out.add(i);
			}
		}
		return out;
	}

	/** Front-month contracts, optionally of one region and one category. */
	List<Inst> fronts(String region, String category) {
		List<Inst> out = new ArrayList<Inst>();
		for (Root r : roots.values()) {
			if ((region == null || r.region.equals(region)) && (category == null || r.group.equals(category))) {
				out.add(r.contracts.get(0));
			}
		}
		return out;
	}

	List<Inst> contracts(String region, String category) {
		List<Inst> out = new ArrayList<Inst>();
		for (Root r : roots.values()) {
			if ((region == null || r.region.equals(region)) && (category == null || r.group.equals(category))) {
				out.addAll(r.contracts);
			}
		}
		return out;
	}

	/** The trading date "back" sessions before the as-of date (weekends skipped). */
	LocalDate tradingDay(int back) {
		LocalDate d = asOf.toLocalDate();
		while (back > 0) {
			d = d.minusDays(1);
			// Only Saturdays and Sundays are skipped, so exchange holidays, on which real markets
			// do not trade, still count as sessions here.
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				back--;
			}
		}
		return d;
	}

	String asOfDate() {
		return asOf.format(MDY);
	}

	String stamp() {
		return asOf.format(DateTimeFormatter.ofPattern("MM/dd/yy h:mm a", Locale.US)) + " ET";
	}

	long asOfSeconds() {
		return asOf.toEpochSecond();
	}

	// ---- deterministic hash ----

	static long hash(String s) {
		long h = 0xcbf29ce484222325L;
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			h ^= (b & 0xff);
			h *= 0x100000001b3L;
		}
		h ^= (h >>> 33);
		h *= 0xff51afd7ed558ccdL;
		h ^= (h >>> 33);
		return h;
	}

	/** A number in [0, 1) fixed by the key. */
	static double u(String key) {
		return (hash(key) >>> 11) / (double) (1L << 53);
	}

	/** A number in [-1, 1) fixed by the key. */
	static double su(String key) {
		return u(key) * 2 - 1;
	}

	static double clamp(double v, double lo, double hi) {
		return Math.max(lo, Math.min(hi, v));
	}

	// ---- one instrument (a stock, ETF, index, forex pair, spot metal or one futures contract) ----

	static final class Inst {
		static final String[] PERIODS = {"today", "5d", "1m", "3m", "6m", "12m", "ytd", "3y", "5y"};
		static final int[] PERIOD_DAYS = {1, 5, 21, 63, 126, 252, 90, 756, 1260};

		final Market market;
		final JsonObject data;
		final String symbol;
		final String name;
		final int type;
		final String exchange;
		final String country;
		final String region;
		final String group;
		final String kind;
		final int dp;
		final double[] closes;
		final double volume;
		final double avgVolume;
		final double lo52;
		final double hi52;
		final Root root;
		final String contract;
		final int contractIndex;

		Inst(Market m, JsonObject o) {
			this(m, o, J.str(o, "symbol", ""), null, 0, 1.0);
		}

		Inst(Market m, JsonObject o, String symbol, Root root, int index, double factor) {
			market = m;
			data = o;
			this.symbol = symbol;
			this.root = root;
			contractIndex = index;
			name = J.str(o, "name", symbol);
			type = (int) J.num(o, "type", 1);
			exchange = J.str(o, "exchange", "");
			country = J.str(o, "country", "");
			region = J.str(o, "region", "");
			group = J.str(o, "group", "");
			dp = (int) J.num(o, "dp", 2);
			JsonArray c = o.getAsJsonArray("closes");
			closes = new double[c.size()];
			for (int k = 0; k < closes.length; k++) {
				closes[k] = round(c.get(k).getAsDouble() * factor);
			}
			double volFactor = Math.pow(0.45, index);
			volume = Math.round(J.num(o, "volume", 0) * volFactor);
			avgVolume = Math.round(J.num(o, "avgVolume", 0) * volFactor);
			JsonArray r = o.getAsJsonArray("range52");
			lo52 = round(r.get(0).getAsDouble() * factor);
			hi52 = round(r.get(1).getAsDouble() * factor);
			if (root != null) {
				kind = "future";
				contract = root.contractLabel(index);
			} else {
				kind = o.has("kind") ? J.str(o, "kind", "") : type == 1 ? "stock" : type == 7 ? "etf" : type == 4 ? "index"
						: "forex".equals(group) ? "forex" : "metal";
				contract = "";
			}
		}

		double round(double v) {
			double f = Math.pow(10, dp);
			return Math.round(v * f) / f;
		}

		String px(double v) {
			return J.fix(v, dp);
		}

		double last() {
			return closes[closes.length - 1];
		}

		double prev() {
			return closes[closes.length - 2];
		}

		double change() {
			return last() - prev();
		}

		double pctChange() {
			return prev() == 0 ? 0 : change() / prev() * 100;
		}

		String changeDir() {
			double c = Double.parseDouble(px(change()));
			return c > 0 ? "up" : c < 0 ? "down" : "unch";
		}

		boolean hasOptions() {
			if (root != null) {
				return root.data.has("options") && root.data.get("options").getAsBoolean();
			}
			return data.has("options") && data.get("options").getAsBoolean();
		}

		String key() {
			return root != null ? root.root : symbol;
		}

		/** Annual volatility as a fraction. */
		double sigma() {
			double u = Market.u(key() + "|sigma");
			if ("index".equals(kind)) {
				return symbol.equals("$VIX") ? 0.9 : 0.12 + 0.08 * u;
			}
			if ("forex".equals(kind)) {
				return 0.06 + 0.06 * u;
			}
			if ("metal".equals(kind)) {
				return 0.14 + 0.12 * u;
			}
			if ("future".equals(kind)) {
				return 0.15 + 0.25 * u;
			}
			if ("etf".equals(kind)) {
				return 0.12 + 0.15 * u;
			}
			return 0.18 + 0.32 * u;
		}

		double dailySd() {
			return sigma() / Math.sqrt(252);
		}

		/** 20-day standard deviation in percent, as the hot lists show it. */
		double stddev20() {
			return dailySd() * 100 * (0.8 + 0.4 * Market.u(symbol + "|sd20"));
		}

		/** Trend score in [-1, 1]: partly fixed by the symbol, partly the last five sessions and the 52-week position. */
		double trend() {
			double r5 = (last() / closes[0] - 1) * 100;
			double scale = dailySd() * 100 * Math.sqrt(5) * 1.5;
			double range = hi52 > lo52 ? clamp((last() - lo52) / (hi52 - lo52), 0, 1) * 2 - 1 : 0;
			return clamp(0.5 * Market.su(key() + "|trend") + 0.25 * clamp(r5 / scale, -1, 1) + 0.3 * range, -1, 1);
		}

		/** Return in percent over one of PERIODS. */
		double ret(String period) {
			if ("today".equals(period)) {
				return pctChange();
			}
			if ("5d".equals(period)) {
				return (last() / closes[0] - 1) * 100;
			}
			int days = 21;
			for (int k = 0; k < PERIODS.length; k++) {
				if (PERIODS[k].equals(period)) {
					days = PERIOD_DAYS[k];
				}
			}
			double years = days / 252.0;
			double r = trend() * 0.22 * years + sigma() * Math.sqrt(years) * 0.6 * Market.su(key() + "|ret|" + period);
			return Math.max(-90, r * 100);
		}

		/** Session index 0..5 (5 = the as-of session). */
		double close(int day) {
			return closes[day];
		}

		double prevClose(int day) {
			return day > 0 ? closes[day - 1] : round(closes[0] / (1 + dailySd() * Market.su(symbol + "|c0")));
		}

		double open(int day) {
			return round(prevClose(day) * (1 + dailySd() * 0.4 * Market.su(symbol + "|open|" + day)));
		}

		double high(int day) {
			double h = Math.max(open(day), close(day)) * (1 + dailySd() * 0.6 * Market.u(symbol + "|high|" + day));
			return round(h);
		}

		double low(int day) {
			double l = Math.min(open(day), close(day)) * (1 - dailySd() * 0.6 * Market.u(symbol + "|low|" + day));
			return round(l);
		}

		double dayVolume(int day) {
			if (day == closes.length - 1) {
				return volume;
			}
			return Math.round(avgVolume * (0.6 + 0.8 * Market.u(symbol + "|vol|" + day)));
		}

		LocalDate date(int day) {
			return market.tradingDay(closes.length - 1 - day);
		}

		double openInterest() {
			return Math.round(avgVolume * (2.5 + Market.u(symbol + "|oi")));
		}

		/** Gap at the open against the previous close, in percent. */
		double gap() {
			return (open(5) - prev()) / prev() * 100;
		}

		String displayTime() {
			return "future".equals(kind) ? "15:59 CT" : "16:00 ET";
		}

		String fullName() {
			return contract.isEmpty() ? name : name + " " + contract;
		}

		// ---- equity numbers: stored for stocks, derived for ETFs ----

		double shares() {
			return data.has("shares") ? J.num(data, "shares", 0) * 1e6 : (200 + 1800 * Market.u(symbol + "|shares")) * 1e6;
		}

		double eps() {
			return data.has("eps") ? J.num(data, "eps", 0) : last() / (14 + 12 * Market.u(symbol + "|pe"));
		}

		double dividend() {
			return data.has("dividend") ? J.num(data, "dividend", 0) : last() * 0.02 * Market.u(symbol + "|div");
		}

		double marketCap() {
			return shares() * last();
		}

		double growth() {
			return 0.03 + 0.12 * Market.u(symbol + "|growth") + 0.05 * trend();
		}

		String extra(String key) {
			return J.str(data, key, "");
		}
	}

	// ---- a futures root and its contracts ----

	static final class Root {
		final JsonObject data;
		final String root;
		final String name;
		final String region;
		final String group;
		final String exchange;
		final List<String> months = new ArrayList<String>();
		final List<Inst> contracts = new ArrayList<Inst>();

		Root(Market m, JsonObject o) {
			data = o;
			root = J.str(o, "root", "");
			name = J.str(o, "name", root);
			region = J.str(o, "region", "us");
			group = J.str(o, "group", "");
			exchange = J.str(o, "exchange", "");
			for (JsonElement e : o.getAsJsonArray("months")) {
				months.add(e.getAsString());
			}
			double carry = Market.su(root + "|carry") * 0.012;
			for (int k = 0; k < months.size(); k++) {
				contracts.add(new Inst(m, o, root + months.get(k), this, k, 1 + carry * k));
			}
		}

		/** "M24" -> "Jun '24". */
		String contractLabel(int index) {
			String code = months.get(index);
			return MONTH_NAMES[monthIndex(code)] + " '" + code.substring(1);
		}

		static int monthIndex(String code) {
			for (int k = 0; k < MONTH_CODES.length; k++) {
				if (MONTH_CODES[k].equals(code.substring(0, 1))) {
					return k;
				}
			}
			return 0;
		}

		/** The contract month's third Friday; energies stop trading in the month before. */
		LocalDate lastTradingDay(int index) {
			String code = months.get(index);
			LocalDate d = LocalDate.of(2000 + Integer.parseInt(code.substring(1)), monthIndex(code) + 1, 1);
			if ("energies".equals(group)) {
				return d.minusDays(10);
			}
			return thirdFriday(d);
		}
	}

	static LocalDate thirdFriday(LocalDate firstOfMonth) {
		LocalDate d = firstOfMonth;
		while (d.getDayOfWeek() != DayOfWeek.FRIDAY) {
			d = d.plusDays(1);
		}
		return d.plusWeeks(2);
	}

	// ---- news ----

	static final class News {
		final String id;
		final long time;
		final String provider;
		final String headline;
		final String summary;
		final List<String> symbols = new ArrayList<String>();
		final List<String> feeds = new ArrayList<String>();

		News(JsonObject o) {
			id = J.str(o, "id", "");
			LocalDateTime t = LocalDateTime.parse(J.str(o, "time", "2024-05-10 09:30").replace(' ', 'T'));
			// Every news time is read at a fixed UTC-4 offset, which matches US Eastern time only
			// under daylight saving time; Eastern time outside daylight saving is UTC-5.
			time = t.toEpochSecond(ZoneOffset.ofHours(-4));
			provider = J.str(o, "provider", "");
			headline = J.str(o, "headline", "");
			summary = J.str(o, "summary", "");
			for (JsonElement e : o.getAsJsonArray("symbols")) {
				symbols.add(e.getAsString());
			}
			for (JsonElement e : o.getAsJsonArray("feeds")) {
				feeds.add(e.getAsString());
			}
		}
	}
}
