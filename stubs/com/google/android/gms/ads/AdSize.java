package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads banner size (ad service, not rebuilt). */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	final int width, height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
