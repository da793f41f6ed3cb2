/*
 * Robolectric tests of the account screens, run against a local test HTTP server. They cover phone
 * verification with the code filled in from a broadcast SMS; my page with password change, logout
 * and leaving; the vote and charge history lists with pull-to-refresh; and the settings switches
 * and rows. Each test puts a session in place with Screens.signIn or the AccountTest helpers, then
 * clicks views. Screens.until waits up to WAIT for network results before assertions run on views,
 * the settings preferences and the server's records.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016;

import static com.Dradedex.Mobile.PaekSang.Awards2016.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityChangePassword;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityHistory;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityMyPage;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityPhoneAuth;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityServiceAgree;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivitySetting;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityVersionInfo;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/** Phone check, my page, history and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	StandInServer server;
	Context app;

	@Before
	public void setUp() {
		// reset runs before every test, so each one starts from the server's initial accounts and
		// records whatever earlier tests changed.
		server = StandInServer.start();
		server.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** Records votes and charges outside the app. */
	void post(String path, String body, String token) throws Exception {
		// Calls the server directly with the account's bearer token, so the history screens have
		// entries without going through the app.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8765/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Authorization", "Bearer " + token);
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes(StandardCharsets.UTF_8));
		out.close();
		// Any status but 200 fails here, so a refused setup call shows up at its cause rather than
		// as a missing row later.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	/** A 3GPP SMS-DELIVER PDU (UCS-2 text) from 15881234, built by hand. */
	static byte[] pdu(String text) throws Exception {
		// The fixed header bytes are written unchanged. One length byte and the UTF-16BE text
		// follow. write(int) keeps only the low 8 bits of the length, so texts of up to 127
		// characters (254 bytes) have a correct length byte.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] {0x00, 0x04, 0x08, (byte) 0x81, 0x51, (byte) 0x88, 0x21, 0x43, 0x00, 0x08,
				0x61, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00});
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		o.write(ud.length);
		o.write(ud);
		return o.toByteArray();
	}

	/** The SMS code request, the code filled in from the incoming SMS, a wrong code refused, the right one confirmed. */
	@Test
	@Config(qualifiers = "ko-rKR")
	public void phoneCheckBySmsWithAutoFill() throws Exception {
		Screens.signIn(app, server.createAccount("phone@example.com", "secret1"));
		// setup runs the activity through create, start and resume, so its views exist before
		// typing.
		final ActivityPhoneAuth auth = Robolectric.buildActivity(ActivityPhoneAuth.class).setup().get();
		type(auth, R.id.edtPhoneNumber, "01055556666");
		auth.findViewById(R.id.btnPhoneAuthRequest).performClick();
		// The number typed as 01055556666 is expected in the form 821055556666: the leading 0
		// dropped and 82 put in front. Both the server lookup and the final preference check use
		// that form.
		final String phone = "821055556666";
		// Waits both for the server to have sent the SMS and for the app to have set the catch
		// flag. Without the flag, SmsReceiver returns early and the broadcast would be lost.
		assertTrue(Screens.until(() -> server.lastSms(phone) != null
				&& pref().getBoolean(app.getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH), false), WAIT));
		final String code = server.lastSmsCode(phone);
		// Wraps the server's SMS text in one PDU with format "3gpp". getMessagesFromIntent parses
		// it for SmsReceiver, which stores the body; the screen then fills edtPhoneAuth from it.
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] {pdu(server.lastSms(phone))}).putExtra("format", "3gpp");
		app.sendBroadcast(sms);
		assertTrue(Screens.until(() -> code.equals(text(auth, R.id.edtPhoneAuth)), WAIT));

		// Builds a code that is always wrong: the code plus 1, modulo 10000, zero-padded to four
		// digits. For example, "0123" becomes "0124" and "9999" becomes "0000".
		type(auth, R.id.edtPhoneAuth, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		auth.findViewById(R.id.btnPhoneAuthCommit).performClick();
		waitAlert("인증번호가 일치하지 않습니다.");
		press(R.id.btnCustomPositive);
		type(auth, R.id.edtPhoneAuth, code);
		auth.findViewById(R.id.btnPhoneAuthCommit).performClick();
		waitFinish(auth);
		// Success stores "Y" and the number in its 82 form.
		assertEquals("Y", pref(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH));
		assertEquals(phone, pref(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER));
	}

	/** My page shows the account, changes the password, logs out, and leaves membership. */
	@Test
	public void myPageAccountPasswordLogoutLeave() throws Exception {
		introConfig();
		login("demo@example.com", "demo1234");
		ActivityMyPage my = Robolectric.buildActivity(ActivityMyPage.class).setup().get();
		// The login row shows the e-mail followed by the login type, and the phone row shows the
		// number stored for the account.
		assertEquals("demo@example.com(이메일 로그인)", text(my, R.id.txtLoginState));
		assertEquals(pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), text(my, R.id.txtUserCode));
		assertEquals("01012345678", text(my, R.id.txtPhoneAuth));

		my.findViewById(R.id.layoutLoginState).performClick();
		// started drains my page's started intents up to the password screen, and open builds that
		// screen from the matching intent.
		ActivityChangePassword change = open(ActivityChangePassword.class, started(my, ActivityChangePassword.class));
		type(change, R.id.edtChangePassword, "newpass1");
		type(change, R.id.edtChangePasswordOK, "newpass1");
		change.findViewById(R.id.btnChangePasswordCommit).performClick();
		waitFinish(change);

		// Logout finishes the page and removes the token without any network wait, so the
		// assertions follow the click directly.
		my.findViewById(R.id.btnLogout).performClick();
		assertTrue(my.isFinishing());
		assertNull(pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));

		// Logging in with the new password shows that the change reached the server.
		login("demo@example.com", "newpass1");
		ActivityMyPage my2 = Robolectric.buildActivity(ActivityMyPage.class).setup().get();
		// The first positive press confirms leaving. The second dismisses the completion alert,
		// which finishes the page; the server then holds no token for the account.
		my2.findViewById(R.id.btnMemberLeave).performClick();
		press(R.id.btnCustomPositive);
		waitAlert("회원 탈퇴가 완료되었습니다.");
		press(R.id.btnCustomPositive);
		assertTrue(my2.isFinishing());
		assertNull(pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
		assertNull(server.tokenOf("demo@example.com"));
	}

	/** The settings history row opens the vote and charge lists of the account; pulling refreshes them, a failed pull ends. */
	@Test
	public void historyListsVotesAndCharges() throws Exception {
		// The same server token is stored as the app session and used for the direct posts, so the
		// app and the posts act as one account.
		String token = server.tokenOf("demo@example.com");
		Screens.signIn(app, token);
		post("api/vote", "CandidateID=101", token);
		post("api/charge", "OrderNumber=GPA.1&SKU=vote_point_1000&Token=t1", token);
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.layoutSettingMyVoteList).performClick();
		ActivityHistory history = open(ActivityHistory.class, started(setting, ActivityHistory.class));
		// Page 0 holds votes and page 1 holds charges. Both load over the network, hence the
		// single wait on both texts.
		final View votes = page(history, 0);
		final View charges = page(history, 1);
		assertTrue(Screens.until(() -> Screens.text(votes).contains("김도현") && Screens.text(charges).contains("투표 포인트 1,000"), WAIT));
		// The vote page must not also list charge rows.
		assertFalse(Screens.text(votes).contains("투표 포인트"));
		assertTrue(Screens.text(charges).contains("1100"));

		post("api/vote", "CandidateID=102", token);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) votes.findViewById(R.id.swipeRefreshLayout);
		// SwipeRefreshLayout offers no public way to fire its listener. The private mListener
		// field is read by reflection and onRefresh is called directly, as a pull gesture would.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		// After the refresh, both the new vote and the earlier one are listed.
		assertTrue(Screens.until(() -> Screens.text(votes).contains("이준서") && Screens.text(votes).contains("김도현"), WAIT));

		server.stop();	// a failed refresh stops the spinner and shows the emptied list
		// The spinner is turned on first, so that !isRefreshing afterwards shows the failure path
		// stopped it; otherwise the check would already hold.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		assertTrue(Screens.until(() -> !swipe.isRefreshing() && !Screens.text(votes).contains("김도현"), WAIT));
	}

	/**
	 * Finds the fragment whose arguments carry that "position". The -1 default keeps fragments
	 * without the key from matching, and an AssertionError is thrown when none matches.
	 */
	static View page(ActivityHistory history, int position) {
		for (Fragment f : history.getSupportFragmentManager().getFragments()) {
			if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position) {
				return f.getView();
			}
		}
		throw new AssertionError("no history page " + position);
	}

	/**
	 * Reads a switch's state from its handle's rules: SlideButton.setChecked sets
	 * ALIGN_PARENT_RIGHT to TRUE when on and to 0 when off.
	 */
	static boolean on(SlideButton b) {
		return ((RelativeLayout.LayoutParams) b.getChildAt(0).getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0;
	}

	/** Switches store and show their state; the login row, terms, guide and version screens (update opens the store). */
	@Test
	public void settingsSwitchesRowsAndScreens() throws Exception {
		ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class).setup();
		ActivitySetting setting = controller.get();
		SlideButton auto = (SlideButton) setting.findViewById(R.id.slideBtnSettingLogin);
		SlideButton push = (SlideButton) setting.findViewById(R.id.slideBtnSettingPush);
		// With fresh preferences, both switches start on.
		assertTrue(on(auto) && on(push));
		auto.performClick();
		push.performClick();
		// getBoolean defaults to true here, so only a stored false passes.
		assertFalse(pref().getBoolean(app.getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), true));
		assertFalse(pref().getBoolean(app.getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), true));
		assertEquals(R.mipmap.btn_toggle_nomal_background, shadowOf(auto.getBackground()).getCreatedFromResId());
		// Checks that the off state still shows after a pause and resume of the screen.
		controller.pause().resume();
		assertFalse(on(auto) || on(push));

		// Signed out, the login row shows its default label and opens the login screen. After
		// signIn, the same row opens my page.
		assertEquals(setting.getString(R.string.txt_setting_menu_login_column_01), text(setting, R.id.txtSettingLoginID));
		setting.findViewById(R.id.layoutSettingLogin).performClick();
		started(setting, ActivityLogin.class);
		Screens.signIn(app, server.tokenOf("demo@example.com"));
		setting.findViewById(R.id.layoutSettingLogin).performClick();
		started(setting, ActivityMyPage.class);

		setting.findViewById(R.id.layoutSettingAgree).performClick();
		ActivityServiceAgree terms = open(ActivityServiceAgree.class, started(setting, ActivityServiceAgree.class));
		final TextView use = (TextView) terms.findViewById(R.id.txtSettingAgreeUse);
		// The terms text loads asynchronously; the wait ends once it is non-empty.
		assertTrue(Screens.until(() -> use.length() > 0, WAIT));

		setting.findViewById(R.id.layoutSettingGuide).performClick();
		assertEquals(app.getString(R.string.Webview_Guide), started(setting, ActivityWeb.class).getStringExtra("URL"));

		// The server now reports version 2.0. The version screen shows it, and the update button's
		// alert, once confirmed, starts the store intent for the app's package.
		server.settings().put("Version", "2.0");
		setting.findViewById(R.id.layoutSettingVersionInfo).performClick();
		final ActivityVersionInfo version = open(ActivityVersionInfo.class, started(setting, ActivityVersionInfo.class));
		assertTrue(Screens.until(() -> text(version, R.id.txtVersionServer).contains("2.0"), WAIT));
		version.findViewById(R.id.btnVersionUpdate).performClick();
		assertTrue(alert() != null);
		press(R.id.btnCustomPositive);
		Intent store = shadowOf(version).getNextStartedActivity();
		assertEquals("market://details?id=com.Dradedex.Mobile.PaekSang.Awards2016", store.getDataString());
	}
}
