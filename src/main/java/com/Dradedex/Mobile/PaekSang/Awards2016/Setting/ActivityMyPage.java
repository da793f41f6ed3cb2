/*
 * Shows the signed-in user's account page: the email with a label for the login method, the
 * customer code and the phone verification state, all read from one private SharedPreferences
 * file. Taps on the rows and buttons go through one shared click listener. It opens password
 * change or phone verification, logs out by signing out of the linked provider and clearing the
 * stored account keys, or asks the user to confirm account deletion. Confirming sends a DELETE
 * request through AsyncThread, and asyncExecuteListener then hands the reply to asyncResultData,
 * which clears the same keys on success and shows a dialog. Failures go to NetworkError, whose
 * retry callback sends the request again, and every dialog is kept in the one AlertDialog field
 * that the dismiss listeners act on.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.BaseActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Language;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.nhn.android.naverlogin.OAuthLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 마이페이지
 */
public class ActivityMyPage extends BaseActivity {

    private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";
    protected static final String HTTPMETHOD_POST = "POST";

    // 네이버 LOGIN OAuthLogin 인스턴스
    private static OAuthLogin mOAuthLoginInstance = null;

    // 사용자 정의 메세지 호출객체
    private CustomAlertDialog AlertDialog = null;

    // 이벤트 리스너 호출
    private Listener listener = null;

    // 네트워크 객체 선언
    private AsyncThread asyncDeleteThread = null;
    // 에러 클래스 호출
    private NetworkError networkDelete = null;

    // 자동로그인 정보 객체 생성
    private TextView txtLoginState = null;
    // 휴대폰번호 정보 객체 생성
    private TextView txtPhoneAuth = null;
    // 고객코드 정보 객체 생성
    private TextView txtUserCode = null;
    // 휴대폰번호 설명메시지 객체 생성
    private TextView txtPhoneAuth02 = null;
    // 로그아웃 클릭 객체 생성
    private Button btnLogout = null;
    // 회원탈퇴 클릭 객체 생성
    private Button btnMemberLeave = null;
    // 휴대폰 인증 화면 이동 객체
    private LinearLayout layoutPhoneAuth = null;
    // 자동로그인 정보
    private LinearLayout layoutLoginState = null;

    /**
     * Set only in onCreate when the app language is Korean, and passed to the Naver login calls
     * during logout.
     */
    private Context mContext;

    // SharedPreferences 객체 생성
    private SharedPreferences pref = null;

