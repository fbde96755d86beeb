/*
 * Groups the saved cover data and the current match; creating a Game loads its Cover from
 * Preferences.
 */
package com.ralrelio.epicdefense;

/**
 * 游戏状态：封面（金币、商店、排行榜）和当前这一局
 */
public class Game {

	public Cover cover = new Cover();

	public Match mm = new Match();

	/**
	 * 当前这一局：关卡、难度、得分和波次
	 */
	public static class Match {
		public int level;
		public int diff;
		public int score;
		public Waves handler = new Waves();
	}

	public static class Waves {
		/** 从 0 开始的波次 */
		public int wave;
	}
}
