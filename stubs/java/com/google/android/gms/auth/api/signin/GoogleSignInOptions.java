// Stand-in for Google Play services' GoogleSignInOptions: the device's Play services app and Google sign-in
// are not had here. Own code, written from the app's callers.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

	private final boolean emailRequested;

	private GoogleSignInOptions(boolean emailRequested) {
		this.emailRequested = emailRequested;
	}

	public static final class Builder {
		private boolean emailRequested;

		public Builder(GoogleSignInOptions base) {
			this.emailRequested = base.emailRequested;
		}

		public Builder requestEmail() {
			emailRequested = true;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(emailRequested);
		}
	}
}
