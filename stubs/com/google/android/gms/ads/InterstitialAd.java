package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads interstitial (ad service, not rebuilt). A load is reported
 * later on the main thread; there is nothing to show here, so show() reports opened then closed.
 */
public class InterstitialAd {
	private String adUnitId;
	private AdListener listener = new AdListener() {};
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String id) { adUnitId = id; }

	public void setAdListener(AdListener l) { listener = l; }

	public void loadAd(AdRequest request) {
		AdView.report(adUnitId, listener, new Runnable() {
			@Override
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() { return loaded; }

	public void show() {
		// This fires even when nothing has loaded; the real show() does nothing until isLoaded()
		// is true.
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
