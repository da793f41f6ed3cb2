// Stand-in for Google Play services' analytics HitBuilders: the analytics service is not had here.
// Own code, written from the app's callers.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new LinkedHashMap<String, String>();
			hit.put("hitType", "appview");
			return hit;
		}
	}
}
