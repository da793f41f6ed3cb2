// Stand-in for Google Play services' Api: the device's Play services app is not had here.
// Own code, written from the app's callers.
package com.google.android.gms.common.api;

public final class Api<O> {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Api{" + name + "}";
	}
}
