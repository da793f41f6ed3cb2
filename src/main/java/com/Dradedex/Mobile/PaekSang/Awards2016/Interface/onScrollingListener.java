package com.Dradedex.Mobile.PaekSang.Awards2016.Interface;

/**
 * Scroll callback that receives the two int values dx and dy.
 */
public interface onScrollingListener {
	void setOnScrollingListener(int dx, int dy);
}
