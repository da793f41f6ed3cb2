// Stand-in for the TPMN ad SDK's AdError: the ad service is not had here. Own code, written from the app's callers.
package com.tpmn.adsdk.publisher;

public class AdError {
	private final int code;

	public AdError(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "AdError{" + code + "}";
	}
}
