/*
 * Robolectric tests of the promotion system against a local PromoServer loaded with SAMPLE data,
 * started before and stopped after each test. They check that the list is fetched, sorted by
 * reward to ids 2, 3, 1 and saved; that images are downloaded; that shows and clicks are reported;
 * that rewards are banked only once; and that protocol calls reach the server as space-separated
 * lines in server.received.
 */
package com.ralrelio.epicdefense1;

import static com.ralrelio.epicdefense1.Games.await;
import static com.ralrelio.epicdefense1.Games.gold;
import static com.ralrelio.epicdefense1.Games.idle;
import static com.ralrelio.epicdefense1.Games.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.brivavan.promotion.bean.PromoProtrol;
import com.brivavan.promotion.bean.PromoteData;
import com.brivavan.promotion.data.GameList;
import com.brivavan.promotion.ui.PromotionSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import standin.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	private PromoServer server;

	@Before
	public void startServer() throws Exception {
		server = new PromoServer(PromoServer.SAMPLE).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static FileHandle promoFile(String name) {
		return Gdx.files.external(PromotionSystem.PROMO_DIR + name);
	}

	/**
	 * A failed decode counts as not ready, so await keeps polling while the file is still being
	 * written.
	 */
	private static boolean hasPowerOfTwoSides(String image) {
		try {
			Pixmap pixmap = new Pixmap(promoFile(image));
			return MathUtils.isPowerOfTwo(pixmap.getWidth()) && MathUtils.isPowerOfTwo(pixmap.getHeight());
		} catch (GdxRuntimeException e) {
			return false; // 还在写
		}
	}

	private static String ids() {
		StringBuilder ids = new StringBuilder();
		for (GameList game : GameList.datas) {
			ids.append(game.id);
		}
		return ids.toString();
	}

	private ActivityController<EpicDefenseActivity> startWithList() throws Exception {
		ActivityController<EpicDefenseActivity> controller = start();
		// The list is ready once the ids read 231, highest reward first, and star_banner.png has
		// arrived.
		await(() -> ids().equals("231") && promoFile("star_banner.png").exists());
		return controller;
	}

	@Test
	public void listIsFetchedSortedAndKept() throws Exception {
		startWithList();
		assertTrue(server.received.contains("0 0 com.ralrelio.epicdefense1"));
		for (String image : new String[] { "hero.png", "star.png", "fruit.png", "star_banner.png" }) {
			await(() -> hasPowerOfTwoSides(image));
		}
		assertFalse(promoFile("other_banner.png").exists());

		// With the server down and the list cleared in memory, start must rebuild 231 from the
		// saved file.
		server.stop();
		GameList.datas = new ArrayList<GameList>();
		start();
		assertEquals("231", ids());
	}

	@Test
	public void clickedGameIsRewardedOnce() throws Exception {
		ActivityController<EpicDefenseActivity> controller = startWithList();
		// Registers an activity for the market link so that openURI can start it.
		shadowOf(controller.get().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.starbreak")),
				new ResolveInfo());
		PromotionSystem.showMoreGame(true);
		// Opening the list reports a show, type 3, for each of the three games.
		await(() -> server.received.containsAll(Arrays.asList("1 2 0 3", "1 3 0 3", "1 1 0 3")));
		// y 10 falls in row 0, the top game with id 2; its click is reported as type 4 and opens
		// its market page.
		PromotionSystem.getInstance().touchUp(10, 10, 0, 0);
		await(() -> server.received.contains("1 2 0 4"));
		idle();
		Intent view = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("market://details?id=com.example.starbreak", view.getDataString());
		// After pause and resume, the banked reward shows up as 800 gold.
		controller.pause().resume();
		assertEquals(800, gold());

		// A second tap on the same game adds nothing, because that game is already marked as
		// rewarded.
		PromotionSystem.getInstance().touchUp(10, 10, 0, 0);
		controller.pause().resume();
		assertEquals(800, gold());
	}

	@Test
	public void listWithoutRewardGivesNothingAndClosesOnTapOutside() throws Exception {
		ActivityController<EpicDefenseActivity> controller = startWithList();
		PromotionSystem.showMoreGame(false);
		// Reward mode is off, so this click banks nothing.
		PromotionSystem.getInstance().touchUp(10, 10, 0, 0);
		controller.pause().resume();
		assertEquals(0, gold());
		// y 1000 is row 10, past the three games, so the list closes and input goes back to the
		// game.
		PromotionSystem.getInstance().touchUp(10, 1000, 0, 0);
		assertNotSame(PromotionSystem.getInstance(), Gdx.input.getInputProcessor());
	}

	@Test
	public void protocolCallsReachTheServer() throws Exception {
		start();
		PromoProtrol protrol = new PromoProtrol(new PromoteData());
		// The server receives the names as given; fruit.png lands under PROMO_DIR, and nothing is
		// written one level above it.
		protrol.getImage("../hero.png", "fruit.png");
		assertTrue(server.received.contains("2 ../hero.png fruit.png"));
		assertTrue(promoFile("fruit.png").exists());
		assertFalse(Gdx.files.external("/Android/data/hero.png").exists());
		protrol.sendInstalledPkgData("pkg", new String[] { "a", "b" });
		protrol.sendOrderFeedback("p", "o", "c", 5);
		protrol.sendConvertInfo(1, 2, 3);
		// Each call arrives as a code followed by its arguments, for example 11 p o c 5.
		assertTrue(server.received.containsAll(Arrays.asList("3 pkg a b", "11 p o c 5", "1 1 2 3")));
	}

	@Test
	public void paymentFlagTurnsAuditingOff() throws Exception {
		EpicDefenseActivity activity = start().get();
		// appAuditing is private, so it is polled by reflection until it reads false.
		await(() -> !ReflectionHelpers.<Boolean>getField(activity, "appAuditing"));
	}
}
