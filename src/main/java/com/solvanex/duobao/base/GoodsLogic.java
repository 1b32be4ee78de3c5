/*
 * Fetches goods, cart, lottery and member data over HTTP and turns each JSON response into model
 * objects that the rest of the app receives as GoodsMsg messages through sendLogicMessage. Every
 * public request method builds RequestParams, sends it with HttpFactory.get (including cart
 * submit, delete and confirm-receipt), and gives an anonymous BaseJsonHttpHandler to handle the
 * reply. In onSuccess the base handler runs first, then success() picks the path. An accepted
 * reply is parsed into a result and sent with a SUCCESS code. Most rejected replies send the ERROR
 * code with baseResult, and transport failures send the bare ERROR code. The only shared state
 * written here is ClientGlobal.submitCarting, which submitCart raises and its callbacks lower.
 */
package com.solvanex.duobao.base;

import android.content.Context;

import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.common.ClientGlobal;
import com.solvanex.duobao.model.BuyRecordItem;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.model.CartListResult;
import com.solvanex.duobao.model.DbDetailResult;
import com.solvanex.duobao.model.DbRecordResult;
import com.solvanex.duobao.model.GoodDetailResult;
import com.solvanex.duobao.model.GoodsItem;
import com.solvanex.duobao.model.GoodsListResult;
import com.solvanex.duobao.model.HomeAdItem;
import com.solvanex.duobao.model.HomeAdResult;
import com.solvanex.duobao.model.HomeNewestResult;
import com.solvanex.duobao.model.HomePageResult;
import com.solvanex.duobao.model.ShareItem;
import com.solvanex.duobao.model.SubmitCartResult;
import com.solvanex.duobao.util.Util;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so calls share no state through this object. Each request's inputs live only
 * in its RequestParams and in the final locals its handler captures, such as url or state.
 */
public class GoodsLogic extends BaseLogic {

	/**
	 * Passes the context to BaseLogic and does no other setup, so a new instance can send requests
	 * at once.
	 */
	public GoodsLogic(Context context) {
		super(context);
	}

