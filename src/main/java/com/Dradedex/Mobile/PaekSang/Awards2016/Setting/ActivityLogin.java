/*
 * Signs a user in by e-mail and password, by Naver OAuth or by Google sign-in, then loads the
 * user's profile and keeps the results in shared preferences. onCreate shows Naver for Korean
 * language codes, no social button for Chinese ones and Google for all others. Every route ends in
 * a server login (ConnectData or ConnectEmailData) whose token is saved before ConnectMeData
 * fetches the profile; asyncResultData3 saves it, opens phone verification if needed and closes
 * the screen. Each request keeps its arguments in fields, so the reconnect listener on its
 * NetworkError can send the same request again.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dradedex.Mobile.PaekSang.Awards2016.BaseActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.Dradedex.Mobile.PaekSang.Awards2016.GCM.GCMManager;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Social buttons open ActivityUserAgree first, and the result code it returns decides which
 * provider login onActivityResult starts.
 */
public class ActivityLogin  extends BaseActivity
{
	//로그인 요청 코드
	private final static int  OUR_REQUEST_CODE				= 49404;
	/**
	 * Request code that onActivityResult treats as a Google sign-in result and hands to
	 * handleSignInResult.
	 */
	private final static int  RC_SIGN_IN					= 9001;
	
	private final static int SIGN_IN_CODE					= 0;
	
	/**
	 * Static because the static mOAuthLoginHandler reads tokens through it; it is set only in the
	 * Korean branch of onCreate.
	 */
	private static OAuthLogin mOAuthLoginInstance 			= null;
	/**
	 * Context used by the static Naver handler, which casts it back to ActivityLogin; onDestroy
	 * clears it only when it still points at the instance being destroyed.
	 */
	private static Context mContext;
	
	/**
	 * Latest Naver access token, kept so nextListener4 can resend the profile request after a
	 * network error.
	 */
	private static String	STR_Naver_Authorization			= null;
	
	//구글 Login 버튼.
	private SignInButton btnLoginGoogle						= null;
	
	//구글 플러스 로그인.
	private LoginGooglePlus loginGooglePlus					= null;
	/**
	 * Last Google connection failure, kept by mConnectionFailedListener and passed to
	 * onGoogleLoginConnected in onCreate.
	 */
	private ConnectionResult mConnectionResult				= null;
	
	//이메일 회원가입 버튼.
	private TextView btnMembershipEmail						= null;
	//비밀번호 재설정 버튼.
	private TextView btnFindPassword						= null;
	//이메일 로그인 버튼.
	private Button btnLoginEmail							= null;
	
	//네이버 Login 버튼.
	private FrameLayout btnLoginNaver						= null;
	
	/**
	 * Inputs read by the e-mail login click; they are never changed in code.
	 */
	private EditText edtLoginEmail 							= null;
	private EditText edtLoginPassword						= null;
	
	//서버 PUSH ID 저장용.
	private SharedPreferences pref 							= null;
	
	//GCM Manager 객체 선언.
	private GCMManager gcmMng								= null;
	
	//Connect Internet을 위한 변수 선언.
	private CustomAlertDialog AlertDialog								= null;
	/**
	 * Holds the alert currently shown, through setCustomAlert, and supplies the OK handler for
	 * most alerts here.
	 */
	private Listener listener								= null;
	/**
	 * One NetworkError per request type, so an error in one call triggers that call's own
	 * reconnect listener.
	 */
	private NetworkError networkLogin						= null;
	private NetworkError networkEmail						= null;
	private NetworkError networkNaverUserInfo				= null;
	//세번째 Me에서 쓰일 변수.
	private NetworkError networkMe							= null;
	/**
	 * Each AsyncThread is kept in a field so that its result method can read getThreadData after
	 * execute finishes.
	 */
	private AsyncThread asyncMeThread 						= null;
	
	private AsyncThread asyncLoginThread 					= null;
	private AsyncThread asyncEmailThread 					= null;
	private AsyncThread asyncNaverUserInfoThread 			= null;
	
	//네트워크 재시작을 위한 변수.
	private String STR_Url									= null;
	/**
	 * Arguments of the last ConnectData or ConnectEmailData call, stored so the reconnect
	 * listeners can repeat the request unchanged. Both methods overwrite the shared country,
	 * device and push ID fields.
	 */
	private String STR_ExternalEMail						= null;
	private String STR_ExternalID							= null;
	private String STR_CountryType							= null;
	private String STR_DeviceType							= null;
	private String STR_RegID								= null;
	private String STR_Email								= null;
	private String STR_PassWord								= null;
	/**
	 * Login type string from R.array.array_login_info: index 0 for e-mail, 1 for Naver, 2 for
	 * Google. It must be set before the profile call, because asyncResultData3 saves it.
	 */
	private String STR_LoginInfo							= null;
	
