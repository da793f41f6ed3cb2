// Stand-in for Google Play services' Google sign-in API: the device's Play services app and Google sign-in are
// not had here. The sign-in intent opens StandInSignInActivity, a local screen where the account is typed in.
// Own code, written from the app's callers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(client.getContext(), StandInSignInActivity.class);
	}

	/** Reads back the account StandInSignInActivity returned; not a success when data is null or a field is empty. */
	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra(StandInSignInActivity.EXTRA_ID);
		String email = data == null ? null : data.getStringExtra(StandInSignInActivity.EXTRA_EMAIL);
		if (id == null || id.length() == 0 || email == null || email.length() == 0) {
			return new GoogleSignInResult(null, new Status(Status.CODE_CANCELED));
		}
		return new GoogleSignInResult(new GoogleSignInAccount(id, email), new Status(Status.CODE_SUCCESS));
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(Status.CODE_SUCCESS));
	}
}
