/*
 * Test helpers imported statically by AppTest, plus a test that prints what a launch leaves on
 * screen. launch walks the splash into the activity it starts. idle is the only way time moves.
 */
package com.m602.awcqsj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.m602.awcqsj.acticity.LaunchActivity;
import com.m602.awcqsj.tbsx5.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app's start in Robolectric, its host here (mvn -B -q test -Dtest=StartApp; not in the normal test run):
 * the launcher activity, the splash, and the activity it starts, until that one's content is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static Activity launch() throws Exception {
		Activity splash = Robolectric.setupActivity(LaunchActivity.class);
		// Three seconds of looper time covers the splash's two-second wait before it starts the
		// next activity.
		idle(3);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The class comes from the splash's intent, and the intent itself is passed on, so the
		// test follows whatever the splash starts.
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		idle(6);
		return main;
	}

	public static void idle(int seconds) {
		// Each second is ten 100 ms looper steps, so idle(2) advances 2 s of looper time and
		// sleeps at least 200 ms in real time.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10); // lets the app's own threads (update check, pay) answer
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static WebView webView(Activity activity) {
		// The X5 view wraps another view; its getView result is cast to the framework WebView so
		// that Robolectric's web view shadow applies.
		return (WebView) ((X5WebView) activity.findViewById(R.id.webView)).getView();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("activity: " + activity.getClass().getName());
		boolean loaded = activity.findViewById(R.id.need_load_layout).getVisibility() == View.VISIBLE;
		System.out.println("visible: " + (loaded ? "need_load_layout" : "fail_load_layout"));
		System.out.println("web view loaded: " + shadowOf(webView(activity)).getLastLoadedUrl());
		System.out.println("toasts: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage() + (dialog.isShowing() ? " (showing)" : ""));
		}
	}
}
