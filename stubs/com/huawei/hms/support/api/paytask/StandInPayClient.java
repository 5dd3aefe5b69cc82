// Stand-in for the HMS pay kit's client: no account is signed in and nothing is paid; only a test may set the answer.
package com.huawei.hms.support.api.paytask;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.support.api.client.Status;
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
 * Every task fails with an ApiException carrying the failure code unless a test sets it to 0; then
 * payment and order answers hold the not-signed-in code and product and purchase answers hold no
 * data, never reaching a service.
 */
final class StandInPayClient implements PayClient {
    /** The code every call fails with (not signed in, as the IAP stand-in answers); only a test sets 0. */
    private static volatile int sFailureCode = OrderStatusCode.ORDER_HWID_NOT_LOGIN;

    private String subAppId;

    StandInPayClient(Activity activity) {
    }

    /** For tests only: the status code the stand-in fails with, or 0 to answer with empty, unpaid results. */
    public static void setFailureCodeForTest(int code) {
        sFailureCode = code;
    }

    private static <T> Task<T> answer(T result) {
        int code = sFailureCode;
        if (code != 0) {
            return Tasks.fromException(new ApiException(new Status(code, "not signed in")));
        }
        return Tasks.fromResult(result);
    }

    private static Status refusal() {
        int code = sFailureCode;
        return new Status(code == 0 ? OrderStatusCode.ORDER_HWID_NOT_LOGIN : code, "not paid");
    }

    @Override
    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    @Override
    public Task<PayResult> pay(PayReq payReq) {
        return answer(new PayResult(refusal()));
    }

    @Override
    public Task<PayResult> productPay(ProductPayRequest request) {
        return answer(new PayResult(refusal()));
    }

    @Override
    public Task<PayResult> addWithholdingPlan(WithholdRequest request) {
        return answer(new PayResult(refusal()));
    }

    @Override
    public Task<OrderResult> getOrderDetail(OrderRequest request) {
        return answer(new OrderResult(refusal()));
    }

    @Override
    public Task<ProductDetailResult> getProductDetails(ProductDetailRequest request) {
        return answer(new ProductDetailResult(Status.SUCCESS));
    }

    @Override
    public Task<PurchaseInfoResult> getPurchaseInfo(PurchaseInfoRequest request) {
        return answer(new PurchaseInfoResult(Status.SUCCESS));
    }

    @Override
    public PayResultInfo getPayResultInfoFromIntent(Intent data) {
        // The intent's contents are ignored: any non-null one gives the refusal code.
        return data == null ? null : new PayResultInfo(refusal().getStatusCode(), "not paid");
    }

    @Override
    public ProductPayResultInfo getProductPayResultFromIntent(Intent data) {
        return data == null ? null : new ProductPayResultInfo(refusal().getStatusCode(), "not paid");
    }
}
