/*
 * Runs the game once against the sample promotion server and prints the title, the latest toast,
 * the gold and each more-games entry. The server is stopped in finally, so it shuts down even when
 * startup or the wait throws.
 */
package com.ralrelio.epicdefense1;

import com.brivavan.promotion.data.GameList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PromoServer;

/**
 * 启动游戏（README 的启动命令）：推广服务器替身带着样例数据，Activity 在 Robolectric 上启动，
 * 替 libGDX 调一次 create()，再打印玩家看到的东西
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		PromoServer server = new PromoServer(PromoServer.SAMPLE).start();
		try {
			EpicDefenseActivity activity = Games.start().get();
			// Blocks until GameList.datas has entries; without it the loop below could run before
			// the list is filled.
			Games.await(() -> !GameList.datas.isEmpty());
			System.out.println("标题：" + activity.getTitle());
			System.out.println("Toast：" + ShadowToast.getTextOfLatestToast());
			System.out.println("金币：" + Games.gold());
			for (GameList game : GameList.datas) {
				System.out.println("更多游戏：" + game.name + " +" + game.reward);
			}
		} finally {
			server.stop();
		}
	}
}
