package com.google.android.gms.common.api;

/** Stand-in for the Google Play services result callback (sign-in service, not rebuilt). */
public interface ResultCallback<R> {
	void onResult(R result);
}
