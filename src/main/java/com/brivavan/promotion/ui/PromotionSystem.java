/*
 * Shows the promoted-game list as an overlay and input layer on top of the game. It reports shows
 * and clicks on background threads through PromoProtrol and banks free coins in libGDX
 * Preferences. start loads the saved lists and requests a fresh one, showMoreGame takes over
 * input, touchUp maps a tap to a row, draw paints the rows each frame, and getReward pays out the
 * banked coins. The constructor sets the static instance, so it must run before any static method.
 */
package com.brivavan.promotion.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.brivavan.engine.Global;
import com.brivavan.promotion.IPromoSystemDeviceHandler;
import com.brivavan.promotion.IPromoSystemRewardHandler;
import com.brivavan.promotion.bean.PromoProtrol;
import com.brivavan.promotion.bean.PromoteData;
import com.brivavan.promotion.data.GameList;
import com.brivavan.promotion.data.GamePromote;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 推广系统：更多游戏列表（画在游戏上面）、点击统计和免费金币
 */
public class PromotionSystem extends InputAdapter {

	/**
	 * Folder on external storage where promotion images are looked up by name.
	 */
	public static final String PROMO_DIR = "/Android/data/com.brivavan.promo.mm/";
	/**
	 * draw and touchUp both use this height, so drawn rows and tapped rows line up.
	 */
	private static final int ROW_HEIGHT = 96;

	/**
	 * The last constructed instance; the static methods act on it.
	 */
	private static PromotionSystem instance;

	public IPromoSystemDeviceHandler handler;

	private PromoProtrol protrol = new PromoProtrol(new PromoteData());
	private boolean showing;
	private boolean reward;
	/**
	 * The input processor the game had before the list opened; it is restored when the list
	 * closes.
	 */
	private InputProcessor gameInput;
	private SpriteBatch batch;
	/**
	 * Loaded icon textures by image name. Missing images are not cached, so they are tried again
	 * on the next frame.
	 */
	private HashMap<String, Texture> icons = new HashMap<String, Texture>();

	public PromotionSystem(IPromoSystemDeviceHandler handler) {
		this.handler = handler;
		instance = this;
	}

	public static PromotionSystem getInstance() {
		return instance;
	}

	/**
	 * 先读上次保存的列表，再在后台向服务器要新的
	 */
	public void start() {
		// An IOException from a file is only logged; the network request still starts.
		try {
			GameList.readGdxFileStream();
			GamePromote.readGdxFileStream();
			GameList.sort();
		} catch (IOException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the calling thread so the request does not block it.
				protrol.sendRequestPromoList();
			}
		}).start();
	}

	/**
	 * 显示更多游戏列表；reward 为 true 时点击游戏可以得到奖励金币
	 */
	public static void showMoreGame(boolean reward) {
		instance.reward = reward;
		// The game's processor is saved only on the first open, so a second call while the list is
		// showing does not save this object as the game's input.
		if (!instance.showing) {
			instance.gameInput = Gdx.input.getInputProcessor();
			Gdx.input.setInputProcessor(instance);
			instance.showing = true;
		}
		// Each call reports one show for every listed game.
		instance.sendConvert(GameList.datas, PromoProtrol.CONVERT_LIST_SHOW);
	}

	/**
	 * 把点击游戏攒下的金币发一次，然后清零
	 */
	public static void getReward(IPromoSystemRewardHandler rewardHandler) {
		Preferences prefs = Gdx.app.getPreferences("promotion");
		int coins = prefs.getInteger("reward", 0);
		// Zero is written and flushed before the handler runs, so the same coins are not paid
		// twice.
		if (coins > 0) {
			prefs.putInteger("reward", 0);
			prefs.flush();
			rewardHandler.rewardCoins(coins);
		}
	}

	/**
	 * 点中一行就是点了这个游戏，点在列表外面就关掉列表
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		ArrayList<GameList> games = GameList.datas;
		// Screen y counts down from the top. With 3 games, y 10 gives row 0 (the first game), y
		// 200 gives row 2, and y 1000 gives row 10, which closes the list.
		int row = screenY / ROW_HEIGHT;
		if (row < games.size()) {
			click(games.get(row));
		} else {
			showing = false;
			Gdx.input.setInputProcessor(gameInput);
		}
		return true;
	}

	private void click(GameList game) {
		sendConvert(Collections.singletonList(game), PromoProtrol.CONVERT_LIST_CLICK);
		Gdx.net.openURI("market://details?id=" + game.pkg);
		Preferences prefs = Gdx.app.getPreferences("promotion");
		// 每个游戏只奖励一次
		if (reward && !prefs.getBoolean("rewarded." + game.id, false)) {
			prefs.putBoolean("rewarded." + game.id, true);
			// Banked coins stay under the reward key until getReward pays them out.
			prefs.putInteger("reward", prefs.getInteger("reward", 0)
					+ game.reward);
			prefs.flush();
		}
	}

	private void sendConvert(final List<GameList> games, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (GameList game : games) {
					// One request is sent per game; the second argument is always 0 here.
					protrol.sendConvertInfo(game.id, 0, type);
				}
			}
		}).start();
	}

	public void draw() {
		if (!showing) {
			return;
		}
		if (batch == null) {
			// The batch is created on the first visible draw, so it is made on the render thread.
			batch = new SpriteBatch();
		}
		ArrayList<GameList> games = GameList.datas;
		float top = Gdx.graphics.getHeight();
		batch.begin();
		for (int i = 0; i < games.size(); i++) {
			GameList game = games.get(i);
			// Row i spans 96 pixels, counting down from the top edge. Row 0 covers the top 96
			// pixels, matching touchUp's y values 0 to 95.
			float y = top - (i + 1) * ROW_HEIGHT;
			Texture icon = getIcon(game.image);
			if (icon != null) {
				// The icon is an 80 by 80 square, inset 8 pixels within the row.
				batch.draw(icon, 8, y + 8, ROW_HEIGHT - 16, ROW_HEIGHT - 16);
			}
			// Text starts at x 96, right of the icon, halfway up the row; the + reward suffix
			// shows only in reward mode.
			Global.fontFree.draw(batch, game.name
					+ (reward ? "  +" + game.reward : ""), ROW_HEIGHT,
					y + ROW_HEIGHT / 2);
		}
		batch.end();
	}

	private Texture getIcon(String image) {
		Texture icon = icons.get(image);
		if (icon == null) {
			// While the file is absent, null is returned and the row is drawn without an icon.
			FileHandle file = Gdx.files.external(PROMO_DIR + image);
			try {
				if (file.exists()) {
					icon = new Texture(file);
					icons.put(image, icon);
				}
			} catch (GdxRuntimeException e) {
				// 图片还没下载完，下一帧再试
			}
		}
		return icon;
	}
}
