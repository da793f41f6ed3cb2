/*
 * No-argument callback; ActivityIntro registers one with each NetworkError to show a reconnect
 * dialog.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Interface;

public interface onNextDefinitionListener {
	void setReconnectNextListener();
}
