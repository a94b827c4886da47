package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner (ad service, not rebuilt): a plain solid placeholder
 * of the banner's size. A load is reported to the listener later on the main thread.
 */
public class AdView extends View {
	private String adUnitId;
	private AdSize adSize = AdSize.BANNER;
	private AdListener listener = new AdListener() {};
	public boolean paused, destroyed;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF3A7D44);
	}

	public void setAdUnitId(String id) { adUnitId = id; }

	public String getAdUnitId() { return adUnitId; }

	public void setAdSize(AdSize size) { adSize = size; }

	public void setAdListener(AdListener l) { listener = l; }

	public void loadAd(AdRequest request) {
		report(adUnitId, listener, null);
	}

	static void report(String unitId, final AdListener l, final Runnable onLoaded) {
		// An unset or empty unit id is reported here as a failed load with the invalid-request
		// code, whereas the real AdView and InterstitialAd throw IllegalStateException from
		// loadAd.
		final boolean valid = unitId != null && !unitId.isEmpty();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!valid) {
					l.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				if (onLoaded != null) onLoaded.run();
				l.onAdLoaded();
			}
		});
	}

	public void pause() { paused = true; }

	public void resume() { paused = false; }

	public void destroy() { destroyed = true; }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * d), (int) (adSize.height * d));
	}
}
