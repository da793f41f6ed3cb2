// Stand-in for Google Play services' PendingResult: the device's Play services app is not had here.
// The stand-in's results are ready at once, so a callback is called as soon as it is set.
// Own code, written from the app's callers.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
