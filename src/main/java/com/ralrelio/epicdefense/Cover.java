/*
 * Loads the coin total and the high-score table from libGDX Preferences when built, and writes
 * them back when they change. Scores are stored as score.count plus one group of keys per index:
 * score.<i>.name, score, diff, round and level.
 */
package com.ralrelio.epicdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

/**
 * 封面：金币、商店和排行榜，保存在 libGDX 的 Preferences 里
 */
public class Cover {

	public int gold;
	public int state;
	/** 排行榜，分数高的在前 */
	public ArrayList<Score> scores = new ArrayList<Score>();

	/**
	 * Gdx.app must already be set when a Cover is constructed, because this field reads
	 * Preferences at that point.
	 */
	private Preferences rms = Gdx.app.getPreferences("epicdefense");

	public Cover() {
		gold = rms.getInteger("gold", 0);
		// With no saved table, the count is 0 and the list stays empty.
		int count = rms.getInteger("score.count", 0);
		for (int i = 0; i < count; i++) {
			String key = "score." + i + ".";
			scores.add(new Score(rms.getString(key + "name"), rms.getInteger(key
					+ "score"), rms.getInteger(key + "diff"), rms.getInteger(key
					+ "round"), rms.getInteger(key + "level")));
		}
	}

	/**
	 * Saves only gold; putScore saves the scores.
	 */
	public void saveShopRMS() {
		rms.putInteger("gold", gold);
		rms.flush();
	}

	public void putScore(String name, int score, int diff, int round, int level) {
		int i = 0;
		// The loop stops at the first lower score, so a tie goes after the existing equal entries:
		// with a table of 1200, 800, a new 800 is inserted at index 2.
		while (i < scores.size() && scores.get(i).score >= score) {
			i++;
		}
		scores.add(i, new Score(name, score, diff, round, level));
		rms.putInteger("score.count", scores.size());
		// Every entry is rewritten because an insertion shifts the indices after it; the table is
		// never trimmed.
		for (i = 0; i < scores.size(); i++) {
			Score s = scores.get(i);
			String key = "score." + i + ".";
			rms.putString(key + "name", s.name);
			rms.putInteger(key + "score", s.score);
			rms.putInteger(key + "diff", s.diff);
			rms.putInteger(key + "round", s.round);
			rms.putInteger(key + "level", s.level);
		}
		rms.flush();
	}

	public void setState(int state) {
		this.state = state;
	}

	public static class Score {
		public String name;
		public int score;
		public int diff;
		public int round;
		public int level;

		public Score(String name, int score, int diff, int round, int level) {
			this.name = name;
			this.score = score;
			this.diff = diff;
			this.round = round;
			this.level = level;
		}
	}
}
