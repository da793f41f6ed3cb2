/*
 * Robolectric tests of the charge tab, run in Korean against a local StandInServer that setUp
 * starts and resets before each test. A test typically logs in through the real login screen,
 * builds MainActivity, passes the intro through Screens.home inside chargeTab, and reaches the
 * free or paid page with page. The app answers on background threads, so outcomes are awaited with
 * Screens.until and read from views, dialogs, toasts, log entries and the intents recorded on the
 * shadow application. Purchase tests bind ActivityChargeList's billing service to an in-process
 * binder (UnpaidBilling or PaidBilling) through openChargeList.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Charge.ActivityChargeList;
import com.Dradedex.Mobile.PaekSang.Awards2016.Charge.FragmentCharge;
import com.Dradedex.Mobile.PaekSang.Awards2016.Charge.FragmentChargeFree;
import com.Dradedex.Mobile.PaekSang.Awards2016.Charge.FragmentChargePay;
import com.Dradedex.Mobile.PaekSang.Awards2016.Intro.ActivityIntro;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityWeb;
import com.android.vending.billing.StandInBillingService;
import com.dalrozo.vj.activity.QdiActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kr.valtalio.focusmsmalib.AppInstallReceiver;
import kr.valtalio.focusmsmalib.Valtalio100S;
import kr.valtalio.focusmsmalib.ValtalioADDialog;
import standin.server.StandInServer;

/** Charge tab: points, free missions, paid purchase, install confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class ChargeTest {
	/**
	 * Reassigned by tests that stop and restart the server, so later steps and helpers always use
	 * the instance that is listening.
	 */
	private StandInServer server;
	/**
	 * One application for every activity built in a test, so shadowOf(app) collects intents
	 * started by any of them.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = StandInServer.start();
		// Clears what earlier tests left on the server, so each test starts from the same
		// accounts, points and settings.
		server.reset();
	}

	/** The charge tab shows "0" without a login and the account's points and remaining votes with one. */
	@Test
	public void chargeTabShowsPointsAndVotes() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final FragmentChargeFree free = page(chargeTab(main), FragmentChargeFree.class);
		// Before any login the page shows "0" for both points and votes.
		assertEquals(html(R.string.txt_my_point, "0"), text(free, R.id.txtChargePoint));
		assertEquals(html(R.string.txt_my_vote_count, "0"), text(free, R.id.txtChargeCount));

		login("demo@example.com", "demo1234");
		// Pausing and resuming makes the page ask for points again, this time with the stored
		// login; the account then answers 100 points and 5 votes.
		main.pause().resume();
		assertTrue(Screens.until(() -> text(free, R.id.txtChargePoint).equals(html(R.string.txt_my_point, "100")), 10000));
		assertEquals(html(R.string.txt_my_vote_count, "5"), text(free, R.id.txtChargeCount));
	}

	/**
	 * In Korean, the mission button opens the Valtalio wall with the device's Android ID; its bridge's mission
	 * and landing calls reach the server; links to other hosts stay out of it; its close runs on the view's thread.
	 */
	@Test
	public void koreanMissionOpensValtalioWall() throws Exception {
		login("demo@example.com", "demo1234");
		// A fixed Android ID lets the wall's URL be checked for the exact puid2 parameter.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		final WebView web = openValtalioWall();
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&puid2=a1b2c3d4e5f60718"));
		Object bridge = shadowOf(web).getJavascriptInterface("sharelink");
		// The first mission call is accepted, and the app loads a JavaScript call built from the
		// arguments 3, 1001 and 20.
		call(bridge, "mission_goto", "3", "M1001", "1", "1001", "", "3", "20");
		assertTrue(Screens.until(() -> "javascript:fnMissoinShow(3, '1001', 20);".equals(shadowOf(web).getLastLoadedUrl()), 10000));
		// The same call repeated is refused, and the refusal appears as a toast instead of a page
		// load.
		call(bridge, "mission_goto", "3", "M1001", "1", "1001", "", "3", "20");
		assertTrue(Screens.until(() -> "출석충전에 참여할 수 없습니다. 잠시후 참여하십시오.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		call(bridge, "landing_check", "1", "M1003", "1", "1003", "com.example.puzzlegame", "1");
		assertTrue(Screens.until(() -> "javascript:fnReadShow();".equals(shadowOf(web).getLastLoadedUrl()), 10000));

		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link to another host is not loaded, so the last loaded URL is still the fnReadShow
		// call.
		client.shouldOverrideUrlLoading(web, "http://other.example/page");
		assertEquals("javascript:fnReadShow();", shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, app.getString(R.string.Valtalio_Landing_Address));
		assertEquals(app.getString(R.string.Valtalio_Landing_Address), shadowOf(web).getLastLoadedUrl());

		ReflectionHelpers.setField(Screens.dialog(), "checkRoot", 2);
		// closebox is invoked on a separate thread, the way a page bridge call arrives; after join
		// nothing new has been loaded, and the fnClose load only appears once the main thread has
		// run.
		Thread bridgeThread = new Thread(() -> ReflectionHelpers.callInstanceMethod(bridge, "closebox"));
		bridgeThread.start();
		bridgeThread.join();
		assertEquals(app.getString(R.string.Valtalio_Landing_Address), shadowOf(web).getLastLoadedUrl());
		assertTrue(Screens.until(() -> "javascript:fnClose();".equals(shadowOf(web).getLastLoadedUrl()), 2000));
	}

	/** Points asked for on resume that arrive after the app has closed are dropped. */
	@Test
	public void pointsAfterClosingAreDropped() throws Exception {
		login("demo@example.com", "demo1234");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		FragmentChargePay pay = page(chargeTab(main), FragmentChargePay.class);
		// Holding the server's monitor keeps its answers back while the activity goes through
		// resume and on to destroy, so they can only arrive afterwards.
		synchronized (server) {	// the answers wait in the server until the app is closed
			main.pause().resume().pause().stop().destroy();
		}
		final AsyncTask<?, ?, ?> me = ReflectionHelpers.getField(pay, "asyncMeThread");
		// The fragment's task reaching FINISHED shows that the late answer was received and
		// handled after the activity was gone.
		assertTrue(Screens.until(() -> me.getStatus() == AsyncTask.Status.FINISHED, 10000));
	}

	/** Without a login: the mission button asks to log in, and OK opens the login screen. */
	@Test
	public void missionWithoutLoginAsksToLogIn() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		FragmentChargeFree free = page(chargeTab(main), FragmentChargeFree.class);
		free.getView().findViewById(R.id.btnChargeFreeMission).performClick();
		assertEquals(app.getString(R.string.txt_custom_alert_login), dialogMessage());
		Screens.dialog().findViewById(R.id.btnCustomPositive).performClick();
		// started skips any other intents that were recorded, such as the intro's launch.
		assertNotNull(started(ActivityLogin.class));
	}

	/** In Chinese, the mission button runs the VJ stand-in's init, which opens QdiActivity on status 1. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseMissionOpensVjWall() throws Exception {
		login("demo@example.com", "demo1234");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		FragmentChargeFree free = page(chargeTab(main), FragmentChargeFree.class);
		free.getView().findViewById(R.id.btnChargeFreeMission).performClick();
		// Checks the log for the expected tag and message prefix, since this path starts no intent
		// the test could inspect.
		assertTrue(logged("StandInVJ", "init"));
		assertNotNull(started(QdiActivity.class));
	}

	/** In other locales, the mission button opens the Tapjoy offerwall; the event charge button opens Webview_EventCharge. */
	@Test
	@Config(qualifiers = "en-rUS")
	public void otherMissionOpensTapjoyAndEventChargePage() throws Exception {
		login("demo@example.com", "demo1234");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		FragmentChargeFree free = page(chargeTab(main), FragmentChargeFree.class);
		free.getView().findViewById(R.id.btnChargeFreeMission).performClick();
		assertTrue(logged("StandInTapjoy", "StandInTapjoy offerwall shown"));
		free.getView().findViewById(R.id.btnChargeFreeEvent).performClick();
		Intent web = started(ActivityWeb.class);
		assertEquals(app.getString(R.string.Webview_EventCharge), web.getStringExtra("URL"));
	}

	/** Purchase gates: phone check first; then Function_ischarge "N" shows its message, "Y" opens the list; unpaid billing buys nothing. */
	@Test
	public void payTabChecksPhoneAndServerAndUnpaidBuysNothing() throws Exception {
		// A freshly created account has not passed phone authentication, so the first payment
		// button stops at the phone alert.
		server.createAccount("new@example.com", "new12345");
		login("new@example.com", "new12345");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final FragmentChargePay pay = page(chargeTab(main), FragmentChargePay.class);
		pay.getView().findViewById(R.id.btnChargePayment01).performClick();
		assertEquals(app.getString(R.string.txt_custom_alert_phone_auth), dialogMessage());

		login("demo@example.com", "demo1234");
		// The server's settings map is changed in place and read by the next request, so IsCharge
		// "N" makes the check answer with ChargeMsg.
		server.settings().put("IsCharge", "N");
		pay.getView().findViewById(R.id.btnChargePayment01).performClick();
		assertTrue(Screens.until(() -> server.settings().get("ChargeMsg").equals(dialogMessage()), 10000));

		server.settings().put("IsCharge", "Y");
		pay.getView().findViewById(R.id.btnChargePayment02).performClick();
		Intent list = startedWithin(ActivityChargeList.class);
		// The second payment button passes position 1, the zero-based index of its product.
		assertEquals(1, list.getIntExtra("SKU_POSITION", -1));
		ActivityChargeList chargeList = openChargeList(list, new StandInBillingService.UnpaidBilling());
		Dialog before = ShadowDialog.getLatestDialog();
		pickGoogleInApp(chargeList);
		// With unpaid billing no buy intent is sent and no new dialog appears, so the latest
		// dialog is still the one from before.
		assertNull(shadowOf(chargeList).getLastIntentSenderRequest());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/** With billing made paid by the test, the purchase is consumed, reported, credited, and the new points show. */
	@Test
	public void paidPurchaseIsReportedAndCredited() throws Exception {
		login("demo@example.com", "demo1234");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final FragmentChargePay pay = page(chargeTab(main), FragmentChargePay.class);
		// Waiting for 100 first makes the later 1100 show exactly the 1,000 credited by this
		// purchase.
		assertTrue(Screens.until(() -> text(pay, R.id.txtChargePoint).equals(html(R.string.txt_my_point, "100")), 10000));
		pay.getView().findViewById(R.id.btnChargePayment01).performClick();
		Intent list = startedWithin(ActivityChargeList.class);
		// Paused here so that main.resume later triggers the point request that shows the credit.
		main.pause();
		PaidBilling billing = new PaidBilling();
		final ActivityChargeList chargeList = openChargeList(list, billing);
		pickGoogleInApp(chargeList);
		assertEquals(1001, shadowOf(chargeList).getLastIntentSenderRequest().requestCode);
		assertEquals("vote_point_1000", billing.asked);

		JSONObject purchase = new JSONObject().put("orderId", "GPA.0001").put("productId", "vote_point_1000").put("purchaseToken", "token-1");
		// The result the billing flow would return, passed in directly: request code 1001,
		// response 0 and the purchase JSON.
		chargeList.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString()));
		// Consumption happens inside onActivityResult, before the report to the server comes back.
		assertEquals("token-1", billing.consumed.get(0));
		assertTrue(Screens.until(() -> "투표 포인트 1,000 충전이 완료되었습니다.".equals(dialogMessage()), 10000));
		Screens.dialog().findViewById(R.id.btnCustomPositive).performClick();
		assertTrue(chargeList.isFinishing());

		main.resume();
		// 100 existing points plus the 1,000 bought give 1100.
		assertTrue(Screens.until(() -> text(pay, R.id.txtChargePoint).equals(html(R.string.txt_my_point, "1100")), 10000));
	}

	/** A purchase report that fails offers Reconnect, which sends the same report again. */
	@Test
	public void failedPurchaseReportIsSentAgain() throws Exception {
		login("demo@example.com", "demo1234");
		FragmentChargePay pay = page(chargeTab(Robolectric.buildActivity(MainActivity.class).setup()), FragmentChargePay.class);
		pay.getView().findViewById(R.id.btnChargePayment01).performClick();
		ActivityChargeList chargeList = openChargeList(startedWithin(ActivityChargeList.class), new PaidBilling());
		pickGoogleInApp(chargeList);
		// Stopping the server makes the purchase report fail, which shows the network error dialog
		// with Reconnect.
		server.stop();
		JSONObject purchase = new JSONObject().put("orderId", "GPA.0002").put("productId", "vote_point_1000").put("purchaseToken", "token-2");
		chargeList.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString()));
		assertTrue(Screens.until(() -> app.getString(R.string.txt_custom_alert_contents_network_error).equals(dialogMessage()), 10000));

		server = StandInServer.start();	// a new server knows no tokens: the report goes on another account's
		// The restarted server has a fresh account store, so a newly created account is signed in
		// for the resent report.
		Screens.signIn(app, server.createAccount("again@example.com", "again123"));
		// Reconnect sends the stored report with token-2 again, and this time it is credited.
		Screens.dialog().findViewById(R.id.btnCustomPositive).performClick();
		assertTrue(Screens.until(() -> "투표 포인트 1,000 충전이 완료되었습니다.".equals(dialogMessage()), 10000));
	}

	/**
	 * An install of an app clicked in the wall is confirmed once per device (a report that fails is sent at the
	 * next install broadcast); a second one shows the other message.
	 */
	@Test
	public void installOfClickedAppIsConfirmedOnce() throws Exception {
		login("demo@example.com", "demo1234");
		final WebView web = openValtalioWall();
		Object bridge = shadowOf(web).getJavascriptInterface("sharelink");
		call(bridge, "landing_check", "1", "M1003", "1", "1003", "com.example.puzzlegame", "1");
		assertTrue(Screens.until(() -> "javascript:fnReadShow();".equals(shadowOf(web).getLastLoadedUrl()), 10000));
		// landing_goto opens the store page for the package named in the preceding landing_check.
		call(bridge, "landing_goto");
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.example.puzzlegame", market.getDataString());

		server.stop();
		// With the server down, the install report fails and a network error toast is shown.
		packageAdded("com.example.puzzlegame");
		assertTrue(Screens.until(() -> "통신 에러가 발생하였습니다.\n통신상태를 확인한 후 다시 시도 부탁드립니다.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		server = StandInServer.start();
		// The next broadcast for the same package sends the failed report again and it is
		// confirmed.
		packageAdded("com.example.puzzlegame");
		assertTrue(Screens.until(() -> "설치확인 되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		call(bridge, "landing_goto");
		// A second install from the same device is answered with the other message instead of a
		// second confirmation.
		packageAdded("com.example.puzzlegame");
		assertTrue(Screens.until(() -> "이미 설치하신 이력이 있는 기기입니다.".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	// ------------------------------------------------------------------ helpers

	/** Billing that buys: a buy intent for the asked SKU, and consumption recorded. Test code only. */
	static class PaidBilling extends StandInBillingService.UnpaidBilling {
		/**
		 * SKU of the latest buy request, null until getBuyIntent is called.
		 */
		String asked;
		final List<String> consumed = new ArrayList<String>();

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			asked = sku;
			// NEW_TASK because the pending intent is built from the application context rather
			// than an activity.
			Intent buy = new Intent("standin.billing.BUY").putExtra("sku", sku).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle result = new Bundle();
			// Response code 0 is the billing API's success code; without it the charge list would
			// not go on to launch the buy intent.
			result.putInt("RESPONSE_CODE", 0);
			// FLAG_IMMUTABLE is required for pending intents on newer Android versions.
			result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, buy, PendingIntent.FLAG_IMMUTABLE));
			return result;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Records each consumed token in order and reports success (0).
			consumed.add(purchaseToken);
			return 0;
		}
	}

	/** Logs in through the e-mail login screen. */
	private static void login(String email, String password) throws Exception {
		// The real login screen is used, so the token and user code are stored exactly as the app
		// stores them.
		final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.edtLoginEmail)).setText(email);
		((EditText) login.findViewById(R.id.edtLoginPassword)).setText(password);
		login.findViewById(R.id.btnLoginEmail).performClick();
		// The screen finishes only after the server accepts the login, which can take a while; the
		// test fails after 20 s.
		assertTrue(Screens.until(login::isFinishing, 20000));
	}

	/** Runs the start as the launcher does (intro, result back) and opens the charge tab once its pager holds both pages. */
	private static FragmentCharge chargeTab(ActivityController<MainActivity> controller) throws Exception {
		// Runs the intro and hands its result back to MainActivity before the tabs are used.
		final MainActivity main = Screens.home(controller);
		// Tab 2 is the charge tab, whose fragment carries the tab_tag3 tag.
		main.tabHost.setCurrentTab(2);
		final String tag = main.getString(R.string.tab_tag3);
		assertTrue(Screens.until(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
			// The charge fragment adds its free and paid pages later, so the helper waits until
			// both child fragments exist.
			return f != null && f.getChildFragmentManager().getFragments().size() == 2;
		}, 10000));
		return (FragmentCharge) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private WebView openValtalioWall() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		FragmentChargeFree free = page(chargeTab(main), FragmentChargeFree.class);
		// The mission button is clicked only after __googleID has been set in the background.
		assertTrue(Screens.until(() -> Valtalio100S.__googleID != null, 10000));
		free.getView().findViewById(R.id.btnChargeFreeMission).performClick();
		assertTrue(Screens.until(() -> Screens.dialog() instanceof ValtalioADDialog, 10000));
		WebView web = (WebView) Screens.dialog().findViewById(kr.valtalio.focusmsmalib.R.id.webView);
		String userCode = app.getSharedPreferences(app.getString(R.string.SHARED_PREFERENCES_SETTING), 0)
				.getString(app.getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), null);
		// The wall's URL must begin with the list address followed by the user code that the login
		// stored.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(app.getString(R.string.Valtalio_List_Address) + "&uid=" + userCode + "&"));
		return web;
	}

	private static ActivityChargeList openChargeList(Intent intent, StandInBillingService.UnpaidBilling binder) {
		// The same action and package the charge list binds to, so Robolectric returns the given
		// binder instead of a real service.
		Intent bind = new Intent(StandInBillingService.ACTION_BIND).setPackage("com.android.vending");
		ComponentName component = new ComponentName("com.android.vending", StandInBillingService.class.getName());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, component, binder);
		ActivityChargeList chargeList = Robolectric.buildActivity(ActivityChargeList.class, intent).setup().get();
		// Running the main looper delivers the service connection before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
		return chargeList;
	}

	private static void pickGoogleInApp(ActivityChargeList chargeList) {
		ListView list = (ListView) chargeList.findViewById(R.id.listCustomAlert);
		// Clicks the first row of the payment choice list, which opens the in-app purchase path
		// used in these tests.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	private static <T extends Fragment> T page(FragmentCharge charge, Class<T> type) {
		for (Fragment f : charge.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// Fails the test when the charge tab holds no page of the requested class.
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	private String html(int id, String arg) {
		// Fills the argument into the resource and strips the HTML, matching the plain text the
		// TextView shows.
		return Html.fromHtml(app.getString(id, arg)).toString();
	}

	private static String dialogMessage() {
		// Null when no dialog is open or the dialog has no message view, so polls can compare it
		// with equals safely.
		TextView message = Screens.dialog() == null ? null : (TextView) Screens.dialog().findViewById(R.id.txtCustomMessage);
		return message == null ? null : message.getText().toString();
	}

	/** The next started activity of the class, skipping others; null when none. */
	private Intent started(Class<?> type) {
		Intent i;
		// Each intent looked at is consumed, so a later call never sees intents skipped here.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		return null;
	}

	private Intent startedWithin(final Class<?> type) throws Exception {
		// A one-element array lets the lambda hand the found intent back out of the poll.
		final Intent[] found = new Intent[1];
		assertTrue(Screens.until(() -> (found[0] = started(type)) != null, 10000));
		return found[0];
	}

	private static boolean logged(String tag, String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Broadcasts PACKAGE_ADDED. Robolectric registers the manifest's receivers with their actions only, so the
	 * install receiver's filter first gets the "package" scheme its manifest entry names.
	 */
	private void packageAdded(String pkg) {
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// Only a filter without a scheme is changed, so repeated broadcasts never add the
			// scheme twice.
			if (w.broadcastReceiver instanceof AppInstallReceiver && w.intentFilter.countDataSchemes() == 0) {
				w.intentFilter.addDataScheme("package");
			}
		}
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	/** Calls a method of the wall's JavaScript bridge as the page would. */
	private static void call(Object bridge, String name, String... args) throws Exception {
		// The first public method with that name is used, without looking at overloads; every
		// argument is passed as a String.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(bridge, (Object[]) args);
				return;
			}
		}
		// Fails the test when the bridge has no public method with that name.
		fail("no bridge method " + name);
	}
}
