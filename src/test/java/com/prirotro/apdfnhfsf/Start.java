package com.prirotro.apdfnhfsf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host: Robolectric resolves the launcher activity from the manifest, builds it
 * as Android does, and prints the screen. Not a test: run it by name.
 *   mvn test -Dtest=Start
 *   mvn test -Dtest=Start -Dtaps="Introduction,Next,Prev,Back,Download All Content,OK"
 * Each tap is a play list title, a topic screen button (Back, Next, Prev) or a dialog's OK;
 * the screen is printed after each. Pages come from the content host set by http.proxyHost/Port.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final String[] BUTTONS = { "Next", "Prev", "Back" }; // ids 500, 501, 502

	@Test
	public void start() throws Exception {
		Activity a = Robolectric.buildActivity(launcherActivity()).setup().get();
		show((apdf) a);
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.trim().isEmpty())
				continue;
			System.out.println("> tap " + tap.trim());
			tap((apdf) a, tap.trim());
			show((apdf) a);
		}
	}

	static Class<? extends Activity> launcherActivity() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		return Class.forName(r.activityInfo.name).asSubclass(Activity.class);
	}

	static void tap(apdf a, String tap) throws InterruptedException {
		Dialog d = ShadowDialog.getLatestDialog();
		if (tap.equals("OK") && d instanceof AlertDialog && d.isShowing())
			((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < BUTTONS.length; i++)
			if (tap.equals(BUTTONS[i]) && a.mShowTopic != null && a.mShowTopic.isShown())
				a.mShowTopic.findViewById(500 + i).performClick();
		for (TableRow row : playListRows(a))
			if (((Button) row.getChildAt(0)).getText().toString().equals(tap) && a.mPlayList.isShown())
				row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 600 && busy(a); i++) { // let a download finish
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static boolean busy(apdf a) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			return d instanceof ProgressDialog;
		return a.mShowTopic != null && a.mShowTopic.isShown()
				&& shadowOf(a.webView).getLastLoadedUrl().endsWith("downloading.html");
	}

	static java.util.List<TableRow> playListRows(apdf a) {
		java.util.List<TableRow> rows = new java.util.ArrayList<>();
		TableLayout t = (TableLayout) ((android.view.ViewGroup) a.mPlayList.getChildAt(0)).getChildAt(0);
		for (int i = 0; i < t.getChildCount(); i++)
			rows.add((TableRow) t.getChildAt(i));
		return rows;
	}

	static void show(apdf a) {
		if (a.mPlayList.isShown()) {
			System.out.println("Play list:");
			for (TableRow row : playListRows(a))
				System.out.println("  " + ((Button) row.getChildAt(0)).getText() + "  >");
		}
		if (a.mShowTopic != null && a.mShowTopic.isShown())
			System.out.println("Topic screen [Back] [Prev] [Next]: " + shadowOf(a.webView).getLastLoadedUrl());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing())
			System.out.println("Dialog: " + shadowOf(d).getTitle() + " / "
					+ shadowOf((AlertDialog) d).getMessage() + " [OK]");
	}
}
