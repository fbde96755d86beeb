/*
 * Base AndroidApplication that exposes one analytics hook, pay, which passes its three values
 * straight to UMGameAgent.pay.
 */
package com.ralrelio.epicdefense1;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.umeng.analytics.game.UMGameAgent;

/**
 * 友盟游戏统计层
 */
public abstract class UMGameAgentLayer extends AndroidApplication {

	/**
	 * 统计一次付费：金额（元）、得到的金币和支付来源
	 */
	public void pay(double money, int coin, int source) {
		UMGameAgent.pay(money, coin, source);
	}
}
