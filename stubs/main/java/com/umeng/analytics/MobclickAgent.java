/*
 * 替身（stand-in）：友盟统计。不上报，只把收到的事件写进日志。
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Only writes each event to the log; Umeng's real agent collects events for analytics reporting.
 */
public class MobclickAgent {

	public static void onEvent(Context context, String event) {
		Log.i("MobclickAgent", event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.i("MobclickAgent", event + " " + label);
	}
}
