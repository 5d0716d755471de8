/*
 * Stand-in for the Umeng online parameters SDK: no parameters are ever fetched, so every
 * parameter reads as "".
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

	private static final OnlineConfigAgent sInstance = new OnlineConfigAgent();

	private OnlineConfigAgent() {
	}

	public static OnlineConfigAgent getInstance() {
		return sInstance;
	}

	public void updateOnlineConfig(Context context) {
	}

	public String getConfigParams(Context context, String key) {
		return "";
	}

	public void setDebugMode(boolean debug) {
	}
}
