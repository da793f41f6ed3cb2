// Stand-in for the Naver login SDK's OAuthLoginHandler: Naver's sign-in service is not had here.
// run(true) after a finished login, run(false) after a cancelled or failed one. Own code, written from the
// app's callers.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
	public abstract void run(boolean success);
}
