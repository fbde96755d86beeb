/*
 * 替身（stand-in）：友盟游戏统计。不上报，只把收到的付费写进日志。
 */
package com.umeng.analytics.game;

import android.util.Log;

/**
 * Only writes each payment to the log; Umeng's real game agent records payments for analytics.
 */
public class UMGameAgent {

	public static void pay(double money, int coin, int source) {
		Log.i("UMGameAgent", "pay " + money + " " + coin + " " + source);
	}
}
