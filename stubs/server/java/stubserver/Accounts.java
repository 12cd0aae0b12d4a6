// Part of a local stand-in for the app's servers: accounts, tokens, email capture, portfolios and the old account pages.
package stubserver;

import stubserver.Http.Req;
import stubserver.Http.Resp;
import stubserver.Market.Inst;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Accounts live in memory, seeded from data/accounts.json (one demo account). A new account gets
 * the "newAccount" template. Nothing here ever makes an account premium: subscription starts at 1
 * and only setSubscription (a test hook) changes it.
 */
final class Accounts {
	static final long TOKEN_SECONDS = 3600;
	static final int DEFAULT_SUBSCRIPTION = 1;
	private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");

	private final Market m;
	private final Quotes quotes;
	private final JsonObject template;
	private final Map<String, Account> byEmail = new LinkedHashMap<String, Account>();
	private final Map<String, Long> accessTokens = new LinkedHashMap<String, Long>();
	private final Map<String, Account> tokenOwners = new LinkedHashMap<String, Account>();
	private final Map<String, Account> refreshTokens = new LinkedHashMap<String, Account>();
	private final Map<String, Boolean> captured = new LinkedHashMap<String, Boolean>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 2001;

	static final class Position {
		String symbol;
		double shares, price, exit;
		boolean closed;
	}

	static final class Portfolio {
		long id;
		String caption;
		double cash, commission;
		int showClosed;
		final List<Position> positions = new ArrayList<Position>();
	}

	static final class Alert {
		final List<String> news = new ArrayList<String>();
		String value = "", frequency = "", timeframe = "";
		boolean price;
	}

	static final class Account {
		long id;
		String email, password;
		int subscription = DEFAULT_SUBSCRIPTION;
		JsonArray watchlists = new JsonArray();
		JsonArray charts = new JsonArray();
		final List<Portfolio> portfolios = new ArrayList<Portfolio>();
		final Map<String, Alert> alerts = new LinkedHashMap<String, Alert>();
		final Map<String, String> settings = new LinkedHashMap<String, String>();
		final List<String> legacyTokens = new ArrayList<String>();
	}

	Accounts(Market m, Quotes quotes, File dataDir) throws IOException {
		this.m = m;
		this.quotes = quotes;
		JsonObject data = Market.read(new File(dataDir, "accounts.json"));
		template = data.getAsJsonObject("newAccount");
		for (JsonElement e : data.getAsJsonArray("accounts")) {
			JsonObject o = e.getAsJsonObject();
			Account a = create(J.str(o, "email", ""), J.str(o, "password", ""), o);
			a.id = (long) J.num(o, "id", a.id);
		}
	}

	synchronized void setSubscription(String email, int value) {
		Account a = byEmail.get(email.trim().toLowerCase(Locale.US));
		if (a == null) {
			throw new IllegalArgumentException("No stub account " + email);
		}
		a.subscription = value;
	}

