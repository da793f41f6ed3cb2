/*
 * Shows the installed app version next to the latest version reported by the server, and offers an
 * update prompt. onCreate sets the layout and a custom action bar, starts a GET through
 * AsyncThread, then creates NetworkError, whose reconnect listener reruns ConnectData. When the
 * request finishes, asyncExecuteListener calls asyncResultData, which on success stores Version,
 * Message and Package in fields and fills both version labels. The update button reads those
 * fields. A matching version gets a one-button notice, and a different one gets a two-button
 * dialog built from the server's message and package name.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.Button;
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

/**
 * getSupportActionBar, used by setActivityTitle, is inherited through BaseActivity.
 */
public class ActivityVersionInfo extends BaseActivity {

    private TextView txtVersionLocal = null;                                                        // 로컬 버전 정보
    private TextView txtVersionServer = null;                                                       // 서버 버전 정보
    private Button btnVersionUpdate = null;                                                         // 업데이트 버튼

    private CustomAlertDialog AlertDialog = null;                                                   // 알림창

    private AsyncThread asyncVersionThread = null;                                                  // 버전정보 AsyncThread
    private NetworkError networkVersion = null;                                                     // 서버에러

    /**
     * Version, Message and Package stay null until a reply with ResponseCode 200 arrives. The
     * update button's behaviour depends on all three.
     */
    private String Version = null;                                                                  // 버전정보
    private String Message = null;                                                                 // 메세지 정보
    private String Package = null;                                                                  // 패키지명

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_version_info);

        txtVersionLocal = (TextView)findViewById(R.id.txtVersionLocal);
        txtVersionServer = (TextView)findViewById(R.id.txtVersionServer);
        btnVersionUpdate = (Button)findViewById(R.id.btnVersionUpdate);

        setActivityTitle(getString(R.string.activity_title_version_info));

        ConnectData();

        networkVersion = new NetworkError(ActivityVersionInfo.this);
        networkVersion.setNextReconnectListener(nextListener);

        // 리스너 추가
        btnVersionUpdate.setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // 업데이트 버튼 선택
                case R.id.btnVersionUpdate:
                    // This is an exact string match on versionName, so "1.0" and "1.0.0" count as
                    // different and lead to the update dialog. Version stays null until a response
                    // with ResponseCode 200 arrives, and until then the button does nothing.
                    if (Version == null) {
                        break;
                    }
                    // Equal version names mean the installed app is current, so only a one-button
                    // notice appears.
                    if (getAppVersion().equals(Version)){
                        AlertDialog = new CustomAlertDialog(ActivityVersionInfo.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_current_version), getString(R.string.btn_custom_alert_ok));
                        AlertDialog.setClickEventListener(AlertListener.mOKClickListener(ActivityVersionInfo.this,AlertDialog));
                        if (!AlertDialog.isShowing()){
                            AlertDialog.show();
                        }
                    }else{
                        // Message arrives from the server as HTML, and toString drops the markup
                        // so the dialog shows plain text. The first listener is built with
                        // Package, the package name the server sent; the second is the same OK
                        // listener used by the other alerts.
                        AlertDialog = new CustomAlertDialog(ActivityVersionInfo.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(Message).toString(), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
                        AlertDialog.setClickEventListener(AlertListener.mMarketClickListener(ActivityVersionInfo.this,AlertDialog,Package),AlertListener.mOKClickListener(ActivityVersionInfo.this,AlertDialog));
                        if (!AlertDialog.isShowing()){
                            AlertDialog.show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Replaces the action bar with the actionbar_title layout. It shows the given title in white,
     * centered, plus a visible home button with the back icon that finishes the activity, on the
     * bg_top_sub bitmap background.
     */
    public void setActivityTitle(String title) {
        // MATCH_PARENT width with center gravity lets the layout span the whole bar and keeps the
        // title in its middle.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,Gravity.CENTER);

        View actionBar= getLayoutInflater().inflate(R.layout.actionbar_title, null);

        TextView txtActionbarTitle = (TextView)actionBar.findViewById(R.id.txtActionbarTitle);
        LinearLayout btnActionbarHome = (LinearLayout)actionBar.findViewById(R.id.btnActionbarHome);
        View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);

        txtActionbarTitle.setText(title);
        btnActionbarHome.setVisibility(View.VISIBLE);

        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);

        // Setting DISPLAY_SHOW_CUSTOM as the only option turns off the default title and home
        // views, so only the inflated layout is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        txtActionbarTitle.setTextColor(Color.WHITE);

        BitmapDrawable bg = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(bg);

        getSupportActionBar().setCustomView(actionBar,params);
        // The custom view has a parent only after setCustomView, so this lookup must come after
        // that call. The cast relies on the support action bar placing the view directly inside a
        // Toolbar. Zero insets remove the Toolbar's default start gap, so the layout reaches both
        // edges.
        Toolbar parent=(Toolbar) actionBar.getParent();
        parent.setContentInsetsAbsolute(0,0);

        btnActionbarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the installed package's versionName. If the package manager cannot find this
     * package, the exception is swallowed and the method returns null.
     */
    public String getAppVersion() {
        PackageInfo i = null;
        try {
            i = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) { }
        return i != null ? i.versionName : null;
    }

    /**
     * Sends an empty JSON parameter object as a GET to the version function. A reconnect calls
     * this again and replaces asyncVersionThread, which asyncResultData reads.
     */
    private void ConnectData(){
        // 파라미터
        JSONObject jsonData =new JSONObject();

        // 통신 시작
        asyncVersionThread = new AsyncThread(ActivityVersionInfo.this, getString(R.string.Function_version), jsonData,asyncExecuteListener, "GET");
        asyncVersionThread.execute();
    }

    onNextDefinitionListener nextListener = new onNextDefinitionListener(){
        @Override
        public void setReconnectNextListener() {
            ConnectData();
        }
    };

    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener(){
        @Override public void setOnAsyncExecuteListener(){
            asyncResultData();
        }
    };

    /**
     * ResponseCode 200 stores the server fields and fills both labels, -1 hands off to
     * NetworkError, and any other value shows an alert built from code and message.
     */
    private void asyncResultData() {
        if(asyncVersionThread != null){
            Log.d("nh","asyncResultData jsonObject : " + asyncVersionThread.getThreadData());

            try {
                JSONObject jsonObject = new JSONObject(asyncVersionThread.getThreadData());
                int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                if (INT_ResponseCode == 200) {
                    Version = jsonObject.getString("Version");
                    Message = jsonObject.getString("Message");
                    Package = jsonObject.getString("Package");

                    // Both labels are set only here, after a successful reply. The local one
                    // passes getAppVersion() into the txt_versoin_local format string, and the
                    // server one passes the Version just stored.
                    txtVersionLocal.setText(getString(R.string.txt_versoin_local, getAppVersion()));
                    txtVersionServer.setText(getString(R.string.txt_versoin_server, Version));
                } else if (INT_ResponseCode == -1) {
                    // 네트워크 에러 설정
                    networkVersion.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");

                    // Code -500 shows the app's generic error text. Other codes show the server
                    // message with its markup removed.
                    if(code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityVersionInfo.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok));
                        AlertDialog.setClickEventListener(AlertListener.mOKClickListener(ActivityVersionInfo.this,AlertDialog));
                        if (!AlertDialog.isShowing()){
                            AlertDialog.show();
                        }
                    }else{
                        AlertDialog = new CustomAlertDialog(ActivityVersionInfo.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok));
                        AlertDialog.setClickEventListener(AlertListener.mOKClickListener(ActivityVersionInfo.this,AlertDialog));
                        if (!AlertDialog.isShowing()){
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key is passed to NetworkError as code -1, so it is
                // handled like a network failure.
                Log.d("nh", "JSONException : " + e.toString());
                networkVersion.setNetworkErrorCode(-1);
            }
        }
    }
}
