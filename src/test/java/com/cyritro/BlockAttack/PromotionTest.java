/*
 * Checks the exit dialog and its promoted app, the cached icon download, and the share, feedback
 * and social actions driven by menu items and engine events. The back key brings up the dialog,
 * and the tests read its message, title, icon and buttons; the icon test serves a PNG from a local
 * HTTP server and counts requests.
 */
package com.cyritro.BlockAttack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PromotionTest extends BlockTestBase {
	/**
	 * Message of the exit dialog when no app is promoted.
	 */
	private static final String PLAIN = "Are you sure Quit Program?";

	private static String app(String pkg, String iconUrl) {
		return "{\"title\":\"Try it\",\"package\":\"" + pkg + "\",\"iconUrl\":\"" + iconUrl + "\",\"appName\":\"Other Game\"}";
	}

	private static AlertDialog back(Block block) {
		block.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static CharSequence message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage();
	}

	private static Drawable icon(AlertDialog dialog) {
		// The promoted app's icon is shown in the dialog's standard icon view.
		return ((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Button handlers may post work, so the looper is drained before the caller asserts.
		idle();
	}

	@Test
	public void promotedIconIsCachedOnWifiOnce() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7 by 7 PNG, so a shown icon of width 7 proves the downloaded file was used.
		Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] icon = png.toByteArray();
		final AtomicInteger requests = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon.png", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, icon.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(icon);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
			// Both entries use the same URL, so both map to one MD5 file name and only one request
			// is expected.
			params("downnum", "2", "downapp", app("com.example.other", url), "downapp1", app("com.example.other", url),
					"qshowBool", "1");
			Block block = launch().get();
			Thread.sleep(300);
			// Without WiFi no download is made.
			assertEquals(0, requests.get());

			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			event(block, 50);
			File cache = new File(Environment.getExternalStorageDirectory(), "cache");
			// Waits at most about five seconds for a file and a request, then the extra sleep
			// gives a second, unwanted request time to show up.
			for (int i = 0; i < 500 && (cache.list() == null || cache.list().length == 0 || requests.get() == 0); i++) {
				Thread.sleep(10);
			}
			Thread.sleep(200);
			assertEquals(1, requests.get());
			String[] files = cache.list();
			assertEquals(1, files.length);
			// The cache file is named by the 32-digit lower-case MD5 hex plus ".png".
			assertTrue(files[0].matches("[0-9a-f]{32}\\.png"));

			// The icon is cached now, so a second event 50 makes no new request.
			event(block, 50);
			Thread.sleep(300);
			assertEquals(1, requests.get());
			Drawable shown = icon(back(block));
			assertEquals(7, shown.getIntrinsicWidth());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void plainExitDialogConfirmsShowsMoreOrCancels() throws Exception {
		Block block = launch().get();
		AlertDialog dialog = back(block);
		assertEquals(PLAIN, message(dialog));
		assertEquals(block.getString(R.string.app_name), shadowOf(dialog).getTitle());
		// The negative button only dismisses the dialog; the positive one opens the more-games
		// list.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(block.isFinishing());

		click(back(block), DialogInterface.BUTTON_POSITIVE);
		assertEquals(com.moregameUI.moregame.class.getName(),
				shadowOf(block).getNextStartedActivity().getComponent().getClassName());

		shadowOf(block).clickMenuItem(Block.EXIT);
		// The EXIT menu item shows the same dialog, and its neutral button finishes Block.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(block.isFinishing());
	}

	@Test
	public void exitPromotesAnUninstalledAppUntilDownloadIsPressed() throws Exception {
		// Port 9 gets no answer, so no icon is cached and the dialog falls back to a default icon.
		params("qshowBool", "1", "downapp", app("com.example.other", "http://127.0.0.1:9/none.png"));
		Block block = launch().get();
		AlertDialog dialog = back(block);
		assertEquals("Try it", message(dialog));
		assertEquals("Other Game", shadowOf(dialog).getTitle());
		// Converts the icon's pixel width back to dp at this density: the fallback must be 48 dp.
		assertEquals(48, icon(dialog).getIntrinsicWidth()
				* 160 / block.getResources().getDisplayMetrics().densityDpi);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(block).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.other", store.getDataString());
		// After the download button was pressed the app is no longer promoted and the dialog is
		// plain again.
		assertEquals(PLAIN, message(back(block)));
	}

	@Test
	public void exitIsPlainForAnInstalledAppCnLocaleOrAmazon() throws Exception {
		// The promoted package is this app's own, so it counts as installed and is not promoted.
		params("qshowBool", "1", "downapp", app("com.cyritro.BlockAttack", ""));
		Block block = launch().get();
		assertEquals(PLAIN, message(back(block)));
		// A new downapp value takes effect on the next back key without a relaunch.
		params("downapp", app("com.example.other", ""));
		assertEquals("Try it", message(back(block)));

		// The Amazon channel or a China locale each turn the promotion off.
		Block.ChannelName = "Amazon";
		assertEquals(PLAIN, message(back(block)));
		Block.ChannelName = "GooglePlay";
		Locale.setDefault(Locale.CHINA);
		assertEquals(PLAIN, message(back(block)));
	}

	@Test
	public void menuAndEngineEventsShareFeedbackAndOpenSocialPages() throws Exception {
		Block block = launch().get();
		shadowOf(block).clickMenuItem(Block.SHARE);
		Intent chooser = shadowOf(block).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text is built from the game name and detail_url, sent through a chooser
		// intent.
		assertEquals("Share - Block Attack", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Game #Block Attack#" + Block.detail_url, share.getStringExtra(Intent.EXTRA_TEXT));

		event(block, 20);
		// Event 20 opens feedback, which the test sees only as log entries under the FeedbackAgent
		// tag.
		assertFalse(ShadowLog.getLogsForTag("FeedbackAgent").isEmpty());
		event(block, 21);
		assertEquals(Block.Facebook_url, shadowOf(block).getNextStartedActivity().getDataString());
		shadowOf(block).clickMenuItem(Block.TWITTER);
		assertEquals(Block.twitter_url, shadowOf(block).getNextStartedActivity().getDataString());

		Locale.setDefault(Locale.CHINA);
		event(block, 22);
		shadowOf(block).clickMenuItem(Block.FACEBOOK);
		// Under a China locale neither event 22 nor the FACEBOOK item starts an activity, as null
		// means nothing was queued by either.
		assertNull(shadowOf(block).getNextStartedActivity());
	}
}
