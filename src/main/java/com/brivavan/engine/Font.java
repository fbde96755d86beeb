/*
 * Draws text through a libGDX BitmapFont that is built on the first draw, shifted by this font's
 * offset and scaled by baseScale.
 */
package com.brivavan.engine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * 引擎字体：文字画在哪里、画多大。字形用 libGDX 自带的位图字体，第一次画字时才创建
 */
public class Font {

	public int offsetX;
	public int offsetY;
	public float baseScale = 1;

	private BitmapFont font;

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setBaseScale(float scale) {
		baseScale = scale;
	}

	public void draw(Batch batch, String text, float x, float y) {
		if (font == null) {
			font = new BitmapFont();
		}
		// The scale is set again on every draw, so a changed baseScale takes effect on the next
		// call.
		font.getData().setScale(baseScale);
		font.draw(batch, text, x + offsetX, y + offsetY);
	}
}
