/*
 * Base for activities that share one static set of references. self points at whichever subclass
 * instance is currently resumed. The Google sign-in helper and API client are stored once and are
 * seen by every subclass. onStart reconnects the stored client each time any subclass starts.
 * setLogout signs out through the helper's client and, once the result arrives, disconnects the
 * client held in the static field.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.LoginGooglePlus;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class BaseActivity extends AppCompatActivity {
	protected static Activity self = null;
    private static LoginGooglePlus loginGooglePlus = null;
	private static GoogleApiClient mGoogleApiClient = null;

    @Override
    protected void onResume() {
        super.onResume();
        self = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
    	if(mGoogleApiClient != null){
    		mGoogleApiClient.connect();
    	}
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    /**
     * The equality check stops an older activity, destroyed after a newer one has resumed, from
     * clearing the newer one's reference.
     */
    private void clearReferences() {
        if (this.equals(self))
            self = null;
    }
	
	public void onGoogleLoginConnected(GoogleApiClient.ConnectionCallbacks mConnectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener,ConnectionResult mConnectionResult){
        loginGooglePlus = new LoginGooglePlus(this, mConnectionCallbacks, mConnectionFailedListener, mConnectionResult);
	}

    public LoginGooglePlus getLoginGooglePlus(){
        return loginGooglePlus;
    }
	
	public void setGoogleApiClient(GoogleApiClient mGoogleApi){
		mGoogleApiClient = mGoogleApi;
	}

    public GoogleApiClient getGoogleApiClient(){
        return mGoogleApiClient;
    }
	
	/**
	 * Requires onGoogleLoginConnected to have run, because loginGooglePlus is dereferenced
	 * directly; sign-out is attempted only while that client is connected.
	 */
	public void setLogout(){
        Log.d("nh", "isConnected : "+loginGooglePlus.mGoogleApiClient().isConnected());
        if(loginGooglePlus.mGoogleApiClient().isConnected()) {
            Auth.GoogleSignInApi.signOut(loginGooglePlus.mGoogleApiClient()).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    Log.d("nh", "status : " + status.getStatus());
                    mGoogleApiClient.disconnect();
                }
            });
        }
	}
}
