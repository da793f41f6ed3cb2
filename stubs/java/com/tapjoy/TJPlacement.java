// Stand-in for the Tapjoy SDK's TJPlacement: Tapjoy's ad service is not had here. requestContent() reports
// onRequestSuccess and onContentReady; showContent() reports onContentShow, logs
// "StandInTapjoy offerwall shown" and then reports onContentDismiss. Own code, written from the app's callers.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TJPlacement {
	public static final String LOG_TAG = "StandInTapjoy";

	private final String name;
	private final TJPlacementListener listener;
	private boolean contentReady = false;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public void requestContent() {
		contentReady = true;
		if (listener != null) {
			listener.onRequestSuccess(this);
			listener.onContentReady(this);
		}
	}

	public void showContent() {
		if (!contentReady) {
			return;
		}
		contentReady = false;
		if (listener != null) {
			listener.onContentShow(this);
		}
		Log.i(LOG_TAG, "StandInTapjoy offerwall shown");
		if (listener != null) {
			listener.onContentDismiss(this);
		}
	}
}
