package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

/** Stand-in for the Google Play Games entry point (sign-in service, not rebuilt). */
public final class Games {
	public static final Leaderboards Leaderboards = new Leaderboards();
}
