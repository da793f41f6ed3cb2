/*
 * Turns a network error code into a non-cancelable alert and passes a reconnect press onward. The
 * constructor gives its Listener this object as the reconnect callback. setNetworkErrorCode builds
 * the dialog, hands it to that Listener and shows it. A reconnect press dismisses the dialog and
 * reaches setReconnectListener, which forwards to the listener from setNextReconnectListener.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Library;

import android.content.Context;

import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

public class NetworkError implements onDefinitionListener{
	
	private Context context = null;
	private CustomAlertDialog AlertDialog = null;
	private Listener listener = null;
	private onNextDefinitionListener nextListener = null;

	public NetworkError(Context context) {
		this.context = context;
		listener = new Listener(context, this);
	}
	
	public NetworkError(Context context, int pointer) {
		this.context = context;
		listener = new Listener(context, this);
	}

	public void setNetworkErrorCode(int code){
		// A newer error replaces an alert still showing, so no older alert is left whose
		// buttons would act on the new one.
		if(AlertDialog != null)
			AlertDialog.dismiss();
		switch(code){
		// Codes -1, 0 and 99 get reconnect and finish buttons; any other code, e.g. 403, gets one
		// OK button wired to mFinishClickListener, which closes the activity.
		case -1 : case 0 : case 99:
			AlertDialog = new CustomAlertDialog(context,	
					context.getString(R.string.txt_custom_alert_title),
					context.getString(R.string.txt_custom_alert_contents_network_error),
					context.getString(R.string.btn_custom_alert_reconnect),
					context.getString(R.string.btn_custom_alert_finish), listener.mReconnectClickListener, listener.mFinishClickListener);
			// Back and outside touches cannot close it, leaving the buttons as the only way out.
			AlertDialog.setCancelable(false);
			break;
		default : 
			AlertDialog = new CustomAlertDialog(context, 
					context.getString(R.string.txt_custom_alert_title), 
					context.getString(R.string.txt_custom_alert_contents_not_access),
					context.getString(R.string.btn_custom_alert_ok), listener.mFinishClickListener);
			AlertDialog.setCancelable(false);
			break;
		}
		
		// This is done before show so a button press dismisses this dialog.
		listener.setCustomAlert(AlertDialog);
		
		if(!AlertDialog.isShowing())
			AlertDialog.show();
		
	}
	
	public void setNextReconnectListener(onNextDefinitionListener nextListener){
		this.nextListener = nextListener;
	}
	
	@Override
	public void setReconnectListener() {
		nextListener.setReconnectNextListener();
	}
	
}
