/*
 * Lets a user request a password-reset email. The button handler validates the typed address, and
 * only a valid one is sent as JSON through AsyncThread. asyncExecuteListener, passed to that
 * thread, calls asyncResultData. That method parses the thread's data and either shows a toast on
 * success, hands network failures to NetworkError, or opens a CustomAlertDialog with the error.
 * NetworkError is given nextListener, whose callback resends the address kept in STR_Email, so a
 * retry reuses the earlier request.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFindPassword extends BaseActivity {

    private Button btnFindEmail = null;
    private EditText edtFindEmail = null;

    /**
     * Replaced by a new dialog on every validation or server error, so only the most recent
     * instance is kept here.
     */
    private CustomAlertDialog AlertDialog = null;
    private Listener listener = null;
    private NetworkError networkAuth = null;
    private AsyncThread asyncAuthThread = null;

    /**
     * Holds the last address passed to ConnectData, which the reconnect callback sends again.
     */
    private String STR_Email = null;

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnFindEmail:
                    //비밀번호 찾기 버튼
                    String STR_FindEmail = edtFindEmail.getText().toString();
                    // Only a non-empty, well-formed address reaches the network; otherwise
                    // checkEmailInfo has already shown its alert and nothing is sent.
                    if(checkEmailInfo(STR_FindEmail)) {
                        ConnectData(STR_FindEmail);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        btnFindEmail = (Button)findViewById(R.id.btnFindEmail);
        edtFindEmail = (EditText)findViewById(R.id.edtFindEmail);

        setActivityTitle(getString(R.string.activity_title_find_password));

        listener = new Listener(this);
        networkAuth = new NetworkError(this);
        // NetworkError receives nextListener, whose callback repeats the request with STR_Email.
        networkAuth.setNextReconnectListener(nextListener);

        btnFindEmail.setOnClickListener(mClickListener);
    }

    @SuppressWarnings({ "deprecation"})
    public void setActivityTitle(String title) {

        // The inflated title layout replaces the default title through DISPLAY_SHOW_CUSTOM and
        // gets a bitmap background and a visible back button that finishes the activity.
        final ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        final View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        final TextView txtActionbarTitle = (TextView)actionBar.findViewById(R.id.txtActionbarTitle);
        final LinearLayout btnActionbarHome = (LinearLayout)actionBar.findViewById(R.id.btnActionbarHome);
        final View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);


        txtActionbarTitle.setText(title);

        btnActionbarHome.setVisibility(View.VISIBLE);
        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        txtActionbarTitle.setTextColor(Color.WHITE);
        Drawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(background);
        getSupportActionBar().setCustomView(actionBar, params);
        // getParent is only non-null once setCustomView has attached the view, so this must stay
        // below it; zero insets let the custom view span the toolbar's full width.
        final Toolbar parent =(Toolbar)actionBar.getParent();
        parent.setContentInsetsAbsolute(0,0);

        btnActionbarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
    }

    /**
     * 이메일 입력값 체크
     * */
    private boolean checkEmailInfo(String LoginEmail) {
        boolean isValid = true;

        // Length is checked before trimming, so an input of only spaces passes here and is then
        // rejected by checkEmail as a bad format rather than as empty.
        if (LoginEmail.length() < 1) {
            AlertDialog = new CustomAlertDialog(this,
                    getString(R.string.txt_custom_alert_title),
                    getString(R.string.txt_custom_alert_contents_email_null),
                    getString(R.string.btn_custom_alert_ok),
                    listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            // 동일한 Dialog 가 보여지고 있으면 Show 하지 않습니다.
            if (!AlertDialog.isShowing())
                AlertDialog.show();

            isValid = false;

        } else if(!checkEmail(LoginEmail)){

            AlertDialog = new CustomAlertDialog(this,
                    getString(R.string.txt_custom_alert_title),
                    getString(R.string.txt_custom_alert_contents_not_email_form),
                    getString(R.string.btn_custom_alert_ok),
                    listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            // 동일한 Dialog 가 보여지고 있으면 Show 하지 않습니다.
            if (!AlertDialog.isShowing())
                AlertDialog.show();

            isValid = false;

        }

        return isValid;
    }

    private boolean checkEmail(String email){
        boolean reuslt = Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", email.trim());
        return reuslt;
    }

    /***************************
     * Network
     * ***************************/
    /**
     *  비밀번호 찾기 이메일 전송 요청
     * */
    private void ConnectData(String email){

        STR_Email = email;

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The address travels in a JSON object with the GET method string, and
        // asyncExecuteListener is the callback that leads to asyncResultData.
        asyncAuthThread = new AsyncThread(this, getString(R.string.Function_sendemail), jsonData, asyncExecuteListener,"GET");
        asyncAuthThread.execute();
    }


    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {

        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }
    };

    onNextDefinitionListener nextListener = new onNextDefinitionListener() {

        @Override
        public void setReconnectNextListener() {
            ConnectData(STR_Email);
        }
    };

    private void asyncResultData() {

        // Skips parsing when no request has created the thread yet.
        if (asyncAuthThread != null) {
            Log.d("nh","asyncResultData jsonObject : "+asyncAuthThread.getThreadData());
            try {
                // getInt and getString throw on missing keys. A reply without ResponseCode, or an
                // error reply without code or message, therefore falls into the catch below.
                JSONObject jsonObject = new JSONObject(asyncAuthThread.getThreadData());
                //1.ResponseCode  	int  	200 - 성공, -1 - 네트워크 오류
                int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                if (INT_ResponseCode == 200) {
                    //비밀번호 찾기 성공.
                    String message = jsonObject.getString("message");
                    Toast.makeText(this,message,Toast.LENGTH_SHORT).show();

                } else if (INT_ResponseCode == -1) {
                    // 네트워크 오류 Alert 생성 & 발생
                    networkAuth.setNetworkErrorCode(INT_ResponseCode);

                } else {
                    // Any other ResponseCode carries a detail code and a message. Code -500 shows
                    // a fixed local text; every other code shows the server's message.
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");

                    if(code == -500) {
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title),
                                getString(R.string.txt_custom_alert_contents_exception_error2),
                                getString(R.string.btn_custom_alert_ok),
                                listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        // 동일한 Dialog 가 보여지고 있으면 Show 하지 않습니다.
                        if (!AlertDialog.isShowing())
                            AlertDialog.show();
                    } else {
                        // Html.fromHtml strips the message's markup before display, so
                        // "<b>Sent</b>" is shown as "Sent".
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title),
                                Html.fromHtml(message).toString(),
                                getString(R.string.btn_custom_alert_ok),
                                listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        // 동일한 Dialog 가 보여지고 있으면 Show 하지 않습니다.
                        if (!AlertDialog.isShowing())
                            AlertDialog.show();
                    }
                }
            } catch (JSONException e) {
                Log.d("nh","JSONException : "+e.toString());
                // An unparsable reply is reported with the same code, -1, that a failed connection
                // uses.
                networkAuth.setNetworkErrorCode(-1);
            }

        }

    }
}
