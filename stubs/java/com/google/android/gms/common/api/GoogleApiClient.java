// Stand-in for Google Play services' GoogleApiClient: the device's Play services app is not had here.
// connect() succeeds a moment later (posted to the main looper), as the real client connects asynchronously.
// Own code, written from the app's callers.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
		private final Map<Api<?>, Object> apis = new HashMap<Api<?>, Object>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			apis.put(api, options);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Map<Api<?>, Object> apis;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean connected = false;
	private boolean connecting = false;

	private GoogleApiClient(Builder builder) {
		this.context = builder.context;
		this.callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
		this.failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
		this.apis = new HashMap<Api<?>, Object>(builder.apis);
	}

	/** The context the client was built with (the stand-in sign-in uses it to address its screen). */
	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		// The posted task always ends connected: the failed listeners are never called and the
		// added APIs are never checked, unlike Play services, where connect() can end in
		// onConnectionFailed.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				connected = true;
				for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
					callback.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/**
	 * The returned result is already a success, even though the reconnect it starts only completes
	 * later on the main looper.
	 */
	public PendingResult<Status> clearDefaultAccountAndReconnect() {
		disconnect();
		connect();
		return new PendingResult<Status>(new Status(Status.CODE_SUCCESS));
	}
}
