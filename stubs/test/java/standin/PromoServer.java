/*
 * 替身（stand-in）：推广服务器。在 127.0.0.1 上、系统属性 promo.server 的端口和路径上，
 * 用一个数据文件夹回答 PromoProtrol 的命令（0、1、2、3、6、11），把收到的每条命令记在 received 里，
 * 并在 /tools/app360.htm 提供支付方式页面。文件夹里是 games.txt（id|名字|包名|图标|奖励）、
 * promotions.txt（游戏id|方式|图片）、images/ 和 app360.htm；stubs/promo-sample 是一套样例。
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromoServer {
	public static final File SAMPLE = new File("stubs/promo-sample");

	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final File dir;
	private HttpServer server;

	public PromoServer(File dir) {
		this.dir = dir;
	}

	public PromoServer start() throws IOException {
		URL url = new URL(System.getProperty("promo.server"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext(url.getPath(), this::command);
		server.createContext("/tools/app360.htm",
				ex -> reply(ex, Files.readAllBytes(new File(dir, "app360.htm").toPath())));
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void command(HttpExchange ex) throws IOException {
		DataInputStream in = new DataInputStream(ex.getRequestBody());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		short cmd = in.readShort();
		StringBuilder got = new StringBuilder().append(cmd);
		switch (cmd) {
		case 0:
			got.append(' ').append(in.readInt()).append(' ').append(in.readUTF());
			List<String[]> games = rows("games.txt");
			out.writeInt(games.size());
			for (String[] g : games) {
				out.writeInt(Integer.parseInt(g[0]));
				out.writeUTF(g[1]);
				out.writeUTF(g[2]);
				out.writeUTF(g[3]);
				out.writeInt(Integer.parseInt(g[4]));
			}
			List<String[]> promotes = rows("promotions.txt");
			out.writeInt(promotes.size());
			for (String[] p : promotes) {
				out.writeInt(Integer.parseInt(p[0]));
				out.writeInt(Integer.parseInt(p[1]));
				out.writeUTF(p[2]);
			}
			break;
		case 1:
			got.append(' ').append(in.readInt()).append(' ').append(in.readInt()).append(' ').append(in.readInt());
			break;
		case 2:
			for (int n = in.readShort(); n > 0; n--) {
				String name = in.readUTF();
				got.append(' ').append(name);
				byte[] image = image(name);
				out.writeUTF(name);
				out.writeLong(image.length);
				out.write(image);
			}
			break;
		case 3:
			got.append(' ').append(in.readUTF());
			for (int n = in.readInt(); n > 0; n--) {
				got.append(' ').append(in.readUTF());
			}
			break;
		case 6:
			String name = in.readUTF();
			got.append(' ').append(name);
			byte[] image = image(name);
			out.writeInt(image.length);
			out.write(image);
			break;
		case 11:
			got.append(' ').append(in.readUTF()).append(' ').append(in.readUTF())
					.append(' ').append(in.readUTF()).append(' ').append(in.readLong());
			break;
		}
		if (bytes.size() == 0) {
			out.write(0);
		}
		received.add(got.toString());
		reply(ex, bytes.toByteArray());
	}

	private List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dir, file).toPath(), StandardCharsets.UTF_8)) {
			rows.add(line.split("\\|"));
		}
		return rows;
	}

	/** 只按文件名在 images/ 里找，所以 "../x.png" 也会得到 x.png */
	private byte[] image(String name) throws IOException {
		File file = new File(dir, "images/" + new File(name).getName());
		return file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
	}

	private static void reply(HttpExchange ex, byte[] data) throws IOException {
		ex.sendResponseHeaders(200, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}
}
