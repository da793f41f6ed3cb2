package com.Dradedex.Mobile.PaekSang.Awards2016.Interface;

/**
 * Scroll callback that receives the two int values l and t.
 */
public interface onScrollingListener {
	void setOnScrollingListener(int l, int t);
}
