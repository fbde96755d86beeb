/*
 * Holds the free-game list as a static ArrayList, loads it from a binary stream or a local file,
 * writes it back in the same layout, and reorders it by reward. The readers and sort build a new
 * list and then swap the static reference, so a list being iterated elsewhere is not changed in
 * place.
 */
package com.brivavan.promotion.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 免费游戏列表：每个游戏的编号、名字、包名、图标和奖励金币
 */
public class GameList {

	public static final String FILE = "promo/gamelist.dat";

	/**
	 * This list is replaced whole, not edited; PromotionSystem reads it for drawing and for
	 * mapping taps.
	 */
	public static ArrayList<GameList> datas = new ArrayList<GameList>();

	public int id;
	public String name;
	public String pkg;
	public String image;
	public int reward;

	/**
	 * 读入整张列表：数量，然后每个游戏的 id、名字、包名、图标、奖励
	 */
	public static void readNetStream(DataInputStream in) throws IOException {
		ArrayList<GameList> list = new ArrayList<GameList>();
		// A count of zero gives an empty list. datas is replaced only after every entry is read,
		// so an IOException partway through leaves the old list.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			GameList game = new GameList();
			game.id = in.readInt();
			game.name = in.readUTF();
			game.pkg = in.readUTF();
			game.image = in.readUTF();
			game.reward = in.readInt();
			list.add(game);
		}
		datas = list;
	}

	public static void readGdxFileStream() throws IOException {
		FileHandle file = Gdx.files.local(FILE);
		// If there is no saved file, datas is left untouched.
		if (file.exists()) {
			DataInputStream in = new DataInputStream(file.read());
			readNetStream(in);
			in.close();
		}
	}

	public static void writGdxFileStream() throws IOException {
		// write(false) truncates the file, so it holds just the current list, in the field order
		// readNetStream expects.
		DataOutputStream out = new DataOutputStream(Gdx.files.local(FILE)
				.write(false));
		ArrayList<GameList> list = datas;
		out.writeInt(list.size());
		for (GameList game : list) {
			out.writeInt(game.id);
			out.writeUTF(game.name);
			out.writeUTF(game.pkg);
			out.writeUTF(game.image);
			out.writeInt(game.reward);
		}
		out.close();
	}

	/**
	 * 奖励高的在前；排好的是一张新表，正在画的旧表不受影响
	 */
	public static void sort() {
		ArrayList<GameList> list = new ArrayList<GameList>(datas);
		Collections.sort(list, new Comparator<GameList>() {
			@Override
			public int compare(GameList a, GameList b) {
				// Sorts by reward, highest first: rewards 300, 800, 500 become 800, 500, 300.
				// Collections.sort is stable, so equal rewards keep the order they were read in.
				return b.reward - a.reward;
			}
		});
		datas = list;
	}
}
