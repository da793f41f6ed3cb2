// Stand-in for Google Play services' GoogleSignInResult: the device's Play services app and Google sign-in
// are not had here. Own code, written from the app's callers.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult implements Result {
	private final GoogleSignInAccount account;
	private final Status status;

	GoogleSignInResult(GoogleSignInAccount account, Status status) {
		this.account = account;
		this.status = status;
	}

	public boolean isSuccess() {
		return status.isSuccess();
	}

	/** The signed-in account, or null when the sign-in did not succeed. */
	public GoogleSignInAccount getSignInAccount() {
		return account;
	}

	@Override
	public Status getStatus() {
		return status;
	}
}
