// Stand-in for Google Play services' Result: the device's Play services app is not had here.
// Own code, written from the app's callers.
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
