/*
 * Test helpers: start builds and sets up the activity, calls create, and drains the main looper;
 * idle drains it again; gold reads the current coin total; await polls a condition.
 */
package com.ralrelio.epicdefense1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrelio.epicdefense.EpicDefenseMain;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** 像设备一样启动游戏：Activity 建好后，替 libGDX 调一次 create()，再让主线程跑完消息 */
class Games {

	static ActivityController<EpicDefenseActivity> start() {
		ActivityController<EpicDefenseActivity> controller = Robolectric
				.buildActivity(EpicDefenseActivity.class).setup();
		EpicDefenseMain.instance.create();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int gold() {
		return EpicDefenseMain.instance.game.cover.gold;
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Checks every 50 ms, up to 200 times (about 10 seconds), then asserts the condition one
		// last time.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
