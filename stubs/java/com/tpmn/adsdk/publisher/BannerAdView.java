// Stand-in for the TPMN ad SDK's BannerAdView: the ad service is not had here. When the banner is attached to
// a window it "loads" (a stand-in text) and reports loaded; a tap reports clicked. Own code, written from the
// app's callers.
package com.tpmn.adsdk.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerAdView extends AdView {
	public static final String LOG_TAG = "StandInTpmn";

	private int refreshInterval;

	public BannerAdView(Context context) {
		this(context, null);
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adClickedListener != null) {
					adClickedListener.OnAdClicked();
				}
			}
		});
	}

	public void setRefreshInterval(int seconds) {
		this.refreshInterval = seconds;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				loadBanner();
			}
		});
	}

	private void loadBanner() {
		if (getChildCount() == 0) {
			TextView text = new TextView(getContext());
			text.setGravity(Gravity.CENTER);
			text.setText("Ad (stand-in)");
			addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Log.i(LOG_TAG, "banner loaded inventory=" + getInventoryId());
		if (adLoadedListener != null) {
			adLoadedListener.OnAdLoaded();
		}
	}
}
