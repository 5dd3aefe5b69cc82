/*
 * Implements the payment interface by running the Alipay PayTask. aliPay checks its inputs, runs
 * the payment on a pool thread, copies the result map into a fastjson object, and passes a mapped
 * status code and the "s" entry to the caller's PayCallback. mapAliPayStatus turns the Alipay
 * status into that code.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.baidu.payment.callback.PayCallback;
import com.baidu.poly.http.Callback;
import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppPayment;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Provides payment capabilities.
 */
@Service
@Singleton
public class SwanAppPaymentService implements ISwanAppPayment {
    /**
     * Returns after only logging when the order info is empty or the activity is null. The
     * callback is not invoked in those cases, nor when the payment task throws.
     */
    @Override
    public void aliPay(final Activity activity, String orderInfo, PayCallback payCallback) {
        if (TextUtils.isEmpty(orderInfo)) {
            FastLogUtils.eF("AliPay pay oderinfo is empty");
            return;
        }
        if (null == activity) {
            FastLogUtils.eF("AliPay pay activity is null");
            return;
        }
        // payV2 is called with the caller's activity and waits for the payment result, so it runs
        // on the pool executor. payCallback is then invoked on that pool thread.
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Iterator<Map.Entry<String, String>> it = result.entrySet().iterator();
                    com.alibaba.fastjson.JSONObject orderResult = new com.alibaba.fastjson.JSONObject();
                    while (it.hasNext()) {
                        Map.Entry<String, String> elem = it.next();
                        orderResult.put(elem.getKey(), elem.getValue());
                    }
                    if (null != payCallback) {
                        // fastjson's getIntValue yields 0 when resultStatus is missing, and
                        // mapAliPayStatus maps 0 to 6.
                        int resultStatus = orderResult.getIntValue("resultStatus");
                        payCallback.onPayResult(mapAliPayStatus(resultStatus), orderResult.getString("s"));
                    }
                } catch (Exception e) {
                    FastLogUtils.eF("AliPay pay error");
                }
            }
        });
    }

    /**
     * Maps 9000 to 0, 8000 to 1 and 6001 to 2. Every other status, including 4000, 6002 and 5000,
     * becomes 6.
     */
    public final int mapAliPayStatus(int aliPayStatus) {
        int result;
        switch (aliPayStatus) {
            case 9000:
                result = 0;
                break;
            case 8000:
                result = 1;
                break;
            case 6001:
                result = 2;
                break;
            case 4000:
            case 6002:
            case 5000:
            default:
                result = 6;
                break;
        }
        return result;
    }

    @Override
    public void aliAuth(Activity activity, String aliOrderInfo, Callback<JSONObject> callback) {
    }

    @Override
    public void baiduPay(Activity activity, String baiduOrderInfo, PayCallback callback) {
    }

    @Override
    public boolean isWxAppInstalledAndSupported(Context context) {
        return false;
    }

    @Override
    public void signWechatAutoRenew(Activity activity, String wechatOrderInfo, String offerId) {
    }

    @Override
    public void weChatPay(Context context, JSONObject wechatOrderInfo, PayCallback callback) {
    }
}
