package com.huawei.fastapp;

import com.huawei.hms.support.api.pay.OrderResult;

/**
 * 订单的结果回调
 */
public interface OrderResultCallback extends ResultCallback19<OrderResult> {

}
