/*
 * Drives Block through launch, engine events, window focus and lifecycle calls, and checks the
 * banner window and the interstitial screen. Online parameters are written with params before
 * launch, or before an event where the value is read then, and the banner is found again after
 * each launch from the application's WindowManager. Success is read from log lines under the tag
 * "message" and from dialogs, visibility and the gravity of the window layout.
 */
package com.cyritro.BlockAttack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends BlockTestBase {
	/**
	 * The banner is added as its own window, so its layout params are WindowManager.LayoutParams
	 * and the cast holds.
	 */
	private static int gravity(AdView banner) {
		return ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity;
	}

	/**
	 * Looks for an exact match among the log entries under the tag "message", where the tests
	 * expect Block to log callback names such as onAdLoaded().
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("message")) {
			if (item.msg.equals(message)) return true;
		}
		return false;
	}

	@Test
	public void bannerWindowLoadsAtTheBottom() throws Exception {
		Block block = launch().get();
		AdView banner = banner();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
		assertEquals(Gravity.BOTTOM, params.gravity);
		assertEquals(block.getString(R.string.ad_unit_id), banner.getAdUnitId());
		assertTrue(logged("onAdLoaded()"));
	}

	@Test
	public void onlineParametersChooseTheBannerUnit() throws Exception {
		// With admobBool "0" the remote unit is ignored and the unit comes from the ad_unit_id
		// resource.
		params("admobBool", "0", "admobStr", "remote-unit");
		launch();
		AdView first = banner();
		assertEquals(first.getContext().getString(R.string.ad_unit_id), first.getAdUnitId());
		// With admobBool "1" but an empty admobStr the banner still falls back to the resource
		// unit.
		params("admobBool", "1", "admobStr", "");
		launch();
		assertEquals(first.getAdUnitId(), banner().getAdUnitId());
		// params only overwrites the keys it is given, so admobBool stays "1" from the step before
		// and the remote unit is now used.
		params("admobStr", "remote-unit");
		launch();
		assertEquals("remote-unit", banner().getAdUnitId());

		AdView last = banner();
		// The unit "empty" adds no new banner window, so banner() still finds the one from the
		// last launch, and the back key still brings up the exit dialog.
		params("admobStr", "empty");
		Block block = launch().get();
		assertSame(last, banner());
		block.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void bannerFollowsEngineEventsFocusAndLifecycle() throws Exception {
		ActivityController<Block> controller = launch();
		Block block = controller.get();
		AdView banner = banner();
		// Engine event 0 hides the banner and 1 shows it; regaining focus restores whatever the
		// last event chose, so focus after event 0 leaves it hidden.
		event(block, 0);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		block.onWindowFocusChanged(true);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		event(block, 1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		block.onWindowFocusChanged(false);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		block.onWindowFocusChanged(true);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// Events 10 and 11 move the banner window to the top and back to the bottom.
		event(block, 10);
		assertEquals(Gravity.TOP, gravity(banner));
		event(block, 11);
		assertEquals(Gravity.BOTTOM, gravity(banner));

		controller.pause();
		assertTrue(banner.paused);
		controller.resume();
		assertFalse(banner.paused);
		// Only a pause that follows finish removes the banner window, so banner() then returns
		// null.
		block.finish();
		controller.pause();
		assertNull(banner());
	}

	@Test
	public void interstitialShowsAfterLoadingThenFinishes() throws Exception {
		Block block = launch().get();
		// Event 60 opens the interstitial through an intent to InterstitialActivity rather than
		// showing it inside Block.
		event(block, 60);
		Intent intent = shadowOf(block).getNextStartedActivity();
		assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());

		InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, intent).create().get();
		idle();
		ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The waiting dialog's text is compared exactly as the code spells it; it must be
		// dismissed once the ad has opened and the activity finishing.
		assertEquals("Game Puased ...", shadowOf(waiting).getMessage());
		assertFalse(waiting.isShowing());
		assertTrue(logged("onAdOpened()"));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void emptyInterstitialUnitShowsNothing() throws Exception {
		Block block = launch().get();
		// Set after launch, so this also shows that interBool and interStr are read at the time of
		// event 60.
		params("interBool", "1", "interStr", "empty");
		event(block, 60);
		assertNull(shadowOf(block).getNextStartedActivity());
		// Started with no intent, the activity still finishes at once and never makes a waiting
		// dialog.
		InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class).create().get();
		assertTrue(ad.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
