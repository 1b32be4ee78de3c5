package com.solvanex.duobao.component.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.solvanex.duobao.base.ExecutorFactory;
import com.solvanex.duobao.model.CartItem;

import java.util.List;

/**
 * Builds the Alipay order string for the cart and runs the payment.
 */
public class AliUtils {

	/** "iPhone" or "iPhone等3件商品". */
	public static String getSubject(List<CartItem> list) {
		if (list == null || list.isEmpty()) {
			return "";
		}
		String name = list.get(0).goodsName;
		return list.size() > 1 ? name + "等" + list.size() + "件商品" : name;
	}

	/** "iPhone x2,Watch x1". */
	public static String getBody(List<CartItem> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (CartItem item : list) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(item.goodsName).append(" x").append(item.buyNum);
			}
		}
		return sb.toString();
	}

	/**
	 * Alipay mobile order string. The merchant's partner id, seller id and signature come with a
	 * merchant account and are not part of this build.
	 */
	public static String getOrderInfo(String subject, String body, String price, String orderCode) {
		return "out_trade_no=\"" + orderCode + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}

	/**
	 * Pays off the main thread; the result string comes back to h as message 1109.
	 */
	public static void doAlipay(final Activity activity, final String orderInfo, final Handler h) {
		ExecutorFactory.executeThread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				h.obtainMessage(1109, result).sendToTarget();
			}
		});
	}
}
