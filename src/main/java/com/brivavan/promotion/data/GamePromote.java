/*
 * Keeps promotion entries (game id, type, image name) in a static list and moves them between a
 * binary stream, a local file and memory. Reading builds a fresh list before swapping the static
 * reference.
 */
package com.brivavan.promotion.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 推广：推广的游戏编号、推广方式和推广图
 */
public class GamePromote {

	public static final String FILE = "promo/gamepromote.dat";

	/**
	 * PromoteData matches gameId against GameList ids to decide which images to fetch.
	 */
	public static ArrayList<GamePromote> datas = new ArrayList<GamePromote>();

	public int gameId;
	public int type;
	public String image;

	/**
	 * 读入全部推广：数量，然后每条的游戏编号、方式、图片
	 */
	public static void readNetStream(DataInputStream in) throws IOException {
		ArrayList<GamePromote> list = new ArrayList<GamePromote>();
		// Each entry is laid out as int gameId, int type, UTF image. An IOException partway
		// through leaves datas unchanged.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			GamePromote promote = new GamePromote();
			promote.gameId = in.readInt();
			promote.type = in.readInt();
			promote.image = in.readUTF();
			list.add(promote);
		}
		datas = list;
	}

	public static void readGdxFileStream() throws IOException {
		FileHandle file = Gdx.files.local(FILE);
		// If the file is absent, the current entries are kept.
		if (file.exists()) {
			DataInputStream in = new DataInputStream(file.read());
			readNetStream(in);
			in.close();
		}
	}

	public static void writeGdxFileStream() throws IOException {
		// This overwrites the file; the field order here must match readNetStream.
		DataOutputStream out = new DataOutputStream(Gdx.files.local(FILE)
				.write(false));
		ArrayList<GamePromote> list = datas;
		out.writeInt(list.size());
		for (GamePromote promote : list) {
			out.writeInt(promote.gameId);
			out.writeInt(promote.type);
			out.writeUTF(promote.image);
		}
		out.close();
	}
}
