/*
 * Shows the terms of use and the privacy policy fetched from the server, and records whether the
 * user accepts them. onCreate wires the views, reads the "type" extra and starts a GET through
 * AsyncThread. When the request finishes, asyncExecuteListener calls asyncResultData, which reads
 * the reply from the asyncTermThread field and either fills the two text views or shows an error.
 * NetworkError handles failed replies, and its reconnect listener reruns ConnectData. Tapping
 * agree or cancel writes the service-agree flag to the setting preferences and closes the screen;
 * agree can also pass a result code back to the caller.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserAgree extends Activity {

    private TextView txtAllAgree = null;                                                            // 동의
    private TextView txtCancel = null;                                                              // 취소
    private TextView txtSettingAgreeUse = null;                                                     // 이용약관
    private TextView txtSettingAgreePrivate = null;                                                 // 개인정보처리방침

    private CustomAlertDialog AlertDialog = null;                                                   // 알림창
    private SharedPreferences pref = null;                                                          // 환경설정

    private AsyncThread asyncTermThread = null;                                                     // 약관 AsyncThread
    private NetworkError networkTerm = null;                                                        // 서버에러

    /**
     * Request type from the launching intent's "type" extra. It is -1 when the extra is absent,
     * and -1 matches none of the cases in the agree handler.
     */
    private int INT_Type = -1;                                                                      // 타입

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, because Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_agree);

        txtAllAgree = (TextView) findViewById(R.id.txtAllAgree);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtSettingAgreeUse = (TextView) findViewById(R.id.txtSettingAgreeUse);
        txtSettingAgreePrivate = (TextView) findViewById(R.id.txtSettingAgreePrivate);

        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), 0);

        INT_Type = getIntent().getIntExtra("type",-1);

        networkTerm = new NetworkError(ActivityUserAgree.this);
        // The reconnect listener is attached before the first request starts, so NetworkError can
        // already rerun ConnectData if the first reply fails.
        networkTerm.setNextReconnectListener(nextListener);

        ConnectData();

        txtAllAgree.setOnClickListener(mClickListener);
        txtCancel.setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences.Editor prefEdit = pref.edit();
            switch (v.getId()) {
                case R.id.txtAllAgree:
                    // commit writes synchronously, so the flag is already stored when finish()
                    // hands control back to the caller.
                    prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_IS_SERVICE_AGREE), true);
                    prefEdit.commit();

                    // Maps the caller's type to a result code: 1001 gives 200, 1002 gives 300 and
                    // 1003 gives 400. Any other type, including the -1 default, sets no result, so
                    // the caller receives the default RESULT_CANCELED.
                    switch (INT_Type){
                        case 1001:
                            setResult(200);
                            break;

                        case 1002:
                            setResult(300);
                            break;

                        case 1003:
                            setResult(400);
                            break;
                    }

                    finish();
                    break;

                case R.id.txtCancel:
                    // Cancel stores false and finishes without calling setResult, so the caller
                    // sees RESULT_CANCELED here too, the same as an unmatched type on agree.
                    prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_IS_SERVICE_AGREE), false);
                    prefEdit.commit();

                    finish();
                    break;
            }
        }
    };

    /**
     * Sends an empty JSON parameter object as a GET to the term function. Each call replaces
     * asyncTermThread, and asyncResultData reads whichever thread the field holds at that moment.
     */
    private void ConnectData(){
        // 파라미터
        JSONObject jsonData =new JSONObject();

        // 통신 시작
        asyncTermThread = new AsyncThread(ActivityUserAgree.this, getString(R.string.Function_term), jsonData,asyncExecuteListener, "GET");
        asyncTermThread.execute();
    }

    onNextDefinitionListener nextListener = new onNextDefinitionListener(){
        @Override
        public void setReconnectNextListener() {
            // NetworkError calls this on reconnect; it starts a fresh request instead of reusing
            // the finished thread.
            ConnectData();
        }
    };

    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener(){
        @Override public void setOnAsyncExecuteListener(){
            asyncResultData();
        }
    };

    /**
     * Chooses what to show from the reply. ResponseCode 200 fills both texts, -1 hands off to
     * NetworkError, and any other value reads code and message and shows a one-button alert.
     */
    private void asyncResultData() {
        if(asyncTermThread != null){
            Log.d("nh","asyncResultData jsonObject : " + asyncTermThread.getThreadData());

            try {
                JSONObject jsonObject = new JSONObject(asyncTermThread.getThreadData());
                int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                // terms1 and terms2 are HTML, and Html.fromHtml renders their markup as styled
                // text rather than showing raw tags.
                if (INT_ResponseCode == 200) {
                    String terms1 = jsonObject.getString("terms1");
                    String terms2 = jsonObject.getString("terms2");

                    // 이용약관
                    txtSettingAgreeUse.setText(Html.fromHtml(terms1));

                    // 개인정보처리방침
                    txtSettingAgreePrivate.setText(Html.fromHtml(terms2));
                } else if (INT_ResponseCode == -1) {
                    // 네트워크 에러 설정
                    networkTerm.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");

                    // Code -500 shows the app's own generic error text in place of the server
                    // message. Any other code shows the server message, with its markup stripped
                    // to plain text by Html.fromHtml(...).toString().
                    if(code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityUserAgree.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok));
                        AlertDialog.setClickEventListener(AlertListener.mOKClickListener(ActivityUserAgree.this,AlertDialog));
                        if (!AlertDialog.isShowing()){
                            AlertDialog.show();
                        }
                    }else{
                        AlertDialog = new CustomAlertDialog(ActivityUserAgree.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok));
                        AlertDialog.setClickEventListener(AlertListener.mOKClickListener(ActivityUserAgree.this,AlertDialog));
                        if (!AlertDialog.isShowing()){
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or that lacks a required key, is passed to
                // NetworkError as code -1, the same code used for a network failure.
                Log.d("nh", "JSONException : " + e.toString());
                networkTerm.setNetworkErrorCode(-1);
            }
        }
    }


}
