/*
 * Factory that rejects a null context and returns a new PayApiImpl built on it.
 */
package com.huawei.petalpaysdk.api;

import android.content.Context;

public class Pay {
    public static PayApi initPay(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        PayApi payApi = new PayApiImpl(context);
        return payApi;
    }
}
