/*
 * Opens the system share chooser for a text message, with an optional image file attached.
 */
package com.ralrelio.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class Share {

	/**
	 * 用系统的分享菜单发送文字；image 不为空时是一起发送的图片路径
	 */
	public static void shareText(Context context, String title,
			String subject, String text, String image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null && image.length() > 0) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
		}
		context.startActivity(Intent.createChooser(intent, title));
	}
}
