/*
 * Receives purchase SDK callbacks for the application. A billing result of 102 or 104 counts as
 * success: a message is built from the optional entries of the result map, the reward amount
 * stored on the application is credited, and a payment is reported with a price chosen by the
 * stored order index. The init result is passed as a message to IAPHandler. The query result and
 * any other billing outcome are only printed. The download, apply and unsubscribe callbacks do
 * nothing.
 */
package com.brivavan.mmbilling;

import android.os.Message;
import android.util.Log;

import com.ralrelio.epicdefense1.EpicDefenseActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private IAPHandler iapHandler;

	/**
	 * The application whose mmRequestId and orderNo describe the order currently being billed.
	 */
	private CatMMAndroidApplication context;

	public IAPListener(CatMMAndroidApplication context, IAPHandler iapHandler) {
		super();
		this.context = context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		// Codes 104 and 102 share the success branch; any other code is turned into text with
		// Purchase.getReason and grants nothing.
		switch (code) {
		case 104:
		case 102:
			// The map may be null, and each entry is appended only when it is present and not
			// blank.
			if (arg1 != null) {
				String leftDay = (String) arg1
						.get("LeftDay");
				if ((leftDay != null) && (leftDay.trim().length() != 0)) {
					result = result + ",剩余时间 ： " + leftDay;
				}
				String orderId = (String) arg1
						.get("OrderId");
				if ((orderId != null) && (orderId.trim().length() != 0)) {
					result = result + ",OrderID ： " + orderId;
				}
				String paycode = (String) arg1
						.get("Paycode");
				if ((paycode != null) && (paycode.trim().length() != 0)) {
					result = result + ",Paycode:" + paycode;
				}
				String tradeID = (String) arg1
						.get("TradeID");
				if ((tradeID != null) && (tradeID.trim().length() != 0))
					result = result + ",tradeID:" + tradeID;
			}
			// The reward is credited even when the result map is null, since this line is outside
			// the null check.
			EpicDefenseActivity.getActivityInstance().addRewardPoints(context.mmRequestId);
			try {
				// The price table is indexed by the same order index as payCode, so orderNo 3
				// reports 8. An index outside 0 to 5 throws inside this try and is only printed.
				EpicDefenseActivity.getActivityInstance()
						.pay(new double[] { 0.80, 2.40, 4, 8, 12, 16 }[context.orderNo], context.mmRequestId, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			result = "订购结果：" + Purchase.getReason(code);
		}
		System.out.println(result);
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// The result text travels as message.obj to the handler under the INIT_FINISH code.
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + Purchase.getReason(code);
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		String result = "查询成功,该商品已购买";
		// Only 101 is treated as an already purchased item; every other code is reported through
		// getReason.
		if (101 == code) {
			String leftDay = (String) arg1.get("LeftDay");
			if ((leftDay != null) && (leftDay.trim().length() != 0)) {
				result = result + ",剩余时间 ： " + leftDay;
			}
			String orderId = (String) arg1.get("OrderId");
			if ((orderId != null) && (orderId.trim().length() != 0)) {
				result = result + ",OrderID ： " + orderId;
			}
			String paycode = (String) arg1.get("Paycode");
			if ((paycode != null) && (paycode.trim().length() != 0)) {
				result = result + ",Paycode:" + paycode;
			}
		} else {
			result = "查询结果：" + Purchase.getReason(code);
		}
		System.out.println(result);
	}

	@Override
	public void onUnsubscribeFinish(int code) {
	}
}
