/*
 * Parses a service reply as JSON and passes the result to an optional callback: 0 when rtnCode is
 * 0, otherwise -1 with an error log. An empty or null reply gives -1 without parsing. Being static
 * and synchronized, calls are handled one at a time across the class.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parser of bi response
 */
public class BiResponseParser {
    public static final String TAG = "OpenRpkBiParser";

    /**
     * parse response
     * @param response service response
     * @throws JSONException parse fail
     */
    public static synchronized void parseResponse(String response, ResultCallback2 resultCallback)
        throws JSONException {
        if (TextUtils.isEmpty(response)) {
            if (null != resultCallback) {
                resultCallback.onResult(-1);
            }
            FastLogUtils.eF(TAG, "response is null");
            return;
        }
        // Malformed JSON throws JSONException here, before the callback is called.
        JSONObject jsonObj = new JSONObject(response);
        // optInt returns 0 when rtnCode is missing, so a reply without it counts as success.
        int rtnCode = jsonObj.optInt("rtnCode");
        if (rtnCode == 0) {
            if (null != resultCallback) {
                resultCallback.onResult(0);
            }
        } else {
            if (null != resultCallback) {
                resultCallback.onResult(-1);
            }
            FastLogUtils.eF(TAG, "request fail rtncode " + rtnCode);
        }
    }

    /**
     * 结果回调
     */
    public interface ResultCallback2 {
        /**
         * 结果回调
         *
         * @param resultCode 结果
         */
        void onResult(int resultCode);
    }
}
