/*
 * Carries what is needed to open the IAP purchase screen once config authorization finishes.
 * onAuth requests the IAP activity intent and passes this object to IapSuccessHandler and
 * IapFailureHandler, which read its public fields to reach the JS callback, the activity, the
 * context and the pay instance. onFail tells the JS side the request failed with code 1002 and
 * records a pay event.
 */
package com.huawei.fastapp.api.service.hmspay;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.AuthCallback;
import com.huawei.fastapp.PayUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

/**
 * 配置鉴权完成后拉起IAP支付页面的回调。
 *
 */
public class AuthStartIapCallback implements AuthCallback {

    /**
     * pay
     */
    public final HwPay pay;

    /**
     * activity
     */
    public final Activity activity;

    /**
     * packageName
     */
    public final String packageName;

    /**
     * req
     */
    public final StartIapActivityReq req;

    /**
     * callback
     */
    public final JSCallback callback;

    /**
     * context
     */
    public final Context context;

    /**
     * AuthStartIapCallback
     *
     * @param pay pay。
     * @param activity activity。
     * @param packageName packageName。
     * @param req req。
     * @param callback callback。
     * @param context context。
     */
    public AuthStartIapCallback(HwPay pay, Activity activity, String packageName, StartIapActivityReq req, JSCallback
            callback, Context context) {
        // All fields are final and are set only here; the handlers read them later, from
        // asynchronous listener callbacks.
        this.pay = pay;
        this.activity = activity;
        this.packageName = packageName;
        this.req = req;
        this.callback = callback;
        this.context = context;
    }

    /**
     * onAuth
     */
    @Override
    public void onAuth() {
        FastLogUtils.iF("HwPay", " configAuthSUC");
        // The request runs asynchronously. Exactly one of the two listeners reports to the JS
        // callback, depending on whether the task succeeds or fails.
        Iap.getIapClient(activity, packageName)
                .startIapActivity(req)
                .addOnSuccessListener(new IapSuccessHandler(this))
                .addOnFailureListener(new IapFailureHandler(this));
    }

    /**
     * onFail
     *
     * @param errorCode errorCode。
     */
    @Override
    public void onFail(int errorCode) {
        // The errorCode argument is not passed on; both the JS result and the pay event use 1002.
        callback.invoke(Result.builder().fail("startIapActivity authorize configAuth fail", 1002));
        PayUtils.reportPayEvent(pay.mQASDKInstance, 1002, "startIapActivity authorize configAuth fail");
    }
}
