/*
 * Client for a binary promotion protocol sent by HTTP POST. Each request opens a new connection
 * and writes a short command code followed by its fields with DataOutputStream. It then reads the
 * reply with DataInputStream and disconnects. sendRequestPromoList loads the game and promotion
 * lists, saves and sorts them, asks PromoteData which images it needs and downloads each one on
 * its own thread, while getImage fetches a batch in one request. Image names are checked with
 * isInPromoDir before anything is written, and each saved image is redrawn onto a power-of-two
 * canvas. Failures are printed and do not reach the caller.
 */
package com.brivavan.promotion.bean;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.MathUtils;
import com.brivavan.promotion.data.GameList;
import com.brivavan.promotion.data.GamePromote;
import com.brivavan.promotion.ui.PromotionSystem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PromoProtrol {
	private PromoteData promoteData;

	/**
	 * Only TYPE_CLIENT_OPTIMIZE is written, as the client type in the list request.
	 */
	private static final int TYPE_CLIENT_OPTIMIZE = 0;
	private static final int TYPE_CLIENT_NORMAL = 2;
	private static final int CLIENT_TOOL = 1;

	/**
	 * Command codes, each written as the first short of a request body.
	 */
	public static final short CMD_REQUEST_PROMOLIST = 0;// 获取数据列表
	public static final short CMD_REF_CONVERT = 1;// 统计点击--安装
	public static final short CMD_GET_IMG = 2; // 下载图片
	public static final short CMD_SEND_PKG_DATA = 3; // 发送包名到服务器
	public static final short CMD_GET_SINGLE_IMG = 6; //单张图片提取
	public static final short CMD_ORDER_FEEDBACK = 11; // 订单反馈
	
	/**
	 * Conversion types come in groups of three (show, click, install) per placement, and each
	 * value indexes its label in PROMOTYPESTR.
	 */
	public static final int CONVERT_FEATURE_SHOW = 0;
	public static final int CONVERT_FEATURE_CLICK = 1;
	public static final int CONVERT_FEATURE_INSTALL = 2;

	public static final int CONVERT_LIST_SHOW = 3;
	public static final int CONVERT_LIST_CLICK = 4;
	public static final int CONVERT_LIST_INSTALL = 5;

	public static final int CONVERT_EXIT_SHOW = 6;
	public static final int CONVERT_EXIT_CLICK = 7;
	public static final int CONVERT_EXIT_INSTALL = 8;

	public static final int CONVERT_CAT_SHOW = 9;
	public static final int CONVERT_CAT_CLICK = 10;
	public static final int CONVERT_CAT_INSTALL = 11;
	
	public static final int CONVERT_PUSH_SHOW =12;
	public static final int CONVERT_PUSH_CLICK =13;
	public static final int CONVERT_PUSH_INSTALL=14;
	
	public static final int CONVERT_ICON_SHOW =15;
	public static final int CONVERT_ICON_CLICK =16;
	public static final int CONVERT_ICON_INSTALL=17;

	public static final int CONVERT_UPGRADE_SHOW =18;
	public static final int CONVERT_UPGRADE_CLICK =19;
	public static final int CONVERT_UPGRADE_INSTALL =20;

	/**
	 * Holds 21 labels, one for each CONVERT_ value from 0 to 20.
	 */
	public static final String[] PROMOTYPESTR = { 
		"插屏显示", "插屏点击", "插屏安装游戏", 
		"列表显示", "列表点击", "列表安装游戏",
		"退出显示", "退出点击", "退出安装游戏", 
		"猫头显示", "猫头点击", "猫头安装游戏",
		"push显示", "push点击", "push安装", 
		"icon显示", "icon点击", "icon安装游戏", 
		"更新显示", "更新点击", "更新安装"
		};

	/**
	 * One counter for each conversion type, sized to match PROMOTYPESTR.
	 */
	public int[] convertTimes = new int[21];

	public PromoProtrol(PromoteData promoteData) {
		super();
		this.promoteData = promoteData;

	}

	private HttpURLConnection connect(String url_str) {
		HttpURLConnection con = null;
		URL url;
		try {
			// A promo.server system property, when set, replaces the given address; if any step
			// fails, null is returned.
			url = new URL(System.getProperty("promo.server", url_str));
			con = (HttpURLConnection) url.openConnection();
			// POST with output enabled is required before a request body can be written.
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.connect();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return con;
	}

	/**
	 * 向服务器请求 免费游戏列表 数据, 然后逐张获取需要的图片
	 */
	public void sendRequestPromoList() {
		HttpURLConnection con = null;
		String[] needImg = null;
		try {
			con = connect("http://203.0.113.10:8080/PromoServer-mm/ServletApp");
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			// The request body is the command, the client type and the package name.
			out.writeShort(CMD_REQUEST_PROMOLIST);
			out.writeInt(TYPE_CLIENT_OPTIMIZE);

			out.writeUTF(PromotionSystem.getInstance().handler.getPackageName());
			out.flush();
			out.close();

			// 接收服务器回复信息
			DataInputStream in = new DataInputStream(con.getInputStream());

			// GameList is read before GamePromote because the reply holds them in that order on
			// one stream.
			GameList.readNetStream(in);
			GamePromote.readNetStream(in);
			out.close();
			in.close();

			// The lists are saved and sorted only after both were read without an exception.
			GameList.writGdxFileStream();
			GamePromote.writeGdxFileStream();
			GameList.sort();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (con != null)
					con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// This runs even when the request failed, so it picks from whatever GamePromote and
		// GameList already hold.
		needImg = promoteData.pickPomoteData(GamePromote.datas,
				GameList.datas);
		for (int i = 0; i < needImg.length; i++) {
			getSingleImage(needImg[i]);
		}
	}

	/**
	 * 获取单张图片
	 */
	private void getSingleImage(final String imgName) {
		// Names that resolve outside the promotion directory are rejected before any network work.
		if (!isInPromoDir(imgName)) {
			System.err.println("图片路径无效: " + imgName);
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					con = connect("http://203.0.113.10:8080/PromoServer-mm/ServletApp");
					DataOutputStream out = new DataOutputStream(
							con.getOutputStream());
					out.writeShort(CMD_GET_SINGLE_IMG);
					out.writeUTF(imgName);
					out.flush();
					out.close();

					// 接收服务器回复信息
					DataInputStream in = new DataInputStream(
							con.getInputStream());

					// The reply is an int length followed by exactly that many image bytes.
					int len = in.readInt();
					byte[] data = new byte[len];
					in.readFully(data);
					in.close();

					// write(false) replaces any existing file rather than appending to it.
					FileHandle zipFile = Gdx.files
							.external("/Android/data/com.brivavan.promo.mm/" + imgName);
					DataOutputStream fou = new DataOutputStream(
							zipFile.write(false));
					fou.write(data);
					fou.close();
					// Resizing runs on this worker thread once the file is complete.
					rePaintPixmap("/Android/data/com.brivavan.promo.mm/" + imgName);
					System.out.println("图片【" + imgName + "】" + "更新完毕....");

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (con != null)
						con.disconnect();
				}
			}
		}).start();
	}

	/**
	 * 发送已安装的包名数据到服务器
	 */
	public void sendInstalledPkgData(String PkgData, String[] installList) {
		HttpURLConnection con = null;
		try {
			con = connect("http://203.0.113.10:8080/PromoServer-mm/ServletApp");
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			out.writeShort(CMD_SEND_PKG_DATA);
			out.writeUTF(PkgData);

			// The package list is sent as its count followed by each name.
			out.writeInt(installList.length);
			for (int j = 0; j < installList.length; j++) {
				out.writeUTF(installList[j]);
			}
			out.flush();
			out.close();

			DataInputStream in = new DataInputStream(con.getInputStream());

			// A single reply byte acts as an acknowledgment; its value is ignored.
			in.read();

			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (con != null)
					con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	
	/**
	 * 订单反馈
	 * @param packageName
	 * @param orderId
	 * @param cusId
	 * @param timeStamp
	 */
	public void sendOrderFeedback(String packageName, String orderId, String cusId, long timeStamp) {
		HttpURLConnection con = null;
		try {
			con = connect("http://203.0.113.10:8080/PromoServer-mm/ServletApp");
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			out.writeShort(CMD_ORDER_FEEDBACK);
			out.writeUTF(packageName);
			out.writeUTF(orderId);
			out.writeUTF(cusId);
			// The timestamp goes out as an 8-byte long after the three strings.
			out.writeLong(timeStamp);
			out.flush();
			out.close();

			DataInputStream in = new DataInputStream(con.getInputStream());
			in.read();
			in.close();

		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (con != null)
					con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Reports one conversion event; type is one of the CONVERT_ values.
	 */
	public void sendConvertInfo(int gameID,int appID, int type) {
		HttpURLConnection con = null;
		try {
			con = connect("http://203.0.113.10:8080/PromoServer-mm/ServletApp");
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			out.writeShort(CMD_REF_CONVERT);
			out.writeInt(gameID);
			out.writeInt(appID);
			out.writeInt(type);
			out.flush();
			out.close();
			DataInputStream in = new DataInputStream(con.getInputStream());
			in.read();

			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (con != null)
					con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Batch download. The body is the command, the path count as a short, then each path. For each
	 * path the reply repeats a path, a long size, and then that many bytes.
	 */
	public void getImage(String... serverImgPath) {
		System.out.println("开始获取图片...");
		HttpURLConnection con = null;
		try {
			con = connect("http://203.0.113.10:8080/PromoServer-mm/ServletApp");
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			int imgSize = serverImgPath.length;
			out.writeShort(CMD_GET_IMG);
			out.writeShort(serverImgPath.length);
			for (int i = 0; i < serverImgPath.length; i++) {
				out.writeUTF(serverImgPath[i]);
			}

			out.flush();
			// 接收服务器回复信息
			DataInputStream in = new DataInputStream(con.getInputStream());

			for (int k = 0; k < imgSize; k++) {
				String imgPath = in.readUTF();
				long dataSize = in.readLong();

				// An entry with an invalid path still has its bytes read and dropped, so the
				// stream stays aligned for the next entry.
				if (dataSize > 0 && !isInPromoDir(imgPath)) {
					System.err.println("图片路径无效: " + imgPath);
					for (long a = 0; a < dataSize; a++) {
						// Reading stops early if the stream ends before the stated size.
						if (in.read() < 0) {
							break;
						}
					}
				} else if (dataSize > 0) {

					// Entries with size zero or less are skipped, and no file is written for them.
					FileHandle zipFile = Gdx.files
							.external("/Android/data/com.brivavan.promo.mm/" + imgPath);
					DataOutputStream fou = new DataOutputStream(
							zipFile.write(false));
					try {
						for (int a = 0; a < dataSize; a++) {
							int d = in.read();
							fou.write(d);
						}
						fou.flush();
					} catch (IOException e) {
						// On a read failure the partial file is closed and deleted, and the
						// rethrow sends control to the outer catch, which abandons the remaining
						// entries.
						fou.close();
						zipFile.delete();
						throw e;
					}
					fou.close();
					rePaintPixmap("/Android/data/com.brivavan.promo.mm/" + imgPath);

				}
			}
			out.close();
			in.close();
			System.out.println("数据更新完毕....");

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (con != null)
					con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both paths are made canonical, so ".." segments are resolved. The target must start with the
	 * base plus a separator, so a name that resolves to the base itself, or to something like
	 * "a/../../x", returns false. A null name or an IOException also returns false.
	 */
	private static boolean isInPromoDir(String name) {
		if (name == null) {
			return false;
		}
		try {
			File base = new File("/Android/data/com.brivavan.promo.mm/").getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 把图片重绘到宽高为2的幂的画布上
	private void rePaintPixmap(String externPath) {
		FileHandle fileHandle = Gdx.files.external(externPath);

		if (!fileHandle.exists()) {
			System.err.println("找不到需要修改尺寸的图片");
			return;
		}

		Pixmap recePix = new Pixmap(
				fileHandle);
		int recePixWidth = recePix.getWidth();
		int recePixHeigth = recePix.getHeight();
		// Each side is rounded up to a power of two, e.g. a 100 by 60 image gets a 128 by 64
		// canvas.
		int width = MathUtils.nextPowerOfTwo(recePixWidth);
		int height = MathUtils.nextPowerOfTwo(recePixHeigth);

		// The source is drawn at the top-left corner in RGB565, so any padding lies to the right
		// and below, and alpha is not kept.
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGB565);
		pixmap.drawPixmap(recePix, 0, 0);
		recePix.dispose();
		// The original file is overwritten with PNG data, whatever format it had before.
		PixmapIO.writePNG(fileHandle, pixmap);
		pixmap.dispose();
	}
}
