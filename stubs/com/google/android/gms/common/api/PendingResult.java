package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a Google Play services pending result (sign-in service, not rebuilt): the result
 * is made and handed to the callback later on the main thread.
 */
public class PendingResult<R> {
	public interface Source<R> {
		R get();
	}

	private final Source<R> source;

	public PendingResult(Source<R> source) { this.source = source; }

	public void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(source.get());
			}
		});
	}
}
