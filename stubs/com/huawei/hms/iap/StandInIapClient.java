// Stand-in for the HMS in-app purchase service: no account is signed in and nothing is paid; a test may set the answer.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;

final class StandInIapClient implements IapClient {
    /** The code every call fails with; only a test sets another one (0 lets calls through to empty, unpaid answers). */
    private static volatile int sFailureCode = OrderStatusCode.ORDER_HWID_NOT_LOGIN;

    private final Context context;

    private final String appId;

    StandInIapClient(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** For tests only: the status code the stand-in fails with, or 0 to answer (signed in, nothing owned). */
    public static void setFailureCodeForTest(int code) {
        sFailureCode = code;
    }

    /**
     * Each answered call fails with the set code unless it is 0, whereas the kit's service answers
     * according to the signed-in account.
     */
    private static <T> Task<T> answer(T result) {
        int code = sFailureCode;
        if (code != 0) {
            return Tasks.fromException(new IapApiException(new Status(code, "not signed in")));
        }
        return Tasks.fromResult(result);
    }

    @Override
    public Task<IsEnvReadyResult> isEnvReady() {
        return answer(new IsEnvReadyResult());
    }

    @Override
    public Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
        return answer(new IsSandboxActivatedResult());
    }

    @Override
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return answer(new ProductInfoResult());
    }

    /**
     * Both purchase calls and startIapActivity always fail in this stub, with ORDER_STATE_FAILED
     * when the code is 0, where the kit returns an intent for its own screen.
     */
    @Override
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Tasks.fromException(new IapApiException(new Status(
            sFailureCode != 0 ? sFailureCode : OrderStatusCode.ORDER_STATE_FAILED, "no payment service")));
    }

    @Override
    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        return Tasks.fromException(new IapApiException(new Status(
            sFailureCode != 0 ? sFailureCode : OrderStatusCode.ORDER_STATE_FAILED, "no payment service")));
    }

    @Override
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        // nothing is owned, so there is nothing to consume
        return Tasks.fromException(new IapApiException(new Status(
            sFailureCode != 0 ? sFailureCode : OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "not owned")));
    }

    @Override
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return answer(new OwnedPurchasesResult(new ArrayList<>(), new ArrayList<>()));
    }

    @Override
    public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        return answer(new OwnedPurchasesResult(new ArrayList<>(), new ArrayList<>()));
    }

    @Override
    public Task<StartIapActivityResult> startIapActivity(StartIapActivityReq req) {
        return Tasks.fromException(new IapApiException(new Status(
            sFailureCode != 0 ? sFailureCode : OrderStatusCode.ORDER_STATE_FAILED, "no payment service")));
    }

    /**
     * Only the returnCode extra is read here, while the kit also reads the purchase data and its
     * signature from the intent.
     */
    @Override
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        PurchaseResultInfo info = new PurchaseResultInfo();
        info.setReturnCode(data == null ? OrderStatusCode.ORDER_STATE_FAILED
            : data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL));
        return info;
    }
}
