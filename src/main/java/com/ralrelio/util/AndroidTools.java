/*
 * Saves the current frame as a PNG file and returns that File.
 */
package com.ralrelio.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.File;
import java.io.IOException;

public class AndroidTools {

	/**
	 * 截屏：读出游戏的画面（要在 GL 线程上调用），存成 PNG。路径里的 .. 先解析掉，上一级目录不存在也能存
	 */
	public static File makeCapture(String path) throws IOException {
		int width = Gdx.graphics.getBackBufferWidth();
		int height = Gdx.graphics.getBackBufferHeight();
		// Passing true flips the rows so the top row comes first, as Pixmap stores them; each
		// pixel is four bytes, matching RGBA8888.
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height,
				true);
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		// getCanonicalPath resolves the .. segments and can throw IOException.
		FileHandle file = Gdx.files.absolute(new File(path).getCanonicalPath());
		PixmapIO.writePNG(file, pixmap);
		// The Pixmap holds native memory, so it is disposed after writing.
		pixmap.dispose();
		return file.file();
	}
}
