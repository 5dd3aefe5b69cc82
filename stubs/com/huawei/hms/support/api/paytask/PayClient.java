// Stand-in for the HMS pay kit: the pay client the quick app pay modules call.
package com.huawei.hms.support.api.paytask;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest;
import com.huawei.hms.support.api.entity.pay.WithholdRequest;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.huawei.hms.support.api.pay.PurchaseInfoResult;

/**
 * Every client that Pay hands out here is StandInPayClient, so no payment made through this
 * interface goes through.
 */
public interface PayClient {
    void setSubAppId(String subAppId) throws ApiException;

    Task<PayResult> pay(PayReq payReq);

    Task<PayResult> productPay(ProductPayRequest request);

    Task<PayResult> addWithholdingPlan(WithholdRequest request);

    Task<OrderResult> getOrderDetail(OrderRequest request);

    Task<ProductDetailResult> getProductDetails(ProductDetailRequest request);

    Task<PurchaseInfoResult> getPurchaseInfo(PurchaseInfoRequest request);

    PayResultInfo getPayResultInfoFromIntent(Intent data);

    ProductPayResultInfo getProductPayResultFromIntent(Intent data);
}
