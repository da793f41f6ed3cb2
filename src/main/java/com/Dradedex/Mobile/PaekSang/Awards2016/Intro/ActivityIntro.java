/*
 * Full-screen intro screen that runs two server requests in a chain through AsyncThread: first the
 * config request, then the winner request. asyncResultData parses the config into the STR_ fields,
 * the notice and period objects and shared preferences. It then starts the winner request only
 * when there is no server check and no upgrade is due. When the winner request answers 200, run
 * fires 1.5 s later and hands the notice, winner, period and headline data back with result code
 * 1002 before finishing. Failures reported as -1 or as unparseable JSON go to a NetworkError per
 * request, whose next-listener offers to rerun that same request.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Intro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityIntro extends Activity{
	private final String TAG = "TAG_LOGCAT_MESSAGE_CONFIRM";

	/**
	 * Created only after the winner request returns 200; run later uses it to remove its own
	 * pending post.
	 */
	private Handler handler = null;

	/**
	 * Shared by every dialog on this screen; each new dialog overwrites it, so the click listeners
	 * always dismiss the most recently created one.
	 */
	private CustomAlertDialog AlertDialog = null;
	private Listener listener = null;
	/**
	 * One NetworkError per request, so that a retry reruns the request that failed: config goes
	 * through nextListener, winner through nextListener2.
	 */
	private NetworkError networkConfigList = null;
	private NetworkError networkWinnerList = null;
	/**
	 * Each holds the most recently started request; the result handlers read getThreadData from
	 * it.
	 */
	private AsyncThread asyncConfigThread = null;
	private AsyncThread asyncWinnerThread = null;

	private SharedPreferences pref = null;

	private String STR_Version = null;

	/**
	 * Filled from the config response; the flag fields are compared against "Y" and "N" after
	 * toUpperCase.
	 */
	private String STR_IsNoti = null;
	private String STR_Noti_Msg = null;
	private String STR_IsNoti_URL = null;
	private String STR_Noti_URL = null;

	private String STR_IsUpgrade = null;
	private String STR_Upgrade_Msg = null;
	private String STR_Package = null;

	private String STR_IsServer_Check = null;
	private String STR_Server_Msg = null;

	private String STR_HeadLine = null;


	/**
	 * The notice, period and winner objects must all be set before run executes, because run calls
	 * toString on each of them.
	 */
	private JSONObject jsonObjectNoti = null;
	private JSONObject jsonObjectPeriod = null;

	private JSONArray jsonArrayWinner = null;
	private JSONObject jsonObjectWinner = null;

	/**
	 * 재접속 OnClickListener
	 */
	onNextDefinitionListener nextListener = new onNextDefinitionListener() {

		@Override
		public void setReconnectNextListener() {
			// Reconnect reruns ConnectData and finish exits the process; the dialog is not
			// cancelable, so one of the two buttons has to be pressed.
			AlertDialog = new CustomAlertDialog(ActivityIntro.this,
					getString(R.string.txt_custom_alert_title),
					getString(R.string.txt_custom_alert_contents_network_error),
					getString(R.string.btn_custom_alert_reconnect),
					getString(R.string.btn_custom_alert_finish),
					mReConnectClickListener,
					mFinishClickListener);
			AlertDialog.setCancelable(false);
			if(!AlertDialog.isShowing()) {
				AlertDialog.show();
			}
		}
	};

	/**
	 * 재접속2 OnClickListener
	 */
	onNextDefinitionListener nextListener2 = new onNextDefinitionListener() {

		@Override
		public void setReconnectNextListener() {
			// Same dialog as nextListener, except that reconnect reruns only the winner request,
			// not the config request.
			AlertDialog = new CustomAlertDialog(ActivityIntro.this,
					getString(R.string.txt_custom_alert_title),
					getString(R.string.txt_custom_alert_contents_network_error),
					getString(R.string.btn_custom_alert_reconnect),
					getString(R.string.btn_custom_alert_finish),
					mReConnectClickListener2,
					mFinishClickListener);
			AlertDialog.setCancelable(false);
			if(!AlertDialog.isShowing()) {
				AlertDialog.show();
			}
		}
	};

	/**
	 * 비동기 onAsyncExecuteListener
	 */
	onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {

		@Override
		public void setOnAsyncExecuteListener() {
			asyncResultData();
		}
	};

	/**
	 * 비동기2 onAsyncExecuteListener
	 */
	onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener() {

		@Override
		public void setOnAsyncExecuteListener() {
			asyncResultData2();
		}
	};


	/**
	 * Final step of the chain, posted only by asyncResultData2 on a 200 response.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent();
			// The JSON objects travel as strings, so the receiving side has to parse them again.
			intent.putExtra("NotiInfo", jsonObjectNoti.toString());
			intent.putExtra("WinnerInfo", jsonObjectWinner.toString());
			intent.putExtra("PeriodInfo", jsonObjectPeriod.toString());
			intent.putExtra("HeadLine", STR_HeadLine);
			// Result code 1002 is the only result this screen ever sets, and only on the success
			// path.
			setResult(1002, intent);
			finish();
			// Clears any copy of run still queued on the handler after this one has executed.
			handler.removeCallbacks(run);
			// Called right after finish so the closing activity fades out instead of using the
			// default animation.
			overridePendingTransition(android.R.anim.fade_in,  android.R.anim.fade_out);
		}
	};

	/**
	 * 재접속 OnClickListener
	 */
	View.OnClickListener mReConnectClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed before the retry, so a repeated failure can show a fresh
			// dialog.
			AlertDialog.dismiss();
			ConnectDataWinner();
		}
	};

	/**
	 * 재접속 OnClickListener
	 */
	View.OnClickListener mReConnectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			ConnectData();
		}
	};

	/**
	 * 닫기 OnClickListener
	 */
	View.OnClickListener mFinishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			// System.exit ends the whole process, not only this activity.
			System.exit(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//-- 전체 화면 --//
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_intro);

		listener = new Listener(this);
		networkConfigList = new NetworkError(this);
		networkConfigList.setNextReconnectListener(nextListener);
		networkWinnerList = new NetworkError(this);
		networkWinnerList.setNextReconnectListener(nextListener2);
		// Mode 0 is Context.MODE_PRIVATE.
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), 0);

		// Starts the chain; the winner request is started only from asyncResultData.
		ConnectData();
	}
	
	@Override
	public void onBackPressed() {
		// Empty body, so the back key does nothing on this screen.
		;
	}
	
	//현재 버전 체크
	public String getAppVersion() {
		PackageInfo i = null;
		try {
			i = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) { }

		// Returns versionName, or null when the package lookup throws.
		return(i != null) ? i.versionName : null;
	}

	/**
	 * 서버의 CONFIG 데이터 유무 확인
	 */
	private void ConnectData() {
		// The config request is sent with an empty parameter object.
		JSONObject jsonObject = new JSONObject();

		asyncConfigThread = new AsyncThread(ActivityIntro.this, getString(R.string.Function_config), jsonObject,
				asyncExecuteListener,
				"GET");
		asyncConfigThread.execute();
	}

	/**
	 * 서버의 WINNER LIST 데이터 유무 확인
	 */
	private void ConnectDataWinner() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The awardType value "ALL" is the only parameter of the winner request.
			jsonObject.put("awardType", "ALL");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		asyncWinnerThread = new AsyncThread(ActivityIntro.this, getString(R.string.Function_winner), jsonObject,
				asyncExecuteListener2,
				"GET");
		asyncWinnerThread.execute();
	}

	/**
	 * 결과 값
	 */
	private void asyncResultData() {
		if(asyncConfigThread != null) {
			Log.d("nh", "asyncResultData jsonObject : "+asyncConfigThread.getThreadData());
			// Stays 0 if parsing fails before getInt, and is set back to 0 when a later field is
			// missing, so the follow-up block below is skipped.
			int ResponseCode = 0;
			try {
				JSONObject jsonObject = new JSONObject(asyncConfigThread.getThreadData());
				// getInt throws JSONException when ResponseCode is absent, and the catch below
				// reports that as -1.
				ResponseCode = jsonObject.getInt("ResponseCode");

				// Each section is read with getString and parsed again into its own JSONObject;
				// any missing key throws and ends up in the catch.
				if(ResponseCode == 200) {

					//-- 앱 버전 --//
					STR_Version = jsonObject.getString("Version");

					//-- 공지사항 --//
					jsonObjectNoti = new JSONObject(jsonObject.getString("Noti"));
					STR_IsNoti= jsonObjectNoti.getString("IsNoti");
					STR_Noti_Msg = jsonObjectNoti.getString("Msg");
					STR_IsNoti_URL = jsonObjectNoti.getString("IsNoti_URL");
					STR_Noti_URL = jsonObjectNoti.getString("Noti_URL");

					//-- 업그레이드 --//
					JSONObject jsonObjectUpgrade = new JSONObject(jsonObject.getString("Upgrade"));
					STR_IsUpgrade = jsonObjectUpgrade.getString("IsUpgrade");
					STR_Upgrade_Msg = jsonObjectUpgrade.getString("Msg");
					STR_Package = jsonObjectUpgrade.getString("Package");

					//-- 서버 체크 --//
					JSONObject jsonObjectServerCheck = new JSONObject(jsonObject.getString("Server_Check"));
					STR_IsServer_Check = jsonObjectServerCheck.getString("IsServer_Check");
					STR_Server_Msg = jsonObjectServerCheck.getString("Msg");

					//-- 응모기간 --//
					jsonObjectPeriod = new JSONObject(jsonObject.getString("Period"));

					//-- 휴대폰번호 변경 --//
					JSONObject jsonObjectPhone = new JSONObject(jsonObject.getString("Phone"));
					String IsPhoneNumberChange = jsonObjectPhone.getString("IsPhoneNumberChange");
					String IsPhoneNumberMsg = jsonObjectPhone.getString("Msg");

					//-- 회원 탈퇴 --//
					JSONObject jsonObjectSecession = new JSONObject(jsonObject.getString("Secession"));
					String IsMemberSecession = jsonObjectSecession.getString("IsMemberSecession");
					String IsMemberSecessionMsg = jsonObjectSecession.getString("Msg");

					//-- 메인 --//
					STR_HeadLine = jsonObject.getString("HeadLineInfo");

					// Only the phone-change and secession flags and messages are persisted; commit
					// writes them synchronously before the flow goes on.
					SharedPreferences.Editor prefEdit = pref.edit();
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_MODIFY), IsPhoneNumberChange);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_MODIFY_MESSAGE), IsPhoneNumberMsg);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_SECESSION), IsMemberSecession);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_SECESSION_MESSAGE), IsMemberSecessionMsg);
					prefEdit.commit();

				} else {
					// -1 is passed to networkConfigList, the NetworkError wired to nextListener.
					if(ResponseCode == -1) {
						networkConfigList.setNetworkErrorCode(ResponseCode);
					} else {
						// Other non-200 codes must carry code and message; -500 shows a fixed
						// exception text, and any other code shows the server message with its
						// HTML markup stripped by Html.fromHtml.
						int code = jsonObject.getInt("code");
						String message = jsonObject.getString("message");
						if(code == -500) {
							AlertDialog = new CustomAlertDialog(ActivityIntro.this,
									getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_contents_exception_error2),
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing()) {
								AlertDialog.show();
							}
						} else {
							AlertDialog = new CustomAlertDialog(ActivityIntro.this,
									getString(R.string.txt_custom_alert_title),
									Html.fromHtml(message).toString(),
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing()) {
								AlertDialog.show();
							}
						}

					}
				}
			} catch (JSONException e) {
				// This also covers an error response that lacks code or message, which is treated
				// like a network failure.
				ResponseCode = 0;
				networkConfigList.setNetworkErrorCode(-1);
			}

			if(ResponseCode == 200) {
				// "Y" shows a maintenance dialog that offers only finish, so the chain stops
				// there; a value other than Y or N also stops it, without any dialog.
				if(STR_IsServer_Check.toUpperCase().equals("Y")) {
					//-- 서버 점검 --//
					AlertDialog = new CustomAlertDialog(ActivityIntro.this,
							getString(R.string.txt_custom_alert_title),
							Html.fromHtml(STR_Server_Msg).toString(),
							getString(R.string.btn_custom_alert_finish),
							listener.mFinishClickListener);
					AlertDialog.setCancelable(false);
					listener.setCustomAlert(AlertDialog);
					if(!AlertDialog.isShowing()) {
						AlertDialog.show();
					}
				} else if(STR_IsServer_Check.toUpperCase().equals("N")) {
					if(STR_IsUpgrade.toUpperCase().equals("Y")) {
						//-- 업그레이드 --//
						if(Float.parseFloat(STR_Version) > Float.parseFloat(getAppVersion())) {
							AlertDialog = new CustomAlertDialog(ActivityIntro.this,
									getString(R.string.txt_custom_alert_title),
									Html.fromHtml(STR_Upgrade_Msg).toString(),
									getString(R.string.btn_custom_alert_ok),
									getString(R.string.btn_custom_alert_finish));
							// OK receives the click listener that
							// AlertListener.mMarketClickListener builds from STR_Package, and the
							// second button receives listener.mFinishClickListener.
							AlertDialog.setClickEventListener(AlertListener.mMarketClickListener(ActivityIntro.this,
									AlertDialog,
									STR_Package),
									listener.mFinishClickListener);
							AlertDialog.setCancelable(false);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing()) {
								AlertDialog.show();
							}
						} else {
							//-- 최신버전 --//
							ConnectDataWinner();
						}
					} else {
						//-- 최신버전 --//
						ConnectDataWinner();
					}
				}
			}
		}
	}

	/**
	 * 결과 값
	 */
	private void asyncResultData2() {
		if(asyncWinnerThread != null) {
			Log.d("nh", "asyncResultData2 jsonObject : "+asyncWinnerThread.getThreadData());
			int ResponseCode = 0;
			try {
				// The full response, ResponseCode included, is kept in jsonObjectWinner and later
				// passed to the caller as WinnerInfo.
				jsonObjectWinner = new JSONObject(asyncWinnerThread.getThreadData());
				ResponseCode = jsonObjectWinner.getInt("ResponseCode");

				if(ResponseCode == -1) {
					networkWinnerList.setNetworkErrorCode(ResponseCode);
				} else {
					// Non-200 answers are handled exactly as in asyncResultData, and the chain
					// stops after the dialog.
					if(ResponseCode != 200) {
						int code = jsonObjectWinner.getInt("code");
						String message = jsonObjectWinner.getString("message");
						if(code == -500) {
							AlertDialog = new CustomAlertDialog(ActivityIntro.this,
									getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_contents_exception_error2),
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing()) {
								AlertDialog.show();
							}
						} else {
							AlertDialog = new CustomAlertDialog(ActivityIntro.this,
									getString(R.string.txt_custom_alert_title),
									Html.fromHtml(message).toString(),
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing()) {
								AlertDialog.show();
							}
						}

					}
				}
			} catch (JSONException e) {
				// If getInt failed, ResponseCode stays 0, so run is not posted.
				networkWinnerList.setNetworkErrorCode(-1);
			}

			if(ResponseCode == 200) {
				// The Handler binds to the Looper of the thread running this callback, and run is
				// delayed by 1500 ms.
				handler = new Handler();
				handler.postDelayed(run, 1500);
			}
		}
	}
}
