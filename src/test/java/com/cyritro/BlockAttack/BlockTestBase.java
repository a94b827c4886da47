/*
 * Shared base for the Block tests, run under Robolectric: it starts Block as the launcher would,
 * stands in for the engine by calling Block's player callback, and writes the online parameters
 * into the analytics preferences. Decryption runs on its own thread, so launch and waitForPlayer
 * poll while draining the main looper until mPlayer is set. Static values that tests change are
 * reset after each test, because they would otherwise carry over to the next one in the same JVM.
 */
package com.cyritro.BlockAttack;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerImpl;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.junction.fire.engine.FireEnginePlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Launches Block as the Android launcher does and plays the engine's part through its callback. */
@RunWith(RobolectricTestRunner.class)
public abstract class BlockTestBase {
	static void idle() {
		// Runs every task queued on the main looper, including work posted from the decrypt thread
		// and from engine events.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the online parameters, as the analytics service would have them on the device. */
	static void params(String... keysAndValues) {
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences(MobclickAgent.PREFS, Context.MODE_PRIVATE).edit();
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key. Keys not given keep their earlier
		// values.
		for (int i = 0; i < keysAndValues.length; i += 2) e.putString(keysAndValues[i], keysAndValues[i + 1]);
		// commit writes synchronously, so Block sees the values as soon as this returns.
		e.commit();
	}

	/** Launches Block and lets the decrypt thread and the main looper run until the player has started. */
	static ActivityController<Block> launch() throws InterruptedException {
		// setup runs create, start, postCreate, resume and visible in the order the system would.
		ActivityController<Block> controller = Robolectric.buildActivity(Block.class).setup();
		waitForPlayer(controller.get());
		return controller;
	}

	/** Lets the decrypt thread and the main looper run until the player has started. */
	static void waitForPlayer(Block block) throws InterruptedException {
		// Polls at most 1000 times 10 ms, about ten seconds, and returns quietly on timeout, so a
		// player that never starts shows up as a failing assertion in the caller.
		for (int i = 0; i < 1000 && block.mPlayer == null; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** The banner window that Block added last to the application's WindowManager, or null. */
	static AdView banner() {
		WindowManagerImpl wm = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		AdView banner = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// Keeps the last AdView met, so after several launches the newest banner window is
			// returned.
			if (v instanceof AdView) banner = (AdView) v;
		}
		return banner;
	}

	static void event(Block block, int event) {
		// Calls the callback directly on the test thread, then drains the looper so the UI work
		// Block posts for the event has run before the caller asserts.
		block.mPlayerCB.onEvent(event);
		idle();
	}

	@After
	public void resetSharedState() {
		// These statics are changed by single tests and would leak into later tests otherwise; the
		// default Locale matters because a China locale switches several features off.
		FireEnginePlayer.setTostMessage("");
		FireEnginePlayer.setScore("0");
		FireEnginePlayer.mouseEvent = "NO";
		GoogleApiClient.accountAvailable = true;
		Block.ChannelName = "GooglePlay";
		Locale.setDefault(Locale.US);
	}
}
