/*
 * Wraps one GoogleApiClient set up for Google sign-in with the e-mail scope, and wires in the
 * caller's connection callbacks. The caller keeps the object to reach the client and check
 * isConnected. setLogin opens the sign-in activity, whose result comes back to the activity passed
 * in.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.app.Activity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google sign-in: holds the client built for the calling screen and starts the sign-in screen.
 */
public class LoginGooglePlus {
	private final static int RC_SIGN_IN = 9001;	// the login screens read the result under this code

	private GoogleApiClient mGoogleApiClient = null;

	public LoginGooglePlus(Activity activity, GoogleApiClient.ConnectionCallbacks mConnectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener, ConnectionResult mConnectionResult) {
		// requestEmail adds the e-mail address to the signed-in account, on top of the default
		// sign-in data.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(mConnectionCallbacks)
				.addOnConnectionFailedListener(mConnectionFailedListener)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
	}

	public GoogleApiClient mGoogleApiClient() {
		return mGoogleApiClient;
	}

	public boolean isConnected() {
		return mGoogleApiClient.isConnected();
	}

	public void setLogin(Activity activity) {
		// The result arrives in the given activity's onActivityResult under RC_SIGN_IN.
		// AccountTest.googleAccount checks for that same code.
		activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
	}
}
