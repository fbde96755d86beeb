/*
 * Robolectric tests of the activity's billing and analytics: the later-init toast, unpaid and paid
 * orders, and how many event arguments reach analytics. Each test starts the game through
 * Games.start and drains the main looper with idle before checking results.
 */
package com.ralrelio.epicdefense1;

import static com.ralrelio.epicdefense1.Games.gold;
import static com.ralrelio.epicdefense1.Games.idle;
import static com.ralrelio.epicdefense1.Games.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

import mm.purchasesdk.Purchase;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Test
	public void laterInitShowsTheInitResult() {
		EpicDefenseActivity activity = start().get();
		assertEquals("初始化结果：初始化完成", ShadowToast.getTextOfLatestToast());
		// isLaterInited is private, so it is read by reflection.
		assertTrue(ReflectionHelpers.<Boolean>getField(activity, "isLaterInited"));
	}

	@Test
	public void unpaidOrderGivesNoGold() {
		EpicDefenseActivity activity = start().get();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The unpaid result is printed, so System.out is captured here and restored in finally,
		// even if buy throws.
		System.setOut(new PrintStream(printed, true));
		try {
			activity.buy(1);
			idle();
		} finally {
			System.setOut(out);
		}
		assertEquals(0, gold());
		assertTrue(printed.toString().contains("订购结果：未付款"));
	}

	@Test
	public void paidOrderGivesGoldAndIsReported() {
		EpicDefenseActivity activity = start().get();
		// Makes the next order succeed, so buy(1) yields 10000 gold, a toast and one pay record of
		// 2.4, 10000, 1.
		Purchase.payNextOrder();
		activity.buy(1);
		idle();
		assertEquals(10000, gold());
		assertEquals("获得金币：10000", ShadowToast.getTextOfLatestToast());
		assertEquals("[pay 2.4 10000 1]", logs("UMGameAgent").toString());
	}

	@Test
	public void oneOrTwoEventArgumentsReachAnalytics() {
		EpicDefenseActivity activity = start().get();
		activity.notifyEvents("a");
		activity.notifyEvents("a", "b");
		activity.notifyEvents("a", "b", "c");
		// A call with three arguments produces no log line; only the one- and two-argument calls
		// appear.
		assertEquals("[a, a b]", logs("MobclickAgent").toString());
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg)
				.collect(Collectors.toList());
	}
}
