/*
 * 替身（stand-in）：设备的 GPU。Robolectric 没有 EGL，这里回答设备支持 OpenGL ES 2.0；
 * 也没有 GL 线程画帧，所以暂停时不等它。
 */
package standin;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	protected void pause() {
	}
}
