/*
 * 替身（stand-in）：中国移动 MM 计费 SDK。不连计费服务，也不收钱：初始化总是完成，订购总是未付款。
 * 只有测试自己调用 payNextOrder() 之后，下一笔订购才算付款成功。
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int NOT_PAID = 401;

	private static Purchase instance;
	private static boolean nextOrderPaid;
	private static int orders;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/**
	 * Ignores the app ID and key here, unlike the MM SDK, which keeps them for billing.
	 */
	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int count,
			boolean confirm, OnPurchaseListener listener) {
		if (!nextOrderPaid) {
			listener.onBillingFinish(NOT_PAID, null);
			return;
		}
		nextOrderPaid = false;
		orders++;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("OrderId", "order" + orders);
		result.put("Paycode", paycode);
		result.put("TradeID", "trade" + orders);
		listener.onBillingFinish(ORDER_OK, result);
	}

	/**
	 * 只给测试用：下一笔订购算付款成功
	 */
	public static void payNextOrder() {
		nextOrderPaid = true;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化完成";
		case ORDER_OK:
			return "订购成功";
		case NOT_PAID:
			return "未付款";
		default:
			return "未知结果 " + code;
		}
	}
}
