// Stand-in for Google Play services' ResultCallback: the device's Play services app is not had here.
// Own code, written from the app's callers.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
