/*
 * Application-wide state shared by the screens. getTracker builds one analytics Tracker per
 * TrackerName on first request and caches it in mTrackers. A plain position and URL pair is kept
 * for the News tab: one screen sets it and that tab reads it back.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Application;

import java.util.HashMap;

import android.app.Application;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GlobalApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * One cached Tracker per enum key. APP_TRACKER is the only key, so the map holds at most one
	 * entry.
	 */
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	// The News tab reads these once when it opens (headline link: sub tab and page to show).
	private int INT_NewPosition = 0;
	private String STR_NewUrl = null;

	/**
	 * Synchronized so that two threads asking at once for a missing key cannot both build a
	 * tracker. The first call creates it from the ga_trackingId string resource, and every later
	 * call returns that same cached instance.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if(!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId)));
		}
		return mTrackers.get(trackerId);
	}

	public int getNewPosition() {
		return INT_NewPosition;
	}

	public void setNewPosition(int position) {
		INT_NewPosition = position;
	}

	public String getNewUrl() {
		return STR_NewUrl;
	}

	public void setNewUrl(String url) {
		STR_NewUrl = url;
	}
}
