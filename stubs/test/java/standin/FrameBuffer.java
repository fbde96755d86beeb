/*
 * 替身（stand-in）：设备的 GL 帧缓冲，整屏一种颜色。glReadPixels 读出它，其他 GL 调用什么也不做。
 */
package standin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

public class FrameBuffer {

	public static void install(int width, int height, final int rgba) {
		ReflectionHelpers.setField(Gdx.graphics, "width", width);
		ReflectionHelpers.setField(Gdx.graphics, "height", height);
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
				new Class<?>[] { GL20.class }, (proxy, method, args) -> {
					if (method.getName().equals("glReadPixels")) {
						ByteBuffer pixels = ((ByteBuffer) args[6]).duplicate();
						// Unlike real glReadPixels, ignores the region, format and type and fills
						// the buffer up to its limit.
						for (int i = 0; i + 4 <= pixels.limit(); i += 4) {
							pixels.putInt(i, rgba);
						}
					}
					return null;
				});
	}
}
