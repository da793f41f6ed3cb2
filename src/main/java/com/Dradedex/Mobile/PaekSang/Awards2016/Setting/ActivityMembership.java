/*
 * Runs the sign-up screen: an email and password form that registers with the app server, plus
 * either a Naver login (Korean locale) or a Google sign-in (any locale other than the Korean and
 * Chinese codes checked in onCreate). Each social login trades the external account id for a
 * server token. Each successful path ends in the same chain: a server token is saved to
 * SharedPreferences, ConnectMeData fetches the user profile, asyncResultData2 stores it, phone
 * authentication may be opened, and the activity finishes. Each network call runs on an
 * AsyncThread whose completion listener calls the matching asyncResultData method. A response code
 * of -1 or a JSON failure goes to that request's NetworkError, whose retry listener resends the
 * request from arguments cached in fields. The Naver callback is a static handler, so it reaches
 * the activity through the static mContext set in onCreate.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dradedex.Mobile.PaekSang.Awards2016.BaseActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.Dradedex.Mobile.PaekSang.Awards2016.GCM.GCMManager;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomProgress;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Language;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.net.HttpURLConnection;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onGoogleLoginConnected, getLoginGooglePlus and setGoogleApiClient are called unqualified, so
 * they come from the BaseActivity hierarchy.
 */
public class ActivityMembership extends BaseActivity
{
	// 구글 LoginGooglePlus
	private static final int RC_SIGN_IN = 9001;
	
	/**
	 * Passed to startResolutionForResult in mConnectionFailedListener and matched in
	 * onActivityResult to reconnect the Google client after a resolution attempt. RC_SIGN_IN above
	 * is the code matched for the sign-in result itself.
	 */
	private static final int OUR_REQUEST_CODE = 49404;
	
