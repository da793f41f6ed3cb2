/*
 * Shows a web page, taken from the "url" intent extra, in a WebView that can switch embedded video
 * into fullscreen. onCreate builds the WebView and its chrome client, wires a fullscreen callback
 * that changes window flags, applies the view settings and loads the URL. The lifecycle methods
 * forward pause and resume to the view and release it after a delay on destroy. Link clicks pass
 * through InsideWebViewClient, which hands intent: links to other apps, opens tvcast: links in a
 * new instance of this activity, and keeps every other URL inside the same view.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.News;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Language;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends Activity {

    /**
     * Kept as a field so onBackPressed can ask it first whether it consumes the back press.
     */
    private VideoEnabledWebChromeClient webChromeClient;
    /**
     * Cleared to null only on the UI thread after the delayed destroy, which is why the lifecycle
     * methods null-check it.
     */
    private VideoEnabledWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        webView = new VideoEnabledWebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup)findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            // Empty override, so page-load progress has no visible effect on this screen.
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
        {
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {
                // Entering fullscreen hides the status bar and keeps the screen awake while video
                // plays; the else branch clears exactly the same two flags, so other window flags
                // are left as they were.
                if (fullscreen)
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // The setSystemUiVisibility flag constants used here need API 14, so older
                    // devices only get the window flag changes.
                    if (android.os.Build.VERSION.SDK_INT >= 14)
                    {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }
                else
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14)
                    {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });

        ((RelativeLayout)nonVideoLayout).addView(webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new InsideWebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with an initial scale of 1 and overview mode makes the page lay out at
        // its full width and start zoomed out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Every load skips the cache and goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Applies only to pages that don't declare their own charset.
        webView.getSettings().setDefaultTextEncodingName("euc-kr");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLoadsImagesAutomatically(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // The server receives the stock agent string with the app language and an app marker
        // appended, in the form "<stock agent>;<language>;AndroidAPP".
        webView.getSettings().setUserAgentString(userAgent+";"+Language.getLanguage(this)+";AndroidAPP");

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Fully transparent, so the layout behind the WebView shows through until the page paints.
        webView.setBackgroundColor(0x00000000);

        // Software rendering on Android 3.x - 4.x
        if(Build.VERSION.RELEASE.equals("2.3.6") == false) {
            // Only the first three characters are parsed: "4.4.2" gives 4.4, which falls in [3.0,
            // 5.0) and switches to a software layer, while "5.1" keeps hardware rendering and a
            // release string shorter than three characters is skipped.
            if(Build.VERSION.RELEASE.length() >= 3) {
                final String STR_Build_Version = Build.VERSION.RELEASE.substring(0,3);
                double version = Double.parseDouble(STR_Build_Version);
                if ( version >= 3.0 && version < 5.0 ) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        }

        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if(webView != null) {
            // Destruction waits for the zoom controls timeout, while super.onDestroy runs right
            // away.
            long timeout = ViewConfiguration.getZoomControlsTimeout();

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the one-shot Timer's background thread once
                    // it has fired.
                    timer.cancel();
                    // WebView methods must be called on the UI thread, so the destroy is posted
                    // there from the timer thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            webView.destroy();
                            webView = null;
                        }
                    });
                }
            }, timeout);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(webView != null)
            webView.onPause(); // Important: Call WebView.onPause() when the view should also be paused, e.g. when the fragment/activity pauses

        super.onPause();
    }

    @Override
    public void onResume() {
        if(webView != null)
            webView.onResume(); // Important: Call WebView.onResume() when the view should also be resumed, e.g. when the fragment/activity is resumed

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Notify the VideoEnabledWebChromeClient, and handle it ourselves if it doesn't handle it
        if (!webChromeClient.onBackPressed()) {
            // Reached only when the chrome client returns false; page history is walked back
            // before the activity itself closes.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Standard back button implementation (for example this could close the app)
                super.onBackPressed();
            }
        }
    }

    /**
     * Returning true from shouldOverrideUrlLoading means the app handled the link and the WebView
     * does not load it itself.
     */
    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Stays false only when an intent: URL fails to parse or to start, which lets the
            // WebView try the URL itself.
            boolean retValue = false;

            if (url.startsWith("intent:")) {
                try {
                    Intent it = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding the browsable category and clearing the component and selector limits
                    // the intent to activities that accept links from a browser, not a component
                    // named in the URL.
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    it.setComponent(null);
                    it.setSelector(null);
                    if (getPackageManager().resolveActivity(it, 0) != null) {
                        startActivity(it);
                        retValue = true;
                    } else {
                        //앱 미설치
                        String pkgName = it.getPackage();
                        // With no matching activity, the named package is searched in the store;
                        // without a package the intent is started anyway, and any
                        // ActivityNotFoundException is logged below with retValue left false.
                        if (pkgName != null) {
                            Uri uri = Uri.parse("market://search?q=pname:" + pkgName);
                            Intent it2 = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it2);
                            retValue = true;
                        } else {
                            startActivity(it);
                            retValue = true;
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Log.d("nh", "ActivityNotFoundException : " + e.toString());
                } catch (URISyntaxException e1) {
                    Log.d("nh", "URISyntaxException : " + e1.toString());
                }
            } else if(url.startsWith("tvcast:")) {
                Uri uri = Uri.parse(url);
                // The target page comes from the url query parameter and opens in a fresh
                // PlayerActivity under the same "url" extra key.
                String param_url = uri.getQueryParameter("url");

                Intent playerIntent = new Intent(getApplicationContext(), PlayerActivity.class);
                playerIntent.putExtra("url", param_url);
                startActivity(playerIntent);

                retValue = true;
            } else {
                // Ordinary URLs load in this same view and are not handed to an external browser.
                view.loadUrl(url);
                retValue = true;
            }

            return retValue;
        }
    }
}
