/*
 * Client for the account, update, address, payment, record and share endpoints. Each public call
 * builds RequestParams and sends them through HttpFactory, and its BaseJsonHttpHandler turns the
 * JSON reply into a model object or a BaseItem and broadcasts it with a success or error message
 * id; screens receive these in handleStateMessage. An HTTP failure sends the error id with no
 * object attached. Some replies also change stored client state: the login token, the share
 * settings, the cached user info and the has_addr flag.
 */
package com.solvanex.duobao.base;

import android.content.Context;

import com.solvanex.duobao.base.MessageType.ClientMsg;
import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.common.ClientGlobal;
import com.solvanex.duobao.model.AddrItem;
import com.solvanex.duobao.model.AddrlistResult;
import com.solvanex.duobao.model.AuthResult;
import com.solvanex.duobao.model.OrderItem;
import com.solvanex.duobao.model.RechargeRecordItem;
import com.solvanex.duobao.model.RechargeRecordResult;
import com.solvanex.duobao.model.ShareItem;
import com.solvanex.duobao.model.ShareListResult;
import com.solvanex.duobao.model.UpdateInfo;
import com.solvanex.duobao.model.UserItem;
import com.solvanex.duobao.model.WebResult;
import com.solvanex.duobao.util.Util;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account, payment, address and share calls, in GoodsLogic's style.
 */
public class UserLogic extends BaseLogic {

	/**
	 * App ids passed to the SDK factories the first time getWxapi or getmTencent is called.
	 */
	public static final String WX_APP_ID = "wxstubduobao0001";
	public static final String QQ_APP_ID = "1105000001";
	private IWXAPI wxapi;
	private Tencent mTencent;

	public UserLogic(Context context) {
		super(context);
	}

