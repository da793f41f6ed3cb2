/*
 * Does nothing unless the settings flag SIGN_NUMBER_CATCH is true. When it is, it joins the bodies
 * of all SMS parts in the broadcast and stores the text under the CATCH_VALUE key of the settings
 * preferences.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;

/**
 * While the phone check waits for its code, writes an incoming SMS's text where
 * ActivityPhoneAuth polls for it.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), 0);
		if(!pref.getBoolean(context.getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH), false)) {
			return;
		}
		StringBuilder body = new StringBuilder();
		// A long SMS arrives as several parts; appending them in order rebuilds the full text.
		for(SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			body.append(message.getMessageBody());
		}
		// commit writes at once, so a poll right after sees the text. A later SMS overwrites the
		// earlier one.
		pref.edit().putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), body.toString()).commit();
	}
}
