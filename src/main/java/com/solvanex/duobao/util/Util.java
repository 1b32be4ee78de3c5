/*
 * App-wide helpers: image URLs, login state read from ClientConfig's user_auth, the current user
 * in a static field, and a local cart kept in SQLite through ActiveAndroid and keyed by codeID.
 * Adding merges by codeID, caps buyNum by surplus and posts ADDTO_LOCALCART; addSubmitedCart
 * merges the server cart in, and submitCart sends the local rows to GoodsLogic.
 */
package com.solvanex.duobao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.base.GoodsLogic;
import com.solvanex.duobao.base.HttpFactory;
import com.solvanex.duobao.base.LogicFactory;
import com.solvanex.duobao.base.MessageCenter;
import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.model.GoodsItem;
import com.solvanex.duobao.model.UserItem;
import com.solvanex.duobao.ui.logo.LoginActivity;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class Util {

	private static UserItem userInfo;

	/** A picture name becomes a URL under the server's uploads; null, empty or full URLs stay. */
	public static String getImageUrl(String name) {
		// Example: "a.jpg" becomes the server URL plus "/yunshop/uploads/a.jpg"; a name beginning
		// with http comes back unchanged.
		if (!StringUtil.isNotNullAndEmpty(name) || name.startsWith("http")) {
			return name;
		}
		return HttpFactory.getServerUrl() + "/yunshop/uploads/" + name;
	}

	public static boolean isLogined() {
		return StringUtil.isNotNullAndEmpty(ClientConfig.getString("user_auth"));
	}

	/** Logged out: opens LoginActivity and answers false. */
	public static boolean checkLoginedAndLogin(Context context) {
		if (isLogined()) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
		// context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	public static UserItem getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserItem user) {
		userInfo = user;
	}

	// ---- local cart (SQLite) ----

	public static ArrayList<CartItem> getCartList() {
		// The query result is copied into a new ArrayList, so callers can change it.
		return new ArrayList<CartItem>(new Select().from(CartItem.class).<CartItem>execute());
	}

	public static int getCartCount() {
		return getCartList().size();
	}

	private static CartItem findCart(int codeID) {
		return new Select().from(CartItem.class).where("codeID = ?", codeID).executeSingle();
	}

	public static void addToCart(GoodsItem goods) {
		CartItem item = new CartItem();
		item.codeID = goods.codeID;
		item.codeType = goods.codeType;
		item.goodsID = goods.codeGoodsID;
		item.goodsName = goods.goodsSName;
		item.goodsPic = goods.goodsPic;
		// A null or empty codePrice is stored as 0; any other string is parsed, and a malformed
		// one throws NumberFormatException.
		item.codePrice = StringUtil.isNotNullAndEmpty(goods.codePrice) ? Double.parseDouble(goods.codePrice) : 0;
		item.codePeriod = goods.codePeriod;
		item.codeQuantity = goods.codeQuantity;
		item.codeLimitBuy = goods.codeLimitBuy;
		item.salesNum = goods.codeSales;
		// surplus is what is left to sell: codeQuantity 100 with codeSales 60 gives 40.
		item.surplus = goods.codeQuantity - goods.codeSales;
		addToCart(item);
	}

	/** A codeID already in the cart gets its buyNum raised, capped by surplus. */
	public static void addToCart(CartItem item) {
		CartItem old = findCart(item.codeID);
		if (old != null) {
			// The stored row takes the newer surplus before its summed buyNum is capped.
			old.surplus = item.surplus;
			// Example: 3 stored plus 2 added with surplus 4 gives 5, capped to 4.
			old.buyNum = capBuyNum(old.buyNum + item.buyNum, item.surplus);
			old.save();
		} else {
			item.buyNum = capBuyNum(item.buyNum, item.surplus);
			item.save();
		}
		// Only adding posts this message; the edit and delete helpers post none.
		MessageCenter.getInstance().sendEmptyMessage(GoodsMsg.ADDTO_LOCALCART);
	}

	private static int capBuyNum(int num, int surplus) {
		// A surplus of 0 or less means no cap: 7 with surplus 0 stays 7, while 7 with surplus 5
		// becomes 5.
		return surplus > 0 && num > surplus ? surplus : num;
	}

	public static void editCartbuyNum(CartItem item, int buyNum) {
		// The passed item changes even when no row has its codeID, and buyNum is saved without the
		// surplus cap.
		item.buyNum = buyNum;
		CartItem row = findCart(item.codeID);
		if (row != null) {
			row.buyNum = buyNum;
			row.save();
		}
	}

	public static void deleteCart(List<CartItem> list) {
		for (CartItem item : list) {
			// Rows are matched by codeID, one delete per item.
			new Delete().from(CartItem.class).where("codeID = ?", item.codeID).execute();
		}
	}

	public static void deleteAllCart() {
		new Delete().from(CartItem.class).execute();
	}

	/** Merges the server cart: new codeIDs are added, known ones take the server's details. */
	public static void addSubmitedCart(ArrayList<CartItem> serverList) {
		for (CartItem s : serverList) {
			CartItem row = findCart(s.codeID);
			if (row == null) {
				// An unknown codeID is saved as the server's item, with the server's buyNum.
				s.save();
				continue;
			}
			row.goodsID = s.goodsID;
			row.goodsName = s.goodsName;
			row.goodsPic = s.goodsPic;
			row.codePeriod = s.codePeriod;
			row.codeType = s.codeType;
			row.codeLimitBuy = s.codeLimitBuy;
			row.surplus = s.surplus;
			// Known rows keep their local buyNum, capped by the server's surplus; price, quantity
			// and sales stay as they are.
			row.buyNum = capBuyNum(row.buyNum, s.surplus);
			row.save();
		}
	}

	/** "codeID,buyNum|codeID,buyNum" */
	public static String getCartSubmitStr(List<CartItem> list) {
		StringBuilder sb = new StringBuilder();
		for (CartItem item : list) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(item.codeID).append(',').append(item.buyNum);
		}
		return sb.toString();
	}

	public static void submitCart() {
		ArrayList<CartItem> list = getCartList();
		if (isLogined() && list.size() > 0) {
			LogicFactory.getLogicByClass(GoodsLogic.class).submitCart(list);
		}
	}

	public static void initXG(Context context) {
		XGPushManager.registerPush(context);
	}
}
