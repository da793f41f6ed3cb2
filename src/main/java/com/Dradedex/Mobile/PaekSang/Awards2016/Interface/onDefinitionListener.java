/*
 * Callback interface with one no-argument, no-result method, setReconnectListener.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Interface;

public interface onDefinitionListener {
	void setReconnectListener();
}
