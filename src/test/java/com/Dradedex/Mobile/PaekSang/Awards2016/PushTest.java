package com.Dradedex.Mobile.PaekSang.Awards2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.Dradedex.Mobile.PaekSang.Awards2016.GCM.GcmIntentService;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivitySetting;
import com.Dradedex.Mobile.PaekSang.Awards2016.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.util.Collections;

/** Push messages and the WeChat return. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The device always has a task on top (the service asks which).
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	/** A GCM message reaches the receiver, the service posts the notification (its title expanded) and its tap opens MainActivity. */
	@Test
	public void pushMessageShowsNotificationThatOpensMain() throws Exception {
		deliver();
		assertTrue(Screens.until(() -> notifications.getActiveNotifications().length == 1, 10000));
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("인기상 투표가 시작되었습니다", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("알림", n.extras.getString(Notification.EXTRA_TITLE_BIG));
		n.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("type", -1));
	}

	/** A message arriving while no task of the app runs is still shown. */
	@Test
	public void pushWithNoRunningTaskShowsNotification() throws Exception {
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		deliver();
		assertTrue(Screens.until(() -> notifications.getActiveNotifications().length == 1, 10000));
	}

	/** With push switched off in the settings screen no notification is posted. */
	@Test
	public void pushSwitchedOffPostsNone() throws Exception {
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.slideBtnSettingPush).performClick();
		GcmIntentService service = deliver();
		assertTrue(Screens.until(() -> shadowOf(service).isStoppedBySelf(), 10000));
		assertEquals(0, shadowOf(notifications).size());
	}

	/** A WeChat response whose transaction starts with "vj_" goes to the VJ stand-in and the screen closes. */
	@Test
	public void weChatReturnHandsVjShareToVj() {
		Intent intent = new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TRANSACTION, "vj_share_7");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		assertTrue(entry.isFinishing());
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("StandInVJ").get(ShadowLog.getLogsForTag("StandInVJ").size() - 1);
		assertEquals("shareResponse transaction=vj_share_7", item.msg);
	}

	/** Sends the push broadcast as the Play services stand-in would and runs the service it starts. */
	private GcmIntentService deliver() throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("msg", URLEncoder.encode("인기상 투표가 시작되었습니다", "EUC-KR"))
				.putExtra("type", "1")
				.putExtra("title", URLEncoder.encode("알림", "EUC-KR"));
		app.sendBroadcast(push);
		Screens.until(() -> true, 0);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		return Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1).get();
	}
}
