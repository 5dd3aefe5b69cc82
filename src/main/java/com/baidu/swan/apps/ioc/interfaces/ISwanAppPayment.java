/*
 * Host payment contract covering the baiduPay, weChatPay, aliPay and aliAuth flows,
 * automatic-renewal signing and an installed-and-supported check. Results come back through
 * PayCallback or a Callback<JSONObject>.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.app.Activity;
import android.content.Context;

import com.baidu.payment.callback.PayCallback;
import com.baidu.poly.http.Callback;

import org.json.JSONObject;

public interface ISwanAppPayment {

    void baiduPay(Activity context, String payCurrency, PayCallback callback);

    void weChatPay(Context context, JSONObject param,
                   final PayCallback payCallback);

    /**
     * Takes no callback, so its outcome is not reported through this interface.
     */
    void signWechatAutoRenew(Activity context, String contractParams, String orderInfo);

    void aliPay(Activity context, String param, PayCallback callback);

    void aliAuth(Activity context, String orderInfo, Callback<JSONObject> callback);

    boolean isWxAppInstalledAndSupported(Context context);
}
