/*
 * Groups three string constants for an OAuth-style sign-in: an app key, a redirect page and a
 * comma-separated permission scope.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

/**
 * Interface fields are implicitly public static final, so implementing classes can use them
 * unqualified.
 */
public interface Constants {

	// 用于获取微博信息流等操作的全局 参数
	public static final String  APP_KEY      = "YOUR_APP_KEY";

	/**
	 * 授权回调页
	 */
	public static final String  REDIRECT_URL = "http://www.sina.com";

	/**
	 * 应用程序的 权限
	 */
	public static final String  SCOPE        = "email,"
	        + "direct_messages_read,direct_messages_write,"
	        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
	        + "follow_app_official_microblog," + "invitation_write";
}
