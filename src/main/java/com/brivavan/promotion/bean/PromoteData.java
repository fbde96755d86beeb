/*
 * Builds the list of image names to fetch for the promotion list, from game icons and from the
 * promotion images of listed games; PromotionSystem passes an instance to PromoProtrol.
 */
package com.brivavan.promotion.bean;

import com.brivavan.promotion.data.GameList;
import com.brivavan.promotion.data.GamePromote;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class PromoteData {

	/**
	 * 要下载的图片：列表里游戏的图标，和列表里有的游戏的推广图，每张一次
	 */
	public String[] pickPomoteData(ArrayList<GamePromote> promotes,
			ArrayList<GameList> games) {
		// A LinkedHashSet drops repeats but keeps first-seen order. For example, games 1 and 2
		// with icons a.png and b.png, plus promotions for game 2 (b_banner.png) and game 9
		// (x.png), give [a.png, b.png, b_banner.png].
		LinkedHashSet<String> images = new LinkedHashSet<String>();
		HashSet<Integer> ids = new HashSet<Integer>();
		for (GameList game : games) {
			images.add(game.image);
			ids.add(game.id);
		}
		for (GamePromote promote : promotes) {
			if (ids.contains(promote.gameId)) {
				images.add(promote.image);
			}
		}
		return images.toArray(new String[images.size()]);
	}
}
