/*
 * Reports pay-related usage through the BiNormAdapter held by QASDKManager. resolvePayStatus maps
 * a module and method to a status code, reportPayEvent reports that code under "pay", and
 * reportUsage reports any name and type. Each reporting method returns without reporting when the
 * context or adapter is missing; reportPayEvent also returns when no status code is mapped.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.quickapp.framework.QASDKManager;

import java.lang.ref.WeakReference;

public class PayBiReporter {

    public static String resolvePayStatus(String module, String method) {
        if(TextUtils.isEmpty(module) || TextUtils.isEmpty(method)) {
            return null;
        }
        // The key joins module and method with an underscore, e.g. "service.petalpay" and
        // "startQuickAppPay" give "400"; any other pair gives null.
        String mapKey = module + "_" + method;
        String value;
        switch (mapKey) {
            case "service.petalpay_startQuickAppIsvPay":
                value = "401";
                break;
            case "service.petalpay_startQuickAppPay":
                value = "400";
                break;
            default:
                value = null;
        }
        return value;
    }

    public static void reportUsage(Context context, String usageName, String type) {
        // Returns without reporting unless AgreementUtil reports that an agreement is required.
        if (!AgreementUtil.INSTANCE.isAgreementRequired()) {
            return;
        }
        BiNormAdapter bi = QASDKManager.getInstance().getmBiNormAdapter();
        if(bi == null) {
            return;
        }
        if(context != null ) {
            WeakReference<Context> weakReference = new WeakReference<>(context);
            bi.reportUsageStat(weakReference.get(),usageName,type);
        }
    }

    public static void reportPayEvent(Context context, String module, String method) {
        if(context == null) {
            return;
        }
        String status = resolvePayStatus(module,method);
        // Unmapped pairs yield null and stop here, so only the two mapped pay methods are
        // reported.
        if (TextUtils.isEmpty(status)){
            return;
        }

        BiNormAdapter bi = QASDKManager.getInstance().getmBiNormAdapter();
        if(bi != null) {
            WeakReference<Context> weakReference = new WeakReference<>(context);
            bi.reportUsageStat(weakReference.get(),"pay",status);
        }

    }
}
