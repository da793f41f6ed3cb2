/*
 * Shows the signed-in user's point balance and remaining vote count, and starts a free-charge
 * mission through one of three reward SDKs chosen by the device language: Valtalio100S for Korean,
 * IVJAPI with WeChat for the five Chinese codes, and Tapjoy for every other language.
 * onActivityCreated binds views, initialises the Korean or Chinese SDK and attaches retry
 * listeners. onResume connects Tapjoy where it applies and, when an access token is stored,
 * fetches profile data through an AsyncThread whose completion listener parses the JSON into the
 * two labels. A second request and handler check charge eligibility before showing an ad.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Charge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomProgress;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Language;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityWeb;
import com.dalrozo.vj.activity.QdiActivity;
import com.dalrozo.vj.listener.IVJAPI;
import com.dalrozo.vj.listener.IVJAppidStatus;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kr.valtalio.focusmsmalib.Valtalio100S;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener fields below are built when the instance is constructed but read pref, progress and
 * the views. Those are only assigned in onActivityCreated, so the listeners work only after that
 * callback has run.
 */
public class FragmentChargeFree extends Fragment {

  private Button btnChargeFreeMission = null;
  private Button btnChargeFreeEvent = null;
  private TextView txtChargePoint = null;
  private TextView txtChargeCount = null;

  /**
   * Reassigned every time a dialog is needed, so only the most recently created dialog stays
   * reachable through this field.
   */
  private CustomAlertDialog AlertDialog = null;
  private CustomProgress progress = null;

  /**
   * Each request thread is paired with a NetworkError. asyncMeThread and networkMe serve the
   * profile request, and asyncIsChargeThread and networkIsCharge serve the eligibility check. The
   * result handlers read the reply from these fields, so each must be assigned before execute().
   */
  private AsyncThread asyncMeThread = null;
  private AsyncThread asyncIsChargeThread = null;
  private NetworkError networkMe = null;
  private NetworkError networkIsCharge = null;

  /**
   * Stays -1 until ConnectIsChargeData stores the clicked view id. asyncResultData2 switches on
   * it, and with -1 no case matches, so a "Y" reply does nothing.
   */
  private int INT_SelectType = -1;
  private TJPlacement offerwallPlacement;
  private TJPlacement tjPlacement = null;

  private SharedPreferences pref = null;

