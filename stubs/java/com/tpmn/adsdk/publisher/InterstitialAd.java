// Stand-in for the TPMN ad SDK's InterstitialAd: the ad service is not had here. loadAd() reports loaded a
// moment later (posted to the main looper); showAd() logs "StandInTpmn interstitial shown" and shows a dialog
// built in code; closing that dialog (its close button or back) reports closed. Own code, written from the
// app's callers.
package com.tpmn.adsdk.publisher;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd {
	public static final String LOG_TAG = "StandInTpmn";

	private final Activity activity;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String publisherId;
	private String inventoryId;
	private AdView.OnAdLoadedListener adLoadedListener;
	private AdView.OnAdFailedListener adFailedListener;
	private AdView.OnAdClosedListener adClosedListener;
	private boolean loaded = false;

	public InterstitialAd(Activity activity) {
		this.activity = activity;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public void setOnAdLoadedListener(AdView.OnAdLoadedListener listener) {
		this.adLoadedListener = listener;
	}

	public void setOnAdFailedListener(AdView.OnAdFailedListener listener) {
		this.adFailedListener = listener;
	}

	public void setOnAdClosedListener(AdView.OnAdClosedListener listener) {
		this.adClosedListener = listener;
	}

	public void loadAd() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				loaded = true;
				Log.i(LOG_TAG, "interstitial loaded inventory=" + inventoryId);
				if (adLoadedListener != null) {
					adLoadedListener.OnAdLoaded();
				}
			}
		});
	}

	public void showAd() {
		if (!loaded) {
			return;
		}
		loaded = false;

		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(activity);
		text.setText("Ad (stand-in)");
		text.setTextColor(Color.WHITE);
		layout.addView(text);
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(close);
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				Log.i(LOG_TAG, "interstitial closed");
				if (adClosedListener != null) {
					adClosedListener.OnAdClosed();
				}
			}
		});
		dialog.show();
		Log.i(LOG_TAG, "StandInTpmn interstitial shown");
	}
}
