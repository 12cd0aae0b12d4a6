// Part of a local stand-in for the app's servers: entry points, connection loop and routing.
package stubserver;

import stubserver.Http.Req;
import stubserver.Http.Resp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A local stand-in for the market-data and account servers the app calls. The app sends
 * http://127.0.0.1:PORT/&lt;original host&gt;/&lt;path&gt;?&lt;query&gt;; the host segment is dropped and the
 * request is routed on the path and on module/type/page/method. Data comes from the directory in
 * the system property stubserver.data (default stubs/server/data).
 */
public final class StubServer {
	/** An 8x8 PNG of one colour (#E6ECF2). */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGN49uYTVsQwtCQAJdOxAUBL/1YAAAAASUVORK5CYII=");

	private final Market market;
	private final Quotes quotes;
	private final Analytics analytics;
	private final Accounts accounts;
	private final Screener screener;
	private ServerSocket socket;
	private ExecutorService pool;
	private String baseUrl;

	private StubServer(File dataDir) throws IOException {
		market = new Market(dataDir);
		quotes = new Quotes(market);
		analytics = new Analytics(market);
		accounts = new Accounts(market, quotes, dataDir);
		screener = new Screener(market);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 0;
		StubServer server = start(port);
		System.out.println(server.getBaseUrl());
		System.out.flush();
		Thread.currentThread().join();
	}

