/*
 * Wraps an in-app purchase SDK for a game activity. initMMSDK stores the app credentials, pay
 * codes and reward amounts, then builds the handler and listener and initializes the shared
 * Purchase instance. mmPurchase places an order by index and first records the reward amount and
 * index, so IAPListener can read them when billing finishes. initMMSDK must run before mmPurchase,
 * because purchase, context and mListener are set only there.
 */
package com.brivavan.mmbilling;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;

import com.ralrelio.epicdefense1.R;
import com.ralrelio.epicdefense1.UMGameAgentLayer;

import mm.purchasesdk.Purchase;

public abstract class CatMMAndroidApplication extends UMGameAgentLayer {
	// 计费SDK的应用参数 APPID 和APPKEY
	private static String APPID = "YOUR_MM_APPID";
	private static String APPKEY = "YOUR_MM_APPKEY";

	/**
	 * Reward amount of the latest order, read by IAPListener after a successful billing.
	 */
	public int mmRequestId;
	/**
	 * Index of the latest order, used by IAPListener to pick the reported price.
	 */
	public int orderNo;

	private ProgressDialog mProgressDialog;
	private EditText mPaycodeView;
	public static boolean MMBillingOK;
	// 上下文对象，这里指的是主Activity的实例
	private Context context;
	// 计费与各种状态监听的处理类
	private IAPListener mListener;

	/**
	 * Static and shared by every instance; stays null until initMMSDK runs.
	 */
	public static Purchase purchase;

	// **此处替换成自己对应计费点 */
	private String[] payCode = { "YOUR_PAYCODE_01", "YOUR_PAYCODE_02",
			"YOUR_PAYCODE_03", "YOUR_PAYCODE_04", "YOUR_PAYCODE_05",
			"YOUR_PAYCODE_06" };

	/**
	 * Reward amounts parallel to payCode by index, so index 0 grants 3000 and index 5 grants
	 * 100000.
	 */
	private int[] sum = { 3000, 10000, 20000, 45000, 72000, 100000 };

	/**
	 * init the MMSDK with the paycode and point 
	 * @param appId
	 * @param appKey
	 * @param paycode
	 * @param sum
	 */
	public void initMMSDK(String appId, String appKey, String[] paycode, int[] sum) {

		// The credentials are static, so a later call changes them for every instance.
		APPID = appId;
		APPKEY = appKey;
		
		// The arrays are kept by reference, and payCode and sum must stay the same length and
		// aligned by index.
		this.payCode = paycode;
		this.sum = sum;
		
		this.setTitle(getResources().getString(R.string.app_name) + "(APPID:"
				+ APPID + ")");
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		// 获得上下文对象
		context = CatMMAndroidApplication.this;
		// 初始化消息监听管理器
		IAPHandler iapHandler = new IAPHandler(CatMMAndroidApplication.this);
		// 初始化IAPListener，处理计费响应
		mListener = new IAPListener(CatMMAndroidApplication.this, iapHandler);
		// 获取计费管理实例
		purchase = Purchase.getInstance();
		// Each SDK call has its own try, so a failure in setAppInfo still lets init be attempted;
		// errors are only printed.
		try {
			// 设置AppInfo参数。
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 初始化
			purchase.init(context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void mmPurchase(final int id) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Both fields are set before order so the callback sees this order, e.g. id 2
				// gives mmRequestId 20000 and orderNo 2.
				mmRequestId = sum[id];
				orderNo = id;
				// 执行购买
				try {
					// Orders a quantity of one for the pay code at the same index as the reward
					// amount.
					purchase.order(context, payCode[id], 1, true, mListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
}
