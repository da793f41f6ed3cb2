/*
 * Shows a web page in an in-app WebView, with the URL and action-bar title taken from the
 * launching Intent. The screen fixes one allowed host in pageHost, taken from the Intent or else
 * from the first URL. That host gates two things: the stored access token goes out as an
 * Authorization header only on loads to that host, and the page's JavaScript bridge only acts
 * while the WebView shows a page from it. Every navigation goes back through WebClient, so the
 * header check runs again on each load. A CustomProgress spinner is started before loading and is
 * ended by the page-finished and progress callbacks.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.BaseActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomProgress;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Language;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWeb extends BaseActivity {
	private CustomProgress progress = null;
	private Listener listener = null;
	private FrameLayout layoutFrameView = null;
	private WebView webview = null;
	private SharedPreferences pref = null;
	/**
	 * Host compared case-insensitively by isPageHost; null means no URL may receive the token or
	 * use the bridge.
	 */
	private String pageHost = null;

	/**
	 * Created on the UI thread with the activity, so work posted to it from the JavaScript bridge
	 * thread runs on the UI thread.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		layoutFrameView = (FrameLayout) findViewById(R.id.layoutFrameView);

		// Built in code and added to the frame, so onDestroy can destroy this exact instance
		// later.
		webview = new WebView(ActivityWeb.this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(params);
		layoutFrameView.addView(webview);

		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new WebChromeClients());

		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		// Scale 1 together with the wide viewport and overview mode makes pages open zoomed out to
		// fit the screen width.
		webview.setInitialScale(1);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setDefaultTextEncodingName("euc-kr");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setLoadsImagesAutomatically(true);

		String userAgent = webview.getSettings().getUserAgentString();
		// Example: a default agent "X" becomes "X;<app language>;AndroidAPP", letting served pages
		// see the app language and that they run inside the app.
		webview.getSettings().setUserAgentString(userAgent + ";" + Language.getLanguage(ActivityWeb.this) + ";AndroidAPP");

		// Pages call this as AJInterface.callAndroid(code, json); see AndroidBridge for the host
		// check applied to each call.
		webview.addJavascriptInterface(new AndroidBridge(), "AJInterface");

		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setBackgroundColor(Color.TRANSPARENT);

		progress = new CustomProgress(this);
		listener = new Listener(this);
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

		// Takes the first three characters of the release, e.g. "4.4.2" gives 4.4, which falls in
		// [3.0, 5.0) and switches to software rendering; "2.3.6" is skipped outright and releases
		// shorter than three characters, such as "10", never get parsed.
		if(!Build.VERSION.RELEASE.equals("2.3.6") && Build.VERSION.RELEASE.length() >= 3) {
			String STR_Build_Version = Build.VERSION.RELEASE.substring(0, 3);
			double version = Double.parseDouble(STR_Build_Version);
			if(3.0 <= version && 5.0 > version) {
				webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		progress.setStartProgress();

		final String STR_URL = getIntent().getStringExtra("URL");
		// A screen opened from a page's NewDepth call keeps the host of the page that opened it.
		pageHost = getIntent().getStringExtra("PageHost");
		// For the first screen in a chain the allowed host is derived from its own URL, e.g. a URL
		// on host h gives pageHost h.
		if(pageHost == null && STR_URL != null) {
			pageHost = Uri.parse(STR_URL).getHost();
		}
		String STR_Title = getIntent().getStringExtra("Title");
		setActivityTitle(STR_Title);

		String STR_TokenType = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), null);
		String STR_AccessToken = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);

		Map<String, String> extraHeaders = new HashMap<String, String>();
		// With token type "Bearer" and token "abc" the header is "Bearer abc"; with no stored
		// token, or a URL on another host, the page loads with no extra headers.
		if(STR_AccessToken != null && isPageHost(STR_URL)) {
			extraHeaders.put("Authorization", STR_TokenType + " " + STR_AccessToken);
			webview.loadUrl(STR_URL, extraHeaders);
		} else {
			webview.loadUrl(STR_URL);
		}
	}

	/**
	 * Returns false for a null url, a null pageHost, or a URL with no host such as about:blank,
	 * since getHost then yields null.
	 */
	private boolean isPageHost(String url) {
		if(url == null || pageHost == null) {
			return false;
		}
		return pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/**
	 * Replaces the action bar with a custom view showing the title and a back icon whose click
	 * finishes this activity.
	 */
	public void setActivityTitle(String title) {
		final ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
		TextView txtActionbarTitle = (TextView)actionBar.findViewById(R.id.txtActionbarTitle);
		LinearLayout btnActionbarHome = (LinearLayout)actionBar.findViewById(R.id.btnActionbarHome);
		View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);

		txtActionbarTitle.setText(title);
		btnActionbarHome.setVisibility(View.VISIBLE);
		btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);

		getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM); 
		txtActionbarTitle.setTextColor(Color.WHITE);

		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
		getSupportActionBar().setBackgroundDrawable(background);
		getSupportActionBar().setCustomView(actionBar, params);
		getSupportActionBar().setElevation(0);

		// After setCustomView the custom view sits inside the support Toolbar; zeroing its insets
		// lets the view span the full width.
		Toolbar parent =(Toolbar)actionBar.getParent();
		parent.setContentInsetsAbsolute(0,0);

		btnActionbarHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView history first and closes the screen only when there is no
		// earlier page.
		if(webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		if(webview != null) {
			// Destroying the WebView is delayed by the zoom-controls timeout and then run on the
			// UI thread; the field stays non-null until that runnable runs.
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling inside the task ends the timer's thread after its single run.
					t.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webview.destroy();
							webview = null;
						}
					});  
				}
			}, timeout);
		}
		super.onDestroy();
	}

	/**
	 * Routes every in-page navigation through the same token and host check as onCreate.
	 */
	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Preferences are read on each navigation, so a token saved after the screen opened is
			// used for the next load.
			String STR_TokenType = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), null);
			String STR_AccessToken = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);

			Map<String, String> extraHeaders = new HashMap<String, String>();
			if(STR_AccessToken != null && isPageHost(url)) {
				extraHeaders.put("Authorization", STR_TokenType + " " + STR_AccessToken);
				view.loadUrl(url, extraHeaders);
			} else {
				view.loadUrl(url);
			}
			// Returning true tells the WebView that this code has already started the load itself.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setEndProgress();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The default implementation cancels the load on certificate errors.
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only the listed error codes swap in the local notice; other codes keep the WebView's
			// default handling.
			switch(errorCode) {
			case ERROR_CONNECT :
			case ERROR_HOST_LOOKUP :
			case ERROR_TIMEOUT :
			case ERROR_REDIRECT_LOOP :
			case ERROR_UNSUPPORTED_SCHEME :
			case ERROR_FAILED_SSL_HANDSHAKE :
			case ERROR_BAD_URL :
			case ERROR_FILE :
			case ERROR_FILE_NOT_FOUND :
			case ERROR_TOO_MANY_REQUESTS :
			case ERROR_UNKNOWN :
			case ERROR_UNSUPPORTED_AUTH_SCHEME :
			case ERROR_AUTHENTICATION :
			case ERROR_PROXY_AUTHENTICATION :
			case ERROR_IO :
				// Clears the failed page first, then shows an inline UTF-8 notice saying the
				// server cannot be reached because the network is unstable.
				view.loadUrl("about:blank");
				view.loadData("<html><head><meta name='viewport' content='width=device-width, initial-scale=1'><meta charset='utf-8'></head><body><p style = 'margin-top:50%;width:100%' align = 'center'>네트워크가 불안정하여 서버에 연결할 수 없습니다.</p></body></html>", "text/html; charset=utf-8", "utf-8");
				break;
			}
		}
	}

	class WebChromeClients extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int INT_Progress) {
			// Any value below 100 shows the spinner again, so it reappears for each new load and
			// hides once loading reaches 100.
			if(INT_Progress == 100) {
				progress.setEndProgress();
			} else {
				progress.setStartProgress();
			} 
		}
	}

	/**
	 * Receives calls from page JavaScript on a non-UI thread; the posted runnable does the host
	 * check and all the work on the UI thread, where webview.getUrl may be called.
	 */
	public class AndroidBridge {
		@JavascriptInterface
		public void callAndroid(final String code, final String value) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Drops the call if the WebView is already destroyed or the current page is
					// not on pageHost.
					if(webview == null || !isPageHost(webview.getUrl())) {
						return;
					}
					// "Browser" expects JSON such as {"URL": ...} and hands the URL to an external
					// app; bad JSON or no app able to open it is only logged.
					if(code.equals("Browser")) {
						try {
							final JSONObject jsonObject = new JSONObject(value);
							String STR_URL = jsonObject.getString("URL");

							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STR_URL));
							startActivity(intent);
						} catch(JSONException | ActivityNotFoundException e) {
							e.printStackTrace();
						}
					} else if(code.equals("NewDepth")) {
						try {
							final JSONObject jsonObject = new JSONObject(value);
							String STR_URL = jsonObject.getString("URL");
							String STR_Title = jsonObject.getString("Title");

							Intent intent = new Intent(ActivityWeb.this, ActivityWeb.class);
							intent.putExtra("URL", STR_URL);
							intent.putExtra("Title", STR_Title);
							// Passing this screen's host means the child sends the token only to
							// that same host, even if its own URL points elsewhere.
							intent.putExtra("PageHost", pageHost);
							startActivity(intent);
						} catch(JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
}