	/**
	 * Single click handler for every login button, chosen by view ID.
	 */
	View.OnClickListener mClickListener							= new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// Buttons that were never found or made visible have no listener, so only the cases
			// for buttons actually wired up can fire.
			switch (view.getId()) {
			case R.id.btnLoginEmail:{
				String STR_LoginEmail 			= edtLoginEmail.getText().toString();
				String STR_LoginPassword 		= edtLoginPassword.getText().toString();
				
				//로그인 메소드에 포함된 로그인 구분 값 적용.//
				String[] LoginInfo 				= getResources().getStringArray(R.array.array_login_info);
				// Set before validation, so a rejected attempt still changes the stored login
				// type.
				STR_LoginInfo					= LoginInfo[0];
				// Falls back to the text "Empty" when no push ID has been saved; the GCM error
				// callback stores the same value.
				String RegID 					= pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
				
				// Checks run in order: empty e-mail, empty password, then format. Only the first
				// failing check shows an alert, and the request is sent only when all pass.
				if( STR_LoginEmail.length() < 1 ) {
					AlertDialog = new CustomAlertDialog(ActivityLogin.this, 
									getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_contents_email_null),
									getString(R.string.btn_custom_alert_ok));
					AlertDialog.setClickEventListener(AlertListener.mOKClickListener(ActivityLogin.this, AlertDialog));
					listener.setCustomAlert(AlertDialog);
					
					// Guard so an alert is not shown again while it is already on screen.
					if( AlertDialog.isShowing() == false ) {
						AlertDialog.show();
					}
				}else if( STR_LoginPassword.length() < 1 ) {
					AlertDialog = new CustomAlertDialog(ActivityLogin.this, 
									getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_empty_password),
									getString(R.string.btn_custom_alert_ok));
					AlertDialog.setClickEventListener(AlertListener.mOKClickListener(ActivityLogin.this, AlertDialog));
					listener.setCustomAlert(AlertDialog);
					
					if( AlertDialog.isShowing() == false ) {
						AlertDialog.show();
					}
				}else if( STR_LoginPassword.length() < 1 ) {
					AlertDialog = new CustomAlertDialog(ActivityLogin.this, 
									getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_empty_password),
									getString(R.string.btn_custom_alert_ok));
					AlertDialog.setClickEventListener(AlertListener.mOKClickListener(ActivityLogin.this, AlertDialog));
					listener.setCustomAlert(AlertDialog);
					
