/*
 * Turns the JSON body of a successful purchase-intent response into a PurchaseIntentResult and
 * completes the caller's task with it. Subclasses pass the uri, JSON request and transaction id
 * through to a_2, and this class handles the reply.
 */
package com.huawei.hms.iap;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

/**
 * 实现purchases的下单处理方法。
 * 解析返回的信息并放入task中，返回到接口调用方。
 */
public abstract class BasePurchaseIntentTaskApiCall extends a_2<e, PurchaseIntentResult> {
    public BasePurchaseIntentTaskApiCall(String uri, String json, String transactionId) {
        super(uri, json, transactionId);
    }

    @Override // com.huawei.hms.iap.a_2
    public void a(@NonNull TaskCompletionSource<PurchaseIntentResult> taskCompletionSource, ResponseErrorCode responseErrorCode, String body) {
        HMSLog.i("BasePurchaseIntentTaskApiCall", "dealSuccess");
        // If the body is empty, nothing is parsed and the entity keeps its default field values,
        // so the task still completes with a result rather than failing.
        com.huawei.hms.iap.entity.g purchaseIntentResp = new com.huawei.hms.iap.entity.g();
        if (!TextUtils.isEmpty(body)) {
            JsonUtil.jsonToEntity(body, purchaseIntentResp);
        }
        PurchaseIntentResult purchaseIntentResult = new PurchaseIntentResult();
        purchaseIntentResult.setReturnCode(purchaseIntentResp.getReturnCode());
        purchaseIntentResult.setErrMsg(purchaseIntentResp.getErrMsg());
        purchaseIntentResult.setPaymentData(purchaseIntentResp.getPaymentData());
        purchaseIntentResult.setPaymentSignature(purchaseIntentResp.getPaymentSignature());
        purchaseIntentResult.setSignatureAlgorithm(purchaseIntentResp.getSignatureAlgorithm());
        // The status comes from the transport-level responseErrorCode, which the inherited a
        // converts, and it is kept separate from the returnCode parsed out of the body.
        purchaseIntentResult.setStatus(a(responseErrorCode));
        taskCompletionSource.setResult(purchaseIntentResult);
    }
}
