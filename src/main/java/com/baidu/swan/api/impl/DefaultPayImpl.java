/*
 * No-op ISwanAppPay: each of the three payment entry points returns at once without starting a
 * payment.
 */
package com.baidu.swan.api.impl;

import android.app.Activity;
import android.content.Context;

import com.baidu.payment.callback.PayCallback;
import com.baidu.swan.api.interfaces.ISwanAppPay;

import org.json.JSONObject;

public class DefaultPayImpl implements ISwanAppPay {

    /**
     * The callback is never invoked, so a caller waiting on it gets no result.
     */
    @Override
    public void aliPay(Activity activity, String orderInfo, PayCallback callback) {
    }

    @Override
    public void baiduPay(Activity activity, String orderInfo, PayCallback callback) {
    }

    @Override
    public void weChatPay(Context context, JSONObject data, PayCallback callback) {
    }
}
