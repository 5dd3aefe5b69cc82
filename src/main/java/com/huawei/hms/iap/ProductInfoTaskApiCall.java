/*
 * Queries product information and converts the reply body into a ProductInfoResult holding the
 * return code, error message and product list. The constructor forwards uri, JSON request and
 * transaction id to a_2, and a parses the reply and completes the caller's task.
 */
package com.huawei.hms.iap;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

/**
 * 实现purchases的商品查询处理方法。
 * 解析返回的信息并放入task中，返回到接口调用方。
 */
public class ProductInfoTaskApiCall extends a_2<e, ProductInfoResult> {
    public ProductInfoTaskApiCall(String uri, String json, String transactionId) {
        super(uri, json, transactionId);
    }

    @Override // com.huawei.hms.iap.a_2
    public void a(@NonNull TaskCompletionSource<ProductInfoResult> taskCompletionSource, ResponseErrorCode responseErrorCode, String body) {
        HMSLog.i("ProductInfoTaskApiCall", "dealSuccess");
        com.huawei.hms.iap.entity.f productInfoResp = new com.huawei.hms.iap.entity.f();
        // With an empty body nothing is parsed, so the product list keeps whatever default the
        // entity has.
        if (!TextUtils.isEmpty(body)) {
            JsonUtil.jsonToEntity(body, productInfoResp);
        }
        ProductInfoResult productInfoResult = new ProductInfoResult();
        productInfoResult.setReturnCode(productInfoResp.getReturnCode());
        productInfoResult.setErrMsg(productInfoResp.getErrMsg());
        // The list object from the parsed entity is handed over as it is.
        productInfoResult.setProductInfoList(productInfoResp.getProductInfoList());
        // The Status is built straight from the error code's status code and reason.
        productInfoResult.setStatus(new Status(responseErrorCode.getStatusCode(), responseErrorCode.getErrorReason()));
        taskCompletionSource.setResult(productInfoResult);
    }
}
