package com.huawei.fastapp;

import com.huawei.hms.support.api.pay.PurchaseInfoResult;

/**
 * HMS purchase info callback
 */
public interface PurchaseInfoCallback extends ResultCallback19<PurchaseInfoResult> {
}
