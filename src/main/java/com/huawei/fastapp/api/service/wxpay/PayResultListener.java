/*
 * Declares a one-method callback whose onPayResult takes no arguments and returns nothing.
 */
package com.huawei.fastapp.api.service.wxpay;

public interface PayResultListener {
    void onPayResult();
}
