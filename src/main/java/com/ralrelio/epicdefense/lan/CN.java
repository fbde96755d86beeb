/*
 * Gives Global two new Font instances, with offset 0, 0 and scale 1 until changed.
 */
package com.ralrelio.epicdefense.lan;

import com.brivavan.engine.Font;
import com.brivavan.engine.Global;

/**
 * 中文：换上新的字体，别的语言设过的偏移和缩放不会带过来
 */
public class CN {

	public static void init() {
		Global.fontFree = new Font();
		Global.fontBoldFree = new Font();
	}
}
