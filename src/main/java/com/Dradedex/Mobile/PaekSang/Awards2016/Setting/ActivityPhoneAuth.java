/*
 * Runs a two-step phone verification screen: one button sends the typed number to the server for
 * an SMS code, and a second button sends the number and the entered code back for confirmation.
 * The number is validated and normalized by funcPhoneNumber, with the country code fixed at 82 for
 * a Korean locale and taken from a spinner otherwise. Each request runs on its own AsyncThread
 * whose listener routes the result to a matching handler, and each has a NetworkError object whose
 * reconnect listener resends the last arguments. After a send request, a main-thread Handler polls
 * shared preferences once a second for a caught SMS text and pulls the code into the field. A
 * successful confirmation stores the number and an auth flag in the same preferences and closes
 * the screen.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Dradedex.Mobile.PaekSang.Awards2016.BaseActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Language;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.funcPhoneNumber;

import org.json.JSONException;
import org.json.JSONObject;

// 휴대폰 인증하기 (본인인증)
public class ActivityPhoneAuth extends BaseActivity {

    private EditText edtPhoneNumber = null;
    private EditText edtPhoneAuth = null;

    private Button btnPhoneAuthRequest = null;
    private Button btnPhoneAuthCommit = null;

    private CustomAlertDialog AlertDialog = null;

    private Listener listener = null;

    /**
     * Separate error objects, each with its own reconnect listener, so a retry resends the request
     * that failed rather than the other one.
     */
    private NetworkError networkAuth = null;
    private NetworkError networkConfirm = null;

    /**
     * Kept as fields because the result callbacks read the response through these references.
     */
    private AsyncThread asyncAuthThread = null;
    private AsyncThread asyncConfirmThread = null;

    private SharedPreferences pref = null;

    /**
     * Arguments of the last send request, kept so the reconnect listener can repeat it unchanged.
     */
    private String STR_PhoneNumber = null;
    private String STR_CountryType = null;

    /**
     * Arguments of the last confirm request, also stored to preferences on success.
     */
    private String STR_PhoneNumberConfirm = null;
    private String STR_AuthNumberConfirm = null;

    /**
     * Last caught SMS text read by the poll; null means nothing has arrived yet.
     */
    private String STR_SignNumberCatch = null;

    /**
     * Country calling code digits without "+", first set by the spinner, then overwritten by
     * funcPhoneNumber's parse after a valid number.
     */
    private String STR_CountryNumb = null;
    /**
     * Full number as normalized by funcPhoneNumber; both the send and the confirm request use it,
     * and it stays null until a send passes validation.
     */
    private String UserPhoneNumber = null;
    /**
     * Poll tick counter; values of 10 or more switch the Handler to its final read-and-stop
     * branch.
     */
    private int INT_SMSCount = 0;

    private Spinner spinCountryCode;
    private ArrayAdapter<CharSequence> arraySpinner;

    /**
     * The annotation covers requestPermissions, which only exists from API 23; the SDK_INT check
     * below keeps older devices from calling it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);

        this.edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
        this.edtPhoneAuth = (EditText) findViewById(R.id.edtPhoneAuth);

        this.btnPhoneAuthRequest = (Button) findViewById(R.id.btnPhoneAuthRequest);
        this.btnPhoneAuthCommit = (Button) findViewById(R.id.btnPhoneAuthCommit);

         spinCountryCode = (Spinner) findViewById(R.id.spinCountryCode);
        String STR_Language = Language.getLanguage(this).toUpperCase();

        // A Korean locale always uses code 82, so the spinner is hidden and gets neither adapter
        // nor listener; STR_CountryNumb then stays null until a send request sets it.
        if(STR_Language.equals("KO") || STR_Language.equals("KO_KR")) {
            spinCountryCode.setVisibility(View.GONE);
        }else{
            spinCountryCode.setOnItemSelectedListener(mItemselectedListener);

            arraySpinner = ArrayAdapter.createFromResource(this,
                    R.array.arrays_country_code, R.layout.spinner_item_membership);

            arraySpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinCountryCode.setAdapter(arraySpinner);
        }

        // RECEIVE_SMS is requested at runtime only on API 23 and up, where it is a dangerous
        // permission; older versions grant it at install.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            String[] permission = new String[]{Manifest.permission.RECEIVE_SMS};
            requestPermissions(permission, 1111);
        }

        // Mode 0 is MODE_PRIVATE; the SMS poll and both result handlers share this one preferences
        // file.
        this.pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), 0);

        setActivityTitle(getString(R.string.activity_title_phone_auth));

        this.listener = new Listener(this);
        this.networkAuth = new NetworkError(this);
        this.networkConfirm = new NetworkError(this);
        // Each error object gets the listener that repeats its own request with the stored
        // arguments.
        networkAuth.setNextReconnectListener(nextListener);
        networkConfirm.setNextReconnectListener(nextListener2);

        btnPhoneAuthRequest.setOnClickListener(mClickListener);
        btnPhoneAuthCommit.setOnClickListener(mClickListener);
    }

    /**
     * Replaces the action bar title with an inflated centered TextView over a bitmap background.
     */
    public void setActivityTitle(String title) {
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);
        txtActionbarTitle.setText(title);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        txtActionbarTitle.setTextColor(Color.WHITE);
        BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(background);
        getSupportActionBar().setCustomView(actionBar, params);
        // The support action bar hosts the custom view inside a Toolbar; zeroing its insets
        // removes the start gap so the title stays centered across the full width.
        Toolbar parent = (Toolbar) actionBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            // Shadows the field of the same name: this local holds the raw typed digits, while the
            // field keeps the full number for retries.
            String STR_PhoneNumber = null;

            switch (v.getId()) {
                case R.id.btnPhoneAuthRequest:
                    STR_PhoneNumber = edtPhoneNumber.getText().toString();

                    String STR_Language = Language.getLanguage(ActivityPhoneAuth.this).toUpperCase();
                    funcPhoneNumber fpn = new funcPhoneNumber(ActivityPhoneAuth.this);
                    if (STR_Language.equals("KO") || STR_Language.equals("KO_KR")) {
                        // For example, typed "01012345678" is passed on as "+8201012345678".
                        fpn.setPhoneNumber("+82" + STR_PhoneNumber);
                    }else{
                        // With the spinner on code 1, typed "5551234" becomes "+15551234".
                        fpn.setPhoneNumber("+" + STR_CountryNumb + STR_PhoneNumber);
                    }

                    // An invalid number skips the request and shows the null-number alert below.
                    boolean isPossible = fpn.isPossible_SetAfter();

                    if(isPossible) {

                        // Reads back the normalized number and code; overwriting STR_CountryNumb
                        // means it now reflects the parsed number until the spinner changes it
                        // again.
                        UserPhoneNumber = fpn.getPhoneNumber_with_CountryNumber_SetAfter();
                        STR_CountryNumb = fpn.getCountryNumber_SetAfter();

                        // Only checks the raw text is non-empty, showing the same alert text as an
                        // invalid number.
                        if (checkPhoneInfo(STR_PhoneNumber)) {
                            if (STR_Language.equals("KO") || STR_Language.equals("KO_KR")) {
                                // The Korean path passes "82" as the country type regardless of
                                // what was parsed.
                                ConnectData(UserPhoneNumber, "82");
                            } else {
                                ConnectData(UserPhoneNumber, STR_CountryNumb);
                            }
                        }
                    }else{
                        AlertDialog = new CustomAlertDialog(ActivityPhoneAuth.this,
                                getString(R.string.txt_custom_alert_title),
                                getString(R.string.txt_custom_alert_contents_phoenumber_null),
                                getString(R.string.btn_custom_alert_ok),
                                listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                    break;
                case R.id.btnPhoneAuthCommit:
                    STR_PhoneNumber = edtPhoneNumber.getText().toString();
                    String STR_AuthNumber = edtPhoneAuth.getText().toString();
                    // The && short-circuits, so at most one alert appears; the request sends
                    // UserPhoneNumber from the last valid send, not the field's current text.
                    if (checkPhoneInfo(STR_PhoneNumber) && checkAuthNum(STR_AuthNumber))
                        ConnectConfirmData(UserPhoneNumber, STR_AuthNumber);
                    break;
            }
        }
    };

    // spinner 리스너
    AdapterView.OnItemSelectedListener mItemselectedListener = new AdapterView.OnItemSelectedListener() {
        // Runs on every selection, including the spinner's initial one, so STR_CountryNumb is set
        // before the first request on non-Korean locales.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            funcPhoneNumber fpn = new funcPhoneNumber(ActivityPhoneAuth.this);
            STR_CountryNumb = String.valueOf(fpn.getCountryNumberOnSpinner((Spinner) parent));
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    /**
     * Returns false and shows an alert only when the text is empty; it makes no format check.
     */
    private boolean checkPhoneInfo(String STR_PhoneNumber) {
        boolean isValied = true;
        if (STR_PhoneNumber.length() < 1) {
            AlertDialog = new CustomAlertDialog(this,
                    getString(R.string.txt_custom_alert_title),
                    getString(R.string.txt_custom_alert_contents_phoenumber_null),
                    getString(R.string.btn_custom_alert_ok),
                    listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            if (!AlertDialog.isShowing()) {
                AlertDialog.show();
            }

            isValied = false;
        }

        return isValied;
    }

    /**
     * Only a minimum of four characters is enforced; longer or non-digit codes pass through to the
     * server.
     */
    private boolean checkAuthNum(String STR_AuthNumber) {
        boolean isValied = true;
        if (STR_AuthNumber.length() < 4) {
            AlertDialog = new CustomAlertDialog(this,
                    getString(R.string.txt_custom_alert_title),
                    getString(R.string.txt_custom_alert_contents_sign_number_size_4),
                    getString(R.string.btn_custom_alert_ok),
                    listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            if (!AlertDialog.isShowing()) {
                AlertDialog.show();
            }

            isValied = false;
        }

        return isValied;
    }

    // 인증번호 SMS 발송 요청
    private void ConnectData(String phoneNumber, String CountryType) {
        // Stored before sending so nextListener can resend the same request after a network error.
        this.STR_PhoneNumber = phoneNumber;
        this.STR_CountryType = CountryType;

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("phoneNumber", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passes the "GET" method string; the confirm request uses the constructor without one.
        // When done, asyncExecuteListener runs asyncResultData.
        asyncAuthThread = new AsyncThread(this,
                getString(R.string.Function_sms_send),
                jsonData,
                asyncExecuteListener, "GET");

        asyncAuthThread.execute();
    }

    private void ConnectConfirmData(String phoneNumber, String authNumber) {
        this.STR_PhoneNumberConfirm = phoneNumber;
        this.STR_AuthNumberConfirm = authNumber;

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("phoneNumber", phoneNumber);
            jsonData.put("authNumber", authNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When done, asyncExecuteListener2 runs asyncResultData2.
        asyncConfirmThread = new AsyncThread(this,
                getString(R.string.Function_sms_confirm),
                jsonData,
                asyncExecuteListener2);

        asyncConfirmThread.execute();
    }

    /**
     * Called by networkAuth to retry the send with the arguments ConnectData last stored.
     */
    onNextDefinitionListener nextListener = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectData(STR_PhoneNumber, STR_CountryType);
        }
    };

    /**
     * Called by networkConfirm to retry the confirmation with its stored arguments.
     */
    onNextDefinitionListener nextListener2 = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectConfirmData(STR_PhoneNumberConfirm, STR_AuthNumberConfirm);
        }
    };

    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }
    };

    onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData2();
        }
    };

    /**
     * Handles the send response: resets the SMS catch state, restarts polling, then shows the
     * server's outcome or hands a failure to networkAuth.
     */
    private void asyncResultData() {
        if (asyncAuthThread != null) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncAuthThread.getThreadData());

            // The flag goes to true and any earlier caught text is cleared; commit writes
            // synchronously, so the first poll tick sent just below can't read a stale code.
            SharedPreferences.Editor prefEdit = pref.edit();
            prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH), true);
            prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null);
            prefEdit.commit();

            // Drops a tick still queued for an earlier request and resets the count, so every
            // request gets one polling chain with the full ten polls.
            mHandler.removeMessages(0);
            INT_SMSCount = 0;
            mHandler.sendEmptyMessage(0);

            try {
                JSONObject jsonObject = new JSONObject(asyncAuthThread.getThreadData());

                // Polling has already started, so it runs whatever this code turns out to be; 200
                // shows the server message and -1 goes to networkAuth for its reconnect path.
                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                if (INT_ResponseCode == 200) {
                    String message = jsonObject.getString("message");
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                } else if (INT_ResponseCode == -1) {
                    networkAuth.setNetworkErrorCode(INT_ResponseCode);

                } else {
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Server code -500 shows a fixed error text instead of the server's message.
                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title),
                                getString(R.string.txt_custom_alert_contents_exception_error2),
                                getString(R.string.btn_custom_alert_ok),
                                listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }

                    } else {
                        // Html.fromHtml drops markup and decodes entities so the dialog shows
                        // plain text.
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title),
                                Html.fromHtml(message).toString(),
                                getString(R.string.btn_custom_alert_ok),
                                listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());
                // A response that isn't valid JSON, or lacks ResponseCode, code or message, is
                // treated like ResponseCode -1 so the same retry path applies.
                networkAuth.setNetworkErrorCode(-1);
            }
        }
    }

    /**
     * Handles the confirm response with the same branches as the send, but success saves the
     * result and closes the screen.
     */
    private void asyncResultData2() {
        if (asyncConfirmThread != null) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncConfirmThread.getThreadData());

            try {
                JSONObject jsonObject = new JSONObject(asyncConfirmThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                if (INT_ResponseCode == 200) {
                    String message = jsonObject.getString("message");
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor prefEdit = pref.edit();
                    // Saves the number that was confirmed, not the field text, with "Y" as the
                    // auth flag.
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), STR_PhoneNumberConfirm);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), "Y");
                    prefEdit.commit();

                    // Runs after commit, so both values are on disk before the screen closes.
                    finish();

                } else if (INT_ResponseCode == -1) {
                    networkConfirm.setNetworkErrorCode(INT_ResponseCode);

                } else {
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title),
                                getString(R.string.txt_custom_alert_contents_exception_error2),
                                getString(R.string.btn_custom_alert_ok),
                                listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }

                    } else {
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title),
                                Html.fromHtml(message).toString(),
                                getString(R.string.btn_custom_alert_ok),
                                listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());
                networkConfirm.setNetworkErrorCode(-1);
            }
        }
    }


    /**
     * Built while the activity is constructed on the main thread, so ticks run there and may touch
     * edtPhoneAuth. Message 0 is the only tick kind, and removeMessages(0) cancels pending ones.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1초마다 최대 10번 수신된 SMS 확인
            if (INT_SMSCount < 10) {
                // The next tick is queued before the check, so even when text is found at count k,
                // one more tick runs a second later; count is then 11 and takes the else branch.
                mHandler.sendEmptyMessageDelayed(0, 1000);

                STR_SignNumberCatch = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null);
                if (STR_SignNumberCatch != null) {
                    // Setting 10 here becomes 11 after the increment at the end, sending the
                    // queued tick to the extraction branch.
                    INT_SMSCount = 10;
                }

            } else {
                // With no text at all, ticks at counts 0 through 9 reschedule, and the eleventh
                // tick lands here, reads once more and, if still null, queues nothing, ending the
                // chain.
                STR_SignNumberCatch = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null);
                Log.d("nh", INT_SMSCount + " STR_SignNumberCatch received : " + (STR_SignNumberCatch != null));

                if (STR_SignNumberCatch != null) {
                    String[] STR_SignNumberCatch_Split_01 = null;
                    String[] STR_SignNumberCatch_Split_02 = null;
                    String SignNumber = "";
                    try {
                        // Element 1 is the text after the first marker word; without the marker,
                        // index 1 is out of bounds and the catch leaves the code empty.
                        STR_SignNumberCatch_Split_01 = STR_SignNumberCatch.split("인증번호");
                        // The anchored regex matches only four digits at the very start; such a
                        // match yields an empty element 0, which makes the substring below throw,
                        // otherwise element 0 is the whole segment.
                        STR_SignNumberCatch_Split_02 = STR_SignNumberCatch_Split_01[1].split("^[0-9]{4}");

                        // For a segment " (4821) ...", start is 2 and end is 6, giving "4821"; a
                        // missing or misplaced ")" makes substring throw.
                        int start = STR_SignNumberCatch_Split_02[0].indexOf("(") + 1;
                        int end = STR_SignNumberCatch_Split_02[0].indexOf(")");
                        SignNumber = STR_SignNumberCatch_Split_02[0].substring(start, end);
                        // 숫자가 아니면 인증번호로 쓰지 않음
                        Integer.parseInt(SignNumber);

                    } catch (Exception e) {
                        // Any failure leaves an empty code, which still overwrites the auth field
                        // below.
                        SignNumber = "";
                    }

                    // Clearing both keys stops later ticks or a later request from reusing this
                    // SMS.
                    SharedPreferences.Editor prefEdit = pref.edit();
                    prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH), false);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null);
                    prefEdit.commit();

                    // Only fills the field; the user still presses the commit button to confirm.
                    edtPhoneAuth.setText(SignNumber);

                    // Ends polling: removeMessages drops any queued tick, and the count passes 10
                    // after the increment.
                    INT_SMSCount = 10;
                    mHandler.removeMessages(0);
                }
            }

            // Runs on every tick, including both stop paths, which is why the checks compare
            // against 10 while the count ends at 11.
            INT_SMSCount++;
        }
    };
}
