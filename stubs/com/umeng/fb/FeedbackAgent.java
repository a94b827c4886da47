package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Umeng feedback service, which is not rebuilt: it logs the request. */
public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) { this.context = context; }

	public void startFeedbackActivity() {
		// The real agent opens its feedback screen here; this one shows nothing.
		Log.i("FeedbackAgent", "startFeedbackActivity from " + context.getPackageName());
	}
}
