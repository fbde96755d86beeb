/*
 * Robolectric tests of the activity's dialogs and device services: the shop and confirm dialogs,
 * toast length, the ad switch, the share intent, the screenshot file and the feedback reward.
 * Dialogs and toasts are posted to the main looper, so each check follows idle.
 */
package com.ralrelio.epicdefense1;

import static com.ralrelio.epicdefense1.Games.gold;
import static com.ralrelio.epicdefense1.Games.idle;
import static com.ralrelio.epicdefense1.Games.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.brivavan.promotion.ui.PromotionSystem;
import com.ralrelio.epicdefense.EpicDefenseMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.FrameBuffer;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void shopDialogOpensShopOrFreeGold() {
		EpicDefenseActivity activity = start().get();
		activity.showEnterShopDialog("info");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.str_tips), shadowOf(dialog).getTitle());
		assertEquals("info", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button sets the cover state to 10.
		assertEquals(10, EpicDefenseMain.instance.game.cover.state);

		activity.showEnterShopDialog("info");
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(
				DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertSame(PromotionSystem.getInstance(), Gdx.input.getInputProcessor());
	}

	@Test
	public void confirmDialogShowsItsTexts() {
		start().get().showConfirmDialog("t", "m", "ok");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("t", shadowOf(dialog).getTitle());
		assertEquals("m", shadowOf(dialog).getMessage());
		assertEquals("ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void toastLengthZeroIsLong() {
		EpicDefenseActivity activity = start().get();
		activity.showToast("x", 0);
		idle();
		// Length 0 means a long toast and length 1 a short one.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		activity.showToast("x", 1);
		idle();
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void adSwitch() {
		EpicDefenseActivity activity = start().get();
		activity.setEnableAdRequest(true);
		idle();
		assertTrue(activity.isAdEnabled());
	}

	@Test
	public void shareGameSendsTheShareText() {
		EpicDefenseActivity activity = start().get();
		activity.shareGame();
		// shareGame starts a chooser wrapping an ACTION_SEND intent whose text includes the
		// str_share resource.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
				activity.getString(R.string.str_share)));
	}

	@Test
	public void screenShotIsSavedAsPng() {
		EpicDefenseActivity activity = start().get();
		// Sets up an 8 by 4 frame of colour 0x336699ff for makeCapture to read.
		FrameBuffer.install(8, 4, 0x336699ff);
		// The leading .. sends the path through getCanonicalPath before the file is written.
		activity.makeScreenShot(".." + tmp.getRoot() + "/shot.png");
		File shot = new File(tmp.getRoot(), "shot.png");
		Pixmap pixmap = new Pixmap(Gdx.files.absolute(shot.getPath()));
		assertEquals(8, pixmap.getWidth());
		assertEquals(4, pixmap.getHeight());
		// Pixel (7, 3) is the last column of the last row.
		assertEquals(0x336699ff, pixmap.getPixel(7, 3));
	}

	@Test
	public void feedbackRewardIsPaidOnce() {
		ActivityController<EpicDefenseActivity> controller = start();
		controller.get().prepareFeedbackReward();
		// Pause then resume pays the prepared feedback reward of 500 gold; a second round pays
		// nothing more.
		controller.pause().resume();
		idle();
		assertEquals(500, gold());
		controller.pause().resume();
		assertEquals(500, gold());
	}
}