    // 화면 클릭 이벤트 모음 클래스
    OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Routes by the id of the tapped view. The same listener is attached to the logout
            // button, the leave button, the login-state row and, from onResume, the phone row.
            switch (v.getId()) {
                case R.id.layoutLoginState:
                    // 자동로그인 정보
                    startActivity(new Intent(ActivityMyPage.this, ActivityChangePassword.class));
                    break;
                case R.id.layoutPhoneAuth:
                    // 휴대폰번호 클릭
                    String STR_PhoneNumberModify = txtPhoneAuth02.getText()
                            .toString();

                    // The label text also serves as state. onResume sets it to the auth button
                    // text only when no phone number is stored and clears it otherwise, so a match
                    // means the user has not verified a phone yet.
                    if (STR_PhoneNumberModify
                            .equals(getString(R.string.btn_phone_number_auth))) {

                        startActivity(new Intent(ActivityMyPage.this, ActivityPhoneAuth.class));
                    } else {
                        // 휴대폰변경 이력여부
                        String IsPhoneNumberChange = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_MODIFY), null);
                        String IsPhoneNumberMsg = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_MODIFY_MESSAGE), null);
                        // A stored change flag of "Y", in any letter case, lets the user change
                        // the number by opening phone verification again. Any other value shows
                        // the stored message, turned from HTML into plain text, in a one-button
                        // dialog.
                        if (IsPhoneNumberChange.toUpperCase().equals("Y")) {
                            startActivity(new Intent(ActivityMyPage.this, ActivityPhoneAuth.class));
                        } else {
                            AlertDialog = new CustomAlertDialog(
                                    ActivityMyPage.this,
                                    getString(R.string.txt_custom_alert_title),
                                    Html.fromHtml(IsPhoneNumberMsg)
                                            .toString(),
                                    getString(R.string.btn_custom_alert_ok),
                                    listener.mOKClickListener);
                            // The dialog is registered with the same Listener whose
                            // mOKClickListener it was built with.
                            listener.setCustomAlert(AlertDialog);
                            if (!AlertDialog.isShowing()) {
                                AlertDialog.show();
                            }
                        }
                    }
                    break;
                case R.id.btnLogout:
                    // 로그아웃 버튼 클릭 이벤트
                    // SharedPreferences 객체에 저장된 정보들도 삭제
                    // 네이버 및 구글 연동 로그아웃
                    String STR_LoginInfo = pref.getString(
                            ActivityMyPage.this.getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO), null);

                    // The position of the stored login method in this array picks the sign-out
                    // path: 0 is a plain login with nothing to revoke, 1 is Naver and 2 is Google.
                    // onCreate uses the same array to pick the label.
                    String[] LoginInfo = getResources().getStringArray(R.array.array_login_info);

                    // With no stored login method, nothing is cleared and the page stays open.
                    if (STR_LoginInfo != null) {
                        // For example, if the stored value equals the second array entry, i is 1
                        // and the Naver token is deleted. A value that matches no entry skips
                        // provider sign-out, but the local keys are still cleared below.
                        for (int i = 0; i < LoginInfo.length; i++) {
                            if (STR_LoginInfo.equals(LoginInfo[i])) {
                                switch (i) {
                                    case 0:
                                        // 일반 로그인
                                        break;
                                    case 1:
                                        // 네이버로그인 연동
                                        if (mOAuthLoginInstance == null) {
                                            // The Naver instance is created here on demand when
                                            // onCreate skipped it because the language was not
                                            // Korean. The field is static, so an instance set up
                                            // earlier is reused.
                                            mOAuthLoginInstance = OAuthLogin.getInstance();
                                            // OAuthLogin 인스턴스 초기화
                                            mOAuthLoginInstance.init(
                                                    ActivityMyPage.this,
                                                    getString(R.string.OAUTH_CLIENT_ID),
                                                    getString(R.string.OAUTH_CLIENT_SECRET),
                                                    getString(R.string.OAUTH_CLIENT_NAME));
                                        }
                                        // Returns false when the token could not be deleted. In
                                        // that case only the error code and description are
                                        // logged, and logout still goes on to clear local data.
                                        boolean isSuccessDeleteToken = mOAuthLoginInstance.logoutAndDeleteToken(mContext);
                                        if (!isSuccessDeleteToken) {
                                            // 토큰 삭제 실패 시 오류 정보 출력
                                            Log.d("nh", "errorCode:" + mOAuthLoginInstance.getLastErrorCode(mContext));
                                            Log.d("nh", "errorDesc:" + mOAuthLoginInstance.getLastErrorDesc(mContext));
                                        }

                                        break;
                                    case 2:
                                        // 구글 연동 로그아웃
                                        if (getGoogleApiClient() != null) {
                                            Log.d("nh", "getGoogleApiClient() : " + getGoogleApiClient());
                                            Log.d("nh", "isConnected() : " + getGoogleApiClient().isConnected());
                                            Log.d("nh", "isConnected() : " + getLoginGooglePlus().isConnected());
                                            // GoogleApiClient.connect() is asynchronous, so
                                            // isConnected() right afterwards can still be false,
                                            // and then clearDefaultAccountAndReconnect is not
                                            // called. setLogout is inherited from BaseActivity.
                                            getGoogleApiClient().connect();
                                            setLogout();
                                            if (getGoogleApiClient().isConnected()) {
                                                getGoogleApiClient().clearDefaultAccountAndReconnect();
                                            }

                                        }
                                        break;
                                }

                            }
                        }
                        // After any provider sign-out, every account key is cleared: the point
                        // balance is reset to "0" and the rest are set to null. asyncResultData
                        // clears the same set after a successful deletion, so keep the two lists
                        // in step when adding keys.
                        SharedPreferences.Editor prefEdit = pref.edit();
                        prefEdit.putString(
                                getString(R.string.SHARED_PREFERENCES_SETTING_USER_POINT),
                                "0");
                        prefEdit.putString(
                                getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE),
                                null);
                        prefEdit.putString(
                                getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER),
                                null);
                        prefEdit.putString(
                                getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO),
                                null);
                        prefEdit.putString(
                                getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN),
                                null);
                        prefEdit.putString(
                                getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE),
                                null);
                        prefEdit.putString(
                                getString(R.string.SHARED_PREFERENCES_SETTING_EXPIRES_IN),
                                null);
                        prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH),
                                null);
                        prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS),
                                null);
                        // commit writes synchronously, so the cleared values are stored before the
                        // activity closes.
                        prefEdit.commit();
                        finish();

                    }

                    break;
                case R.id.btnMemberLeave:
                    // 회원탈퇴 버튼 클릭 이벤트
                    AlertDialog = new CustomAlertDialog(
                            ActivityMyPage.this,
                            getString(R.string.txt_custom_alert_title),
                            getString(R.string.txt_custom_alert_contents_membership_leave),
                            getString(R.string.btn_custom_alert_ok),
                            getString(R.string.btn_custom_alert_cancel));
                    // The first listener, mLeaveClickListener, dismisses the dialog and sends the
                    // delete request. The second comes from AlertListener and is built for this
                    // same dialog.
                    AlertDialog.setClickEventListener(mLeaveClickListener,
                            AlertListener.mOKClickListener(
                                    ActivityMyPage.this, AlertDialog));
                    if (!AlertDialog.isShowing()) {
                        AlertDialog.show();
                    }
                    break;
            }

        }
    };

    // 회원탈퇴 데이터 전송
    OnClickListener mLeaveClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismisses the confirmation dialog held in the shared field before the request
            // starts. ConnectData then replaces asyncDeleteThread with a new request.
            AlertDialog.dismiss();
            // 데이터 전송
            ConnectData();
        }
    };

    // 확인 버튼 클릭 시 화면 종료
    OnClickListener mFinishClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Used only by the success dialog after deletion. That dialog is not cancelable, so
            // this tap is what closes both the dialog and the page.
            AlertDialog.dismiss();
            finish();
        }
    };

    // 데이터 전송 후 실패했을 경우 이벤트 처리
    onNextDefinitionListener nextListener = new onNextDefinitionListener() {

        // Registered with networkDelete in onCreate. When it fires, ConnectData builds a new
        // AsyncThread and sends the deletion again.
        @Override
        public void setReconnectNextListener() {
            // 데이터 전송(회원탈퇴 데이터 전송)
            ConnectData();
        }

    };

    /**
     * Passed to AsyncThread in ConnectData. The reply is then read back from asyncDeleteThread
     * rather than passed in.
     */
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {

        @Override
        public void setOnAsyncExecuteListener() {
            // 비동기 데이터 전송 결과 값 처리
            asyncResultData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page);

        // 자동로그인 정보 객체 생성
        txtLoginState = (TextView) findViewById(R.id.txtLoginState);
        // 휴대폰번호 정보 객체 생성
        txtPhoneAuth = (TextView) findViewById(R.id.txtPhoneAuth);
        // 고객코드 정보 객체 생성
        txtUserCode = (TextView) findViewById(R.id.txtUserCode);
        // 휴대폰번호 설명메시지 객체 생성
        txtPhoneAuth02 = (TextView) findViewById(R.id.txtPhoneAuth02);
        // 로그아웃 클릭 객체 생성
        btnLogout = (Button) findViewById(R.id.btnLogout);
        // 회원탈퇴 클릭 객체 생성
        btnMemberLeave = (Button) findViewById(R.id.btnMemberLeave);
        // 휴대폰 인증 화면 이동 객체
        layoutPhoneAuth = (LinearLayout) findViewById(R.id.layoutPhoneAuth);
        // 자동로그인
        layoutLoginState = (LinearLayout) findViewById(R.id.layoutLoginState);

        // SharedPreferences 객체 초기화
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);

        // 고객코드 정보와 로그인 여부 정보를 가져옴
        String STR_UserCode = pref.getString(
                getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE),
                null);
        // 회원 이메일 주소 값을 받아옴
        String STR_UserEmailAddress = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), null);
        String STR_LoginInfo = pref.getString(
                getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO),
                null);
        // 회원탈퇴처리 값을 받아옴
        String STR_IsSecession = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_SECESSION),
                null);


        // 이벤트 리스너 객체 초기화
        listener = new Listener(this);

        // 데이터 전송 초기화
        networkDelete = new NetworkError(this);
        // With the retry listener registered here, any failure reported through
        // setNetworkErrorCode can resend the deletion.
        networkDelete.setNextReconnectListener(nextListener);

        String[] LoginInfo = getResources().getStringArray(R.array.array_login_info);
        // The two arrays are parallel: entry i of the message array is the label for login method
        // i of the info array.
        String[] LoginMessage = getResources().getStringArray(R.array.array_login_message);
        // Stays null if the stored method matches no entry, and string concatenation then shows it
        // as "null" in the label.
        String STR_LoginMessage = null;

        // 한국어 설정인 경우만 네이버 로그인 인스턴스를 초기화 한다.
        if (Language.getLanguage(this).toUpperCase().equals("KO")
                || Language.getLanguage(this).toUpperCase().equals("KO_KR")) {

            mContext = this;
            // Naver login is set up only when the language is "KO" or "KO_KR", compared after
            // upper-casing. Otherwise the logout path creates the instance on demand.
            mOAuthLoginInstance = OAuthLogin.getInstance();
            // OAuthLogin 인스턴스 초기화
            mOAuthLoginInstance.init(this, getString(R.string.OAUTH_CLIENT_ID), getString(R.string.OAUTH_CLIENT_SECRET), getString(R.string.OAUTH_CLIENT_NAME));
        }


        // 로그인 방법에 따른 로그인 메시지를 찾는다.
        for (int i = 0; i < LoginInfo.length; i++) {
            // The break keeps the first matching entry, so its label is the one shown.
            if (STR_LoginInfo.equals(LoginInfo[i])) {
                STR_LoginMessage = LoginMessage[i];
                break;
            }
        }

        // title 문구 처리
        setActivityTitle(getString(R.string.activity_title_login_info));

        //  자동로그인 정보를 출력한다.
        txtLoginState.setText(STR_UserEmailAddress + "(" + STR_LoginMessage + ")");
        // 회원 코드값 출력
        txtUserCode.setText(STR_UserCode);
        // 회원탈퇴 버튼 처리
        if (STR_IsSecession.toUpperCase().equals("N")) {
            // The leave button is hidden only when the stored flag is "N" in any letter case. Any
            // other value leaves it visible.
            btnMemberLeave.setVisibility(View.GONE);
        }

        // 화면 이벤트 처리
        btnLogout.setOnClickListener(mClickListener);
        // The phone row gets no listener here, because onResume sets it after the row's label text
        // is decided.
        btnMemberLeave.setOnClickListener(mClickListener);
        // layoutPhoneAuth gets its listener in onResume.
        layoutLoginState.setOnClickListener(mClickListener);

    }


    /**
     * 액션바 문구 및 색상, 배경그림 변경
     *
     * @param title 변경할 타이틀 문자열
     */
    public void setActivityTitle(String title) {

        // The custom title view fills the bar's width and is centred.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);
        LinearLayout btnActionbarHome = (LinearLayout) actionBar.findViewById(R.id.btnActionbarHome);
        View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);

        txtActionbarTitle.setText(title);
        btnActionbarHome.setVisibility(View.VISIBLE);
        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);

        // Showing only the custom view replaces the default title and home options with the layout
        // inflated above.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        txtActionbarTitle.setTextColor(Color.WHITE);

        // 액션바 배경그림 처리
        BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(background);
        getSupportActionBar().setCustomView(actionBar, params);

        // getParent is valid only after setCustomView has attached the view, so this must stay
        // below that call. Zeroing the toolbar's content insets lets the custom bar span the full
        // width.
        Toolbar parent = (Toolbar) actionBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // The custom home button acts as back by closing this page.
        btnActionbarHome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

    }

    @Override
    protected void onResume() {
        // Reads the phone number each time the page comes to the front, so a number stored by
        // another screen shows without recreating the activity.
        super.onResume();

        // 로그인 정보
        String STR_LoginInfo = pref.getString(
                getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO),
                null);
        //  휴대폰번호 정보를 가져옴
        String STR_PhoneNumber = pref.getString(
                getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER),
                null);

        // The literal text "null" is treated the same as a missing value, so the row asks for
        // verification.
        if (STR_PhoneNumber == null
                || STR_PhoneNumber.equals("null")) {
            // 휴대폰번호가 없을경우
            txtPhoneAuth.setText(getString(R.string.txt_pohne_not_auth_message));
            txtPhoneAuth02.setText(R.string.btn_phone_number_auth);
        } else {
            // 휴대폰번호가 있을 경우
            txtPhoneAuth.setText(STR_PhoneNumber);
            // With a number stored, the auth label is cleared and hidden, and a tap on the row
            // checks whether the number may be changed.
            txtPhoneAuth02.setText(null);
            // Hiding the label leaves only the number visible. The empty text is what the click
            // handler compares against the auth button text.
            txtPhoneAuth02.setVisibility(View.GONE);
        }
        // Attached after the label has been set, so a tap is judged against the text set on this
        // resume.
        layoutPhoneAuth.setOnClickListener(mClickListener);

    }

    /**
     * 회원탈퇴 데이터 전송
     */
    private void ConnectData() {
        // 데이터 통신 처리
        JSONObject jsonData = new JSONObject();
        // 비동기  호출
        asyncDeleteThread = new AsyncThread(this,
                getString(R.string.Function_delete),
                jsonData,
                asyncExecuteListener, "DELETE");
        // Sends an empty JSON body to the delete function with the DELETE method. Each call
        // replaces asyncDeleteThread, which is the object asyncResultData reads its reply from.
        asyncDeleteThread.execute();
    }

    /**
     * 회원탈퇴 서버 결과 처리
     */
    private void asyncResultData() {
        int INT_ResponseCode = 0;
        // If no request has been created yet, nothing happens.
        if (asyncDeleteThread != null) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncDeleteThread.getThreadData());
            try {

                // The thread's data must be the whole reply as JSON text. A reply that does not
                // parse, or that has no ResponseCode, falls into the catch and is reported as
                // error -1.
                JSONObject jsonObject = new JSONObject(
                        asyncDeleteThread.getThreadData());
                // 서버 응답 상태값
                INT_ResponseCode = jsonObject.getInt("ResponseCode");

                // 결과값 처리
                if (INT_ResponseCode == 200) {
                    // 응답 성공

                    // SharedPreferences 내용 지우기
                    SharedPreferences.Editor prefEdit = pref.edit();
                    // On success the keys are cleared and committed before code and message are
                    // read. A reply missing those fields therefore still clears local data before
                    // the catch reports -1.
                    prefEdit.putString(
                            getString(R.string.SHARED_PREFERENCES_SETTING_USER_POINT),
                            "0");
                    prefEdit.putString(
                            getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE),
                            null);
                    prefEdit.putString(
                            getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER),
                            null);
                    prefEdit.putString(
                            getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO),
                            null);
                    prefEdit.putString(
                            getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN),
                            null);
                    prefEdit.putString(
                            getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE),
                            null);
                    prefEdit.putString(
                            getString(R.string.SHARED_PREFERENCES_SETTING_EXPIRES_IN),
                            null);
                    prefEdit.putString(
                            getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH),
                            null);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS),
                            null);
                    prefEdit.commit();

                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");

                    // 서버 전송 성공 메시지 출력
                    AlertDialog = new CustomAlertDialog(
                            ActivityMyPage.this,
                            getString(R.string.txt_custom_alert_title),
                            Html.fromHtml(message)
                                    .toString(),
                            getString(R.string.btn_custom_alert_ok));
                    // The success dialog's only button dismisses it and closes the page through
                    // mFinishClickListener.
                    AlertDialog.setClickEventListener(mFinishClickListener);
                    // Making it not cancelable means back or an outside tap cannot leave the page
                    // open on an account that is already deleted.
                    AlertDialog.setCancelable(false);
                    if (!AlertDialog.isShowing()) {
                        AlertDialog.show();
                    }

                } else if (INT_ResponseCode == -1) {

                    // 응답 실패
                    // 네트워크 실패 또는 비정상응답시
                    networkDelete.setNetworkErrorCode(INT_ResponseCode);

                } else {

                    // Any other ResponseCode reads code and message. A code of -500 shows a fixed
                    // exception text, and any other code shows the reply's own message as plain
                    // text. For example, ResponseCode 400 with code -500 shows the fixed text.
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");


                    if (code == -500) {
                        // 예외 오류 메시지 출력
                        AlertDialog = new CustomAlertDialog(
                                ActivityMyPage.this,
                                getString(R.string.txt_custom_alert_title),
                                getString(R.string.txt_custom_alert_contents_exception_error2),
                                getString(R.string.btn_custom_alert_ok));
                        // Each error dialog gets an OK handler from AlertListener built for that
                        // same dialog.
                        AlertDialog.setClickEventListener(
                                AlertListener.mOKClickListener(
                                        ActivityMyPage.this, AlertDialog));
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else {
                        // Default 출력
                        AlertDialog = new CustomAlertDialog(
                                ActivityMyPage.this,
                                getString(R.string.txt_custom_alert_title),
                                Html.fromHtml(message)
                                        .toString(),
                                getString(R.string.btn_custom_alert_ok));
                        AlertDialog.setClickEventListener(
                                AlertListener.mOKClickListener(
                                        ActivityMyPage.this, AlertDialog));
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }

                    }
                }

            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());
                // A reply that cannot be read is reported the same way as a network failure, with
                // code -1, so NetworkError's retry can send the request again.
                networkDelete.setNetworkErrorCode(-1);
            }
        }

    }

}