	public IWXAPI getWxapi() {
		// Created on the first call and reused on every later call.
		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		}
		return wxapi;
	}

	public Tencent getmTencent() {
		// Created lazily in the same way as getWxapi.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID, context);
		}
		return mTencent;
	}

	// Calls answering only a message: the BaseItem carries the server's msg either way.
	private void request(final String url, RequestParams params, boolean post, final int ok, final int error) {
		// One handler serves both GET and POST; success() chooses between the ok and error ids,
		// and both outcomes carry the same baseResult.
		BaseJsonHttpHandler handler = new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// msg is read before the branch so that an error reply's reason reaches the screen
				// as well as a success text.
				baseResult.msg = getJsonString(response, "msg");
				sendLogicMessage(success() ? ok : error, baseResult);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Transport failure: no object is attached, so a screen using toastMsg shows the
				// generic failure text.
				sendEmptyLogicMessage(error);
			}
		};
		if (post) {
			HttpFactory.post(url, params, handler);
		} else {
			HttpFactory.get(url, params, handler);
		}
	}

	// 检查更新，同时取分享链接
	public void checkUpdate() {
		// Share settings are saved on any successful reply, even when no newer version exists.
		final String url = "Index/checkUpdate";
		HttpFactory.get(url, new RequestParams(), new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					ClientConfig.setString("share_url", getJsonString(response, "share_url"));
					ClientConfig.setString("share_title", getJsonString(response, "share_title"));
					ClientConfig.setString("share_img", getJsonString(response, "share_img"));
					// Only a strictly higher server versionCode counts: with
					// ClientGlobal.VersionCode at 12, a reply of 12 sends UPDATE_NO and a reply of
					// 13 sends UPDATE_HAS with the UpdateInfo.
					if (getJsonInt(response, "versionCode") > ClientGlobal.VersionCode) {
						UpdateInfo info = new UpdateInfo();
						info.mustUpdate = getJsonInt(response, "mustUpdate");
						info.downloadUrl = getJsonString(response, "downloadUrl");
						info.updateInfo = getJsonString(response, "updateInfo");
						sendLogicMessage(ClientMsg.UPDATE_HAS, info);
						// Returning skips the UPDATE_NO below, so each reply sends exactly one
						// message.
						return;
					}
				}
				// Reached for a failed status, and for a version that is equal or older.
				sendEmptyLogicMessage(ClientMsg.UPDATE_NO);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A network failure is reported as having no update, not as an error.
				sendEmptyLogicMessage(ClientMsg.UPDATE_NO);
			}
		});
	}

	/**
	 * phone is final because the callback stores it in ClientConfig.user_phone once login
	 * succeeds.
	 */
	public void login(final String phone, String pwd) {
		final String url = "User/login";
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("password", pwd);
		HttpFactory.post(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Set before branching, so LOGIN_SUCCESS and LOGIN_ERROR both carry the server's
				// text.
				baseResult.msg = getJsonString(response, "msg");
				if (success()) {
					// The token is kept under user_auth; logout overwrites it with an empty
					// string.
					ClientConfig.setString("user_auth", getJsonString(response, "auth"));
					// user_phone is an in-memory static and is not written to preferences.
					ClientConfig.user_phone = phone;
					sendLogicMessage(UserMsg.LOGIN_SUCCESS, baseResult);
				} else {
					sendLogicMessage(UserMsg.LOGIN_ERROR, baseResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(UserMsg.LOGIN_ERROR);
			}
		});
	}

	/**
	 * Purely local, with no request sent. The token, the cached user info and the cart are cleared
	 * before USER_LOGOUT is broadcast, so receivers already see the cleared state.
	 */
	public void logout() {
		ClientConfig.setString("user_auth", "");
		Util.setUserInfo(null);
		Util.deleteAllCart();
		sendEmptyLogicMessage(ClientMsg.USER_LOGOUT);
	}

	// type: 1 注册, 2 找回密码
	public void getSmsCode(String phone, int type) {
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		// put is used because type is an int; RequestParams.add takes only string values.
		params.put("type", type);
		// Sent as GET; both outcomes carry only the server's message.
		request("User/getSmsCode", params, false, UserMsg.GET_SMSCODE_SUCCESS, UserMsg.GET_SMSCODE_ERROR);
	}

	public void verifySmsCode(String phone, String code, int type) {
		final String url = "User/verifySmsCode";
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("code", code);
		params.put("type", type);
		// On success only the reply's smsStr is passed on, wrapped in an AuthResult; the error
		// path fills baseResult.msg instead.
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					AuthResult result = new AuthResult();
					result.smsStr = getJsonString(response, "smsStr");
					sendLogicMessage(UserMsg.VERIFY_SMSCODE_SUCCESS, result);
				} else {
					baseResult.msg = getJsonString(response, "msg");
					sendLogicMessage(UserMsg.VERIFY_SMSCODE_ERROR, baseResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(UserMsg.VERIFY_SMSCODE_ERROR);
			}
		});
	}

	/**
	 * Shared by register and resetPassword, which differ only in endpoint and message ids.
	 */
	private RequestParams pwdParams(String phone, String smsStr, String pwd) {
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("smsStr", smsStr);
		params.add("password", pwd);
		return params;
	}

	public void register(String phone, String smsStr, String pwd) {
		// Sent as POST, with message-only handling through request.
		request("User/register", pwdParams(phone, smsStr, pwd), true, UserMsg.REGISTER_SUCCESS, UserMsg.REGISTER_ERROR);
	}

	public void resetPassword(String phone, String smsStr, String pwd) {
		request("User/resetPassword", pwdParams(phone, smsStr, pwd), true, UserMsg.RESET_PWD_SUCCESS, UserMsg.RESET_PWD_ERROR);
	}

	public void getUserInfo() {
		final String url = "Member/getUserInfo";
		// On success a UserItem is built and cached with Util.setUserInfo before it is broadcast,
		// so receivers that read the cache see the new values.
		HttpFactory.get(url, new RequestParams(), new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					UserItem user = new UserItem();
					user.userID = getJsonLong(response, "userID");
					user.userName = getJsonString(response, "userName");
					// userPhoto is passed through Util.getImageUrl before it is stored.
					user.userPhoto = Util.getImageUrl(getJsonString(response, "userPhoto"));
					user.balance = getJsonDouble(response, "balance");
					user.points = getJsonInt(response, "points");
					Util.setUserInfo(user);
					sendLogicMessage(UserMsg.GET_USERINFO_SUCCESS, user);
				} else {
					sendLogicMessage(UserMsg.GET_USERINFO_ERROR, baseResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(UserMsg.GET_USERINFO_ERROR);
			}
		});
	}

	public void updateNickname(String name) {
		RequestParams params = new RequestParams();
		params.add("userName", name);
		// Sent as POST; the result carries only the server message, not the updated user.
		request("Member/updateNickname", params, true, UserMsg.UPDATE_USERINFO_SUCCESS, UserMsg.UPDATE_USERINFO_ERROR);
	}

	public void uploadUserHead(String imagePath) {
		RequestParams params = new RequestParams();
		try {
			// RequestParams.put with a File throws FileNotFoundException when the path does not
			// exist; otherwise the file is sent as a multipart part.
			params.put("file", new File(imagePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file is reported as an error at once, and no request is made.
			sendEmptyLogicMessage(UserMsg.UPDATE_USERHEAD_ERROR);
			return;
		}
		request("Member/uploadUserHead", params, true, UserMsg.UPDATE_USERHEAD_SUCCESS, UserMsg.UPDATE_USERHEAD_ERROR);
	}

	public void getAddrList() {
		final String url = "Member/getAddressList";
		HttpFactory.get(url, new RequestParams(), new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					AddrlistResult result = new AddrlistResult();
					try {
						// getJSONArray throws when Rows is absent; the catch then keeps any items
						// parsed so far and still reports success.
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject obj = jarray.getJSONObject(i);
							AddrItem item = new AddrItem();
							item.contactID = getJsonString(obj, "contactID");
							item.contactName = getJsonString(obj, "contactName");
							item.contactMobile = getJsonString(obj, "contactMobile");
							item.contactAddress = getJsonString(obj, "contactAddress");
							item.areaAName = getJsonString(obj, "areaAName");
							item.areaBName = getJsonString(obj, "areaBName");
							item.areaCName = getJsonString(obj, "areaCName");
							item.areaDName = getJsonString(obj, "areaDName");
							item.contactZip = getJsonString(obj, "contactZip");
							item.contactDefault = getJsonInt(obj, "contactDefault");
							result.list.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// has_addr records whether the last successful list had at least one entry; an
					// empty list, or a Rows array that could not be read, stores false.
					ClientConfig.setBoolean("has_addr", !result.list.isEmpty());
					sendLogicMessage(UserMsg.GET_ADDR_LIST_SUCCESS, result);
				} else {
					sendLogicMessage(UserMsg.GET_ADDR_LIST_ERROR, baseResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(UserMsg.GET_ADDR_LIST_ERROR);
			}
		});
	}

	/**
	 * Shared by add and update; contactID is not included here, and updateAddr appends it.
	 */
	private RequestParams addrParams(AddrItem item) {
		RequestParams params = new RequestParams();
		params.add("contactName", item.contactName);
		params.add("contactMobile", item.contactMobile);
		params.add("contactAddress", item.contactAddress);
		params.add("areaAName", item.areaAName);
		params.add("areaBName", item.areaBName);
		params.add("areaCName", item.areaCName);
		params.add("areaDName", item.areaDName);
		params.add("contactZip", item.contactZip);
		// contactDefault is an int, so it goes through put.
		params.put("contactDefault", item.contactDefault);
		return params;
	}

	public void addAddr(AddrItem item) {
		request("Member/addAddress", addrParams(item), true, UserMsg.ADD_ADDR_SUCCESS, UserMsg.ADD_ADDR_ERROR);
	}

	public void updateAddr(AddrItem item) {
		RequestParams params = addrParams(item);
		params.add("contactID", item.contactID);
		request("Member/updateAddress", params, true, UserMsg.UPDATE_ADDR_SUCCESS, UserMsg.UPDATE_ADDR_ERROR);
	}

	// type: shop 购物 / recharge 充值; payType: alipay / weixinpay
	public void getPayOrder(String type, String payType, String money, boolean useBalance) {
		// money is sent as the caller's string and comes back as a double in the OrderItem,
		// together with the server's orderCode.
		final String url = "Pay/getPayOrder";
		RequestParams params = new RequestParams();
		params.add("type", type);
		params.add("payType", payType);
		params.add("money", money);
		params.add("useBalance", useBalance ? "1" : "0");
		HttpFactory.post(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					OrderItem order = new OrderItem();
					order.orderCode = getJsonString(response, "orderCode");
					order.money = getJsonDouble(response, "money");
					sendLogicMessage(UserMsg.GET_PAYORDER_SUCCESS, order);
				} else {
					baseResult.msg = getJsonString(response, "msg");
					sendLogicMessage(UserMsg.GET_PAYORDER_ERROR, baseResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(UserMsg.GET_PAYORDER_ERROR);
			}
		});
	}

	// 余额支付已提交的购物车
	public void payByAccount(String paycode) {
		RequestParams params = new RequestParams();
		params.add("paycode", paycode);
		// Pays with the account balance, with the same message-only reply handling as the other
		// request calls.
		request("Pay/payByAccount", params, true, UserMsg.PAY_ACCOUNT_SUCCESS, UserMsg.PAY_ACCOUNT_ERROR);
	}

	public void requestWxPay(String items, String type, String subject, String orderCode) {
		final String url = "Pay/requestWxPay";
		RequestParams params = new RequestParams();
		params.add("items", items);
		params.add("type", type);
		params.add("subject", subject);
		params.add("orderCode", orderCode);
		// On success the reply fields are mapped one to one onto a PayReq; nothing is sent to the
		// payment app here, and the receiver of REQUEST_WEIXINPAY_SUCCESS gets the PayReq.
		HttpFactory.post(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					PayReq req = new PayReq();
					req.appId = getJsonString(response, "appid");
					req.partnerId = getJsonString(response, "partnerid");
					req.prepayId = getJsonString(response, "prepayid");
					req.nonceStr = getJsonString(response, "noncestr");
					req.timeStamp = getJsonString(response, "timestamp");
					// The reply key is package, which is a Java keyword, so PayReq names the field
					// packageValue.
					req.packageValue = getJsonString(response, "package");
					req.sign = getJsonString(response, "sign");
					sendLogicMessage(UserMsg.REQUEST_WEIXINPAY_SUCCESS, req);
				} else {
					sendLogicMessage(UserMsg.REQUEST_WEIXINPAY_ERROR, baseResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(UserMsg.REQUEST_WEIXINPAY_ERROR);
			}
		});
	}

	/**
	 * Shared by the recharge and cost records: both parse the same row shape into a
	 * RechargeRecordResult and differ only in endpoint and message ids.
	 */
	private void getRecords(final String url, int index, final int ok, final int error) {
		RequestParams params = new RequestParams();
		params.put("rowIndex", index);
		// Fixed at 30 rows per request; index is passed through unchanged, so the caller decides
		// what each rowIndex value means.
		params.put("EIdx", 30);
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					RechargeRecordResult result = new RechargeRecordResult();
					try {
						// A missing Rows array ends parsing in the catch, and success is still
						// sent with whatever rows were added.
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject obj = jarray.getJSONObject(i);
							RechargeRecordItem item = new RechargeRecordItem();
							item.money = getJsonString(obj, "money");
							item.time = getJsonString(obj, "time");
							item.typeName = getJsonString(obj, "typeName");
							item.type = getJsonInt(obj, "type");
							result.list.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(ok, result);
				} else {
					sendLogicMessage(error, baseResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(error);
			}
		});
	}

	public void getRechargeRecord(int index) {
		getRecords("Member/getRechargeRecord", index, UserMsg.GET_RECHARGE_RECORD_SUCCESS, UserMsg.GET_RECHARGE_RECORD_ERROR);
	}

	public void getCostRecord(int index) {
		getRecords("Member/getCostRecord", index, UserMsg.GET_COST_RECORD_SUCCESS, UserMsg.GET_COST_RECORD_ERROR);
	}

	// Pages of 30 shares; goodItem carries the poster.
	private void getShares(final String url, RequestParams params, int index, final int ok, final int error) {
		// params belongs to the caller and gains rowIndex and EIdx here; getGoodShareList has
		// already put its goodsID into it.
		params.put("rowIndex", index);
		params.put("EIdx", 30);
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					ShareListResult result = new ShareListResult();
					try {
						// postcount is read before Rows, so it survives even when the array is
						// missing.
						result.postcount = getJsonInt(response, "postcount");
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject obj = jarray.getJSONObject(i);
							ShareItem item = new ShareItem();
							item.postID = getJsonString(obj, "postID");
							item.postTitle = getJsonString(obj, "postTitle");
							item.postContent = getJsonString(obj, "postContent");
							item.postAllPic = getJsonString(obj, "postAllPic");
							item.postTime = getJsonString(obj, "postTime");
							// goodItem is written to but not created here, so it must already
							// exist on every new ShareItem.
							item.goodItem.userName = getJsonString(obj, "userName");
							item.goodItem.userPhoto = Util.getImageUrl(getJsonString(obj, "userPhoto"));
							result.list.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(ok, result);
				} else {
					sendLogicMessage(error, baseResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(error);
			}
		});
	}

	public void getShareList(int index) {
		// Each list call passes a fresh RequestParams, because getShares adds paging keys to the
		// object it receives.
		getShares("Share/getShareList", new RequestParams(), index, UserMsg.GET_SHARELIST_SUCCESS, UserMsg.GET_SHARELIST_ERROR);
	}

	public void getMyShareList(int index) {
		getShares("Share/getMyShareList", new RequestParams(), index, UserMsg.GET_MY_SHARELIST_SUCCESS, UserMsg.GET_MY_SHARELIST_ERROR);
	}

	public void getGoodShareList(int goodsID, int index) {
		RequestParams params = new RequestParams();
		// goodsID is sent alongside the paging keys that getShares adds.
		params.put("goodsID", goodsID);
		getShares("Share/getGoodShareList", params, index, UserMsg.GET_GOOD_SHARELIST_SUCCESS, UserMsg.GET_GOOD_SHARELIST_ERROR);
	}

	public void getHelp() {
		final String url = "Index/getHelp";
		// The reply's title and content are passed to the screen in a WebResult.
		HttpFactory.get(url, new RequestParams(), new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					WebResult result = new WebResult();
					result.title = getJsonString(response, "title");
					result.content = getJsonString(response, "content");
					sendLogicMessage(UserMsg.GET_HELP_SUCCESS, result);
				} else {
					sendLogicMessage(UserMsg.GET_HELP_ERROR, baseResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(UserMsg.GET_HELP_ERROR);
			}
		});
	}
}
