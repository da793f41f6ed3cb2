// Stand-in for Google Play services' SignInButton: the device's Play services app is not had here, so this
// is a plain Button. Own code, written from the app's callers.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
	public static final int SIZE_STANDARD = 0;
	public static final int SIZE_WIDE = 1;

	private int size = SIZE_STANDARD;

	public SignInButton(Context context) {
		this(context, null);
	}

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText() == null || getText().length() == 0) {
			setText("Sign in with Google");
		}
	}

	public void setSize(int size) {
		this.size = size;
		requestLayout();
	}
}
