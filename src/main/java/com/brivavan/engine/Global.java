/*
 * Static settings shared by the engine; both fonts stay null until a language class's init assigns
 * them, and PromotionSystem draws with fontFree.
 */
package com.brivavan.engine;

/**
 * 引擎的全局设置：游戏自己文件的目录和两种字体（由语言类设置）
 */
public class Global {

	public static String rootSuffix = "";

	public static Font fontFree;

	public static Font fontBoldFree;

	public static void setRootSuffix(String suffix) {
		rootSuffix = suffix;
	}
}
