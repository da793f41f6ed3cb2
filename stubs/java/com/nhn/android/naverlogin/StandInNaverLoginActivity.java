// Stand-in for the Naver login screen of the Naver login SDK: Naver's sign-in service is not had here.
// The shared stand-in form (Naver id, e-mail, OK). OK hands the account to OAuthLogin, which stores the token
// and calls the app's handler with true; leaving without OK calls it with false. Own code.
package com.nhn.android.naverlogin;

import standin.StandInAccountForm;

public class StandInNaverLoginActivity extends StandInAccountForm {
	private boolean reported = false;

	public StandInNaverLoginActivity() {
		super("Naver login (stand-in)", "Naver id");
	}

	@Override
	protected void onOk(String id, String email) {
		setResult(RESULT_OK);
		finish();
		report(id, email);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			report(null, null);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		report(null, null);
	}

	private void report(String id, String email) {
		if (reported) {
			return;
		}
		reported = true;
		OAuthLogin.getInstance().onLoginScreenFinished(this, id, email);
	}
}