	// 네이버 
	private static Context mContext;
	/**
	 * Static because the static mOAuthLoginHandler must reach them. mContext is set only in the
	 * Korean-locale branch of onCreate and cleared in onDestroy, and the handler casts it back to
	 * ActivityMembership.
	 */
	private static OAuthLogin mOAuthLoginInstance = null;
	/**
	 * Last Naver access token, kept so nextListener4 can repeat the profile request with the same
	 * token.
	 */
	private static String STR_Naver_Authorization = null;
	// 네이버 token 발행
	public static OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler()
	{
		// Called by the Naver library after startOauthLoginActivity. On success only the access
		// token is carried forward, into ConnectNaverData; the other token values are read, and
		// only the state is logged.
		@Override
		public void run(boolean success)
		{
			if (success)
			{
				String accessToken = mOAuthLoginInstance.getAccessToken(mContext);
				String refreshToken = mOAuthLoginInstance.getRefreshToken(mContext);
				long expiresAt = mOAuthLoginInstance.getExpiresAt(mContext);
				String tokenType = mOAuthLoginInstance.getTokenType(mContext);
				String state = mOAuthLoginInstance.getState(mContext).toString();
				STR_Naver_Authorization = accessToken;
				
				((ActivityMembership) mContext).ConnectNaverData(STR_Naver_Authorization);
				
				Log.d("nh", "state : " + state);
			} else
			{
				// On failure the library's error description is shown as a short toast; the error
				// code is read but not passed on.
				String errorCode = mOAuthLoginInstance.getLastErrorCode(mContext).getCode();
				String errorDesc = mOAuthLoginInstance.getLastErrorDesc(mContext);
				Toast.makeText(mContext, errorDesc, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	// 회원신청 layout
	private EditText edtLoginEmail = null;
	/**
	 * Email sign-up form fields, read when btnMembershipCommit is clicked. The email field is read
	 * again after a successful registration.
	 */
	private EditText edtLoginPassword = null;
	private EditText edtLoginPasswordOK = null;
	
	// Button
	private FrameLayout btnMembershipCommit = null; // btnMembershipCommit
	/**
	 * At most one of the Naver and Google buttons is looked up and shown, depending on the locale.
	 * The other stays null, and in Chinese locales both do.
	 */
	private FrameLayout btnMembershipNaver = null; // btnMembershipNaver
	private FrameLayout btnMembershipGoogle = null; // btnMembershipGoogle
	private TextView btnLogin = null; // btnLogin
	
	/**
	 * Most recent alert; each validation or server-error branch replaces it with a new dialog
	 * before showing it.
	 */
	private CustomAlertDialog AlertDialog = null;
	/**
	 * Shared helper whose mOKClickListener is wired into every alert and which is handed each new
	 * dialog through setCustomAlert.
	 */
	private Listener listener = null;
	
	// NetworkError
	private NetworkError networkMe = null;
	/**
	 * One NetworkError per request kind, so a retry re-runs exactly the request that failed,
	 * through the nextListener fields wired in onCreate.
	 */
	private NetworkError networkLogin = null;
	private NetworkError networkMembership = null;
	private NetworkError networkNaverUserInfo = null;
	
	// Async
	private AsyncThread asyncMeThread = null;
	/**
	 * Each field holds the latest AsyncThread of its request kind. The asyncResultData methods
	 * read the reply back from it through getThreadData.
	 */
	private AsyncThread asyncLoginThread = null;
	private AsyncThread asyncMembershipThread = null;
	// 네이버 유저정보
	private AsyncThread asyncNaverUserInfoThread = null;
	
	// CustomProgress
	private CustomProgress customProgress = null;
	
	// 구글 로그인
	private SignInButton btnLoginGoogle = null;
	/**
	 * Set only in the Google branch of onCreate; onActivityResult and the Google click case use
	 * it.
	 */
	private LoginGooglePlus loginGooglePlus = null;
	/**
	 * Still null when onCreate hands it to onGoogleLoginConnected; mConnectionFailedListener fills
	 * it later.
	 */
	private ConnectionResult mConnectionResult = null;
	
	
	// SharedPreferences
	private SharedPreferences pref = null;
	
	// GCM
	private GCMManager gcmMng = null;
	
	// 전역 변수(ConnectData)
	private String STR_Email = null;
	/**
	 * Cached arguments of the last ConnectData call, replayed by nextListener. ConnectDataLogin
	 * also overwrites the country, device and RegID fields, so a retry uses whichever request set
	 * them last.
	 */
	private String STR_PassWord = null;
	private String STR_CountryType = null;
	private String STR_DeviceType = null;
	private String STR_RegID = null;
	
	// 전역 변수(ConnectDataLogin)
	private String STR_Url = null;
	/**
	 * Cached arguments of the last ConnectDataLogin call, for nextListener3. asyncResultData2 also
	 * saves STR_ExternalEMail and STR_LoginInfo as the user's email and login kind, so each flow
	 * sets them before ConnectMeData runs.
	 */
	private String STR_ExternalID = null;
	private String STR_ExternalEMail = null;
	private String STR_LoginInfo = null;
	
	
	/**
	 * Sets up views and preferences, then picks the social login from the upper-cased result of
	 * Language.getLanguage. KO or KO_KR gets Naver, the five listed ZH codes get no social button,
	 * and any other value, for example EN, gets Google. The Naver and Google branches also start
	 * GCM registration when no registration id exists yet; the Chinese branch never creates
	 * gcmMng.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_membership);
		
		// View 셋팅
		edtLoginEmail        = (EditText)findViewById(R.id.edtLoginEmail); // edtLoginEmail
		edtLoginPassword     = (EditText)findViewById(R.id.edtLoginPassword); // edtLoginPassword
		edtLoginPasswordOK   = (EditText)findViewById(R.id.edtLoginPasswordOK); // edtLoginPasswordOK
		btnLogin             = (TextView)findViewById(R.id.btnLogin); // btnLogin
		btnMembershipCommit  = (FrameLayout)findViewById(R.id.btnMembershipCommit); // btnMembershipCommit
		
		// SharedPreferences
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), 0);
		
		// CustomProgress 클래스 선언
		customProgress = new CustomProgress(this);
		
		// 한국어일 경우에는 네이버 로그인
		if(Language.getLanguage(ActivityMembership.this).toUpperCase().equals("KO") || Language.getLanguage(ActivityMembership.this).toUpperCase().equals("KO_KR"))
		{
			btnMembershipNaver = (FrameLayout)findViewById(R.id.btnMembershipNaver); // btnMembershipNaver
			btnMembershipNaver.setVisibility(View.VISIBLE); // btnMembershipNaver
			
			// 네이버 ----------------------------------------------------------------------------------------------------//
			// 네이버 로그인 시작
			// 네이버 디버그 모드를 설정합니다.
			OAuthLoginDefine.DEVELOPER_VERSION = true;
			
			// Set before the Naver button is wired, since mOAuthLoginHandler reads mContext when
			// the login returns.
			mContext = this;
			
			mOAuthLoginInstance = OAuthLogin.getInstance();
			// Registers the client credentials from string resources with the shared OAuthLogin
			// instance before the button can start a login.
			mOAuthLoginInstance.init(ActivityMembership.this, getString(R.string.OAUTH_CLIENT_ID), getString(R.string.OAUTH_CLIENT_SECRET), getString(R.string.OAUTH_CLIENT_NAME));
			
			// GCM 셋팅
			gcmMng = new GCMManager(this, getString(R.string.google_cloud_message_key), GCMMngListener);
			// Registration starts only when no id is known yet. GCMMngListener then saves the id,
			// or Empty, in preferences, where the sign-up and login requests read it.
			if(gcmMng.getRegistrationId().isEmpty() == true)
			{
				gcmMng.start();
			}
			
			btnMembershipNaver.setOnClickListener(mClickListener); // btnMembershipNaver
		}
		else if(Language.getLanguage(ActivityMembership.this).toUpperCase().equals("ZH") || Language.getLanguage(ActivityMembership.this).toUpperCase().equals("ZH_CN") || Language.getLanguage(ActivityMembership.this).toUpperCase().equals("ZH_HK") || Language.getLanguage(ActivityMembership.this).toUpperCase().equals("ZH_SG") || Language.getLanguage(ActivityMembership.this).toUpperCase().equals("ZH_TW"))
		{
			// 중국어일 경우는 소셜 로그인 버튼 없음.
		}
		else  // 그 외 언어는 구글 로그인으로
		{
			btnMembershipGoogle = (FrameLayout)findViewById(R.id.btnMembershipGoogle); // btnMembershipGoogle
			btnMembershipGoogle.setVisibility(View.VISIBLE); // btnMembershipGoogle
			
			// 구글 로그인 ----------------------------------------------------------------------------------------------------//
			onGoogleLoginConnected(mConnectionCallbacks, mConnectionFailedListener, mConnectionResult); // 구글 LoginGooglePlus 관련 선언
			loginGooglePlus = getLoginGooglePlus(); // 구글 LoginGooglePlus 관련 선언
			
			// GCM 셋팅
			gcmMng = new GCMManager(this, getString(R.string.google_cloud_message_key), GCMMngListener);
			if(gcmMng.getRegistrationId().isEmpty() == true)
			{
				gcmMng.start();
			}
			
			btnMembershipGoogle.setOnClickListener(mClickListener); // btnMembershipGoogle
		}
		
		// Title
		setActivityTitle(getString(R.string.activity_title_membership));
		
		// Listener
		listener = new Listener(ActivityMembership.this);
		
		// 에러 리스너
		networkMe = new NetworkError(ActivityMembership.this);
		networkLogin = new NetworkError(ActivityMembership.this);
		networkMembership = new NetworkError(ActivityMembership.this);
		networkNaverUserInfo = new NetworkError(ActivityMembership.this);
		
		// Each NetworkError gets the retry listener for its own request: membership to
		// nextListener, me to nextListener2, social login to nextListener3, Naver profile to
		// nextListener4.
		networkMembership.setNextReconnectListener(nextListener); // 리트라이 시에 해당 작업 쓰레드 다시 시작
		networkMe.setNextReconnectListener(nextListener2); // 리트라이 시에 해당 작업 쓰레드 다시 시작
		networkLogin.setNextReconnectListener(nextListener3); // 리트라이 시에 해당 작업 쓰레드 다시 시작
		networkNaverUserInfo.setNextReconnectListener(nextListener4); // 리트라이 시에 해당 작업 쓰레드 다시 시작
		
		// 버튼 클릭 리스너 셋팅
		btnMembershipCommit.setOnClickListener(mClickListener); // btnMembershipCommit
		// One shared mClickListener dispatches on the view id for every button wired here and in
		// the locale branches.
		btnLogin.setOnClickListener(mClickListener); // btnLogin
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the static context only if it still points at this instance, so destroying an
		// older screen leaves the reference held for a newer one.
		if(mContext == this)
		{
			mContext = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Actionbar 타이틀 셋팅
	 */
	public void setActivityTitle(String title)
	{
		//커스텀 타이틀만 사용
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		
		//custom view
		View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title,null);
		
		TextView txtActionbarTitle = (TextView)actionBar.findViewById(R.id.txtActionbarTitle); //txtActionbarTitle
		txtActionbarTitle.setText(title);
		
		//custom view
		getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		txtActionbarTitle.setTextColor(Color.WHITE);
		
		// ActionBar 배경 변경
		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
		
		// The display options were set above to DISPLAY_SHOW_CUSTOM alone, which turns the other
		// options off, so only this inflated title view shows. It is laid out full width and
		// centred.
		getSupportActionBar().setBackgroundDrawable(background);
		getSupportActionBar().setCustomView(actionBar, params);
		// The Toolbar parent exists only after setCustomView has attached the view, so this lookup
		// must come after it. Zero insets remove the toolbar's start and end padding around the
		// title.
		Toolbar parent =(Toolbar) actionBar.getParent();
		parent.setContentInsetsAbsolute(0,0);
	}
	
	// onActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handles two request codes. OUR_REQUEST_CODE returns from a Google connection resolution
		// and reconnects the client if it is not connected. RC_SIGN_IN carries the Google sign-in
		// result, which handleSignInResult turns into a server login request.
		super.onActivityResult(requestCode, resultCode, data);
		
		// 구글 연결 관련
		if(requestCode == OUR_REQUEST_CODE && loginGooglePlus.mGoogleApiClient().isConnected() == false)
		{
			loginGooglePlus.mGoogleApiClient().connect();
		}
		
		if(requestCode == RC_SIGN_IN)
		{
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data); // Google Sign In API 로부터 결과 obtained.
			
			handleSignInResult(result); 
		}
	}
	
	// 구글 로그인 결과 처리
	private void handleSignInResult(GoogleSignInResult result)
	{
		// A null or failed result is only logged; no alert is shown and the screen stays open.
		if(result != null)
		{
			Log.d("nh", "handleSignInResult:" + result.isSuccess());
			
			if(result.isSuccess())
			{
				// Signed in successfully
				GoogleSignInAccount acct = result.getSignInAccount();
				Log.d("nh", "isSuccess : " + acct.getId() + " getEmail : " + acct.getEmail());
				
				// 로그인 정보 셋팅
				STR_LoginInfo = getResources().getStringArray(R.array.array_login_info)[2];
				
				Log.d("nh", "loginGooglePlus : " + loginGooglePlus.mGoogleApiClient().isConnecting());
				setGoogleApiClient(loginGooglePlus.mGoogleApiClient());
				
				// 기기별 RegID
				String RegID = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
				
				// Index 2 of array_login_info marks a Google login. That value and the account
				// email, cached by ConnectDataLogin in STR_ExternalEMail, are what
				// asyncResultData2 later saves. RegID falls back to the literal Empty when nothing
				// is stored.
				ConnectDataLogin(getString(R.string.Function_google), acct.getId(), acct.getEmail(), Language.getLanguage(this), getString(R.string.device_type), RegID);
			}
			else
			{
				Log.d("nh", "isFail");
			}
		}
	}
	
	/**
	 * 입력 정보유효성 체크
	 */
	private boolean checkUserInfo(String LoginEmail, String LoginPassword, String LoginPasswordOK)
	{
		// Email_null 체크
		if(LoginEmail.length() < 1)
		{
			AlertDialog = new CustomAlertDialog
					(
							ActivityMembership.this,
							getString(R.string.txt_custom_alert_title),
							getString(R.string.txt_custom_alert_contents_email_null),
							getString(R.string.btn_custom_alert_ok),
							listener.mOKClickListener
							);
			
			listener.setCustomAlert(AlertDialog);
			
			if(!AlertDialog.isShowing())
			{
				AlertDialog.show();
			}
			return false;
		}
		else
		{
			// 이메일 양식 유효성 체크
			if(checkEmail(LoginEmail) != true)
			{
				// checkEmail trims, but the length check above does not, so an email of a single
				// space passes the empty check and fails here.
				AlertDialog = new CustomAlertDialog
						(
								ActivityMembership.this,
								getString(R.string.txt_custom_alert_title),
								getString(R.string.txt_custom_alert_contents_not_email_form),
								getString(R.string.btn_custom_alert_ok),
								listener.mOKClickListener
								);
				
				listener.setCustomAlert(AlertDialog);
				
				if(!AlertDialog.isShowing())
				{
					AlertDialog.show();
				}
				return false;
			}
			else
			{
				// Password_길이 체크
				if(LoginPassword.length() < 6)
				{
					// Length counts characters as typed, spaces included: 123456 is accepted and
					// 12345 is not.
					AlertDialog = new CustomAlertDialog
							(
									ActivityMembership.this,
									getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_password_min_length_6),
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener
									);
					
					listener.setCustomAlert(AlertDialog);
					
					if(!AlertDialog.isShowing())
					{
						AlertDialog.show();
					}
					return false;
				}
				else
				{
					// PasswordOK 비교 체크
					if(LoginPassword.equals(LoginPasswordOK) != true)
					{
						// Case-sensitive comparison. The confirmation needs no length check of its
						// own because it must equal a password that already passed.
						AlertDialog = new CustomAlertDialog
								(
										ActivityMembership.this,
										getString(R.string.txt_custom_alert_title),
										getString(R.string.txt_custom_alert_password_not_ok),
										getString(R.string.btn_custom_alert_ok),
										listener.mOKClickListener
										);
						
						listener.setCustomAlert(AlertDialog);
						
						if(!AlertDialog.isShowing())
						{
							AlertDialog.show();
						}
						return false;
					}
					else
					{
						return true;
					}
				}
			}
		}
	}
	
