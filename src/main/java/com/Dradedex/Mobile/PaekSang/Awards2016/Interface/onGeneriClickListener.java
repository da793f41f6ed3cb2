/*
 * Callback interface whose single method receives an int index and a View.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Interface;

import android.view.View;

public interface onGeneriClickListener {
	void setGenericClickListener(int index, View v);
}
