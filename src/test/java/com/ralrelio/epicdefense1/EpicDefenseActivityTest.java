/*
 * Robolectric tests of activity start-up: the game view in the layout, the language chosen and the
 * font settings for each locale, reward points, and the saved score table. The locale tests set
 * the device language with @Config qualifiers.
 */
package com.ralrelio.epicdefense1;

import static com.ralrelio.epicdefense1.Games.gold;
import static com.ralrelio.epicdefense1.Games.idle;
import static com.ralrelio.epicdefense1.Games.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import com.brivavan.engine.Font;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.ralrelio.epicdefense.Cover;
import com.ralrelio.epicdefense.EpicDefenseMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EpicDefenseActivityTest {

	@Test
	public void gameViewIsPutIntoTheLayout() {
		EpicDefenseActivity activity = start().get();
		FrameLayout game = activity.findViewById(R.id.gameView);
		assertEquals(1, game.getChildCount());
		assertSame(activity, EpicDefenseActivity.getActivityInstance());
	}

	@Test
	public void englishFonts() {
		start();
		// In the default locale English is language 0, with free text offset by -4 and bold text
		// by 8, both at scale 1.
		assertEquals(0, Sys.lan);
		assertFont(Global.fontFree, 0, -4, 1);
		assertFont(Global.fontBoldFree, 0, 8, 1);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseFonts() {
		start();
		// zh-rCN selects language 1, with larger negative offsets and bold text scaled by 1.4.
		assertEquals(1, Sys.lan);
		assertFont(Global.fontFree, 0, -10, 1);
		assertFont(Global.fontBoldFree, 0, -15, 1.4f);
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void unsupportedLanguageFallsBackToEnglish() {
		start();
		// zh-rTW is not supported, so language 0 and the English fonts apply.
		assertEquals(0, Sys.lan);
		assertFont(Global.fontBoldFree, 0, 8, 1);
	}

	private static void assertFont(Font font, int x, int y, float scale) {
		assertEquals(x, font.offsetX);
		assertEquals(y, font.offsetY);
		// A delta of 0 requires an exact float match.
		assertEquals(scale, font.baseScale, 0);
	}

	@Test
	public void rewardPointsAreShownAndKept() {
		start().get().addRewardPoints(3000);
		idle();
		assertEquals("获得金币：3000", ShadowToast.getTextOfLatestToast());
		// Starting again builds a new Cover from Preferences, so reading 3000 gold shows the
		// points were saved.
		start();
		assertEquals(3000, gold());
	}

	@Test
	public void scoresAreKeptBestFirst() {
		start();
		Cover cover = EpicDefenseMain.instance.game.cover;
		cover.putScore("A", 500, 0, 1, 1);
		// submitScore records the score under the name Cat; after two more scores, a fresh Cover
		// reads all three back in order 1200, 800, 500.
		EpicDefenseActivity.getActivityInstance().submitScore(1200, 0);
		cover.putScore("B", 800, 0, 1, 1);
		cover = new Cover();
		assertEquals(3, cover.scores.size());
		assertEquals("Cat", cover.scores.get(0).name);
		assertEquals(1200, cover.scores.get(0).score);
		assertEquals(800, cover.scores.get(1).score);
		assertEquals(500, cover.scores.get(2).score);
	}
}
