package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics and online parameters service. The online parameters are kept
 * where the service keeps them on the device, one SharedPreferences file of the app, a string
 * each; that file stands in for the server. Analytics calls are logged.
 */
public class MobclickAgent {
	public static final String PREFS = "umeng_online_config";
	static final String TAG = "MobclickAgent";
	private static UmengOnlineConfigureListener listener;

	private static SharedPreferences params(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getConfigParams(Context context, String key) {
		return params(context).getString(key, "");
	}

	public static void updateOnlineConfig(Context context) {
		final JSONObject data = new JSONObject();
		try {
			for (Map.Entry<String, ?> e : params(context).getAll().entrySet()) {
				data.put(e.getKey(), String.valueOf(e.getValue()));
			}
		} catch (JSONException e) {
			Log.w(TAG, "online config", e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onDataReceived(data);
			}
		});
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
		listener = l;
	}

	public static void onEvent(Context context, String id) {
		Log.i(TAG, "onEvent " + id);
	}

	public static void onEvent(Context context, String id, String label) {
		Log.i(TAG, "onEvent " + id + " " + label);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
