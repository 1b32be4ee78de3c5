/*
 * Base handler for JSON requests. It logs every reply together with its URL, and on success it
 * stores the reply's numeric code in baseResult so that success() can test it. success() is true
 * only when that code is 0. It stays false before onSuccess has run, when the response is null,
 * and after a failure, because the code starts at -1. The getJson helpers each read one typed
 * field and return null, 0 or false instead of throwing when the key is missing or has the wrong
 * type.
 */
package com.solvanex.duobao.base;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.orhanobut.logger.Logger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonHttpHandler extends JsonHttpResponseHandler {

    private   String   url;
    /**
     * There is one result object per handler. A handler reused for a second request keeps the
     * first request's code until onSuccess overwrites it.
     */
    protected BaseItem baseResult = new BaseItem();

    public BaseJsonHttpHandler(String u) {
        url = u;
    }

    //暂时无用
    public static void saveCookie(Header[] headerList) {

        for (int i = 0; i < headerList.length; i++) {
            Header header = headerList[i];
            if (header.getValue() != null && header.getValue().contains("ONLYSSID=")) {
                // A value of 'ONLYSSID=ab12; path=/' splits into 'ONLYSSID=ab12' and ' path=/'. A
                // piece matches only if it starts with the name itself, with no leading space.
                String[] strs = header.getValue().split(";");
                for (int j = 0; j < strs.length; j++) {
                    if (strs[j].startsWith("ONLYSSID=")) {
                        String[] cookie = strs[j].split("=");
                        // String.split drops trailing empty strings, so 'ONLYSSID=' gives length
                        // 1, and a value that itself contains '=' gives more than 2.
                        if (cookie.length == 2) {
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (response != null) {
            // A reply without a numeric code is a failure (-1).
            baseResult.code = response.optInt("code", -1);
        }
        Logger.i("url=" + url + " statusCode=" + statusCode + " response=" + response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.i("url=" + url + " statusCode=" + statusCode + " responseString=" + responseString);
    }

    // Without a response body (no connection, timeout) the library calls this form, not the one
    // above; hand it on so that the callers' failure codes are sent.
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // String.valueOf turns a null body into the text "null", and that text is what the log
        // line then shows.
        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
    }

    public boolean success() {

        return baseResult.code == 0;
    }

    /**
     * Returns null when the key is missing. A non-string value comes back as its text, so 5 is
     * returned as "5".
     */
    public String getJsonString(JSONObject response, String key) {
        String result = null;
        try {
            result = response.getString(key);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Numeric strings are accepted as well: {"n":"12"} gives 12 and 3.9 gives 3. Both {"n":"x"}
     * and a missing key give 0, so a real 0 cannot be told apart from an error.
     */
    public int getJsonInt(JSONObject response, String key) {
        int result = 0;
        try {
            result = response.getInt(key);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getJsonLong(JSONObject response, String key) {
        long result = 0L;
        try {
            result = response.getLong(key);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public double getJsonDouble(JSONObject response, String key) {
        double result = 0;
        try {
            result = response.getDouble(key);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Accepts true and false, or the strings "true" and "false" in any case; any other value gives
     * false.
     */
    public boolean getJsonBoolean(JSONObject response, String key) {
        boolean result = false;
        try {
            result = response.getBoolean(key);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
