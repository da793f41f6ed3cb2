/*
 * Lets the user set a new password: two fields are compared locally, then the value is sent as a
 * PUT request, and the server's JSON reply decides whether the screen closes, an alert appears or
 * a network-error helper takes over. A click runs checkChangePassowrd, then ConnectData, which
 * stores the password and starts an AsyncThread. When that thread reports completion through
 * asyncExecuteListener, asyncResultData reads its data. NetworkError shares this flow through
 * nextListener, which resends the stored password when it triggers a reconnect.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dradedex.Mobile.PaekSang.Awards2016.BaseActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChangePassword extends BaseActivity {

    private Button btnChangePasswordCommit = null;

    private EditText edtChangePassword = null;

    private EditText edtChangePasswordOK = null;

    /**
     * Replaced by a new dialog for each alert, and each new dialog is also registered with
     * listener through setCustomAlert.
     */
    private CustomAlertDialog AlertDialog = null;

    private Listener listener = null;

    private NetworkError networkChange = null;

    private AsyncThread asyncChangeThread = null;

    /**
     * The last password sent, kept so a reconnect resends the same value without rereading the
     * fields.
     */
    private String STR_Password = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        btnChangePasswordCommit = (Button)findViewById(R.id.btnChangePasswordCommit);

        edtChangePassword = (EditText)findViewById(R.id.edtChangePassword);

        edtChangePasswordOK = (EditText)findViewById(R.id.edtChangePasswordOK);

        setActivityTitle(getString(R.string.activity_title_change_password));

        listener = new Listener(this);

        networkChange = new NetworkError(this);

        // nextListener is registered here so NetworkError can call back into ConnectData for a
        // retry.
        networkChange.setNextReconnectListener(nextListener);

        btnChangePasswordCommit.setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnChangePasswordCommit:

                    // The text is taken exactly as typed, so spaces count toward both the length
                    // and the match.
                    String STR_ChangePassword = edtChangePassword.getText().toString();

                    String STR_ChangePasswordOK = edtChangePasswordOK.getText().toString();

                    // Nothing is sent unless both checks pass; on failure the check shows its own
                    // alert.
                    if(checkChangePassowrd(STR_ChangePassword, STR_ChangePasswordOK)) {
                        ConnectData(STR_ChangePassword);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    onNextDefinitionListener nextListener = new onNextDefinitionListener() {

        @Override
        public void setReconnectNextListener() {
            ConnectData(STR_Password);
        }

    };

    public void setActivityTitle(String title) {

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

        BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_top_sub));

        getSupportActionBar().setBackgroundDrawable(background);

        getSupportActionBar().setCustomView(actionBar, params);

        //To fill the empty spaces within the ActionBar
        Toolbar parent = (Toolbar) actionBar.getParent();

        // The custom view's parent exists only after setCustomView has attached it, and zero
        // insets let the view span the whole toolbar width.
        parent.setContentInsetsAbsolute(0, 0);

        btnActionbarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon in the custom bar closes this screen.
                finish();
            }
        });
    }

    private boolean checkChangePassowrd(String Password, String PasswordOK) {

        boolean result = true;

        // Length is checked before matching, so a mismatch is reported only for passwords of six
        // characters or more: "abc12" fails on length, "abc123" against "abc124" fails on
        // matching, and "abc123" twice passes.
        if(Password.length() < 6) {
            AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title),
                    getString(R.string.txt_custom_alert_password_min_length_6),getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            if(!AlertDialog.isShowing()) {
                AlertDialog.show();
            }
            result = false;
        } else {
            if(!Password.equals(PasswordOK)) {
                AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title),
                        getString(R.string.txt_custom_alert_password_not_ok),getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                listener.setCustomAlert(AlertDialog);
                if(!AlertDialog.isShowing()) {
                    AlertDialog.show();
                }
                result = false;
            }
        }

        return result;
    }

    private void ConnectData(String Password) {

        // Stored before the request so nextListener can resend exactly this value after a network
        // failure.
        STR_Password = Password;

        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("Password",Password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the JSON body with the PUT method to the change-password function named in
        // resources; asyncExecuteListener is the completion callback.
        asyncChangeThread = new AsyncThread(this, getString(R.string.Function_change_password),jsonData, asyncExecuteListener, "PUT");

        asyncChangeThread.execute();
    }

    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener(){

        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }

    };

    private void asyncResultData() {
        if(asyncChangeThread != null) {
            // The reply must be JSON with a numeric ResponseCode; the other keys are read only in
            // the branch that needs them.
            String JSONData = asyncChangeThread.getThreadData();
            Log.d("nh", "asyncResultData jsonObject : " + JSONData);
            try {
                JSONObject jsonObject = new JSONObject(JSONData);
                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                // A code of 200 shows the server's message and closes the screen.
                if(INT_ResponseCode == 200) {
                    String strmessage = jsonObject.getString("message");
                    Toast.makeText(this, strmessage, Toast.LENGTH_SHORT).show();
                    finish();
                }else if(INT_ResponseCode == -1) {
                    // A code of -1 hands control to NetworkError, which can lead back to
                    // ConnectData through nextListener.
                    networkChange.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    int NetworkCode = jsonObject.getInt("code");
                    String NetworkMessage = jsonObject.getString("message");
                    // Server code -500 shows a fixed local message; any other code shows the
                    // server message with its HTML markup stripped by Html.fromHtml.
                    if(NetworkCode == -500) {
                        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if(!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else {
                        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title),
                                Html.fromHtml(NetworkMessage).toString(),getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());
                // Unparseable data or a missing key is handled the same way as a -1 network error.
                networkChange.setNetworkErrorCode(-1);
            }
        }
    }
}
