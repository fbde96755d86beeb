/*
 * Device callbacks the promotion system needs: the app's package name and crediting reward points.
 */
package com.brivavan.promotion;

/**
 * 推广系统要设备做的事
 */
public interface IPromoSystemDeviceHandler {

	String getPackageName();

	void addRewardPoints(int sum);
}
