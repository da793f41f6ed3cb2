/*
 * Shows a non-cancelable, indeterminate ProgressDialog whose content is the custom_progress
 * layout, inflated once up front, which requires an Activity context. The dialog is built on the
 * first start call and re-shown on later ones, and the end call dismisses it.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;

public class CustomProgress {
	private Context context 			= null;
	private ProgressDialog pd 			= null; 
	private View CustomProgress 		= null;

	public CustomProgress(Context context) {
		this.context = context;
		CustomProgress = ((Activity)this.context).getLayoutInflater().inflate(R.layout.custom_progress, null);
	}
	
	public void setStartProgress(){
		if(pd == null){
			pd = ProgressDialog.show(context, "", "", true, false, null);
			pd.setContentView(CustomProgress);
		    pd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		} else {
			if(!pd.isShowing())
				pd.show();
		}
	}
	
	public void setEndProgress(){
		if(pd != null)
			pd.dismiss();
	}

}
