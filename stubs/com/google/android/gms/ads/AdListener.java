package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads listener (ad service, not rebuilt): every callback is empty. */
public abstract class AdListener {
	public void onAdLoaded() {}

	public void onAdFailedToLoad(int errorCode) {}

	public void onAdOpened() {}

	public void onAdClosed() {}

	public void onAdLeftApplication() {}
}
