package com.huawei.petalpayquickapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.petalpaysdk.api.Pay;
import com.huawei.petalpaysdk.api.PayApi;
import com.huawei.petalpaysdk.entity.pay.MercOrderApply;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.PayLog;
import com.huawei.petalpaysdk.LogMasker;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.regex.Pattern;

@Module(name = "service.petalpay", registerType = BatchMode.BATCH, globalRegistration = true)
public class PayCheckoutQuickSDKOpenModule extends HmsModuleBase {
    private static final String MERC_ORDER = "mercOrder";

    private static final String TAG = "PayCheckoutQuickSDKOpenModule";

    /**
     * To get the data from JSONObject
     *
     * @param mercOrderApplyObject mercOrderApplyObject from PayCheckoutQuickSDK call
     * @return the value stored under the key mercOrder
     */
    @JSMethod(target = "service.petalpay", targetType = TargetType.MODULE)
    public JSONObject getMercOrder(JSONObject mercOrderApplyObject) {
        // Also returns null when the object has no mercOrder entry.
        if (mercOrderApplyObject == null) {
            PayLog.logError(TAG, "get null mercOrderApplyObject", false);
            return null;
        }
        return mercOrderApplyObject.getJSONObject(MERC_ORDER);
    }

    /**
     * get mercOrderApply.
     *
     * @return mercOrderApply
     */
    @JSMethod(target = "service.petalpay", targetType = TargetType.MODULE)
    public JSONObject getMercOrderApply() {
        // Converts a freshly built MercOrderApply into JSON, giving the script an object to fill
        // in.
        return (JSONObject) JSON.toJSON(new MercOrderApply());
    }

    /**
     * To put mercOrder to JSONObject
     *
     * @param mercOrderApplyObject mercOrderApply data
     * @param mercOrderObject      mercOrder Object
     */
    @JSMethod(target = "service.petalpay", targetType = TargetType.MODULE)
    public void setMercOrder(JSONObject mercOrderApplyObject, JSONObject mercOrderObject) {
        if (mercOrderApplyObject == null || mercOrderObject == null) {
            PayLog.logError(TAG, "get null mercOrderApplyObject or mercOrderObject", false);
            return;
        }
        // Mutates the caller's object in place, replacing any existing mercOrder entry.
        mercOrderApplyObject.put(MERC_ORDER, mercOrderObject);
    }

    /**
     * start quickapp Payment
     * isvPay runs on a new thread, the second parameter type is JSCallBack
     * again, encapsulate the returned result and return
     *
     * @param mercOrderApplyObject mercOrderApply data
     * @param jsCallback           callback for json value
     */
    @JSMethod(target = "service.petalpay", targetType = TargetType.MODULE)
    public void startQuickAppIsvPay(String mercOrderApplyObject, final JSCallback jsCallback) {
        // Reads a static field of LogMasker, which initializes that class
        Pattern pattern = LogMasker.MASK_PATTERN;
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null
                || mQASDKInstance.getContext().getApplicationContext() == null) {
            PayLog.logError(TAG, "get context error", false);
            return;
        }
        // PayApi is created on the calling thread, before the worker thread starts.
        final PayApi payApi = Pay.initPay(mQASDKInstance.getContext());
        // The payment call runs on a new thread for each request, so jsCallback is invoked from
        // that thread and concurrent calls complete in no set order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayResult payResult = payApi.isvPay(mercOrderApplyObject);
                // The PayResult is converted to JSON and always passed through success(), so the
                // script has to read the payment outcome from the JSON itself.
                Result.Payload result = Result.builder().success(JSON.toJSON(payResult));
                jsCallback.invoke(result);
            }
        }).start();

    }

    /**
     * start quickapp direction payment
     * pay runs on a new thread, the second parameter type is JSCallBack
     * again, encapsulate the returned result and return
     *
     * @param mercOrderApplyObject mercOrderApply data
     * @param jsCallback           callback for json value
     */
    @JSMethod(target = "service.petalpay", targetType = TargetType.MODULE)
    public void startQuickAppPay(String mercOrderApplyObject, final JSCallback jsCallback) {
        // Reads a static field of LogMasker, which initializes that class
        Pattern pattern = LogMasker.MASK_PATTERN;
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null
                || mQASDKInstance.getContext().getApplicationContext() == null) {
            PayLog.logError(TAG, "get context error", false);
            return;
        }
        // Same flow as startQuickAppIsvPay, except that it calls pay instead of isvPay.
        final PayApi payApi = Pay.initPay(mQASDKInstance.getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayResult payResult = payApi.pay(mercOrderApplyObject);
                Result.Payload result = Result.builder().success(JSON.toJSON(payResult));
                jsCallback.invoke(result);
            }
        }).start();
    }
}
