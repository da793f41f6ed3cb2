/*
 * Robolectric tests of terms, sign-up, e-mail, Naver and Google login, the password reset mail and
 * push registration, plus the helpers that AccountScreensTest imports statically. The helpers read
 * the settings preferences, build activities from captured intents, type into fields, read the
 * custom alert and wait on conditions with Screens.until. agree, naverAccount and googleAccount
 * play the terms screen and the external sign-in screens, then hand their results back to the
 * calling screen. Each test then checks which preferences a flow writes, which screen it opens
 * next and what the test server records.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityFindPassword;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityMembership;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityMyPage;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityPhoneAuth;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityUserAgree;
import com.google.android.gms.auth.api.signin.StandInSignInActivity;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.StandInNaverLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Terms, sign-up, e-mail / Naver / Google login, reset mail and push registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The time limit passed to every Screens.until wait in both test classes.
	 */
	static final long WAIT = 20000;
	StandInServer server;

	@Before
	public void setUp() {
		// Resets the server before each test, so accounts created or changed by one test do not
		// leak into the next.
		server = StandInServer.start();
		server.reset();
	}

	// helpers, also used by AccountScreensTest

	static SharedPreferences pref() {
		// The same preference file and mode 0 that SmsReceiver uses, so the tests read exactly
		// what the app writes.
		Context c = RuntimeEnvironment.getApplication();
		return c.getSharedPreferences(c.getString(R.string.SHARED_PREFERENCES_SETTING), 0);
	}

	/**
	 * Returns null for a missing key. The logout and refusal tests rely on this to show that the
	 * token was removed or never stored.
	 */
	static String pref(int key) {
		return pref().getString(RuntimeEnvironment.getApplication().getString(key), null);
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next started activity of that class (skips ones already read for a result). */
	static Intent started(Activity from, Class<?> cls) {
		// Consumes the shadow's started-intent queue one intent at a time, so intents passed over
		// here cannot be read again. Intents without a component, such as the store link, never
		// match. The test fails if the queue runs out.
		Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		fail(cls.getSimpleName() + " was not started");
		// Never reached, because fail throws; Java still needs a return value.
		return null;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the shown text as a String, so equals works against literals.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Message of the showing custom alert, or null. */
	static String alert() {
		// A missing dialog, or a dialog without txtCustomMessage, gives null instead of throwing.
		Dialog d = Screens.dialog();
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.txtCustomMessage);
		return t == null ? null : t.getText().toString();
	}

	static void waitAlert(final String message) throws Exception {
		// The failure message names the alert that showed instead.
		assertTrue("alert " + message + ", showing " + alert(), Screens.until(() -> message.equals(alert()), WAIT));
	}

	static void press(int buttonId) {
		// There is no null check on the dialog, so call this only after a wait has seen the alert.
		Screens.dialog().findViewById(buttonId).performClick();
	}

	static void waitFinish(final Activity a) throws Exception {
		// The failure message carries the alert text, which usually says why the screen stayed
		// open.
		assertTrue(a.getClass().getSimpleName() + " did not finish, alert " + alert(), Screens.until(a::isFinishing, WAIT));
	}

	/** Agrees on the started ActivityUserAgree and hands its result back. */
	static void agree(Activity from) throws Exception {
		// Takes the next for-result intent (the terms screen), waits for its text to load, taps
		// all-agree and passes the result back to the caller.
		ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
		ActivityUserAgree agree = open(ActivityUserAgree.class, req.intent);
		final TextView terms = (TextView) agree.findViewById(R.id.txtSettingAgreeUse);
		assertTrue(Screens.until(() -> terms.length() > 0, WAIT));
		agree.findViewById(R.id.txtAllAgree).performClick();
		Screens.returnResult(from, agree, req.intent);
	}

	static void naverAccount(Activity from, String id, String email) {
		// The Naver screen is found among plain started activities. The Google screen is taken
		// from the for-result queue instead.
		StandInNaverLoginActivity naver = open(StandInNaverLoginActivity.class, started(from, StandInNaverLoginActivity.class));
		type(naver, StandInNaverLoginActivity.ID_FIELD_ID, id);
		type(naver, StandInNaverLoginActivity.ID_FIELD_EMAIL, email);
		naver.findViewById(StandInNaverLoginActivity.ID_BUTTON_OK).performClick();
	}

	static void googleAccount(Activity from, String id, String email) {
		ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
		// Must match RC_SIGN_IN in LoginGooglePlus, or the login screen would not treat the result
		// as sign-in.
		assertEquals(9001, req.requestCode);
		StandInSignInActivity google = open(StandInSignInActivity.class, req.intent);
		type(google, StandInSignInActivity.ID_FIELD_ID, id);
		type(google, StandInSignInActivity.ID_FIELD_EMAIL, email);
		google.findViewById(StandInSignInActivity.ID_BUTTON_OK).performClick();
		Screens.returnResult(from, google, req.intent);
	}

	/** E-mail login through ActivityLogin. */
	static ActivityLogin login(String email, String password) throws Exception {
		// Returns only after the login screen finishes. A refused login fails inside waitFinish,
		// with the alert text in the message.
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(login, R.id.edtLoginEmail, email);
		type(login, R.id.edtLoginPassword, password);
		login.findViewById(R.id.btnLoginEmail).performClick();
		waitFinish(login);
		return login;
	}

	static void signUp(ActivityMembership sign, String email) throws Exception {
		// "secret1" has 7 characters, which clears the 6-character minimum that
		// signUpRulesAlertOnce shows refusing "12345".
		type(sign, R.id.edtLoginEmail, email);
		type(sign, R.id.edtLoginPassword, "secret1");
		type(sign, R.id.edtLoginPasswordOK, "secret1");
		sign.findViewById(R.id.btnMembershipCommit).performClick();
		waitFinish(sign);
	}

	/** What the intro stores from the config before the account screens run. */
	static void introConfig() {
		Context c = RuntimeEnvironment.getApplication();
		// My page reads these two flags; both are "Y" here.
		pref().edit().putString(c.getString(R.string.SHARED_PREFERENCES_SETTING_IS_SECESSION), "Y")
				.putString(c.getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_MODIFY), "Y").commit();
	}

	static String loginInfo(int i) {
		// The tests pair index 0 with e-mail, 1 with Naver and 2 with Google logins.
		return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_login_info)[i];
	}

	/** The sign-up link asks for the terms first (result 400), then the e-mail sign-up creates the account. */
	@Test
	public void termsThenEmailSignUp() throws Exception {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.btnMembershipEmail).performClick();
		// After the terms result comes back, the login screen finishes and has started the sign-up
		// screen.
		agree(login);
		assertTrue(login.isFinishing());
		ActivityMembership sign = open(ActivityMembership.class, started(login, ActivityMembership.class));
		signUp(sign, "new@example.com");
		// The stored token must equal the server's token for the new account, and the next screen
		// is the phone check.
		assertEquals(server.tokenOf("new@example.com"), pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
		assertEquals(loginInfo(0), pref(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO));
		started(sign, ActivityPhoneAuth.class);
	}

	/** Sign-up rules: empty e-mail, bad format, short password and mismatch each alert once; a taken e-mail shows the server's refusal. */
	@Test
	public void signUpRulesAlertOnce() throws Exception {
		ActivityMembership sign = Robolectric.buildActivity(ActivityMembership.class).setup().get();
		// Each row holds the e-mail, password, confirmation and expected alert. For example,
		// "12345" has 5 characters, below the 6-character minimum.
		String[][] cases = {
				{"", "secret1", "secret1", sign.getString(R.string.txt_custom_alert_contents_email_null)},
				{"bad@mail", "secret1", "secret1", sign.getString(R.string.txt_custom_alert_contents_not_email_form)},
				{"a@example.com", "12345", "12345", sign.getString(R.string.txt_custom_alert_password_min_length_6)},
				{"a@example.com", "secret1", "secret2", sign.getString(R.string.txt_custom_alert_password_not_ok)}};
		for (String[] c : cases) {
			type(sign, R.id.edtLoginEmail, c[0]);
			type(sign, R.id.edtLoginPassword, c[1]);
			type(sign, R.id.edtLoginPasswordOK, c[2]);
			// Counts the shown dialogs before the click and expects exactly one more, so a rule
			// that raised two alerts would fail.
			int shown = ShadowDialog.getShownDialogs().size();
			sign.findViewById(R.id.btnMembershipCommit).performClick();
			Screens.until(() -> true, 0);
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
			assertEquals(c[3], alert());
			press(R.id.btnCustomPositive);
			// Pressing the positive button must leave no dialog, or the next row's count would be
			// off.
			assertNull(Screens.dialog());
		}
		// The password field still holds "secret1" from the last row. Retyping only the
		// confirmation to "secret1" makes both match, so only the server can refuse.
		type(sign, R.id.edtLoginEmail, "demo@example.com");
		type(sign, R.id.edtLoginPasswordOK, "secret1");
		sign.findViewById(R.id.btnMembershipCommit).performClick();
		waitAlert("이미 가입된 이메일입니다.");
		// A refused sign-up stores no token.
		assertNull(pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
	}

	/** A wrong password shows the server's message; the right one (with a space, "&", "=", "+" and Hangul) stores the token and opens the phone check. */
	@Test
	public void emailLoginStoresTokenAndOpensPhoneCheck() throws Exception {
		server.createAccount("fresh@example.com", "a b&c=d+1한");
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(login, R.id.edtLoginEmail, "fresh@example.com");
		type(login, R.id.edtLoginPassword, "wrong1");
		login.findViewById(R.id.btnLoginEmail).performClick();
		waitAlert("비밀번호가 일치하지 않습니다.");
		press(R.id.btnCustomPositive);
		type(login, R.id.edtLoginPassword, "a b&c=d+1한");
		login.findViewById(R.id.btnLoginEmail).performClick();
		waitFinish(login);
		assertEquals(server.tokenOf("fresh@example.com"), pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
		// A fresh account has the phone flag "N", so login goes on to the phone check.
		assertEquals("N", pref(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH));
		started(login, ActivityPhoneAuth.class);
	}

	/** Naver login from the login screen, the phone row before and after the check, log out (with Naver sign-out), Naver from sign-up finds the same account. */
	@Test
	@Config(qualifiers = "ko-rKR")
	public void naverLoginFromLoginAndSignUp() throws Exception {
		introConfig();
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.btnLoginNaver).performClick();
		agree(login);
		naverAccount(login, "naver77", "nv@example.com");
		waitFinish(login);
		assertEquals(loginInfo(1), pref(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO));
		assertEquals("nv@example.com", pref(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS));
		String userCode = pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE);
		assertNotNull(userCode);

		ActivityController<ActivityMyPage> page = Robolectric.buildActivity(ActivityMyPage.class).setup();
		ActivityMyPage my = page.get();
		// Before the check, the phone row shows the not-verified message, and a tap opens the
		// phone check.
		assertEquals(my.getString(R.string.txt_pohne_not_auth_message), text(my, R.id.txtPhoneAuth));
		my.findViewById(R.id.layoutPhoneAuth).performClick();
		started(my, ActivityPhoneAuth.class);
		// back from a done phone check, a tap on the row asks whether the number may change
		Context c = RuntimeEnvironment.getApplication();
		// Stands for a finished check that may not be changed. The resume makes the row show the
		// number, and a tap then shows the stored message instead of opening the check.
		pref().edit().putString(c.getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), "821055556666")
				.putString(c.getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_MODIFY), "N")
				.putString(c.getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_MODIFY_MESSAGE), "변경할 수 없습니다.").commit();
		page.pause().resume();
		assertEquals("821055556666", text(my, R.id.txtPhoneAuth));
		my.findViewById(R.id.layoutPhoneAuth).performClick();
		assertEquals("변경할 수 없습니다.", alert());
		press(R.id.btnCustomPositive);
		// Logout also clears the Naver access token, besides the app token.
		assertNotNull(OAuthLogin.getInstance().getAccessToken(my));
		my.findViewById(R.id.btnLogout).performClick();
		assertNull(OAuthLogin.getInstance().getAccessToken(my));
		assertNull(pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));

		// Naver sign-up with the same id returns the earlier user code, so the server matched the
		// existing account rather than creating a new one.
		ActivityMembership sign = Robolectric.buildActivity(ActivityMembership.class).setup().get();
		sign.findViewById(R.id.btnMembershipNaver).performClick();
		naverAccount(sign, "naver77", "nv@example.com");
		waitFinish(sign);
		assertEquals(userCode, pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE));
		assertNotNull(pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
	}

	/** Google login from the login screen, log out (with Google sign-out), Google from sign-up finds the same account. */
	@Test
	@Config(qualifiers = "en-rUS")
	public void googleLoginFromLoginAndSignUp() throws Exception {
		introConfig();
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.btnLoginGoogle).performClick();
		agree(login);
		googleAccount(login, "g-1001", "gg@example.com");
		waitFinish(login);
		assertEquals(loginInfo(2), pref(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO));
		String userCode = pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE);
		assertNotNull(userCode);

		final ActivityMyPage my = Robolectric.buildActivity(ActivityMyPage.class).setup().get();
		// My page connects its GoogleApiClient asynchronously. Logout disconnects it at once, so
		// no wait follows the click.
		assertTrue(Screens.until(() -> my.getGoogleApiClient().isConnected(), WAIT));
		my.findViewById(R.id.btnLogout).performClick();
		assertFalse(my.getGoogleApiClient().isConnected());
		assertNull(pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));

		ActivityMembership sign = Robolectric.buildActivity(ActivityMembership.class).setup().get();
		sign.findViewById(R.id.btnMembershipGoogle).performClick();
		googleAccount(sign, "g-1001", "gg@example.com");
		waitFinish(sign);
		// Google sign-up with the same id returns the earlier user code.
		assertEquals(userCode, pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE));
	}

	/** The reset mail is refused for an unknown address and sent for a member. */
	@Test
	public void passwordResetMail() throws Exception {
		ActivityFindPassword find = Robolectric.buildActivity(ActivityFindPassword.class).setup().get();
		type(find, R.id.edtFindEmail, "nobody@example.com");
		find.findViewById(R.id.btnFindEmail).performClick();
		// An unknown address gets the server's refusal alert. A member gets a toast naming the
		// address, and the server records a mail.
		waitAlert("가입되지 않은 이메일입니다.");
		press(R.id.btnCustomPositive);
		type(find, R.id.edtFindEmail, "demo@example.com");
		find.findViewById(R.id.btnFindEmail).performClick();
		assertTrue(Screens.until(() -> ShadowToast.getTextOfLatestToast() != null, WAIT));
		assertEquals("임시 비밀번호를 demo@example.com 으로 보냈습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(server.lastMail("demo@example.com").contains("임시 비밀번호"));
	}

	/** Sign-up and login register for push through GCMManager and send the regID to the server. */
	@Test
	public void signUpAndLoginSendPushRegId() throws Exception {
		ActivityMembership sign = Robolectric.buildActivity(ActivityMembership.class).setup().get();
		// The sign-up screen registers for push when created and stores the regId in preferences.
		assertTrue(Screens.until(() -> pref(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE) != null, WAIT));
		String regId = pref(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE);
		assertTrue(regId, regId.startsWith("standin-gcm:"));
		signUp(sign, "push@example.com");
		assertEquals(regId, server.regIdOf("push@example.com"));
		// The existing account holds "Empty" until its login sends the same regId.
		assertEquals("Empty", server.regIdOf("demo@example.com"));
		login("demo@example.com", "demo1234");
		assertEquals(regId, server.regIdOf("demo@example.com"));
	}
}