	/**
	 * 获取首页顶部广告
	 */
	public void getHomeTopAd() {
		// The three ad methods query this one endpoint and differ only in the sortID they send and
		// the GoodsMsg pair they report. The sortID is added as a string literal.
		final String url = "Index/getADListForPage";
		RequestParams params = new RequestParams();
		params.add("sortID", "13");
		// The url is given to the handler as well as to HttpFactory. In each handler below,
		// super.onSuccess runs before success() or baseResult is read, so moving that call after
		// the check would make the check read state the base handler has not yet set for this
		// response.
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					HomeAdResult result = new HomeAdResult();
					try {
						// getJSONArray throws JSONException when Rows is missing or is not an
						// array. The catch only prints the trace, so the success message below
						// still goes out with whatever items were added before the failure,
						// possibly none.
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							HomeAdItem item = new HomeAdItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.src = getJsonString(obj, "src");
							item.url = getJsonString(obj, "url");
							result.list.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_HOME_ADTOP_SUCCESS, result);
				} else {
					// A rejected reply here sends the error code with no payload, unlike the
					// sortID 21 and 22 variants, which attach baseResult. Receivers of this code
					// cannot read a server message from it.
					sendEmptyLogicMessage(GoodsMsg.GET_HOME_ADTOP_ERROR);
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A transport failure sends the same bare code, so for this method a receiver
				// cannot tell a network error from a rejected reply.
				sendEmptyLogicMessage(GoodsMsg.GET_HOME_ADTOP_ERROR);
			}

		});
	}
	
	/**
	 * 获取首页广告（sortID 21）
	 */
	public void getHomeSpecAd() {
		final String url = "Index/getADListForPage";
		RequestParams params = new RequestParams();
		// Same endpoint and parsing as getHomeTopAd. Only the sortID and the message codes differ.
		params.add("sortID", "21");
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					HomeAdResult result = new HomeAdResult();
					try {
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							HomeAdItem item = new HomeAdItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.src = getJsonString(obj, "src");
							item.url = getJsonString(obj, "url");
							result.list.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_HOME_ADSPE_SUCCESS, result);
				} else {
					// On a rejected response this message carries baseResult. onFailure sends the
					// same code with no object, so its receivers must handle both a payload and an
					// empty message.
					sendLogicMessage(GoodsMsg.GET_HOME_ADSPE_ERROR, baseResult);
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_HOME_ADSPE_ERROR);
			}

		});
	}
	
	/**
	 * 获取首页中部广告（sortID 22）
	 */
	public void getHomeMidAd() {
		final String url = "Index/getADListForPage";
		RequestParams params = new RequestParams();
		// Same parsing as the other ad requests. The error branch attaches baseResult, and
		// onFailure sends nothing with the code.
		params.add("sortID", "22");
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					HomeAdResult result = new HomeAdResult();
					try {
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							HomeAdItem item = new HomeAdItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.src = getJsonString(obj, "src");
							item.url = getJsonString(obj, "url");
							result.list.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_HOME_ADMID_SUCCESS, result);
				} else {
					sendLogicMessage(GoodsMsg.GET_HOME_ADMID_ERROR, baseResult);
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_HOME_ADMID_ERROR);
			}

		});
	}

	/**
	 * 获取首页最新揭晓列表
	 */
	public void getHomeNewest() {
		// No parameters are sent. The list comes back under listItems, not Rows, and the response
		// also carries a top-level maxSeconds.
		final String url = "Index/getStartRaffleGoodsLists";
		RequestParams params = new RequestParams();
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					HomeNewestResult result = new HomeNewestResult();
					try {
						JSONArray jarray = response.getJSONArray("listItems");
						for (int i = 0; i < jarray.length(); i++) {
							CartItem item = new CartItem();
							JSONObject obj = jarray.getJSONObject(i);
							// goodsID is filled from codeGoodsID here, while the cart endpoints
							// read a key named goodsID. A change to one parser does not carry over
							// to the other.
							item.goodsID = getJsonInt(obj, "codeGoodsID");
							item.codeID = getJsonInt(obj, "codeID");
							item.codePeriod = getJsonInt(obj, "codePeriod");
							item.codePrice = getJsonInt(obj, "codePrice");
							item.codeQuantity = getJsonInt(obj, "codeQuantity");
							item.salesNum = getJsonInt(obj, "codeSales");
							item.goodsPic = Util.getImageUrl(getJsonString(obj, "goodsPic"));
							item.goodsName = getJsonString(obj, "goodsSName");
							// The seconds value is multiplied by 1000 before it is stored, so a
							// response value of 90 becomes 90000 on the item. getJsonInt returns
							// an int, so the product is int arithmetic.
							item.seconds = getJsonInt(obj,"seconds")*1000;
							result.list.add(item);
						}
						// maxSeconds is read from the top level only after the loop finishes. If
						// any row throws, the catch skips this line and maxSeconds stays at its
						// default, while the rows parsed before the failure are still sent.
						result.maxSeconds = getJsonLong(response, "maxSeconds");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_HOME_NEWEST_SUCCESS, result);
				} else {
					sendLogicMessage(GoodsMsg.GET_HOME_NEWEST_ERROR, baseResult);
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_HOME_NEWEST_ERROR);
			}

		});
	}

	

	/**
	 * 获取首页最新页面
	 */
	public void getHomePage() {
		final String url = "Index/getHomePage";
		RequestParams params = new RequestParams();
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					HomePageResult result = new HomePageResult();
					try {
						// All three arrays are fetched before any loop runs. If any of Rows1,
						// Rows2 or Rows3 is missing, the JSONException skips every loop and
						// HomePageResult is sent with all three lists empty.
						JSONArray jarray1 = response.getJSONArray("Rows1");
						JSONArray jarray2 = response.getJSONArray("Rows2");
						JSONArray jarray3 = response.getJSONArray("Rows3");
						for (int i = 0; i < jarray1.length(); i++) {
							CartItem item = new CartItem();
							JSONObject obj = jarray1.getJSONObject(i);
							item.codeID = getJsonInt(obj, "codeID");
							item.codePeriod = getJsonInt(obj, "codePeriod");
							item.goodsID = getJsonInt(obj, "codeGoodsID");
							item.goodsName = getJsonString(obj, "codeGoodsSName");
							item.goodsPic = Util.getImageUrl(getJsonString(obj, "codeGoodsPic"));
							item.codeState = getJsonInt(obj, "codeState");
							item.userName = getJsonString(obj, "userName");
							item.userWeb = getJsonString(obj, "userWeb");
							item.codeType = getJsonInt(obj, "codeType");
							// Only items in newList are flagged announced; no other parser in this
							// class sets that flag. Price and sales keys are not read for these
							// rows.
							item.announced = true;
							result.newList.add(item);
						}
						for (int i = 0; i < jarray2.length(); i++) {
							GoodsItem item = new GoodsItem();
							JSONObject obj = jarray2.getJSONObject(i);
							// GoodsItem keeps codePrice as a string, while the CartItem parsers
							// read codePrice with getJsonInt. The two models are not
							// interchangeable here.
							item.codePrice = getJsonString(obj, "codePrice");
							item.codeQuantity = getJsonInt(obj, "codeQuantity");
							item.codeSales = getJsonInt(obj, "codeSales");
							item.codeGoodsID = getJsonInt(obj, "goodsID");
							item.codeID = getJsonInt(obj, "codeID");
							item.goodsPic = Util.getImageUrl(getJsonString(obj, "goodsPic"));
							item.goodsSName = getJsonString(obj, "goodsSName");
							result.listRecommend.add(item);
						}
						for (int i = 0; i < jarray3.length(); i++) {
							ShareItem item = new ShareItem();
							JSONObject obj = jarray3.getJSONObject(i);
							item.postID = getJsonString(obj, "postID");
							// Share picture names go through Util.getImageUrl just as goods
							// pictures do. postID and postTime stay as strings.
							item.postImg = Util.getImageUrl(getJsonString(obj, "postImg"));
							item.postTime = getJsonString(obj, "postTime");
							item.postTitle = getJsonString(obj, "postTitle");
							result.listShare.add(item);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_HOME_DATA_SUCCESS, result);
				} else {
					sendLogicMessage(GoodsMsg.GET_HOME_DATA_ERROR, baseResult);
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_HOME_DATA_ERROR);
			}

		});
	}
	
	/**
	 * 获取全部物品列表
	 * @param sumIndex  当前共几页
	 * @param sortID  商品分类
	 * @param Order  排序方式
	 */
	public void getAllGoods(int sumIndex,int sortID,int Order) {
		final String url = "Goods/getGoodsPageList";
		RequestParams params = new RequestParams();
		// rowIndex receives sumIndex unchanged and EIdx fixes 30 rows per request. orderFlag
		// passes Order through, so the caller chooses which page and which order the server
		// returns.
		params.put("sortID", sortID);
		params.put("rowIndex", sumIndex);
		params.put("EIdx", 30);
		params.put("orderFlag", Order);
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					GoodsListResult result = new GoodsListResult();
					try {
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							GoodsItem item = new GoodsItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.codeID = getJsonInt(obj, "codeID");
							item.codePrice = getJsonString(obj, "codePrice");
							item.codeQuantity = getJsonInt(obj, "codeQuantity");
							item.codeSales = getJsonInt(obj, "codeSales");
							item.codeGoodsID = getJsonInt(obj, "goodsID");
							item.goodsPic = Util.getImageUrl(getJsonString(obj, "goodsPic"));
							item.goodsSName = getJsonString(obj, "goodsSName");
							// Unlike the home page recommendation list, this parser also reads
							// codeLimitBuy for each goods row.
							item.codeLimitBuy = getJsonInt(obj, "codeLimitBuy");
							result.goodsList.add(item);
						}
						// count is read from the top level after the loop, so a bad row leaves
						// count unset while the rows parsed before it are still sent.
						result.count = getJsonInt(response, "count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_ALLGOODS_SUCCESS, result);
				} else {
					sendLogicMessage(GoodsMsg.GET_ALLGOODS_ERROR, baseResult);
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_ALLGOODS_ERROR);
			};
		});
	}
	
	/***
	 * 根据商品ID获取购物车余量大于1的编号信息
	 * 
	 * @param goodsIds
	 */
	public void getCartInfoByGoodsId(String goodsIds) {
		final String url = "ShopCart/getGoodsNextInfo";
		RequestParams params = new RequestParams();
		// goodsIds goes out as a single string exactly as the caller built it. Its format is set
		// by the caller, not here.
		params.add("goodsIDs", goodsIds);
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					CartListResult result = new CartListResult();
					try {
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							CartItem item = new CartItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.codeID = getJsonInt(obj, "codeID");
							item.goodsID = getJsonInt(obj, "goodsID");
							// The mapping differs from getCartListByUserId: canBuyNum fills
							// codeLimitBuy, codeSales fills buyNum and codeRemainNum fills
							// surplus. No picture, name or codeType is read, so those CartItem
							// fields keep their defaults.
							item.codeLimitBuy = getJsonInt(obj, "canBuyNum");
							item.buyNum = getJsonInt(obj, "codeSales");
							item.codePeriod = getJsonInt(obj, "codePeriod");
							item.surplus = getJsonInt(obj, "codeRemainNum");
							result.cartList.add(item);
						}
						result.count = getJsonInt(response, "count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_CARTINFO_BYID_SUCCESS, result);
				} else {
					sendLogicMessage(GoodsMsg.GET_CARTINFO_BYID_ERROR, baseResult);
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_CARTINFO_BYID_ERROR);

			};
		});
	}
	
	
	/***
	 * 根据用户ID获取购物车列表
	 */
	public void getCartListByUserId() {
		final String url = "ShopCart/getCartListByUserID";
		RequestParams params = new RequestParams();
		// No parameters are added, so the request carries no user id in its query from this
		// method.
		HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					CartListResult result = new CartListResult();
					try {
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							CartItem item = new CartItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.codeID = getJsonInt(obj, "codeID");
							item.goodsID = getJsonInt(obj, "goodsID");
							item.codeLimitBuy = getJsonInt(obj, "canBuyNum");
							// Here buyNum is the cart quantity from shopNum, and surplus comes
							// from a key of the same name. This is unlike the goods-id lookup,
							// which takes buyNum from codeSales.
							item.buyNum = getJsonInt(obj, "shopNum");
							item.codePeriod = getJsonInt(obj, "codePeriod");
							item.surplus = getJsonInt(obj, "surplus");
							item.goodsPic = Util.getImageUrl(getJsonString(obj, "goodsPic"));
							item.goodsName = getJsonString(obj, "goodsName");
							item.codeType = getJsonInt(obj, "codeType");
							result.cartList.add(item);
						}
						result.count = getJsonInt(response, "count");
						// addSubmitedCart receives the parsed list only when every row and count
						// parsed. A JSONException jumps past it, yet the success message below is
						// still sent with the partial list.
						Util.addSubmitedCart(result.cartList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_CARTLIST_BYUSERID_SUCCESS, result);
				} else {
					sendLogicMessage(GoodsMsg.GET_CARTLIST_BYUSERID_ERROR, baseResult);
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_CARTLIST_BYUSERID_ERROR);
			};
		});
	}

	/***
	 * 提交购物车
	 */
	
	public void submitCart(ArrayList<CartItem> cartList) {
		final String url = "ShopCart/submitCartNum";
		RequestParams params = new RequestParams();
		// getCartSubmitStr folds the whole list into one string. That string is URL-encoded as
		// UTF-8 before it is added as items.
		String cartStr = Util.getCartSubmitStr(cartList);
		try {
			String temp = URLEncoder.encode(cartStr, "utf-8");
			params.add("items", temp);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is guaranteed by the Java platform, so this catch is not expected to
			// run. If it did, the request would still be sent without items.
			e.printStackTrace();
		}
		// The flag is raised before the request is queued and lowered in both callbacks. It is
		// true for exactly the time a submission is outstanding.
		ClientGlobal.submitCarting = true;
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.SUBMIT_CART_ERROR);
				ClientGlobal.submitCarting = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The flag is lowered before success() is checked, so it clears on both the
				// accepted and the rejected path, not only on an accepted one.
				ClientGlobal.submitCarting = false;
				if (success()) {
					SubmitCartResult result = new SubmitCartResult();
					// Only paycode is taken from the response and wrapped in SubmitCartResult for
					// receivers of SUBMIT_CART_SUCCESS. The cart list itself is not echoed back.
					result.paycode = getJsonString(response, "paycode");
					sendLogicMessage(GoodsMsg.SUBMIT_CART_SUCCESS, result);							
				} else {
					sendLogicMessage(GoodsMsg.SUBMIT_CART_ERROR, baseResult);
				}
			};
		});
	}

	

	/**
	 * 删除购物车里的商品
	 * @param codeId
	 */
	public void deleteCartGoods(int codeId) {
		final String url = "ShopCart/deleCartGoods";
		RequestParams params = new RequestParams();
		// codeId is the only key sent, so it alone identifies the cart line the server removes.
		params.add("codeID", String.valueOf(codeId));
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendLogicMessage(GoodsMsg.DEL_CART_SUCCESS,baseResult);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				// The message is sent on failure too and whatever success() returns, so the
				// receiver tells the outcome from baseResult.
				sendLogicMessage(GoodsMsg.DEL_CART_SUCCESS,baseResult);
			};
		});
	}
	
	/**
	 * Has an empty body. Calling it sends no request and no message.
	 */
	public void refreshCart(ArrayList<CartItem> cartList) {
	}

	/**
	 * 获取夺宝记录
	 * @param sumIndex
	 * @param state
	 */
	public void getDuobaoRecord(int sumIndex,final int state) {
		final String url = "Member/getMemberCenterBuyList";
		RequestParams params = new RequestParams();
		params.put("rowIndex", sumIndex);
		params.put("EIdx", 30);
		// state goes out as a string and is also captured by both handlers, where it picks which
		// GoodsMsg pair is sent.
		params.add("state", String.valueOf(state)); //状态标志（0：夺宝中，1：夺宝结束，2我的中奖）
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(state == 0)
					sendEmptyLogicMessage(GoodsMsg.GET_DBRECORD_ALL_ERROR);
				else if(state == 1)
					sendEmptyLogicMessage(GoodsMsg.GET_DBRECORD_ING_ERROR);
				else if(state == 2)
					sendEmptyLogicMessage(GoodsMsg.GET_DBRECORD_DONE_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(success()){
					DbRecordResult result = new DbRecordResult();
					try {
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							CartItem item = new CartItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.codeID = getJsonInt(obj, "codeID");
							// codeState is read from each row here, while getMyWinRecord sets it
							// to a fixed value instead of reading it.
							item.codeState = getJsonInt(obj, "codeState");
							item.codePrice = getJsonInt(obj, "codePrice");
							item.goodsID = getJsonInt(obj, "goodsID");
							item.buyNum = getJsonInt(obj, "buyNum");
							item.codePeriod = getJsonInt(obj, "codePeriod");
							item.codeQuantity = getJsonInt(obj, "codeQuantity");
							item.salesNum = getJsonInt(obj, "codeSales");
							item.goodsPic = Util.getImageUrl(getJsonString(obj, "goodsPic"));
							item.goodsName = getJsonString(obj, "goodsSName");
							item.codeType = getJsonInt(obj, "codeType");
							// codeRTime, userName and userWeb are kept as strings exactly as
							// returned.
							item.codeRTime = getJsonString(obj, "codeRTime");
							item.userName = getJsonString(obj, "userName");
							item.userWeb = getJsonString(obj, "userWeb");
							result.recordList.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// state picks the message pair: 0 the ALL pair, 1 the ING pair and 2 the DONE pair.
					// Any other value sends nothing, whether or not the request succeeded.
					if(state == 0)
					sendLogicMessage(GoodsMsg.GET_DBRECORD_ALL_SUCCESS,result);
					else if(state == 1)
					sendLogicMessage(GoodsMsg.GET_DBRECORD_ING_SUCCESS,result);
					else if(state == 2)
						sendLogicMessage(GoodsMsg.GET_DBRECORD_DONE_SUCCESS,result);
				}else
				{
					if(state == 0)
					sendLogicMessage(GoodsMsg.GET_DBRECORD_ALL_ERROR,baseResult);
					else if(state == 1)
						sendLogicMessage(GoodsMsg.GET_DBRECORD_ING_ERROR,baseResult);
					else if(state == 2)
					sendLogicMessage(GoodsMsg.GET_DBRECORD_DONE_ERROR,baseResult);
				}
			};
		});
	}
	
	/**
	 * 获取我的中奖记录
	 * @param sumIndex
	 */
	public void getMyWinRecord(int sumIndex) {
		final String url = "Member/getMemberCenterUserRaffleList";
		RequestParams params = new RequestParams();
		// Pages the same way as the other lists: rowIndex is the caller's index and EIdx fixes 30
		// rows.
		params.put("rowIndex", sumIndex);
		params.put("EIdx", 30);
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_MYWIN_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(success()){
					DbRecordResult result = new DbRecordResult();
					try {
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							CartItem item = new CartItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.codeID = getJsonInt(obj, "codeID");
							item.codePrice = getJsonInt(obj, "codePrice");
							item.goodsID = getJsonInt(obj, "goodsID");
							item.buyNum = getJsonInt(obj, "buyNum");
							item.codePeriod = getJsonInt(obj, "codePeriod");
							item.codeQuantity = getJsonInt(obj, "codeQuantity");
							item.salesNum = getJsonInt(obj, "codeSales");
							item.goodsPic = Util.getImageUrl(getJsonString(obj, "goodsPic"));
							item.goodsName = getJsonString(obj, "goodsSName");
							item.codeType = getJsonInt(obj, "codeType");
							item.codeRTime = getJsonString(obj, "codeRTime");
							// codeRNO is read as a string here, while the goods-detail parsers
							// read a key of the same name as a long into their own result type.
							item.codeRNO = getJsonString(obj, "codeRNO");
							item.userName = getJsonString(obj, "userName");
							item.userWeb = getJsonString(obj, "userWeb");
							// isPostSingle and orderState are read only by this parser, so items
							// from other lists leave them at their defaults.
							item.isPostSingle = getJsonInt(obj, "isPostSingle");
							item.orderState = getJsonInt(obj, "orderState");
							// Every row gets codeState 2 regardless of the response, so receivers
							// can treat these records as won without a state key from the server.
							item.codeState = 2;
							result.recordList.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_MYWIN_SUCCESS,result);
				}else
				{
					sendLogicMessage(GoodsMsg.GET_MYWIN_ERROR,baseResult);
				}
			};
		});
	}
	/**
	 * 获取商品详情
	 * @param codeID
	 * @param goodsID
	 */
	public void getGoodDeatil(int codeID,int goodsID) {
		final String url = "Goods/getGoodsDetailPageDatas";
		RequestParams params = new RequestParams();
		// Both ids are sent as strings, and the server is asked for one detail page per call.
		params.add("codeID",String.valueOf(codeID)); 
		params.add("goodsID",String.valueOf(goodsID)); 
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_GOODDETAIL_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(success()){
					GoodDetailResult result = new GoodDetailResult();
					try {
						// Rows1 is an array of pictures whose picName values become full image
						// URLs in imgList, in response order.
						JSONArray jarray1 = response.getJSONArray("Rows1");
						for (int i = 0; i < jarray1.length(); i++) {
							JSONObject obj = jarray1.getJSONObject(i);
							String imageUrl = getJsonString(obj, "picName");
							result.imgList.add(Util.getImageUrl(imageUrl));
						}
						// Rows2 and Rows3 are single objects, not arrays. getJSONObject throws if
						// either is missing or of another type, which stops parsing at that point
						// and leaves later fields unset.
						JSONObject obj = response.getJSONObject("Rows2");
						result.codeGoodsID = getJsonInt(obj, "codeGoodsID");
						result.goodsName = getJsonString(obj, "goodsName");
						result.goodsAltName = getJsonString(obj, "goodsAltName");
						result.goodsState = getJsonInt(obj, "goodsState");
						result.goodsTag = getJsonInt(obj, "goodsTag");
						result.goodsPic = Util.getImageUrl(getJsonString(obj, "goodsPic"));
						result.codeID = getJsonInt(obj, "codeID");
						// codePrice is read as a double here, whereas the list parsers read it as
						// an int or a string.
						result.codePrice = getJsonDouble(obj, "codePrice");
						result.codeQuantity = getJsonInt(obj, "codeQuantity");
						result.codeSales = getJsonInt(obj, "codeSales");
						result.codeState = getJsonInt(obj, "codeState");
						result.codePeriod = getJsonInt(obj, "codePeriod");
						result.codeType = getJsonInt(obj, "codeType");
						// The seconds value is scaled by 1000 as in the home list, so a value of 5
						// is stored as 5000.
						result.seconds = getJsonInt(obj, "seconds")*1000;
						result.codeLimitBuy = getJsonInt(obj, "codeLimitBuy");
						// codeRNO is read as a long into GoodDetailResult, while CartItem parsers
						// keep the same key as a string.
						result.codeRNO = getJsonLong(obj, "codeRNO");
						result.codeRTime = getJsonString(obj, "codeRTime");
						result.codeRBuyTime = getJsonString(obj, "codeRBuyTime");
						result.codeRIpAddr = getJsonString(obj, "codeRIpAddr");
						result.userName = getJsonString(obj, "userName");
						result.userWeb = getJsonString(obj, "userWeb");
						result.userPhoto = getJsonString(obj, "userPhoto");
						result.codeRUserBuyCount = getJsonInt(obj, "codeRUserBuyCount");
						result.codePreID = getJsonInt(obj, "codePreID");
						JSONObject obj1 = response.getJSONObject("Rows3");
						// Topic, Reply, runCodePeriod and runCodeID come from the separate Rows3
						// object, not from Rows2.
						result.Topic = getJsonInt(obj1, "Topic");
						result.Reply = getJsonInt(obj1, "Reply");
						result.runCodePeriod = getJsonInt(obj1, "runCodePeriod");
						result.runCodeID = getJsonInt(obj1, "runCodeID");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_GOODDETAIL_SUCCESS,result);
				}else
				{
					sendLogicMessage(GoodsMsg.GET_GOODDETAIL_ERROR,baseResult);
				}
			};
		});
	}

	
	/**
	 * 获取已完成的商品详情
	 * @param codeID
	 */
	public void getGoodFinishedDeatil(int codeID) {
		final String url = "Lottery/getRaffleBaseInfo";
		RequestParams params = new RequestParams();
		params.add("codeID",String.valueOf(codeID)); 
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_GOODFINISHED_DETAIL_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(success()){
					GoodDetailResult result = new GoodDetailResult();
					try {
						// raffState and raffMillTime are read first from the top level, so they
						// keep their values even if a later row block fails to parse.
						result.raffState = getJsonInt(response, "raffState");
						result.raffMillTime = getJsonLong(response, "raffMillTime");
						JSONArray jarray1 = response.getJSONArray("Rows1");
						for (int i = 0; i < jarray1.length(); i++) {
							JSONObject obj = jarray1.getJSONObject(i);
							String imageUrl = getJsonString(obj, "picName");
							result.imgList.add(Util.getImageUrl(imageUrl));
						}
						// From here to Rows3 the parsing repeats getGoodDeatil's key for key, so a
						// key change must be made in both methods.
						JSONObject obj = response.getJSONObject("Rows2");
						result.codeGoodsID = getJsonInt(obj, "codeGoodsID");
						result.goodsName = getJsonString(obj, "goodsName");
						result.goodsAltName = getJsonString(obj, "goodsAltName");
						result.goodsState = getJsonInt(obj, "goodsState");
						result.goodsTag = getJsonInt(obj, "goodsTag");
						result.goodsPic = Util.getImageUrl(getJsonString(obj, "goodsPic"));
						result.codeID = getJsonInt(obj, "codeID");
						result.codePrice = getJsonDouble(obj, "codePrice");
						result.codeQuantity = getJsonInt(obj, "codeQuantity");
						result.codeSales = getJsonInt(obj, "codeSales");
						result.codeState = getJsonInt(obj, "codeState");
						result.codePeriod = getJsonInt(obj, "codePeriod");
						result.codeType = getJsonInt(obj, "codeType");
						result.seconds = getJsonInt(obj, "seconds")*1000;
						result.codeLimitBuy = getJsonInt(obj, "codeLimitBuy");
						result.codeRNO = getJsonLong(obj, "codeRNO");
						result.codeRTime = getJsonString(obj, "codeRTime");
						result.codeRBuyTime = getJsonString(obj, "codeRBuyTime");
						result.codeRIpAddr = getJsonString(obj, "codeRIpAddr");
						result.userName = getJsonString(obj, "userName");
						result.userWeb = getJsonString(obj, "userWeb");
						result.userPhoto = getJsonString(obj, "userPhoto");
						result.codeRUserBuyCount = getJsonInt(obj, "codeRUserBuyCount");
						result.codePreID = getJsonInt(obj, "codePreID");
						JSONObject obj1 = response.getJSONObject("Rows3");
						result.Topic = getJsonInt(obj1, "Topic");
						result.Reply = getJsonInt(obj1, "Reply");
						result.runCodePeriod = getJsonInt(obj1, "runCodePeriod");
						result.runCodeID = getJsonInt(obj1, "runCodeID");
						// Rows4 is read last, so a failure here still leaves every earlier field
						// filled before the result is sent.
						JSONArray jarray4 = response.getJSONArray("Rows4");
						for(int j = 0;j < jarray4.length();j++)
						{
							JSONObject object = jarray4.getJSONObject(j);
							BuyRecordItem buyItem = new BuyRecordItem();
							buyItem.buyTime = getJsonString(object, "buyTime");
							String RNOs = getJsonString(object, "rnoNum");
							// rnoNum is a comma-separated list: "3,7,12" gives three entries. An
							// empty string gives one empty entry, because split returns the whole
							// input when no separator is found.
							String[] NOs = RNOs.split(",");
							for(int k = 0;k< NOs.length;k++)
								buyItem.RNOlist.add(NOs[k]);
							result.buyRecordList.add(buyItem);
						}
							
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_GOODFINISHED_DETAIL_SUCCESS,result);
				}else
				{
					sendLogicMessage(GoodsMsg.GET_GOODFINISHED_DETAIL_ERROR,baseResult);
				}
			};
		});
	}
	
	/**
	 * 获取夺宝详情
	 * @param codeID
	 */
	public void getDuobaoDetail(int codeID) {
		final String url = "Member/getMemberCenterUserBuyDetail";
		RequestParams params = new RequestParams();
		params.add("codeID",String.valueOf(codeID)); 
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_DB_DETAIL_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(success()){
					DbDetailResult result = new DbDetailResult();
					try {
						// Rows1 here is a single object written field by field into result.cart,
						// so DbDetailResult must already hold a cart object when it is created.
						JSONObject Rows1 = response.getJSONObject("Rows1");
						result.cart.codeID = getJsonInt(Rows1, "codeID");
						result.cart.codeIDing = getJsonInt(Rows1, "codeIDing");
						result.cart.codePeriod = getJsonInt(Rows1, "codePeriod");
						result.cart.codePerioding = getJsonInt(Rows1, "codePerioding");
						result.cart.codeQuantity = getJsonInt(Rows1, "codeQuantity");
						result.cart.buyNum = getJsonInt(Rows1, "buyNum");
						// This codeRNO goes into CartItem as a string, matching the other CartItem
						// parsers.
						result.cart.codeRNO = getJsonString(Rows1, "codeRNO");
						result.cart.codeRTime = getJsonString(Rows1, "codeRTime");
						result.cart.salesNum = getJsonInt(Rows1, "codeSales");
						result.cart.codeState = getJsonInt(Rows1, "codeState");
						result.cart.codeType = getJsonInt(Rows1, "codeType");
						result.cart.goodsID = getJsonInt(Rows1, "goodsID");
						result.cart.goodsPic = Util.getImageUrl(getJsonString(Rows1, "goodsPic"));
						result.cart.goodsName = getJsonString(Rows1, "goodsSName");
						result.cart.userName = getJsonString(Rows1, "userName");
						
						JSONArray jarray2 = response.getJSONArray("Rows2");
						for (int i = 0; i < jarray2.length(); i++) {
							JSONObject obj = jarray2.getJSONObject(i);
							BuyRecordItem item = new BuyRecordItem();
							//分割rno字符串到数组
							String ref = getJsonString(obj, "RNOs");
							// RNOs splits the same way as rnoNum: "10,11" adds two strings to
							// RNOlist, and an empty value adds one empty string.
							String[] temp = ref.split(",");
							for(int j = 0;j< temp.length;j++)
							item.RNOlist.add(temp[j]);
							// buyID stays a string, while buyNum is parsed as an int.
							item.buyID = getJsonString(obj, "buyID");
							item.buyNum = getJsonInt(obj, "buyNum");
							item.buyTime = getJsonString(obj, "buyTime");
							result.buyList.add(item);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_DB_DETAIL_SUCCESS,result);
				}else
				{
					sendLogicMessage(GoodsMsg.GET_DB_DETAIL_ERROR,baseResult);
				}
			};
		});
	}
	
	/**
	 * 获取中奖用户信息
	 * @param codeID
	 */
	public void getBarcodeRNOinfo(int codeID) {
		final String url = "Index/getBarcodeRNOInfo";
		RequestParams params = new RequestParams();
		params.add("codeID",String.valueOf(codeID)); 
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Rows is a single object. Fields are copied in order, so a JSONException stops at
				// the failing key and the fields after it keep CartItem's defaults.
				CartItem result = new CartItem();
				{
					try {
						JSONObject obj = response.getJSONObject("Rows");
						result.codePeriod = getJsonInt(obj,"codePeriod");
						result.codeRNO = getJsonString(obj,"codeRNO");
						result.codeRTime = getJsonString(obj,"codeRTime");
						result.codeState = getJsonInt(obj,"codeState");
						result.codeType = getJsonInt(obj,"codeType");
						result.goodsPic = Util.getImageUrl(getJsonString(obj,"goodsPic"));
						result.goodsName = getJsonString(obj,"goodsName");
						result.userName = getJsonString(obj,"userName");
						result.userPhoto = getJsonString(obj,"userPhoto");
						result.userNC = getJsonString(obj,"userNC");
						result.userWeb = getJsonString(obj,"userWeb");
						result.buyTime = getJsonString(obj,"buyTime");
						result.ipAddr = getJsonString(obj,"ipAddr");
						// The keys price and buyCount fill codePrice and buyNum, names that differ
						// from the other parsers of the same model.
						result.codePrice = getJsonInt(obj,"price");
						result.buyNum = getJsonInt(obj,"buyCount");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				sendLogicMessage(GoodsMsg.GET_BARCODE_RNOINFO_SUCCESS, result);
			};
		});
	}
	
	/**
	 * 获取最新揭晓列表
	 * @param sumIndex
	 * @param sortID  商品分类
	 */
	public void getNewAnnounce(int sumIndex,int sortID) {
		final String url = "Lottery/getBarcodeRaffleList";
		RequestParams params = new RequestParams();
		params.put("EIdx", 30);
		// The page size is fixed at 30; sortID 0 is every category.
		params.add("sortID",String.valueOf(sortID));
		params.put("rowIndex", sumIndex); 
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_NEW_ANNOUNCE_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(success()){
					HomeNewestResult result = new HomeNewestResult();
					try {
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							CartItem item = new CartItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.goodsID = getJsonInt(obj, "codeGoodsID");
							item.codeID = getJsonInt(obj, "codeID");
							item.codePeriod = getJsonInt(obj, "codePeriod");
							// codePrice is parsed as an int for these CartItem rows, and the
							// picture comes from codeGoodsPic rather than goodsPic.
							item.codePrice = getJsonInt(obj, "codePrice");
							item.goodsPic = Util.getImageUrl(getJsonString(obj, "codeGoodsPic"));
							item.goodsName = getJsonString(obj, "goodsName");
							item.codeRTime = getJsonString(obj, "codeRTime");
							item.codeRNO = getJsonString(obj, "codeRNO");
							// buyNum here holds the value of codeRUserBuyCount, and ipAddr is
							// filled from codeRIpAddr.
							item.buyNum = getJsonInt(obj, "codeRUserBuyCount");
							item.ipAddr = getJsonString(obj, "codeRIpAddr");
							item.userName = getJsonString(obj, "userName");
							item.userPhoto = getJsonString(obj, "userPhoto");
							item.userWeb = getJsonString(obj, "userWeb");
							result.list.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_NEW_ANNOUNCE_SUCCESS,result);
				}else
				{
					sendLogicMessage(GoodsMsg.GET_NEW_ANNOUNCE_ERROR,baseResult);
				}
			};
		});
	}
	
	/**
	 * 获取商品参与记录
	 * @param codeID
	 * @param index
	 */
	public void getGoodBuyer(int codeID,int index) {
		final String url = "Goods/getUserBuyListByBarcodeEnd";
		RequestParams params = new RequestParams();
		params.put("EIdx", 30);
		params.put("codeID",codeID);
		// codeID and index go out through put as ints, and EIdx again fixes 30 rows per request.
		params.put("rowIndex", index); 
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.GET_GOOD_BUYER_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(success()){
					CartListResult result = new CartListResult();
					try {
						JSONArray array = response.getJSONArray("Rows");						
						for (int i = 0; i < array.length(); i++) {

							JSONObject obj = array.getJSONObject(i);
							CartItem item = new CartItem();

							item.userName = getJsonString(obj,"userName");
							item.userPhoto = getJsonString(obj, "userPhoto");
							item.userWeb = getJsonString(obj, "userWeb");
							item.buyNum = getJsonInt(obj, "buyNum");
							// buyIP and ipAddr come from two separate keys, buyIP and buyIPAddr,
							// and are kept apart on the item.
							item.buyIP = getJsonString(obj, "buyIP");
							item.ipAddr = getJsonString(obj, "buyIPAddr");
							item.buyTime = getJsonString(obj, "buyTime");
							item.buyID = getJsonString(obj, "buyID");
							result.cartList.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.GET_GOOD_BUYER_SUCCESS,result);
				}else
				{
					sendLogicMessage(GoodsMsg.GET_GOOD_BUYER_ERROR,baseResult);
				}
			};
		});
	}
	
	
	/**
	 * 搜索
	 * @param keyword
	 * @param index
	 */
	public void searchGood(String keyword,int index) {
		final String url = "Index/search";
		RequestParams params = new RequestParams();
		params.put("EIdx",30);//每页数量
		// keyword goes in as given, and the request parameters handle its encoding rather than
		// this method.
		params.put("keyword", keyword);
		params.put("rowIndex",index);//想要查询的页数
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.SEARCH_GOOD_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (success()) {
					GoodsListResult result = new GoodsListResult();
					try {
						// count is read before Rows, so it is set even when Rows fails to parse.
						// The read after the loop assigns the same key again.
						result.count = getJsonInt(response, "count");
						JSONArray jarray = response.getJSONArray("Rows");
						for (int i = 0; i < jarray.length(); i++) {
							GoodsItem item = new GoodsItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.codeID = getJsonInt(obj, "codeID");
							item.codePrice = getJsonString(obj, "codePrice");
							item.codeQuantity = getJsonInt(obj, "codeQuantity");
							item.codeSales = getJsonInt(obj, "codeSales");
							item.codeGoodsID = getJsonInt(obj, "goodsID");
							item.goodsPic = Util.getImageUrl(getJsonString(obj, "goodsPic"));
							item.goodsSName = getJsonString(obj, "goodsSName");
							item.codeLimitBuy = getJsonInt(obj, "codeLimitBuy");
							// isEnd is read only by the search parser. Items from getAllGoods
							// leave it at its default.
							item.isEnd = getJsonInt(obj, "isEnd");
							result.goodsList.add(item);
						}
						result.count = getJsonInt(response,"count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
						sendLogicMessage(GoodsMsg.SEARCH_GOOD_SUCCESS,result);
				} else {
					sendLogicMessage(GoodsMsg.SEARCH_GOOD_ERROR, baseResult);
				}
			};

		});
	}
	
	/**
	 * 确认收货
	 * @param codeId
	 */
	public void confirmReceived(int codeId) {
		final String url = "Member/confirmShop";
		RequestParams params = new RequestParams();		
		params.put("codeID", codeId);
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.RECEIVE_GOOD_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// msg is copied into baseResult before the branch, so both RECEIVE_GOOD_SUCCESS
				// and RECEIVE_GOOD_ERROR carry the response text to their receivers.
				baseResult.msg =getJsonString(response, "msg");
				if(success()){
					sendLogicMessage(GoodsMsg.RECEIVE_GOOD_SUCCESS,baseResult);
				}else
				{
					sendLogicMessage(GoodsMsg.RECEIVE_GOOD_ERROR,baseResult);
				}
			};
		});
	}
	
	
	/**
	 * 最新/抢先 中奖记录
	 * @param goodId
	 * @param index
	 */
	public void getEarlyWin(int goodId,int index) {
		final String url = "Lottery/lotterList";
		RequestParams params = new RequestParams();
		// goodsID, not codeID, selects the history, which is paged with EIdx 30 and rowIndex.
		params.put("goodsID", goodId);
		params.put("EIdx", 30);
		params.put("rowIndex", index);
		 HttpFactory.get(url, params, new BaseJsonHttpHandler(url) {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				sendEmptyLogicMessage(GoodsMsg.EARLY_WIN_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(success()){
					DbRecordResult result = new DbRecordResult();
					try {
						// The rows sit under Rows1 even though no other array is read from this
						// response.
						JSONArray jarray = response.getJSONArray("Rows1");
						for (int i = 0; i < jarray.length(); i++) {
							CartItem item = new CartItem();
							JSONObject obj = jarray.getJSONObject(i);
							item.userName = getJsonString(obj, "userName");
							item.userPhoto = getJsonString(obj, "userPhoto");
                            item.ipAddr = getJsonString(obj ,"codeRIpAddr");
                            item.codeRTime = getJsonString(obj , "codeRTime");
                            // buyTime is filled from codeRBuyTime, and codePeriod is the only int
                            // read for these rows.
                            item.buyTime = getJsonString(obj , "codeRBuyTime");
                            item.codeRNO = getJsonString(obj , "codeRNO");
                            item.codePeriod = getJsonInt(obj , "codePeriod");
							result.recordList.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendLogicMessage(GoodsMsg.EARLY_WIN_SUCCESS,result);
				}else
				{
					sendLogicMessage(GoodsMsg.EARLY_WIN_ERROR,baseResult);
				}
			};
		});
	}

}
