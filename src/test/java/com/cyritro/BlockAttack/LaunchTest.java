package com.cyritro.BlockAttack;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends BlockTestBase {
	@Test
	public void firstLaunchDecryptsThenStartsPlayer() throws Exception {
		ActivityController<Block> controller = Robolectric.buildActivity(Block.class).create();
		Block block = controller.get();
		File asset = new File(GameView.ASSET_PATH, "asset");
		assertTrue(asset.exists());
		assertSame(block.frameLayout, block.backgroundLayout.getParent());
		ProgressBar bar = block.mBar;
		assertFalse(block.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.start().resume().visible();
		for (int i = 0; i < 1000 && block.mPlayer == null; i++) {
			Thread.sleep(10);
			idle();
		}
		System.out.println("progress " + bar.getProgress() + " " + block.backgroundLayout.getParent() + " " + asset.exists());
		byte[] decoded = Files.readAllBytes(new File(GameView.ASSET_PATH, "asset_de").toPath());
		System.out.println(decoded.length + " " + decoded[0] + " " + decoded[600]);
	}
}
