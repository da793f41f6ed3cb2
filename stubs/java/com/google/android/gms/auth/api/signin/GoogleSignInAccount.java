// Stand-in for Google Play services' GoogleSignInAccount: the device's Play services app and Google sign-in
// are not had here. Own code, written from the app's callers.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
	private final String id;
	private final String email;

	GoogleSignInAccount(String id, String email) {
		this.id = id;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}
}
