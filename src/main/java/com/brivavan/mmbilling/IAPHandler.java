/*
 * Shows billing initialisation results as long toasts; it handles only INIT_FINISH messages, and
 * their obj must be a String.
 */
package com.brivavan.mmbilling;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 计费消息处理：初始化结果用 Toast 显示
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;

	private CatMMAndroidApplication context;

	public IAPHandler(CatMMAndroidApplication context) {
		// Binding to the main looper makes handleMessage run on the UI thread, where Toast must be
		// shown.
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
