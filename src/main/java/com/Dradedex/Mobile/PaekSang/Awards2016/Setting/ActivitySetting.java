/*
 * Settings screen: two SlideButton toggles store the auto-login and push flags in a private
 * SharedPreferences file. Five rows open the login or my-page, vote history, terms, guide web page
 * and version info screens. onCreate binds the views, shows the app version, builds the action
 * bar, opens the preferences and attaches two shared listeners that dispatch on view id. onResume
 * reloads the flags and login data each time the screen returns, so values changed by screens
 * started from here are shown. pref is opened in onCreate, and both listeners and onResume
 * dereference it.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.BaseActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.Dradedex.Mobile.PaekSang.Awards2016.SlideButton;

public class ActivitySetting extends BaseActivity {
    /**
     * Reassigned each time the vote-history row is tapped while no access token is stored.
     */
    private CustomAlertDialog   AlertDialog = null;

    private LinearLayout layoutSettingLogin = null;  //로그인
    private LinearLayout layoutSettingMyVoteList = null;  //내 투표 내역
    private LinearLayout layoutSettingAgree = null;  //약관 및 개인정보 취급방침
    private LinearLayout layoutSettingGuide = null;  //가이드
    private LinearLayout layoutSettingVersionInfo = null;  //버전정보

    private TextView txtSettingLoginID = null;
    private TextView txtSettingVersionInfo = null;  //현재 버전

    private Button slideHandleSettingPush = null;  //푸시 상태 확인 버튼
    private Button slideHandleSettingLogin = null;  //로그인 상태 확인 버튼


    /**
     * Opened in onCreate under the SHARED_PREFERENCES_SETTING name. The listeners and onResume
     * read it without a null check, so they rely on onCreate having run first.
     */
    private SharedPreferences pref = null;

    /**
     * Re-read from preferences on every login or history tap and in onResume; null means no user
     * is logged in.
     */
    private String  STR_AccessToken = null;
    /**
     * Read in onResume and inserted into the login label through the txt_setting_menu_user_code
     * format string.
     */
    private String  STR_UserCode = null;

    private SlideButton slideBtnSettingLogin = null;
    private SlideButton slideBtnSettingPush = null;

    /**
     * One listener serves both toggles and dispatches on view id. Each branch stores the new state
     * under its own preference key, switches the track and cursor images between their on and off
     * versions, and then commits. For any other id nothing is written and the editor is dropped
     * without a commit.
     */
    SlideButton.OnCheckChangedListner mCheckChangedListner = new SlideButton.OnCheckChangedListner() {
        public void onCheckChanged(View v, boolean isChecked) {

            SharedPreferences.Editor prefEdit = pref.edit();

            switch ( v.getId() ) {
                case R.id.slideBtnSettingLogin:
                {
                    // isChecked is stored in both ifs; the two branches differ only in which on or
                    // off images they apply.
                    if(isChecked){
                        prefEdit.putBoolean(ActivitySetting.this.getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO),
                                            isChecked);

                        slideBtnSettingLogin.setBackgroundResource(R.mipmap.btn_toggle_background);
                        slideHandleSettingLogin.setBackgroundResource(R.mipmap.btn_toggle_cursor);
                    }

                    if(!isChecked){
                        prefEdit.putBoolean(ActivitySetting.this.getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO),
                                            isChecked);

                        slideBtnSettingLogin.setBackgroundResource(R.mipmap.btn_toggle_nomal_background);
                        slideHandleSettingLogin.setBackgroundResource(R.mipmap.btn_toggle_cursor_off);
                    }

                    // commit saves the change synchronously before the listener returns.
                    prefEdit.commit();
                }
                break;
                case R.id.slideBtnSettingPush:
                {
                    if(isChecked){
                        prefEdit.putBoolean(ActivitySetting.this.getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE),
                                isChecked);

                        slideBtnSettingPush.setBackgroundResource(R.mipmap.btn_toggle_background);
                        slideHandleSettingPush.setBackgroundResource(R.mipmap.btn_toggle_cursor);
                    }

                    if(!isChecked){
                        prefEdit.putBoolean(ActivitySetting.this.getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE),
                                isChecked);

                        slideBtnSettingPush.setBackgroundResource(R.mipmap.btn_toggle_nomal_background);
                        slideHandleSettingPush.setBackgroundResource(R.mipmap.btn_toggle_cursor_off);
                    }

                    // Same save path as the login toggle, but under the push-state key.
                    prefEdit.commit();
                }
                break;
            }
        }
    };

    /**
     * A tap on the login row opens ActivityLogin when no token is stored and ActivityMyPage when
     * one is. Vote history needs a token; without one it shows a two-button alert wired with
     * AlertListener's login and OK listeners. The terms, guide and version rows open their screens
     * unconditionally.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick( View v ) {

            switch ( v.getId() ) {
                case R.id.layoutSettingLogin:
                {
                    // Read at tap time, so a token saved or cleared since the last onResume is
                    // honoured.
                    STR_AccessToken = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN),
                            null);

                    if(STR_AccessToken == null){
                        Intent it = new Intent(ActivitySetting.this, ActivityLogin.class);
                        startActivity(it);
                    } else{
                        Intent it = new Intent(ActivitySetting.this, ActivityMyPage.class);
                        startActivity(it);
                    }
                }
                break;
                case R.id.layoutSettingMyVoteList:
                {
                    STR_AccessToken = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN),
                            null);

                    if(STR_AccessToken == null){
                        AlertDialog =   new CustomAlertDialog(ActivitySetting.this,
                                getString(R.string.txt_custom_alert_title),
                                getString(R.string.txt_custom_alert_contents_login_info_null),
                                getString(R.string.btn_custom_alert_ok),
                                getString(R.string.btn_custom_alert_cancel));
                        AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(ActivitySetting.this, AlertDialog), AlertListener.mOKClickListener(ActivitySetting.this, AlertDialog));

                        if(!AlertDialog.isShowing()) AlertDialog.show();
                    } else{
                        Intent intent = new Intent(ActivitySetting.this, ActivityHistory.class);
                        startActivity(intent);
                    }
                }
                break;
                case R.id.layoutSettingAgree:
                {
                    Intent intent = new Intent(ActivitySetting.this, ActivityServiceAgree.class);
                    startActivity(intent);
                }
                break;
                case R.id.layoutSettingGuide:
                {
                    // ActivityWeb receives the guide page address and the screen title through the
                    // "URL" and "Title" extras.
                    Intent intent = new Intent(ActivitySetting.this, ActivityWeb.class);
                    intent.putExtra("URL", getString(R.string.Webview_Guide));
                    intent.putExtra("Title", getString(R.string.activity_title_guide));
                    startActivity(intent);
                }
                break;
                case R.id.layoutSettingVersionInfo:
                {
                    Intent intent = new Intent(ActivitySetting.this, ActivityVersionInfo.class);
                    startActivity(intent);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);

        slideBtnSettingLogin = (SlideButton) findViewById(R.id.slideBtnSettingLogin);
        slideBtnSettingPush = (SlideButton) findViewById(R.id.slideBtnSettingPush);
        slideHandleSettingPush = (Button) findViewById(R.id.slideHandleSettingPush);
        slideHandleSettingLogin = (Button) findViewById(R.id.slideHandleSettingLogin);
        layoutSettingLogin = (LinearLayout)findViewById(R.id.layoutSettingLogin);
        layoutSettingMyVoteList = (LinearLayout)findViewById(R.id.layoutSettingMyVoteList);
        layoutSettingAgree = (LinearLayout)findViewById(R.id.layoutSettingAgree);
        layoutSettingGuide = (LinearLayout)findViewById(R.id.layoutSettingGuide);
        layoutSettingVersionInfo = (LinearLayout)findViewById(R.id.layoutSettingVersionInfo);

        txtSettingLoginID = (TextView)findViewById(R.id.txtSettingLoginID);
        txtSettingVersionInfo = (TextView)findViewById(R.id.txtSettingVersionInfo);

        // If the package lookup fails, the version text keeps its layout default and creation
        // continues.
        try {
            setVersionInfo();
        } catch (PackageManager.NameNotFoundException e) {
        }

        setActivityTitle(getString(R.string.activity_title_setting));

        // Opened after the views are bound but before the listeners are attached, so no toggle or
        // tap can reach pref while it is still null.
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

        slideBtnSettingLogin.setOnCheckChangedListner(mCheckChangedListner);
        slideBtnSettingPush.setOnCheckChangedListner(mCheckChangedListner);
        layoutSettingLogin.setOnClickListener(mClickListener);
        layoutSettingMyVoteList.setOnClickListener(mClickListener);
        layoutSettingAgree.setOnClickListener(mClickListener);
        layoutSettingGuide.setOnClickListener(mClickListener);
        layoutSettingVersionInfo.setOnClickListener(mClickListener);
    }

    /**
     * Builds the same kind of custom action bar as a plain back-title screen, and also sets the
     * option slot's icon to the settings image. Only the home button gets a click handler, and it
     * finishes the activity; the option button's visibility and clicks are left unchanged.
     */
    public void setActivityTitle(String title){
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);

        TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);
        LinearLayout btnActionbarHome = (LinearLayout) actionBar.findViewById(R.id.btnActionbarHome);
        LinearLayout btnActionbarOption = (LinearLayout) actionBar.findViewById(R.id.btnActionbarOption);

        View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);
        View btnActionbarOption01 = actionBar.findViewById(R.id.btnActionbarOption01);

        txtActionbarTitle.setText(title);
        btnActionbarHome.setVisibility(View.VISIBLE);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);
        btnActionbarOption01.setBackgroundResource(R.mipmap.top_icon_setting);

        txtActionbarTitle.setTextColor(Color.WHITE);

        BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(background);

        btnActionbarHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // setCustomView must come before getParent, because the inflated view has no Toolbar
        // parent until it is attached here.
        getSupportActionBar().setCustomView(actionBar, params);
        Toolbar parent =(Toolbar)actionBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    /**
     * Refreshes both toggles and the login label from preferences each time the screen becomes
     * visible. When the auto-login or push key is absent it defaults to true, so both toggles then
     * show as on.
     */
    @Override
    public void onResume(){
        super.onResume();

        boolean bAutoLogin = pref.getBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO),
                true);
        STR_AccessToken = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN),
                null);
        boolean BOOL_UserPushState = pref.getBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE),
                true);
        STR_UserCode = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE),
                null);
        String STR_UserEmailAddress = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS),
                null);

        // Sets the toggle to exactly the stored auto-login flag; the if/else yields the same
        // result as passing bAutoLogin directly.
        if(bAutoLogin){
            slideBtnSettingLogin.setChecked(true);
        } else{
            slideBtnSettingLogin.setChecked(false);
        }

        slideBtnSettingPush.setChecked(BOOL_UserPushState);

        // With no token the label shows the fixed login prompt. With a token, a stored email E and
        // user code 42, it shows E followed by txt_setting_menu_user_code formatted with "42".
        if(STR_AccessToken == null){
            txtSettingLoginID.setText(getString(R.string.txt_setting_menu_login_column_01));
        } else{
            txtSettingLoginID.setText(STR_UserEmailAddress + getString(R.string.txt_setting_menu_user_code, STR_UserCode));
        }
    }

    /**
     * Takes versionName from this app's own package and formats it into
     * txt_setting_menu_version_column. Flags 0 request only the basic package info. The exception
     * is thrown on to onCreate, which catches it.
     */
    private void setVersionInfo() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        String version = packageInfo.versionName;

        txtSettingVersionInfo.setText(getString(R.string.txt_setting_menu_version_column, version));
    }
}
