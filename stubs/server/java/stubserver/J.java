// Part of a local stand-in for the app's servers: JSON building and number formatting helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Every value put through these helpers becomes a string, number, boolean or nested element;
 * a Java null is written as "" because the app's optString turns JSON null into "null".
 */
final class J {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private J() {
	}

	static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	static JsonObject put(JsonObject o, String key, Object value) {
		if (value == null) {
			o.addProperty(key, "");
		} else if (value instanceof JsonElement) {
			o.add(key, (JsonElement) value);
		} else if (value instanceof Number) {
			o.addProperty(key, (Number) value);
		} else if (value instanceof Boolean) {
			o.addProperty(key, (Boolean) value);
		} else {
			o.addProperty(key, value.toString());
		}
		return o;
	}

	static JsonArray arr(Object... values) {
		JsonArray a = new JsonArray();
		for (Object v : values) {
			add(a, v);
		}
		return a;
	}

	static JsonArray add(JsonArray a, Object v) {
		if (v == null) {
			a.add("");
		} else if (v instanceof JsonElement) {
			a.add((JsonElement) v);
		} else if (v instanceof Number) {
			a.add((Number) v);
		} else if (v instanceof Boolean) {
			a.add((Boolean) v);
		} else {
			a.add(v.toString());
		}
		return a;
	}

	static String str(JsonObject o, String key, String def) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return def;
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double num(JsonObject o, String key, double def) {
		try {
			return o != null && o.has(key) ? o.get(key).getAsDouble() : def;
		} catch (RuntimeException e) {
			return def;
		}
	}

	static byte[] bytes(JsonElement e) {
		return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
	}

	// ---- number formatting; prices carry no grouping so the app can parse them ----

	static String fix(double v, int dp) {
		if (Math.abs(v) < 0.5 * Math.pow(10, -dp)) {
			v = 0;
		}
		return String.format(Locale.US, "%." + dp + "f", v);
	}

	/** "+1.25", "-0.66" or "0.00"; the app colours a value red when it starts with "-". */
	static String signed(double v, int dp) {
		String s = fix(v, dp);
		if (s.startsWith("-")) {
			return s;
		}
		return Double.parseDouble(s) == 0 ? s : "+" + s;
	}

	static String pct(double v) {
		return signed(v, 2) + "%";
	}

	static String plainPct(double v) {
		return fix(v, 2) + "%";
	}

	static String grouped(double v) {
		return String.format(Locale.US, "%,d", Math.round(v));
	}

	static String money(double v) {
		return String.format(Locale.US, "%,.2f", v);
	}

	static String signedMoney(double v) {
		String s = money(v);
		if (s.startsWith("-") || Math.abs(v) < 0.005) {
			return Math.abs(v) < 0.005 ? "0.00" : s;
		}
		return "+" + s;
	}

	/** 2.81T, 45.20B, 812.50M, 9.40K. */
	static String big(double v) {
		double a = Math.abs(v);
		if (a >= 1e12) {
			return fix(v / 1e12, 2) + "T";
		}
		if (a >= 1e9) {
			return fix(v / 1e9, 2) + "B";
		}
		if (a >= 1e6) {
			return fix(v / 1e6, 2) + "M";
		}
		if (a >= 1e3) {
			return fix(v / 1e3, 2) + "K";
		}
		return fix(v, 0);
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
