/*
 * Calls that the shared game code makes into the Android side: device info, dialogs, toasts, ads,
 * screenshots, billing, scores, sharing and analytics. EpicDefenseMain.create calls init and then
 * laterInit.
 */
package com.ralrelio.epicdefense;

/**
 * 游戏对设备（Activity）的调用
 */
public interface IEpicDefenseHandler {

	int getChannel();

	String getModel();

	String getVersionName();

	void showEnterShopDialog(String info);

	void setEnableAdRequest(boolean enable);

	boolean isAdEnabled();

	void makeScreenShot(String name);

	void showConfirmDialog(String... infos);

	void showToast(String str, int length);

	void init();

	int getSystemLanguage();

	void prepareFeedbackReward();

	void enterTapJoyOffers();

	void submitScore(int score, int id);

	void laterInit();

	void buy(int index);

	void shareGame();

	void notifyEvents(String... str);
}
