/*
 * Payment contract with three entry points: two take an activity and an order string, one takes a
 * JSON payload, and all report through PayCallback.
 */
package com.baidu.swan.api.interfaces;

import android.app.Activity;
import android.content.Context;

import com.baidu.payment.callback.PayCallback;

import org.json.JSONObject;

public interface ISwanAppPay {

    void aliPay(Activity activity, String tradeNo, PayCallback callback);

    void baiduPay(Activity activity, String tradeNo, PayCallback callback);

    void weChatPay(Context context, JSONObject jsonObj, PayCallback callback);

}
