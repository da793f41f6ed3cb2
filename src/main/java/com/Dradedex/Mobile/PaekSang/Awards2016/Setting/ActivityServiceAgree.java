/*
 * Fetches two blocks of terms text with a GET request and shows them, rendered from HTML, in two
 * text views. onCreate builds a custom action bar, creates a NetworkError helper whose reconnect
 * listener calls ConnectData again, and then starts the first request. The request is given
 * asyncExecuteListener, whose callback runs asyncResultData. That method parses the JSON held by
 * the current AsyncThread and either fills the views, passes code -1 to NetworkError, or opens a
 * CustomAlertDialog. asyncTermThread is shared by ConnectData and asyncResultData, so each retry
 * replaces it and the result is always read from the latest request object.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.BaseActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityServiceAgree extends BaseActivity {
    private TextView txtSettingAgreeUse = null;
    private TextView txtSettingAgreePrivate = null;
    /**
     * Holds only the most recent dialog; each result that is not 200 or -1 replaces it with a new
     * instance.
     */
    private CustomAlertDialog AlertDialog = null;

    /**
     * Set by ConnectData and read by asyncResultData; asyncResultData does nothing while it is
     * still null.
     */
    private AsyncThread asyncTermThread = null;
    private NetworkError networkTerm = null;

    /**
     * Registered with networkTerm in onCreate, so a reconnect request from that helper repeats the
     * same terms request.
     */
    onNextDefinitionListener nextListener = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectData();
        }
    };

    /**
     * Passed to every AsyncThread this activity creates; its callback is the only path into
     * asyncResultData.
     */
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agree);

        txtSettingAgreeUse = (TextView) findViewById(R.id.txtSettingAgreeUse);
        txtSettingAgreePrivate = (TextView) findViewById(R.id.txtSettingAgreePrivate);
        setActivityTitle(getString(R.string.activity_title_service_agree));

        // Created before ConnectData runs because asyncResultData dereferences networkTerm on
        // ResponseCode -1 and on a parse error.
        networkTerm = new NetworkError(this);
        networkTerm.setNextReconnectListener(nextListener);
        ConnectData();
    }

    /**
     * Inflates actionbar_title as the custom action bar view, with a white title, the bg_top_sub
     * bitmap as background and a back button that finishes this activity.
     */
    public void setActivityTitle(String title){
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);

        TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);
        LinearLayout btnActionbarHome = (LinearLayout) actionBar.findViewById(R.id.btnActionbarHome);

        View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);

        txtActionbarTitle.setText(title);
        btnActionbarHome.setVisibility(View.VISIBLE);

        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        txtActionbarTitle.setTextColor(Color.WHITE);

        BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(background);

        getSupportActionBar().setCustomView(actionBar, params);
        // The inflated view only gets its Toolbar parent after setCustomView. Zeroing that
        // Toolbar's content insets removes the default start and end gaps around the custom view.
        Toolbar parent = (Toolbar)actionBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        btnActionbarHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void ConnectData(){
        // The request sends an empty JSON object; the endpoint name comes from the Function_term
        // string resource.
        JSONObject jsonData = new JSONObject();
        asyncTermThread = new AsyncThread(this, getString(R.string.Function_term), jsonData, asyncExecuteListener, "GET");
        asyncTermThread.execute();
    }

    private void asyncResultData(){
        if(asyncTermThread != null) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncTermThread.getThreadData());

            try {
                // Anything that is not valid JSON, or that lacks a key read below, ends up in the
                // JSONException handler.
                JSONObject jsonObject = new JSONObject(asyncTermThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                // ResponseCode 200 shows terms1 and terms2, and -1 is handed to networkTerm. Any
                // other value reads code and message from the same object to build an alert.
                if(INT_ResponseCode == 200){
                    String terms1 = jsonObject.getString("terms1");
                    String terms2 = jsonObject.getString("terms2");

                    txtSettingAgreeUse.setText(Html.fromHtml(terms1));
                    txtSettingAgreePrivate.setText(Html.fromHtml(terms2));
                } else if(INT_ResponseCode == -1){
                    networkTerm.setNetworkErrorCode(INT_ResponseCode);
                } else{
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");

                    // Code -500 shows a fixed exception text with one button. Every other code
                    // shows the server message, with its HTML markup stripped through
                    // Html.fromHtml(...).toString(), and passes the OK label twice.
                    if(code == -500){
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title),
                                getString(R.string.txt_custom_alert_contents_exception_error2),
                                getString(R.string.btn_custom_alert_ok));
                        AlertDialog.setClickEventListener(AlertListener.mOKClickListener(this, AlertDialog));
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else{
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title),
                                Html.fromHtml(message).toString(),
                                getString(R.string.btn_custom_alert_ok),
                                getString(R.string.btn_custom_alert_ok));
                        AlertDialog.setClickEventListener(AlertListener.mOKClickListener(this, AlertDialog));
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }

            } catch (JSONException e){
                // A malformed or incomplete response is treated like ResponseCode -1, so
                // networkTerm takes over as it does for a network failure.
                Log.d("nh", "JSONException : " +  e.toString());
                networkTerm.setNetworkErrorCode(-1);
            }
        }
    }
}
