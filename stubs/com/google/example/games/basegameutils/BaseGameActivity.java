package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Google Play Games sample base activity (sign-in service, not rebuilt): it
 * connects its client when the activity starts and reports whether that signed in.
 */
public abstract class BaseGameActivity extends Activity {
	public boolean googleServiceAvailable = true;
	private final GoogleApiClient client = new GoogleApiClient();

	@Override
	protected void onStart() {
		super.onStart();
		// Sign-in is reported during onStart itself; the real helper connects asynchronously and
		// reports later.
		if (client.connect()) onSignInSucceeded();
		else onSignInFailed();
	}

	public GoogleApiClient getApiClient() { return client; }

	public boolean isSignedIn() { return client.isConnected(); }

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
