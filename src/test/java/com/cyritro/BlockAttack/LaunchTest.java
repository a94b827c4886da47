/*
 * Covers Block from first launch to destroy: asset decryption and the loading view, drawing into
 * GameView, touch routing, lifecycle handling of the player, toasts, orientation and effect
 * sounds. Most tests launch through BlockTestBase and then send engine events or Android input;
 * the first test steps the controller by hand to see the state between create and the player
 * starting.
 */
package com.cyritro.BlockAttack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.junction.fire.engine.FireEnginePlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LaunchTest extends BlockTestBase {
	@Test
	public void firstLaunchDecryptsThenStartsPlayerAndSecondStartsAtOnce() throws Exception {
		// Only create has run here, so the state before decryption finishes can be checked.
		ActivityController<Block> controller = Robolectric.buildActivity(Block.class).create();
		Block block = controller.get();
		File asset = new File(GameView.ASSET_PATH, "asset");
		assertTrue(asset.exists());
		assertSame(block.frameLayout, block.backgroundLayout.getParent());
		ProgressBar bar = block.mBar;
		assertNull(block.mPlayer);
		// While there is no player the back key is not handled and no exit dialog appears.
		assertFalse(block.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		controller.start().resume().visible();
		waitForPlayer(block);
		assertTrue(block.mPlayer.started);
		assertEquals(100, bar.getProgress());
		assertNull(block.backgroundLayout.getParent());
		// After decryption the encrypted asset file is deleted, and asset_de holds 73553 zero
		// bytes.
		assertFalse(asset.exists());
		assertArrayEquals(new byte[73553], Files.readAllBytes(new File(GameView.ASSET_PATH, "asset_de").toPath()));
		assertNotNull(banner());

		// asset_de now exists, so a second Block starts its player during create and never builds
		// the loading background.
		Block second = Robolectric.buildActivity(Block.class).create().get();
		assertTrue(second.mPlayer.started);
		assertNull(second.backgroundLayout);
	}

	@Test
	public void extractionThatStoppedPartwayIsRedoneOnTheNextLaunch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// An empty assets directory stands for an extraction that stopped partway; the launch must
		// still produce the full 73553-byte asset_de.
		new File(app.getDir(app.getPackageName(), Context.MODE_PRIVATE), "assets").mkdir();
		Block block = launch().get();
		assertTrue(block.mPlayer.started);
		assertEquals(73553, new File(GameView.ASSET_PATH, "asset_de").length());
	}

	@Test
	public void playerDrawsIntoTheGameViewFrame() throws Exception {
		ActivityController<Block> controller = Robolectric.buildActivity(Block.class).create();
		Block block = controller.get();
		final List<int[]> updates = new ArrayList<int[]>();
		// Replaced before start so the player draws through this subclass, which records every
		// update rectangle.
		block.mGameView = new GameView(block, Block.stageWidth, Block.stageHeight, Block.COLOR_FORMAT) {
			@Override
			public boolean Update(int left, int top, int right, int bottom) {
				updates.add(new int[] {left, top, right, bottom});
				return super.Update(left, top, right, bottom);
			}
		};
		controller.start().resume().visible();
		waitForPlayer(block);
		Bitmap frame = GameView.GetSurfaceBitmap();
		// The first update covers the whole stage, and the centre pixel must not be opaque black,
		// so something was drawn.
		assertArrayEquals(new int[] {0, 0, Block.stageWidth, Block.stageHeight}, updates.get(0));
		assertNotEquals(0xFF000000, frame.getPixel(Block.stageWidth / 2, Block.stageHeight / 2));
	}

	private static void touch(Block block, int action, int x, int y) {
		block.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void touchGoesToPlayerOrAsScaledEvents() throws Exception {
		Block block = launch().get();
		FireEnginePlayer player = block.mPlayer;
		touch(block, MotionEvent.ACTION_DOWN, 100, 50);
		// By default touches go to the player as x, y and an action code: 32 for down, 34 for
		// move, 33 for up.
		assertArrayEquals(new int[] {100, 50, 32}, player.lastMouseEvent);
		touch(block, MotionEvent.ACTION_MOVE, 100, 50);
		assertArrayEquals(new int[] {100, 50, 34}, player.lastMouseEvent);
		touch(block, MotionEvent.ACTION_UP, 40, 30);
		// The move to (103,47) right after the up is not forwarded, so the up stays last; the move
		// to (104,50) is.
		touch(block, MotionEvent.ACTION_MOVE, 103, 47);
		assertArrayEquals(new int[] {40, 30, 33}, player.lastMouseEvent);
		touch(block, MotionEvent.ACTION_MOVE, 104, 50);
		assertArrayEquals(new int[] {104, 50, 34}, player.lastMouseEvent);

		FireEnginePlayer.mouseEvent = "";
		// Event 14 switches touches to the string form and resets mouseEvent to "NO".
		event(block, 14);
		assertEquals("NO", FireEnginePlayer.mouseEvent);
		int x = Block.stageWidth / 2, y = Block.stageHeight / 4;
		// Coordinates are scaled to a 400 by 670 space with integer division: x at half the stage
		// width gives 200, and y at a quarter of the height gives 670/4 rounded down, 167.
		String at = "|" + 400 * x / Block.stageWidth + "|" + 670 * y / Block.stageHeight;
		touch(block, MotionEvent.ACTION_DOWN, x, y);
		assertEquals("mouseDown" + at, FireEnginePlayer.mouseEvent);
		touch(block, MotionEvent.ACTION_MOVE, x, y);
		assertEquals("mouseMove" + at, FireEnginePlayer.mouseEvent);
		touch(block, MotionEvent.ACTION_UP, x, y);
		assertEquals("mouseUp" + at, FireEnginePlayer.mouseEvent);
		// In string mode the player gets nothing, so its last event is still the move from before.
		assertArrayEquals(new int[] {104, 50, 34}, player.lastMouseEvent);

		// Event 13 switches back: mouseEvent is reset to "NO" and touches reach the player again.
		event(block, 13);
		assertEquals("NO", FireEnginePlayer.mouseEvent);
		touch(block, MotionEvent.ACTION_DOWN, 7, 8);
		assertArrayEquals(new int[] {7, 8, 32}, player.lastMouseEvent);
		assertEquals("NO", FireEnginePlayer.mouseEvent);
	}

	@Test
	public void lifecyclePausesResumesAndDestroysThePlayer() throws Exception {
		ActivityController<Block> controller = launch();
		FireEnginePlayer player = controller.get().mPlayer;
		controller.pause();
		assertTrue(player.paused);
		controller.resume();
		assertFalse(player.paused);
		// A stop that follows resume pauses the player again.
		controller.pause().resume();
		controller.stop();
		assertTrue(player.paused);
		controller.restart().resume();
		assertFalse(player.paused);
		// finish before pause, stop and destroy makes this a real teardown, which destroys the
		// player.
		controller.get().finish();
		controller.pause().stop().destroy();
		assertTrue(player.destroyed);
	}

	@Test
	public void gameToastShowsOnce() throws Exception {
		Block block = launch().get();
		// Event 9 with an empty message shows no toast, and the same message is not shown a second
		// time.
		event(block, 9);
		assertEquals(0, ShadowToast.shownToastCount());
		FireEnginePlayer.setTostMessage("Level 2");
		event(block, 9);
		assertEquals("Level 2", ShadowToast.getTextOfLatestToast());
		event(block, 9);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void portraitHidesTheWindowAndLandscapeShowsIt() throws Exception {
		ActivityController<Block> controller = launch();
		View decor = controller.get().getWindow().getDecorView();
		// The system server has shown the window, which Robolectric does not record.
		ReflectionHelpers.setField(controller.get(), "mVisibleFromServer", true);
		// Each change gets its own Configuration copy so the activity sees a real difference from
		// the one before.
		Configuration config = new Configuration(controller.get().getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(config);
		assertEquals(View.INVISIBLE, decor.getVisibility());
		config = new Configuration(config);
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		assertEquals(View.VISIBLE, decor.getVisibility());
	}

	@Test
	public void effectSoundLoadsOnceAndPlaysOnlyWhenOn() throws Exception {
		ActivityController<Block> controller = launch();
		// soundPool is private and static, so it is read by reflection and shadowed to inspect
		// playbacks.
		Field field = EffectSound.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) field.get(null));
		// Maps effect id 4 to an existing resource so the test has a sound to load.
		EffectSound.IdMap.put(4, R.drawable.share);
		EffectSound.play(4, 0);
		// Before the pool reports the resource loaded, play(4, 0) gives no playback.
		assertFalse(pool.wasResourcePlayed(R.drawable.share));
		pool.notifyResourceLoaded(R.drawable.share, true);
		EffectSound.play(4, 1);
		// Two playbacks are recorded once loading has been reported and play is called again.
		assertEquals(2, pool.getResourcePlaybacks(R.drawable.share).size());
		pool.clearPlayed();
		EffectSound.m_effSoundOn = false;
		try {
			EffectSound.play(4, 0);
		} finally {
			// Restored in finally so the static switch cannot leave sound off for later tests.
			EffectSound.m_effSoundOn = true;
		}
		assertFalse(pool.wasResourcePlayed(R.drawable.share));
	}
}
