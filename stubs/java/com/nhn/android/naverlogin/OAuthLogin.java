// Stand-in for the Naver login SDK's OAuthLogin: Naver's sign-in service is not had here.
// startOauthLoginActivity opens StandInNaverLoginActivity, a local screen where the account is typed in; its
// OK stores an access token "standin-naver:<urlencoded id>:<urlencoded email>" (kept in the app's
// SharedPreferences) and calls handler.run(true); a cancel calls handler.run(false).
// Own code, written from the app's callers.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OAuthLogin {
	public static final String TOKEN_PREFIX = "standin-naver:";

	private static final String PREF_NAME = "standin_naver_login";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";
	private static final String KEY_EXPIRES_AT = "expires_at";
	private static final String KEY_TOKEN_TYPE = "token_type";
	private static final long TOKEN_LIFETIME_SECONDS = 3600;

	private static OAuthLogin instance;

	private Context initContext;
	private String clientId;
	private OAuthLoginHandler pendingHandler;
	private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
	private String lastErrorDesc = "";

	private OAuthLogin() {
	}

	public static synchronized OAuthLogin getInstance() {
		if (instance == null) {
			instance = new OAuthLogin();
		}
		return instance;
	}

	public void init(Context context, String clientId, String clientSecret, String clientName) {
		this.initContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.clientId = clientId;
	}

	public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
		if (initContext == null) {
			init(activity, null, null, null);
		}
		pendingHandler = handler;
		activity.startActivity(new Intent(activity, StandInNaverLoginActivity.class));
	}

	public String getAccessToken(Context context) {
		return prefs(context).getString(KEY_ACCESS_TOKEN, null);
	}

	public String getRefreshToken(Context context) {
		return prefs(context).getString(KEY_REFRESH_TOKEN, null);
	}

	public long getExpiresAt(Context context) {
		return prefs(context).getLong(KEY_EXPIRES_AT, 0);
	}

	public String getTokenType(Context context) {
		return prefs(context).getString(KEY_TOKEN_TYPE, null);
	}

	public OAuthLoginState getState(Context context) {
		if (initContext == null || clientId == null) {
			return OAuthLoginState.NEED_INIT;
		}
		return getAccessToken(context) == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
	}

	public OAuthErrorCode getLastErrorCode(Context context) {
		return lastErrorCode;
	}

	public String getLastErrorDesc(Context context) {
		return lastErrorDesc;
	}

	/** Forgets the stored token; the stand-in has no server-side token to delete, so this always succeeds. */
	public boolean logoutAndDeleteToken(Context context) {
		prefs(context).edit().clear().commit();
		lastErrorCode = OAuthErrorCode.NONE;
		lastErrorDesc = "";
		return true;
	}

	/** Called by StandInNaverLoginActivity when it finishes; id and email are null when it was cancelled. */
	void onLoginScreenFinished(Context context, String id, String email) {
		OAuthLoginHandler handler = pendingHandler;
		pendingHandler = null;
		boolean success;
		if (id == null || email == null) {
			lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
			lastErrorDesc = "login cancelled";
			success = false;
		} else if (id.length() == 0 || email.length() == 0) {
			lastErrorCode = OAuthErrorCode.INVALID_REQUEST;
			lastErrorDesc = "empty id or e-mail";
			success = false;
		} else {
			prefs(context).edit()
					.putString(KEY_ACCESS_TOKEN, TOKEN_PREFIX + encode(id) + ":" + encode(email))
					.putString(KEY_REFRESH_TOKEN, "standin-naver-refresh:" + encode(id))
					.putLong(KEY_EXPIRES_AT, System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS)
					.putString(KEY_TOKEN_TYPE, "bearer")
					.commit();
			lastErrorCode = OAuthErrorCode.NONE;
			lastErrorDesc = "";
			success = true;
		}
		if (handler != null) {
			handler.run(success);
		}
	}

	private SharedPreferences prefs(Context context) {
		Context c = context != null ? context : initContext;
		return c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
