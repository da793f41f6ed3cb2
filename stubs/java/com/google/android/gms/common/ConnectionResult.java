// Stand-in for Google Play services' ConnectionResult: the device's Play services app is not had here.
// Own code, written from the app's callers.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SUCCESS = 0;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	// The stand-in never offers a fix the user could carry out.
	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("no resolution in the stand-in");
	}

	@Override
	public String toString() {
		return "ConnectionResult{" + errorCode + "}";
	}
}
