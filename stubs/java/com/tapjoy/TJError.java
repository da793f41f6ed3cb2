// Stand-in for the Tapjoy SDK's TJError: Tapjoy's ad service is not had here. Own code, written from the app's callers.
package com.tapjoy;

public class TJError {
	public final int code;
	public final String message;

	public TJError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
