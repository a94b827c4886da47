/*
 * Starts Block under Robolectric the way the launcher would and prints its title, stage size,
 * loading bar progress, centre pixel of the player frame and banner window. It asserts nothing, so
 * it only shows what the app displays after start.
 */
package com.cyritro.BlockAttack;

import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the Android launcher's part for Block and prints what the app then shows.
 * Run it with: mvn test -Dtest=StartBlock
 */
@RunWith(RobolectricTestRunner.class)
public class StartBlock {
	@Test
	public void start() throws Exception {
		ActivityController<Block> controller = Robolectric.buildActivity(Block.class).create();
		Block block = controller.get();
		// Read right after create; it is null when no loading bar was made, which the printout
		// reports as data already decrypted.
		ProgressBar bar = block.mBar;
		controller.start().postCreate(null).resume().visible();
		// Waits for the decrypt thread and the player as the tests do, so the frame and banner
		// exist before they are printed.
		BlockTestBase.waitForPlayer(block);
		System.out.println("Block started: " + block.getTitle() + ", stage " + Block.stageWidth + "x" + Block.stageHeight);
		System.out.println("loading bar: " + (bar == null ? "not shown (data already decrypted)" : bar.getProgress() + "%"));
		Bitmap frame = GameView.GetSurfaceBitmap();
		System.out.printf("player frame: %dx%d, centre colour #%08X%n", frame.getWidth(), frame.getHeight(),
				frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
		AdView banner = BlockTestBase.banner();
		System.out.println(banner == null ? "banner: none" : "banner window: unit " + banner.getAdUnitId()
				+ ", gravity " + ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);
	}
}
