/*
 * Callback that receives, in one payout, the coins collected from promotion rewards.
 */
package com.brivavan.promotion;

/**
 * 领取推广奖励的金币
 */
public interface IPromoSystemRewardHandler {

	void rewardCoins(int reward);
}
