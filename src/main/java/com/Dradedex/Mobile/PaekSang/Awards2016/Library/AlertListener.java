/*
 * Builds click listeners for dialog buttons. Each one dismisses the dialog it was given, then does
 * one of four things or stops there: it opens the in-app web screen with the address under the
 * "URL" extra, opens a store details page and finishes the activity, or opens the login or phone
 * verification screen.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityPhoneAuth;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityWeb;

/**
 * Factories for dialog button listeners that dismiss the dialog and then navigate. Each listener
 * acts on the context, dialog and address it was made with.
 */
public class AlertListener {
	public static View.OnClickListener mLinkClickListener(Context context, Dialog alert, String Url) {
		View.OnClickListener mClickListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				// The dialog is dismissed before anything is started, so it is already gone even
				// if the start call fails.
				alert.dismiss();
				Intent mIntent = new Intent(context, ActivityWeb.class);
				mIntent.putExtra("URL", Url);
				context.startActivity(mIntent);
			}
		};
		return mClickListener;
	}
	
	public static View.OnClickListener mMarketClickListener(Context context, Dialog alert, String Package) {
		View.OnClickListener mClickListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				alert.dismiss();
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.setData(Uri.parse("market://details?id=" + Package));
				context.startActivity(mIntent);
				((Activity)context).finish();
			}
		};
		return mClickListener;
	}
	
	public static View.OnClickListener mLoginClickListener(Context context, Dialog alert) {
		View.OnClickListener mClickListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				alert.dismiss();
				Intent mIntent = new Intent(context, ActivityLogin.class);
				context.startActivity(mIntent);
			}
		};
		return mClickListener;
	}
	
	public static View.OnClickListener mPhoneAuthClickListener(Context context, Dialog alert) {
		View.OnClickListener mClickListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				alert.dismiss();
				Intent mIntent = new Intent(context, ActivityPhoneAuth.class);
				context.startActivity(mIntent);
			}
		};
		return mClickListener;
	}

	public static View.OnClickListener mOKClickListener(Context context, Dialog alert) {
		View.OnClickListener mClickListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				alert.dismiss();
			}
		};
		return mClickListener;
	}
}
