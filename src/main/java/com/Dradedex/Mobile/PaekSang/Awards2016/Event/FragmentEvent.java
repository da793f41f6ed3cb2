/*
 * Shows the event web page in a WebView built in code and placed in a layout frame, sending a
 * stored token as an Authorization header only to the event page's own host. A page-load client
 * sends intent: and tvcast: links to other activities and reloads other links itself so the header
 * follows navigation on that host. A chrome client toggles a progress indicator. The page can call
 * back through a JavaScript bridge, which acts only while the shown page is on the same host. Back
 * keys walk the WebView history first, and the WebView is destroyed after a delay when the
 * fragment goes away.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Event;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomProgress;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Language;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.News.PlayerActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityWeb;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEvent extends Fragment implements View.OnKeyListener {
    /**
     * Frame from the inflated layout; it receives the WebView created in onActivityCreated.
     */
    private FrameLayout layoutFrameView = null;
    private CustomProgress progress = null;
    private Listener listener = null;
    private WebView webview = null;
    private SharedPreferences pref = null;
    /**
     * Host of the event address, set once before the first load; isPageHost compares against it to
     * decide where the token header goes and whether bridge calls are honored.
     */
    private String pageHost = null;
    /**
     * Bound to the looper of the thread that constructed the fragment; the bridge posts its work
     * here to leave the JavaScript thread.
     */
    private final Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the WebView is added later in onActivityCreated, once
        // getView() can return this view.
        View view = inflater.inflate(R.layout.fragment_new_view,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        layoutFrameView = (FrameLayout)getView().findViewById(R.id.layoutFrameView);

        // Created from the activity rather than declared in the layout, then sized to fill the
        // frame.
        webview = new WebView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);
        layoutFrameView.addView(webview);
        // Routes key events on the WebView to onKey, which handles the back key against page
        // history.
        webview.setOnKeyListener(this);


        webview.setWebViewClient(new WebClient());
        webview.setWebChromeClient(new WebChromeClients());
        // WebView 가로 스크롤바 제거
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(true);
        //화면이 유동적으로 보여져야 하는데
        webview.getSettings().setJavaScriptEnabled(true);
        // Wide viewport, an initial scale of 1 and overview mode together open the page zoomed out
        // to fit the screen width.
        webview.getSettings().setUseWideViewPort(true);
        webview.setInitialScale(1);
        webview.getSettings().setLoadWithOverviewMode(true);
        //로컬에 저장된데이터  무시
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Applies only to pages that do not declare their own charset.
        webview.getSettings().setDefaultTextEncodingName("euc-kr");
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setLoadsImagesAutomatically(true);
        String userAgent = webview.getSettings().getUserAgentString();
        // Appends the app language and a fixed marker to the default agent, giving "<default
        // agent>;<language>;AndroidAPP".
        webview.getSettings().setUserAgentString(userAgent+";"+ Language.getLanguage(getActivity())+";"+"AndroidAPP");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bridge is exposed only from API 17, the level from which only methods marked
            // with JavascriptInterface are reachable from the page.
            webview.addJavascriptInterface(new AndroidBridge(), "AJInterface");
        }
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setBackgroundColor(0x00000000);

        pref=getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING),Activity.MODE_PRIVATE);
        progress = new CustomProgress(getActivity());
        listener = new Listener(getActivity());

        // 3.x ~ 4.x 버전에서는 소프트웨어 레이어 사용
        if(!Build.VERSION.RELEASE.equals("2.3.6")){
            if(Build.VERSION.RELEASE.length() >= 3){
                // Trace: release "4.4.2" gives "4.4", then 4.4, which lies in [3.0, 5), so
                // software rendering is used. "5.1.1" gives 5.1 and keeps the default layer.
                // "2.3.6" is excluded by the first check. A release shorter than three characters
                // is skipped.
                String STR_Build_Version = Build.VERSION.RELEASE.substring(0, 3);
                Double Double_Build_Version = Double.parseDouble(STR_Build_Version);
                if(Double_Build_Version >= 3.0 && Double_Build_Version<5){
                    webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        }

        // Shown before loading; it is closed by onPageFinished or by progress reaching 100.
        progress.setStartProgress();
        // Must be set before any load, because shouldOverrideUrlLoading and the bridge both
        // compare against it.
        pageHost = Uri.parse(getString(R.string.Webview_Event)).getHost();
        String STR_TokenType = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), null);
        String STR_AccessToken  = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        if(STR_AccessToken!=null) {
            // The header value is the token type, a space and the token; for example, type
            // "Bearer" and token "abc" give "Bearer abc". Without a stored token the page loads
            // with no extra header.
            extraHeaders.put("Authorization", STR_TokenType + " " +STR_AccessToken);
            webview.loadUrl(getString(R.string.Webview_Event), extraHeaders);
        }
        else{
            webview.loadUrl(getString(R.string.Webview_Event));
        }
    }

    class WebChromeClients extends WebChromeClient {
        public void onProgressChanged(WebView view, int INT_Progress) {
            // Any value below 100 shows the indicator again, so a load that restarts midway shows
            // it again.
            if(INT_Progress == 100){
                progress.setEndProgress();
            }
            else{
                progress.setStartProgress();
            }
        }
    }

    class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //intent스킴을 사용하기 위해서 startActivity호출 후 return ture를 해야 한다.
            Log.d("nh","shouldOverrideUrlLoading");
            if (url.startsWith("intent:")) {
                try {
                    // intent: URLs are turned into real intents and started here; returning true
                    // keeps the WebView from trying to load them itself.
                    Intent it = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Adding BROWSABLE and clearing the component and selector makes the intent
                    // resolve only by its action, data and categories, not by an explicit target
                    // written into the URL.
                    it.setComponent(null);
                    it.setSelector(null);

                    // When nothing resolves and the URL names a package, a store search for that
                    // package opens instead. With no package the intent is started anyway, and a
                    // missing handler lands in the catch.
                    if(getActivity().getPackageManager().resolveActivity(it, 0)==null){
                        String pkgName = it.getPackage();

                        if(pkgName!=null){
                            Uri uri = Uri.parse("market://search?q=pname:"+pkgName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            return true;
                        }

                    }

                    startActivity(it);
                    return true;

                } catch (ActivityNotFoundException e) {
                    // After either exception control falls through to return false, so the WebView
                    // tries the URL itself.
                    Log.d("nh","ActivityNotFoundException : " + e.toString());
                } catch (URISyntaxException e) {
                    Log.d("nh","URISyntaxException : " + e.toString());
                }
            }else if(url.startsWith("tvcast:")) {
                Uri uriURl = Uri.parse(url);
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                // The player receives the url query parameter of the tvcast: link, or a null extra
                // when the link has none.
                intent.putExtra("url", uriURl.getQueryParameter("url"));
                startActivity(intent);
                return true;
            }
            else {
                // Every other URL is loaded here by hand and true is returned, so the token header
                // is added on each navigation to the event host and never sent to other hosts.
                String STR_TokenType = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), null);
                String STR_AccessToken  = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);
                Map<String, String> extraHeaders = new HashMap<String, String>();
                if(STR_AccessToken!=null && isPageHost(url)) {
                    extraHeaders.put("Authorization", STR_TokenType + " " +STR_AccessToken);
                    view.loadUrl(url, extraHeaders);
                }
                else{
                    view.loadUrl(url);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the indicator even if progress never reported 100.
            progress.setEndProgress();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Leaves certificate errors to the default handling.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The listed codes replace the page with a blank one and then an inline notice that
            // the server cannot be reached; other codes get only the default handling.
            switch(errorCode){
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                case WebViewClient.ERROR_FILE:
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                case WebViewClient.ERROR_REDIRECT_LOOP:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_UNKNOWN:
                    view.loadUrl("about:blank");
                    view.loadData("<html><head><meta name='viewport' content='width=device-width, initial-scale=1'><meta charset='utf-8'></head><body><p style = 'margin-top:50%;width:100%' align = 'center'>네트워크가 불안정하여 서버에 연결할 수 없습니다.</p></body></html>","text/html; charset=utf-8", "utf-8");
                    break;
                default: break;
            }
        }
    }

    private boolean isPageHost(String url) {
        if(url == null || pageHost == null) {
            return false;
        }
        return pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Steps back one page if there is history, otherwise does nothing; the log shows the state
     * after the step.
     */
    public void allowBackPress(){
        if(webview.canGoBack()) {
            webview.goBack();
        }
        Log.d("nh","KEYCODE_BACK : "+webview.canGoBack());
    }

    @Override
    public void onDestroy() {
        if(webview != null) {
            // Destruction waits for the zoom-controls timeout and then runs on the UI thread.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            // Captured before super.onDestroy; if there is no activity, the WebView is not
            // destroyed.
            final Activity activity = getActivity();
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    // The timer cancels itself on its single run so its thread ends.
                    t.cancel();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webview.destroy();
                                // Nulling the field makes later bridge tasks return early.
                                webview = null;
                            }
                        });
                    }
                }
            }, timeout);
        }

        super.onDestroy();
    }

    public class AndroidBridge {
        @JavascriptInterface
        public void callAndroid(final String code, final String value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the posted task runs, so a call that is still queued when the
                    // page moves to another host is dropped.
                    if(webview == null || !isPageHost(webview.getUrl())) {
                        return;
                    }
                    // "Browser" expects a value such as {"URL":"..."} and opens that address
                    // outside the app; bad JSON or no handler is logged and ignored.
                    if(code.equals("Browser")){
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            String STR_URL = jsonObject.getString("URL");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STR_URL));
                            startActivity(intent);

                        }catch (JSONException | ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(code.equals("NewDepth")){
                        // "NewDepth" needs both URL and Title and passes pageHost along; unknown
                        // codes do nothing.
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            String STR_URL = jsonObject.getString("URL");
                            String STR_Title = jsonObject.getString("Title");
                            Intent intent = new Intent(getActivity(), ActivityWeb.class);
                            intent.putExtra("URL",STR_URL);
                            intent.putExtra("Title",STR_Title);
                            intent.putExtra("PageHost", pageHost);
                            startActivity(intent);

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean BOOL_Result = false;
        // While history exists both key-down and key-up return true, but only key-down navigates,
        // so one press goes back one page and the host never sees the key. Without history false
        // lets the activity handle back.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                webview.goBack();
            }
            Log.d("nh","KEYCODE_BACK");
            BOOL_Result = true;
        }else{
            Log.d("nh","onKey");
            BOOL_Result = false;
        }
        return BOOL_Result;
    }
}
