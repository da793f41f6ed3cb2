package com.Dradedex.Mobile.PaekSang.Awards2016.News;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The player's web view; its VideoEnabledWebChromeClient moves a page's full-screen video out of it.
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
