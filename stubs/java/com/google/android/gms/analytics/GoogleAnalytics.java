// Stand-in for Google Play services' GoogleAnalytics: the analytics service is not had here; trackers log
// their hits instead of sending them. Own code, written from the app's callers.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Context appContext;

	private GoogleAnalytics(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != appContext) {
			instance = new GoogleAnalytics(appContext);
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}
}
