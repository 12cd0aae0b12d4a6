// Stand-in for Google Analytics' HitBuilders: Tracker drops every hit, so the builder keeps none of the hit's parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {
		public EventBuilder set(String name, String value) {
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
