/*
 * Holds the current language code and the list of supported codes; the first entry in that list is
 * the default.
 */
package com.brivavan.engine;

/**
 * 语言设置
 */
public class Sys {

	/** 当前语言 */
	public static int lan;

	private static int[] supportedLanguage = { 0 };

	public static void setSupportedLanguage(int... lans) {
		supportedLanguage = lans;
	}

	public static boolean isSupported(int lan) {
		for (int i = 0; i < supportedLanguage.length; i++) {
			if (supportedLanguage[i] == lan) {
				return true;
			}
		}
		return false;
	}

	/** 第一个支持的语言 */
	public static int getDefaultLanguage() {
		// This throws if setSupportedLanguage was called with no arguments.
		return supportedLanguage[0];
	}

	public static void setLanguage(int lan) {
		Sys.lan = lan;
	}
}