	/**
	 * 약관, 개인 정보보호방침 동의 여부체크
	 */
	private boolean isAgree(boolean bClause, boolean bPrivate)
	{
		// Checks the terms agreement before the privacy agreement, and alerts only for the first
		// one missing. Example: (false, false) shows the terms alert and (true, false) shows the
		// privacy alert; both return false.
		if(!bClause) // 약관 동의 체크
		{
			AlertDialog = new CustomAlertDialog
					(
							ActivityMembership.this,
							getString(R.string.txt_custom_alert_title),
							getString(R.string.txt_custom_alert_contents_chk_clause_sign),
							getString(R.string.btn_custom_alert_ok),
							listener.mOKClickListener
							);
			
			listener.setCustomAlert(AlertDialog);
			if(!AlertDialog.isShowing())
			{
				AlertDialog.show();
			}
			
			return false;
		}
		else
		{
			if(!bPrivate) // 개인 정보보호방침 동의 체크
			{
				AlertDialog = new CustomAlertDialog
						(
								ActivityMembership.this,
								getString(R.string.txt_custom_alert_title),
								getString(R.string.txt_custom_alert_contents_chk_private_sign),
								getString(R.string.btn_custom_alert_ok),
								listener.mOKClickListener
								);
				
				listener.setCustomAlert(AlertDialog);
				if(!AlertDialog.isShowing())
				{
					AlertDialog.show();
				}
				
				return false;
			}
			
			return true;
		}
	}
	
