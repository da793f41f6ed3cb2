// Stand-in for the Tapjoy SDK's Tapjoy entry point: Tapjoy's ad service is not had here. connect() reports
// onConnectSuccess at once; the other calls only keep what they are given. Own code, written from the app's
// callers.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {
	private static boolean connected = false;
	private static boolean debugEnabled = false;
	private static String userId;
	private static int userLevel;

	private Tapjoy() {
	}

	public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
		connected = true;
		if (listener != null) {
			listener.onConnectSuccess();
		}
		return true;
	}

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static void setUserID(String id) {
		userId = id;
	}

	public static void setUserLevel(int level) {
		userLevel = level;
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}
}
