/*
 * Robolectric tests of what a user sees: the splash, the game page, the offline retry layout, pay
 * links, the back key and the update check. Activities come from StartApp.launch. Time moves only
 * through idle or await, which advance the main looper while the app's own threads run in real
 * time. The update tests serve the version JSON and the APK from a local HttpServer whose handler
 * thread counts its answers in requests. The pay test sets the static
 * H5PayResultModel.paidReturnUrl and then resets it.
 */
package com.m602.awcqsj;

import static com.m602.awcqsj.StartApp.idle;
import static com.m602.awcqsj.StartApp.launch;
import static com.m602.awcqsj.StartApp.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.util.H5PayResultModel;
import com.m602.awcqsj.acticity.LaunchActivity;
import com.m602.awcqsj.acticity.MainActivity;
import com.m602.awcqsj.tbsx5.FirstLoadingX5Service;
import com.m602.awcqsj.updateapk.UpdateChecker;
import com.m602.awcqsj.utils.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Expected game URL: the launch reads the channel pc60530 from the manifest and saves it, as
	 * the second test checks.
	 */
	private static final String PAGE = Constants.GAME + "?uid=pc60530";
	/**
	 * Body served at /app.apk; the download test compares the saved file with these bytes.
	 */
	private static final byte[] APK = {'P', 'K', 3, 4};
	/**
	 * Written by the server's handler thread and read by the test thread inside await, hence
	 * volatile.
	 */
	private volatile int requests;

	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Registers a package with Robolectric's package manager so that the app's installed check
	 * finds it.
	 */
	private static void install(Activity activity, String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(app);
	}

	/** Runs the main looper until the app's own threads have done what is awaited, 50 s of looper time at most. */
	private static void await(BooleanSupplier done) {
		// Gives up silently after 50 rounds, and the assertion that follows then fails; each round
		// is ten 100 ms looper steps.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			idle(1);
		}
	}

	@Test
	public void splashStartsTheX5ServiceThenMainActivityAfterTwoSeconds() {
		LaunchActivity splash = Robolectric.setupActivity(LaunchActivity.class);
		ShadowActivity shadow = shadowOf(splash);
		assertEquals(FirstLoadingX5Service.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		// Nothing has started after one second of looper time; the second second brings the
		// MainActivity intent and finishes the splash.
		idle(1);
		assertNull(shadow.getNextStartedActivity());
		idle(1);
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void gamePageLoadsWithTheManifestChannelAndClosesTheProgressDialog() throws Exception {
		Activity activity = launch();
		ShadowWebView web = shadowOf(webView(activity));
		assertEquals(PAGE, web.getLastLoadedUrl());
		assertTrue(visible(activity, R.id.need_load_layout));
		assertEquals("pc60530", SharedPreferencesUtils.getString(activity, Constants.CHANNEL_KEY));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Simulates a successful load of PAGE and runs the looper for a second; only then must the
		// progress dialog be closed.
		web.performSuccessfulPageLoadClientCallbacks();
		webView(activity).loadUrl(PAGE);
		idle(1);
		assertFalse(progress.isShowing());

		SharedPreferencesUtils.setString(activity, Constants.CHANNEL_KEY, "saved");
		assertEquals(Constants.GAME + "?uid=saved", Constants.getGameUrl(activity));
	}

	@Test
	public void noNetworkShowsTheRetryLayoutUntilATapFindsTheNetworkBack() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// There is no active network from launch onward; the saved info is put back later to
		// simulate coming online.
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity activity = launch();
		assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertTrue(visible(activity, R.id.fail_load_layout));

		// A tap while still offline shows the no-network toast a second time and keeps the retry
		// layout.
		activity.findViewById(R.id.fail_load_layout).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(visible(activity, R.id.fail_load_layout));

		shadowOf(manager).setActiveNetworkInfo(online);
		// Once online, a tap swaps back to the loading layout and loads PAGE again.
		activity.findViewById(R.id.fail_load_layout).performClick();
		assertTrue(visible(activity, R.id.need_load_layout));
		assertFalse(visible(activity, R.id.fail_load_layout));
		assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void payLinksOpenOnlyAnInstalledPayAppAndOtherLinksStayInTheWebView() throws Exception {
		Activity activity = launch();
		WebView view = webView(activity);
		WebViewClient client = shadowOf(view).getWebViewClient();
		String weixin = "weixin://wap/pay?prepayid=1";
		String alipay = "https://mclient.alipay.com/h5pay?order=1";

		// The weixin link is consumed either way: without the app only a toast shows, and with it
		// an ACTION_VIEW intent carries the link out.
		assertTrue(client.shouldOverrideUrlLoading(view, weixin));
		assertEquals(activity.getString(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());
		install(activity, Constants.WX_PACKAGE);
		assertTrue(client.shouldOverrideUrlLoading(view, weixin));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(weixin, intent.getDataString());

		// An ordinary page link is also consumed, but the app loads it into the same web view.
		assertTrue(client.shouldOverrideUrlLoading(view, Constants.GAME + "next"));
		assertEquals(Constants.GAME + "next", shadowOf(view).getLastLoadedUrl());

		// Without Alipay installed, the Alipay link is not consumed, so the web view loads it
		// normally.
		assertFalse(client.shouldOverrideUrlLoading(view, alipay));
		install(activity, Constants.ALIPAY_PACKAGE);
		// Two history entries make goBack possible; an unpaid result must send the view back
		// exactly once.
		shadowOf(view).pushEntryToHistory(PAGE);
		shadowOf(view).pushEntryToHistory(alipay);
		assertTrue(client.shouldOverrideUrlLoading(view, alipay));
		await(() -> shadowOf(view).getGoBackInvocations() > 0);
		assertEquals(1, shadowOf(view).getGoBackInvocations());

		String paid = PAGE + "&paid=1";
		// Makes the result built during the next payment carry this return URL.
		H5PayResultModel.paidReturnUrl = paid;
		assertTrue(client.shouldOverrideUrlLoading(view, alipay));
		// Waits up to about 5 s of real time for the pay thread to post its work to the main
		// looper.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// The pay thread built its result before posting, so resetting the shared static now
		// leaves this payment unchanged and keeps later results unpaid.
		H5PayResultModel.paidReturnUrl = "";
		assertFalse(paid.equals(shadowOf(view).getLastLoadedUrl())); // not from the pay thread: on the main thread
		idle(1);
		assertEquals(paid, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void backGoesBackInTheWebViewThenAsksOnceBeforeClosing() throws Exception {
		Activity activity = launch();
		ShadowWebView web = shadowOf(webView(activity));
		web.pushEntryToHistory(PAGE);
		web.pushEntryToHistory(Constants.GAME + "next");

		// The first back goes back in history with no toast, the second warns with a toast, and
		// the third finishes.
		activity.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(0, ShadowToast.shownToastCount());
		activity.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/** Serves the version JSON at /version/ and the APK at /app.apk; returns the version URL. */
	private String serve(int versionCode) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/app.apk") ? APK
					: ("{\"versionCode\":" + versionCode + ",\"url\":\"" + base + "/app.apk\",\"updateMessage\":\"修复若干问题\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Counted only after the exchange is closed, so a nonzero count means a full answer
			// was sent.
			requests++;
		});
		server.start();
		return base + "/version/";
	}

	@Test
	public void newerVersionOffersTheUpdateThenDownloadsAndInstallsIt() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Version 3 must be above the build's version code for the dialog to appear.
		UpdateChecker.checkForNone(activity, serve(3));
		await(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("修复若干问题", shadowOf(dialog).getMessage());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		File apk = new File(Constants.UPDATA_APK_PATH + "/" + Constants.APK_NAME);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void sameVersionShowsNothingAndTheServerIsAskedOnceADay() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		UpdateChecker.checkForNone(activity, serve(2));
		// Once the server has answered, a second of looper time lets any posted dialog show; none
		// may.
		await(() -> requests > 0);
		idle(1);
		assertNull(ShadowDialog.getLatestDialog());
		// Preferences start empty in each Robolectric test, so the first call passes and records
		// today, and the second is refused.
		assertTrue(UpdateChecker.checkNeedUpdateApk(activity));
		assertFalse(UpdateChecker.checkNeedUpdateApk(activity));
	}
}
