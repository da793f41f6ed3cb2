package com.Dradedex.Mobile.PaekSang.Awards2016;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Intro.ActivityIntro;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs the app's screens under Robolectric the way the system would, for the tests and the start. */
public final class Screens {
	private Screens() {
	}

	/**
	 * Runs the main looper, moving its clock on by 100 ms a turn, until the condition holds
	 * (requests run on real threads); false on time-out.
	 */
	public static boolean until(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** The last shown dialog still showing, leaving out the progress dialog of a running request; or null. */
	public static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && !(d instanceof ProgressDialog)) {
				return d;
			}
		}
		return null;
	}

	/** Launches the launcher activity and the intro it starts for a result; returns the intro. */
	public static ActivityController<ActivityIntro> startIntro(MainActivity main) {
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		return Robolectric.buildActivity(ActivityIntro.class, started.intent).setup();
	}

	/** Starts the app against the stand-in server as a user does and returns MainActivity showing home. */
	public static MainActivity home() throws Exception {
		return home(Robolectric.buildActivity(MainActivity.class).setup());
	}

	/** As home(), with the launcher activity already set up. */
	public static MainActivity home(ActivityController<MainActivity> controller) throws Exception {
		MainActivity main = controller.get();
		final ActivityController<ActivityIntro> intro = startIntro(main);
		if (!until(() -> intro.get().isFinishing(), 20000)) {
			throw new AssertionError("the intro did not finish");
		}
		returnResult(main, intro.get(), intro.getIntent());
		until(() -> false, 300);
		return main;
	}

	/** Stores a login token as the login screens do. */
	public static void signIn(Context context, String token) {
		context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), 0).edit()
				.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), token)
				.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), "Bearer").commit();
	}

	/** Hands a finished activity's result back to the activity that started it. */
	public static void returnResult(Activity caller, Activity finished, android.content.Intent request) {
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The texts of the visible text views under a view, one a line. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Saves a PNG of the activity's window, with the showing dialog (if any) drawn over it. */
	public static void savePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			canvas.drawColor(0xCC000000);
			dialog.getWindow().getDecorView().draw(canvas);
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
