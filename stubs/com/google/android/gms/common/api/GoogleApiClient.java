package com.google.android.gms.common.api;

/**
 * Stand-in for the Google Play services client (sign-in service, not rebuilt). Connecting signs
 * in while an account is available; a test may set accountAvailable to false to make it fail.
 */
public class GoogleApiClient {
	public static boolean accountAvailable = true;
	private boolean connected;

	/**
	 * This connects at once and returns the outcome, unlike the real connect(), which returns void
	 * and reports through callbacks later.
	 */
	public boolean connect() {
		connected = accountAvailable;
		return connected;
	}

	public void disconnect() { connected = false; }

	public boolean isConnected() { return connected; }
}
