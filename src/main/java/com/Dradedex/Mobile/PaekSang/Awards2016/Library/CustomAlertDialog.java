/*
 * Shows a full-screen translucent dialog with a title, a message and up to two buttons. The
 * constructors only store texts, listeners and message gravity. Nothing touches views until
 * onCreate, which dims the screen, inflates custom_alert_dialog, binds the views and then applies
 * each stored value. Because the views are bound there, setClickListener may only be called after
 * the dialog has been created. setClickEventListener only changes the stored listeners, so it
 * matters only before the first show.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Library;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;

public class CustomAlertDialog extends Dialog {
	private TextView             txtCustomTitle       = null;
	private TextView             txtCustomMessage     = null;
	private Button               btnCustomPositive    = null;
	private Button               btnCustomNegative    = null;
	private Context              context              = null;
	private Listener             listener             = null;
	private String               mTitle               = null;
	private String               mContent             = null;
	private String               mPositive            = null;
	private String               mNegative            = null;
	private String               mFinish              = null;
	private int                  gravity              = 0;
	private View.OnClickListener mLeftClickListener   = null;
	private View.OnClickListener mRightClickListener  = null;

	/**
	 * Leaves every field null, giving no title, an empty message and, since the left listener is
	 * null, no buttons.
	 */
	public CustomAlertDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	/**
	 * Title plus one button. The message is empty, and the button reads OK because no positive
	 * text is given.
	 */
	public CustomAlertDialog(Context context, String title, View.OnClickListener SingleListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mLeftClickListener = SingleListener;
	}
	
	public CustomAlertDialog(Context context, String title, String content) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mContent       = content;
	}

	public CustomAlertDialog(Context context, String title, String content, View.OnClickListener leftListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mContent       = content;
		this.mLeftClickListener = leftListener;
	}
	
	public CustomAlertDialog(Context context, String title, String content, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mContent       = content;
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
	}
	
	public CustomAlertDialog(Context context, String title, String content, String postive) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mContent       = content;
		this.mPositive		= postive;
	}
	
	public CustomAlertDialog(Context context, String title, String content, String postive, View.OnClickListener leftListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mContent       = content;
		this.mLeftClickListener = leftListener;
		this.mPositive		= postive;
	}
	
	/**
	 * The only constructor that sets gravity; every other one leaves it at 0.
	 */
	public CustomAlertDialog(Context context, String title, String content, String postive, View.OnClickListener leftListener, int gravity) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mContent       = content;
		this.mLeftClickListener = leftListener;
		this.mPositive		= postive;
		this.gravity 		= gravity;
	}
	
	public CustomAlertDialog(Context context, String title, String content, String postive, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mContent       = content;
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
		this.mPositive		= postive;
	}
	
	public CustomAlertDialog(Context context, String title, String content, String postive, View.OnClickListener leftListener, String finish) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mContent       = content;
		this.mFinish		= finish;
		this.mLeftClickListener = leftListener;
		this.mPositive		= postive;
	}
	
	/**
	 * Two button texts but no listeners, so setClickListener hides both buttons and the texts
	 * never show.
	 */
	public CustomAlertDialog(Context context, String title, String content, String postive, String negative) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mContent       = content;
		this.mPositive      = postive;
		this.mNegative      = negative;
	}

	public CustomAlertDialog(Context context, String title, String content, String postive, String negative, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context        = context;
		this.mTitle         = title;
		this.mContent       = content;
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
		this.mPositive		= postive;
		this.mNegative		= negative;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams with FLAG_DIM_BEHIND and dimAmount 0.8 darkens what lies behind the
		// dialog to 80 percent.
		WindowManager.LayoutParams mLpWindow = new WindowManager.LayoutParams();
		mLpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		mLpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(mLpWindow);
		
		// setLayout must come right after setContentView and before the setters, which all write
		// to the views it finds.
		this.setContentView(R.layout.custom_alert_dialog);
		setLayout();
		setTitle(mTitle);
		setContent(mContent);
		setPositive(mPositive);
		setNegative(mNegative);
		setClickListener(mLeftClickListener, mRightClickListener);
	}
	
	/**
	 * Only null hides the title; an empty string leaves an empty title row visible.
	 */
	private void setTitle(String title) {
		if(title != null)
			txtCustomTitle.setText(title);
		else
			txtCustomTitle.setVisibility(View.GONE);
	}
	
	private void setContent(String content) {
		// A null content shows an empty message rather than hiding the view.
		txtCustomMessage.setText(content);
		// Only LEFT, RIGHT and CENTER are applied; any other value, including the default 0, keeps
		// the layout's gravity.
		switch(gravity){
			case Gravity.LEFT : 
				{
				txtCustomMessage.setGravity(Gravity.LEFT);
				break;
				}
			case Gravity.RIGHT : 
				{
				txtCustomMessage.setGravity(Gravity.RIGHT);
				break;
				}
			case Gravity.CENTER : 
				{
				txtCustomMessage.setGravity(Gravity.CENTER);
				break;
				}
		}
	}
	
	private void setPositive(String positive) {
		// A dialog built without a positive text labels its button OK.
		btnCustomPositive.setText(positive != null ? positive : getContext().getString(R.string.btn_custom_alert_ok));
	}
	
	/**
	 * A null text does no harm here, because the negative button is only made visible when
	 * mNegative is non-null.
	 */
	private void setNegative(String negative) {
		btnCustomNegative.setText(negative);
	}
	
	/**
	 * Only stores the listeners. Buttons read them in onCreate, so a call after the dialog was
	 * first shown changes nothing on screen.
	 */
	public void setClickEventListener(View.OnClickListener leftListener, View.OnClickListener rightListenert) {
		mLeftClickListener = leftListener;
		mRightClickListener = rightListenert;
	}
	public void setClickEventListener(View.OnClickListener leftListener) {
		mLeftClickListener = leftListener;
	}
	
	/**
	 * Decides visibility from the two listeners and the stored mNegative text, not from a negative
	 * parameter. With both listeners and a negative text, two buttons show and the positive takes
	 * the left-half background. With both listeners but no negative text, the right listener is
	 * dropped and only the positive shows. With only a left listener, only the positive shows.
	 * With a null left listener, no button shows even if right is set.
	 */
	public void setClickListener(View.OnClickListener left, View.OnClickListener right) {
		// Both buttons start visible so a repeat call can bring back a button an earlier call hid.
		btnCustomPositive.setVisibility(View.VISIBLE);
		btnCustomNegative.setVisibility(View.VISIBLE);

		if (left != null && right != null) {
			if(mNegative != null){
				btnCustomPositive.setBackgroundResource(R.drawable.popup_bottom_bg_left);
				btnCustomPositive.setOnClickListener(left);
				btnCustomNegative.setOnClickListener(right);
			}else{
				btnCustomPositive.setOnClickListener(left);
				btnCustomNegative.setVisibility(View.GONE);
			}
		} else if (left != null && right == null) {
			btnCustomPositive.setOnClickListener(left);
			btnCustomNegative.setVisibility(View.GONE);
		} else {
			btnCustomPositive.setVisibility(View.GONE);
			btnCustomNegative.setVisibility(View.GONE);
		}
	}
	
	private void setLayout(){
		txtCustomTitle = (TextView) findViewById(R.id.txtCustomTitle);
		txtCustomMessage = (TextView) findViewById(R.id.txtCustomMessage);
		btnCustomPositive = (Button) findViewById(R.id.btnCustomPositive);
		btnCustomNegative = (Button) findViewById(R.id.btnCustomNegative);
		listener = new Listener(context);
	}
}
