package com.Dradedex.Mobile.PaekSang.Awards2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Application.GlobalApplication;
import com.Dradedex.Mobile.PaekSang.Awards2016.Home.FragmentHomeBottom;
import com.Dradedex.Mobile.PaekSang.Awards2016.Intro.ActivityIntro;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivitySetting;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityWeb;
import com.daimajia.slider.library.SliderLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import standin.server.StandInServer;

/** Start-up and home against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class HomeTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		server.reset();
	}

	private static TextView text(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	/** The text shown in a view that may not be there yet ("" then). */
	private static String shown(View root, int id) {
		TextView view = text(root, id);
		return view == null ? "" : view.getText().toString();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	private static Intent next(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static JSONObject get(String path) throws Exception {
		InputStream in = new URL("http://localhost:8765/" + path).openStream();
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}

	private ActivityController<ActivityIntro> intro() {
		return Screens.startIntro(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** The intro's config and winner calls succeed and the launcher builds home from its result. */
	@Test
	public void startBuildsHome() throws Exception {
		MainActivity main = Screens.home();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutHome).getVisibility());
		assertEquals(main.getString(R.string.activity_title_home),
				text(main.getSupportActionBar().getCustomView(), R.id.txtActionbarTitle).getText().toString());
		assertEquals(0, main.tabHost.getCurrentTab());
		assertNull(Screens.dialog());
	}

	/** Maintenance shows the server's message with Finish only, and the intro goes no further. */
	@Test
	public void maintenanceStopsTheStart() throws Exception {
		server.settings().put("IsServer_Check", "Y");
		ActivityController<ActivityIntro> intro = intro();
		assertTrue(Screens.until(() -> Screens.dialog() != null, 20000));
		Dialog dialog = Screens.dialog();
		assertEquals(server.settings().get("ServerCheckMsg").replace("<br>", "\n"), text(dialog.getWindow().getDecorView(), R.id.txtCustomMessage).getText().toString());
		Screens.until(() -> false, 3000);
		assertFalse(intro.get().isFinishing());
		assertTrue(dialog.isShowing());
	}

	/** A newer version with the update flag on asks to update; OK opens the store for the package. */
	@Test
	public void forcedUpdateOpensTheStore() throws Exception {
		server.settings().put("IsUpgrade", "Y");
		server.settings().put("Version", "2.0");
		ActivityController<ActivityIntro> intro = intro();
		assertTrue(Screens.until(() -> Screens.dialog() != null, 20000));
		click(Screens.dialog(), R.id.btnCustomPositive);
		Intent store = next(intro.get());
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + server.settings().get("Package"), store.getDataString());
	}

	/** The update flag alone does not stop the start when the server's version is not newer. */
	@Test
	public void updateFlagWithSameVersionStarts() throws Exception {
		server.settings().put("IsUpgrade", "Y");
		final ActivityController<ActivityIntro> intro = intro();
		assertTrue(Screens.until(() -> intro.get().isFinishing(), 20000));
		assertEquals(1002, shadowOf(intro.get()).getResultCode());
	}

	/** A failed winner call offers Reconnect, which repeats that call alone and then finishes the start. */
	@Test
	public void failedWinnerCallIsRetriedAlone() throws Exception {
		final ActivityController<ActivityIntro> intro;
		synchronized (server) {	// the config call waits in the server until the intro is set up
			intro = intro();
		}
		// Its answer arrives but is not handled yet (the main looper is not run): the server goes away first.
		AsyncThread config = ReflectionHelpers.getField(intro.get(), "asyncConfigThread");
		for (long end = System.currentTimeMillis() + 20000; config.getThreadData() == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		server.stop();
		assertTrue(Screens.until(() -> Screens.dialog() != null, 20000));
		server = StandInServer.start();
		// A repeated config call would now stop at the maintenance dialog instead of finishing.
		server.settings().put("IsServer_Check", "Y");
		click(Screens.dialog(), R.id.btnCustomPositive);
		Screens.until(() -> false, 200);
		click(Screens.dialog(), R.id.btnCustomPositive);
		assertTrue(Screens.until(() -> intro.get().isFinishing(), 20000));
		assertEquals(1002, shadowOf(intro.get()).getResultCode());
	}

	/** A config call the server leaves unanswered gives up after 15 s and offers Reconnect. */
	@Test
	public void unansweredConfigCallTimesOut() throws Exception {
		synchronized (server) {	// the server answers no call while the test holds it
			intro();
			assertTrue(Screens.until(() -> Screens.dialog() != null, 40000));
		}
		assertEquals(Screens.dialog().getContext().getString(R.string.btn_custom_alert_reconnect), shown(Screens.dialog().getWindow().getDecorView(), R.id.btnCustomPositive));
	}

	/** The start-up notice with a link opens the notice page in ActivityWeb. */
	@Test
	public void noticeLinkOpensWebScreen() throws Exception {
		server.settings().put("IsNoti", "Y");
		MainActivity main = Screens.home();
		Dialog dialog = Screens.dialog();
		assertNotNull(dialog);
		click(dialog, R.id.btnCustomPositive);
		Intent web = next(main);
		assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost:8765" + server.settings().get("Noti_URL"), web.getStringExtra("URL"));
	}

	/** Headline, three slides, winners rolling every 3 s with their heading, the server's videos with thumbnails, social links; a bad play time. */
	@Test
	public void homeShowsServerContent() throws Exception {
		final MainActivity main = Screens.home();
		assertEquals(server.settings().get("HeadLineMsg"), text(main.getWindow().getDecorView(), R.id.txtNoticeBar).getText().toString());

		SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
		slider.setCurrentPosition(2);
		assertEquals(2, slider.getCurrentPosition());

		JSONObject data = get("api/winner?awardType=ALL").getJSONObject("data");
		JSONArray winners = data.getJSONArray("winner");
		final String first = winners.getJSONObject(0).getJSONObject("CandidateInfo").getString("Name");
		final String second = winners.getJSONObject(1).getJSONObject("CandidateInfo").getString("Name");
		assertTrue(Screens.until(() -> first.equals(shown(main.findViewById(R.id.layoutFrameDisplay2), R.id.txtDisplayName)), 3000));
		assertEquals(winners.getJSONObject(0).getJSONObject("UI_String").getString("String_1"), shown(main.getWindow().getDecorView(), R.id.txtTopRankTitle));
		assertTrue(Screens.until(() -> second.equals(shown(main.findViewById(R.id.layoutFrameDisplay2), R.id.txtDisplayName)), 4000));
		assertEquals(winners.getJSONObject(1).getJSONObject("UI_String").getString("String_1"), shown(main.getWindow().getDecorView(), R.id.txtTopRankTitle));

		JSONArray videos = data.getJSONArray("video");
		assertEquals(videos.getJSONObject(4).getString("Title"), text(main.getWindow().getDecorView(), R.id.txtTVCastTitle05).getText().toString());
		final ImageView thumb = (ImageView) main.findViewById(R.id.imgTVCastThumb01);
		assertTrue(Screens.until(() -> thumb.getDrawable() instanceof BitmapDrawable, 10000));

		main.findViewById(R.id.layoutPageTwitter).performClick();
		assertEquals(Intent.ACTION_VIEW, next(main).getAction());

		// A video whose play time is empty ends the rows there.
		String video = "{\"Title\":\"T\",\"Author\":\"A\",\"Thumbnail\":\"\",\"VideoUrl\":\"\",\"PlayTime\":";
		main.getSupportFragmentManager().beginTransaction().replace(R.id.layoutFrameBottomView,
				new FragmentHomeBottom("{\"data\":{\"video\":[" + video + "\"75\"}," + video + "\"\"}]}}")).commitNow();
		assertEquals("01:15", text(main.getWindow().getDecorView(), R.id.txtTVCastPlayTime01).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.layoutTVCastView02).getVisibility());
	}

	/** A promo slide opens its page in ActivityWeb. */
	@Test
	public void slideOpensItsPage() throws Exception {
		MainActivity main = Screens.home();
		((SliderLayout) main.findViewById(R.id.slider)).getCurrentSlider().getView().performClick();
		Intent web = next(main);
		assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
		assertEquals("http://awards.example/Main/page/1", web.getStringExtra("URL"));
	}

	/** The headline jumps to the News tab, on the sub tab its URL belongs to. */
	@Test
	public void headlineOpensNewsTab() throws Exception {
		final MainActivity main = Screens.home();
		GlobalApplication app = (GlobalApplication) main.getApplication();
		main.findViewById(R.id.layoutNoticeBar).performClick();
		assertEquals(3, main.tabHost.getCurrentTab());
		assertEquals(View.GONE, main.findViewById(R.id.layoutHome).getVisibility());
		final View news = main.findViewById(R.id.layoutFrameMainView);
		assertTrue(Screens.until(() -> news.findViewById(R.id.pagerView) != null
				&& ((android.support.v4.view.ViewPager) news.findViewById(R.id.pagerView)).getCurrentItem() == 1, 2000));
		assertEquals(0, app.getNewPosition());
	}

	/** Tabs switch content and bar style; scrolling home down hides the bar and up shows it. */
	@Test
	public void tabsAndScrolling() throws Exception {
		final MainActivity main = Screens.home();
		main.tabHost.setCurrentTab(2);
		Screens.until(() -> false, 200);
		assertEquals(View.GONE, main.findViewById(R.id.layoutHome).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutFrameMainView).getVisibility());
		assertEquals(main.getString(R.string.activity_title_charge),
				text(main.getSupportActionBar().getCustomView(), R.id.txtActionbarTitle).getText().toString());
		main.tabHost.setCurrentTab(0);
		Screens.until(() -> false, 200);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutHome).getVisibility());

		ScrollView scroll = (ScrollView) main.findViewById(R.id.scrollHome);
		scroll.scrollTo(0, 200);
		frameDrawn(scroll);
		assertEquals(View.GONE, main.tabHost.getVisibility());
		scroll.scrollTo(0, 100);
		frameDrawn(scroll);
		assertEquals(View.VISIBLE, main.tabHost.getVisibility());
	}

	/** What the window's next frame tells the tree's scroll listeners (Robolectric draws no frames). */
	private static void frameDrawn(View view) {
		ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
	}

	/** The action bar's guide and settings buttons. */
	@Test
	public void actionBarButtons() throws Exception {
		MainActivity main = Screens.home();
		View bar = main.getSupportActionBar().getCustomView();
		bar.findViewById(R.id.btnActionbarHome).performClick();
		assertEquals(main.getString(R.string.Webview_Guide), next(main).getStringExtra("URL"));
		bar.findViewById(R.id.btnActionbarOption).performClick();
		assertEquals(ActivitySetting.class.getName(), next(main).getComponent().getClassName());
	}

	/** Back twice exits, clearing the stored login when auto-login is off; the exit ad closes ActivityFinish. */
	@Test
	public void doubleBackExits() throws Exception {
		MainActivity main = Screens.home();
		SharedPreferences pref = main.getSharedPreferences(main.getString(R.string.SHARED_PREFERENCES_SETTING), 0);
		pref.edit().putBoolean(main.getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), false)
				.putString(main.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "t").commit();
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertNull(pref.getString(main.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null));

		Intent finish = next(main);
		final ActivityFinish exit = Robolectric.buildActivity(ActivityFinish.class, finish).setup().get();
		Screens.until(() -> Screens.dialog() != null, 5000);
		Screens.dialog().dismiss();
		assertTrue(Screens.until(exit::isFinishing, 5000));
	}
}
