/*
 * libGDX application listener that builds the game state, runs the device handler's two init
 * steps, and starts the promotion system. Each frame it clears the screen to black and draws the
 * promotion overlay.
 */
package com.ralrelio.epicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.brivavan.promotion.IPromoSystemDeviceHandler;
import com.brivavan.promotion.ui.PromotionSystem;

/**
 * 游戏主体：libGDX 的 ApplicationListener
 */
public class EpicDefenseMain implements ApplicationListener {

	public static EpicDefenseMain instance;

	public Game game;

	private IEpicDefenseHandler handler;

	public EpicDefenseMain(IEpicDefenseHandler handler,
			IPromoSystemDeviceHandler deviceHandler) {
		instance = this;
		this.handler = handler;
		// Built here so that PromotionSystem.getInstance is set before create calls start.
		new PromotionSystem(deviceHandler);
	}

	@Override
	public void create() {
		// Created in create rather than in the constructor, because Cover reads Preferences
		// through Gdx.app.
		game = new Game();
		handler.init();
		handler.laterInit();
		PromotionSystem.getInstance().start();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		PromotionSystem.getInstance().draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
