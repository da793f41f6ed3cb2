/*
 * Shows one award candidate's detail screen and lets the signed-in user cast votes for that
 * candidate. Name, title, rank and vote percentage come from the launching intent. The user's
 * point and remaining-vote figures come from a member-info request that runs on every resume. A
 * tap on the vote area sends a vote only after that request has stored a phone-auth flag of "Y".
 * Each request has its own AsyncThread field, completion listener and NetworkError, so a retry
 * repeats the failed request rather than the other one. All dialogs share the single AlertDialog
 * field.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.VoteList;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Application.GlobalApplication;
import com.Dradedex.Mobile.PaekSang.Awards2016.BaseActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomProgress;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Language;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityWeb;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tpmn.adsdk.publisher.AdError;
import com.tpmn.adsdk.publisher.AdView;
import com.tpmn.adsdk.publisher.BannerAdView;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVoteDetail extends BaseActivity {

    private ImageView imgVoteUseDetailContents = null;
    private TextView txtVoteUseDetailName = null;
    private TextView txtVoteUseDetailTitle = null;
    private TextView txtVoteUseDetailRangk = null;
    /**
     * Despite its name, this view shows the user's Point value, formatted through txt_my_point;
     * both the member-info and the vote responses refresh it.
     */
    private TextView txtVoteUseDetailVoteCount = null;
    /**
     * Shows RemainVoteCount through txt_my_vote_count; both responses refresh it.
     */
    private TextView txtVoteUseDetailDayUseCount = null;
    private TextView txtVoteUseDetailVotePercent = null;
    private TextView txtVoteUseRewardsContents = null;

    private LinearLayout layoutVoteUseDetail = null;

    private BannerAdView tpmnAdview = null;

    //Click Button Listener
    private Listener listener = null;

    //Progress Dialog
    private CustomProgress progress = null; //커스텀 프로그레스다이얼로그

    /**
     * One slot shared by every dialog on this screen; each new dialog overwrites it, so
     * ReVoteUseClickListener dismisses whichever dialog was created last, which is the
     * vote-success dialog whose button it is attached to.
     */
    private CustomAlertDialog AlertDialog = null;

    //비동기 스레드
    private AsyncThread asyncMeThread = null;
    /**
     * Replaced on every vote; asyncResultData2 reads this field, so it always parses the most
     * recently started vote request.
     */
    private AsyncThread asyncVoteUseThread = null;

    //Network Error
    private NetworkError networkMeError = null;
    /**
     * Kept separate from networkMeError so that a retry re-sends the vote (nextListener2) instead
     * of re-fetching member info (nextListener).
     */
    private NetworkError networkVoteUseError = null;

    /**
     * Comes from the "Rank" extra and defaults to 0 when absent, which falls to the "th" suffix
     * for non-Korean, non-Chinese languages.
     */
    private int INT_Rank = 0;
    /**
     * From the "CandidateID" extra, default 0; sent as the vote body and used to look up the
     * drawable thum_<id>.
     */
    private int INT_CandidateID = 0; //투표할 후보 ID

    private int INT_Result = 0; //서버 코드값

    private String STR_Message = null; //서버 메시지

    private String STR_Address = null;//서버주소

    private String STR_AwardType = null;
    private String STR_Name = null;
    private String STR_Title = null;
    private String STR_VotePercent = null;
    private String STR_UserInfoSeq = null;

    private String STR_UserPoint = null;
    private String STR_DayVoteCount = null;
    private String STR_Rank = null;
    private String STR_UserRank = null;
    private String STR_TransVotePercent = null;

    /**
     * Holds "Y", "N" or null; it stays null until the first member-info reply with ResponseCode
     * 200 stores it, and it decides what a tap on the vote area does.
     */
    private String IsPhoneNumber_Auth = null;

    //Dialog 중복 클릭금지
    private boolean BOOL_Duplite_Dialog = false;

    //Library - 환경설정 변수 정의
    private SharedPreferences pref = null; //환경설정 데이터를 담을 클래스 변수 선언

    /**
     * Only layoutVoteUseDetail is handled. "N" opens a phone-auth prompt and "Y" sends a vote; any
     * other value, including null before member info has arrived, makes the tap do nothing.
     */
    OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layoutVoteUseDetail:
                    // The null check comes first so equals is never called on a null flag.
                    if (IsPhoneNumber_Auth != null && IsPhoneNumber_Auth.equals("N")) {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_phone_auth), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
                        AlertDialog.setClickEventListener(AlertListener.mPhoneAuthClickListener(ActivityVoteDetail.this, AlertDialog), AlertListener.mOKClickListener(ActivityVoteDetail.this, AlertDialog));

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }

                        break;
                    }

                    // Putting the constant first keeps this test from throwing while the flag is
                    // still null.
                    if ("Y".equals(IsPhoneNumber_Auth)) {
                        ConnectVoteUseData(INT_CandidateID);
                    }
                    break;
            }
        }

    };

    /**
     * Positive ("continue") button of the vote-success dialog: it closes that dialog and votes
     * again for the same candidate. Each success therefore offers another vote, and the loop ends
     * only when the user cancels or the server answers with something other than 200.
     */
    OnClickListener ReVoteUseClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog.dismiss();

            ConnectVoteUseData(INT_CandidateID);
        }

    };

    /**
     * Registered on networkMeError in onCreate as its reconnect listener, so a retry after a
     * failed member-info request calls ConnectData again.
     */
    onNextDefinitionListener nextListener = new onNextDefinitionListener() { //회원정보조회 재접속

        @Override
        public void setReconnectNextListener() {
            ConnectData();
        }

    };

    /**
     * Reconnect listener for networkVoteUseError; a retry re-sends the vote using the current
     * INT_CandidateID.
     */
    onNextDefinitionListener nextListener2 = new onNextDefinitionListener() { //투표사용 재접속

        @Override
        public void setReconnectNextListener() {
            ConnectVoteUseData(INT_CandidateID);
        }

    };

    /**
     * Passed to AsyncThread in ConnectData; when invoked it hands off to asyncResultData, which
     * reads the reply from asyncMeThread.
     */
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() { //회원정보조회

        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }

    };

    /**
     * Passed to AsyncThread in ConnectVoteUseData; when invoked it hands off to asyncResultData2,
     * which reads asyncVoteUseThread.
     */
    onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener() { //분할투표사용

        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData2();
        }

    };

    /**
     * Binds views, reads settings and intent extras, and builds the localized rank and percentage
     * text. It also picks the thumbnail and wires the vote tap; the network work waits for
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);

        imgVoteUseDetailContents = (ImageView) findViewById(R.id.imgVoteUseDetailContents);
        txtVoteUseDetailName = (TextView) findViewById(R.id.txtVoteUseDetailName);
        txtVoteUseDetailTitle = (TextView) findViewById(R.id.txtVoteUseDetailTitle);
        txtVoteUseDetailRangk = (TextView) findViewById(R.id.txtVoteUseDetailRangk);
        txtVoteUseDetailVotePercent = (TextView) findViewById(R.id.txtVoteUseDetailVotePercent);
        txtVoteUseDetailVoteCount = (TextView) findViewById(R.id.txtVoteUseDetailVoteCount);
        txtVoteUseDetailDayUseCount = (TextView) findViewById(R.id.txtVoteUseDetailDayUseCount);
        txtVoteUseRewardsContents = (TextView) findViewById(R.id.txtVoteUseRewardsContents);

        layoutVoteUseDetail = (LinearLayout) findViewById(R.id.layoutVoteUseDetail);

        // Mode 0 is Context.MODE_PRIVATE; getString returns the null default for keys that were
        // never stored.
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), 0);

        //SharedPreferences User Setting
        STR_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null); //서버 API 주소
        STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null); // 유저 시퀀스 정보

        //구글 애널리틱스 코드
        Tracker t = ((GlobalApplication) getApplication()).getTracker(
                GlobalApplication.TrackerName.APP_TRACKER);
        // Sends a single screen-view hit per creation of this activity; onStart and onStop
        // separately report activity start and stop.
        t.setScreenName("PaekSang");
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.AppViewBuilder().build());
        //구글 애널리틱스 코드

        listener = new Listener(this);

        progress = new CustomProgress(this);

        networkMeError = new NetworkError(this);
        networkVoteUseError = new NetworkError(this);

        // Each error handler gets the retry listener for its own request; without this pairing a
        // retry would call the wrong request or none.
        networkMeError.setNextReconnectListener(nextListener);
        networkVoteUseError.setNextReconnectListener(nextListener2);

        // Missing extras leave the ints at 0 and the strings at null; a null VotePercent is passed
        // straight into the percentage format.
        INT_CandidateID = getIntent().getIntExtra("CandidateID", 0);
        STR_AwardType = getIntent().getStringExtra("AwardType");
        STR_Name = getIntent().getStringExtra("Name");
        STR_Title = getIntent().getStringExtra("Title");
        STR_VotePercent = getIntent().getStringExtra("VotePercent");
        INT_Rank = getIntent().getIntExtra("Rank", 0);

        // 0 selects the "today" rank wording; any other value, including an explicit 1, selects
        // the "total" wording.
        int INT_PageType = getIntent().getIntExtra("PageType", 0);

        // VISIBLE configures and shows the banner; only View.GONE would hide it instead.
        initAd(View.VISIBLE);

        //랭킹이 해당 언어에서 1위로 표시되면 변수에 1st를 뒤에 붙이고, 2위면 2nd, 3위면 3rd, 그외에는 th를 붙임
        if (INT_PageType == 0) { //오늘의 투표

            // Korean and Chinese locales use the formatted rank as it is. Every other language
            // gets an English ordinal suffix. Because toUpperCase is applied, "ko_kr" matches
            // "KO_KR".
            if (Language.getLanguage(this).toUpperCase().equals("KO") || Language.getLanguage(this).toUpperCase().equals("KO_KR")) { //korean 데이터
                STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank));
                STR_TransVotePercent = getString(R.string.txt_vote_today_current_votepercent, STR_VotePercent);
            } else if (Language.getLanguage(this).toUpperCase().equals("ZH") || Language.getLanguage(this).toUpperCase().equals("ZH_CN") || Language.getLanguage(this).toUpperCase().equals("ZH_HK") || Language.getLanguage(this).toUpperCase().equals("ZH_SG") || Language.getLanguage(this).toUpperCase().equals("ZH_TW")) { //chinese 데이터
                STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank));
                STR_TransVotePercent = getString(R.string.txt_vote_today_current_votepercent, STR_VotePercent);
            } else {
                // Only exact ranks 1, 2 and 3 get special suffixes. For example, rank 2 yields the
                // formatted text plus "nd", while rank 12 or 0 yields "th".
                switch (INT_Rank) {
                    case 1:
                        STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank)) + "st";
                        break;
                    case 2:
                        STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank)) + "nd";
                        break;
                    case 3:
                        STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank)) + "rd";
                        break;
                    default:
                        STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank)) + "th";
                        break;
                }
            }
            // Sets the percentage text for the today page from txt_vote_today_current_votepercent
            // and STR_VotePercent.
            STR_TransVotePercent = getString(R.string.txt_vote_today_current_votepercent, STR_VotePercent);
        } else {

            // Total-ranking page: same language split and suffix rules, but based on
            // txt_vote_total_current_rank.
            if (Language.getLanguage(this).toUpperCase().equals("KO") || Language.getLanguage(this).toUpperCase().equals("KO_KR")) { //korean 데이터
                STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank));
                STR_TransVotePercent = getString(R.string.txt_vote_today_current_votepercent, STR_VotePercent);
            } else if (Language.getLanguage(this).toUpperCase().equals("ZH") || Language.getLanguage(this).toUpperCase().equals("ZH_CN") || Language.getLanguage(this).toUpperCase().equals("ZH_HK") || Language.getLanguage(this).toUpperCase().equals("ZH_SG") || Language.getLanguage(this).toUpperCase().equals("ZH_TW")) { //chinese 데이터
                STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank));
                STR_TransVotePercent = getString(R.string.txt_vote_today_current_votepercent, STR_VotePercent);
            } else {
                switch (INT_Rank) {
                    case 1:
                        STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank)) + "st";
                        break;
                    case 2:
                        STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank)) + "nd";
                        break;
                    case 3:
                        STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank)) + "rd";
                        break;
                    default:
                        STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank)) + "th";
                        break;
                }
            }
            // The total page formats the percentage with txt_vote_total_current_votepercent.
            STR_TransVotePercent = getString(R.string.txt_vote_total_current_votepercent, STR_VotePercent);
        }

        txtVoteUseDetailName.setText(STR_Name);
        txtVoteUseDetailTitle.setText(STR_Title);
        // Html.fromHtml renders any markup in the formatted resource strings as styled text
        // instead of showing the tags.
        txtVoteUseDetailRangk.setText(Html.fromHtml(STR_Rank));
        txtVoteUseDetailVotePercent.setText(Html.fromHtml(STR_TransVotePercent));

        try {

            // Looks up a drawable by name; for example, CandidateID 15 searches for thum_15.
            // getIdentifier returns 0 when no resource has that name, which selects the default
            // thumbnail.
            int resID = ActivityVoteDetail.this.getResources().getIdentifier("@drawable/thum_" + INT_CandidateID, "drawable", ActivityVoteDetail.this.getPackageName());

            if (resID == 0) {
                imgVoteUseDetailContents.setBackgroundResource(R.mipmap.default_thumbnail);
            } else {
                imgVoteUseDetailContents.setBackgroundResource(resID);
            }
        } catch (Exception e) {
            // Any failure during the lookup also falls back to the default thumbnail, so the image
            // is never left unset by an exception.
            imgVoteUseDetailContents.setBackgroundResource(R.mipmap.default_thumbnail);
        }

        // Attached only after all views and extras are loaded, so a tap always finds
        // INT_CandidateID set.
        layoutVoteUseDetail.setOnClickListener(mClickListener);

        // 변경된 타이틀명을 화면에 표시
        setActivityTitle(getString(R.string.activity_title_vote));
    }

    /**
     * Replaces the action bar title with an inflated custom layout holding a back button, a
     * centered title and a guide button.
     */
    public void setActivityTitle(String title) {
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);
        LinearLayout btnActionbarHome = (LinearLayout) actionBar.findViewById(R.id.btnActionbarHome);
        LinearLayout btnActionbarOption = (LinearLayout) actionBar.findViewById(R.id.btnActionbarOption);
        View btnActionbarOption01 = actionBar.findViewById(R.id.btnActionbarOption01);
        View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);
        txtActionbarTitle.setText(title);

        btnActionbarHome.setVisibility(View.VISIBLE);
        btnActionbarOption.setVisibility(View.VISIBLE);

        // DISPLAY_SHOW_CUSTOM makes the action bar show only the custom view set below, replacing
        // the default title.
        getSupportActionBar()
                .setDisplayOptions(
                        android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);
        btnActionbarOption01.setBackgroundResource(R.mipmap.top_icon_guide);
        txtActionbarTitle.setTextColor(Color.WHITE);

        BitmapDrawable background = new BitmapDrawable(
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(background);

        btnActionbarHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back button closes this activity and returns to the previous screen.
                finish();
            }
        });

        btnActionbarOption.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guide button opens ActivityWeb and passes the guide address in the "URL" extra.
                Intent intent = new Intent(ActivityVoteDetail.this, ActivityWeb.class);
                intent.putExtra("URL", getString(R.string.Webview_Guide));
                startActivity(intent);
            }
        });


        // Attaches the custom view; only after this does actionBar have a parent, so the getParent
        // call below must come after it.
        getSupportActionBar().setCustomView(actionBar, params);

        Toolbar parent = (Toolbar) actionBar.getParent();
        // Clears the Toolbar's default content insets so the custom layout spans its full width.
        parent.setContentInsetsAbsolute(0, 0);
    }

    /**
     * Any state other than View.GONE sets the banner's refresh interval, listeners and IDs. GONE
     * only hides the view and skips all configuration.
     */
    public void initAd(int VisibleSate) {
        //1. Layout.xml의 광고 컨테이너 가져오기
        tpmnAdview = (BannerAdView) findViewById(R.id.tpmnAdview);

        if (VisibleSate != View.GONE) {
            //2. 광고 자동갱신 주기
            tpmnAdview.setRefreshInterval(20);

            //2-1. 광고 클릭 리스너
            tpmnAdview.setOnAdClickedListener(new AdView.OnAdClickedListener() {
                // The click, failure and load listeners only write log lines; ad events do not
                // change this screen's state.
                @Override
                public void OnAdClicked() {
                    Log.d("nh", "광고 클릭");
                }
            });

            //2-2. 광고 로딩 실패 리스너
            tpmnAdview.setOnAdFailedListener(new AdView.OnAdFailedListener() {
                @Override
                public void OnAdFailed(AdError adError, String errorMsg) {
                    Log.d("nh", "광고 실패 : " + errorMsg);
                    Log.d("nh", "getInventoryId : " + tpmnAdview.getInventoryId());
                }
            });

            //2-3. 광고 로딩 성공 리스너
            tpmnAdview.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
                @Override
                public void OnAdLoaded() {
                    Log.d("nh", "광고가 정상적으로 로딩");
                }
            });

            //2-4. Publisher ID (Ad Network ID)
            tpmnAdview.setPublisherId("ADSQ");

            //2-5. Inventory ID (Inventory ID)
            tpmnAdview.setInventoryId("663");
        } else {
            tpmnAdview.setVisibility(VisibleSate);
        }
    }

    /**
     * Paired with reportActivityStop in onStop so that analytics sees this activity's visible
     * lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();

        //구글 애널리틱스 코드
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        //구글 애널리틱스 코드
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Member info is fetched on every resume, so the point and remaining-vote figures and the
     * phone-auth flag are refreshed each time the user comes back from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ConnectData();
    }

    /**
     * Sends an empty JSON body as a "GET" to the Function_me endpoint. Each call replaces
     * asyncMeThread, so asyncResultData parses only the newest request.
     */
    private void ConnectData() { //회원정보조회

        /*********** 회원정보조회 Start ****************************************************************/
        JSONObject jsonData = new JSONObject();

        asyncMeThread = new AsyncThread(ActivityVoteDetail.this, getString(R.string.Function_me), jsonData, asyncExecuteListener, "GET");
        asyncMeThread.execute();

	  	/*********** 회원정보조회 Stop ****************************************************************/
    }

    /**
     * Builds the body {"CandidateID": id}. Unlike ConnectData, it passes no method argument to
     * AsyncThread.
     */
    private void ConnectVoteUseData(int CandidateID) { //클릭한 투표사용 데이터 전달

        /*********** 클릭한 투표사용 데이터 전달 Start *****************************************************/
        JSONObject jsonData = new JSONObject();

        try {

            jsonData.put("CandidateID", CandidateID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each vote starts a new thread and overwrites asyncVoteUseThread, so repeated taps or
        // "continue" presses each send a separate request.
        asyncVoteUseThread = new AsyncThread(ActivityVoteDetail.this, getString(R.string.Function_vote), jsonData, asyncExecuteListener2);
        asyncVoteUseThread.execute();

		/*********** 클릭한 투표사용 데이터 전달 Stop *******************************************************/
    }

    /**
     * Parses the member-info reply and branches on ResponseCode. 200 fills in the figures and the
     * auth flag, -1 goes to the network-error handler, and 401 shows a login prompt. Any other
     * code reads "code" and "message" to build an error dialog.
     */
    private void asyncResultData() { //회원정보조회

        if (asyncMeThread != null) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncMeThread.getThreadData());

            JSONObject jsonObject;
            try {
                // A reply that is not a JSON object, or one without an int "ResponseCode", throws
                // JSONException and ends in the catch below.
                jsonObject = new JSONObject(asyncMeThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                if (INT_ResponseCode == 200) {

                    String Point = jsonObject.getString("Point");
                    // The flag is stored before the remaining keys are read. If a later key is
                    // missing, getString throws, but the flag has already changed while the counts
                    // stay unchanged.
                    IsPhoneNumber_Auth = jsonObject.getString("IsPhoneNumber_Auth");
                    // Every one of these keys must be present; a missing key throws JSONException
                    // and the whole reply is handled as network error -1.
                    String MaxiumVoteCount = jsonObject.getString("MaxiumVoteCount");
                    String RemainVoteCount = jsonObject.getString("RemainVoteCount");
                    String CountryType = jsonObject.getString("CountryType");
                    String DeviceType = jsonObject.getString("DeviceType");
                    String Role = jsonObject.getString("Role");
                    String UserCode = jsonObject.getString("UserCode");
                    String PhoneNumber = jsonObject.getString("PhoneNumber");
                    String EMail = jsonObject.getString("EMail");
                    String ExternalID = jsonObject.getString("ExternalID");

                    //회원정보조회 성공
                    txtVoteUseDetailVoteCount.setText(Html.fromHtml(getString(R.string.txt_my_point, Point)));
                    txtVoteUseDetailDayUseCount.setText(Html.fromHtml(getString(R.string.txt_my_vote_count, RemainVoteCount)));
                } else if (INT_ResponseCode == -1) {
                    // Hands -1 to networkMeError, whose reconnect listener is nextListener, so any
                    // retry it runs repeats this request.
                    networkMeError.setNetworkErrorCode(INT_ResponseCode);
                } else if (INT_ResponseCode == 401) {
                    String message = jsonObject.getString("message");

                    // fromHtml(...).toString() strips markup from the server message so the dialog
                    // shows plain text. The buttons are wired to AlertListener's login and OK
                    // handlers.
                    AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
                    AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(ActivityVoteDetail.this, AlertDialog),  AlertListener.mOKClickListener(ActivityVoteDetail.this, AlertDialog));

                    if (!AlertDialog.isShowing()) {
                        AlertDialog.show();
                    }

                } else {
                    // These keys are required here as well; if either is missing, the catch
                    // reports -1.
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");

                    // Code -500 shows the local txt_custom_alert_contents_exception_error2 text
                    // instead of the server message.
                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        // Gives the shared Listener this dialog so its mOKClickListener acts on
                        // the dialog just created.
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());

                // A parse failure is reported the same way as a transport failure, code -1, which
                // offers the same retry path.
                networkMeError.setNetworkErrorCode(-1);
            }
        }
    }

    /**
     * Parses the vote reply with the same ResponseCode branches as asyncResultData. On success it
     * reads the new Point and RemainVoteCount from a nested "data" JSON, shows the server message
     * with a continue option and refreshes both figures.
     */
    private void asyncResultData2() { //분할투표사용

        if (asyncVoteUseThread != null) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncVoteUseThread.getThreadData());

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(asyncVoteUseThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                if (INT_ResponseCode == 200) {

                    String message = jsonObject.getString("message");
                    // getString also returns a nested object as its JSON text, so the re-parse
                    // below works whether "data" arrives as a string or as an object.
                    String data = jsonObject.getString("data");

                    /***** data값 json 데이터로 변환 *********************************************************************/
                    JSONObject jsonData = new JSONObject(data);

                    String Point = jsonData.getString("Point");
                    String RemainVoteCount = jsonData.getString("RemainVoteCount");
					/***** data값 json 데이터로 변환 *********************************************************************/

                    //분할 투표사용 성공
                    AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this, getString(R.string.txt_custom_alert_title), message, getString(R.string.btn_vote_use_continue), getString(R.string.btn_custom_alert_cancel), ReVoteUseClickListener, listener.mOKClickListener);
                    listener.setCustomAlert(AlertDialog);

                    if (!AlertDialog.isShowing()) {
                        AlertDialog.show();
                    }

                    // The figures are updated after the dialog is shown, from the counts returned
                    // with this vote.
                    txtVoteUseDetailVoteCount.setText(Html.fromHtml(getString(R.string.txt_my_point, Point)));
                    txtVoteUseDetailDayUseCount.setText(Html.fromHtml(getString(R.string.txt_my_vote_count, RemainVoteCount)));
                } else if (INT_ResponseCode == -1) {
                    // Hands -1 to networkVoteUseError, whose reconnect listener is nextListener2,
                    // so any retry it runs re-sends the vote.
                    networkVoteUseError.setNetworkErrorCode(INT_ResponseCode);
                } else if (INT_ResponseCode == 401) {
                    String message = jsonObject.getString("message");

                    AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
                    AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(ActivityVoteDetail.this, AlertDialog),  AlertListener.mOKClickListener(ActivityVoteDetail.this, AlertDialog));

                    if (!AlertDialog.isShowing()) {
                        AlertDialog.show();
                    }
                } else {
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");

                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());

                // A malformed vote reply also becomes code -1 on the vote error handler, so a
                // retry through it sends the vote again.
                networkVoteUseError.setNetworkErrorCode(-1);
            }
        }
    }
}
