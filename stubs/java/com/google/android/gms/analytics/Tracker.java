// Stand-in for Google Play services' analytics Tracker: the analytics service is not had here. Each hit is
// logged with android.util.Log.i("StandInTracker", <hit map>) so that it can be read back from the log.
// Own code, written from the app's callers.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
	public static final String LOG_TAG = "StandInTracker";

	private final String trackingId;
	private String screenName;
	private boolean advertisingIdCollection;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		this.advertisingIdCollection = enabled;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> logged = new LinkedHashMap<String, String>();
		logged.put("trackingId", trackingId);
		if (screenName != null) {
			logged.put("screenName", screenName);
		}
		logged.put("advertisingIdCollection", String.valueOf(advertisingIdCollection));
		logged.putAll(hit);
		Log.i(LOG_TAG, logged.toString());
	}
}