					if( AlertDialog.isShowing() == false ) {
						AlertDialog.show();
					}
				} else if( checkEmail(STR_LoginEmail) == false ) {
					// Format failures use the shared listener's OK handler, where the empty-field
					// alerts build their own through AlertListener.
					AlertDialog = new CustomAlertDialog(ActivityLogin.this, 
							getString(R.string.txt_custom_alert_title),
							getString(R.string.txt_custom_alert_contents_not_email_form),
							getString(R.string.btn_custom_alert_ok),
							listener.mOKClickListener);
					
					listener.setCustomAlert(AlertDialog);
					
					if( AlertDialog.isShowing() == false ) {
						AlertDialog.show();
					}
				} else{
					// The device language code is sent as the country type, for example "ko" or
					// "en_US", whatever Language.getLanguage returns.
					ConnectEmailData(STR_LoginEmail, 
							STR_LoginPassword,
							Language.getLanguage(ActivityLogin.this),
							getString(R.string.device_type),
							RegID);
				}
					
			}break;
			// Sign-up also goes through the agreement screen, with type 1003 and request code
			// 1000; a result code of 400 from it opens ActivityMembership.
			case R.id.btnMembershipEmail:{
				//회원가입 버튼.
				Intent i = new Intent(ActivityLogin.this, ActivityUserAgree.class);
				i.putExtra("type", 1003);
				startActivityForResult(i, 1000);
			}break;
			case R.id.btnFindPassword:{
				//비밀번호 재설정
				startActivity(new Intent(ActivityLogin.this, ActivityFindPassword.class));
			}break;
			case R.id.btnLoginNaver:{
				//사용자 동의 화면 호출.
				Intent i = new Intent(ActivityLogin.this, ActivityUserAgree.class);
				// Type 1001 marks the Naver flow; result code 200 returned to onActivityResult
				// starts the Naver OAuth screen.
				i.putExtra("type", 1001);
				startActivityForResult(i, 1000);
			}break;
			case R.id.btnLoginGoogle:{
				//사용자 동의 화면 호출.
				Intent i = new Intent(ActivityLogin.this, ActivityUserAgree.class);
				// Type 1002 marks the Google flow; result code 300 starts
				// loginGooglePlus.setLogin.
				i.putExtra("type", 1002);
				startActivityForResult(i, 1000);
			}break;
			default:
				break;
			}
		}
	};
	
	//구글 플러스 성공시 받을 리스너.
	GoogleApiClient.ConnectionCallbacks mConnectionCallbacks 	= new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(Bundle arg0) {
			//로그인 처리는 onActivityResult에서 한다.
		}
		
		@Override
		public void onConnectionSuspended(int arg0) {

		}
	};
	
	//구글 플러스 실패시 받을 리스너.
	GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener  = new GoogleApiClient.OnConnectionFailedListener() {
		// When Play services can fix the failure, its resolution screen opens under
		// OUR_REQUEST_CODE, and onActivityResult reconnects the client when that request returns.
		// Otherwise the platform error dialog is shown.
		@Override
		public void onConnectionFailed(ConnectionResult result) {
			// Stored before the branch so the latest failure is kept even if starting the
			// resolution throws.
			mConnectionResult = result;
			
			if (result.hasResolution()) {
		        // 결과 값에 문제를 해결하기 위한 수정 사항이 있는 경우
		        try {
		            result.startResolutionForResult(ActivityLogin.this, OUR_REQUEST_CODE);
		        } catch (IntentSender.SendIntentException e) {
		            e.printStackTrace();
		        }
		    } else {
		        // 수정 할 수 없는 오류가 발생한 경우
		        // 오류 메시지 표시
		        GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), 
		                                              ActivityLogin.this, 
		                                              0).show();
		    }
		}
	};
	
	//GCM 리스너
	GCMManager.GCMManagerListener GCMMngListener 				= new GCMManager.GCMManagerListener() {
		// Saves the new registration ID and marks push as on. commit writes synchronously, so
		// later reads of the ID see it at once.
		@Override
		public void onSucceed(String regID, boolean bNewlyRegd) {
			SharedPreferences.Editor prefEdit = pref.edit();
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), regID);
			prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), true);
			prefEdit.commit();
		}

		@Override
		public boolean doInBackground(String regID) {
			// Returning false leaves the registration ID unprocessed in the background; only
			// onSucceed stores it.
			return false;
		}

		@Override
		public void onError(int errCode, String desc) {
			// On failure the ID is reset to "Empty", the same fallback the login calls use, while
			// the push state is still set to true.
			SharedPreferences.Editor prefEdit = pref.edit();
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
			prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), true);
			prefEdit.commit();
			Log.d("nh", "onError");
		}

		@Override
		public void onAsyncPreExecute() {
			
		}
	};
	
	/**
	 * Reconnect listeners, one per NetworkError. Each repeats its request from the saved fields:
	 * the social login, the e-mail login, the profile and the Naver profile.
	 */
	onNextDefinitionListener nextListener	= new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
			// Uses the stored URL, so a retry goes back to the same provider endpoint, Naver or
			// Google.
			ConnectData(STR_Url, STR_ExternalID, STR_ExternalEMail, STR_CountryType, STR_DeviceType, STR_RegID);
		}
	};
	
	onNextDefinitionListener nextListener2	= new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
			ConnectEmailData(STR_Email, STR_PassWord, STR_CountryType, STR_DeviceType, STR_RegID);
		}
	};
	
	onNextDefinitionListener nextListener3	= new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
			ConnectMeData();
		}
	};
	
	onNextDefinitionListener nextListener4	= new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
			// Reads the static token, which the Naver handler set before the first attempt.
			ConnectNaverData(STR_Naver_Authorization);
		}
	};
	
	//asyncResultDataThread 작업을 함께해준다.
	onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
			// Bridges from each AsyncThread back to the matching result parser, pairing 1 with
			// login, 2 with e-mail, 3 with profile and 4 with the Naver profile.
			@Override public void setOnAsyncExecuteListener() { asyncResultData(); }
		};
	onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener() {
			@Override public void setOnAsyncExecuteListener() { asyncResultData2(); }
		};
	onAsyncExecuteListener asyncExecuteListener3 = new onAsyncExecuteListener() {
			@Override public void setOnAsyncExecuteListener() { asyncResultData3(); }
		};
	onAsyncExecuteListener asyncExecuteListener4 = new onAsyncExecuteListener() {
			@Override public void setOnAsyncExecuteListener() { asyncResultData4(); }
		};
		
	// 네이버 로그인 결과 핸들러
	public static OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
		// Called by the Naver SDK once its login screen closes. On success it reads the tokens
		// from the shared OAuthLogin instance and starts the Naver profile request on the activity
		// held in mContext.
		@Override
		public void run(boolean success) {
			if (success) {
				// Only the access token is used further; the refresh token, expiry and token type
				// are read but not stored.
				String STR_NaverAccessToken 			= mOAuthLoginInstance.getAccessToken(mContext);
				String refreshToken 					= mOAuthLoginInstance.getRefreshToken(mContext);
				mOAuthLoginInstance.getExpiresAt(mContext);
				String tokenType 						= mOAuthLoginInstance.getTokenType(mContext);
				String STR_NaverState				= mOAuthLoginInstance.getState(mContext).toString();
				
				// Kept in the static field so nextListener4 can retry with the same token.
				STR_Naver_Authorization				= STR_NaverAccessToken;
				
				((ActivityLogin)mContext).ConnectNaverData(STR_Naver_Authorization);
				
				Log.d("nh", "state : " + STR_NaverState);
				
			} else {
				// On failure the SDK's last error description is shown in a short toast and
				// nothing else changes.
				String errorCode 						= mOAuthLoginInstance.getLastErrorCode(mContext).getCode();
				String errorDesc 						= mOAuthLoginInstance.getLastErrorDesc(mContext);
				Toast.makeText(mContext, errorDesc, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Created in onCreate; not used elsewhere in this class.
	 */
	private CustomProgress customProgress 							= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// setContentView must come before the findViewById calls that follow.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		btnLoginEmail														= (Button)findViewById(R.id.btnLoginEmail);
		btnMembershipEmail													= (TextView)findViewById(R.id.btnMembershipEmail);
		btnFindPassword														= (TextView)findViewById(R.id.btnFindPassword);
		edtLoginEmail														= (EditText)findViewById(R.id.edtLoginEmail);
		edtLoginPassword													= (EditText)findViewById(R.id.edtLoginPassword);
		
		customProgress														= new CustomProgress(ActivityLogin.this);
		// Mode 0 is MODE_PRIVATE. Every token, profile field and push ID in this class is read
		// from and written to this one preferences file.
		pref 																= getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), 0);
		
		//언어에 따라 로그인 방식 결정.//
		if(Language.getLanguage(ActivityLogin.this).toUpperCase().equals("KO") || 
				Language.getLanguage(ActivityLogin.this).toUpperCase().equals("KO_KR")) {
			// Naver is offered for Korean language codes, matched case-insensitively: "ko" and
			// "ko_kr" both pass.
			btnLoginNaver 													= (FrameLayout)findViewById(R.id.btnLoginNaver);
			btnLoginNaver.setVisibility(View.VISIBLE);
		
			/** true로 설정하면 개발자 버전을 사용한다. */
			OAuthLoginDefine.DEVELOPER_VERSION 								= true;
		
			// mContext and the OAuth instance are set before init, because the static handler
			// relies on both once the login screen returns.
			mContext 														= this;
			mOAuthLoginInstance 											= OAuthLogin.getInstance();
		
			// Client ID, secret and name come from string resources.
			mOAuthLoginInstance.init(this, 
									getString(R.string.OAUTH_CLIENT_ID),
									getString(R.string.OAUTH_CLIENT_SECRET),
									getString(R.string.OAUTH_CLIENT_NAME));
		
			//GCM 등록
			gcmMng 															= new GCMManager(ActivityLogin.this, getString(R.string.google_cloud_message_key), this.GCMMngListener);
			// Registration starts only when no push ID is stored, so each launch does not register
			// again.
			if(  gcmMng.getRegistrationId().isEmpty() ) {
				gcmMng.start();
			}
			
			btnLoginNaver.setOnClickListener(mClickListener);
			
		}else if(Language.getLanguage(ActivityLogin.this).toUpperCase().equals("ZH") ||
				Language.getLanguage(ActivityLogin.this).toUpperCase().equals("ZH_CN") ||
				Language.getLanguage(ActivityLogin.this).toUpperCase().equals("ZH_HK") ||
				Language.getLanguage(ActivityLogin.this).toUpperCase().equals("ZH_SG") ||
				Language.getLanguage(ActivityLogin.this).toUpperCase().equals("ZH_TW") ) {
			//중국어권에서는 소셜 로그인 버튼을 표시하지 않는다.
			
		}else {
			// Any language other than Korean or the listed Chinese codes gets Google sign-in.
			btnLoginGoogle 														= (SignInButton)findViewById(R.id.btnLoginGoogle);
			btnLoginGoogle.setVisibility(View.VISIBLE);
		
			// The Google client is set up in BaseActivity with this activity's callbacks, then
			// taken back through getLoginGooglePlus for later sign-in and reconnect calls.
			onGoogleLoginConnected(mConnectionCallbacks,
									mConnectionFailedListener,
									mConnectionResult);
		
			loginGooglePlus 												= getLoginGooglePlus();
		
			//GCM 등록
			gcmMng 															= new GCMManager(ActivityLogin.this, getString(R.string.google_cloud_message_key), this.GCMMngListener);
			if(  gcmMng.getRegistrationId().isEmpty() ) {
				gcmMng.start();
			}
		
			// SIZE_WIDE is the wide layout of the Play services sign-in button.
			btnLoginGoogle.setSize(SignInButton.SIZE_WIDE);
			btnLoginGoogle.setOnClickListener(mClickListener);
		}
		
		setActivityTitle(getString(R.string.activity_title_login));
		
		//Connect Internet을 위한 변수 선언.
		listener 															= new Listener(ActivityLogin.this);
		// The four NetworkError objects are created after the language branch, so every language
		// gets them, including Chinese ones with no social login.
		networkLogin = new NetworkError(ActivityLogin.this);
		networkEmail = new NetworkError(ActivityLogin.this);
		networkMe = new NetworkError(ActivityLogin.this);
		networkNaverUserInfo												= new NetworkError(ActivityLogin.this);
		
		// Each listener must be attached before any request can fail, because the result methods
		// report errors straight to these objects.
		networkLogin.setNextReconnectListener(this.nextListener);
		networkEmail.setNextReconnectListener(this.nextListener2);
		networkMe.setNextReconnectListener(this.nextListener3);
		networkNaverUserInfo.setNextReconnectListener(this.nextListener4);
		
		// The e-mail buttons are wired for every language.
		btnMembershipEmail.setOnClickListener(mClickListener);
		btnLoginEmail.setOnClickListener(mClickListener);
		btnFindPassword.setOnClickListener(mClickListener);
	}
	
	/**
	 * Builds a custom ActionBar title: it inflates actionbar_title, sets the text in white, sets
	 * the bg_top_sub image as the bar background and clears the toolbar's content insets.
	 */
	public void setActivityTitle( String STR_Title )
	{
		// Create ActionBar LayoutParams
		ActionBar.LayoutParams	ActionBarParams	= new ActionBar.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER );
		
		// Inflated with a null parent; the ActionBar attaches the view in setCustomView below.
		LayoutInflater	Inflater		= this.getLayoutInflater();
		View			ActionBarLayout	= Inflater.inflate( R.layout.actionbar_title, null );
		TextView		TxtView			= (TextView)ActionBarLayout.findViewById( R.id.txtActionbarTitle );
		
		TxtView.setText( STR_Title );
		getSupportActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		TxtView.setTextColor( Color.WHITE );
		// The bitmap is decoded at each call, with no caching.
		BitmapDrawable bg	= new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_top_sub));
		getSupportActionBar().setBackgroundDrawable(bg);
		getSupportActionBar().setCustomView( ActionBarLayout, ActionBarParams );
		// The parent exists only after setCustomView has attached the layout, so this line must
		// stay after that call. Zero insets let the centred title use the full width.
		Toolbar parent	= (Toolbar)ActionBarLayout.getParent();		
		parent.setContentInsetsAbsolute( 0, 0 );
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}
	
	/**
	 * Clears the static context only if it still points at this instance, so the static reference
	 * does not keep a destroyed activity alive.
	 */
	@Override
	protected void onDestroy() {
		if(mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}
	
	private boolean checkEmail(String email)
	{
	    boolean reuslt = Pattern.matches( "[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", email.trim() );
	    return reuslt;
	}
	
	/**
	 * Handles three cases in turn: a Google resolution returning, a result code from the agreement
	 * screen, and a Google sign-in result.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // After a Play services resolution returns, the Google client is reconnected if it is not
        // already connected.
        if (requestCode == OUR_REQUEST_CODE) {
        	if(!loginGooglePlus.mGoogleApiClient().isConnected()) {
       		 	loginGooglePlus.mGoogleApiClient().connect();
        	}
        }
        
        // Switches on the result code alone, whatever the request code. Any activity returning
        // 200, 300 or 400 starts the matching flow.
        switch (resultCode) {
        // 200 starts the Naver login screen; the outcome arrives in mOAuthLoginHandler.
        case 200:{
        	//Naver Setting
        	mOAuthLoginInstance.startOauthLoginActivity(ActivityLogin.this, mOAuthLoginHandler);
        	
        }break;
        case 300: {
        	//Google Setting
        	loginGooglePlus.setLogin(ActivityLogin.this);
        }break;
        // 400 moves to the membership screen and closes the login screen.
        case 400: {
        	//회원가입 Activity 호출.
        	
        	Intent MembersipIntent = new Intent(ActivityLogin.this, ActivityMembership.class);
        	startActivity(MembersipIntent);
        	finish();
        }break;
        default: {
        	
        }break;
        }
        
        if (requestCode == RC_SIGN_IN) {
            // The Play services sign-in result is taken from the returned intent and passed to
            // handleSignInResult.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }
	
	/**
	 * On success, marks the login type as Google and sends the account ID and e-mail to the Google
	 * login endpoint. On failure it only logs the status.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
        if(result != null) {
			Log.d("nh", "handleSignInResult:" + result.isSuccess());
	        if (result.isSuccess()) {
	            // 로그인 성공시 서버에 로그인 요청.
	            GoogleSignInAccount acct = result.getSignInAccount();
	
	            Log.d("nh", "isSuccess : " + acct.getId() + " getEmail : " + acct.getEmail());
	            
	            String[] LoginInfo 				= getResources().getStringArray(R.array.array_login_info);
				// Index 2 of the login info array is the Google type; asyncResultData3 stores it.
				STR_LoginInfo					= LoginInfo[2];
	            
				Log.d("nh", "loginGooglePlus : " + loginGooglePlus.mGoogleApiClient().isConnecting());
				// Hands the connected client to BaseActivity before the server call.
				setGoogleApiClient(loginGooglePlus.mGoogleApiClient());
				
				// Uses the stored push ID or "Empty", as in the e-mail flow.
				String RegID 					= pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
	            ConnectData(getString(R.string.Function_google), 
						acct.getId(), 
						acct.getEmail(), 
						Language.getLanguage(ActivityLogin.this),
						getString(R.string.device_type),
						RegID);
	        } else {
	        	 Log.d("nh", "isFail");
	        	 
	        	 Log.d("nh", "getStatus : " + result.getStatus());
	        }
        }
    }

	/**
	 * Shared social login call for Naver and Google. The url chooses the endpoint, and
	 * asyncResultData parses the result.
	 */
	private void ConnectData( String url, String externalID, String externalEMail, String countryType, String deviceType, String regID ) {
		//네트워크 재시작을 위한 변수.
		STR_Url				= url;
		STR_ExternalID		= externalID;
		STR_ExternalEMail	= externalEMail;
		STR_CountryType		= countryType;
		STR_DeviceType		= deviceType;
		STR_RegID			= regID;
		
		// A JSONException from put is only logged, so the request is still sent with whatever
		// fields were added.
		JSONObject jsonData = new JSONObject();
		
		try {
			jsonData.put("externalID", externalID);
			jsonData.put("externalEMail", externalEMail);
			jsonData.put("countryType", countryType);
			jsonData.put("deviceType", deviceType);
			jsonData.put("regID", regID);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Sent as a GET with the JSON fields; how AsyncThread encodes them is decided in that
		// class.
		asyncLoginThread = new AsyncThread(ActivityLogin.this, 
				url, 
				jsonData, 
				asyncExecuteListener, 
				"GET");
		asyncLoginThread.execute();
	}
	
	/**
	 * Saves the arguments for nextListener2, then sends the e-mail and password to the
	 * Function_User endpoint; asyncResultData2 parses the reply.
	 */
	private void ConnectEmailData( String email, String passWord, String countryType, String deviceType, String regID ) {
		//네트워크 재시작을 위한 변수.
		STR_Email			= email;
		STR_PassWord		= passWord;
		STR_CountryType		= countryType;
		STR_DeviceType		= deviceType;
		STR_RegID			= regID;
		
		JSONObject jsonData = new JSONObject();
		
		try {
			jsonData.put("email", email);
			jsonData.put("passWord", passWord);
			jsonData.put("countryType", countryType);
			jsonData.put("deviceType", deviceType);
			jsonData.put("regID", regID);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Unlike ConnectData, the endpoint is fixed here rather than passed in.
		asyncEmailThread = new AsyncThread(ActivityLogin.this, 
				getString(R.string.Function_User), 
				jsonData, 
				asyncExecuteListener2, 
				"GET");
		asyncEmailThread.execute();
	}
	
	/**
	 * Asks the Function_me endpoint for the user's profile with an empty JSON body. It is called
	 * only after a login has saved the access token.
	 */
	private void ConnectMeData() {
		JSONObject jsonData = new JSONObject();
		
		asyncMeThread = new AsyncThread(ActivityLogin.this, 
				getString(R.string.Function_me), 
				jsonData, 
				asyncExecuteListener3, 
				"GET");
		asyncMeThread.execute();
	}
	
	/**
	 * Requests the Naver profile, passing the access token as AsyncThread's extra argument. The
	 * parameter hides the static field of the same name, so the argument is what gets sent.
	 */
	public void ConnectNaverData( String STR_Naver_Authorization ) {
		//------json 으로 값 전달. //
		JSONObject jsonObject 				= new JSONObject();
		
		// Built with mContext, which the Naver branch of onCreate sets to this activity.
		asyncNaverUserInfoThread = new AsyncThread(mContext,
				getString(R.string.Naver_Profile_Address),
				jsonObject, 
				asyncExecuteListener4, 
				"GET",
				STR_Naver_Authorization);
		asyncNaverUserInfoThread.execute();
	}
	
	//Asynctask 실행후 작업을 위한 메소드.
	private void asyncResultData() {
		// Guard in case the callback fires before the thread field is assigned.
		if( asyncLoginThread != null ) {
			Log.d("nh", "asyncResultData");
			
			try {
				// The thread's text must be a JSON object with a "ResponseCode" field; otherwise
				// the catch below reports error -1.
				JSONObject jsonObject = new JSONObject(asyncLoginThread.getThreadData());
				
				//Result 값 비교후 SUCCESS 일 때만 처리.
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				
				// 200 saves the access token, token type, expiry and social e-mail, then loads the
				// profile. -1 goes to the network error handler. Any other code reads "code" and
				// "message" for an alert.
				if( INT_ResponseCode == 200) {
					String access_token 	= jsonObject.getString("access_token");
					String token_type 		= jsonObject.getString("token_type");
					String expires_in 		= jsonObject.getString("expires_in");
					
					// The token is committed before ConnectMeData, so the profile request made
					// next can read it from preferences.
					SharedPreferences.Editor prefEdit = pref.edit();
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), access_token);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), token_type);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_EXPIRES_IN), expires_in);
					// Stores the e-mail taken from Naver or Google, not the one typed in the form.
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), STR_ExternalEMail);
					prefEdit.commit();
					
					ConnectMeData();
				}else if( INT_ResponseCode == -1 ) {
					//NetWork Time Error.
					// 네트워크 연결 에러 발생시.//
					networkLogin.setNetworkErrorCode(INT_ResponseCode);
				} else {
					int code 		= jsonObject.getInt("code");
	    			String message 	= jsonObject.getString("message");
	    			
	    			// -500 shows a fixed error text and ignores the server message.
	    			if( code == -500 ) {
	    			AlertDialog = new CustomAlertDialog(ActivityLogin.this,
	    								getString(R.string.txt_custom_alert_title),
	    								getString(R.string.txt_custom_alert_contents_exception_error2),
	    								getString(R.string.btn_custom_alert_ok),
	    								listener.mOKClickListener);
	    			listener.setCustomAlert(AlertDialog);
	    			if( AlertDialog.isShowing() == false ) {
	    				AlertDialog.show();
	    			}
	    			}else {
	    			// Html.fromHtml turns HTML in the server message into plain text for the
	    			// alert; for example "a<br>b" loses its tag.
	    			AlertDialog = new CustomAlertDialog(ActivityLogin.this,
		    								getString(R.string.txt_custom_alert_title),
		    								Html.fromHtml(message).toString(),
		    								getString(R.string.btn_custom_alert_ok),
		    								listener.mOKClickListener);
					
					listener.setCustomAlert(AlertDialog);
					
					if( AlertDialog.isShowing() == false ) {
						AlertDialog.show();
					}
	    			}
				}
			} catch (JSONException e) {
				// Malformed JSON or missing fields are treated like a network failure with code
				// -1, the same value as the -1 response code above.
				Log.d("nh", "JSONException : " + e.toString());
				networkLogin.setNetworkErrorCode(-1);
			}
		}
	}
	
	/**
	 * Same handling as asyncResultData but for the e-mail login, with its own NetworkError and
	 * retry listener.
	 */
	private void asyncResultData2() {
		if( asyncEmailThread != null ) {
			Log.d("nh", "asyncResultData");
			
			try {
				JSONObject jsonObject = new JSONObject(asyncEmailThread.getThreadData());
				
				//Result 값 비교후 SUCCESS 일 때만 처리.
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				
				if( INT_ResponseCode == 200) {
					String access_token 	= jsonObject.getString("access_token");
					String token_type 		= jsonObject.getString("token_type");
					String expires_in 		= jsonObject.getString("expires_in");
					
					SharedPreferences.Editor prefEdit = pref.edit();
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), access_token);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), token_type);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_EXPIRES_IN), expires_in);
					// Stores the e-mail the user typed, saved by ConnectEmailData.
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), STR_Email);
					prefEdit.commit();
					
					ConnectMeData();
				}else if( INT_ResponseCode == -1 ) {
					//NetWork Time Error.
					// 네트워크 연결 에러 발생시.//
					networkEmail.setNetworkErrorCode(INT_ResponseCode);
				}else{
					int code 		= jsonObject.getInt("code");
	    			String message 	= jsonObject.getString("message");
	    			
	    			if( code == -500 ) {
	    			AlertDialog = new CustomAlertDialog(ActivityLogin.this,
	    								getString(R.string.txt_custom_alert_title),
	    								getString(R.string.txt_custom_alert_contents_exception_error2),
	    								getString(R.string.btn_custom_alert_ok),
	    								listener.mOKClickListener);
	    			listener.setCustomAlert(AlertDialog);
	    			if( AlertDialog.isShowing() == false ) {
	    				AlertDialog.show();
	    			}
	    			}else {
	    			AlertDialog = new CustomAlertDialog(ActivityLogin.this,
		    								getString(R.string.txt_custom_alert_title),
		    								Html.fromHtml(message).toString(),
		    								getString(R.string.btn_custom_alert_ok),
		    								listener.mOKClickListener);
					
					listener.setCustomAlert(AlertDialog);
					
					if( AlertDialog.isShowing() == false ) {
						AlertDialog.show();
					}
	    			}
				}
			} catch (JSONException e) {
				Log.d("nh", "JSONException : " + e.toString());
				networkEmail.setNetworkErrorCode(-1);
			}
		}
	}
	
	/**
	 * Parses the profile and saves points, user code, phone number, phone verification flag and
	 * login type. It then opens phone verification if needed and always closes the login screen on
	 * success.
	 */
	private void asyncResultData3() {
		if( asyncMeThread != null ) {
			Log.d("nh", "asyncResultData3 asyncMeThread : " + asyncMeThread.getThreadData());
			
			try {
				// All eleven fields are read with getString, so if any one is missing the whole
				// reply goes to the catch as error -1 and nothing is saved.
				JSONObject jsonObject = new JSONObject(asyncMeThread.getThreadData());
				
				//Result 값 비교후 SUCCESS 일 때만 처리.
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				
				if( INT_ResponseCode == 200) {
					String Point 					= jsonObject.getString("Point");
					String IsPhoneNumber_Auth 		= jsonObject.getString("IsPhoneNumber_Auth");
					String MaxiumVoteCount 			= jsonObject.getString("MaxiumVoteCount");
					String RemainVoteCount 			= jsonObject.getString("RemainVoteCount");
					String CountryType 				= jsonObject.getString("CountryType");
					String DeviceType 				= jsonObject.getString("DeviceType");
					String Role 					= jsonObject.getString("Role");
					String UserCode 				= jsonObject.getString("UserCode");
					String PhoneNumber 				= jsonObject.getString("PhoneNumber");
					String EMail 					= jsonObject.getString("EMail");
					String ExternalID 				= jsonObject.getString("ExternalID");
					
					// This array is read but not used; the login type stored below comes from
					// STR_LoginInfo.
					String[] LoginInfo 				= getResources().getStringArray(R.array.array_login_info);
					
					SharedPreferences.Editor prefEdit = pref.edit();
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_POINT), Point);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), UserCode);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), PhoneNumber);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), IsPhoneNumber_Auth);
					// Saves the login type chosen by the login route that led here.
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO), STR_LoginInfo);
					prefEdit.commit();
					
					// The flag is compared case-insensitively: "n" and "N" both start phone
					// verification.
					if( IsPhoneNumber_Auth.toUpperCase().equals("N")) {
						Intent phoneAuth = new Intent(ActivityLogin.this, ActivityPhoneAuth.class);
						startActivity(phoneAuth);
					}
					
					// Closes the login screen in both cases, so after verification the user does
					// not return here.
					finish();
					
				}else if( INT_ResponseCode == -1 ) {
					//NetWork Time Error.
					// 네트워크 연결 에러 발생시.//
					networkMe.setNetworkErrorCode(INT_ResponseCode);
				}else {
					int code 		= jsonObject.getInt("code");
	    			String message 	= jsonObject.getString("message");
	    			
	    			if( code == -500 ) {
	    			AlertDialog = new CustomAlertDialog(ActivityLogin.this,
	    								getString(R.string.txt_custom_alert_title),
	    								getString(R.string.txt_custom_alert_contents_exception_error2),
	    								getString(R.string.btn_custom_alert_ok),
	    								listener.mOKClickListener);
	    			listener.setCustomAlert(AlertDialog);
	    			if( AlertDialog.isShowing() == false ) {
	    				AlertDialog.show();
	    			}
	    			}else {
	    			AlertDialog = new CustomAlertDialog(ActivityLogin.this,
		    								getString(R.string.txt_custom_alert_title),
		    								Html.fromHtml(message).toString(),
		    								getString(R.string.btn_custom_alert_ok),
		    								listener.mOKClickListener);
					
					listener.setCustomAlert(AlertDialog);
					
					if( AlertDialog.isShowing() == false ) {
						AlertDialog.show();
					}
	    			}
				}
			} catch (JSONException e) {
				Log.d("nh", "JSONException : " + e.toString());
				networkMe.setNetworkErrorCode(-1);
			}
		}
	}
	
	/**
	 * Reads the Naver profile, sets the login type to Naver and sends the Naver ID and e-mail to
	 * the Naver login endpoint. Its result then goes through asyncResultData.
	 */
	private void asyncResultData4() {
		if( asyncNaverUserInfoThread != null ) {
			Log.d("nh", "asyncResultData4 asyncNaverUserInfoThread : " + asyncNaverUserInfoThread.getThreadData());
			
			try {
				// No ResponseCode is checked here; a failed reply shows up as missing fields and
				// lands in the catch.
				JSONObject jsonObject = new JSONObject(asyncNaverUserInfoThread.getThreadData());
				// The profile sits in a nested "response" object, which is read as text and parsed
				// again.
				JSONObject jsonNaverObject = new JSONObject(jsonObject.getString("response"));

				String STR_Email			= jsonNaverObject.getString("email");
				String STR_Id				= jsonNaverObject.getString("id");
				
				// Index 1 of the login info array is the Naver type.
				String[] LoginInfo 			= getResources().getStringArray(R.array.array_login_info);
				STR_LoginInfo				= LoginInfo[1];
				
				String RegID 				= pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
				
				ConnectData(getString(R.string.Function_naver), 
							STR_Id, 
							STR_Email, 
							Language.getLanguage(ActivityLogin.this),
							getString(R.string.device_type),
							RegID);
				
			} catch (JSONException e) {
				// Parse failures use networkNaverUserInfo, whose listener resends the profile
				// request with the stored token.
				Log.d("nh", "JSONException : " + e.toString());
				networkNaverUserInfo.setNetworkErrorCode(-1);
			}
		}
	}
}
