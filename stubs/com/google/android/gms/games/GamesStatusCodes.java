package com.google.android.gms.games;

/** Stand-in for the Google Play Games status codes (sign-in service, not rebuilt). */
public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_NOT_CONNECTED = 2;
}
