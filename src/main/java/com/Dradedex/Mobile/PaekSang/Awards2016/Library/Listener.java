/*
 * Holds click handlers that route a press to a dialog, the hosting activity or a callback passed
 * at construction. mClickListener forwards to the onGeneriClickListener argument and
 * mReconnectClickListener to the onDefinitionListener argument. The OK, finish and reconnect
 * handlers dismiss the dialog given to setCustomAlert, so it must be set before any of them is
 * pressed.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onGeneriClickListener;

public class Listener {
	private Context context =null;
	private Dialog AlertDialog = null;
	private onDefinitionListener listener = null;
	private onGeneriClickListener listenerGeneric = null;

	public Listener(Context context){
		this.context = context;
	}
	
	public Listener(Context context, onDefinitionListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	public Listener(Context context, onGeneriClickListener listenerGeneric){
		this.context = context;
		this.listenerGeneric = listenerGeneric;
	}
	
	public void setCustomAlert(Dialog AlertDialog){
		this.AlertDialog = AlertDialog;
	}
	
	public View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The view id goes first so one callback can branch on which view was clicked.
			listenerGeneric.setGenericClickListener(v.getId(),v);
		}
	};
	
	public View.OnClickListener mOKClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
		}
	};
	
	/**
	 * Needs a context that is an Activity, since the context is cast to finish it.
	 */
	public View.OnClickListener mFinishClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			((Activity)context).finish();
		}
	};
	
	public View.OnClickListener mReconnectClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			
			listener.setReconnectListener();
		}
	};
	

}
