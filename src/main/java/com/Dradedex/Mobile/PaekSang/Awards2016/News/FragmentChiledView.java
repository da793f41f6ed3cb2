/*
 * Shows one tab of the news section in a WebView built at run time, choosing the page by the
 * "position" argument: 0 loads the TV cast page, 1 the news page and 2 the notice page. A URL
 * handed to the String constructor lands in a static field shared by all instances, and tabs 1 and
 * 2 open it instead of their own page when it contains that page's address. WebClient decides
 * where each clicked link goes: intent: links start other apps, tvcast: links open PlayerActivity,
 * and everything else stays in this WebView. The progress dialog is shown when loading starts and
 * hidden by the page-finished and progress callbacks, and the BACK key walks the WebView history
 * before the activity sees it.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.News;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentChiledView extends Fragment implements View.OnKeyListener{

    /** Fragment view  */
    private FrameLayout layoutFrameView = null;

    /** ProgressDialog */
    private CustomProgress progress = null;
    private Listener listener = null;

    /** WebView */
    private WebView webview = null;
    private SharedPreferences pref = null;

    /** Handler */
    private final Handler handler = new Handler();
    /**
     * Argument key for the tab index 0 to 2; newInstance writes it and onActivityCreated reads it.
     */
    private static final String ARG_POSITION = "position";
    private int position   = 0;

    /**
     * Static, so a URL given to any instance through the String constructor is seen by every
     * instance, including those made by newInstance, until the next such constructor call replaces
     * it.
     */
    private static String move_url = null;

    public FragmentChiledView() {}
    @SuppressLint("ValidFragment")
    public FragmentChiledView( String url ){
        this.move_url = url;
    }

    /**
     * Sets only the tab position; the URL a page may open comes from the static move_url.
     */
    public static FragmentChiledView newInstance(int position) {
        FragmentChiledView f = new FragmentChiledView();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        return inflater.inflate(R.layout.fragment_new_view, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The WebView is created here and not earlier because getView() is needed to find its
        // container; setPageMove can only be used after this method has run.
        super.onActivityCreated(savedInstanceState);

        // 영역 검출
        layoutFrameView = (FrameLayout) getView().findViewById(R.id.layoutFrameView);

        /** WebView Setting. */
        webview = new WebView( getActivity() );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);

        layoutFrameView.addView(webview);
        webview.setOnKeyListener(this);
        webview.setWebViewClient( new WebClient() );
        webview.setWebChromeClient(new WebChromeClients());
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(true);
        webview.getSettings().setJavaScriptEnabled( true );
        webview.getSettings().setUseWideViewPort( true );
        webview.setInitialScale(1);
        webview.getSettings().setLoadWithOverviewMode( true );
        // With no cache, every load goes to the network, so switching back to a tab fetches fresh
        // content.
        webview.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setDefaultTextEncodingName("euc-kr");
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 우선순위를 제일 높게!!
        webview.getSettings().setLoadsImagesAutomatically(true); //로드후 이미지 보여주기
        String userAgent = webview.getSettings().getUserAgentString();
        // The server receives the default user agent followed by ";<language>;AndroidAPP", so it
        // can tell the app's requests and language from a plain browser's.
        webview.getSettings().setUserAgentString( userAgent + ";"+ Language.getLanguage(getActivity())+";AndroidAPP" ); // 접속하는 OS, 언어, 어플에대한 정보를 던져주기위해....
        // Page script can reach AndroidBridge as window.AJInterface. Only methods annotated with
        // @JavascriptInterface are callable, which holds from 4.2 on; older versions get no bridge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(new AndroidBridge(), "AJInterface");
        }
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); //스크롤바 영역 조절
        webview.setBackgroundColor(Color.TRANSPARENT); // 배경 투명...

        pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);

        /** Listener */
        progress = new CustomProgress(getActivity());
        listener = new Listener(getActivity());

        // Reads the first three characters of the release as a number, e.g. "4.4.2" gives 4.4 and
        // gets a software layer, "5.1" gives 5.1 and does not; releases shorter than three
        // characters are skipped because substring(0, 3) would throw.
        if( !Build.VERSION.RELEASE.equals("2.3.6") && Build.VERSION.RELEASE.length() >= 3 ) {
            String STR_Build_Version = Build.VERSION.RELEASE.substring(0, 3);
            double version = Double.parseDouble(STR_Build_Version);

            if (version >= 3.0 && version < 5.0) { // 3.0 ~ 4.9 버전만 소프트웨어 가속
                webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//소프트웨어가속
            }
        }

        // Instances from newInstance always carry this argument.
        position = getArguments().getInt(ARG_POSITION);
        // Shown before the first load; the client callbacks below hide it.
        progress.setStartProgress();

        Log.d("nh", "move_url : " + move_url );
        /** Webview Loading */
        switch( position ){
            // Tab 0 always opens its own page and ignores move_url.
            case 0:
                webview.loadUrl( getString(R.string.Webview_Tvcast) );
                break;

            case 1:

                if( move_url != null ) {
                    // The resource URL is used inside a regular expression, so this is a
                    // "contains" test in which its dots match any character; when it fails the
                    // tab's own page loads instead.
                    if (move_url.matches(".*" + getString(R.string.Webview_News) + ".*")){
                        webview.loadUrl(move_url);
                    }
                    else
                        webview.loadUrl(getString(R.string.Webview_News));
                }
                else
                    webview.loadUrl( getString( R.string.Webview_News ) );
               break;

            case 2:
                if( move_url != null ) {
                    if (move_url.matches(".*" + getString(R.string.Webview_Notice) + ".*"))
                        webview.loadUrl(move_url);
                    else
                        webview.loadUrl( getString( R.string.Webview_Notice ) );
                }
                else
                    webview.loadUrl( getString( R.string.Webview_Notice ) );
                // There is no default branch, so a position outside 0 to 2 loads nothing and
                // leaves the progress dialog shown.
                break;
        }

    }

    public void setPageMove(String url){
        webview.loadUrl(url);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if( webview != null) {
            // Destruction waits for the zoom-controls timeout and then runs on the UI thread of
            // the activity the fragment had here; the timer ends with its one task.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            final Activity activity = getActivity();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    // If the fragment was already detached when onDestroy ran, activity is null
                    // and the WebView is not destroyed here.
                    if( activity != null ) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // WebView methods must be called on the thread that created the
                                // view, hence runOnUiThread.
                                webview.destroy();
                                webview = null;
                            }
                        });
                    }
                }
            }, timeout);
        }
        super.onDestroy();
    }

    /** 웹뷰 Client */
    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the URL was handled here; false lets the WebView
            // load it itself.
            boolean state = false;
            Log.d("nh", "url : "+ url);
            Log.d("nh", "shouldOverrideUrlLoading");

            if(url.startsWith("intent:")) {
                try {
                    // The BROWSABLE category and the cleared component and selector make the
                    // intent resolve only by its action, data and categories, never by a class
                    // named inside the URI.
                    Intent it = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    it.setComponent(null);
                    it.setSelector(null);

                    // When no activity can take the intent but the URI names a package, the store
                    // search for that package opens instead; with no package the code falls
                    // through to startActivity, whose ActivityNotFoundException is logged and
                    // leaves state false.
                    if (getActivity().getPackageManager().resolveActivity(it, 0) == null) {
                        String pkgName = it.getPackage();
                        if (pkgName != null) {
                            Uri uri = Uri.parse("market://search?q=pname:" + pkgName);
                            Intent it1 = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it1);
                            return true;
                        }
                    }

                    startActivity(it);
                    state = true;
                } catch (ActivityNotFoundException e) {
                    Log.d("nh", "ActivityNotFoundException : " + e.toString());
                } catch(URISyntaxException e){
                    Log.d("nh", "URISyntaxException : "+ e.toString());
                }
            }
            else if( url.startsWith("tvcast:")) {
                Uri uri = Uri.parse(url); // This gets the URL.
                Intent intent = new Intent(getActivity(),PlayerActivity.class);
                // getQueryParameter already decodes the value.
                intent.putExtra("url",uri.getQueryParameter("url"));
                startActivity(intent);
                return true;
            }
            else{
               // Ordinary links load in this same WebView, so the user stays inside the tab and
               // BACK can return.
               view.loadUrl(url);
               state = true;
            }
            return state;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setEndProgress();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Any certificate error cancels the request, so that page is not shown.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Each listed failure replaces the page with an inline notice; about:blank is loaded
            // first so the failed page is not left showing.
            switch (errorCode) {
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                case WebViewClient.ERROR_FILE:
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_REDIRECT_LOOP:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                case WebViewClient.ERROR_UNKNOWN:
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    view.loadUrl("about:blank");
                    // The notice says the network is unstable and the server cannot be reached,
                    // centred about half way down the screen.
                    view.loadData("<html><head><meta name='viewport' content='width=device-width, initial-scale=1'><meta charset='utf-8'></head><body><p style = 'margin-top:50%;width:100%' align = 'center'>네트워크가 불안정하여 서버에 연결할 수 없습니다.</p></body></html>", "text/html; charset=utf-8", "utf-8");
                    break;
            }
        }
    }

    class WebChromeClients extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int INT_Progress) {

            // Any value below 100 shows the dialog again, so a redirect or a new load after a
            // finished page brings it back until progress reaches 100.
            if (INT_Progress == 100) {
                progress.setEndProgress();
            }
            else{
                progress.setStartProgress();
            }
        }
    }

    /** Web 통신 */
    public class AndroidBridge {

        @JavascriptInterface
        public void callAndroid(String code, String value) {
            handler.post(new Runnable() {
                public void run() {
                }
            });
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean state = false;

        // BACK is consumed only while the page has history to go back to; the down steps back one page.
        if( keyCode ==  KeyEvent.KEYCODE_BACK && webview.canGoBack() ){

            if( event.getAction() == KeyEvent.ACTION_DOWN )
                webview.goBack();

            Log.d("nh",  "KEYCODE_BACK"  );
            state = true;
        }
        // For other keys, or when there is no history, false lets the activity handle the event,
        // so BACK then leaves the screen as usual.
        return state;
    }
}
