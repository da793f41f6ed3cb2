// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: the device's Play services app
// is not had here. Own code, written from the app's callers.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public GooglePlayServicesNotAvailableException(String message) {
		super(message);
	}
}