	/**
	 * 이메일 양식 체크
	 */
	private boolean checkEmail(String email)
	{
		boolean reuslt = Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", email.trim());
		return reuslt;
	}
	
	/**
	 * 회원가입 Data 처리
	 */
	private void ConnectData(String Email, String PassWord, String CountryType, String DeviceType, String RegID)
	{
		// 전역 변수 셋팅
		this.STR_Email       = Email;
		// Arguments are cached before the request so nextListener can resend the same registration
		// after a network error.
		this.STR_PassWord    = PassWord;
		this.STR_CountryType = CountryType;
		this.STR_DeviceType  = DeviceType;
		this.STR_RegID       = RegID;
		
		// 스레드 실행
		JSONObject jsonData = new JSONObject();
		
		try
		{
			jsonData.put("Email", Email);
			jsonData.put("PassWord", PassWord);
			jsonData.put("CountryType", CountryType);
			jsonData.put("DeviceType", DeviceType);
			jsonData.put("RegID", RegID);
		}
		catch (JSONException e)
		{
			// A put failure only prints the stack trace; the request is still sent with whatever
			// keys were added.
			e.printStackTrace();
		}
		
		// Sends the body to the Function_User endpoint. When the request completes,
		// asyncExecuteListener calls asyncResultData.
		asyncMembershipThread = new AsyncThread(this, getString(R.string.Function_User), jsonData, asyncExecuteListener);
		
		asyncMembershipThread.execute();
	}
	
