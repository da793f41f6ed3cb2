// Stand-in for Google Play services' Status: the device's Play services app is not had here.
// Own code, written from the app's callers.
package com.google.android.gms.common.api;

public final class Status implements Result {
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_CANCELED = 16;

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public boolean isSuccess() {
		return statusCode == CODE_SUCCESS;
	}

	@Override
	public Status getStatus() {
		return this;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + "}";
	}
}
