/*
 * No-argument callback; ActivityIntro gives one to each AsyncThread to process its data.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Interface;

public interface onAsyncExecuteListener {
	void setOnAsyncExecuteListener();
}
