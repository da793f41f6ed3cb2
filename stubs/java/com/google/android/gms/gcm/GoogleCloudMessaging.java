// Stand-in for Google Play services' GoogleCloudMessaging: the device's Play services app and the push
// service are not had here. register() makes a regID from the package and the sender ids; getMessageType()
// calls an intent with the push receive action a message ("gcm"). Own code, written from the app's callers.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	/** The action a push message arrives with (the app's receiver listens for it). */
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("no sender id");
		}
		StringBuilder regId = new StringBuilder("standin-gcm:").append(context.getPackageName());
		for (String senderId : senderIds) {
			regId.append(':').append(senderId);
		}
		return regId.toString();
	}

	public void unregister() throws IOException {
	}

	/** MESSAGE_TYPE_MESSAGE for a push message (or the message_type extra it carries), null for other intents. */
	public String getMessageType(Intent intent) {
		if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
