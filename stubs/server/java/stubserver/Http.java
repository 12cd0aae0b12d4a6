// Part of a local stand-in for the app's servers: a small, tolerant HTTP/1.1 request reader and response.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Request lines are taken as sent: raw ^, |, spaces, brackets and parentheses in the query are
 * accepted (the JDK's own HttpServer rejects several of them before any handler runs).
 */
final class Http {
	private Http() {
	}

	static final class Req {
		String method = "GET";
		String target = "/";
		String path = "/";
		String rawQuery = "";
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		byte[] body = new byte[0];
		JsonObject json;
		String base = "";

		/** Reads one request; null at end of stream. */
		static Req read(InputStream in, String serverBase) throws IOException {
			String line = readLine(in);
			while (line != null && line.isEmpty()) {
				line = readLine(in);
			}
			if (line == null) {
				return null;
			}
			Req r = new Req();
			int sp = line.indexOf(' ');
			int end = line.lastIndexOf(" HTTP/");
			if (sp < 0) {
				throw new IOException("bad request line");
			}
			r.method = line.substring(0, sp).toUpperCase(Locale.US);
			r.target = (end > sp ? line.substring(sp + 1, end) : line.substring(sp + 1)).trim();
			String h;
			while ((h = readLine(in)) != null && !h.isEmpty()) {
				int c = h.indexOf(':');
				if (c > 0) {
					// A header sent more than once keeps only its last value here, whereas
					// HTTP/1.1 lets a recipient join repeated list-valued fields into one
					// comma-separated value.
					r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.US), h.substring(c + 1).trim());
				}
			}
			r.body = readBody(in, r.headers);
			r.parse(serverBase);
			return r;
		}

		void parse(String serverBase) {
			int q = target.indexOf('?');
			String rawPath = q < 0 ? target : target.substring(0, q);
			rawQuery = q < 0 ? "" : target.substring(q + 1);
			String p = decode(rawPath, false);
			// The app sends http://stub/<original host>/<path>; a first segment with a dot is that
			// host name (no route's first segment has one) and is dropped.
			String trimmed = p.startsWith("/") ? p.substring(1) : p;
			int s = trimmed.indexOf('/');
			if ((s < 0 ? trimmed : trimmed.substring(0, s)).contains(".")) {
				p = s < 0 ? "/" : trimmed.substring(s);
			}
			path = p.isEmpty() ? "/" : p;
			addParams(rawQuery);
			String type = header("content-type").toLowerCase(Locale.US);
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (type.contains("x-www-form-urlencoded")) {
				addParams(text);
			} else if (text.startsWith("{")) {
				try {
					JsonElement e = JsonParser.parseString(text);
					json = e.isJsonObject() ? e.getAsJsonObject() : null;
				} catch (RuntimeException e) {
					json = null;
				}
			}
			String hostHeader = header("host");
			base = hostHeader.isEmpty() ? serverBase : "http://" + hostHeader + "/";
		}

		private void addParams(String query) {
			for (String part : query.split("&")) {
				if (part.isEmpty()) {
					continue;
				}
				int eq = part.indexOf('=');
				String k = decode(eq < 0 ? part : part.substring(0, eq), true);
				String v = eq < 0 ? "" : decode(part.substring(eq + 1), true);
				List<String> list = params.get(k);
				if (list == null) {
					list = new ArrayList<String>();
					params.put(k, list);
				}
				list.add(v);
			}
		}

		String header(String name) {
			String v = headers.get(name);
			return v == null ? "" : v;
		}

		/**
		 * The last value of a query or form parameter (form values come after the query's), else
		 * "": the app re-sends a URL with an old after= and then adds its own, and an empty value
		 * stands as given.
		 */
		String p(String name) {
			List<String> list = params.get(name);
			return list == null || list.isEmpty() ? "" : list.get(list.size() - 1);
		}

		String p(String name, String def) {
			String v = p(name);
			return v.isEmpty() ? def : v;
		}

		int pInt(String name, int def) {
			try {
				return (int) Double.parseDouble(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		List<String> all(String name) {
			List<String> list = params.get(name);
			return list == null ? new ArrayList<String>() : list;
		}

		/** A field from the JSON body, else the form or query. */
		String field(String name) {
			if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
				String v = J.str(json, name, "");
				if (!v.isEmpty()) {
					return v;
				}
			}
			return p(name);
		}

		/** "Authorization: Bearer x", or "Cookie: laravel_session=x". */
		String bearer() {
			String a = header("authorization");
			if (a.regionMatches(true, 0, "Bearer ", 0, 7)) {
				return a.substring(7).trim();
			}
			for (String c : header("cookie").split(";")) {
				String t = c.trim();
				if (t.startsWith("laravel_session=")) {
					return decode(t.substring(16), false);
				}
			}
			return "";
		}
	}

	static final class Resp {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body = new byte[0];
		String location;

		static Resp json(int status, JsonElement e) {
			Resp r = new Resp();
			r.status = status;
			r.body = J.bytes(e);
			return r;
		}

		static Resp json(JsonElement e) {
			return json(200, e);
		}

		static Resp message(int status, String message) {
			return json(status, J.obj("message", message));
		}

		static Resp html(String title, String bodyHtml) {
			Resp r = new Resp();
			r.type = "text/html; charset=utf-8";
			r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + J.html(title)
					+ "</title></head><body>" + bodyHtml + "</body></html>").getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Resp bytes(String type, byte[] body) {
			Resp r = new Resp();
			r.type = type;
			r.body = body;
			return r;
		}

		static Resp redirect(String url) {
			Resp r = new Resp();
			r.status = 302;
			r.type = "text/plain; charset=utf-8";
			r.location = url;
			return r;
		}

		void write(OutputStream out) throws IOException {
			StringBuilder sb = new StringBuilder();
			sb.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
			sb.append("Content-Type: ").append(type).append("\r\n");
			sb.append("Content-Length: ").append(body.length).append("\r\n");
			if (location != null) {
				sb.append("Location: ").append(location).append("\r\n");
			}
			// Every response announces Connection: close, so this stub never offers the persistent
			// connections that HTTP/1.1 otherwise assumes by default.
			sb.append("Cache-Control: no-store\r\nConnection: close\r\n\r\n");
			out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		}
	}

	static String reason(int status) {
		switch (status) {
		case 200:
			return "OK";
		case 302:
			return "Found";
		case 400:
			return "Bad Request";
		case 401:
			return "Unauthorized";
		case 404:
			return "Not Found";
		case 405:
			return "Method Not Allowed";
		case 422:
			return "Unprocessable Entity";
		default:
			return status >= 500 ? "Server Error" : "Status";
		}
	}

	/** Percent-decoding that leaves malformed escapes as they are. */
	static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			int c = b[i];
			if (c == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else if (c == '+' && plusIsSpace) {
				out.write(' ');
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}

	static String enc(String s) {
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				line.write(c);
			}
			if (line.size() > 65536) {
				throw new IOException("line too long");
			}
		}
		if (c < 0 && line.size() == 0) {
			return null;
		}
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only Content-Length sizes the body in this stub: a request sent with Transfer-Encoding:
		// chunked and no length ends up with an empty body, while an HTTP/1.1 server must decode
		// chunked bodies.
		String len = headers.get("content-length");
		if (len != null) {
			copy(in, out, Integer.parseInt(len.trim()));
		}
		return out.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
		byte[] buf = new byte[4096];
		while (n > 0) {
			int r = in.read(buf, 0, Math.min(buf.length, n));
			if (r < 0) {
				break;
			}
			out.write(buf, 0, r);
			n -= r;
		}
	}
}
