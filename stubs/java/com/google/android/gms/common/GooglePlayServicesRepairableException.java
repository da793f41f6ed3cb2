// Stand-in for Google Play services' GooglePlayServicesRepairableException: the device's Play services app
// is not had here. Own code, written from the app's callers.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	public GooglePlayServicesRepairableException(String message) {
		super(message);
	}
}