	/** Binds 127.0.0.1 on the port (0 picks a free one) and serves until stop(). */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(dataDir());
		s.open(port);
		return s;
	}

	static File dataDir() throws IOException {
		File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
		if (!new File(dir, "instruments.json").isFile()) {
			throw new IOException("stub server data not found in " + dir.getAbsolutePath()
					+ " (set -Dstubserver.data=<dir>)");
		}
		return dir;
	}

	/** Ends with '/'. */
	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		if (pool != null) {
			pool.shutdownNow();
		}
	}

	/** Test-only: sets the subscription the account's /api/v1/user reports (2 = premium). */
	public void setSubscription(String email, int value) {
		accounts.setSubscription(email, value);
	}

	private void open(int port) throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
		baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}
		});
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "stubserver-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				pool.execute(new Runnable() {
					public void run() {
						serve(client);
					}
				});
			} catch (SocketException e) {
				return;
			} catch (IOException e) {
				// try the next connection
			} catch (RuntimeException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try {
			client.setSoTimeout(20000);
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = new BufferedOutputStream(client.getOutputStream());
			Req req;
			Resp resp;
			try {
				req = Req.read(in, baseUrl);
				if (req == null) {
					return;
				}
				resp = handle(req);
			} catch (IOException e) {
				Resp.message(400, "Bad request").write(out);
				return;
			}
			resp.write(out);
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	Resp handle(Req r) {
		try {
			return route(r);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return Resp.message(500, "Stub server error: " + e);
		}
	}

	private Resp route(Req r) {
		String path = r.path;
		if (path.equals("/")) {
			return module(r);
		}
		if (path.startsWith("/img/")) {
			return Resp.bytes("image/png", PNG);
		}
		if (path.startsWith("/static/")) {
			return staticPage(r);
		}
		if (path.startsWith("/news/story")) {
			return quotes.story(r.p("id"));
		}
		if (path.startsWith("/chartlink")) {
			return Resp.redirect(r.base + "static/chart/" + Http.enc(r.p("symbol")));
		}
		if (path.startsWith("/oauth/") || path.startsWith("/register") || path.startsWith("/forgot-password")
				|| path.startsWith("/api/")) {
			return accounts.rest(r);
		}
		return Resp.message(404, "No stub route for " + path);
	}

	private Resp module(Req r) {
		String module = r.p("module");
		String m = module.toLowerCase(Locale.US);
		switch (m) {
		case "jsonmarketoverview":
			return quotes.overview(r);
		case "jsonmarketmomentum":
			return quotes.breadth(r);
		case "jsonleaders":
			return quotes.leaders(r);
		case "jsonstocksperformance":
			return quotes.stocksPerformance(r);
		case "jsonstockssectors":
			return quotes.sectors(r);
		case "jsonhighslows":
			return quotes.highsLows(r);
		case "jsonstocksindices":
			return quotes.indices(r);
		case "jsonopinion100":
			return quotes.opinion100(r);
		case "jsonfutureslist":
			return quotes.futuresList(r);
		case "jsonforexlist":
			return quotes.forexList(r);
		case "jsonfuturesheatmap":
			return quotes.heatmap(r);
		case "jsonfuturescommodities":
			return quotes.commodities(r);
		case "jsonforexrates":
			return quotes.forexRates(r);
		case "jsonwatchlist":
			return quotes.watchList(r);
		case "jsonsearch":
			return quotes.search(r);
		case "jsonsnapquote":
			return analytics.snapQuote(r);
		case "jsondetailedquote":
			return analytics.detailedQuote(r);
		case "jsonallfutures":
			return quotes.allFutures(r);
		case "jsoncomparisons":
			return quotes.comparisons(r);
		case "jsonchart":
			return quotes.chart(r);
		case "jsonnews":
			return quotes.news(r);
		case "jsonbcnews":
			return quotes.story(r.p("storyid"));
		case "jsonscreener":
			return screener.screener(r);
		case "jsontechnicalanalysis":
			return analytics.technical(r);
		case "jsontraderscheatsheet":
			return analytics.cheatSheet(r);
		case "jsontradingstrategies":
			return analytics.strategies(r);
		case "jsonopinion":
			return analytics.opinion(r);
		case "jsonkeystatistics":
			return analytics.keyStatistics(r);
		case "jsonanalystandearnings":
			return analytics.analystEarnings(r);
		case "jsonbalancesheet":
			return analytics.balanceSheet(r);
		case "jsonincomestatement":
			return analytics.incomeStatement(r);
		case "jsonoptions":
			return analytics.options(r);
		case "jsonperformancereport":
			return analytics.performanceReport(r);
		case "jsonprofile":
			return analytics.profile(r);
		case "jsonappprices":
			return Resp.json(market.config.get("appPrices"));
		case "jsonemailcapture":
			return accounts.emailCapture(r);
		case "jsonmybarchart":
			return accounts.legacy(r);
		default:
			return Resp.message(404, module.isEmpty() ? "No module given" : "Unknown module " + module);
		}
	}

	private Resp staticPage(Req r) {
		String page = r.path.substring("/static/".length());
		if (page.startsWith("slider")) {
			String v = r.p("v", "2.00");
			double pos = 0;
			try {
				pos = (Double.parseDouble(v) - 1) / 4 * 100;
			} catch (NumberFormatException e) {
				pos = 25;
			}
			return Resp.html("Analyst rating", "<div style=\"width:100%;height:12px;background:linear-gradient(to right,#3c9a3c,#ddd,#c0392b)\">"
					+ "<div style=\"margin-left:" + J.fix(Market.clamp(pos, 0, 98), 0) + "%;width:4px;height:12px;background:#000\"></div></div>"
					+ "<p>Average recommendation " + J.html(v) + " (1 = Strong Buy, 5 = Strong Sell)</p>");
		}
		if (page.startsWith("radar")) {
			return Resp.html("Radar", "<p>Radar map for " + J.html(r.p("zip")) + "</p><img src=\"" + r.base
					+ "img/radar.png?zip=" + Http.enc(r.p("zip")) + "\" alt=\"radar\">");
		}
		if (page.startsWith("chart")) {
			String sym = r.p("symbol", page.startsWith("chart/") ? page.substring(6) : "");
			return Resp.html("Chart " + sym, "<h1>" + J.html(sym) + "</h1><img src=\"" + r.base
					+ "img/chart.png?symbol=" + Http.enc(sym) + "\" alt=\"chart\">");
		}
		return Resp.html("Trader", "<h1>Trader</h1><p>Advanced charts and tools for active traders.</p>");
	}
}
