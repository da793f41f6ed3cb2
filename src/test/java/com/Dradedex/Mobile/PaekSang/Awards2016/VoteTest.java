package com.Dradedex.Mobile.PaekSang.Awards2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Intro.ActivityIntro;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityPhoneAuth;
import com.Dradedex.Mobile.PaekSang.Awards2016.VoteList.ActivityVoteDetail;
import com.Dradedex.Mobile.PaekSang.Awards2016.VoteList.FragmentDisplay;
import com.Dradedex.Mobile.PaekSang.Awards2016.VoteList.FragmentVoteList;
import com.google.android.gms.analytics.Tracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;

// A tall screen, so all five cards of a category are laid out at once.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class VoteTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		server.reset();
	}

	/** The tests of a start without a server run in the same JVM. */
	@After
	public void tearDown() {
		server.stop();
	}

	/** One page per award category, ranked cards, the sort label switches today/total and reloads. */
	@Test
	public void voteTabShowsRankedCandidatesPerCategory() throws Exception {
		MainActivity main = voteTab();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pagerView);
		String[] titles = main.getResources().getStringArray(R.array.array_vote_tab);
		assertEquals(titles.length, pager.getAdapter().getCount());
		assertEquals(titles[3], pager.getAdapter().getPageTitle(3));
		View page = page(main, 0);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		assertEquals(main.getString(R.string.txt_vote_current_date, today), text(page, R.id.txtVoteListCurrentTime));
		// TV_ACTOR today's votes in data.txt: 102 41, 101 34, 104 20, 103 12, 105 8 (of 115).
		assertEquals("이준서", card(main, 0, 0, R.id.txtColumnVoteListName));
		assertEquals("별의 계절", card(main, 0, 0, R.id.txtColumnVoteListTitle));
		assertEquals("35.7%", card(main, 0, 0, R.id.txtColumnVoteListPercent));
		assertEquals("정하람", card(main, 0, 4, R.id.txtColumnVoteListName));
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
		assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgColumnVoteListBadge).getVisibility());
		assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtColumVoteListRank).getVisibility());
		assertEquals(View.GONE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imgColumnVoteListBadge).getVisibility());
		assertEquals("4", card(main, 0, 3, R.id.txtColumVoteListRank));

		String[] order = main.getResources().getStringArray(R.array.array_vote_tab_order_txt);
		page.findViewById(R.id.txtVoteListSort).performClick();
		assertEquals(order[1], text(page, R.id.txtVoteListSort));
		// Total votes: 101 leads.
		assertTrue(Screens.until(() -> "김도현".equals(card(main, 0, 0, R.id.txtColumnVoteListName)), 20000));

		pager.setCurrentItem(3);
		assertTrue(Screens.until(() -> "노하은".equals(card(main, 3, 0, R.id.txtColumnVoteListName)), 20000));
	}

	/** A failed reload of the first page shows the network error over an emptied list and stops its spinner. */
	@Test
	public void failedReloadEmptiesFirstPage() throws Exception {
		final MainActivity main = voteTab();
		server.stop();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(main, 0).findViewById(R.id.swipeRefreshLayout);
		pull(swipe);
		assertTrue(Screens.until(() -> main.getString(R.string.txt_custom_alert_contents_network_error).equals(dialogText()), 20000));
		assertTrue(Screens.until(() -> cardView(main, 0, 0) == null, 2000));
		assertFalse(swipe.isRefreshing());
	}

	/** A FragmentDisplay shows its title and subtitle in their own views, and is made again with its activity. */
	@Test
	public void displayShowsTitleAndSubtitle() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentDisplay("sub", "title")).commitNow();
		assertEquals("title", text(host.get().getWindow().getDecorView(), R.id.txtDisplayTitle));
		assertEquals("sub", text(host.get().getWindow().getDecorView(), R.id.txtDisplaySubTitle));
		host.recreate();
	}

	/** A card asks to log in first (OK opens ActivityLogin); logged in it opens the detail with my points and votes. */
	@Test
	public void cardOpensDetailAfterLogin() throws Exception {
		MainActivity main = voteTab();
		cardView(main, 0, 0).performClick();
		assertEquals(main.getString(R.string.txt_custom_alert_login), dialogText());
		Screens.dialog().findViewById(R.id.btnCustomPositive).performClick();
		assertEquals(ActivityLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Screens.signIn(main, server.tokenOf("demo@example.com"));
		cardView(main, 0, 0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(102, intent.getIntExtra("CandidateID", 0));
		final ActivityVoteDetail detail = Robolectric.buildActivity(ActivityVoteDetail.class, intent).setup().get();
		assertEquals("이준서", text(detail.getWindow().getDecorView(), R.id.txtVoteUseDetailName));
		assertTrue(Screens.until(() -> text(detail.getWindow().getDecorView(), R.id.txtVoteUseDetailDayUseCount).equals("오늘 남은 투표 5회"), 20000));
		assertEquals("보유 포인트 100P", text(detail.getWindow().getDecorView(), R.id.txtVoteUseDetailVoteCount));
	}

	/**
	 * A vote spends the day's free vote, "vote again" then spends points, and with neither left shows the
	 * server's refusal; the list's percent changes on pull to refresh.
	 */
	@Test
	public void voteUpdatesCountsAndList() throws Exception {
		server.settings().put("MaxiumVoteCount", "1");
		server.settings().put("VotePointCost", "60");
		MainActivity main = voteTab();
		Screens.signIn(main, server.tokenOf("demo@example.com"));
		cardView(main, 0, 0).performClick();
		final View detail = Robolectric.buildActivity(ActivityVoteDetail.class, shadowOf(main).getNextStartedActivity()).setup().get().getWindow().getDecorView();
		assertTrue(Screens.until(() -> text(detail, R.id.txtVoteUseDetailDayUseCount).equals("오늘 남은 투표 1회"), 20000));

		detail.findViewById(R.id.layoutVoteUseDetail).performClick();
		assertTrue(Screens.until(() -> text(detail, R.id.txtVoteUseDetailDayUseCount).equals("오늘 남은 투표 0회"), 20000));
		assertTrue(dialogText().startsWith("이준서"));
		assertEquals(main.getString(R.string.btn_vote_use_continue), ((TextView) Screens.dialog().findViewById(R.id.btnCustomPositive)).getText().toString());
		assertEquals("보유 포인트 100P", text(detail, R.id.txtVoteUseDetailVoteCount));

		Screens.dialog().findViewById(R.id.btnCustomPositive).performClick();
		assertTrue(Screens.until(() -> text(detail, R.id.txtVoteUseDetailVoteCount).equals("보유 포인트 40P"), 20000));
		Screens.dialog().findViewById(R.id.btnCustomPositive).performClick();
		assertTrue(Screens.until(() -> dialogText().contains("포인트가 부족합니다"), 20000));

		// 43 of 117 today's votes after the two votes.
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(main, 0).findViewById(R.id.swipeRefreshLayout);
		pull(swipe);
		assertTrue(Screens.until(() -> "36.8%".equals(card(main, 0, 0, R.id.txtColumnVoteListPercent)), 20000));
		assertFalse(swipe.isRefreshing());
	}

	/** Gates on the detail: an unknown token asks to log in, an unverified phone opens the phone check. */
	@Test
	public void detailAsksForLoginOrPhoneCheck() throws Exception {
		Activity any = Robolectric.setupActivity(Activity.class);
		Screens.signIn(any, "unknown");
		ActivityVoteDetail detail = Robolectric.buildActivity(ActivityVoteDetail.class, detailIntent(any)).setup().get();
		assertTrue(Screens.until(() -> !dialogText().isEmpty(), 20000));
		assertEquals("로그인이 필요합니다.\n로그인 후 이용해 주세요.", dialogText().trim());
		Screens.dialog().findViewById(R.id.btnCustomPositive).performClick();
		assertEquals(ActivityLogin.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		Screens.signIn(any, server.createAccount("new@example.com", "pw123456"));
		final ActivityVoteDetail unverified = Robolectric.buildActivity(ActivityVoteDetail.class, detailIntent(any)).setup().get();
		assertTrue(Screens.until(() -> text(unverified.getWindow().getDecorView(), R.id.txtVoteUseDetailDayUseCount).equals("오늘 남은 투표 5회"), 20000));
		unverified.findViewById(R.id.layoutVoteUseDetail).performClick();
		assertEquals(unverified.getString(R.string.txt_custom_alert_phone_auth), dialogText());
		Screens.dialog().findViewById(R.id.btnCustomPositive).performClick();
		assertEquals(ActivityPhoneAuth.class.getName(), shadowOf(unverified).getNextStartedActivity().getComponent().getClassName());
	}

	/** MainActivity and ActivityVoteDetail each send an app-view hit to the stand-in tracker. */
	@Test
	public void screensSendAnalyticsHits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Robolectric.buildActivity(ActivityVoteDetail.class, detailIntent(main)).setup();
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag(Tracker.LOG_TAG);
		assertEquals(2, hits.size());
		for (ShadowLog.LogItem hit : hits) {
			assertEquals("{trackingId=" + main.getString(R.string.ga_trackingId) + ", screenName=PaekSang, advertisingIdCollection=true, hitType=appview}", hit.msg);
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Starts the app as the launcher does and opens the vote tab with its first page loaded. */
	private static MainActivity voteTab() throws Exception {
		final MainActivity main = Screens.home();
		main.tabHost.setCurrentTab(1);
		assertTrue(Screens.until(() -> card(main, 0, 4, R.id.txtColumnVoteListName) != null, 20000));
		return main;
	}

	private static Intent detailIntent(Activity from) {
		return new Intent(from, ActivityVoteDetail.class).putExtra("CandidateID", 101).putExtra("Name", "김도현")
				.putExtra("Title", "푸른 항구").putExtra("VotePercent", "29.6").putExtra("Rank", 2);
	}

	private static View page(MainActivity main, int position) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentVoteList && f.getArguments().getInt("position") == position && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	private static View cardView(MainActivity main, int position, int row) {
		View page = page(main, position);
		RecyclerView.ViewHolder holder = page == null ? null : ((RecyclerView) page.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(row);
		return holder == null ? null : holder.itemView;
	}

	private static String card(MainActivity main, int position, int row, int id) {
		View card = cardView(main, position, row);
		return card == null ? null : text(card, id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The message of the showing alert ("" while the progress dialog shows). */
	private static String dialogText() {
		Dialog dialog = Screens.dialog();
		return dialog instanceof CustomAlertDialog ? text(dialog.getWindow().getDecorView(), R.id.txtCustomMessage) : "";
	}

	/**
	 * Drags down from the top of the list and lets go, as a finger pulls to refresh. The layout calls its
	 * OnRefreshListener when the spinner's view animation ends while drawn, which no frame does here: it is called
	 * as that end would.
	 */
	private static void pull(SwipeRefreshLayout swipe) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 610, 0));
		assertTrue(swipe.isRefreshing());
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}
}
