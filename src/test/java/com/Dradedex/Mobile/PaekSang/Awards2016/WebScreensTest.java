package com.Dradedex.Mobile.PaekSang.Awards2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Intro.ActivityIntro;
import com.Dradedex.Mobile.PaekSang.Awards2016.News.PlayerActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.News.VideoEnabledWebView;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

/** The web screens (ActivityWeb, News and Event tabs) and the video player, against the stand-in server's pages. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	private StandInServer server;
	private String token;

	@Before
	public void setUp() {
		server = StandInServer.start();
		server.reset();
		token = server.createAccount("web@example.com", "web12345");
	}

	/** ActivityWeb loads URL with the token (only to its host), shows Title, bridges Browser/NewDepth, back steps back. */
	@Test
	public void webScreenLoadsWithTokenBridgesAndGoesBack() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		Screens.signIn(app, token);
		String url = app.getString(R.string.Webview_Event);
		Intent start = new Intent(app, ActivityWeb.class).putExtra("URL", url).putExtra("Title", "이벤트");
		ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, start).setup().get();
		WebView view = loaded(webView(web.getWindow().getDecorView()));
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertEquals("Bearer " + token, shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));
		assertEquals("이벤트", ((TextView) web.getSupportActionBar().getCustomView().findViewById(R.id.txtActionbarTitle)).getText().toString());

		String html = fetch(url);
		assertTrue(html.contains("web@example.com"));
		Intent depth = bridgeLinks(web, view, html);

		String other = "http://127.0.0.1:8765/page/news";
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
		assertNull(header(loaded(view)));
		// a page of another host gets no bridge; a screen a page opens on another host gets no token
		Object bridge = shadowOf(view).getJavascriptInterface("AJInterface");
		bridge.getClass().getMethod("callAndroid", String.class, String.class).invoke(bridge, "Browser", "{\"URL\":\"" + other + "\"}");
		Screens.until(() -> true, 0);
		assertNull(shadowOf(web).getNextStartedActivity());
		ActivityWeb next = Robolectric.buildActivity(ActivityWeb.class, depth.putExtra("URL", other)).setup().get();
		assertNull(header(webView(next.getWindow().getDecorView())));
		String same = app.getString(R.string.Webview_Guide);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, same);
		loaded(view);
		assertEquals("Bearer " + token, header(view));
		web.onBackPressed();
		assertEquals(other, view.getUrl());
		web.onBackPressed();
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	/** News tab: three sub tabs (no script bridge on 4.1), tvcast: opens the player with the decoded url, intent: opens its target, back steps back. */
	@Test
	public void newsTabSubTabsLinksAndBack() throws Exception {
		MainActivity main = startMain();
		int sdk = android.os.Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 16);
		final Fragment news;
		try {
			news = tab(main, 3);
			assertTrue(Screens.until(() -> news.getChildFragmentManager().getFragments().size() >= 2, 5000));
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) news.getView().findViewById(R.id.pagerView);
			pager.setCurrentItem(2);
			assertTrue(Screens.until(() -> news.getChildFragmentManager().getFragments().size() == 3, 5000));
		} finally {
			ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
		}
		int[] urls = {R.string.Webview_Tvcast, R.string.Webview_News, R.string.Webview_Notice};
		WebView[] views = new WebView[3];
		for (Fragment f : news.getChildFragmentManager().getFragments()) {
			int position = f.getArguments().getInt("position");
			views[position] = webView(f.getView());
			assertEquals(main.getString(urls[position]), shadowOf(views[position]).getLastLoadedUrl());
			assertNull(shadowOf(views[position]).getJavascriptInterface("AJInterface"));
		}

		String tvcast = fetch(main.getString(R.string.Webview_Tvcast));
		assertTrue(shadowOf(views[0]).getWebViewClient().shouldOverrideUrlLoading(views[0], href(tvcast, "tvcast:")));
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://localhost:8765/video/1", player.getStringExtra("url"));
		assertEquals(200, status(player.getStringExtra("url")));
		assertTrue(shadowOf(views[0]).getWebViewClient().shouldOverrideUrlLoading(views[0], href(tvcast, "intent:")));
		assertEquals("market://search?q=pname:com.example.tvplayer", shadowOf(main).getNextStartedActivity().getDataString());
		bareIntentLink(main, views[0]);

		String list = main.getString(R.string.Webview_News);
		String article = href(fetch(list), list + "?id=");
		loaded(views[1]);
		assertTrue(shadowOf(views[1]).getWebViewClient().shouldOverrideUrlLoading(views[1], article));
		loaded(views[1]);
		String second = href(fetch(list), list + "?id=", 1);
		assertTrue(shadowOf(views[1]).getWebViewClient().shouldOverrideUrlLoading(views[1], second));
		loaded(views[1]);
		assertTrue(pressBack(views[1]));
		assertEquals(article, views[1].getUrl());
		assertTrue(pressBack(views[1]));
		assertEquals(list, views[1].getUrl());
		assertFalse(pressBack(views[1]));
		assertEquals(list, views[1].getUrl());
		assertFalse(main.isFinishing());
	}

	/** Event tab loads Webview_Event with the token (not sent to other hosts); tvcast: link, bridge and back as in the other web screens. */
	@Test
	public void eventTabLoadsWithTokenLinksBridgeAndBack() throws Exception {
		Screens.signIn(org.robolectric.RuntimeEnvironment.getApplication(), token);
		MainActivity main = startMain();
		Fragment event = tab(main, 4);
		WebView view = loaded(webView(event.getView()));
		String url = main.getString(R.string.Webview_Event);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertEquals("Bearer " + token, header(view));

		String html = fetch(url);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href(html, "tvcast:")));
		assertEquals(PlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(android.net.Uri.parse(url).getHost(), bridgeLinks(main, view, html).getStringExtra("PageHost"));

		String next = main.getString(R.string.Webview_EventCharge);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next));
		assertEquals("Bearer " + token, header(loaded(view)));
		assertTrue(pressBack(view));
		assertEquals(url, view.getUrl());
		assertFalse(pressBack(view));
		assertFalse(main.isFinishing());
		bareIntentLink(main, view);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:8765/page/news"));
		assertNull(header(loaded(view)));
		shadowOf(main).clearNextStartedActivities();
		Object bridge = shadowOf(view).getJavascriptInterface("AJInterface");
		bridge.getClass().getMethod("callAndroid", String.class, String.class).invoke(bridge, "Browser", "{\"URL\":\"" + url + "\"}");
		Screens.until(() -> true, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** A home video row opens the player; a page's full-screen video fills videoLayout and back leaves it first. */
	@Test
	public void videoRowOpensPlayerWithFullScreenVideo() throws Exception {
		MainActivity main = startMain();
		assertTrue(Screens.until(() -> main.findViewById(R.id.layoutTVCastView01) != null && main.findViewById(R.id.layoutTVCastView01).hasOnClickListeners(), 5000));
		main.findViewById(R.id.layoutTVCastView01).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		PlayerActivity player = controller.get();
		ViewGroup nonVideo = (ViewGroup) player.findViewById(R.id.nonVideoLayout);
		ViewGroup video = (ViewGroup) player.findViewById(R.id.videoLayout);
		VideoEnabledWebView view = (VideoEnabledWebView) nonVideo.getChildAt(0);
		assertEquals("http://localhost:8765/video/1", shadowOf(view).getLastLoadedUrl());
		assertEquals(200, status(shadowOf(view).getLastLoadedUrl()));

		final boolean[] hidden = {false};
		View fullScreen = new FrameLayout(player);
		shadowOf(view).getWebChromeClient().onShowCustomView(fullScreen, () -> hidden[0] = true);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(fullScreen, video.getChildAt(0));
		assertEquals(View.INVISIBLE, nonVideo.getVisibility());
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		player.onBackPressed();
		assertTrue(hidden[0]);
		assertEquals(0, video.getChildCount());
		assertEquals(View.VISIBLE, nonVideo.getVisibility());
		assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertFalse(player.isFinishing());
		bareIntentLink(player, view);
		player.onBackPressed();
		assertTrue(player.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Starts the launcher as the system would, runs the intro and hands its result back. */
	private static MainActivity startMain() throws Exception {
		final MainActivity main = Screens.home();
		assertTrue(Screens.until(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_tag1)) != null, 5000));
		return main;
	}

	/** Switches the bottom tab as a tap would and returns its fragment once it shows. */
	private static Fragment tab(MainActivity main, int index) throws Exception {
		((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		String tag = String.valueOf(index + 1);
		assertTrue(Screens.until(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, 5000));
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Runs the page's Browser and NewDepth bridge calls as its script would; returns the NewDepth screen's intent. */
	private static Intent bridgeLinks(Activity screen, WebView view, String html) throws Exception {
		Object bridge = shadowOf(view).getJavascriptInterface("AJInterface");
		Intent started = null;
		for (String code : new String[] {"Browser", "NewDepth"}) {
			Matcher m = Pattern.compile("callAndroid\\('" + code + "', '([^']*)'\\)").matcher(html.replace("&quot;", "\""));
			assertTrue(m.find());
			bridge.getClass().getMethod("callAndroid", String.class, String.class).invoke(bridge, code, m.group(1));
			Screens.until(() -> true, 0);
			started = shadowOf(screen).getNextStartedActivity();
			org.json.JSONObject value = new org.json.JSONObject(m.group(1));
			if (code.equals("Browser")) {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(value.getString("URL"), started.getDataString());
			} else {
				assertEquals(ActivityWeb.class.getName(), started.getComponent().getClassName());
				assertEquals(value.getString("URL"), started.getStringExtra("URL"));
				assertEquals(value.getString("Title"), started.getStringExtra("Title"));
			}
		}
		return started;
	}

	/** Marks the last requested page as loaded, so it enters the page history as in a real web view. */
	private static WebView loaded(WebView view) {
		shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
		return view;
	}

	/**
	 * A back key press (down and up) on the focused web view: the real web view hands its keys to the view's
	 * OnKeyListener first; Robolectric's web view drops them, so the registered listener is called as it would be.
	 * True when the page consumed the press, false when it goes on to the activity.
	 */
	private static boolean pressBack(View view) {
		Object info = ReflectionHelpers.callInstanceMethod(View.class, view, "getListenerInfo");
		View.OnKeyListener listener = ReflectionHelpers.getField(info, "mOnKeyListener");
		boolean consumed = listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return consumed;
	}

	private static String header(WebView view) {
		java.util.Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
		return headers == null ? null : headers.get("Authorization");
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first link in the page starting with the prefix. */
	private static String href(String html, String prefix) {
		return href(html, prefix, 0);
	}

	/** The n-th (from 0) link in the page starting with the prefix. */
	private static String href(String html, String prefix, int n) {
		Matcher m = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(html);
		for (int i = 0; i <= n; i++) {
			assertTrue(prefix, m.find());
		}
		return m.group(1).replace("&amp;", "&");
	}

	/** The page as the web view would get it (with the stored token, if any). */
	private String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Authorization", "Bearer " + token);
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static int status(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	/** Leaving the app right after opening the News tab, before its pending page jump. */
	@Test
	public void newsTabLeftAtOnce() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = Screens.home(controller);
		((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("4").isAdded());
		controller.pause().stop().destroy();
		Screens.until(() -> false, 300);
	}

	/** An intent: link with neither data nor package starts the intent it names (no crash). */
	private static void bareIntentLink(Activity screen, WebView view) {
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "intent:#Intent;action=com.example.tvplayer.PLAY;end"));
		assertEquals("com.example.tvplayer.PLAY", shadowOf(screen).getNextStartedActivity().getAction());
	}
}
