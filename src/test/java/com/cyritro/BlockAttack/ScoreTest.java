/*
 * Checks score submission and the leaderboard screen, and what happens without sign-in or game
 * services. Engine event 7 submits the score held by FireEnginePlayer behind a waiting dialog and
 * reports success or failure by toast; event 8 opens the leaderboard for a result. Status comes
 * from the GoogleApiClient and Games types used here.
 */
package com.cyritro.BlockAttack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.junction.fire.engine.FireEnginePlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScoreTest extends BlockTestBase {
	@Test
	public void submitScoreWaitsThenReportsTheStatus() throws Exception {
		Block block = launch().get();
		String leaderboard = block.getString(R.string.LEADERBOARD_ID);
		FireEnginePlayer.setScore("1234");
		event(block, 7);
		ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(block.getString(R.string.waiting), shadowOf(waiting).getMessage());
		assertFalse(waiting.isShowing());
		assertEquals(block.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		// The submitted score is parsed from the string "1234" into the long kept as the
		// leaderboard's best.
		assertEquals(Long.valueOf(1234), Games.Leaderboards.best.get(leaderboard));

		FireEnginePlayer.setScore("99");
		block.mPlayerCB.onEvent(7);
		// Running just one task shows the waiting dialog before the submission completes.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Disconnecting the client before the remaining tasks run makes the submission fail: the
		// dialog closes and submit_error is shown.
		block.getApiClient().disconnect();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(block.getString(R.string.submit_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leaderboardOpensForResult() throws Exception {
		Block block = launch().get();
		event(block, 8);
		ShadowActivity.IntentForResult started = shadowOf(block).getNextStartedActivityForResult();
		// The leaderboard is started for a result with request code 1 and carries the leaderboard
		// id as an extra.
		assertEquals(1, started.requestCode);
		assertEquals(block.getString(R.string.LEADERBOARD_ID),
				started.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void scoresNeedSignInAndServices() throws Exception {
		// With no account sign-in fails at launch and shows sign_fail.
		GoogleApiClient.accountAvailable = false;
		Block block = launch().get();
		assertEquals(block.getString(R.string.sign_fail), ShadowToast.getTextOfLatestToast());
		event(block, 7);
		assertEquals(block.getString(R.string.error1), ShadowToast.getTextOfLatestToast());
		// Cleared so the next check sees a toast made by event 8, not the one left by event 7.
		ShadowToast.reset();
		event(block, 8);
		assertEquals(block.getString(R.string.error1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(block).getNextStartedActivity());

		// With services marked unavailable both events report account_error instead, and no
		// waiting dialog is ever made.
		block.googleServiceAvailable = false;
		event(block, 7);
		assertEquals(block.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		event(block, 8);
		assertEquals(block.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