	private Account create(String email, String password, JsonObject seed) {
		Account a = new Account();
		a.id = nextId++;
		a.email = email.trim().toLowerCase(Locale.US);
		a.password = password;
		a.watchlists = seed.has("watchlists") ? seed.getAsJsonArray("watchlists").deepCopy() : new JsonArray();
		a.charts = seed.has("charts") ? seed.getAsJsonArray("charts").deepCopy() : new JsonArray();
		if (seed.has("portfolios")) {
			for (JsonElement pe : seed.getAsJsonArray("portfolios")) {
				JsonObject po = pe.getAsJsonObject();
				Portfolio p = new Portfolio();
				p.id = (long) J.num(po, "id", 1);
				p.caption = J.str(po, "caption", "Portfolio");
				p.cash = J.num(po, "cash", 0);
				p.commission = J.num(po, "commission", 0);
				for (JsonElement xe : po.getAsJsonArray("positions")) {
					JsonObject x = xe.getAsJsonObject();
					Position pos = new Position();
					pos.symbol = J.str(x, "symbol", "");
					pos.shares = J.num(x, "shares", 0);
					pos.price = J.num(x, "price", 0);
					pos.closed = x.has("exit");
					pos.exit = J.num(x, "exit", 0);
					p.positions.add(pos);
				}
				a.portfolios.add(p);
			}
		}
		if (seed.has("alerts")) {
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("alerts").entrySet()) {
				JsonObject ao = e.getValue().getAsJsonObject();
				Alert al = new Alert();
				if (ao.has("news")) {
					for (JsonElement n : ao.getAsJsonArray("news")) {
						al.news.add(n.getAsString());
					}
				}
				if (ao.has("price")) {
					JsonObject pr = ao.getAsJsonObject("price");
					al.price = true;
					al.value = J.str(pr, "value", "");
					al.frequency = J.str(pr, "frequency", "once");
					al.timeframe = J.str(pr, "timeframe", "intraday");
				}
				a.alerts.put(e.getKey().toUpperCase(Locale.US), al);
			}
		}
		a.settings.put("price_email", "true");
		a.settings.put("price_push", "false");
		a.settings.put("price_sms", "false");
		a.settings.put("news_email", "true");
		a.settings.put("news_push", "true");
		a.settings.put("news_sms", "false");
		byEmail.put(a.email, a);
		return a;
	}

	private String token() {
		byte[] b = new byte[24];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private boolean disposable(String email) {
		String domain = email.substring(email.indexOf('@') + 1).toLowerCase(Locale.US);
		for (JsonElement e : m.config.getAsJsonArray("disposableDomains")) {
			if (domain.equals(e.getAsString()) || domain.endsWith("." + e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	// ---- jsonEmailCapture (status, submit) ----

	/**
	 * submit: an invalid or disposable address gets 400; an account's address is active at once;
	 * any other address is pending ("0", as if a confirmation mail went out) on its first submit
	 * and counts as confirmed from then on (the next status or submit says "1").
	 */
	synchronized Resp emailCapture(Req r) {
		String email = r.p("email").trim().toLowerCase(Locale.US);
		String method = r.p("method", "status").toLowerCase(Locale.US);
		if (!EMAIL.matcher(email).matches()) {
			return Resp.message(400, "Please enter a valid email address.");
		}
		if ("submit".equals(method) && disposable(email)) {
			return Resp.message(400, "Disposable email addresses are not accepted.");
		}
		boolean active;
		if (byEmail.containsKey(email)) {
			active = true;
		} else if (captured.containsKey(email)) {
			captured.put(email, true);
			active = true;
		} else if ("submit".equals(method)) {
			captured.put(email, false);
			active = false;
		} else {
			active = false;
		}
		return Resp.json(J.obj("active", active ? "1" : "0", "email", email));
	}

	// ---- REST: oauth/token, register, forgot-password, api/v1/* ----

	synchronized Resp rest(Req r) {
		String path = r.path;
		if (path.startsWith("/oauth/token")) {
			return token(r);
		}
		if (path.startsWith("/register")) {
			return register(r);
		}
		if (path.startsWith("/forgot-password")) {
			String email = r.field("email").toLowerCase(Locale.US);
			if (!EMAIL.matcher(email).matches()) {
				return Resp.message(400, "Please enter a valid email address.");
			}
			if (!byEmail.containsKey(email)) {
				return Resp.message(400, "We can't find a user with that email address.");
			}
			return Resp.bytes("application/json; charset=utf-8", new byte[0]);
		}
		Account a = bearerAccount(r);
		if (a == null) {
			return Resp.message(401, "Unauthenticated.");
		}
		if (path.equals("/api/v1/user")) {
			return Resp.json(J.obj("data", J.obj("subscription", a.subscription)));
		}
		if (path.equals("/api/v1/watchlist")) {
			return Resp.json(J.obj("count", a.watchlists.size(), "data", a.watchlists.deepCopy()));
		}
		if (path.equals("/api/v1/portfolio/totals")) {
			JsonArray list = new JsonArray();
			Totals grand = new Totals();
			for (Portfolio p : a.portfolios) {
				list.add(J.obj("id", p.id, "caption", p.caption));
				grand.add(new Totals(p));
			}
			return Resp.json(J.obj("data", J.obj("portfolios", list, "grand_totals", grand.json())));
		}
		if (path.startsWith("/api/v1/portfolio/")) {
			Portfolio p = null;
			String id = path.substring("/api/v1/portfolio/".length()).replace("/", "");
			for (Portfolio x : a.portfolios) {
				if (String.valueOf(x.id).equals(id)) {
					p = x;
				}
			}
			if (p == null) {
				return Resp.message(404, "Portfolio not found.");
			}
			if ("PUT".equals(r.method) || "POST".equals(r.method) || "PATCH".equals(r.method)) {
				String show = r.field("show_closed");
				if (!show.isEmpty()) {
					p.showClosed = "1".equals(show) || "true".equalsIgnoreCase(show) ? 1 : 0;
				}
			}
			return Resp.json(J.obj("data", J.arr(portfolioDetail(p, r.base))));
		}
		return Resp.message(404, "No stub route for " + path);
	}

	private Account bearerAccount(Req r) {
		String t = r.bearer();
		Long expires = accessTokens.get(t);
		if (t.isEmpty() || expires == null || expires < System.currentTimeMillis()) {
			return null;
		}
		return tokenOwners.get(t);
	}

	private Resp tokens(Account a, String refresh) {
		String access = token();
		accessTokens.put(access, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
		tokenOwners.put(access, a);
		if (refresh == null) {
			refresh = token();
			refreshTokens.put(refresh, a);
		}
		return Resp.json(J.obj("token_type", "Bearer", "expires_in", TOKEN_SECONDS, "access_token", access, "refresh_token", refresh));
	}

	private Resp token(Req r) {
		String grant = r.field("grant_type").toLowerCase(Locale.US);
		String refresh = r.field("refresh_token");
		if ("refresh_token".equals(grant)) {
			Account a = refreshTokens.get(refresh);
			if (a == null) {
				return Resp.message(401, "The refresh token is invalid.");
			}
			return tokens(a, refresh);
		}
		if ("password".equals(grant)) {
			String user = r.field("username").toLowerCase(Locale.US);
			Account a = byEmail.get(user);
			if (a == null || !a.password.equals(r.field("password"))) {
				return Resp.message(401, "The user credentials were incorrect.");
			}
			return tokens(a, null);
		}
		if ("social".equals(grant)) {
			String provider = r.field("provider").toLowerCase(Locale.US);
			String access = r.field("access_token");
			if (provider.isEmpty() || access.isEmpty()) {
				return Resp.message(401, "The social sign-in could not be verified.");
			}
			return tokens(socialAccount(provider, access, r.field("username")), null);
		}
		return Resp.message(400, "Unsupported grant type.");
	}

	/** A social sign-in reuses the account of the given email, else one account per provider token. */
	private Account socialAccount(String provider, String accessToken, String email) {
		String e = email.toLowerCase(Locale.US);
		if (e.isEmpty()) {
			e = provider + "-" + Long.toHexString(Market.hash(accessToken)) + "@social.lorviro.example";
		}
		Account a = byEmail.get(e);
		return a != null ? a : create(e, token(), template);
	}

	private Resp register(Req r) {
		String email = r.field("email").toLowerCase(Locale.US);
		String error = null;
		if (!EMAIL.matcher(email).matches()) {
			error = "<b>The email</b> must be a valid email address.";
		} else if (byEmail.containsKey(email)) {
			error = "<b>The email</b> has already been taken.";
		} else if (disposable(email)) {
			error = "<b>The email</b> must not be a disposable address.";
		}
		if (error != null) {
			return Resp.json(422, J.obj("error", J.obj("message", J.obj("email", error))));
		}
		// The app's sign-up sends the email alone; the account gets the password welcome123.
		return tokens(create(email, "welcome123", template), null);
	}

	// ---- portfolio numbers ----

	/** Sums of one portfolio (or of several, via add). */
	final class Totals {
		double cash, commission, cost, value, daily, closed, closedCost;

		Totals() {
		}

		Totals(Portfolio p) {
			cash = p.cash;
			for (Position x : p.positions) {
				Inst i = m.find(x.symbol);
				commission += p.commission * (x.closed ? 2 : 1);
				if (x.closed) {
					closed += (x.exit - x.price) * x.shares;
					closedCost += x.price * x.shares;
				} else if (i != null) {
					cost += x.price * x.shares;
					value += i.last() * x.shares;
					daily += i.change() * x.shares;
				}
			}
		}

		void add(Totals t) {
			cash += t.cash;
			commission += t.commission;
			cost += t.cost;
			value += t.value;
			daily += t.daily;
			closed += t.closed;
			closedCost += t.closedCost;
		}

		JsonObject json() {
			double active = value - cost;
			double net = active + closed - commission;
			return J.obj("cash", J.money(cash), "commission", J.money(commission), "stock_cost", J.money(cost),
					"stock_value", J.money(value), "daily_net_return", J.signedMoney(daily),
					"daily_net_return_percent", J.pct(value - daily == 0 ? 0 : daily / (value - daily) * 100),
					"active_return", J.signedMoney(active), "active_return_percent", J.pct(cost == 0 ? 0 : active / cost * 100),
					"closed_return", J.signedMoney(closed), "closed_return_percent", J.pct(closedCost == 0 ? 0 : closed / closedCost * 100),
					"net_return", J.signedMoney(net), "net_return_percent", J.pct(cost + closedCost == 0 ? 0 : net / (cost + closedCost) * 100));
		}

		/** The old key set. */
		JsonObject legacyJson() {
			double total = value - cost + closed;
			return J.obj("cash", J.money(cash), "fees", J.money(commission), "entry_value", J.money(cost), "current_value", J.money(value),
					"today_return", J.signedMoney(daily), "today_pctchange", J.pct(value - daily == 0 ? 0 : daily / (value - daily) * 100),
					"total_return", J.signedMoney(total), "total_pctchange", J.pct(cost + closedCost == 0 ? 0 : total / (cost + closedCost) * 100));
		}
	}

	private JsonObject portfolioDetail(Portfolio p, String base) {
		JsonArray items = new JsonArray();
		for (Position x : p.positions) {
			if (x.closed && p.showClosed == 0) {
				continue;
			}
			Inst i = m.find(x.symbol);
			if (i == null) {
				items.add(J.obj("symbol", x.symbol, "symbol_name", "Invalid Symbol", "symbol_type", -1));
				continue;
			}
			double now = x.closed ? x.exit : i.last();
			double ret = (now - x.price) * x.shares;
			boolean ext = !x.closed && "us".equals(i.country) && (i.type == 1 || i.type == 7);
			double lastExt = i.round(i.last() * (1 + i.dailySd() * 0.15 * Market.su(i.symbol + "|ext")));
			double pct = i.pctChange();
			items.add(J.obj("symbol", i.symbol, "symbol_name", i.name, "symbol_type", i.type, "last_price", i.px(i.last()),
					"price_change", J.signed(i.change(), i.dp), "percent_change", Math.abs(pct) < 0.005 ? "unch" : J.pct(pct),
					"total_percent_change", J.pct((now / x.price - 1) * 100), "return_value", J.signedMoney(ret),
					"trade_time", x.closed ? "Liquidated" : i.displayTime(), "liquidated", x.closed, "has_ext_data", ext,
					"last_price_ext", ext ? i.px(lastExt) : "", "price_change_ext", ext ? J.signed(lastExt - i.last(), i.dp) : "",
					"percent_change_ext", ext ? J.pct((lastExt / i.last() - 1) * 100) : "", "trade_time_ext", ext ? "19:59 ET" : "",
					"chart_url", Quotes.chartUrl(base, i, "portfolio"), "has_news", !quotes.newsFor(i, null).isEmpty(),
					"has_options", i.hasOptions()));
		}
		return J.obj("id", p.id, "caption", p.caption, "cash", J.money(p.cash), "show_closed", p.showClosed,
				"totals", new Totals(p).json(), "items", items);
	}

	// ---- jsonMyBarchart: the old generation's account pages ----

	synchronized Resp legacy(Req r) {
		String page = r.p("page").toLowerCase(Locale.US);
		switch (page) {
		case "login":
			return legacyLogin(r);
		case "register":
			return legacyRegister(r);
		case "forgotpassword":
			String email = r.p("email").trim().toLowerCase(Locale.US);
			if (!byEmail.containsKey(email)) {
				return Resp.message(400, "There is no account for " + email + ".");
			}
			return Resp.json(J.obj("status", "ok", "message", "Your password has been sent to " + email + "."));
		case "weather":
			return weather(r);
		default:
			break;
		}
		Account a = null;
		for (Account x : byEmail.values()) {
			if (String.valueOf(x.id).equals(r.p("user")) && x.legacyTokens.contains(r.p("auth"))) {
				a = x;
			}
		}
		if (a == null) {
			return Resp.message(401, "Please log in again.");
		}
		switch (page) {
		case "alertcenter":
			return alertCenter(a);
		case "alertdetail":
			return alertDetail(a, r.p("value"));
		case "updatealert":
			return updateAlert(a, r);
		case "alertsettings":
			return Resp.json(J.obj("timestamp", m.stamp(), "status", "ok",
					"priceAlerts", J.obj("email", a.settings.get("price_email"), "push", a.settings.get("price_push"), "sms", a.settings.get("price_sms")),
					"newsAlerts", J.obj("email", a.settings.get("news_email"), "push", a.settings.get("news_push"), "sms", a.settings.get("news_sms"))));
		case "setalertsettings":
			for (String k : new String[] {"news_email", "news_push", "news_sms", "price_email", "price_push", "price_sms"}) {
				if (!r.p(k).isEmpty()) {
					a.settings.put(k, "true".equalsIgnoreCase(r.p(k)) || "1".equals(r.p(k)) ? "true" : "false");
				}
			}
			return Resp.json(J.obj("status", "ok"));
		case "mycharts":
			return myCharts(a, r.base);
		case "chartview":
			for (JsonElement g : a.charts) {
				for (JsonElement c : g.getAsJsonObject().getAsJsonArray("charts")) {
					if (J.str(c.getAsJsonObject(), "id", "").equals(r.p("id"))) {
						return Resp.json(chartView(c.getAsJsonObject(), r.base));
					}
				}
			}
			return Resp.message(404, "No chart " + r.p("id"));
		case "portfolios":
			JsonArray list = new JsonArray();
			Totals grand = new Totals();
			for (Portfolio p : a.portfolios) {
				list.add(J.obj("id", String.valueOf(p.id), "title", p.caption, "view", "portfolio", "cash", J.money(p.cash)));
				grand.add(new Totals(p));
			}
			return Resp.json(J.obj("timestamp", m.stamp(), "totals", grand.legacyJson(), "portfolios", list));
		case "portfolioview":
			for (Portfolio p : a.portfolios) {
				if (String.valueOf(p.id).equals(r.p("id"))) {
					return Resp.json(legacyPortfolio(p, r.base));
				}
			}
			return Resp.message(404, "No portfolio " + r.p("id"));
		default:
			return Resp.message(404, "Unknown page " + r.p("page"));
		}
	}

	private Resp legacyLogin(Req r) {
		Account a;
		String provider = r.p("provider");
		if (!provider.isEmpty() || (!r.p("access_token").isEmpty() && r.p("password").isEmpty())) {
			if (r.p("access_token").isEmpty()) {
				return Resp.message(401, "Invalid social sign-in.");
			}
			a = socialAccount(provider.isEmpty() ? "social" : provider.toLowerCase(Locale.US), r.p("access_token"), r.p("email"));
		} else {
			a = byEmail.get(r.p("username").trim().toLowerCase(Locale.US));
			if (a == null || !a.password.equals(r.p("password"))) {
				return Resp.message(401, "Invalid username or password.");
			}
		}
		String auth = token();
		a.legacyTokens.add(auth);
		return Resp.json(J.obj("id", String.valueOf(a.id), "auth", auth, "isremember", !"false".equalsIgnoreCase(r.p("remember"))));
	}

	/** The old registration takes only an email; the new account's password is "welcome123". */
	private Resp legacyRegister(Req r) {
		String email = r.p("email").trim().toLowerCase(Locale.US);
		if (!EMAIL.matcher(email).matches()) {
			return Resp.message(400, "Please enter a valid email address.");
		}
		if (byEmail.containsKey(email)) {
			return Resp.message(400, "An account already exists for " + email + ".");
		}
		create(email, "welcome123", template);
		return Resp.json(J.obj("status", "ok", "message", "Your password has been sent to " + email + "."));
	}

	private Resp alertCenter(Account a) {
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, Alert> e : a.alerts.entrySet()) {
			Alert al = e.getValue();
			if (al.news.isEmpty() && !al.price) {
				continue;
			}
			Inst i = m.find(e.getKey());
			String name = i == null ? e.getKey() : i.fullName();
			rows.add(J.obj("display", name, "value", i == null ? e.getKey() : i.symbol, "name", name,
					"hasNewsAlert", !al.news.isEmpty(), "hasPriceAlert", al.price));
		}
		return Resp.json(J.obj("timestamp", m.stamp(), "status", "ok", "alertSymbols", rows));
	}

	private String alertKey(String value) {
		Inst i = m.find(value);
		return i == null ? value.trim().toUpperCase(Locale.US) : i.symbol.toUpperCase(Locale.US);
	}

	private Resp alertDetail(Account a, String value) {
		Alert al = a.alerts.get(alertKey(value));
		JsonArray feeds = new JsonArray();
		for (JsonElement e : m.config.getAsJsonArray("newsFeeds")) {
			String feed = J.str(e.getAsJsonObject(), "feed", "");
			feeds.add(J.obj("feed", feed, "name", J.str(e.getAsJsonObject(), "name", feed), "active", al != null && al.news.contains(feed)));
		}
		JsonArray prices = new JsonArray();
		if (al != null && al.price) {
			prices.add(J.obj("value", al.value, "frequency", al.frequency, "timeframe", al.timeframe));
		}
		return Resp.json(J.obj("status", "ok", "news", J.obj("active", al != null && !al.news.isEmpty(), "items", feeds),
				"price", J.obj("active", al != null && al.price, "items", prices)));
	}

	private Resp updateAlert(Account a, Req r) {
		String value = r.p("value");
		if (value.isEmpty()) {
			return Resp.message(400, "value is required");
		}
		Alert al = new Alert();
		for (String f : r.p("news").split(",")) {
			if (!f.trim().isEmpty()) {
				al.news.add(f.trim());
			}
		}
		String crosses = r.p("crosses");
		if (!crosses.isEmpty()) {
			al.price = true;
			al.value = crosses;
			al.frequency = r.p("frequency", "once");
			al.timeframe = r.p("timeframe", "intraday");
		}
		String key = alertKey(value);
		if (al.news.isEmpty() && !al.price) {
			a.alerts.remove(key);
		} else {
			a.alerts.put(key, al);
		}
		return Resp.json(J.obj("status", "ok"));
	}

	private JsonObject chartView(JsonObject c, String base) {
		Inst i = m.find(J.str(c, "symbol", ""));
		if (i == null) {
			return J.obj("symbol", J.str(c, "symbol", ""), "name", J.str(c, "title", ""));
		}
		String url = Quotes.chartUrl(base, i, "mychart") + "&id=" + Http.enc(J.str(c, "id", ""));
		return J.obj("symbol", i.symbol, "name", i.fullName(), "last", i.px(i.last()), "change", J.signed(i.change(), i.dp),
				"pctchange", J.pct(i.pctChange()), "charturl", url, "timestamp", m.asOfDate(), "exchange", i.exchange,
				"chart", quotes.chartObject(i, base, url));
	}

	private Resp myCharts(Account a, String base) {
		JsonArray groups = new JsonArray();
		for (JsonElement g : a.charts) {
			JsonObject go = g.getAsJsonObject();
			JsonArray charts = new JsonArray();
			for (JsonElement c : go.getAsJsonArray("charts")) {
				JsonObject co = c.getAsJsonObject();
				charts.add(J.obj("id", J.str(co, "id", ""), "title", J.str(co, "title", ""), "symbol", J.str(co, "symbol", ""),
						"details", chartView(co, base)));
			}
			groups.add(J.obj("id", J.str(go, "id", ""), "title", J.str(go, "title", ""), "charts", charts));
		}
		return Resp.json(J.obj("groups", groups));
	}

	private JsonObject legacyPortfolio(Portfolio p, String base) {
		JsonArray items = new JsonArray();
		for (Position x : p.positions) {
			Inst i = m.find(x.symbol);
			if (i == null) {
				items.add(J.obj("type", -1, "symbol", x.symbol, "name", "Invalid Symbol"));
				continue;
			}
			double now = x.closed ? x.exit : i.last();
			String url = Quotes.chartUrl(base, i, "portfolio");
			JsonObject o = J.obj("type", i.type, "symbol", i.symbol, "symbolDisplay", i.symbol, "name", i.name, "last", i.px(i.last()));
			J.put(o, "profit", J.signedMoney((now - x.price) * x.shares));
			J.put(o, "total_pctchange", J.pct((now / x.price - 1) * 100));
			J.put(o, "tsession", "n");
			J.put(o, "changedir", i.changeDir());
			J.put(o, "hasChart", true);
			J.put(o, "canWatch", 1);
			J.put(o, "isOptionAvailable", i.hasOptions() ? 1 : 0);
			J.put(o, "isNewsAvailable", quotes.newsFor(i, null).isEmpty() ? 0 : 1);
			J.put(o, "chart_type", "intraday");
			J.put(o, "charturl", url);
			J.put(o, "chart", quotes.chartObject(i, base, url));
			J.put(o, "liquidated", x.closed ? "1" : "");
			J.put(o, "value", J.money(now * x.shares));
			J.put(o, "timestamp", m.asOfDate());
			items.add(o);
		}
		return J.obj("totals", new Totals(p).legacyJson(), "items", items);
	}

	private Resp weather(Req r) {
		String zip = r.p("zip", "60601").trim();
		JsonObject places = m.config.getAsJsonObject("weather");
		String city = "Zip " + zip;
		String state = "";
		if (places.has(zip)) {
			city = places.getAsJsonArray(zip).get(0).getAsString();
			state = places.getAsJsonArray(zip).get(1).getAsString();
		}
		String[] conditions = {"Sunny", "Partly Cloudy", "Cloudy", "Showers", "Thunderstorms"};
		String[] days = {"Sat", "Sun", "Mon", "Tue", "Wed"};
		double base = 55 + 25 * Market.u(zip + "|t");
		String now = conditions[(int) (conditions.length * Market.u(zip + "|c"))];
		JsonObject current = J.obj("city", city, "state", state, "temperature", J.fix(base, 0) + "°F", "condition", now,
				"humidity", J.fix(35 + 50 * Market.u(zip + "|h"), 0) + "%", "windspeed", J.fix(3 + 17 * Market.u(zip + "|w"), 0) + " mph",
				"winddir", new String[] {"N", "NE", "E", "SE", "S", "SW", "W", "NW"}[(int) (8 * Market.u(zip + "|wd"))],
				"barometer", J.fix(29.6 + 0.8 * Market.u(zip + "|b"), 2) + " in", "dewpoint", J.fix(base - 8 - 10 * Market.u(zip + "|dp"), 0) + "°F",
				"conditionimg", r.base + "img/wx.png?c=" + Http.enc(now.toLowerCase(Locale.US)));
		JsonArray forecast = new JsonArray();
		for (int d = 0; d < days.length; d++) {
			double hi = base + 10 * Market.su(zip + "|fh" + d);
			String c = conditions[(int) (conditions.length * Market.u(zip + "|fc" + d))];
			forecast.add(J.obj("day", days[d], "high", J.fix(hi, 0), "low", J.fix(hi - 12 - 6 * Market.u(zip + "|fl" + d), 0),
					"condition", c, "conditionimg", r.base + "img/wx.png?c=" + Http.enc(c.toLowerCase(Locale.US))));
		}
		return Resp.json(J.obj("current", current, "forecast", forecast, "radarMap", r.base + "static/radar.html?zip=" + Http.enc(zip)));
	}
}
