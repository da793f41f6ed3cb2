// Stand-in for the Google sign-in screen of Google Play services: the device's Play services app and Google
// sign-in are not had here. The shared stand-in form (account id, e-mail, OK); OK finishes with RESULT_OK and
// the account in the extras EXTRA_ID and EXTRA_EMAIL. Own code.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import standin.StandInAccountForm;

public class StandInSignInActivity extends StandInAccountForm {
	public static final String EXTRA_ID = "standin.google.signin.id";
	public static final String EXTRA_EMAIL = "standin.google.signin.email";

	public StandInSignInActivity() {
		super("Google sign-in (stand-in)", "Account id");
	}

	@Override
	protected void onOk(String id, String email) {
		Intent data = new Intent();
		data.putExtra(EXTRA_ID, id);
		data.putExtra(EXTRA_EMAIL, email);
		setResult(RESULT_OK, data);
		finish();
	}
}
