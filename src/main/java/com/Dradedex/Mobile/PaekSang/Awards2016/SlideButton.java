package com.Dradedex.Mobile.PaekSang.Awards2016;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * An on/off switch: a track holding its handle as first child. A tap toggles it; the handle sits
 * at the right end when on and at the left end when off.
 */
public class SlideButton extends RelativeLayout implements View.OnClickListener {

	public interface OnCheckChangedListner {
		void onCheckChanged(View v, boolean isChecked);
	}

	private boolean isChecked = false;
	private OnCheckChangedListner mListner = null;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnCheckChangedListner(OnCheckChangedListner listner) {
		mListner = listner;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		if(getChildCount() > 0) {
			View handle = getChildAt(0);
			LayoutParams params = (LayoutParams) handle.getLayoutParams();
			params.addRule(ALIGN_PARENT_RIGHT, checked ? TRUE : 0);
			params.addRule(ALIGN_PARENT_LEFT, checked ? 0 : TRUE);
			handle.setLayoutParams(params);
		}
		if(mListner != null) {
			mListner.onCheckChanged(this, checked);
		}
	}

	@Override
	public void onClick(View v) {
		setChecked(!isChecked);
	}
}
