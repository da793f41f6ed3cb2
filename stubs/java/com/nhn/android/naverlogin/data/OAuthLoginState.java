// Stand-in for the Naver login SDK's login state: Naver's sign-in service is not had here.
// Own code, written from the app's callers.
package com.nhn.android.naverlogin.data;

public enum OAuthLoginState {
	NEED_INIT,
	NEED_LOGIN,
	OK
}
