package com.Dradedex.Mobile.PaekSang.Awards2016;

import android.app.Activity;
import android.app.Dialog;

import com.Dradedex.Mobile.PaekSang.Awards2016.Intro.ActivityIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.server.StandInServer;

/**
 * The app's start (README): starts the stand-in server (when none is listening), launches MainActivity under Robolectric, lets it run, prints what the
 * screen shows and saves it to target/screen.png. Not one of the tests (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		try {
			StandInServer.start();
		} catch (IllegalStateException e) {
			System.out.println("A server already listens on port " + StandInServer.DEFAULT_PORT + ": the app uses it.");
		}
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ActivityController<ActivityIntro> intro = Screens.startIntro(main);
		Screens.until(() -> intro.get().isFinishing() || Screens.dialog() != null, 30000);
		Activity shown = intro.get();
		if (intro.get().isFinishing()) {
			Screens.returnResult(main, intro.get(), intro.getIntent());
			Screens.until(() -> false, 3000);
			shown = main;
		}
		Screens.until(() -> false, 500);
		System.out.println("== " + shown.getClass().getSimpleName() + " ==");
		System.out.print(Screens.text(shown.getWindow().getDecorView()));
		Dialog dialog = Screens.dialog();
		if (dialog != null) {
			System.out.println("== dialog ==");
			System.out.print(Screens.text(dialog.getWindow().getDecorView()));
		}
		File png = new File("target/screen.png");
		Screens.savePng(shown, png);
		System.out.println("picture: " + png.getAbsolutePath());
	}
}
