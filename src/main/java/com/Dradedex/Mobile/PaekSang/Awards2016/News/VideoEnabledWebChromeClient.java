/*
 * A WebChromeClient that swaps the page for a full-screen video and back. onShowCustomView keeps
 * the platform's view and callback, hides the non-video layout and adds the view to the video
 * container at full size. onHideCustomView undoes each step, tells WebView through the kept
 * callback and clears both fields. isVideoFullscreen is the state the two share, and onBackPressed
 * leaves full screen through the same hide path. The optional ToggledFullscreenCallback is told
 * after every switch, so the host can change its own chrome.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.News;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen (HTML5) video in the video layout and hides the rest of the screen
 * while it plays; back, or the page, leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView = null;
	private ViewGroup activityVideoView = null;
	private View loadingView = null;
	private VideoEnabledWebView webView = null;

	private boolean isVideoFullscreen = false;
	private View videoView = null;
	private CustomViewCallback videoViewCallback = null;
	private ToggledFullscreenCallback toggledFullscreenCallback = null;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
		this.webView = webView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		isVideoFullscreen = true;
		videoView = view;
		videoViewCallback = callback;

		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);

		if(toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// The guard makes hiding safe to repeat. For example, back and then the page's own exit
		// call: the second call returns before removing a null view or calling the callback twice.
		if(!isVideoFullscreen) {
			return;
		}
		isVideoFullscreen = false;

		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);

		// Tells WebView the custom view is gone. The fields are then cleared so the next show
		// starts from nothing.
		if(videoViewCallback != null) {
			videoViewCallback.onCustomViewHidden();
		}
		videoView = null;
		videoViewCallback = null;

		if(toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// The loading view is made visible every time it is handed out. Without one, the
		// platform's default progress view is used.
		if(loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	/**
	 * Leaves full screen when a video is shown there. Returns whether back was used for that.
	 */
	public boolean onBackPressed() {
		if(isVideoFullscreen) {
			onHideCustomView();
			return true;
		}
		return false;
	}
}
