// Stand-in for the Naver login SDK's OAuthLoginDefine: Naver's sign-in service is not had here.
// Own code, written from the app's callers.
package com.nhn.android.naverlogin;

public class OAuthLoginDefine {
	/** Set by the app; the stand-in behaves the same either way. */
	public static boolean DEVELOPER_VERSION = false;
}
