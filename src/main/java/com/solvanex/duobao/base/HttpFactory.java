/*
 * Owns the one AsyncHttpClient and the one download manager the app uses, and builds each on first
 * use. post and get add the app code 217 to the caller's params, plus the stored user auth if
 * there is one. They then log the path and send the request to getServerUrl() plus the fixed app
 * prefix. The client's version header is read only when the client is built, so
 * ClientGlobal.VersionName must be set first. clear() cancels every request and drops the client,
 * so the next call builds a fresh one.
 */
package com.solvanex.duobao.base;

import android.content.Context;

import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.common.ClientGlobal;
import com.solvanex.duobao.util.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.orhanobut.logger.Logger;
import com.thin.downloadmanager.DownloadManager;
import com.thin.downloadmanager.ThinDownloadManager;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class HttpFactory {

	/**
	 * 20 seconds, given in milliseconds.
	 */
	private static final int			TIMEOUT		= 20 * 1000;
	private static final int			RETRY_TIMES	= 3;
	private static AsyncHttpClient		asyncHttp;
	private static ThinDownloadManager	downloadManager;

	public static AsyncHttpClient getAsyncClient() {
		if (asyncHttp == null) {
			asyncHttp = new AsyncHttpClient() {
				// Requests run in parallel: each needs its own context, or one closes another's connection.
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
					return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
				}
			};
			asyncHttp.addHeader("platform", "android");
			asyncHttp.addHeader("version", ClientGlobal.VersionName);
			asyncHttp.setTimeout(TIMEOUT);
			// A failed request is retried up to 3 more times, with TIMEOUT milliseconds between
			// tries.
			asyncHttp.setMaxRetriesAndTimeout(RETRY_TIMES, TIMEOUT);
		}
		return asyncHttp;
	}

	public static void clear() {
		if (asyncHttp != null) {
			// Passing true allows requests that are already running to be interrupted.
			asyncHttp.cancelAllRequests(true);
		}
		asyncHttp = null;
	}

	/**
	 * The server root is a setting: the system property duobao.server, e.g. http://127.0.0.1:8080.
	 */
	public static String getServerUrl() {
		// When the property is not set, the fixed address given as the second argument is used.
		return System.getProperty("duobao.server", "https://203.0.113.10");
	}

	public static String getFullUrl(String url){
		return getServerUrl() + "/yunshop/index.php/app/" + url;
	}

	public static void post(String url, RequestParams reqParams, AsyncHttpResponseHandler h) {
		// This writes into the caller's own RequestParams object. If no auth is stored, the
		// request goes out without one.
		reqParams.add("appCode", "217");
		String auth = ClientConfig.getString("user_auth");
		if (StringUtil.isNotNullAndEmpty(auth)) {
			reqParams.add("auth", auth);
		}
		Logger.i("post-url:%s", url);
		getAsyncClient().post(getFullUrl(url), reqParams, h);
	}

	public static void get(String url, RequestParams reqParams, AsyncHttpResponseHandler h) {
		reqParams.add("appCode", "217");
		String auth = ClientConfig.getString("user_auth");
		if (StringUtil.isNotNullAndEmpty(auth)) {
			reqParams.add("auth", auth);
		}
		Logger.i("get-url:%s", url);
		getAsyncClient().get(getFullUrl(url), reqParams, h);
	}

	public static DownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new ThinDownloadManager();
		}
		return downloadManager;
	}

}