	/**
	 * 포인트 정보 Data 처리
	 */
	private void ConnectMeData()
	{
		JSONObject jsonData = new JSONObject();
		
		// Sends an empty JSON object as GET to Function_me. This overload gets no authorization
		// argument, and asyncResultData2 handles the reply.
		asyncMeThread = new AsyncThread(this, getString(R.string.Function_me), jsonData, asyncExecuteListener2, "GET");
		
		asyncMeThread.execute();
	}
	
	/**
	 * Naver 유저정보 요청 Data 처리
	 */
	public void ConnectNaverData(String STR_Naver_Authorization)
	{
		JSONObject jsonObject = new JSONObject();
		
		// Public because the static Naver handler calls it on the activity cast from mContext. The
		// thread is built on mContext, targets Naver_Profile_Address with GET, and receives the
		// Naver access token as its extra argument; asyncResultData4 handles the reply.
		asyncNaverUserInfoThread = new AsyncThread(mContext, getString(R.string.Naver_Profile_Address), jsonObject, asyncExecuteListener4, "GET", STR_Naver_Authorization);
		
		asyncNaverUserInfoThread.execute();
	}
	
	/**
	 * 소셜로그인 토큰 발생 요청 Data 처리
	 */
	private void ConnectDataLogin(String url, String externalID, String externalEMail, String countryType, String deviceType, String regID)
	{
		// 전역 변수 셋팅
		this.STR_Url         = url;
		// Caches every argument for nextListener3. STR_ExternalEMail set here is also the email
		// asyncResultData2 saves for social logins.
		this.STR_ExternalID  = externalID;
		this.STR_ExternalEMail  = externalEMail;
		this.STR_CountryType = countryType;
		this.STR_DeviceType  = deviceType;
		this.STR_RegID       = regID;
		
		// 스레드 실행
		JSONObject jsonData = new JSONObject();
		
		try
		{
			jsonData.put("externalID", externalID);
			jsonData.put("externalEMail", externalEMail);
			jsonData.put("countryType", countryType);
			jsonData.put("deviceType", deviceType);
			jsonData.put("regID", regID);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// Sent with GET to the url passed in, Function_google or Function_naver in the shown
		// callers. asyncResultData3 handles the reply.
		asyncLoginThread = new AsyncThread(this, url, jsonData, asyncExecuteListener3, "GET");
		
		asyncLoginThread.execute();
	}
	
	
	/**
	 * 회원가입 결과 처리 후처리
	 */
	private void asyncResultData()
	{
		if(asyncMembershipThread != null)
		{
			Log.d("nh", "asyncResultData");
			
			try
			{
				// The reply is parsed from getThreadData and branched on ResponseCode. 200 stores
				// the token and continues, -1 goes to networkMembership for a retry prompt, and
				// any other value reads code and message from the body.
				JSONObject jsonObject = new JSONObject(asyncMembershipThread.getThreadData());
				
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				
				if(INT_ResponseCode == HttpURLConnection.HTTP_OK) // 200 결과
				{
					// 토큰발생용 셋팅
					String access_token = jsonObject.getString("access_token"); // access_token
					String token_type = jsonObject.getString("token_type"); // token_type
					String expires_in = jsonObject.getString("expires_in"); // expires_in
					
					// 쉐어드에 값 저장
					SharedPreferences.Editor prefEdit = pref.edit();
					
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), access_token);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), token_type);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_EXPIRES_IN), expires_in);
					
					// commit writes synchronously, so the token is stored before ConnectMeData
					// starts. The email comes from the form, and index 0 of array_login_info marks
					// an email sign-up; asyncResultData2 saves both.
					prefEdit.commit();
					
					// 이메일 정보 셋팅
					STR_ExternalEMail = edtLoginEmail.getText().toString();
					
					// 로그인 정보 셋팅
					STR_LoginInfo = getResources().getStringArray(R.array.array_login_info)[0];
					
					// 포인트 정보 요청
					ConnectMeData();
				}
				else
				{
					if(INT_ResponseCode == -1)
					{
						// 에러전송
						networkMembership.setNetworkErrorCode(INT_ResponseCode);
					}
					else
					{
						// Other codes require code and message in the body. -500 shows a fixed
						// server-error alert; any other code shows the server's message with HTML
						// tags stripped by Html.fromHtml. A body missing either key throws and
						// falls into the catch as -1.
						int code = jsonObject.getInt("code");
						String message = jsonObject.getString("message");
						
						if(code == -500) // 서버 예외 처리 Alert
						{
							AlertDialog = new CustomAlertDialog
									(
											ActivityMembership.this,
											getString(R.string.txt_custom_alert_title),
											getString(R.string.txt_custom_alert_contents_exception_error2),
											getString(R.string.btn_custom_alert_ok),
											listener.mOKClickListener
											);
							
							listener.setCustomAlert(AlertDialog);
							
							if(!AlertDialog.isShowing())
							{
								AlertDialog.show();
							}
						}
						else // 위 이외 실패 시 Alert
						{
							// 실패(메세지 전달 - html 태그 제거 후 표시)
							AlertDialog = new CustomAlertDialog
									(
											ActivityMembership.this,
											getString(R.string.txt_custom_alert_title),
											Html.fromHtml(message).toString(),
											getString(R.string.btn_custom_alert_ok),
											listener.mOKClickListener
											);
							
							listener.setCustomAlert(AlertDialog);
							
							if(!AlertDialog.isShowing())
							{
								AlertDialog.show();
							}
						}
					}
				}
			}
			catch (JSONException e1)
			{
				// Any JSON problem, including a missing key in the 200 branch, is reported as -1,
				// so the retry prompt resends the registration.
				Log.d("nh", "JSONException : " + e1.toString());
				
				// 에러전송
				networkMembership.setNetworkErrorCode(-1);
			}
		}
	}
	
	/**
	 * 포인트 정보 요청 결과 처리 후처리
	 */
	private void asyncResultData2()
	{
		if(asyncMeThread != null)
		{
			Log.d("nh", "asyncResultData jsonObject : " + asyncMeThread.getThreadData());
			
			try
			{
				// Same reply shape as asyncResultData. On 200 every key read below is required,
				// and a missing one throws to the catch, which offers a retry of ConnectMeData.
				JSONObject jsonObject = new JSONObject(asyncMeThread.getThreadData());
				
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				
				if(INT_ResponseCode == HttpURLConnection.HTTP_OK) // 200 결과
				{
					// 회원 정보 셋팅
					String Point = jsonObject.getString("Point"); // Point
					String IsPhoneNumber_Auth = jsonObject.getString("IsPhoneNumber_Auth"); // IsPhoneNumber_Auth
					String MaxiumVoteCount = jsonObject.getString("MaxiumVoteCount"); // MaxiumVoteCount
					String RemainVoteCount = jsonObject.getString("RemainVoteCount"); // RemainVoteCount
					String CountryType = jsonObject.getString("CountryType"); // CountryType
					String DeviceType = jsonObject.getString("DeviceType"); // DeviceType
					String Role = jsonObject.getString("Role"); // Role
					String UserCode = jsonObject.getString("UserCode"); // UserCode
					String PhoneNumber = jsonObject.getString("PhoneNumber"); // PhoneNumber
					String EMail = jsonObject.getString("EMail"); // EMail
					String ExternalID = jsonObject.getString("ExternalID"); // ExternalID
					
					// 로그인 정보 셋팅
					String[] array_Login_Info = getResources().getStringArray(R.array.array_login_info);
					
					// 쉐어드에 값 저장
					SharedPreferences.Editor prefEdit = pref.edit();
					
					// Stores the point, user code, phone number and phone-auth flag from the
					// reply, plus the login kind and email that the calling flow left in
					// STR_LoginInfo and STR_ExternalEMail.
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_POINT), Point);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), UserCode);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), PhoneNumber);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), IsPhoneNumber_Auth);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO), STR_LoginInfo);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), STR_ExternalEMail);
					
					prefEdit.commit();
					
					//------------------------------------------------------------------------------------------//
					
					// 본인인증 체크
					if(IsPhoneNumber_Auth.toUpperCase().equals("N"))
					{
						// The flag is compared upper-cased, so n and N both open
						// ActivityPhoneAuth. This screen finishes either way, after starting the
						// new one.
						Intent intent = new Intent(ActivityMembership.this, ActivityPhoneAuth.class);
						startActivity(intent);
					}
					
					finish();
				}
				else
				{
					if(INT_ResponseCode == -1)
					{
						// 에러전송
						networkMe.setNetworkErrorCode(INT_ResponseCode);
					}
					else
					{
						int code = jsonObject.getInt("code");
						String message = jsonObject.getString("message");
						
						if(code == -500) // 서버 예외 처리 Alert
						{
							AlertDialog = new CustomAlertDialog
									(
											ActivityMembership.this,
											getString(R.string.txt_custom_alert_title),
											getString(R.string.txt_custom_alert_contents_exception_error2),
											getString(R.string.btn_custom_alert_ok),
											listener.mOKClickListener
											);
							
							listener.setCustomAlert(AlertDialog);
							
							if(!AlertDialog.isShowing())
							{
								AlertDialog.show();
							}
						}
						else // 위 이외 실패 시 Alert
						{
							// 실패(메세지 전달 - html 태그 제거 후 표시)
							AlertDialog = new CustomAlertDialog
									(
											ActivityMembership.this,
											getString(R.string.txt_custom_alert_title),
											Html.fromHtml(message).toString(),
											getString(R.string.btn_custom_alert_ok),
											listener.mOKClickListener
											);
							
							listener.setCustomAlert(AlertDialog);
							
							if(!AlertDialog.isShowing())
							{
								AlertDialog.show();
							}
						}
					}
				}
			}
			catch (JSONException e1)
			{
				Log.d("nh", "JSONException : " + e1.toString());
				
				// 에러전송
				networkMe.setNetworkErrorCode(-1);
			}
		}
	}
	
	/**
	 * 토큰발생 결과 처리 후처리
	 */
	private void asyncResultData3()
	{
		if(asyncLoginThread != null)
		{
			Log.d("nh", "asyncResultData3");
			
			try
			{
				// Handles the social login reply the way asyncResultData handles registration, but
				// sets no email or login kind. Those were already set by handleSignInResult or
				// asyncResultData4, and by ConnectDataLogin.
				JSONObject jsonObject = new JSONObject(asyncLoginThread.getThreadData());
				
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				
				if(INT_ResponseCode == HttpURLConnection.HTTP_OK) // 200 결과
				{
					// 토큰발생용 셋팅
					String access_token = jsonObject.getString("access_token"); // access_token
					String token_type = jsonObject.getString("token_type"); // token_type
					String expires_in = jsonObject.getString("expires_in"); // expires_in
					
					// 쉐어드에 값 저장
					SharedPreferences.Editor prefEdit = pref.edit();
					
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), access_token);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), token_type);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_EXPIRES_IN), expires_in);
					
					prefEdit.commit();
					
					// 포인트 정보 요청
					ConnectMeData();
				}
				else
				{
					// -1 offers a retry through networkLogin, which resends the cached
					// ConnectDataLogin arguments, endpoint included.
					if(INT_ResponseCode == -1)
					{
						// 에러전송
						networkLogin.setNetworkErrorCode(INT_ResponseCode);
					}
					else
					{
						int code = jsonObject.getInt("code");
						String message = jsonObject.getString("message");
						
						if(code == -500) // 서버 예외 처리 Alert
						{
							AlertDialog = new CustomAlertDialog
									(
											ActivityMembership.this,
											getString(R.string.txt_custom_alert_title),
											getString(R.string.txt_custom_alert_contents_exception_error2),
											getString(R.string.btn_custom_alert_ok),
											listener.mOKClickListener
											);
							
							listener.setCustomAlert(AlertDialog);
							
							if(!AlertDialog.isShowing())
							{
								AlertDialog.show();
							}
						}
						else // 위 이외 실패 시 Alert
						{
							// 실패(메세지 전달 - html 태그 제거 후 표시)
							AlertDialog = new CustomAlertDialog
									(
											ActivityMembership.this,
											getString(R.string.txt_custom_alert_title),
											Html.fromHtml(message).toString(),
											getString(R.string.btn_custom_alert_ok),
											listener.mOKClickListener
											);
							
							listener.setCustomAlert(AlertDialog);
							
							if(!AlertDialog.isShowing())
							{
								AlertDialog.show();
							}
						}
					}
				}
			}
			catch (JSONException e1)
			{
				Log.d("nh", "JSONException : " + e1.toString());
				
				// 에러전송
				networkLogin.setNetworkErrorCode(-1);
			}
		}
	}
	
	/**
	 * 네이버 - 유저정보 요청 결과 처리 후처리
	 */
	private void asyncResultData4()
	{
		if(asyncNaverUserInfoThread != null)
		{
			Log.d("nh", "asyncResultData4 asyncNaverUserInfoThread : " + asyncNaverUserInfoThread.getThreadData());
			
			try
			{
				// The Naver reply nests the profile under response, read as a string and reparsed.
				// Both email and id are required, so a profile without email lands in the catch
				// and shows the retry prompt. Index 1 of array_login_info marks a Naver login.
				JSONObject jsonObject = new JSONObject(asyncNaverUserInfoThread.getThreadData());
				
				JSONObject jsonNaverObject = new JSONObject(jsonObject.getString("response"));
				
				String STR_Email = jsonNaverObject.getString("email");
				String STR_Id = jsonNaverObject.getString("id");
				
				// 로그인 정보 셋팅
				STR_LoginInfo = getResources().getStringArray(R.array.array_login_info)[1];
				
				// 기기별 RegID
				String RegID = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
				// ExternalID로 소셜 로그인 토큰 요청
				ConnectDataLogin(getString(R.string.Function_naver), STR_Id, STR_Email, Language.getLanguage(this), getString(R.string.device_type), RegID);
			}
			catch (JSONException e1)
			{
				Log.d("nh", "JSONException : " + e1.toString());
				
				// 에러전송
				networkNaverUserInfo.setNetworkErrorCode(-1);
			}
		}
	}
	
	/**
	 * Button 리스너
	 */
	View.OnClickListener mClickListener = new View.OnClickListener()
	{

		// Dispatches on the view id. The Naver and Google cases can fire only when onCreate showed
		// that button and attached this listener.
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			// Validation runs first. Only when checkUserInfo passes is the RegID looked up and the
			// registration sent, with the app language as CountryType.
			case R.id.btnMembershipCommit : // 회원가입 신청 버튼 클릭시
				// 각 입력 정보값 String에 저장
				String STR_LoginEmail = edtLoginEmail.getText().toString();
				String STR_LoginPassword = edtLoginPassword.getText().toString();
				String STR_LoginPasswordOK = edtLoginPasswordOK.getText().toString();
				
				// 1. 정보 유효성 체크 성공한다면
				if(checkUserInfo(STR_LoginEmail, STR_LoginPassword, STR_LoginPasswordOK) == true)
				{
					// 기기별 RegID
					String RegID = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
					
					// 2. 회원가입 데이터 전송
					ConnectData(STR_LoginEmail, STR_LoginPassword, Language.getLanguage(ActivityMembership.this), getString(R.string.device_type), RegID);
				}
				
				break;
				
			// Opens the Naver login screen; the result is delivered to mOAuthLoginHandler.
			case R.id.btnMembershipNaver :
				// 네이버 아이디로 로그인
				// 네이버 access_token 발행
				mOAuthLoginInstance.startOauthLoginActivity(ActivityMembership.this, mOAuthLoginHandler);
				
				break;
				
			// Starts Google sign-in through the inherited helper; onActivityResult handles the
			// result that arrives under RC_SIGN_IN.
			case R.id.btnMembershipGoogle :
				// 구글아이디로 로그인
				loginGooglePlus.setLogin(ActivityMembership.this);
				
				break;
				
			case R.id.btnLogin :
				// Switches to the login screen and finishes this one, so back navigation does not
				// return here.
				Intent intent = new Intent(ActivityMembership.this, ActivityLogin.class);
				startActivity(intent);
				
				finish();
				break;
			}
		}
	};
	
	//Listener setting
	// 1. ConnectionCallbacks
	GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

		// Connection events need no handling here; the sign-in outcome is handled in
		// onActivityResult.
		@Override
		public void onConnected(Bundle bundle) {}

		@Override
		public void onConnectionSuspended(int cause) {}
	};

	

	// 2. OnConnectionFailedListener
	GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {

		@Override
		public void onConnectionFailed(ConnectionResult connectionResult)
		{
			// Stores the failure. If Play services offers a resolution it is started with
			// OUR_REQUEST_CODE, whose result reconnects the client in onActivityResult. Otherwise
			// the Play services error dialog is shown with request code 0.
			mConnectionResult = connectionResult;

			if (connectionResult.hasResolution())
			{
				try
				{
					connectionResult.startResolutionForResult(ActivityMembership.this, OUR_REQUEST_CODE);
				}
				catch (IntentSender.SendIntentException e)
				{
					e.printStackTrace();
				}
			} 
			else
			{
				GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), ActivityMembership.this, 0).show();
			}
		}
	};
	
	// GCM Manager Listener
	GCMManager.GCMManagerListener GCMMngListener = new GCMManager.GCMManagerListener()
	{
		@Override
		public void onAsyncPreExecute()
		{
		}

		@Override
		public boolean doInBackground(String regId)
		{
			return false;
		}

		@Override
		public void onSucceed(String regId, boolean isRanAsyncThread)
		{
			// 전달받은  regID 쉐어드에 저장
			SharedPreferences.Editor prefEdit = pref.edit();
			
			// Saves the new registration id where the sign-up and login requests read it, and sets
			// the push state to true.
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), regId);
			prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), true);
			prefEdit.commit();
		}

		@Override
		public void onError(int errCode, String errMsg)
		{
			// GCM Error
			// 에러 시 Empty 처리
			SharedPreferences.Editor prefEdit = pref.edit();
			
			// On error Empty is stored in place of an id, the same fallback the requests use when
			// nothing is saved. The push state is still set to true.
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
			prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), true);
			prefEdit.commit();
		}
	};
	
	/**
	 * 회원가입 정보요청 재시도 클릭 리스너
	 */
	onNextDefinitionListener nextListener = new onNextDefinitionListener()
	{
		@Override
		public void setReconnectNextListener()
		{
			// Replays the last registration from the cached fields.
			ConnectData(STR_Email, STR_PassWord, STR_CountryType, STR_DeviceType, STR_RegID);
		}
	};
	
	/**
	 * 포인트 정보요청 재시도 클릭 리스너
	 */
	onNextDefinitionListener nextListener2 = new onNextDefinitionListener()
	{
		@Override
		public void setReconnectNextListener()
		{
			// The point request takes no arguments, so a retry simply sends it again.
			ConnectMeData();
		}
	};
	
	/**
	 * 토큰발생 정보요청 재시도 클릭 리스너
	 */
	onNextDefinitionListener nextListener3 = new onNextDefinitionListener()
	{
		@Override
		public void setReconnectNextListener()
		{
			// Replays the cached social login request, including the endpoint it targeted.
			ConnectDataLogin(STR_Url, STR_ExternalID, STR_ExternalEMail, STR_CountryType, STR_DeviceType, STR_RegID);
		}
	};
	
	/**
	 * 네이버 - 유저정보 요청 재시도 클릭 리스너
	 */
	onNextDefinitionListener nextListener4 = new onNextDefinitionListener()
	{
		@Override
		public void setReconnectNextListener()
		{
			// Reuses the static token saved by the Naver handler.
			ConnectNaverData(STR_Naver_Authorization);
		}
	};
	
	
	/**
	 * 회원가입 정보요청 결과 Listener
	 */
	onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener()
	{
		// Each AsyncThread completion listener only forwards to its asyncResultData method, which
		// reads the reply from the matching thread field.
		@Override
		public void setOnAsyncExecuteListener()
		{
			asyncResultData();
		}
	};
	
	/**
	 * 포인트 정보요청 결과 Listener
	 */
	onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener()
	{
		@Override
		public void setOnAsyncExecuteListener()
		{
			asyncResultData2();
		}
	};
	
	/**
	 * 토큰발생 정보요청 결과 Listener
	 */
	onAsyncExecuteListener asyncExecuteListener3 = new onAsyncExecuteListener()
	{
		@Override
		public void setOnAsyncExecuteListener()
		{
			asyncResultData3();
		}
	};
	
	/**
	 * 네이버 - 유저정보 요청 결과 Listener
	 */
	onAsyncExecuteListener asyncExecuteListener4 = new onAsyncExecuteListener()
	{
		@Override
		public void setOnAsyncExecuteListener()
		{
			asyncResultData4();
		}
	};
}