  private static final String ARG_POSITION = "position";
  /**
   * Stores the position in the arguments bundle under ARG_POSITION; the framework keeps fragment
   * arguments across re-creation.
   */
  public static FragmentChargeFree newInstance(int position) {
    FragmentChargeFree f = new FragmentChargeFree();

    Bundle b = new Bundle();
    b.putInt(ARG_POSITION, position);

    f.setArguments(b);

    return f;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, so the root's layout attributes are not resolved against the
    // container. The child views are looked up later through getView() in onActivityCreated.
    return inflater.inflate(R.layout.fragment_charge_free, null);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    btnChargeFreeMission = (Button)getView().findViewById(R.id.btnChargeFreeMission);
    btnChargeFreeEvent = (Button)getView().findViewById(R.id.btnChargeFreeEvent);

    txtChargePoint = (TextView)getView().findViewById(R.id.txtChargePoint);
    txtChargeCount = (TextView)getView().findViewById(R.id.txtChargeCount);

    progress = new CustomProgress(getActivity());

    // Mode 0 is MODE_PRIVATE. The same preferences file supplies the user code and access token,
    // and each click and lifecycle callback re-reads them.
    pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), 0);

    // Null when no user code has been saved; only the Chinese branch below replaces a missing
    // value.
    String STR_UserCode = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), null);

    // The SDK depends on the language, compared after upper-casing: KO and KO_KR use Valtalio100S,
    // the five ZH codes use WeChat with IVJAPI, and every other code uses Tapjoy.
    if(Language.getLanguage(getActivity()).toUpperCase().equals("KO") || Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR")){
      // BOOL_PhoneStateGranted is static, so its value is shared by every instance and outlives the
      // fragment. It is set true when READ_PHONE_STATE is already granted or the API level is below 23.
      BOOL_PhoneStateGranted = false;

      if(Build.VERSION.SDK_INT >= 23) {
        if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
          // The permission request is asynchronous. BOOL_PhoneStateGranted stays false at this
          // point, and Valtalio100S.init below runs without waiting for the user's answer.
          requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSION_REQUEST_PHONE_STATE);
        } else {
          BOOL_PhoneStateGranted = true;
        }
      }else{
        BOOL_PhoneStateGranted = true;
      }

      Valtalio100S.init(getActivity());
    }else if(Language.getLanguage(getActivity()).toUpperCase().equals("ZH") || Language.getLanguage(getActivity()).toUpperCase().equals("ZH_CN") || Language.getLanguage(getActivity()).toUpperCase().equals("ZH_HK") || Language.getLanguage(getActivity()).toUpperCase().equals("ZH_SG") || Language.getLanguage(getActivity()).toUpperCase().equals("ZH_TW")){
      // The same app id is passed to createWXAPI and registerApp; the resulting api object is
      // handed to IVJAPI further down.
      IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
      api.registerApp("YOUR_WECHAT_APP_ID");

      // UserCode 수정
      if(STR_UserCode != null && STR_UserCode.length() < 4){
        // Both branches give the same result: a null code or one shorter than four characters is
        // replaced by a fixed four-character code. For example, "AB" (length 2) is replaced, while
        // "ABCD" is kept.
        STR_UserCode = "BC9C";
      }else if(STR_UserCode == null){
        STR_UserCode = "BC9C";
      }

      // ivjapi is only created here, so the click handler's Chinese path, which calls ivjapi.init,
      // depends on this branch having run in onActivityCreated.
      ivjapi= new IVJAPI();
      ivjapi.setAppid("YOUR_IVJ_APP_ID");
      ivjapi.setGameid(STR_UserCode);
      ivjapi.setIwxapi(api);

      if(Build.VERSION.SDK_INT >= 23) {
        String[] permissionRequest = new String[2];
        permissionRequest[0] = Manifest.permission.READ_PHONE_STATE;
        permissionRequest[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The ZH branch requests both permissions with request code 0, and the KO branch uses
        // MY_PERMISSION_REQUEST_PHONE_STATE (1), so a result handler can tell the two requests apart
        // by code.
        this.requestPermissions(permissionRequest, 0);
      }
    }


    // Each NetworkError gets the listener that repeats its own request. nextListener re-runs
    // ConnectMeData, and nextListener2 re-runs ConnectIsChargeData with the stored INT_SelectType.
    networkMe = new NetworkError(getActivity());
    networkIsCharge = new NetworkError(getActivity());

    networkMe.setNextReconnectListener(nextListener);
    networkIsCharge.setNextReconnectListener(nextListener2);

    // Both buttons share one listener, which branches on the clicked view's id.
    btnChargeFreeMission.setOnClickListener(mClickListener);
    btnChargeFreeEvent.setOnClickListener(mClickListener);
  }

  @Override
  public void onResume() {
    super.onResume();

    // This condition is the complement of the Korean and Chinese lists, so Tapjoy connects only
    // for other languages, on every resume. The progress started here is ended by
    // mTJConnectListener on both success and failure.
    if(!Language.getLanguage(getActivity()).toUpperCase().equals("KO") && !Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR") && !Language.getLanguage(getActivity()).toUpperCase().equals("ZH") && !Language.getLanguage(getActivity()).toUpperCase().equals("ZH_CN") && !Language.getLanguage(getActivity()).toUpperCase().equals("ZH_HK") && !Language.getLanguage(getActivity()).toUpperCase().equals("ZH_SG") && !Language.getLanguage(getActivity()).toUpperCase().equals("ZH_TW")){
      progress.setStartProgress();

      Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
      connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

      String STR_UserCode = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), null);
      Tapjoy.connect(getActivity(),
          getString(R.string.tap_joy_key),
          connectFlags, mTJConnectListener);

      Tapjoy.setDebugEnabled(true);
      // Receives the stored user code as is, which can be null; the four-character substitution
      // applies only in the Chinese branch.
      Tapjoy.setUserID(STR_UserCode);
      Tapjoy.setUserLevel(1);

    }

    // The labels are filled asynchronously by asyncResultData when a token exists. Without a
    // token, both show "0" through the same formatted strings.
    String STR_AccessToken = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);

    if(STR_AccessToken != null){
      // 마이페이지 정보
      ConnectMeData();
    }else{
      txtChargePoint.setText(Html.fromHtml(getString(R.string.txt_my_point, "0")));
      txtChargeCount.setText(Html.fromHtml(getString(R.string.txt_my_vote_count, "0")));
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Only the Korean codes are excluded here, so the Chinese languages also reach
    // Tapjoy.onActivityStart and onActivityStop.
    if(!Language.getLanguage(getActivity()).toUpperCase().equals("KO") && !Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR")) {
      Tapjoy.onActivityStart(getActivity());
    }
  }

  @Override
  public void onStop() {
    if(!Language.getLanguage(getActivity()).toUpperCase().equals("KO") && !Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR")) {
      Tapjoy.onActivityStop(getActivity());
    }

    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  /**
   * Request code for the Korean READ_PHONE_STATE request; it differs from the 0 used by the
   * Chinese request.
   */
  private static int MY_PERMISSION_REQUEST_PHONE_STATE = 1;
  /**
   * Declared as Boolean rather than boolean, so it is null until the Korean branch of
   * onActivityCreated first assigns it.
   */
  private static Boolean BOOL_PhoneStateGranted;

  View.OnClickListener mClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      // Read on every click, so a login or logout that changes the stored token is picked up
      // without recreating the fragment.
      String STR_AccessToken = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);
      String STR_IsPhoneNumberAuth = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), null);
      String STR_UserCode = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), null);

      // With no token, either button shows the login dialog and neither action runs.
      if(STR_AccessToken == null){

        AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_login), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
        AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(getActivity(), AlertDialog), AlertListener.mOKClickListener(getActivity(), AlertDialog));

        if(!AlertDialog.isShowing()){
          AlertDialog.show();
        }
      }else {
        switch (v.getId()) {
          case R.id.btnChargeFreeMission:{
            if(Language.getLanguage(getActivity()).toUpperCase().equals("KO") || Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR")) {

                // The stored user code may be null here. The callback only logs its outcome; the
                // point and vote labels are refreshed on the next onResume.
                Valtalio100S.ShowAD(STR_UserCode, new Valtalio100S.ResultCallback() {
                  @Override
                  public void onCallback(Valtalio100S.AlertCode rCode, int rId, String[] rMessage, Context context) {
                    // rCode : 결과 코드, rMessage : 결과 메시지
                    switch (rCode) {
                      case CLOSE:
                        // - 광고창 닫힘.
                        Log.d("nh", "CLOSE ");
                        break;
                      case FAIL:
                        // - 실패
                        Log.d("nh", "FAIL : [" + rId + "]" + rMessage[0]);

                        // rId values without a case, such as 4 or 8, add no further log line
                        // beyond the generic FAIL entry above.
                        switch (rId) {
                          case 1:
                            // - 사용자정보 없음
                            Log.d("nh", "사용자정보 없음");
                            break;
                          case 2:
                            // - 기기정보 없음
                            Log.d("nh", "기기정보 없음");
                            break;
                          case 3:
                            // - 구글 광고 id 없음
                            Log.d("nh", "구글 광고 id 없음");
                            break;
                          case 5:
                            // - 코인 처리중 에러
                            Log.d("nh", "코인 처리중 에러");
                            break;
                          case 6:
                            // - 미션 처리중 에러
                            Log.d("nh", "미션 처리중 에러");
                            break;
                          case 7:
                            // - 설치형 광고 에러
                            Log.d("nh", "설치형 광고 에러");
                            break;
                          case 9:
                            // - 통신 장애 발생
                            Log.d("nh", "통신 장애 발생");
                            break;
                        }
                        break;
                    }

                  }
                });
            }else if(Language.getLanguage(getActivity()).toUpperCase().equals("ZH") || Language.getLanguage(getActivity()).toUpperCase().equals("ZH_CN") || Language.getLanguage(getActivity()).toUpperCase().equals("ZH_HK") || Language.getLanguage(getActivity()).toUpperCase().equals("ZH_SG") || Language.getLanguage(getActivity()).toUpperCase().equals("ZH_TW")) {
              // 중국 Dalrozo Library
              ivjapi.init(getActivity(), ivjAppidStatus);
            }
            else{
              // 미션하기
              progress.setStartProgress();
              // The progress started here is ended by the placement listener in onContentReady or
              // onContentShow.
              callShowOffers();
            }
            break;
            }

          case R.id.btnChargeFreeEvent:{
            // The event button opens the web page for every language and never reaches a reward
            // SDK; it still requires a stored token.
            Intent intent = new Intent(getActivity(), ActivityWeb.class);
            intent.putExtra("URL", getString(R.string.Webview_EventCharge));
            intent.putExtra("Title", getString(R.string.activity_title_charge));
            startActivity(intent);
            break;
          }
        }
      }

    }

  };

  /**
   * Both outcomes end the progress, so the spinner started in onResume is cleared whether or not
   * Tapjoy connects.
   */
  TJConnectListener mTJConnectListener = new TJConnectListener() {
    @Override
    public void onConnectSuccess() {
      Log.d("nh", "onConnectSuccess");
      progress.setEndProgress();
    }

    @Override
    public void onConnectFailure() {
      Log.d("nh", "onConnectFailure");
      progress.setEndProgress();
    }
  };

  TJGetCurrencyBalanceListener tjGetCurrencyBalanceListener = new TJGetCurrencyBalanceListener() {
    @Override
    public void onGetCurrencyBalanceResponse(String s, int i) {

    }
    @Override
    public void onGetCurrencyBalanceResponseFailure(String s) {

    }
  };

  onNextDefinitionListener nextListener = new onNextDefinitionListener() {

    @Override
    public void setReconnectNextListener() {
      ConnectMeData();
    }
  };

  /**
   * Passes the field INT_SelectType, so a retry re-sends the last stored selection.
   * ConnectIsChargeData then assigns that same value back to the field.
   */
  onNextDefinitionListener nextListener2 = new onNextDefinitionListener() {
    @Override
    public void setReconnectNextListener() {
      ConnectIsChargeData(INT_SelectType);
    }
  };

  /**
   * Given to AsyncThread as its completion callback. asyncResultData reads the reply from
   * asyncMeThread, and the second listener does the same for asyncIsChargeThread.
   */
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

  // Offerwall 호출
  private void callShowOffers() {
    // 호출시 Offerwall로 프로그레스바 사라짐.
        offerwallPlacement = new TJPlacement(getActivity(), "ShowReward", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                // Content is shown as soon as it is ready, and the progress ends at the same
                // moment. onContentShow ends it again, which has no further effect.
                Log.d("nh", "onContentReady for placement " + placement.getName());
                progress.setEndProgress();
                placement.showContent();

            }

            @Override
            public void onContentShow(TJPlacement placement) {
                Log.d("nh", "onContentShow for placement " + placement.getName());
                progress.setEndProgress();
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                Log.d("nh", "onContentDismiss for placement " + placement.getName());
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            }
        });
      // Starts the asynchronous request for the "ShowReward" placement. Each call builds a new
      // placement, and display happens only from onContentReady.
      offerwallPlacement.requestContent();
  }

  /**
   * Computes HMAC-SHA1 over the platform-default bytes of text using key, then Base64-encodes the
   * 20-byte digest into 28 characters (7 groups of 4, with one '=' pad). Base64 output is ASCII,
   * so decoding it as ISO-8859-1 ("8859_1") maps byte to character one to one. Returns null on an
   * invalid key or missing algorithm. On UnsupportedEncodingException it prints the trace and also
   * returns null.
   */
  public static String hmacSHA1(String text, String key){
    String returnvaule = null;

    try {
      Mac sha1 = Mac.getInstance("HmacSHA1");

      SecretKeySpec hashkey = new SecretKeySpec(key.getBytes(), "HmacSHA1");

      sha1.init(hashkey);

      byte[] rawHmac = sha1.doFinal(text.getBytes());

      returnvaule = new String(Base64.encode(rawHmac), "8859_1");

    } catch (InvalidKeyException | NoSuchAlgorithmException e1) {
      return null;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return returnvaule;
  }

  /**
   * Sends a GET with an empty JSON body to the Function_me endpoint. A new thread replaces the
   * field on each call, so asyncResultData always reads the latest reply.
   */
  private void ConnectMeData(){
    JSONObject jsonData = new JSONObject();
    asyncMeThread = new AsyncThread(getActivity(), getString(R.string.Function_me), jsonData, asyncExecuteListener, "GET");
    asyncMeThread.execute();
  }

  /**
   * The selection is stored before the request is sent, so asyncResultData2 and the retry listener
   * see the id this request was made for.
   */
  private void ConnectIsChargeData(int INT_SelectType){
    this.INT_SelectType = INT_SelectType;

    JSONObject jsonData = new JSONObject();
    asyncIsChargeThread = new AsyncThread(getActivity(), getString(R.string.Function_ischarge), jsonData, asyncExecuteListener2, "GET");
    asyncIsChargeThread.execute();
  }

  private void asyncResultData(){

    // The reply is ignored when no request has been made, it returned no data, or the fragment has
    // left its activity.
    if(asyncMeThread != null && asyncMeThread.getThreadData() != null && isAdded()){
      Log.d("nh", "asyncResultData jsonObject : " + asyncMeThread.getThreadData());

      try {
        // A reply that is not valid JSON, or that lacks a key read below, throws JSONException and
        // is treated as network error -1 in the catch block.
        JSONObject jsonObject = new JSONObject(asyncMeThread.getThreadData());
        int INT_ResponseCode = jsonObject.getInt("ResponseCode");

        // getString throws for an absent key, so a 200 reply must carry all eleven keys read here,
        // although only Point and RemainVoteCount are displayed.
        if(INT_ResponseCode == 200){
          String Point = jsonObject.getString("Point");
          String IsPhoneNumber_Auth = jsonObject.getString("IsPhoneNumber_Auth");
          String MaxiumVoteCount = jsonObject.getString("MaxiumVoteCount");
          String RemainVoteCount = jsonObject.getString("RemainVoteCount");

          String CountryType = jsonObject.getString("CountryType");
          String DeviceType = jsonObject.getString("DeviceType");
          String Role = jsonObject.getString("Role");
          String UserCode = jsonObject.getString("UserCode");
          String STR_PhoneNumber = jsonObject.getString("PhoneNumber");
          String STR_EMail = jsonObject.getString("EMail");
          String STR_ExternalID = jsonObject.getString("ExternalID");

          // 포인트, 투표 수
          txtChargePoint.setText(Html.fromHtml(getString(R.string.txt_my_point, Point)));
          txtChargeCount.setText(Html.fromHtml(getString(R.string.txt_my_vote_count, RemainVoteCount)));

        }else if(INT_ResponseCode == -1){
          // -1 goes to networkMe, whose reconnect listener repeats ConnectMeData.
          networkMe.setNetworkErrorCode(INT_ResponseCode);
        }else if(INT_ResponseCode == 401){
          // A 401 shows the server message with its HTML markup stripped, together with the login
          // and cancel buttons used for the signed-out case.
          String message = jsonObject.getString("message");
          AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
          AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(getActivity(), AlertDialog), AlertListener.mOKClickListener(getActivity(), AlertDialog));

          if(!AlertDialog.isShowing()){
            AlertDialog.show();
          }
        }else{
          // Any other response code requires both "code" and "message". For example, ResponseCode
          // 500 with code -500 shows the fixed localized error text, while code -3 shows the
          // server's message instead.
          int code = jsonObject.getInt("code");
          String message = jsonObject.getString("message");

          if(code == -500){
            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok));
            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));

            if(!AlertDialog.isShowing()){
              AlertDialog.show();
            }

          }else{
            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok));
            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));

            if(!AlertDialog.isShowing()){
              AlertDialog.show();
            }

          }
        }
      } catch (JSONException e) {
        // A parse failure is routed through the same -1 path as a network error, so it can trigger
        // the ConnectMeData retry.
        Log.d("nh", "JSONException : " + e.toString());
        // 이 부분에 대해서 어떤 에러인지 정의해야함.
        networkMe.setNetworkErrorCode(-1);
      }
    }

  }

  private void asyncResultData2(){
    // Unlike asyncResultData, only the thread field and isAdded() are checked before the reply is
    // parsed.
    if(asyncIsChargeThread != null && isAdded()){

      // 유저 코드값
      String STR_UserCode;

      Log.d("nh", "asyncResultData2 jsonObject : " + asyncIsChargeThread.getThreadData());

      try {
        JSONObject jsonObject = new JSONObject(asyncIsChargeThread.getThreadData());
        int INT_ResponseCode = jsonObject.getInt("ResponseCode");

        // Read after parsing, because the user code is only needed if a Korean ad is shown below.
        STR_UserCode = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), null);

        if(INT_ResponseCode == 200){
          String IsCharge = jsonObject.getString("IsCharge");
          String Message = jsonObject.getString("Message");

          // Upper-casing makes "y" and "Y" equivalent. An IsCharge value other than Y or N leaves
          // the screen unchanged.
          if(IsCharge.toUpperCase().equals("Y")){
            switch (INT_SelectType){
              // Only KO uses Valtalio100S in this path; any other language, ZH included, opens the
              // Tapjoy offerwall.
              case R.id.btnChargeFreeMission:{

                if(Language.getLanguage(getActivity()).toUpperCase().equals("KO") || Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR")){

                    Valtalio100S.ShowAD(STR_UserCode, new Valtalio100S.ResultCallback() {
                      @Override
                      public void onCallback(Valtalio100S.AlertCode rCode, int rId, String[] rMessage, Context context) {
                        // rCode : 결과 코드, rMessage : 결과 메시지
                        switch (rCode) {
                          case CLOSE:
                            // - 광고창 닫힘.
                            Log.d("nh", "CLOSE ");
                            break;
                          case FAIL:
                            // - 실패
                            Log.d("nh", "FAIL : [" + rId + "]" + rMessage[0]);

                            switch (rId) {
                              case 1:
                                // - 사용자정보 없음
                                Log.d("nh", "사용자정보 없음");
                                break;
                              case 2:
                                // - 기기정보 없음
                                Log.d("nh", "기기정보 없음");
                                break;
                              case 3:
                                // - 구글 광고 id 없음
                                Log.d("nh", "구글 광고 id 없음");
                                break;
                              case 5:
                                // - 코인 처리중 에러
                                Log.d("nh", "코인 처리중 에러");
                                break;
                              case 6:
                                // - 미션 처리중 에러
                                Log.d("nh", "미션 처리중 에러");
                                break;
                              case 7:
                                // - 설치형 광고 에러
                                Log.d("nh", "설치형 광고 에러");
                                break;
                              case 9:
                                // - 통신 장애 발생
                                Log.d("nh", "통신 장애 발생");
                                break;
                            }
                            break;
                        }

                      }
                    });
                }else{
                  // 미션하기
                  progress.setStartProgress();
                  callShowOffers();
                }
                break;
              }
            }
          }else if(IsCharge.toUpperCase().equals("N")){
            // The 200 reply carries "Message" with a capital M, while the error branch below reads
            // lowercase "message"; JSON keys are case-sensitive, so each branch needs its own
            // spelling.
            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(Message).toString(), getString(R.string.btn_custom_alert_ok));
            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));

            if(!AlertDialog.isShowing()){
              AlertDialog.show();
            }
          }
        }else if(INT_ResponseCode == -1){
          // -1 goes to networkIsCharge, whose listener repeats ConnectIsChargeData with the stored
          // selection.
          networkIsCharge.setNetworkErrorCode(INT_ResponseCode);
        }else{
          int code = jsonObject.getInt("code");
          String message = jsonObject.getString("message");

          // Same split as in asyncResultData: code -500 shows the fixed localized text, and any
          // other code shows the server message.
          if(code == -500){
            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok));
            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));

            if(!AlertDialog.isShowing()){
              AlertDialog.show();
            }

          }else{
            // This dialog is given the OK label for both button texts.
            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_ok));
            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));

            if(!AlertDialog.isShowing()){
              AlertDialog.show();
            }
          }
        }
      } catch (JSONException e) {
        Log.d("nh", "JSONException : " + e.toString());
        // 이 부분에 대해서 어떤 에러인지 정의해야함.
        networkIsCharge.setNetworkErrorCode(-1);
      }
    }
  }

  /**
   * Assigned only in the Chinese branch of onActivityCreated, and null in every other language.
   */
  private IVJAPI ivjapi=null;
   IVJAppidStatus ivjAppidStatus = new IVJAppidStatus() {
    @Override
    public void appidStatus(int status) {
      // Only status 1 opens QdiActivity; any other status returned after ivjapi.init is ignored.
      switch (status){
        case 1:
          Intent intent =new Intent(getActivity(), QdiActivity.class);
          startActivity(intent);
          break;
      }
    }
  };
}
