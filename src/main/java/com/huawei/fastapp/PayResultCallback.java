package com.huawei.fastapp;

import com.huawei.hms.support.api.pay.OrderResult;

/**
 * Pay result callback for result
 * OrderResult
 */
public interface PayResultCallback extends ResultListener<OrderResult> {
}
