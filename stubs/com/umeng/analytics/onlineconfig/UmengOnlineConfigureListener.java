package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/** Stand-in for the Umeng online parameters listener. */
public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
