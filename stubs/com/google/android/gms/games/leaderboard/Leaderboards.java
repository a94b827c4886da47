package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play Games leaderboards (sign-in service, not rebuilt): each
 * leaderboard's best score is kept in memory while the client is connected.
 */
public class Leaderboards {
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
	public final Map<String, Long> best = new HashMap<String, Long>();

	public interface SubmitScoreResult {
		Status getStatus();
	}

	public PendingResult<SubmitScoreResult> submitScoreImmediate(final GoogleApiClient client,
			final String leaderboardId, final long score) {
		return new PendingResult<SubmitScoreResult>(new PendingResult.Source<SubmitScoreResult>() {
			@Override
			public SubmitScoreResult get() {
				int code = GamesStatusCodes.STATUS_NOT_CONNECTED;
				if (client.isConnected()) {
					Long old = best.get(leaderboardId);
					// The larger score is always kept, though a real leaderboard may rank smaller
					// scores higher.
					if (old == null || score > old) best.put(leaderboardId, score);
					code = GamesStatusCodes.STATUS_OK;
				}
				final Status status = new Status(code);
				return new SubmitScoreResult() {
					@Override
					public Status getStatus() {
						return status;
					}
				};
			}
		});
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		// The client is ignored here; the real call builds its intent through the connected
		// client.
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}
}
