package com.Dradedex.Mobile.PaekSang.Awards2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Intro.ActivityIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The launcher starts the intro for a result; with no backend the intro offers Reconnect/Finish. */
	@Test
	public void startWithoutServerShowsReconnectDialog() throws Exception {
		StandInServer.start().stop();	// no backend, whether or not another test started it
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ActivityController<ActivityIntro> intro = Screens.startIntro(main);
		// Screens.dialog skips ProgressDialog, so this holds only once the alert replaces the
		// request's progress dialog; the main looper runs for up to 20 s meanwhile.
		assertTrue(Screens.until(() -> Screens.dialog() != null, 20000));
		Dialog dialog = Screens.dialog();
		assertEquals(main.getString(R.string.txt_custom_alert_contents_network_error), ((TextView) dialog.findViewById(R.id.txtCustomMessage)).getText().toString());
		assertEquals(main.getString(R.string.btn_custom_alert_reconnect), ((TextView) dialog.findViewById(R.id.btnCustomPositive)).getText().toString());
		assertEquals(main.getString(R.string.btn_custom_alert_finish), ((TextView) dialog.findViewById(R.id.btnCustomNegative)).getText().toString());
		// The intro stays open awaiting Reconnect or Finish, so no result has gone back to
		// MainActivity.
		assertFalse(intro.get().isFinishing());
	}
}
