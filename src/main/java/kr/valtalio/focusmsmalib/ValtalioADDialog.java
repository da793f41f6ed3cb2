/*
 * Shows a full-screen web page inside a dialog and lets that page drive native actions through a
 * JavaScript bridge named "sharelink". The page reports a mode value through sendRoot, and that
 * value decides whether drags inside the web view are blocked and what cancel() (the back key
 * included) does. Mission and landing calls store the ad's fields in gotoLink, send a Volley GET,
 * and answer the page by running its script functions. landing_goto and mission_run then act on
 * those stored fields, so they depend on an earlier landing_check or mission_goto.
 */
package kr.valtalio.focusmsmalib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ValtalioADDialog extends Dialog {

    private final static String TAG = ValtalioADDialog.class.getSimpleName();
    /**
     * The preferences file and key hold the flag that isFirst reads; it starts as true and is set
     * to false on the first read.
     */
    private static final String PREFS_NAME = "ValtaLio_SMA_prefs";
    private static final String PRFS_KEY = "ValtaLio_SMA_first";

    private WebView webView;
    private String uid, googleId, deviceId;
    private RelativeLayout layoutLoading;
    private ProgressBar progressBar;
    /**
     * Shared slots for the current ad: 0 is the point or landing URL, then smtype, mid, adtype,
     * adcode, pkg and type in slots 1 to 6.
     */
    private String[] gotoLink = new String[8];
    /**
     * Mode value set by the page: 1 closes normally, 2 hands closing to the page, 3 refuses with a
     * toast, and any other value ignores cancel. It is 0 until onCreate finishes.
     */
    private int checkRoot;

    public ValtalioADDialog(Context context, String userId, String adId, String puid2) {

        // Uses a full-screen theme without a title bar, with a white window background behind the
        // page.
        super(context, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.uid   = userId;
        this.googleId = adId;
        this.deviceId  = puid2;

    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sma_dialog);
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);

        // The cache is cleared only on the first open after the app's data is created, because
        // isFirst stores false at once.
        if(isFirst()){
            webView.clearCache(true);
        }

        webView.setWebViewClient(new WebViewClientClass());
        webView.addJavascriptInterface(new AndroidBridge(), "sharelink");
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Unless the mode is 1, MOVE events are consumed, so the page can't be scrolled or
                // dragged; taps still reach it.
                if(checkRoot != 1) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }else{
                    return false;
                }
            }
        });


        Animation aniRotate = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_sma_rotator);
        aniRotate.setRepeatCount(Animation.INFINITE);
        progressBar.startAnimation(aniRotate);

        // loadUrl returns before the page loads, so the mode is set to 1 here and the page may
        // change it later through sendRoot.
        webView.loadUrl(getUrl());
        checkRoot = 1;
    }

    private boolean isFirst(){

        Boolean ret;
        SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, 0);
        ret = settings.getBoolean(PRFS_KEY,true);
        // commit() writes synchronously, so any later call reads false even if the process ends
        // right after.
        if(ret){
            SharedPreferences sharedPref = getContext().getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putBoolean(PRFS_KEY, false);
            ed.commit();
        }
        return ret;
    }

    private String getUrl(){

        // The query fields are appended with '&', so the list address resource must already
        // contain a '?' query.
        StringBuffer url = new StringBuffer(getContext().getString(R.string.Valtalio_List_Address));
        url.append("&uid="+ Uri.encode(uid));
        url.append("&adid="+ googleId);
        url.append("&puid2="+ deviceId);
        return url.toString();
    }

    private boolean isPageHost(String url){
        String pageHost = Uri.parse(getContext().getString(R.string.Valtalio_List_Address)).getHost();
        // Hosts are compared ignoring case; if the list address has no host, nothing counts as the
        // page host.
        return pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private class WebViewClientClass extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            if( url.startsWith("mailto:") ) {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url) );
                getContext().startActivity(i);

            } else if( isPageHost(url) ) {
                view.loadUrl( url );
            } else {
                // Pages of other hosts open outside the dialog, away from the sharelink bridge.
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // If no installed app can open the URL, the click does nothing.
                if( it.resolveActivity(getContext().getPackageManager()) != null ) {
                    getContext().startActivity(it);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // The loading overlay is removed from its parent on the first finished page; nulling
            // it makes every later page skip this step.
            if (layoutLoading != null) {
                ((RelativeLayout) layoutLoading.getParent()).removeView(layoutLoading);
                layoutLoading = null;
            }

        }
    }

    /**
     * Its public methods can be called from the page's JavaScript, as sharelink.name(...), on a
     * thread that is not the main thread.
     */
    private class AndroidBridge{

        @JavascriptInterface
        public void closebox(){

            // The bridge runs on its own thread; cancel() may call the web view, so it runs on the view's.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    cancel();
                }
            });
        }

        @JavascriptInterface
        public boolean checkpkg(String packagename){

            return isPackageInstalled(packagename, getContext());
        }

        @JavascriptInterface
        public void dialogshow(String Message){

            Toast.makeText(getContext().getApplicationContext(), Message, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void sendRoot(int check){
            // Changes both the drag blocking in the touch listener and the branch that cancel()
            // takes.
            checkRoot = check;
        }

        @JavascriptInterface
        public void mission_run(){

            // Uses the package stored by the last mission_goto or landing_check; an empty package
            // or one without a launch intent does nothing.
            if(!gotoLink[5].equals("")) {
                Intent it = getContext().getPackageManager().getLaunchIntentForPackage(gotoLink[5]);
                if (it != null) {
                    getContext().startActivity(it);
                }
            }
        }

        @JavascriptInterface
        public void mission_goto(String smtype, String mid, String adtype, String adcode, String pkg, String type, String point){

            gotoLink[0] = point;
            gotoLink[1] = smtype;
            gotoLink[2] = mid;
            gotoLink[3] = adtype;
            gotoLink[4] = adcode;
            gotoLink[5] = pkg;
            gotoLink[6] = type;

            // Unlike getUrl, this address gets the query started with '?', so the mission address
            // resource has no query of its own.
            StringBuffer sbuffer = new StringBuffer(getContext().getString(R.string.Valtalio_Mission_Address));
            sbuffer.append("?ad_type=" + adtype);
            sbuffer.append("&aid=" + adcode);
            sbuffer.append("&mid=" + mid);
            sbuffer.append("&uid=" + Uri.encode(uid));
            sbuffer.append("&adid=" + googleId);
            sbuffer.append("&puid2=" + deviceId);
            sbuffer.append("&smtype=" + smtype);
            sbuffer.append("&point=" + point);

            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, sbuffer.toString(), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Volley delivers this callback on the main thread, so the web
                                // view can run the page function here. With smtype 3, adcode A1
                                // and ResultPoint 50 the call becomes fnMissoinShow(3, 'A1', 50).
                                if (response.getInt("ResultCode") == 10) {
                                    webView.loadUrl("javascript:fnMissoinShow(" + gotoLink[1] + ", '" + gotoLink[4] + "', " + response.getInt("ResultPoint") + ");");
                                } else {
                                    // Any other result code, a JSON error or a network error all
                                    // give the same toast, whose text depends only on whether
                                    // smtype is "3".
                                    if (gotoLink[1].equals("3")) //출석
                                        Toast.makeText(getContext().getApplicationContext(), "출석충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_LONG).show();
                                    else
                                        Toast.makeText(getContext().getApplicationContext(), "럭키충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                if (gotoLink[1].equals("3")) //출석
                                    Toast.makeText(getContext().getApplicationContext(), "출석충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(getContext().getApplicationContext(), "럭키충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (gotoLink[1].equals("3")) //출석
                        Toast.makeText(getContext().getApplicationContext(), "출석충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getContext().getApplicationContext(), "럭키충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_LONG).show();
                }
            });
            VolleySingleton.getInstance(getContext().getApplicationContext()).getRequestQueue().add(jsonReq);
        }

        @JavascriptInterface
        public void landing_check(String smtype, String mid, String adtype, String adcode, String pkg, String type){

            // If the package is already installed, only a toast appears: no request is sent and
            // slot 0 stays empty.
            Boolean isPkgCheck = isPackageInstalled(pkg, getContext());

            // Clearing slot 0 keeps landing_goto from opening anything until a successful response
            // fills it again.
            gotoLink[0] = "";
            gotoLink[1] = smtype;
            gotoLink[2] = mid;
            gotoLink[3] = adtype;
            gotoLink[4] = adcode;
            gotoLink[5] = pkg;
            gotoLink[6] = type;

            if(isPkgCheck){
                Toast.makeText(getContext().getApplicationContext(), "이미 앱이 설치되어 있습니다.", Toast.LENGTH_LONG).show();
            }else {

                StringBuffer sbuffer = new StringBuffer(getContext().getString(R.string.Valtalio_Landing_Address));
                sbuffer.append("?ad_type=" + adtype);
                sbuffer.append("&aid=" + adcode);
                sbuffer.append("&mid=" + mid);
                sbuffer.append("&uid=" + Uri.encode(uid));
                sbuffer.append("&adid=" + googleId);
                sbuffer.append("&puid2=" + deviceId);

                JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, sbuffer.toString(), null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getInt("ResultCode") == 10) {
                                        // Result 10 takes the target URL from the response, and
                                        // fnReadShow tells the page that landing_goto can now be
                                        // called.
                                        gotoLink[0] = response.getString("LandingURL");
                                        webView.loadUrl("javascript:fnReadShow();");
                                    } else if (response.getInt("ResultCode") == 2000) {
                                        if (gotoLink[1].equals("3") || gotoLink[1].equals("4")) {
                                            gotoLink[0] = "market://details?id=" + gotoLink[5];
                                            webView.loadUrl("javascript:fnReadShow();");
                                        } else
                                            Toast.makeText(getContext().getApplicationContext(), "이미 광고에 참여하셨습니다.", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getContext().getApplicationContext(), "광고에 참여할 수 없는 기기 입니다.", Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    Toast.makeText(getContext().getApplicationContext(), "광고에 참여에 실패하였습니다. 잠시후 참여하십시오.", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getContext().getApplicationContext(), "광고에 참여에 실패하였습니다. 잠시후 참여하십시오.", Toast.LENGTH_LONG).show();

                    }
                });
                VolleySingleton.getInstance(getContext().getApplicationContext()).getRequestQueue().add(jsonReq);
            }


        }

        @JavascriptInterface
        public void landing_goto(){

            // Slot 0 holds the URL from the last successful landing_check response, or a point
            // value after mission_goto.
            if(!gotoLink[0].equals("")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gotoLink[0]));
                getContext().startActivity(intent);

                if(gotoLink[6].equals("1") || gotoLink[6].equals("5")){
                    // Only ad types "1" and "5" are passed on, with adtype, adcode, pkg and mid
                    // taken from slots 3, 4, 5 and 2 in that order.
                    Valtalio100S.InstallCheck(gotoLink[3],gotoLink[4],gotoLink[5],gotoLink[2]);
                }
            }
        }

        @JavascriptInterface
        public void copytext(String text){

            // Uses the older text ClipboardManager, whose setText puts plain text on the
            // clipboard.
            ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);

            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            // The single button only dismisses the notice; the text is already copied before the
            // dialog shows.
            alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setMessage("클립보드에 복사되었습니다.");
            alert.show();
        }

        @JavascriptInterface
        public void share(String text, String subject){


            Intent mssg = new Intent(Intent.ACTION_SEND);
            mssg.addCategory(Intent.CATEGORY_DEFAULT);
            mssg.putExtra(Intent.EXTRA_SUBJECT, subject); // subject
            mssg.putExtra(Intent.EXTRA_TEXT, text);
            mssg.putExtra(Intent.EXTRA_TITLE, "공유하기");
            mssg.setType("text/plain");
            // Wrapping the send intent in a chooser makes the user pick a target app each time.
            getContext().startActivity(Intent.createChooser(mssg, "공유하기"));
        }
    }

    private boolean isPackageInstalled(String packagename, Context context) {
        boolean rtnCheck = true;
        PackageManager pm =  context.getPackageManager();
        try{
            // getPackageInfo throws NameNotFoundException for a package that isn't installed,
            // which turns the result to false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch(PackageManager.NameNotFoundException e) {
            rtnCheck = false;
        }
        return rtnCheck;
    }

    /**
     * Dialog's back-key handling also reaches cancel(), so the mode decides whether the back key
     * closes the dialog.
     */
    public void cancel(){



        if(checkRoot==1 ) {
            String[] data= new String[5];
            // Reports CLOSE to the shared callback with 0 and an empty five-slot array, then
            // closes through Dialog.cancel().
            Valtalio100S.__callback.onCallback(Valtalio100S.AlertCode.CLOSE, 0, data, getContext());
            super.cancel();

        }else if(checkRoot==2 ){

            // The page's fnClose decides what happens next; it can call closebox, which enters
            // cancel() again and closes only once the mode is 1.
            webView.loadUrl("javascript:fnClose();");

        }else if(checkRoot==3 ){
            Toast.makeText(getContext().getApplicationContext(), "앱실행 버튼을 클릭하여 주십시오.", Toast.LENGTH_LONG).show();
        }


    }
}
