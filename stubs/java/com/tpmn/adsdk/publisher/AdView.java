// Stand-in for the TPMN ad SDK's AdView (ad container and its listeners): the ad service is not had here.
// Own code, written from the app's callers.
package com.tpmn.adsdk.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError adError, String message);
	}

	public interface OnAdClickedListener {
		void OnAdClicked();
	}

	public interface OnAdClosedListener {
		void OnAdClosed();
	}

	private String publisherId;
	private String inventoryId;
	protected OnAdLoadedListener adLoadedListener;
	protected OnAdFailedListener adFailedListener;
	protected OnAdClickedListener adClickedListener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public String getInventoryId() {
		return inventoryId;
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		this.adLoadedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		this.adFailedListener = listener;
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) {
		this.adClickedListener = listener;
	}
}
