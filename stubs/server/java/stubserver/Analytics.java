// Part of a local stand-in for the app's servers: per-symbol pages (quote detail, technicals, opinion, fundamentals, options).
package stubserver;

import stubserver.Http.Req;
import stubserver.Http.Resp;
import stubserver.Market.Inst;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Everything here is computed from the quote record and a hash of the symbol. */
final class Analytics {
	static final DateTimeFormatter LONG_DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);

	/** Opinion indicators: 6 short term, 4 medium term, 8 long term. */
	static final String[] INDICATORS = {"7_d_avg_dir_ind", "10-8_d_mv_avg_hilo_channel", "20_d_moving_avg",
			"20-50_d_macd_oscillator", "20-200_d_macd_oscillator", "20_d_bollinger_bands",
			"40_d_commodity_channel_index", "50_d_moving_avg", "20-100_d_macd_oscillator", "50_d_parabolic_time_to_price",
			"60_d_commodity_channel_index", "100_d_moving_avg", "150_d_moving_avg", "200_d_moving_avg",
			"50-100_d_macd_oscillator", "50-150_d_macd_oscillator", "50-200_d_macd_oscillator", "100-200_d_macd_oscillator"};

	private final Market m;

	Analytics(Market m) {
		this.m = m;
	}

	// ---- shared numbers ----

	/** {pivot, R1, R2, S1, S2} from the session's high, low and close. */
	static double[] pivots(Inst i) {
		double h = i.high(5);
		double l = i.low(5);
		double p = (h + l + i.last()) / 3;
		return new double[] {p, 2 * p - l, p + (h - l), 2 * p - h, p - (h - l)};
	}

	static double indicator(Inst i, int k) {
		double t = i.trend();
		return t + 0.4 * (1 - Math.abs(t)) * Market.su(i.key() + "|op|" + k);
	}

	static String signal(double v) {
		return v > 0.15 ? "Buy" : v < -0.15 ? "Sell" : "Hold";
	}

	/** Net percent of buy minus sell signals among indicators [from, to): +100 = all Buy. */
	static double opinion(Inst i, int from, int to) {
		int net = 0;
		for (int k = from; k < to; k++) {
			String s = signal(indicator(i, k));
			net += "Buy".equals(s) ? 1 : "Sell".equals(s) ? -1 : 0;
		}
		return Math.round(net * 100.0 / (to - from));
	}

	static double overallOpinion(Inst i) {
		return opinion(i, 0, INDICATORS.length);
	}

	static String opinionPct(double net) {
		return J.fix(Math.abs(net), 0) + "%";
	}

	static String opinionSignal(double net) {
		return net > 0 ? "Buy" : net < 0 ? "Sell" : "Hold";
	}

	/** Moving average over roughly n sessions, consistent with the period returns. */
	static double movingAverage(Inst i, int n) {
		String period = n <= 5 ? "5d" : n <= 21 ? "1m" : n <= 63 ? "3m" : n <= 126 ? "6m" : "12m";
		double start = i.last() / (1 + i.ret(period) / 100);
		return i.round((start + i.last()) / 2 * (1 + 0.004 * Market.su(i.symbol + "|ma|" + n)));
	}

	/** A small inline HTML range bar; the app shows it in a WebView. */
	static String rangeBar(double low, double high, double value, int width) {
		double pos = high > low ? Market.clamp((value - low) / (high - low), 0, 1) : 0.5;
		return "<div style=\"position:relative;width:" + width + "px;height:10px;background:#dde3ea\">"
				+ "<div style=\"position:absolute;left:" + Math.round(pos * (width - 4)) + "px;width:4px;height:10px;background:#1f5fa8\"></div></div>";
	}

	private Inst inst(Req r) {
		return m.find(r.p("symbol"));
	}

	private boolean isEquity(Inst i) {
		return i.type == 1 || i.type == 7;
	}

	// ---- snapshot ----

	JsonObject snap(Inst i, String base) {
		JsonObject o = J.obj("open", i.px(i.open(5)), "high", i.px(i.high(5)), "low", i.px(i.low(5)),
				"volume", J.grouped(i.volume), "previous_close", i.px(i.prev()), "average_volume", J.grouped(i.avgVolume),
				"symbol", i.symbol, "52wk_high_price", i.px(i.hi52), "52wk_high_pct_change", J.pct((i.last() / i.hi52 - 1) * 100),
				"52wk_low_price", i.px(i.lo52), "52wk_low_pct_change", J.pct((i.last() / i.lo52 - 1) * 100));
		String slider = rangeBar(i.lo52, i.hi52, i.last(), 200);
		J.put(o, "52wk_price_range_slider2", slider);
		J.put(o, "52wk_price_range_slider", slider);
		if (i.root != null) {
			J.put(o, "open_interest", J.grouped(i.openInterest()));
		}
		J.put(o, "last", i.px(i.last()));
		J.put(o, "change", J.signed(i.change(), i.dp));
		J.put(o, "pctchange", J.pct(i.pctChange()));
		boolean eq = isEquity(i);
		J.put(o, "pe_ratio", eq && i.eps() > 0 ? J.fix(i.last() / i.eps(), 2) : "N/A");
		J.put(o, "market_cap", eq ? J.big(i.marketCap()) : "N/A");
		J.put(o, "dividend", eq ? J.fix(i.dividend(), 2) : "N/A");
		J.put(o, "yield", eq ? J.plainPct(i.dividend() / i.last() * 100) : "N/A");
		J.put(o, "eps", eq ? J.fix(i.eps(), 2) : "N/A");
		J.put(o, "weighted_alpha", J.signed(i.ret("12m") * 1.1, 2));
		double op = overallOpinion(i);
		J.put(o, "overall_avg_opinion_percent", opinionPct(op));
		J.put(o, "overall_avg_opinion_signal", opinionSignal(op));
		J.put(o, "company_name", i.fullName());
		J.put(o, "exchange", i.exchange);
		J.put(o, "displaytime", i.displayTime());
		J.put(o, "sector", i.type == 1 ? i.group : "");
		J.put(o, "recent_headlines", base + "newsjson.marketview.example/?module=jsonNews&symbol=" + Http.enc(i.symbol));
		J.put(o, "charturl", base + "img/chart.png?symbol=" + Http.enc(i.symbol) + "&kind=snap&width=240&height=120");
		return o;
	}

	Resp snapQuote(Req r) {
		Inst i = inst(r);
		return i == null ? Quotes.unknown(r) : Resp.json(J.arr(snap(i, r.base)));
	}

	// ---- recent sessions and historical ranges ----

	Resp detailedQuote(Req r) {
		Inst i = inst(r);
		if (i == null) {
			return Quotes.unknown(r);
		}
		JsonArray recent = new JsonArray();
		for (int d = 5; d >= 1; d--) {
			double ch = i.close(d) - i.prevClose(d);
			recent.add(J.obj("date", i.date(d) + " 00:00:00", "open", i.px(i.open(d)), "high", i.px(i.high(d)),
					"low", i.px(i.low(d)), "last", i.px(i.close(d)), "volume", J.grouped(i.dayVolume(d)),
					"change", J.signed(ch, i.dp), "pctchange", J.pct(ch / i.prevClose(d) * 100)));
		}
		JsonArray hist = new JsonArray();
		String[][] periods = {{"1 Month", "1m", "21"}, {"3 Month", "3m", "63"}, {"YTD", "ytd", "90"}, {"52 Week", "12m", "252"}};
		for (String[] p : periods) {
			int days = Integer.parseInt(p[2]);
			double ret = i.ret(p[1]);
			double start = i.last() / (1 + ret / 100);
			double spread = i.sigma() * Math.sqrt(days / 252.0) * 0.4;
			double hi = "12m".equals(p[1]) ? i.hi52 : Math.min(i.hi52, Math.max(start, i.last()) * (1 + spread * Market.u(i.symbol + "|hh|" + days)));
			double lo = "12m".equals(p[1]) ? i.lo52 : Math.max(i.lo52, Math.min(start, i.last()) * (1 - spread * Market.u(i.symbol + "|ll|" + days)));
			LocalDate hiDate = m.tradingDay((int) (days * Market.u(i.symbol + "|hd|" + days)));
			LocalDate loDate = m.tradingDay((int) (days * Market.u(i.symbol + "|ld|" + days)));
			hist.add(J.obj("period", p[0], "highPrice", i.px(hi), "highDate", hiDate.format(Market.MDY),
					"highPercent", J.pct((i.last() / hi - 1) * 100), "lowPrice", i.px(lo), "lowDate", loDate.format(Market.MDY),
					"lowPercent", J.pct((i.last() / lo - 1) * 100), "pctchange", J.pct(ret),
					"pctchangeDate", "since " + m.tradingDay(days).format(Market.MDY)));
		}
		return Resp.json(J.obj("recent", recent, "historical", hist));
	}

	// ---- technical analysis ----

	Resp technical(Req r) {
		Inst i = inst(r);
		if (i == null) {
			return Quotes.unknown(r);
		}
		JsonObject o = J.obj("symbol", i.symbol);
		String[][] spans = {{"5d", "5", "5d"}, {"20d", "20", "1m"}, {"50d", "50", "3m"}, {"100d", "100", "6m"}, {"200d", "200", "12m"}, {"ytd", "90", "ytd"}};
		for (String[] s : spans) {
			int n = Integer.parseInt(s[1]);
			double ma = movingAverage(i, n);
			double ret = i.ret(s[2]);
			double ch = i.last() - i.last() / (1 + ret / 100);
			J.put(o, s[0] + "_moving_average", i.px(ma));
			J.put(o, "50d".equals(s[0]) ? "50d_hange" : s[0] + "_change", J.signed(ch, i.dp));
			J.put(o, s[0] + "_pct_change", J.pct(ret));
			J.put(o, s[0] + "_avg_volume", J.grouped(i.avgVolume * (0.85 + 0.3 * Market.u(i.symbol + "|av|" + n))));
		}
		for (int n : new int[] {9, 14, 20, 50, 100}) {
			String k = n + "d_";
			double raw = Market.clamp(50 + 45 * i.trend() + 15 * Market.su(i.symbol + "|st|" + n), 0, 100);
			double kk = Market.clamp(raw * 0.85 + 7, 0, 100);
			J.put(o, k + "raw_stochastic", J.plainPct(raw));
			J.put(o, k + "k_stochastic", J.plainPct(kk));
			J.put(o, k + "d_stochastic", J.plainPct(Market.clamp(kk * 0.9 + 5, 0, 100)));
			J.put(o, k + "avg_true_range", J.fix(i.last() * i.dailySd() * (1 + 0.1 * Market.u(i.symbol + "|atr|" + n)), i.dp));
			J.put(o, k + "relative_strength", J.plainPct(Market.clamp(50 + 22 * i.trend() + 8 * Market.su(i.symbol + "|rsi|" + n), 5, 95)));
			J.put(o, k + "percent_r", J.plainPct(raw - 100));
			J.put(o, k + "historic_volatility", J.plainPct(i.sigma() * 100 * (0.9 + 0.2 * Market.u(i.symbol + "|hv|" + n))));
			J.put(o, k + "macd_oscillator", J.signed(i.last() * i.trend() * i.dailySd() * Math.sqrt(n) * 0.3, i.dp));
		}
		return Resp.json(J.arr(o));
	}

	// ---- trader's cheat sheet ----

	Resp cheatSheet(Req r) {
		Inst i = inst(r);
		if (i == null) {
			return Quotes.unknown(r);
		}
		double[] pv = pivots(i);
		JsonObject o = J.obj("symbol", i.symbol, "current", i.px(i.last()),
				"pivot_point_first_level_resistance", i.px(pv[1]), "pivot_point_first_level_support", i.px(pv[3]),
				"pivot_point_second_level_resistance", i.px(pv[2]), "pivot_point_second_level_support", i.px(pv[4]));
		List<Object[]> levels = new ArrayList<Object[]>();
		levels.add(new Object[] {"52-Week High", i.hi52});
		levels.add(new Object[] {"Pivot Point 2nd Level Resistance", pv[2]});
		levels.add(new Object[] {"Pivot Point 1st Resistance Point", pv[1]});
		levels.add(new Object[] {"High", i.high(5)});
		levels.add(new Object[] {"Previous Close", i.prev()});
		levels.add(new Object[] {"Pivot Point", pv[0]});
		levels.add(new Object[] {"Low", i.low(5)});
		levels.add(new Object[] {"Pivot Point 1st Support Point", pv[3]});
		levels.add(new Object[] {"Pivot Point 2nd Support Point", pv[4]});
		for (int n : new int[] {20, 50, 100, 200}) {
			levels.add(new Object[] {n + "-Day Moving Average", movingAverage(i, n)});
		}
		levels.add(new Object[] {"52-Week Low", i.lo52});
		levels.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
		JsonArray rows = new JsonArray();
		boolean placed = false;
		for (Object[] l : levels) {
			double price = (Double) l[1];
			if (!placed && price < i.last()) {
				rows.add(J.obj("tag", "Last Price", "price", i.px(i.last()), "label", "", "color", ""));
				placed = true;
			}
			boolean above = price >= i.last();
			String tag = (String) l[0];
			String label = tag.contains("Moving") || tag.equals("Pivot Point") ? "Key Turning Point" : above ? "Resistance" : "Support";
			rows.add(J.obj("tag", tag, "price", i.px(price), "label", label, "color", above ? "red" : "green"));
		}
		if (!placed) {
			rows.add(J.obj("tag", "Last Price", "price", i.px(i.last()), "label", "", "color", ""));
		}
		J.put(o, "cheatsheet", rows);
		return Resp.json(J.arr(o));
	}

	// ---- trading strategies ----

	Resp strategies(Req r) {
		Inst i = inst(r);
		if (i == null) {
			return Quotes.unknown(r);
		}
		JsonArray signals = new JsonArray();
		JsonObject best = null;
		double bestProfit = -1e9;
		double sumDays = 0;
		double sumTrades = 0;
		double sumProfit = 0;
		JsonArray defs = m.config.getAsJsonArray("strategies");
		for (JsonElement e : defs) {
			String sig = J.str(e.getAsJsonObject(), "signal", "");
			String key = i.key() + "|" + sig;
			int trades = 4 + (int) (16 * Market.u(key + "|n"));
			int days = 5 + (int) (40 * Market.u(key + "|d"));
			double profit = 2.5 * i.trend() + 4 * Market.su(key + "|p");
			JsonObject s = J.obj("name", J.str(e.getAsJsonObject(), "name", sig), "signal", sig, "trades", String.valueOf(trades),
					"days", String.valueOf(days), "profit", J.fix(profit, 2));
			signals.add(s);
			sumDays += days;
			sumTrades += trades;
			sumProfit += profit;
			if (profit > bestProfit) {
				bestProfit = profit;
				best = s;
			}
		}
		int n = Math.max(1, defs.size());
		boolean buy = i.trend() >= 0;
		LocalDate entry = m.tradingDay(3 + (int) (15 * Market.u(i.key() + "|entry")));
		JsonObject o = J.obj("symbol", i.symbol, "signal", J.str(best, "signal", ""), "signal_name", J.str(best, "name", ""),
				"avg_trades", J.str(best, "trades", ""), "avg_days", J.str(best, "days", ""), "avg_profit", J.str(best, "profit", ""),
				"entry_date", entry.format(Market.MDY), "entry_action", buy ? "BUY" : "SELL", "exit_date", "", "exit_action", "",
				"signals", signals, "overall_avg", J.obj("days", J.fix(sumDays / n, 0), "trades", J.fix(sumTrades / n, 0),
						"profit", J.fix(sumProfit / n, 2)));
		String wanted = r.p("signal");
		if (!wanted.isEmpty()) {
			J.put(o, "trades", trades(i, wanted));
		}
		return Resp.json(o);
	}

	/** A deterministic trade history for one signal, newest first; the newest may still be open. */
	private JsonArray trades(Inst i, String signal) {
		JsonArray out = new JsonArray();
		String key = i.key() + "|" + signal;
		int count = 4 + (int) (16 * Market.u(key + "|n"));
		int back = 0;
		for (int t = 0; t < Math.min(count, 20); t++) {
			int held = 3 + (int) (30 * Market.u(key + "|held|" + t));
			boolean open = t == 0 && Market.u(key + "|open") < 0.5;
			int exitBack = open ? 0 : back + 1 + (int) (8 * Market.u(key + "|gap|" + t));
			int entryBack = exitBack + held;
			boolean buy = Market.su(key + "|side|" + t) + i.trend() * 0.5 >= 0;
			double entryPrice = priceAgo(i, entryBack);
			double exitPrice = open ? i.last() : priceAgo(i, exitBack);
			double profit = (exitPrice / entryPrice - 1) * 100 * (buy ? 1 : -1);
			out.add(J.obj("entrydate", m.tradingDay(entryBack).format(Market.MDY), "entryprice", i.px(entryPrice),
					"entryaction", buy ? "B" : "S", "exitdate", open ? "" : m.tradingDay(exitBack).format(Market.MDY),
					"exitprice", open ? "" : i.px(exitPrice), "exitaction", open ? "" : buy ? "S" : "B",
					"days", String.valueOf(held), "profit", J.fix(profit, 2)));
			back = entryBack;
		}
		return out;
	}

	private static double priceAgo(Inst i, int sessions) {
		if (sessions <= 5) {
			return i.close(5 - sessions);
		}
		double years = sessions / 252.0;
		double r = i.trend() * 0.22 * years + i.sigma() * Math.sqrt(years) * 0.5 * Market.su(i.symbol + "|path|" + sessions);
		return i.round(i.last() / (1 + r));
	}

	// ---- opinion ----

	Resp opinion(Req r) {
		Inst i = inst(r);
		if (i == null) {
			return Quotes.unknown(r);
		}
		double shortTerm = opinion(i, 0, 6);
		double medium = opinion(i, 6, 10);
		double longTerm = opinion(i, 10, INDICATORS.length);
		double all = overallOpinion(i);
		double[] pv = pivots(i);
		JsonObject o = J.obj("symbol", i.symbol, "price", i.px(i.last()),
				"short_term_percent", opinionPct(shortTerm), "short_term_signal", opinionSignal(shortTerm),
				"medium_term_percent", opinionPct(medium), "medium_term_signal", opinionSignal(medium),
				"long_term_percent", opinionPct(longTerm), "long_term_signal", opinionSignal(longTerm),
				"overall_avg_percent", opinionPct(all), "overall_avg_signal", opinionSignal(all),
				"trend_spotter", signal(i.trend() + 0.1 * Market.su(i.key() + "|spot")));
		for (int k = 0; k < INDICATORS.length; k++) {
			J.put(o, INDICATORS[k], signal(indicator(i, k)));
		}
		J.put(o, "20_d_avg_volume", J.grouped(i.avgVolume * (0.9 + 0.2 * Market.u(i.symbol + "|v20"))));
		J.put(o, "50_d_avg_volume", J.grouped(i.avgVolume * (0.9 + 0.2 * Market.u(i.symbol + "|v50"))));
		J.put(o, "100_d_avg_volume", J.grouped(i.avgVolume * (0.9 + 0.2 * Market.u(i.symbol + "|v100"))));
		J.put(o, "support", i.px(pv[3]));
		J.put(o, "resistance", i.px(pv[1]));
		J.put(o, "pivotpoint", i.px(pv[0]));
		J.put(o, "display", true);
		return Resp.json(J.arr(o));
	}

	// ---- company numbers (stocks and ETFs): income statement and balance sheet ----

	/** Statement lines in dollars; quarter = true gives one quarter of the year. */
	static final class Books {
		double revenue, cogs, gross, opex, operating, interest, pretax, tax, net, shares, eps;
		double cash, receivables, inventory, otherCurrent, currentAssets, ppe, goodwill, otherLong, assets;
		double payables, shortDebt, accrued, currentLiab, longDebt, otherLiab, liabilities, paidIn, retained, equity;

		Books(Inst i, boolean quarter) {
			double f = quarter ? 0.25 * (0.95 + 0.1 * Market.u(i.symbol + "|q")) : 1;
			shares = i.shares();
			eps = i.eps() * f;
			net = eps * shares;
			revenue = i.marketCap() / (1.2 + 7 * Market.u(i.symbol + "|ps")) * f;
			pretax = net / 0.79;
			interest = revenue * 0.01;
			operating = pretax + interest;
			gross = Math.max(revenue * (0.3 + 0.4 * Market.u(i.symbol + "|gm")), operating + revenue * 0.05);
			cogs = revenue - gross;
			opex = gross - operating;
			tax = pretax - net;
			assets = revenue / f * (0.8 + 1.2 * Market.u(i.symbol + "|ta"));
			equity = assets * (0.25 + 0.35 * Market.u(i.symbol + "|eq"));
			liabilities = assets - equity;
			currentAssets = assets * (0.25 + 0.2 * Market.u(i.symbol + "|ca"));
			cash = currentAssets * 0.3;
			receivables = currentAssets * 0.3;
			inventory = currentAssets * 0.2;
			otherCurrent = currentAssets - cash - receivables - inventory;
			ppe = (assets - currentAssets) * 0.5;
			goodwill = (assets - currentAssets) * 0.25;
			otherLong = assets - currentAssets - ppe - goodwill;
			currentLiab = liabilities * 0.4;
			payables = currentLiab * 0.45;
			shortDebt = currentLiab * 0.25;
			accrued = currentLiab - payables - shortDebt;
			longDebt = (liabilities - currentLiab) * 0.7;
			otherLiab = liabilities - currentLiab - longDebt;
			paidIn = equity * 0.4;
			retained = equity - paidIn;
		}
	}

	/** Millions with grouping, as statements show them. */
	static String mil(double dollars) {
		return J.grouped(dollars / 1e6);
	}

	private Inst company(Req r) {
		Inst i = inst(r);
		return i != null && isEquity(i) ? i : null;
	}

	private static Resp noCompany(Req r) {
		return Resp.message(404, "No company data for " + r.p("symbol"));
	}

	Resp incomeStatement(Req r) {
		Inst i = company(r);
		if (i == null) {
			return noCompany(r);
		}
		boolean quarter = "2".equals(r.p("type"));
		Books b = new Books(i, quarter);
		JsonArray rows = new JsonArray();
		Object[][] lines = {{"Net Sales", b.revenue, false}, {"Cost of Goods Sold", b.cogs, false}, {"Gross Profit", b.gross, true},
				{"Operating Expenses", b.opex, false}, {"Operating Income", b.operating, true}, {"Interest Expense", b.interest, false},
				{"Pre-Tax Income", b.pretax, true}, {"Income Tax", b.tax, false}, {"Net Income", b.net, true}};
		for (Object[] l : lines) {
			rows.add(J.obj("dispaly", l[0], "value", mil((Double) l[1]), "total", l[2]));
		}
		rows.add(J.obj("dispaly", "EPS Basic", "value", J.fix(b.eps, 2), "total", false));
		rows.add(J.obj("dispaly", "EPS Diluted", "value", J.fix(b.eps * 0.99, 2), "total", false));
		rows.add(J.obj("dispaly", "Shares Outstanding", "value", mil(b.shares), "total", false));
		return Resp.json(J.obj("as_of", quarter ? "03/31/2024" : "12/31/2023", "fields", rows));
	}

	private static JsonObject dv(String display, double dollars) {
		return J.obj("display", display, "value", mil(dollars));
	}

	Resp balanceSheet(Req r) {
		Inst i = company(r);
		if (i == null) {
			return noCompany(r);
		}
		boolean quarter = "2".equals(r.p("type"));
		Books b = new Books(i, quarter);
		JsonArray mini = J.arr(dv("Cash", b.cash), dv("Total Current Assets", b.currentAssets), dv("Total Assets", b.assets),
				dv("Total Liabilities", b.liabilities), dv("Shareholders' Equity", b.equity));
		JsonArray groups = J.arr(
				J.obj("display", "Assets", "total", dv("Total Assets", b.assets), "sub-groups", J.arr(
						J.obj("display", "Current Assets", "sub-total", dv("Total Current Assets", b.currentAssets),
								"fields", J.arr(dv("Cash", b.cash), dv("Receivables", b.receivables), dv("Inventory", b.inventory),
										dv("Other Current Assets", b.otherCurrent))),
						J.obj("display", "Non-Current Assets", "sub-total", dv("Total Non-Current Assets", b.assets - b.currentAssets),
								"fields", J.arr(dv("Property, Plant & Equipment", b.ppe), dv("Goodwill & Intangibles", b.goodwill),
										dv("Other Assets", b.otherLong))))),
				J.obj("display", "Liabilities", "total", dv("Total Liabilities", b.liabilities), "sub-groups", J.arr(
						J.obj("display", "Current Liabilities", "sub-total", dv("Total Current Liabilities", b.currentLiab),
								"fields", J.arr(dv("Accounts Payable", b.payables), dv("Short-Term Debt", b.shortDebt),
										dv("Accrued Expenses", b.accrued))),
						J.obj("display", "Long-Term Liabilities", "sub-total", dv("Total Long-Term Liabilities", b.liabilities - b.currentLiab),
								"fields", J.arr(dv("Long-Term Debt", b.longDebt), dv("Other Liabilities", b.otherLiab))))),
				J.obj("display", "Shareholders' Equity", "total", dv("Total Equity", b.equity), "sub-groups", J.arr(
						J.obj("display", "Equity", "sub-total", dv("Total Equity", b.equity),
								"fields", J.arr(dv("Common Stock & Paid-In Capital", b.paidIn), dv("Retained Earnings", b.retained))))));
		return Resp.json(J.obj("as_of", quarter ? "03/31/2024" : "12/31/2023", "fields", mini, "groups", groups));
	}

	// ---- key statistics ----

	private static JsonObject histogram(double pct, int width) {
		double pos = Market.clamp(50 + pct, 0, 100);
		String color = pct >= 0 ? "#3c9a3c" : "#c0392b";
		return J.obj("value", J.signed(pct, 2), "histogram", "<div style=\"width:" + width + "px;height:8px;background:#eee\">"
				+ "<div style=\"width:" + J.fix(pos, 0) + "%;height:8px;background:" + color + "\"></div></div>");
	}

	Resp keyStatistics(Req r) {
		Inst i = company(r);
		if (i == null) {
			return noCompany(r);
		}
		Books b = new Books(i, false);
		double g = i.growth();
		double pe = i.eps() > 0 ? i.last() / i.eps() : 0;
		double fpe = i.eps() > 0 ? i.last() / (i.eps() * (1 + g)) : 0;
		JsonObject o = J.obj("symbol", i.symbol, "market_capitalization", J.big(i.marketCap()),
				"trailing_pe_ratio", pe > 0 ? J.fix(pe, 2) : "N/A", "forward_pe_ratio", J.fix(fpe, 2),
				"peg_ratio", pe > 0 ? J.fix(pe / (g * 100), 2) : "N/A", "dividend", J.fix(i.dividend(), 2),
				"yield", J.plainPct(i.dividend() / i.last() * 100), "eps", J.fix(i.eps(), 2),
				"1yr_return_grwth", J.signed(i.ret("12m"), 2), "5yr_return_grwth", J.signed(i.ret("5y"), 2),
				"shares_outstanding", J.big(b.shares), "earnings_per_share", J.fix(i.eps(), 2),
				"pricebook_ratio", J.fix(i.marketCap() / b.equity, 2), "pricesales_ratio", J.fix(i.marketCap() / b.revenue, 2),
				"revenue_ttm", J.big(b.revenue), "profit_margin", J.fix(b.net / b.revenue * 100, 2),
				"annual_dividend_yield", J.plainPct(i.dividend() / i.last() * 100), "annual_dividend_rate", J.fix(i.dividend(), 2));
		J.put(o, "return_1yr", histogram(i.ret("12m"), 120));
		J.put(o, "return_3yr", histogram(i.ret("3y"), 120));
		J.put(o, "return_5yr", histogram(i.ret("5y"), 120));
		String[] spans = {"1yr", "3yr", "5yr"};
		for (int k = 0; k < spans.length; k++) {
			double years = k == 0 ? 1 : k == 1 ? 3 : 5;
			J.put(o, "revenue_growth_" + spans[k], histogram((Math.pow(1 + g, years) - 1) * 100 * (0.8 + 0.4 * Market.u(i.symbol + "|rg" + k)), 120));
			J.put(o, "earnings_growth_" + spans[k], histogram((Math.pow(1 + g * 1.3, years) - 1) * 100 * (0.6 + 0.8 * Market.u(i.symbol + "|eg" + k)), 120));
		}
		return Resp.json(J.arr(o));
	}

	// ---- analyst ratings and earnings ----

	Resp analystEarnings(Req r) {
		Inst i = company(r);
		if (i == null) {
			return noCompany(r);
		}
		double g = i.growth();
		double q = i.eps() / 4 * (1 + g);
		double y = i.eps() * (1 + g);
		int qn = 6 + (int) (30 * Market.u(i.symbol + "|an"));
		JsonObject earnings = J.obj("current_quarter", "06/2024", "current_year", "12/2024",
				"current_qtr_avg_estimate", J.fix(q, 2), "current_yr_avg_estimate", J.fix(y, 2),
				"current_qtr_num_of_analyst", String.valueOf(qn), "current_yr_num_of_analyst", String.valueOf(qn + 2),
				"current_qtr_high_estimate", J.fix(q + Math.abs(q) * 0.12, 2), "current_yr_high_estimate", J.fix(y + Math.abs(y) * 0.1, 2),
				"current_qtr_low_estimate", J.fix(q - Math.abs(q) * 0.12, 2), "current_yr_low_estimate", J.fix(y - Math.abs(y) * 0.1, 2),
				"current_qtr_grwth_rate_est", J.pct(g * 100), "current_yr_grwth_rate_est", J.pct(g * 100 * 0.9));
		JsonObject ratings = new JsonObject();
		String[] keys = {"current", "1_month", "2_month", "3_month"};
		for (int k = 0; k < keys.length; k++) {
			double rec = Market.clamp(2.6 - 1.2 * i.trend() + 0.15 * k * Market.su(i.symbol + "|rec|" + k), 1, 5);
			String v = J.fix(rec, 2);
			J.put(ratings, k == 0 ? "avg_recommendation_current" : "avg_recommendation_" + keys[k] + "_ago", v);
			J.put(ratings, keys[k] + "_slider", r.base + "static/slider.html?v=" + v);
		}
		return Resp.json(J.arr(J.obj("symbol", i.symbol, "earnings", earnings, "analyst_ratings", ratings)));
	}

	// ---- options ----

	static double normCdf(double x) {
		double t = 1 / (1 + 0.2316419 * Math.abs(x));
		double d = 0.3989423 * Math.exp(-x * x / 2);
		double p = d * t * (0.3193815 + t * (-0.3565638 + t * (1.781478 + t * (-1.821256 + t * 1.330274))));
		return x >= 0 ? 1 - p : p;
	}

	static double niceStep(double raw) {
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double[] steps = {1, 2, 2.5, 5, 10};
		for (double s : steps) {
			if (raw <= s * mag) {
				return s * mag;
			}
		}
		return 10 * mag;
	}

	/**
	 * A grain future's options types, by the app's names and ids: monthly (third Fridays), short dated
	 * new crop (on the root's December contract, fourth Fridays) and weekly (the other Fridays).
	 */
	static final String[][] GRAIN_OPTIONS = {{"Monthly Options", "0"}, {"Short Dated New Crop Options", "1"}, {"Weekly Options", "3"}};

	Resp options(Req r) {
		Inst i = inst(r);
		if (i == null || !i.hasOptions()) {
			return Resp.message(400, "No options data for " + r.p("symbol"));
		}
		boolean futures = i.root != null;
		String[][] types = futures && "grains".equals(i.group) ? GRAIN_OPTIONS
				: new String[][] {{futures ? "Monthly Options" : "American Options", "0"}};
		int type = 0;
		for (int k = 0; k < types.length; k++) {
			if (types[k][1].equals(r.p("category"))) {
				type = k;
			}
		}
		String cat = types[type][1];
		Inst u = i;
		if ("1".equals(cat)) {
			for (int k = 0; k < i.root.months.size(); k++) {
				if (i.root.months.get(k).startsWith("Z")) {
					u = i.root.contracts.get(k);
					break;
				}
			}
		}
		List<LocalDate> dates = new ArrayList<LocalDate>();
		LocalDate day = m.asOf.toLocalDate();
		while (dates.size() < 4) {
			day = day.plusDays(1);
			LocalDate third = Market.thirdFriday(day.withDayOfMonth(1));
			if ("3".equals(cat) ? day.getDayOfWeek() == DayOfWeek.FRIDAY && !day.equals(third)
					: day.equals("1".equals(cat) ? third.plusWeeks(1) : third)) {
				dates.add(day);
			}
		}
		int selected = 0;
		String wanted = r.p("expirationDate");
		for (int k = 0; k < dates.size(); k++) {
			if (String.valueOf(epoch(dates.get(k))).equals(wanted)) {
				selected = k;
			}
		}
		LocalDate exp = dates.get(selected);
		double s = u.last();
		double step = niceStep(s * 0.025);
		double atm = Math.round(s / step) * step;
		boolean all = "all".equalsIgnoreCase(r.p("moneyness"));
		int half = all ? 10 : 4;
		int sdp = step < 1 ? Math.max(2, u.dp) : 2;
		double years = Math.max(1, exp.toEpochDay() - m.asOf.toLocalDate().toEpochDay()) / 365.0;
		double rate = futures ? 0 : 0.05;
		JsonArray strikes = new JsonArray();
		for (int k = -half; k < half; k++) {
			double strike = atm + k * step;
			if (strike <= 0) {
				continue;
			}
			double vol = u.sigma() * (1 + 1.5 * Math.abs(Math.log(strike / s)));
			double d1 = (Math.log(s / strike) + (rate + vol * vol / 2) * years) / (vol * Math.sqrt(years));
			double d2 = d1 - vol * Math.sqrt(years);
			double disc = Math.exp(-rate * years);
			double call = s * normCdf(d1) - strike * disc * normCdf(d2);
			double put = strike * disc * normCdf(-d2) - s * normCdf(-d1);
			String key = u.symbol + "|" + exp + "|" + J.fix(strike, sdp);
			strikes.add(J.obj("strike", J.fix(strike, sdp), "isMini", 0,
					"call", optionSide("call", call, key + "|c", u, strike / s, sdp),
					"put", optionSide("put", put, key + "|p", u, strike / s, sdp)));
		}
		JsonArray expirations = new JsonArray();
		for (int k = 0; k < dates.size(); k++) {
			expirations.add(J.obj("timestamp", String.valueOf(epoch(dates.get(k))), "title", dates.get(k).format(LONG_DATE),
					"selected", k == selected ? 1 : 0, "root", u.symbol));
		}
		JsonArray categories = new JsonArray();
		for (int k = 0; k < types.length; k++) {
			categories.add(J.obj("name", types[k][0], "id", types[k][1], "selected", k == type ? 1 : 0));
		}
		JsonObject o = J.obj("as_of", m.asOfDate(), "symbol", i.symbol, "last", u.px(s), "change", J.signed(u.change(), u.dp),
				"type", futures ? "2" : "1", "expirationDate", epoch(exp), "exchange", i.exchange, "pctchange", J.pct(u.pctChange()),
				"expirationText", exp.format(LONG_DATE), "changedir", u.changeDir(), "expirations", strikes,
				"all_expiration_dates", expirations, "categories", categories);
		return Resp.json(o);
	}

	private static long epoch(LocalDate d) {
		return d.atStartOfDay().toEpochSecond(ZoneOffset.UTC);
	}

	private static JsonObject optionSide(String type, double theo, String key, Inst i, double moneyness, int dp) {
		double tick = Math.pow(10, -dp);
		double last = Math.max(tick, theo * (1 + 0.03 * Market.su(key + "|l")));
		double bid = Math.max(0, theo * 0.97 - tick);
		double ask = Math.max(tick, theo * 1.03 + tick);
		double vol = Math.round(Math.max(0, i.avgVolume / 2000) * Math.exp(-Math.abs(Math.log(moneyness)) * 20) * Market.u(key + "|v"));
		return J.obj("type", type, "last", J.fix(last, dp), "bid", J.fix(bid, dp), "ask", J.fix(ask, dp),
				"premium", J.fix(theo, dp), "volume", J.grouped(vol));
	}

	// ---- performance report ----

	Resp performanceReport(Req r) {
		Inst i = inst(r);
		if (i == null) {
			return Quotes.unknown(r);
		}
		int width = Math.max(40, r.pInt("width", 100));
		String[][] periods = {{"5-Day", "5d", "5"}, {"1-Month", "1m", "21"}, {"3-Month", "3m", "63"}, {"6-Month", "6m", "126"},
				{"YTD", "ytd", "90"}, {"52-Week", "12m", "252"}};
		JsonArray out = new JsonArray();
		for (String[] p : periods) {
			double ret = i.ret(p[1]);
			int days = Integer.parseInt(p[2]);
			double start = "5d".equals(p[1]) ? i.closes[0] : i.last() / (1 + ret / 100);
			double lo = Math.max(i.lo52, Math.min(start, i.last()) * (1 - i.dailySd() * Math.sqrt(days) * 0.3));
			double hi = Math.min(i.hi52, Math.max(start, i.last()) * (1 + i.dailySd() * Math.sqrt(days) * 0.3));
			out.add(J.obj("period", p[0], "change", J.signed(i.last() - start, i.dp), "pctchange", J.pct(ret),
					"last", i.px(i.last()), "since", m.tradingDay(days).format(Market.MDY),
					"range", rangeBar(Math.min(lo, i.last()), Math.max(hi, i.last()), i.last(), width)));
		}
		return Resp.json(out);
	}

	// ---- profile ----

	Resp profile(Req r) {
		Inst i = inst(r);
		if (i == null) {
			return Quotes.unknown(r);
		}
		JsonObject o = J.obj("symbol", i.symbol, "exchange", i.exchange, "name", i.fullName(), "exchange_symbol", i.symbol);
		if (i.type == 7) {
			J.put(o, "fund_family", i.extra("fund_family"));
			J.put(o, "description", i.extra("description"));
			J.put(o, "underlying_index", i.extra("underlying_index"));
			J.put(o, "asset_class", i.extra("asset_class"));
			J.put(o, "inception_date", i.extra("inception_date"));
			J.put(o, "first_trade_date", i.extra("inception_date"));
			J.put(o, "leverage", "None");
			J.put(o, "sector", i.extra("asset_class"));
		} else if (i.type == 1) {
			J.put(o, "contact", i.extra("contact"));
			J.put(o, "ceo", i.extra("ceo"));
			J.put(o, "industry", i.extra("industry"));
			J.put(o, "description", i.extra("description"));
			J.put(o, "sector", i.group);
		} else if (i.root != null) {
			StringBuilder months = new StringBuilder();
			for (String code : i.root.months) {
				months.append(months.length() == 0 ? "" : ", ").append(Market.MONTH_NAMES[Market.Root.monthIndex(code)]);
			}
			J.put(o, "trading_months", months.toString());
			J.put(o, "trading_unit", i.extra("unit"));
			J.put(o, "tick_size", i.extra("tick"));
			J.put(o, "daily_limit", i.extra("limit"));
			J.put(o, "trading_hours", "Sunday - Friday, 6:00 p.m. - 5:00 p.m. ET");
			J.put(o, "last_trading_day", i.root.lastTradingDay(i.contractIndex).format(LONG_DATE));
			J.put(o, "futures_unit_value", i.extra("tick"));
			J.put(o, "options_unit_value", i.hasOptions() ? "One " + i.name + " futures contract" : "N/A");
			J.put(o, "crb_yearbook_description", i.name + " futures trade on " + i.exchange
					+ ". Each contract covers " + i.extra("unit") + ".");
		}
		return Resp.json(o);
	}
}
