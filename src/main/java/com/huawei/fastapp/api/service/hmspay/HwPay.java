/*
 * Bridges script calls on the "service.pay" module to an IAP client, a classic pay client and a
 * wallet SDK task, and replies through JSCallback results whose failure codes include 202 for bad
 * parameters, 201 for a refused start and 1002 for failed authorization. Many entry points first
 * pass a foreground-start check, a "pay" rule query with a 2000 ms timeout, or both. They then
 * parse the JSON parameter string, authenticate the app ID against the package name and
 * certificate, and call the SDK. Flows that open a pay page keep their client and callback in
 * fields; onActivityResult routes the returned intent by request code to the handler that reads
 * them.
 */
package com.huawei.fastapp.api.service.hmspay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AuthCallback;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.HwPayManager;
import com.huawei.fastapp.IapAgent;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.PayRuleManager;
import com.huawei.fastapp.PayUtils;
import com.huawei.fastapp.WalletResultCallback;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.ServiceLocator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.ad.AdDisplayManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.entity.pay.WithholdRequest;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.huawei.hms.support.api.paytask.Pay;
import com.huawei.hms.support.api.paytask.PayClient;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.wallet.sdk.task.HwOpenSdkTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@com.huawei.quickapp.annotations.Module(name = "service.pay", registerType = BatchMode.BATCH)
public class HwPay extends QAModule {

    /**
     * Log tag, also used by the inner AuthStartIapCallback so its messages share the same name.
     */
    public static final String TAG = "HwPay";

    /**
     * JSON key that getWalletStatus reads to pick the wallet status event; an absent or empty
     * value falls back to "ONLINEPAY".
     */
    private static final String WALLET_PARAM_EVENT = "event";

    /**
     * JSON key that procStartWalletPay requires; its string is copied into the wallet start map
     * under the same name, and an empty value fails with 202.
     */
    private static final String WALLET_PARAM_ORDER_INFO = "orderInfo";

    // 发起华为支付(pay)-code
    public static final int REQ_CODE_PAY = 4001;

    // 申请购买接口(createPurchaseIntent)-code
    public static final int REQ_CODE_BUY = 4002;

    // 发起华为支付(productPay)-code
    public static final int REQ_CODE_PRODUCT_PAY = 4003;

    // 带价格申请购买(createPurchaseIntentWithPrice)-code
    public static final int REQ_CODE_BUY_WHIT_PRICE = 4004;

    // 带价格申请购买，成功后需重新发起购买的请求码
    public static final int REQ_CODE_PAY_FAIL_NOT_AGREE = 4005;

    // 增加代扣计划
    public static final int REQ_CODE_PLAN_PAY = 4006;

    // 公钥
    private String publicKeyPay;

    /**
     * Pay client of the most recent pay call, created in executePay after authorization. payResult
     * parses REQ_CODE_PAY intents with it, so a second pay started before the first returns
     * replaces the client used for parsing.
     */
    private PayClient mPayClient;

    /**
     * Pay client for productPay, created after authorization in procProductPay and read by
     * productPayResult when REQ_CODE_PRODUCT_PAY returns; it stays null until a productPay
     * authorization succeeds.
     */
    private PayClient mProductPayClient;

    /**
     * Pay client that procAddWithholdingPlan uses to submit the plan; addWithholdingPlanPay later
     * parses the REQ_CODE_PLAN_PAY intent with this same instance.
     */
    private PayClient mPlanPayClient;

    /**
     * Callback of the latest pay call, assigned in procPay before any validation; executePay
     * reports its errors here and payResult delivers the REQ_CODE_PAY outcome here.
     */
    private JSCallback mCallback;

    /**
     * Callback of the latest productPay, stored only after the parameter string and callback pass
     * the empty and null checks; productPayResult answers through it.
     */
    private JSCallback mTaskProductPayCallback;

    /**
     * Callback for createPurchaseIntent, stored when the context is an Activity so that the
     * REQ_CODE_BUY branch of onActivityResult can reply to the script.
     */
    private JSCallback mIntentPayCallback;

    /**
     * IAP client bound to the application ID of the last authorized createPurchaseIntent.
     * onActivityResult uses it to parse REQ_CODE_BUY results, and while it is null that branch
     * replies with code 200.
     */
    private IapClient mIntentPayIapClient;

    /**
     * Callback for createPurchaseIntentWithPrice, stored before the rule query;
     * createIntentPayWithPrice answers through it and also passes it on again when it replays the
     * request.
     */
    private JSCallback mIntentPayWhitPriceCallback;

    /**
     * IAP client created after authorization in dealCreatePurchaseIntentWithPrice; it parses
     * intents returned under both REQ_CODE_BUY_WHIT_PRICE and REQ_CODE_PAY_FAIL_NOT_AGREE.
     */
    private IapClient mIntentPayWhitPriceIapClient;

    /**
     * Raw parameter string of the last createPurchaseIntentWithPrice call, kept so that a
     * REQ_CODE_PAY_FAIL_NOT_AGREE result with return code 0 can resubmit the identical request.
     */
    private String mIntentPayWhitPriceParams;

    /**
     * Callback for addWithholdingPlan, assigned at the start of procAddWithholdingPlan even when
     * the parameters turn out invalid; addWithholdingPlanPay answers through it.
     */
    private JSCallback mPlanCallback;

    /**
     * Activity cast from the instance context in executePay; the authorization callback builds the
     * pay client from it and passes it to HwPayManager.pay.
     */
    private Activity webActivity;

    /**
     * Local allow-list for the classic pay flows. It returns true only when callFrom is one of the
     * listed package names and callApp equals the app ID literal paired with that group. Any other
     * package, or a listed package with a different app ID, returns false, and authHwPay2 then
     * falls back to certificate-based authentication through IapAgent.
     */
    private boolean isPay2Allow(String callFrom, String callApp) {
        if ("com.huawei.music.huawei".equals(callFrom)
                || "com.huawei.musicradio.huawei".equals(callFrom)
                || "com.huawei.musictone.huawei".equals(callFrom)) {
            return "<MUSIC_APP_ID>".equals(callApp);
        } else if ("com.huawei.hwread.aa".equals(callFrom)) {
            return "<READER_APP_ID>".equals(callApp);
        }
        return false;
    }

    /**
     * Authorization gate for pay, productPay, getProductDetails and getPurchaseInfo. The steps run
     * in order: an empty package name fails with 1002; an allow-listed pair succeeds without a
     * remote call; otherwise a certificate must be found, or the call fails with 1002; finally
     * IapAgent.authenticate decides.
     */
    private void authHwPay2(Context context, String appId, AuthCallback configAuth) {
        // The calling package name comes from the SDK instance and feeds both the allow-list and
        // the remote authentication.
        String callFrom = JumpConstants.resolvePackageName(mQASDKInstance);
        if (TextUtils.isEmpty(callFrom)) {
            FastLogUtils.eF(TAG, "authHwPay2 fail: packageName is empty");
            configAuth.onFail(1002);
            return;
        }
        if (isPay2Allow(callFrom, appId)) {
            configAuth.onAuth();
            return;
        }
        // The certificate is read only when the instance is a FastSDKInstance; any other instance
        // yields an empty string, which the next check rejects with 1002.
        String certificate =
                (mQASDKInstance instanceof FastSDKInstance)
                        ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate()
                        : "";
        if (TextUtils.isEmpty(certificate)) {
            FastLogUtils.eF(TAG, "authHwPay2 fail: certificate is empty");
            configAuth.onFail(1002);
            return;
        }
        // The wrapper callback only relays IapAgent's outcome to configAuth, so callers see the
        // same error code that IapAgent produced.
        IapAgent.authenticate(
                context,
                appId,
                certificate,
                callFrom,
                new AuthCallback() {
                    @Override
                    public void onAuth() {
                        configAuth.onAuth();
                    }

                    @Override
                    public void onFail(int errCode) {
                        configAuth.onFail(errCode);
                    }
                });
    }

    /**
     * Handles the REQ_CODE_PLAN_PAY result of the page opened by procAddWithholdingPlan. A stored
     * mPlanCallback is needed to reply at all. After that, a flagged or null intent fails with
     * 200. Otherwise the stored mPlanPayClient parses the intent, and setReqCodePlanPay turns the
     * parsed return code into success or failure.
     */
    private void addWithholdingPlanPay(Intent data) {
        // With no stored callback there is nobody to answer, so the result is only logged.
        if (mPlanCallback == null) {
            FastLogUtils.eF(TAG, "addWithholdingPlanPay mPlanCallback is null");
            return;
        }
        // ActivityUtils.hasTestExtra screens the returned intent; a flagged intent is treated as a
        // failed result with code 200.
        if (ActivityUtils.hasTestExtra(data)) {
            FastLogUtils.eF(TAG, "data  has exception");
            mPlanCallback.invoke(Result.builder().fail("data has exception", 200));
            return;
        }
        if (data == null) {
            FastLogUtils.eF(TAG, "data  is null");
            mPlanCallback.invoke(Result.builder().fail("data  is null", 200));
            return;
        }
        // mPlanPayClient is null when procAddWithholdingPlan never reached client creation, for
        // example after a parse failure, so the reply reports that case instead of parsing.
        if (mPlanPayClient != null) {
            PayResultInfo payResultInfo = mPlanPayClient.getPayResultInfoFromIntent(data);
            if (payResultInfo != null) {
                setReqCodePlanPay(mPlanCallback, payResultInfo);
            } else {
                mPlanCallback.invoke(
                        Result.builder()
                                .fail("addWithholdingPlanPay payResultInfo is null", 200));
            }
        } else {
            mPlanCallback.invoke(Result.builder().fail("mPlanPayClient is null", 200));
        }
    }

    /**
     * Delivers a success payload, possibly after an ad. With no SDK instance, or no ad display
     * from the service locator, the payload goes straight to the callback. Otherwise the ad is
     * shown for the instance's context and ID, and the payload is delivered only from
     * onAdDismissed, so the script's reply waits for the ad to close. A null callback is tolerated
     * on all three paths.
     */
    private void callDialogCallback(final JSCallback callback, final Result.Payload payload) {
        if (mQASDKInstance == null) {
            if (callback != null) {
                callback.invoke(payload);
            }
            // 实例为空时直接回调
            return;
        }
        // ServiceLocator may return no ad display; that case is handled like a missing instance
        // and replies at once.
        AdDisplayManager adDisplay = ServiceLocator.getInstance().getResourceProvider();
        if (adDisplay != null) {
            adDisplay.showAd(
                    mQASDKInstance.getContext(),
                    mQASDKInstance.getInstanceId(),
                    new AdDisplayManager.AdCloseListener() {
                        @Override
                        public void onAdDismissed(Context context) {
                            if (callback != null) {
                                callback.invoke(payload);
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.invoke(payload);
            }
        }
    }

    /**
     * Validates a createPurchaseIntentWithPrice request and returns true when it has already sent
     * a 202 failure, so callers stop on true. Fields are checked in a fixed order, and the first
     * empty one names the message: priceType, the publicKeyPay field, productId, amount, country,
     * currency, productName, sdkChannel, serviceCatalog. A request missing both productId and
     * country therefore fails with the productId message. Values are read as strings, so a numeric
     * priceType of 0 reads as "0" and passes.
     */
    private boolean checkParamValid(JSCallback callback, JSONObject object) {
        if (TextUtils.isEmpty(object.getString("priceType"))) {
            callback.invoke(
                    Result.builder().fail("createPurchaseIntentWithPrice fail priceType isEmpty", 202));
            return true;
        }
        // publicKeyPay is not read from object here; dealCreatePurchaseIntentWithPrice must store
        // it before calling this method.
        if (TextUtils.isEmpty(publicKeyPay)) {
            callback.invoke(
                    Result.builder().fail("createPurchaseIntentWithPrice fail publicKey isEmpty", 202));
            return true;
        }
        if (TextUtils.isEmpty(object.getString("productId"))) {
            callback.invoke(
                    Result.builder().fail("createPurchaseIntentWithPrice fail productId isEmpty", 202));
            return true;
        }
        if (TextUtils.isEmpty(object.getString("amount"))) {
            callback.invoke(
                    Result.builder().fail("createPurchaseIntentWithPrice fail amount isEmpty", 202));
            return true;
        }
        if (TextUtils.isEmpty(object.getString("country"))) {
            callback.invoke(
                    Result.builder().fail("createPurchaseIntentWithPrice fail country isEmpty", 202));
            return true;
        }
        if (TextUtils.isEmpty(object.getString("currency"))) {
            callback.invoke(
                    Result.builder().fail("createPurchaseIntentWithPrice fail currency isEmpty", 202));
            return true;
        }
        if (TextUtils.isEmpty(object.getString("productName"))) {
            callback.invoke(
                    Result.builder().fail("createPurchaseIntentWithPrice fail productName isEmpty", 202));
            return true;
        }
        if (TextUtils.isEmpty(object.getString("sdkChannel"))) {
            callback.invoke(
                    Result.builder().fail("createPurchaseIntentWithPrice fail sdkChannel isEmpty", 202));
            return true;
        }
        if (TextUtils.isEmpty(object.getString("serviceCatalog"))) {
            callback.invoke(
                    Result.builder().fail("createPurchaseIntentWithPrice fail serviceCatalog isEmpty", 202));
            return true;
        }
        return false;
    }

    /**
     * Handles results for both REQ_CODE_BUY_WHIT_PRICE and REQ_CODE_PAY_FAIL_NOT_AGREE. A non-OK
     * result, a null intent or a flagged intent fails with 200 when a callback is stored.
     * Otherwise the stored IAP client parses the intent and the request code together with the
     * return code choose between a replay and a final answer.
     */
    private void createIntentPayWithPrice(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || ActivityUtils.hasTestExtra(data)) {
            FastLogUtils.eF(TAG, "data is null or has exception");
            if (mIntentPayWhitPriceCallback != null) {
                mIntentPayWhitPriceCallback.invoke(
                        Result.builder().fail("data is null or has exception", 200));
            }
            return;
        }
        if (mIntentPayWhitPriceIapClient != null) {
            PurchaseResultInfo result = mIntentPayWhitPriceIapClient.parsePurchaseResultInfoFromIntent(data);
            if (result != null) {
                // A return code of 0 under REQ_CODE_PAY_FAIL_NOT_AGREE does not end the purchase.
                // The saved parameter string and callback go back through the public
                // createPurchaseIntentWithPrice, so the foreground check, rule query, validation
                // and authentication all run again before HwPayManager is asked once more.
                if (requestCode == REQ_CODE_PAY_FAIL_NOT_AGREE
                        && result.getReturnCode() == 0) {
                    createPurchaseIntentWithPrice(mIntentPayWhitPriceParams, mIntentPayWhitPriceCallback);
                } else {
                    // Any other parsed result, including return code 0 under
                    // REQ_CODE_BUY_WHIT_PRICE, is final and goes to setResultCallback.
                    setResultCallback(mIntentPayWhitPriceCallback, result, publicKeyPay);
                }
            }
        } else {
            if (mIntentPayWhitPriceCallback != null) {
                mIntentPayWhitPriceCallback.invoke(
                        Result.builder().fail("mIntentPayIapClient is null", 200));
            }
        }
    }

    /**
     * Consumes an owned purchase. It validates the consumeOwnedPurchaseReq object, binds it to
     * ConsumeOwnedPurchaseReq, authenticates the application ID with IapAgent, then calls
     * consumeOwnedPurchase on a new IAP client. Required fields are checked in the order
     * applicationID, publicKey, purchaseToken, each failing with 202. publicKey is only checked
     * for presence and is not otherwise used here. The result reaches the callback from the task
     * listeners.
     */
    private void dealConsumeOwnedPurchase(
            final String paramStr, final JSCallback callback, Context context) {
        try {
            JSONObject paramObj = JSON.parseObject(paramStr);
            JSONObject consumeOwnedPurchaseReq = paramObj.getJSONObject("consumeOwnedPurchaseReq");
            // A parameter string without a consumeOwnedPurchaseReq object fails with 202 before
            // any field is read.
            if (consumeOwnedPurchaseReq == null) {
                callback.invoke(
                        Result.builder().fail("isEnvReady fail consumeOwnedPurchaseReq isEmpty", 202));
                return;
            }
            String inAppPurchaseData = consumeOwnedPurchaseReq.getString("purchaseToken");
            final String applicationID = consumeOwnedPurchaseReq.getString("applicationID");
            final String publicKey = consumeOwnedPurchaseReq.getString("publicKey");
            if (TextUtils.isEmpty(applicationID)) {
                callback.invoke(
                        Result.builder()
                                .fail("consumeOwnedPurchase fail applicationID isEmpty", 202));
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                callback.invoke(
                        Result.builder().fail("consumeOwnedPurchase fail publicKey isEmpty", 202));
                return;
            }
            if (TextUtils.isEmpty(inAppPurchaseData)) {
                callback.invoke(
                        Result.builder()
                                .fail("consumeOwnedPurchase fail purchaseToken isEmpty", 202));
                return;
            }
            // The cast holds because consumeOwnedPurchase starts this flow only for an Activity
            // context.
            final Activity activity = (Activity) context;
            // The request is bound by re-serializing the validated sub-object, so the script's
            // keys must match the property names of ConsumeOwnedPurchaseReq.
            final ConsumeOwnedPurchaseReq req =
                    JSON.parseObject(consumeOwnedPurchaseReq.toString(), ConsumeOwnedPurchaseReq.class);
            String certificate =
                    (mQASDKInstance instanceof FastSDKInstance)
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate()
                            : "";
            String callFrom = JumpConstants.resolvePackageName(mQASDKInstance);
            IapAgent.authenticate(
                    context,
                    applicationID,
                    certificate,
                    callFrom,
                    new AuthCallback() {
                        @Override
                        public void onAuth() {
                            FastLogUtils.iF(TAG, " configAuthSUC");
                            // A new IAP client is created for each call and bound to the
                            // authenticated application ID; it is not stored because no activity
                            // result follows.
                            final IapClient mClient = Iap.getIapClient(activity, applicationID);
                            Task<ConsumeOwnedPurchaseResult> task = mClient.consumeOwnedPurchase(req);
                            task.addOnSuccessListener(
                                            new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                                @Override
                                                public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                                    // Success requires both purchase data and signature
                                                    // to be non-empty; a result missing either is
                                                    // reported as "result is null" with 200.
                                                    if (result != null
                                                            && !TextUtils.isEmpty(result.getConsumePurchaseData())
                                                            && !TextUtils.isEmpty(result.getDataSignature())) {
                                                        JSONObject resultJSON = new JSONObject();
                                                        // PayUtils.isPayVersionSupported chooses the shape
                                                        // of consumePurchaseData: true keeps the raw string,
                                                        // false parses it with JSON.parse so that the script
                                                        // receives a JSON value. The signature, returnCode
                                                        // and errMsg are copied in both branches.
                                                        if (PayUtils.isPayVersionSupported()) {
                                                            resultJSON.put("consumePurchaseData",
                                                                    result.getConsumePurchaseData());
                                                        } else {
                                                            resultJSON.put("consumePurchaseData",
                                                                    JSON.parse(result.getConsumePurchaseData()));
                                                        }
                                                        resultJSON.put("dataSignature", result.getDataSignature());
                                                        resultJSON.put("returnCode", result.getReturnCode());
                                                        resultJSON.put("errMsg", result.getErrMsg());
                                                        callback.invoke(Result.builder().success(resultJSON));
                                                    } else {
                                                        FastLogUtils.eF(TAG,
                                                                "consumeOwnedPurchase result is null");
                                                        callback.invoke(
                                                                Result.builder()
                                                                        .fail("consumeOwnedPurchase result is null", 200));
                                                    }
                                                }
                                            })
                                    .addOnFailureListener(
                                            new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    FastLogUtils.eF(TAG, "consumeOwnedPurchase fail");
                                                    // PayUtils.invokeFailCallback turns the task
                                                    // exception into the script's failure reply.
                                                    PayUtils.invokeFailCallback(callback, e);
                                                }
                                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(
                                    Result.builder()
                                            .fail(
                                                    "consumeOwnedPurchase authorize configAuth fail",
                                                    1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "consumeOwnedPurchase: Exception.");
            callback.invoke(Result.builder().fail("consumeOwnedPurchase Exception!", 200));
            return;
        }
    }

    /**
     * 申请购买商品
     *
     * @param paramStr 参数
     * @param callback 回调
     * @param context 页面上下文
     */
    private void dealCreatePurchaseIntent(
            final String paramStr, final JSCallback callback, Context context) {
        // Only an Activity context proceeds. Its callback is stored first so that the REQ_CODE_BUY
        // branch of onActivityResult can answer after the purchase page returns.
        if (context instanceof Activity) {
            mIntentPayCallback = callback;
        } else {
            return;
        }

        try {
            // Validation order: purchaseIntentReq present, then applicationID, priceType present,
            // publicKey and productId; the first failure replies 202.
            JSONObject paramObj = JSON.parseObject(paramStr);
            JSONObject purchaseIntentReq = paramObj.getJSONObject("purchaseIntentReq");
            if (purchaseIntentReq == null) {
                callback.invoke(
                        Result.builder().fail("isEnvReady fail purchaseIntentReq isEmpty", 202));
                return;
            }
            final String applicationID = purchaseIntentReq.getString("applicationID");
            // publicKeyPay is a shared field, overwritten here and in
            // dealCreatePurchaseIntentWithPrice and later passed to setResultCallback. It is
            // assigned before validation, so even a rejected request replaces it.
            publicKeyPay = purchaseIntentReq.getString("publicKey");
            String productID = purchaseIntentReq.getString("productId");
            if (TextUtils.isEmpty(applicationID)) {
                callback.invoke(
                        Result.builder().fail("createPurchaseIntent fail applicationID isEmpty", 202));
                return;
            }
            // priceType is tested for presence only, so a value of 0 passes while a missing key
            // fails.
            if (purchaseIntentReq.get("priceType") == null) {
                callback.invoke(
                        Result.builder().fail("createPurchaseIntent fail priceType isEmpty", 202));
                return;
            }
            if (TextUtils.isEmpty(publicKeyPay)) {
                callback.invoke(
                        Result.builder().fail("createPurchaseIntent fail publicKey isEmpty", 202));
                return;
            }
            if (TextUtils.isEmpty(productID)) {
                callback.invoke(
                        Result.builder().fail("createPurchaseIntent fail productId isEmpty", 202));
                return;
            }
            final Activity activity = (Activity) context;
            // Bound from the same sub-object that was just validated, so the script's keys must
            // match PurchaseIntentReq's property names.
            final PurchaseIntentReq req =
                    JSON.parseObject(purchaseIntentReq.toString(), PurchaseIntentReq.class);
            String certificate =
                    (mQASDKInstance instanceof FastSDKInstance)
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate()
                            : "";
            String callFrom = JumpConstants.resolvePackageName(mQASDKInstance);
            IapAgent.authenticate(
                    context,
                    applicationID,
                    certificate,
                    callFrom,
                    new AuthCallback() {
                        @Override
                        public void onAuth() {
                            FastLogUtils.iF(TAG, "createPurchaseIntent configAuthSUC");
                            // The client is stored before HwPayManager.createPurchaseIntent runs,
                            // so that onActivityResult parses the returned intent with the client
                            // bound to this application ID.
                            IapClient mClient = Iap.getIapClient(activity, applicationID);
                            mIntentPayIapClient = mClient;
                            HwPayManager.getInstance().createPurchaseIntent(mClient, req, activity, callback);
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(
                                    Result.builder()
                                            .fail(
                                                    "createPurchaseIntent authorize configAuth fail", 1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "createPurchaseIntent: Exception.");
            callback.invoke(Result.builder().fail("obtainProductInfo Exception!", 200));
            return;
        }
    }

    /**
     * Same authenticate-then-delegate flow as dealCreatePurchaseIntent, but for a request that
     * carries its own price. The caller has already stored the callback and raw parameters for the
     * REQ_CODE_PAY_FAIL_NOT_AGREE replay. After applicationID, checkParamValid enforces the
     * remaining fields. The authorized IAP client is stored so that createIntentPayWithPrice can
     * parse the result.
     */
    private void dealCreatePurchaseIntentWithPrice(
            final String paramStr, final JSCallback callback, Context context) {
        try {
            JSONObject paramObj = JSON.parseObject(paramStr);
            JSONObject purchaseIntentWithPriceReq = paramObj.getJSONObject("purchaseIntentWithPriceReq");
            if (purchaseIntentWithPriceReq == null) {
                callback.invoke(
                        Result.builder()
                                .fail("createPurchaseIntentWithPrice fail purchaseIntentWithPriceReq isEmpty", 202));
                return;
            }
            final String applicationID = purchaseIntentWithPriceReq.getString("applicationID");
            // Assigned before any check because checkParamValid reads publicKeyPay rather than the
            // JSON object.
            publicKeyPay = purchaseIntentWithPriceReq.getString("publicKey");
            if (TextUtils.isEmpty(applicationID)) {
                callback.invoke(
                        Result.builder()
                                .fail("createPurchaseIntentWithPrice fail applicationID isEmpty", 202));
                return;
            }
            // True means checkParamValid has already replied with 202.
            if (checkParamValid(callback, purchaseIntentWithPriceReq)) return;
            // procCreatePurchaseIntentWithPrice continues only for an Activity context, so this
            // cast holds.
            final Activity activity = (Activity) context;
            final PurchaseIntentWithPriceReq req =
                    JSON.parseObject(purchaseIntentWithPriceReq.toString(), PurchaseIntentWithPriceReq.class);
            String certificate =
                    (mQASDKInstance instanceof FastSDKInstance)
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate()
                            : "";
            String callFrom = JumpConstants.resolvePackageName(mQASDKInstance);
            IapAgent.authenticate(
                    context,
                    applicationID,
                    certificate,
                    callFrom,
                    new AuthCallback() {
                        @Override
                        public void onAuth() {
                            FastLogUtils.iF(TAG, "createPurchaseIntentWithPrice configAuthSUC");
                            IapClient mClient = Iap.getIapClient(activity, applicationID);
                            // Stored so that results under REQ_CODE_BUY_WHIT_PRICE or
                            // REQ_CODE_PAY_FAIL_NOT_AGREE are parsed with this application's
                            // client.
                            mIntentPayWhitPriceIapClient = mClient;
                            HwPayManager.getInstance()
                                    .createPurchaseIntentWithPrice(mClient, req, activity, callback);
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(
                                    Result.builder()
                                            .fail(
                                                    "createPurchaseIntentWithPrice authorize configAuth fail", 1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "createPurchaseIntentWithPrice: Exception.");
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice Exception!", 200));
            return;
        }
    }

    /**
     * Queries purchase history. It validates ownedPurchasesRecordReq (applicationID, priceType
     * present, publicKey), authenticates, then calls obtainOwnedPurchaseRecord and flattens the
     * result into one JSON object. Optional fields are added only when non-empty, so the script
     * must treat continuationToken, errMsg, itemList and both data lists as possibly absent.
     */
    private void dealObtainOwnedPurchaseRecord(
            final String paramStr, final JSCallback callback, Context context) {
        try {
            JSONObject paramObj = JSON.parseObject(paramStr);
            JSONObject ownedPurchasesRecordReq = paramObj.getJSONObject("ownedPurchasesRecordReq");
            if (ownedPurchasesRecordReq == null) {
                callback.invoke(
                        Result.builder().fail("obtainOwnedPurchaseRecord fail ownedPurchasesRecordReq isEmpty", 202));
                return;
            }
            final String applicationID = ownedPurchasesRecordReq.getString("applicationID");
            String publicKey = ownedPurchasesRecordReq.getString("publicKey");
            if (TextUtils.isEmpty(applicationID)) {
                callback.invoke(
                        Result.builder()
                                .fail("obtainOwnedPurchaseRecord fail applicationID isEmpty", 202));
                return;
            }
            // As in the other IAP flows, priceType only needs to exist; its value is not checked.
            if (ownedPurchasesRecordReq.get("priceType") == null) {
                callback.invoke(
                        Result.builder()
                                .fail("obtainOwnedPurchaseRecord fail priceType isEmpty", 202));
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                callback.invoke(
                        Result.builder()
                                .fail("obtainOwnedPurchaseRecord fail publicKey isEmpty", 202));
                return;
            }
            final Activity activity = (Activity) context;
            final OwnedPurchasesReq req =
                    JSON.parseObject(ownedPurchasesRecordReq.toString(), OwnedPurchasesReq.class);
            String certificate =
                    (mQASDKInstance instanceof FastSDKInstance)
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate()
                            : "";
            String callFrom = JumpConstants.resolvePackageName(mQASDKInstance);
            IapAgent.authenticate(
                    context,
                    applicationID,
                    certificate,
                    callFrom,
                    new AuthCallback() {
                        @Override
                        public void onAuth() {
                            // A new client for each call; nothing is stored because the answer
                            // comes from the task, not from an activity result.
                            IapClient mClient = Iap.getIapClient(activity, applicationID);
                            Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchaseRecord(req);
                            task.addOnSuccessListener(
                                            new OnSuccessListener<OwnedPurchasesResult>() {
                                                @Override
                                                public void onSuccess(OwnedPurchasesResult result) {
                                                    FastLogUtils.iF(TAG, "obtainOwnedPurchaseRecord success");
                                                    if (result != null) {
                                                        JSONObject response = new JSONObject();
                                                        // returnCode is included in every response object;
                                                        // the fields that follow are added only when
                                                        // present.
                                                        response.put("returnCode", result.getReturnCode());
                                                        if (!TextUtils.isEmpty(result.getContinuationToken())) {
                                                            response.put("continuationToken", result.getContinuationToken());
                                                        }
                                                        if (!TextUtils.isEmpty(result.getErrMsg())) {
                                                            response.put("errMsg", result.getErrMsg());
                                                        }
                                                        List<String> itemList = result.getItemList();
                                                        if (itemList != null && itemList.size() > 0) {
                                                            response.put("itemList", itemList);
                                                        }
                                                        List<String> inAppPurchaseDataList =
                                                                result.getInAppPurchaseDataList();
                                                        if (inAppPurchaseDataList != null
                                                                && inAppPurchaseDataList.size() > 0) {
                                                            // Purchase data and signatures are copied in pairs
                                                            // by index i, with the signature taken from
                                                            // getInAppSignature at the same position. With
                                                            // isPayVersionSupported true each entry stays a
                                                            // string; otherwise it is parsed into a JSON object.
                                                            JSONArray inAppPurchaseDataListArray = new JSONArray();
                                                            JSONArray inAppSignature = new JSONArray();
                                                            for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                                                String data = inAppPurchaseDataList.get(i);
                                                                String sign = result.getInAppSignature().get(i);
                                                                try {
                                                                    if (PayUtils.isPayVersionSupported()) {
                                                                        inAppPurchaseDataListArray.add(data);
                                                                    } else {
                                                                        JSONObject jsonObject = JSON.parseObject(data);
                                                                        if (jsonObject != null) {
                                                                            inAppPurchaseDataListArray.add(jsonObject);
                                                                        }
                                                                    }
                                                                    inAppSignature.add(sign);
                                                                } catch (JSONException e) {
                                                                    FastLogUtils.eF(
                                                                            TAG, "obtainOwnedPurchaseRecord json exception");
                                                                    callback.invoke(
                                                                            Result.builder()
                                                                                    .fail(
                                                                                            "obtainOwnedPurchaseRecord json exception", 200));
                                                                    return;
                                                                }
                                                            }
                                                            response.put("inAppPurchaseDataList", inAppPurchaseDataListArray);
                                                            response.put("inAppSignature", inAppSignature);
                                                        }
                                                        List<String> placedInappPurchaseDataList =
                                                                result.getPlacedInappPurchaseDataList();
                                                        if (placedInappPurchaseDataList != null
                                                                && placedInappPurchaseDataList.size() > 0) {
                                                            // The placed purchase lists are copied the same way,
                                                            // pairing each entry with
                                                            // getPlacedInappSignatureList at the same index.
                                                            JSONArray placedInappPurchaseDataListArr = new JSONArray();
                                                            JSONArray placedInappSignatureList = new JSONArray();
                                                            for (int j = 0; j < placedInappPurchaseDataList.size(); j++) {
                                                                String data = placedInappPurchaseDataList.get(j);
                                                                String sign = result.getPlacedInappSignatureList().get(j);
                                                                try {
                                                                    if (PayUtils.isPayVersionSupported()) {
                                                                        placedInappPurchaseDataListArr.add(data);
                                                                    } else {
                                                                        JSONObject jsonObject = JSON.parseObject(data);
                                                                        if (jsonObject != null) {
                                                                            placedInappPurchaseDataListArr.add(jsonObject);
                                                                        }
                                                                    }
                                                                    placedInappSignatureList.add(sign);
                                                                } catch (JSONException e) {
                                                                    FastLogUtils.eF(
                                                                            TAG, "obtainOwnedPurchaseRecord json exception");
                                                                    callback.invoke(
                                                                            Result.builder()
                                                                                    .fail(
                                                                                            "obtainOwnedPurchaseRecord json exception", 200));
                                                                    return;
                                                                }
                                                            }
                                                            response.put(
                                                                    "placedInappPurchaseDataList", placedInappPurchaseDataListArr);
                                                            response.put("placedInappSignatureList", placedInappSignatureList);
                                                        }
                                                        // All optional parts are assembled before this
                                                        // single success reply.
                                                        callback.invoke(Result.builder().success(response));
                                                    } else {
                                                        FastLogUtils.eF(
                                                                TAG, "obtainOwnedPurchaseRecord result is null");
                                                        callback.invoke(
                                                                Result.builder()
                                                                        .fail("obtainOwnedPurchaseRecord result is null", 200));
                                                    }
                                                }
                                            })
                                    .addOnFailureListener(
                                            new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    FastLogUtils.eF(TAG, "obtainOwnedPurchaseRecord fail");
                                                    PayUtils.invokeFailCallback(callback, e);
                                                }
                                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(
                                    Result.builder()
                                            .fail(
                                                    "obtainOwnedPurchaseRecord authorize configAuth fail", 1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "obtainOwnedPurchaseRecord: Exception.");
            callback.invoke(Result.builder().fail("obtainOwnedPurchaseRecord Exception!", 200));
            return;
        }
    }

    /**
     * obtainOwnedPurchases
     *
     * @param context context
     * @param paramStr paramStr
     * @param callback 回调
     */
    private void dealObtainOwnedPurchases(
            Context context, final String paramStr, final JSCallback callback) {
        // Runs only for an Activity context, because obtainOwnedPurchases queries the rule engine
        // without checking the context. It checks applicationID, publicKey and priceType in that
        // order, each failing with 202, then authenticates and hands the bound request to
        // HwPayManager.obtainOwnedPurchases2, which produces the reply.
        if (context instanceof Activity) {
            try {
                JSONObject paramObj = JSON.parseObject(paramStr);
                JSONObject ownedPurchasesReq = paramObj.getJSONObject("ownedPurchasesReq");
                if (ownedPurchasesReq == null) {
                    callback.invoke(
                            Result.builder().fail("isEnvReady fail ownedPurchasesReq isEmpty", 202));
                    return;
                }
                String applicationID = ownedPurchasesReq.getString("applicationID");
                String publicKey = ownedPurchasesReq.getString("publicKey");
                if (TextUtils.isEmpty(applicationID)) {
                    callback.invoke(
                            Result.builder().fail("obtainOwnedPurchases fail applicationID isEmpty", 202));
                    return;
                }
                if (TextUtils.isEmpty(publicKey)) {
                    callback.invoke(
                            Result.builder().fail("obtainOwnedPurchases fail publicKey isEmpty", 202));
                    return;
                }
                if (ownedPurchasesReq.get("priceType") == null) {
                    callback.invoke(
                            Result.builder().fail("obtainOwnedPurchases fail priceType isEmpty", 202));
                    return;
                }
                final Activity activity = (Activity) context;
                final OwnedPurchasesReq req =
                        JSON.parseObject(ownedPurchasesReq.toString(), OwnedPurchasesReq.class);
                String certificate =
                        (mQASDKInstance instanceof FastSDKInstance)
                                ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate()
                                : "";
                String callFrom = JumpConstants.resolvePackageName(mQASDKInstance);
                IapAgent.authenticate(
                        context,
                        applicationID,
                        certificate,
                        callFrom,
                        new AuthCallback() {
                            @Override
                            public void onAuth() {
                                HwPayManager.getInstance()
                                        .obtainOwnedPurchases2(activity, applicationID, req, callback);
                            }

                            @Override
                            public void onFail(int errCode) {
                                callback.invoke(
                                        Result.builder()
                                                .fail(
                                                        "obtainOwnedPurchases authorize configAuth fail!", 1002));
                            }
                        });
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "obtainOwnedPurchases: Exception.");
                callback.invoke(Result.builder().fail("obtainOwnedPurchases Exception!", 200));
                return;
            }
        }
    }

    /**
     * Validates productInfoReq. applicationID must be non-empty, while priceType and productIds
     * need only be present, so an empty productIds array passes. After IapAgent authentication the
     * bound ProductInfoReq goes to HwPayManager.obtainProductInfo2, which answers the script.
     */
    private void dealObtainProductInfo(Context context, final String paramStr, JSCallback callback) {
        try {
            JSONObject paramObj = JSON.parseObject(paramStr);
            JSONObject productInfoReq = paramObj.getJSONObject("productInfoReq");
            if (productInfoReq == null) {
                callback.invoke(Result.builder().fail("isEnvReady fail productInfoReq isEmpty", 202));
                return;
            }
            final String applicationID = productInfoReq.getString("applicationID");
            if (TextUtils.isEmpty(applicationID)) {
                callback.invoke(
                        Result.builder().fail("obtainProductInfo fail applicationID isEmpty", 202));
                return;
            }
            if (productInfoReq.get("priceType") == null) {
                callback.invoke(
                        Result.builder().fail("obtainProductInfo fail priceType isEmpty", 202));
                return;
            }
            if (productInfoReq.get("productIds") == null) {
                callback.invoke(
                        Result.builder().fail("obtainProductInfo fail productIds isEmpty", 202));
                return;
            }
            // obtainProductInfo starts this flow only for an Activity context, so the cast holds.
            final Activity activity = (Activity) context;
            final ProductInfoReq req =
                    JSON.parseObject(productInfoReq.toString(), ProductInfoReq.class);
            String certificate =
                    (mQASDKInstance instanceof FastSDKInstance)
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate()
                            : "";
            String callFrom = JumpConstants.resolvePackageName(mQASDKInstance);
            IapAgent.authenticate(
                    context,
                    applicationID,
                    certificate,
                    callFrom,
                    new AuthCallback() {
                        @Override
                        public void onAuth() {
                            HwPayManager.getInstance().obtainProductInfo2(activity, applicationID, req, callback);
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(
                                    Result.builder()
                                            .fail("obtainProductInfo authorize configAuth fail", 1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "obtainProductInfo: Exception.");
            callback.invoke(Result.builder().fail("obtainProductInfo Exception!", 200));
            return;
        }
    }

    /**
     * Second half of pay, run after the rule query allows it. The parameter object becomes a pay
     * map through PayUtils.toPayParamMap, and the applicationID is taken from that map as a
     * String. authHwPay2 must approve that ID before a pay client is created and handed to
     * HwPayManager.pay together with the request built from the same map. Errors here reply
     * through mCallback, which procPay set from the callback just before.
     */
    private void executePay(Context context, final String paramStr, final JSCallback callback) {
        try {
            JSONObject paramObj = JSON.parseObject(paramStr);
            // webActivity keeps this cast for the authorization callback; procPay reaches this
            // method only for an Activity context.
            webActivity = (Activity) context;
            final HashMap<String, Object> payParamMap = PayUtils.toPayParamMap(paramObj);
            final String appId =
                    ActivityUtils.castTo(payParamMap.get("applicationID"), String.class, true);
            if (TextUtils.isEmpty(appId)) {
                mCallback.invoke(Result.builder().fail("pay fail appid isEmpty", 202));
                return;
            }
            authHwPay2(
                    context,
                    appId,
                    new AuthCallback() {
                        @Override
                        public void onAuth() {
                            try {
                                // The client is stored in mPayClient so that payResult can parse
                                // the REQ_CODE_PAY intent; setSubAppId binds it to the authorized
                                // application ID.
                                mPayClient = Pay.getPayClient(webActivity);
                                mPayClient.setSubAppId(appId);
                                HwPayManager.getInstance()
                                        .pay(
                                                webActivity, mPayClient, callback, PayUtils.toPayReq(payParamMap), mQASDKInstance);
                            } catch (ApiException e) {
                                FastLogUtils.eF(TAG, "pay: ApiException.");
                                mCallback.invoke(Result.builder().fail("pay init exception!", 200));
                            }
                        }

                        @Override
                        public void onFail(int errCode) {
                            mCallback.invoke(
                                    Result.builder().fail("configAuth fail!", 1002));
                        }
                    });
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "pay: JSONException.");
            mCallback.invoke(Result.builder().fail("pay JSONException!", 200));
            return;
        }
    }

    /**
     * Validates startIapActivityReq (applicationID non-empty, type present), binds it to
     * StartIapActivityReq and authenticates; AuthStartIapCallback then opens the IAP page. A
     * failure during setup replies 200 and is also reported to the BI adapter under code "200",
     * with the package name and page path.
     */
    private void executeStartIapActivity(
            Context context, final String paramStr, final JSCallback callback) {
        try {
            JSONObject paramObj = JSON.parseObject(paramStr);
            JSONObject startIapActivityReqObj = paramObj.getJSONObject("startIapActivityReq");
            if (startIapActivityReqObj == null) {
                callback.invoke(
                        Result.builder().fail("isEnvReady fail startIapActivityReq isEmpty", 202));
                return;
            }
            final String appID = startIapActivityReqObj.getString("applicationID");
            if (TextUtils.isEmpty(appID)) {
                callback.invoke(
                        Result.builder().fail("startIapActivity fail applicationID isEmpty", 202));
                return;
            }
            if (startIapActivityReqObj.get("type") == null) {
                callback.invoke(Result.builder().fail("startIapActivity fail type isEmpty", 202));
                return;
            }
            final StartIapActivityReq param =
                    JSON.parseObject(startIapActivityReqObj.toString(), StartIapActivityReq.class);
            final Activity activity = (Activity) context;
            String certificate =
                    (mQASDKInstance instanceof FastSDKInstance)
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate()
                            : "";
            String callFrom = JumpConstants.resolvePackageName(mQASDKInstance);
            IapAgent.authenticate(
                    context,
                    appID,
                    certificate,
                    callFrom,
                    new AuthStartIapCallback(this, activity, appID, param, callback, context));
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "startIapActivity: Exception.");
            callback.invoke(Result.builder().fail("startIapActivity Exception!", 200));
            BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (adapter != null) {
                adapter.reportException(
                        context,
                        JumpConstants.resolvePackageName(mQASDKInstance),
                        JumpConstants.getPagePath2(mQASDKInstance),
                        TAG,
                        "200",
                        "startIapActivity fail cause exception");
            }
            return;
        }
    }

    /**
     * 校验参数并经规控后拉起IAP页面
     *
     * @param paramStr paramStr
     * @param callback callback
     */
    private void judgeStartIap(final String paramStr, final JSCallback callback) {
        // Valid input reports usage index "304". For an Activity context it then waits on the
        // "pay" rule with a 2000 ms timeout before executeStartIapActivity runs; a non-Activity
        // context is only logged. Empty input or a null callback falls through to a 202 reply when
        // a callback exists, plus a BI exception report under "202".
        if (!TextUtils.isEmpty(paramStr) && null != callback) {
            Context context = mQASDKInstance.getContext();
            reportUsage(context, "304");
            if (context instanceof Activity) {
                // 走规控
                RuleEngineHolder.getEngine()
                        .queryRuleCallbackWithTimeout(
                                "pay",
                                resultMsg -> {
                                    // 7 is the status used when the rule result's status is not an
                                    // integer; checkPayTypeStatus then judges that value for the
                                    // "huawei_pay" type like any other.
                                    int status = 7;
                                    try {
                                        status = Integer.parseInt(resultMsg.getStatus());
                                    } catch (NumberFormatException e) {
                                        FastLogUtils.wF(TAG, "pay error: parseInt exception");
                                    }
                                    // A denial replies 201 "User reject!"; the callback is already
                                    // known to be non-null at this point.
                                    if (PayRuleManager.INSTANCE.checkPayTypeStatus(status, "huawei_pay")) {
                                        executeStartIapActivity(context, paramStr, callback);
                                    } else if (null != callback) {
                                        callback.invoke(Result.builder().fail("User reject!", 201));
                                    }
                                },
                                2000L);
            } else {
                FastLogUtils.eF(TAG, "startIapActivity------invalid context!");
            }
            return;
        }
        FastLogUtils.eF(TAG, "startIapActivity------invalid param!");
        if (null != callback) {
            callback.invoke(Result.builder().fail("startIapActivity------invalid param!", 202));
        }
        BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (adapter != null) {
            adapter.reportException(
                    mQASDKInstance.getContext(),
                    JumpConstants.resolvePackageName(mQASDKInstance),
                    JumpConstants.getPagePath2(mQASDKInstance),
                    TAG,
                    "202",
                    "startIapActivity invalid param");
        }
    }

    /**
     * Handles REQ_CODE_PAY. A non-OK result, a null or flagged intent, or a missing mCallback ends
     * with 200 when a callback exists. Otherwise mPayClient from the latest executePay parses the
     * intent, and setReqCodePay decides success from its return code.
     */
    private void payResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || ActivityUtils.hasTestExtra(data)
                || mCallback == null) {
            FastLogUtils.eF(TAG, "data is null or has exception REQ_CODE_PAY");
            if (mCallback != null) {
                mCallback.invoke(
                        Result.builder()
                                .fail("REQ_CODE_PAY data is null or has exception ", 200));
            }
            return;
        }
        if (mPayClient != null) {
            PayResultInfo payResultInfo = mPayClient.getPayResultInfoFromIntent(data);
            if (payResultInfo != null) {
                // 判断支付是否成功
                setReqCodePay(mCallback, payResultInfo);
            } else {
                mCallback.invoke(
                        Result.builder().fail("REQ_CODE_PAY payResultInfo is null", 200));
            }
        } else {
            mCallback.invoke(Result.builder().fail("REQ_CODE_PAY mPayClient is null", 200));
        }
    }

    /**
     * Creates a withholding plan. It binds withholdRequest to WithholdRequest, builds
     * mPlanPayClient for the applicationID and calls addWithholdingPlan. A status code of 0 in the
     * task result opens the resolution page under REQ_CODE_PLAN_PAY, and the final outcome arrives
     * later through onActivityResult and addWithholdingPlanPay. Any other status, or a task
     * failure, replies at once.
     */
    private void procAddWithholdingPlan(String paramStr, JSCallback callback) {
        // PayUtils.updatePaidEventState runs first, before any validation, just as in procPay,
        // procProductPay and both purchase-intent flows.
        PayUtils.updatePaidEventState(mQASDKInstance);
        // Assigned before the null check, so a call with a null callback clears the stored one.
        mPlanCallback = callback;
        if (TextUtils.isEmpty(paramStr) || null == callback) {
            return;
        }
        Context context = mQASDKInstance.getContext();
        // startResolutionForResult needs an Activity to send its result back to, so only an
        // Activity context continues.
        if (context instanceof Activity) {
            try {
                final Activity activity = (Activity) context;
                JSONObject withholdingPaySchemeObject = JSON.parseObject(paramStr);
                JSONObject withholdRequest = withholdingPaySchemeObject.getJSONObject("withholdRequest");
                if (withholdRequest == null) {
                    callback.invoke(
                            Result.builder().fail("addWithholdingPlan fail withholdRequest isEmpty", 202));
                    return;
                }
                final String appId = withholdRequest.getString("applicationID");
                if (TextUtils.isEmpty(appId)) {
                    callback.invoke(
                            Result.builder().fail("addWithholdingPlan fail appId isEmpty", 202));
                    return;
                }
                WithholdRequest mWithholdRequest =
                        JSON.parseObject(withholdRequest.toString(), WithholdRequest.class);
                // Kept in the field rather than a local because addWithholdingPlanPay parses the
                // plan result with the same client.
                mPlanPayClient = Pay.getPayClient(activity);
                mPlanPayClient.setSubAppId(appId);
                Task<PayResult> task = mPlanPayClient.addWithholdingPlan(mWithholdRequest);
                task.addOnSuccessListener(
                                new OnSuccessListener<PayResult>() {
                                    @Override
                                    public void onSuccess(PayResult payResult) {
                                        if (payResult != null) {
                                            Status status = payResult.getStatus();
                                            int rstCode = status.getStatusCode();
                                            // 0 is the one status that opens the resolution page;
                                            // the script is answered only after that page returns.
                                            if (rstCode == 0) {
                                                try {
                                                    status.startResolutionForResult(activity, REQ_CODE_PLAN_PAY);
                                                } catch (IntentSender.SendIntentException e) {
                                                    FastLogUtils.eF(
                                                            TAG,
                                                            "addWithholdingPlan SendIntentException");
                                                    callback.invoke(
                                                            Result.builder()
                                                                    .fail(
                                                                            "addWithholdingPlan SendIntentException", 200));
                                                }
                                            } else {
                                                FastLogUtils.eF(
                                                        TAG, "addWithholdingPlan payResult is fail rstCode =" + rstCode);
                                                // Any other status code is passed to the script as
                                                // the failure code, with the status error string in
                                                // the message.
                                                callback.invoke(
                                                        Result.builder()
                                                                .fail(
                                                                        "addWithholdingPlan fail message ="
                                                                                + status.getErrorString(),
                                                                        rstCode));
                                            }
                                        } else {
                                            FastLogUtils.eF(TAG, "addWithholdingPlan payResult is null");
                                            callback.invoke(
                                                    Result.builder()
                                                            .fail("addWithholdingPlan fail payResult is null", 200));
                                        }
                                    }
                                })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // An ApiException supplies its status code as both the
                                        // script's failure code and the reported pay event code;
                                        // any other exception becomes 200 and is not reported.
                                        if (e instanceof ApiException) {
                                            ApiException apiException = (ApiException) e;
                                            int resultCode = apiException.getStatusCode();
                                            FastLogUtils.eF(
                                                    TAG, "addWithholdingPlan: onResult: addWithholdingPlan fail=" + resultCode);
                                            callback.invoke(
                                                    Result.builder().fail(apiException.getMessage(), resultCode));
                                            PayUtils.reportPayEvent(
                                                    mQASDKInstance, resultCode, apiException.getMessage());
                                        } else {
                                            FastLogUtils.eF(TAG, "onFailure addWithholdingPlan fail");
                                            callback.invoke(
                                                    Result.builder()
                                                            .fail(
                                                                    "onFailure addWithholdingPlan fail! ", 200));
                                        }
                                    }
                                });
            } catch (JSONException | ApiException e) {
                FastLogUtils.eF(TAG, "addWithholdingPlan: JSONException.");
                callback.invoke(Result.builder().fail("addWithholdingPlan JSONException!", 200));
            }
        }
    }

    private void procCreatePurchaseIntent(final String paramStr, final JSCallback callback) {
        // Entry after the foreground check. It updates the paid-event state, reports usage index
        // "302", and asks the "pay" rule engine, with a 2000 ms timeout, before
        // dealCreatePurchaseIntent validates and authenticates. A rule denial replies 201, and
        // empty parameters reply 202 when a callback exists.
        PayUtils.updatePaidEventState(mQASDKInstance);
        if (!TextUtils.isEmpty(paramStr) && null != callback) {
            final Context context = mQASDKInstance.getContext();
            reportUsage(context, "302");
            // 走规控
            RuleEngineHolder.getEngine()
                    .queryRuleCallbackWithTimeout(
                            "pay",
                            resultMsg -> {
                                // Same fallback status of 7 as in judgeStartIap when the rule
                                // status cannot be parsed as an integer.
                                int status = 7;
                                try {
                                    status = Integer.parseInt(resultMsg.getStatus());
                                } catch (NumberFormatException e) {
                                    FastLogUtils.wF(TAG, "pay error: parseInt exception");
                                }
                                if (PayRuleManager.INSTANCE.checkPayTypeStatus(
                                        status, "huawei_pay")) {
                                    dealCreatePurchaseIntent(paramStr, callback, context);
                                } else {
                                    callback.invoke(Result.builder().fail("User reject!", 201));
                                }
                            },
                            2000L);
        } else {
            FastLogUtils.eF(TAG, "createPurchaseIntent------invalid param!");
            if (null != callback) {
                callback.invoke(Result.builder().fail("obtainProductInfo------invalid param!", 202));
            }
        }
    }

    private void procCreatePurchaseIntentWithPrice(
            final String paramStr, final JSCallback callback) {
        // Entry after the foreground check for priced purchases. Usage index "303" is reported for
        // valid input, and a non-Activity context replies 202 without consulting the rule engine.
        PayUtils.updatePaidEventState(mQASDKInstance);
        if (TextUtils.isEmpty(paramStr) || null == callback) {
            FastLogUtils.eF(TAG, "createPurchaseIntentWithPrice------invalid param!");
            if (null != callback) {
                callback.invoke(
                        Result.builder().fail("createPurchaseIntentWithPrice------invalid param!", 202));
            }
            return;
        }
        final Context context = mQASDKInstance.getContext();
        reportUsage(context, "303");
        if (context instanceof Activity) {
            // Stored before the rule answer arrives, so a second call made before the first
            // returns replaces both the callback and the parameters used for replay.
            mIntentPayWhitPriceCallback = callback;
            mIntentPayWhitPriceParams = paramStr;
            // 走规控
            RuleEngineHolder.getEngine()
                    .queryRuleCallbackWithTimeout(
                            "pay",
                            resultMsg -> {
                                int status = 7;
                                try {
                                    status = Integer.parseInt(resultMsg.getStatus());
                                } catch (NumberFormatException e) {
                                    FastLogUtils.wF(TAG, "pay error: parseInt exception");
                                }
                                if (PayRuleManager.INSTANCE.checkPayTypeStatus(
                                        status, "huawei_pay")) {
                                    dealCreatePurchaseIntentWithPrice(paramStr, callback, context);
                                } else {
                                    callback.invoke(Result.builder().fail("User reject!", 201));
                                }
                            },
                            2000L);
        } else {
            FastLogUtils.eF(TAG, "createPurchaseIntentWithPrice------context not activity!");
            callback.invoke(
                    Result.builder()
                            .fail("createPurchaseIntentWithPrice------context not activity !", 202));
        }
    }

    /**
     * 发起华为支付
     *
     * @param paramStr 接收到的华为支付参数
     * @param callback callback
     */
    private void procPay(final String paramStr, final JSCallback callback) {
        // Starts the pay flow after the foreground check. The paid-event state is updated and
        // mCallback replaced before validation. Empty parameters, a null callback or a
        // non-Activity context end the call here, and only the last case is logged. Otherwise
        // usage index "300" is reported and the "pay" rule decides, within a 2000 ms timeout,
        // whether executePay runs or the script gets 201.
        PayUtils.updatePaidEventState(mQASDKInstance);
        mCallback = callback;
        if (TextUtils.isEmpty(paramStr) || null == callback) {
            return;
        }
        final Context context = mQASDKInstance.getContext();
        if (!(context instanceof Activity)) {
            FastLogUtils.eF(TAG, "pay: context error.");
            return;
        }
        reportUsage(context, "300");
        // 走规控
        RuleEngineHolder.getEngine()
                .queryRuleCallbackWithTimeout(
                        "pay",
                        resultMsg -> {
                            int status = 7;
                            try {
                                status = Integer.parseInt(resultMsg.getStatus());
                            } catch (NumberFormatException e) {
                                FastLogUtils.wF(TAG, "pay error: parseInt exception");
                            }
                            if (PayRuleManager.INSTANCE.checkPayTypeStatus(status, "huawei_pay")) {
                                executePay(context, paramStr, callback);
                            } else if (null != callback) {
                                callback.invoke(Result.builder().fail("User reject!", 201));
                            }
                        },
                        2000L);
    }

    /**
     * Product pay after the foreground check. Once the 202 checks pass and usage index "301" is
     * reported, the callback is stored for productPayResult. The applicationID is read straight
     * from the top-level JSON, and authHwPay2 must approve it before a pay client is created and a
     * ProductPayRequest is built by PayUtils.toProductPayRequest. Unlike pay, this flow makes no
     * rule-engine query.
     */
    private void procProductPay(String paramStr, JSCallback callback) {
        PayUtils.updatePaidEventState(mQASDKInstance);
        if (TextUtils.isEmpty(paramStr) || null == callback) {
            FastLogUtils.eF(TAG, "productPay------invalid param!");
            if (null != callback) {
                callback.invoke(Result.builder().fail("productPay------invalid param!", 202));
            }
            return;
        }
        mTaskProductPayCallback = callback;
        Context context = mQASDKInstance.getContext();
        reportUsage(context, "301");
        if (context instanceof Activity) {
            try {
                JSONObject paramObj = JSON.parseObject(paramStr);
                final Activity activity = (Activity) context;
                final String appId = paramObj.getString("applicationID");
                if (TextUtils.isEmpty(appId)) {
                    callback.invoke(
                            Result.builder().fail("productPay fail applicationID isEmpty", 202));
                    return;
                }
                authHwPay2(
                        context,
                        appId,
                        new AuthCallback() {
                            @Override
                            public void onAuth() {
                                try {
                                    // Stored so that productPayResult parses the
                                    // REQ_CODE_PRODUCT_PAY intent with this same client.
                                    mProductPayClient = Pay.getPayClient(activity);
                                    mProductPayClient.setSubAppId(appId);
                                    ProductPayRequest mProductPayRequest = PayUtils.toProductPayRequest(paramObj);
                                    HwPayManager.getInstance()
                                            .productPay(
                                                    activity,
                                                    mProductPayClient,
                                                    callback,
                                                    mProductPayRequest,
                                                    mQASDKInstance);
                                } catch (ApiException e) {
                                    FastLogUtils.eF(TAG, "productPay: ApiException");
                                    callback.invoke(Result.builder().fail("productPay Exception!", 200));
                                }
                            }

                            @Override
                            public void onFail(int errCode) {
                                callback.invoke(
                                        Result.builder().fail("configAuth fail!", 1002));
                            }
                        });
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "productPay: Exception.");
                callback.invoke(Result.builder().fail("productPay Exception!", 200));
            }
        }
    }

    /**
     * Starts a wallet payment. The orderInfo string from the parameters goes into a start map with
     * fixed seType, mode and isStartUnionPay values, and HwOpenSdkTask.startPay reports back
     * through WalletResultCallback. Result code 0 goes through callDialogCallback with the
     * bundle's resultStr, or "success" when the bundle is null. Other codes fail with that code,
     * using "failed" for a null bundle, and are reported as pay events.
     */
    private void procStartWalletPay(String arg, Context activity, final JSCallback callback) {
        try {
            JSONObject obj = JSON.parseObject(arg);
            String orderInfo = obj.getString(WALLET_PARAM_ORDER_INFO);
            if (TextUtils.isEmpty(orderInfo)) {
                PayUtils.invokeCallback(
                        callback, Result.builder().fail("startWalletPay------invalid param!", 202));
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("orderInfo", orderInfo);
            // These three values are sent unchanged with every wallet start; only orderInfo comes
            // from the script.
            params.put("seType", "04");
            params.put("mode", "00");
            params.put("isStartUnionPay", "true");
            HwOpenSdkTask hwOpenSdk = new HwOpenSdkTask(activity);
            AdDisplayManager adDisplay = ServiceLocator.getInstance().getResourceProvider();
            // An ad that the ad display reports as available is destroyed before the wallet page
            // starts; callDialogCallback may still show one after a success.
            if (adDisplay != null && adDisplay.isAdAvailable(activity)) {
                adDisplay.destroyAd(activity);
            }
            hwOpenSdk.startPay(
                    params,
                    new WalletResultCallback() {
                        @Override
                        public void onResult(int resultCode, Bundle result) {
                            if (resultCode == 0) {
                                String msg =
                                        (result == null) ? ("success") : (result.getString("resultStr"));
                                callDialogCallback(callback, Result.builder().success(msg));
                            } else {
                                String msg = (result == null) ? ("failed") : (result.getString("resultStr"));
                                FastLogUtils.eF(TAG, "startWalletPay fail  msg " + msg);
                                PayUtils.invokeCallback(callback, Result.builder().fail(msg, resultCode));
                                PayUtils.reportPayEvent(mQASDKInstance, resultCode, msg);
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception raised while parsing or starting replies 200 through
            // PayUtils.invokeCallback.
            FastLogUtils.eF(TAG, "startWalletPay: exception!");
            PayUtils.invokeCallback(
                    callback, Result.builder().fail("startWalletPay Exception!", 200));
        }
    }

    /**
     * Handles REQ_CODE_PRODUCT_PAY in the same shape as payResult. A non-OK, null or flagged
     * result, or no stored callback, ends with 200 when a callback exists. Otherwise
     * mProductPayClient parses the intent and setReqCodeProductPay interprets the return code.
     */
    private void productPayResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || ActivityUtils.hasTestExtra(data)
                || null == mTaskProductPayCallback) {
            FastLogUtils.eF(TAG, "data is null or has exception REQ_CODE_PAY");
            if (mTaskProductPayCallback != null) {
                mTaskProductPayCallback.invoke(
                        Result.builder()
                                .fail("REQ_CODE_PRODUCT_PAY data is null or has exception ", 200));
            }
            return;
        }
        if (mProductPayClient != null) {
            ProductPayResultInfo productPayResultInfo =
                    mProductPayClient.getProductPayResultFromIntent(data);
            //  判断支付是否成功
            if (productPayResultInfo != null) {
                setReqCodeProductPay(mTaskProductPayCallback, productPayResultInfo);
            } else {
                mTaskProductPayCallback.invoke(
                        Result.builder()
                                .fail("REQ_CODE_PRODUCT_PAY productPayResultInfo is null", 200));
            }
        } else {
            mTaskProductPayCallback.invoke(
                    Result.builder().fail("REQ_CODE_PRODUCT_PAY mProductPayClient is null", 200));
        }
    }

    /**
     * Reports usage of the "pay" feature with one index per entry point: "300" pay, "301"
     * productPay, "302" createPurchaseIntent, "303" createPurchaseIntentWithPrice, "304"
     * startIapActivity, "305" startWalletPay.
     */
    private void reportUsage(Context context, String index) {
        PayBiReporter.reportUsage(context, "pay", index);
    }

    /**
     * 解析支付结果
     *
     * @param callback callback
     * @param payResultInfo payResultInfo
     */
    private void setReqCodePay(final JSCallback callback, PayResultInfo payResultInfo) {
        // Return code 0 is the only success: the result is converted with
        // PayUtils.payResultToJson, the paid-event message is sent, and the reply goes through
        // callDialogCallback. Any other code fails with that code as the script's error code and
        // is reported together with the result's error message.
        if (payResultInfo.getReturnCode() == 0) {
            JSONObject pay_result_str = PayUtils.payResultToJson(payResultInfo);
            PayUtils.sendPaidEventMessage();
            callDialogCallback(callback, Result.builder().success(pay_result_str));
        } else {
            callback.invoke(
                    Result.builder()
                            .fail("Pay fail ", payResultInfo.getReturnCode()));
            PayUtils.reportPayEvent(
                    mQASDKInstance, payResultInfo.getReturnCode(), "Pay fail" + payResultInfo.getErrMsg());
        }
    }

    /**
     * Plan-pay counterpart of setReqCodePay. Return code 0 converts with planPayInfoToJson and
     * sends the paid event, but replies directly without callDialogCallback, so no ad comes before
     * a withholding result. Other codes fail with the return code and the error message in the
     * text, and are reported.
     */
    private void setReqCodePlanPay(final JSCallback callback, PayResultInfo payResultInfo) {
        if (payResultInfo.getReturnCode() == 0) {
            JSONObject pay_result_str = PayUtils.planPayInfoToJson(payResultInfo);
            PayUtils.sendPaidEventMessage();
            callback.invoke(Result.builder().success(pay_result_str));
        } else {
            FastLogUtils.iF(
                    TAG,
                    "addWithholdingPlan: onResult: payResultInfo.getErrMsg() ="
                            + payResultInfo.getErrMsg()
                            + " payResultInfo.getReturnCode() ="
                            + payResultInfo.getReturnCode());
            callback.invoke(
                    Result.builder()
                            .fail("addWithholdingPlan fail " + payResultInfo.getErrMsg(),
                                    payResultInfo.getReturnCode()));
            PayUtils.reportPayEvent(
                    mQASDKInstance,
                    payResultInfo.getReturnCode(),
                    "addWithholdingPlan fail" + payResultInfo.getErrMsg());
        }
    }

    /**
     * Product-pay counterpart of setReqCodePay. Return code 0 converts with
     * productPayResultToJson, sends the paid event and replies through callDialogCallback; other
     * codes fail with the return code and are reported together with the error message.
     */
    private void setReqCodeProductPay(final JSCallback callback, ProductPayResultInfo payResultInfo) {
        if (payResultInfo.getReturnCode() == 0) {
            JSONObject pay_result_str = PayUtils.productPayResultToJson(payResultInfo);
            PayUtils.sendPaidEventMessage();
            callDialogCallback(callback, Result.builder().success(pay_result_str));
        } else {
            callback.invoke(
                    Result.builder()
                            .fail(
                                    "productPay fail ", payResultInfo.getReturnCode()));
            PayUtils.reportPayEvent(
                    mQASDKInstance,
                    payResultInfo.getReturnCode(),
                    "productPay fail " + payResultInfo.getErrMsg());
        }
    }

    /**
     * Finishes both purchase-intent flows from a parsed PurchaseResultInfo. Return code 0 converts
     * with PayUtils.purchaseResultToJson, sends the paid event and replies through
     * callDialogCallback, which accepts a null callback. Any other code replies with the result's
     * own message and code, logs them and reports the pay event.
     */
    private void setResultCallback(
            JSCallback callback, PurchaseResultInfo result, String publicKey) {
        if (result.getReturnCode() == 0) {
            JSON resultJSON = PayUtils.purchaseResultToJson(result);
            PayUtils.sendPaidEventMessage();
            callDialogCallback(callback, Result.builder().success(resultJSON));
        } else {
            if (null != callback) {
                callback.invoke(
                        Result.builder().fail(result.getErrMsg(), result.getReturnCode()));
            }
            FastLogUtils.eF(
                    TAG, "setResultCallback: " + " fail code " + result.getReturnCode() + " msg =" + result.getErrMsg());
            PayUtils.reportPayEvent(mQASDKInstance, result.getReturnCode(), result.getErrMsg());
        }
    }

    /**
     * 增加代扣计划
     *
     * @param paramStr json传参
     * @param callback 回调函数
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void addWithholdingPlan(final String paramStr, final JSCallback callback) {
        // ForegroundStartChecker answers through a callback. A null answer is only logged, false
        // replies "USER_REJECT" with 201, and true continues to procAddWithholdingPlan. No
        // rule-engine query follows in this flow.
        FastLogUtils.iF(TAG, "addWithholdingPlan");
        ForegroundStartChecker.judgeExecuteInInstance(
                this.mQASDKInstance,
                2,
                "addWithholdingPlan",
                true,
                allowStart -> {
                    if (allowStart == null) {
                        FastLogUtils.eF(TAG, "addWithholdingPlan para error.");
                        return;
                    }
                    if (!allowStart) {
                        FastLogUtils.iF(TAG, "addWithholdingPlan background restrict.");
                        if (null != callback) {
                            callback.invoke(Result.builder().fail("USER_REJECT", 201));
                        }
                        return;
                    }
                    procAddWithholdingPlan(paramStr, callback);
                });
    }

    /**
     * 消耗商品
     *
     * @param paramStr 参数
     * @param callback 回调
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void consumeOwnedPurchase(final String paramStr, final JSCallback callback) {
        // Valid input with an Activity context goes through the "pay" rule query, with a 2000 ms
        // timeout, before dealConsumeOwnedPurchase runs. Unlike the purchase entry points, no
        // foreground check is made first.
        if (!TextUtils.isEmpty(paramStr) && null != callback) {
            Context context = mQASDKInstance.getContext();
            if (context instanceof Activity) {
                // 走规控
                RuleEngineHolder.getEngine()
                        .queryRuleCallbackWithTimeout(
                                "pay",
                                resultMsg -> {
                                    int status = 7;
                                    try {
                                        status = Integer.parseInt(resultMsg.getStatus());
                                    } catch (NumberFormatException e) {
                                        FastLogUtils.wF(TAG, "pay error: parseInt exception");
                                    }
                                    if (PayRuleManager.INSTANCE.checkPayTypeStatus(
                                            status, "huawei_pay")) {
                                        dealConsumeOwnedPurchase(paramStr, callback, context);
                                    } else {
                                        callback.invoke(
                                                Result.builder().fail("User reject!", 201));
                                    }
                                },
                                2000L);
            }
        } else {
            FastLogUtils.eF(TAG, "consumeOwnedPurchase------invalid param!");
            if (null != callback) {
                callback.invoke(Result.builder().fail("consumeOwnedPurchase------invalid param!", 202));
            }
        }
    }

    /**
     * 申请购买商品
     *
     * @param paramStr 参数
     * @param callback 回调
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void createPurchaseIntent(final String paramStr, final JSCallback callback) {
        // The foreground check runs first and procCreatePurchaseIntent then adds the rule query,
        // so both gates must pass before any request is validated.
        ForegroundStartChecker.judgeExecuteInInstance(
                this.mQASDKInstance,
                2,
                "createPurchaseIntent",
                true,
                allowStart -> {
                    if (allowStart == null) {
                        FastLogUtils.eF(TAG, "createPurchaseIntent para error.");
                        return;
                    }
                    if (!allowStart) {
                        FastLogUtils.iF(TAG, "createPurchaseIntent background restrict.");
                        if (null != callback) {
                            callback.invoke(Result.builder().fail("USER_REJECT", 201));
                        }
                        return;
                    }
                    procCreatePurchaseIntent(paramStr, callback);
                });
    }

    /**
     * 带价格申请购买商品
     *
     * @param paramStr 参数
     * @param callback 回调
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void createPurchaseIntentWithPrice(final String paramStr, final JSCallback callback) {
        // Also the target of the REQ_CODE_PAY_FAIL_NOT_AGREE replay in createIntentPayWithPrice,
        // so a replayed request passes the foreground check again.
        ForegroundStartChecker.judgeExecuteInInstance(
                this.mQASDKInstance,
                2,
                "createPurchaseIntentWithPrice",
                true,
                allowStart -> {
                    if (allowStart == null) {
                        FastLogUtils.eF(TAG, "createPurchaseIntentWithPrice para error.");
                        return;
                    }
                    if (!allowStart) {
                        FastLogUtils.iF(TAG, "createPurchaseIntentWithPrice background restrict.");
                        if (null != callback) {
                            callback.invoke(Result.builder().fail("USER_REJECT", 201));
                        }
                        return;
                    }
                    procCreatePurchaseIntentWithPrice(paramStr, callback);
                });
    }

    /**
     * 查询订单详情
     *
     * @param paramStr host传过来的参数，格式为JSON字符串
     * @param callback 回调函数
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void getOrderDetail(String paramStr, JSCallback callback) {
        // No foreground check, rule query or app-ID authentication is used here. For an Activity
        // context the parameters become an OrderRequest through PayUtils.toOrderRequest, and
        // HwPayManager.getOrderDetail answers using a pay client with no sub app ID set.
        if (TextUtils.isEmpty(paramStr) || null == callback) {
            FastLogUtils.eF(TAG, "getOrderDetail------invalid param!");
            if (null != callback) {
                callback.invoke(Result.builder().fail("getOrderDetail------invalid param!", 202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            try {
                JSONObject obj = JSON.parseObject(paramStr);
                PayClient mWalletClient = Pay.getPayClient((Activity) context);
                OrderRequest mOrderRequest = PayUtils.toOrderRequest(obj);
                HwPayManager.getInstance().getOrderDetail(mWalletClient, callback, mOrderRequest);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "getOrderDetail: Exception.");
                callback.invoke(Result.builder().fail("getOrderDetail Exception!", 200));
            }
        }
    }

    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void getProductDetails(final String paramStr, final JSCallback callback) {
        // Parameters are mapped by PayUtils.toProductDetailMap, and the applicationID from that
        // map must pass authHwPay2. A pay client bound to it and a ProductDetailRequest built from
        // the same map then go to HwPayManager.getProductDetails.
        if (TextUtils.isEmpty(paramStr) || null == callback) {
            FastLogUtils.eF(TAG, "getProductDetails------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("getProductDetails------invalid param!", 202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            try {
                JSONObject obj = JSON.parseObject(paramStr);
                final Activity activity = (Activity) context;
                final HashMap<String, String> paramMap = PayUtils.toProductDetailMap(obj);
                final String appId = (String) paramMap.get("applicationID");
                if (TextUtils.isEmpty(appId)) {
                    FastLogUtils.eF(TAG, "getProductDetails appId is null");
                    callback.invoke(Result.builder().fail("getProductDetails fail appid isEmpty", 202));
                    return;
                }
                authHwPay2(
                        context,
                        appId,
                        new AuthCallback() {
                            @Override
                            public void onAuth() {
                                try {
                                    // This local mPayClient shadows the field, so a product query
                                    // never replaces the client that payResult relies on.
                                    PayClient mPayClient = Pay.getPayClient(activity);
                                    mPayClient.setSubAppId(appId);
                                    ProductDetailRequest mProductDetailRequest = PayUtils.toProductDetailRequest(paramMap);
                                    HwPayManager.getInstance()
                                            .getProductDetails(
                                                    mPayClient, callback, mProductDetailRequest, mQASDKInstance);
                                } catch (ApiException e) {
                                    FastLogUtils.eF(TAG, "getProductDetails: ApiException");
                                    callback.invoke(Result.builder().fail("getProductDetails Exception!", 200));
                                }
                            }

                            @Override
                            public void onFail(int errCode) {
                                callback.invoke(
                                        Result.builder().fail("configAuth fail!", 1002));
                            }
                        });
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "getProductDetails: Exception.");
                callback.invoke(Result.builder().fail("getProductDetails Exception!", 200));
            }
        }
    }

    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public String getProvider() {
        return "huawei";
    }

    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void getPurchaseInfo(final String paramStr, final JSCallback callback) {
        // The app ID is read from the "appId" key rather than "applicationID", and authHwPay2 must
        // approve it before HwPayManager.queryPurchaseInfo runs.
        if (TextUtils.isEmpty(paramStr) || null == callback) {
            FastLogUtils.eF(TAG, "getPurchaseInfo------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("getPurchaseInfo------invalid param!", 202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            try {
                JSONObject obj = JSON.parseObject(paramStr);
                final Activity activity = (Activity) context;
                final String appId = obj.getString("appId");
                if (TextUtils.isEmpty(appId)) {
                    callback.invoke(Result.builder().fail("getPurchaseInfo fail appId isEmpty", 202));
                    return;
                }
                authHwPay2(
                        context,
                        appId,
                        new AuthCallback() {
                            @Override
                            public void onAuth() {
                                try {
                                    // The page defaults to 1, and a pageNo key overrides it.
                                    // resultObj and infoList start empty and are handed to
                                    // queryPurchaseInfo, which answers the callback.
                                    long page = 1L;
                                    if (obj.containsKey("pageNo")) {
                                        page = obj.getInteger("pageNo");
                                    }
                                    JSONObject resultObj = new JSONObject();
                                    JSONArray infoList = new JSONArray();
                                    PayClient mWalletClient = Pay.getPayClient(activity);
                                    mWalletClient.setSubAppId(appId);
                                    HwPayManager.getInstance()
                                            .queryPurchaseInfo(obj, mWalletClient, page, resultObj, infoList, callback);
                                } catch (ApiException e) {
                                    FastLogUtils.eF(TAG, "getPurchaseInfo: ApiException");
                                    callback.invoke(Result.builder().fail("getPurchaseInfo Exception!", 200));
                                }
                            }

                            @Override
                            public void onFail(int errCode) {
                                callback.invoke(
                                        Result.builder().fail("configAuth fail!", 1002));
                            }
                        });
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "getPurchaseInfo: Exception.");
                callback.invoke(Result.builder().fail("getPurchaseInfo Exception!", 200));
            }
        }
    }

    /**
     * 获取用户钱包信息
     *
     * @param paramStr paramStr
     * @param callback callback
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void getWalletStatus(final String paramStr, final JSCallback callback) {
        // An unsupported service country gets 205 before anything else, and a missing instance or
        // context gets 200. The event defaults to "ONLINEPAY" when paramStr is null or carries no
        // event.
        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            PayUtils.invokeCallback(
                    callback,
                    Result.builder()
                            .fail("This feature is not supported in current service country!", 205));
            return;
        }
        Context context = (mQASDKInstance != null) ? (mQASDKInstance.getContext()) : (null);
        if (context == null) {
            PayUtils.invokeCallback(callback, Result.builder().fail("internal error", 200));
            return;
        }
        try {
            String event = "";
            if (paramStr != null) {
                event = JSON.parseObject(paramStr).getString(WALLET_PARAM_EVENT);
            }
            if (TextUtils.isEmpty(event)) {
                event = "ONLINEPAY";
            }
            // new Handler() binds to the calling thread's Looper; on a thread without one the
            // constructor throws and the catch below replies 200. The posted runnable replies with
            // a timeout after 5000 ms, and a wallet answer that arrives earlier removes it.
            final Handler handler = new Handler();
            final Runnable endCallback =
                    new Runnable() {
                        @Override
                        public void run() {
                            PayUtils.invokeCallback(
                                    callback, Result.builder().fail("getWalletStatus timeout!", 200));
                        }
                    };
            handler.postDelayed(endCallback, 5000L);
            HwOpenSdkTask openSdkTask = new HwOpenSdkTask(context);
            openSdkTask.getStatus(
                    event,
                    new WalletResultCallback() {
                        @Override
                        public void onResult(int resultCode, Bundle result) {
                            // Removing the pending runnable first stops the 5000 ms timeout reply
                            // from following an on-time result.
                            handler.removeCallbacks(endCallback);
                            if (resultCode == 0) {
                                String msg =
                                        (result == null) ? ("success") : (result.getString("resultStr"));
                                PayUtils.invokeCallback(callback, Result.builder().success(msg));
                            } else {
                                String msg = (result == null) ? ("failed") : (result.getString("resultStr"));
                                FastLogUtils.eF(TAG, "getWalletStatus fail  msg =" + msg);
                                PayUtils.invokeCallback(callback, Result.builder().fail(msg, resultCode));
                            }
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getWalletStatus: exception!");
            PayUtils.invokeCallback(
                    callback, Result.builder().fail("getWalletStatus Exception.", 200));
        }
    }

    /**
     * 查询支付环境是否可用
     *
     * @param paramStr 参数
     * @param callback 回调函数
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void isEnvReady(final String paramStr, final JSCallback callback) {
        // For an Activity context, isEnvReadyReq must carry a non-empty applicationID; after
        // IapAgent authentication, HwPayManager.isEnvReady2 checks the environment and answers.
        // This call makes no rule-engine query and no foreground check.
        if (TextUtils.isEmpty(paramStr) || null == callback) {
            FastLogUtils.eF(TAG, "isEnvReady------invalid param!");
            if (null != callback) {
                callback.invoke(Result.builder().fail("isEnvReady------invalid param!", 202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            try {
                JSONObject paramObj = JSON.parseObject(paramStr);
                JSONObject isEnvReadyReq = paramObj.getJSONObject("isEnvReadyReq");
                if (isEnvReadyReq == null) {
                    callback.invoke(Result.builder().fail("isEnvReady fail isEnvReadyReq isEmpty", 202));
                    return;
                }
                final String applicationID = isEnvReadyReq.getString("applicationID");
                if (TextUtils.isEmpty(applicationID)) {
                    callback.invoke(
                            Result.builder().fail("isEnvReady fail applicationID isEmpty", 202));
                    return;
                }
                final Activity activity = (Activity) context;
                String certificate =
                        (mQASDKInstance instanceof FastSDKInstance)
                                ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate()
                                : "";
                String callFrom = JumpConstants.resolvePackageName(mQASDKInstance);
                IapAgent.authenticate(
                        context,
                        applicationID,
                        certificate,
                        callFrom,
                        new AuthCallback() {
                            @Override
                            public void onAuth() {
                                HwPayManager.getInstance().isEnvReady2(activity, applicationID, callback);
                            }

                            @Override
                            public void onFail(int errCode) {
                                callback.invoke(
                                        Result.builder()
                                                .fail("isEnvReady authorize configAuth fail!", 1002));
                            }
                        });
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "isEnvReady: Exception.");
                callback.invoke(Result.builder().fail("isEnvReady Exception!", 200));
            }
        }
    }

    /**
     * 查询是否已激活沙盒
     *
     * @param paramStr 参数
     * @param callback 回调函数
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void isSandboxActivated(final String paramStr, final JSCallback callback) {
        // Same validation and authentication as isEnvReady, then a new IAP client runs
        // isSandboxActivated with an empty request. A non-null result is converted by
        // PayUtils.sandboxResultToJson, a null one fails with 200, and task failures go through
        // PayUtils.invokeFailCallback.
        if (TextUtils.isEmpty(paramStr) || null == callback) {
            FastLogUtils.eF(TAG, "isSandboxActivated------invalid param!");
            if (null != callback) {
                callback.invoke(
                        Result.builder().fail("isSandboxActivated------invalid param!", 202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            try {
                JSONObject paramObj = JSON.parseObject(paramStr);
                JSONObject isSandboxActivatedReq = paramObj.getJSONObject("isSandboxActivatedReq");
                if (isSandboxActivatedReq == null) {
                    callback.invoke(
                            Result.builder()
                                    .fail("isEnvReady fail isSandboxActivatedReq isEmpty", 202));
                    return;
                }
                final String applicationID = isSandboxActivatedReq.getString("applicationID");
                if (TextUtils.isEmpty(applicationID)) {
                    callback.invoke(
                            Result.builder()
                                    .fail("isSandboxActivated fail applicationID isEmpty", 202));
                    return;
                }
                final Activity activity = (Activity) context;
                String certificate =
                        (mQASDKInstance instanceof FastSDKInstance)
                                ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate()
                                : "";
                String callFrom = JumpConstants.resolvePackageName(mQASDKInstance);
                IapAgent.authenticate(
                        context,
                        applicationID,
                        certificate,
                        callFrom,
                        new AuthCallback() {
                            @Override
                            public void onAuth() {
                                IapClient mClient = Iap.getIapClient(activity, applicationID);
                                Task<IsSandboxActivatedResult> task =
                                        mClient.isSandboxActivated(new IsSandboxActivatedReq());
                                task.addOnSuccessListener(
                                                new OnSuccessListener<IsSandboxActivatedResult>() {
                                                    @Override
                                                    public void onSuccess(IsSandboxActivatedResult result) {
                                                        if (result != null) {
                                                            JSONObject resultStr = PayUtils.sandboxResultToJson(result);
                                                            callback.invoke(Result.builder().success(resultStr));
                                                        } else {
                                                            FastLogUtils.eF(
                                                                    TAG, "isSandboxActivated result is null");
                                                            callback.invoke(
                                                                    Result.builder()
                                                                            .fail("isSandboxActivated result is null", 200));
                                                        }
                                                    }
                                                })
                                        .addOnFailureListener(
                                                new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception e) {
                                                        FastLogUtils.eF(TAG, "isSandboxActivated fail");
                                                        PayUtils.invokeFailCallback(callback, e);
                                                    }
                                                });
                            }

                            @Override
                            public void onFail(int errCode) {
                                callback.invoke(
                                        Result.builder()
                                                .fail(
                                                        "isSandboxActivated authorize configAuth fail", 1002));
                            }
                        });
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "isSandboxActivated: Exception.");
                callback.invoke(Result.builder().fail("isSandboxActivated Exception!", 200));
            }
        }
    }

    /**
     * 查询已购商品记录
     *
     * @param paramStr 参数
     * @param callback 回调
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void obtainOwnedPurchaseRecord(final String paramStr, final JSCallback callback) {
        // Rule-gated like consumeOwnedPurchase: only an Activity context reaches the "pay" query,
        // and approval runs dealObtainOwnedPurchaseRecord.
        if (!TextUtils.isEmpty(paramStr) && null != callback) {
            Context context = mQASDKInstance.getContext();
            if (context instanceof Activity) {
                // 走规控
                RuleEngineHolder.getEngine()
                        .queryRuleCallbackWithTimeout(
                                "pay",
                                resultMsg -> {
                                    int status = 7;
                                    try {
                                        status = Integer.parseInt(resultMsg.getStatus());
                                    } catch (NumberFormatException e) {
                                        FastLogUtils.wF(TAG, "pay error: parseInt exception");
                                    }
                                    if (PayRuleManager.INSTANCE.checkPayTypeStatus(
                                            status, "huawei_pay")) {
                                        dealObtainOwnedPurchaseRecord(paramStr, callback, context);
                                    } else {
                                        callback.invoke(
                                                Result.builder().fail("User reject!", 201));
                                    }
                                },
                                2000L);
            }
        } else {
            FastLogUtils.eF(TAG, "obtainOwnedPurchaseRecord------invalid param!");
            if (null != callback) {
                callback.invoke(
                        Result.builder().fail("obtainOwnedPurchaseRecord------invalid param!", 202));
            }
        }
    }

    /**
     * 查询已购商品
     *
     * @param paramStr 参数
     * @param callback 回调
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void obtainOwnedPurchases(final String paramStr, final JSCallback callback) {
        // The rule query runs without checking the context; dealObtainOwnedPurchases applies the
        // Activity check after approval.
        if (!TextUtils.isEmpty(paramStr) && null != callback) {
            final Context context = mQASDKInstance.getContext();
            // 走规控
            RuleEngineHolder.getEngine()
                    .queryRuleCallbackWithTimeout(
                            "pay",
                            resultMsg -> {
                                int status = 7;
                                try {
                                    status = Integer.parseInt(resultMsg.getStatus());
                                } catch (NumberFormatException e) {
                                    FastLogUtils.wF(TAG, "pay error: parseInt exception");
                                }
                                if (PayRuleManager.INSTANCE.checkPayTypeStatus(
                                        status, "huawei_pay")) {
                                    dealObtainOwnedPurchases(context, paramStr, callback);
                                } else {
                                    callback.invoke(
                                            Result.builder().fail("User reject!", 201));
                                }
                            },
                            2000L);
        } else {
            FastLogUtils.eF(TAG, "obtainOwnedPurchases------invalid param!");
            if (null != callback) {
                callback.invoke(Result.builder().fail("obtainOwnedPurchases------invalid param!", 202));
            }
        }
    }

    /**
     * 查询商品信息
     *
     * @param paramStr 参数
     * @param callback 回调
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void obtainProductInfo(final String paramStr, final JSCallback callback) {
        // A non-Activity context replies 202 here; an Activity context waits on the "pay" rule
        // before dealObtainProductInfo runs.
        if (!TextUtils.isEmpty(paramStr) && null != callback) {
            Context context = mQASDKInstance.getContext();
            if (context instanceof Activity) {
                // 走规控
                RuleEngineHolder.getEngine()
                        .queryRuleCallbackWithTimeout(
                                "pay",
                                resultMsg -> {
                                    int status = 7;
                                    try {
                                        status = Integer.parseInt(resultMsg.getStatus());
                                    } catch (NumberFormatException e) {
                                        FastLogUtils.wF(TAG, "pay error: parseInt exception");
                                    }
                                    if (PayRuleManager.INSTANCE.checkPayTypeStatus(
                                            status, "huawei_pay")) {
                                        dealObtainProductInfo(context, paramStr, callback);
                                    } else {
                                        callback.invoke(
                                                Result.builder().fail("User reject!", 201));
                                    }
                                },
                                2000L);
            } else {
                FastLogUtils.eF(TAG, "obtainProductInfo------invalid param!");
                if (null != callback) {
                    callback.invoke(Result.builder().fail("obtainProductInfo------invalid param!", 202));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_BUY) {
            // Same guard as the other handlers: a non-OK result, a null intent or a flagged intent
            // fails with 200.
            if (resultCode != Activity.RESULT_OK || data == null || ActivityUtils.hasTestExtra(data)) {
                FastLogUtils.eF(TAG, "data is null or has exception");
                if (mIntentPayCallback != null) {
                    mIntentPayCallback.invoke(Result.builder().fail("data is null or has exception", 200));
                }
                return;
            }
            // Parsed with the client stored by dealCreatePurchaseIntent; the publicKeyPay field is
            // passed along to setResultCallback.
            if (mIntentPayIapClient != null) {
                PurchaseResultInfo result = mIntentPayIapClient.parsePurchaseResultInfoFromIntent(data);
                if (result != null) {
                    setResultCallback(mIntentPayCallback, result, publicKeyPay);
                }
            } else {
                if (mIntentPayCallback != null) {
                    mIntentPayCallback.invoke(Result.builder().fail("mIntentPayIapClient is null", 200));
                }
            }
        } else if (requestCode == REQ_CODE_PAY) {
            payResult(resultCode, data);
        } else if (requestCode == REQ_CODE_PRODUCT_PAY) {
            productPayResult(resultCode, data);
        } else if (requestCode == REQ_CODE_BUY_WHIT_PRICE
                || requestCode == REQ_CODE_PAY_FAIL_NOT_AGREE) {
            createIntentPayWithPrice(requestCode, resultCode, data);
        } else if (requestCode == REQ_CODE_PLAN_PAY) {
            addWithholdingPlanPay(data);
        }
    }

    /**
     * 发起支付
     *
     * @param paramStr host传过来的华为支付参数，格式为JSON字符串
     * @param callback 回调函数
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void pay(final String paramStr, final JSCallback callback) {
        FastLogUtils.iF(TAG, "pay start ");
        // The foreground check runs under the name "hwpay"; only an explicit true reaches procPay,
        // which then applies the rule query.
        ForegroundStartChecker.judgeExecuteInInstance(
                this.mQASDKInstance,
                2,
                "hwpay",
                true,
                allowStart -> {
                    if (allowStart == null) {
                        FastLogUtils.eF(TAG, "hwpay para error.");
                        return;
                    }
                    if (!allowStart) {
                        FastLogUtils.iF(TAG, "hwpay background restrict.");
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("USER_REJECT", 201));
                        }
                        return;
                    }
                    procPay(paramStr, callback);
                });
    }

    /**
     * 发起商品支付
     *
     * @param paramStr 参数
     * @param callback 回调函数
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void productPay(final String paramStr, final JSCallback callback) {
        // Foreground check only; procProductPay performs the validation and authorization, with no
        // rule query.
        ForegroundStartChecker.judgeExecuteInInstance(
                this.mQASDKInstance,
                2,
                "productPay",
                true,
                allowStart -> {
                    if (allowStart == null) {
                        FastLogUtils.eF(TAG, "productPay para error.");
                        return;
                    }
                    if (!allowStart) {
                        FastLogUtils.iF(TAG, "productPay background restrict.");
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("USER_REJECT", 201));
                        }
                        return;
                    }
                    procProductPay(paramStr, callback);
                });
    }

    /**
     * 拉起IAP页面
     *
     * @param paramStr paramStr
     * @param callback 回调
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void startIapActivity(final String paramStr, final JSCallback callback) {
        // After the foreground check, judgeStartIap adds usage reporting and the rule query.
        ForegroundStartChecker.judgeExecuteInInstance(
                this.mQASDKInstance,
                2,
                "startIapActivity",
                true,
                allowStart -> {
                    if (allowStart == null) {
                        FastLogUtils.eF(TAG, "startIapActivity para error.");
                        return;
                    }
                    if (!allowStart) {
                        FastLogUtils.iF(TAG, "startIapActivity background restrict.");
                        if (null != callback) {
                            callback.invoke(Result.builder().fail("USER_REJECT", 201));
                        }
                        return;
                    }
                    judgeStartIap(paramStr, callback);
                });
    }

    /**
     * 拉起华为钱包
     *
     * @param paramStr 参数
     * @param callback 回调函数
     */
    @JSMethod(target = "service.pay", targetType = TargetType.MODULE, uiThread = false)
    public void startWalletPay(final String paramStr, final JSCallback callback) {
        // Checks run in this order: a missing instance or context gives 200; usage index "305" is
        // reported; an unsupported service country gives 205 plus a BI exception report; an empty
        // parameter string gives 202. Only then does the foreground check decide whether
        // procStartWalletPay runs with the instance context. Wallet pay makes no rule query.
        Context context = (mQASDKInstance != null) ? (mQASDKInstance.getContext()) : (null);
        if (context == null) {
            PayUtils.invokeCallback(callback, Result.builder().fail("internal error", 200));
            return;
        }
        reportUsage(context, "305");
        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            PayUtils.invokeCallback(
                    callback,
                    Result.builder()
                            .fail("This feature is not supported in current service country!", 205));
            BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (adapter != null) {
                adapter.reportException(
                        context,
                        JumpConstants.resolvePackageName(mQASDKInstance),
                        JumpConstants.getPagePath2(mQASDKInstance),
                        TAG,
                        "205",
                        "not supported in current service country");
            }
            return;
        }
        if (TextUtils.isEmpty(paramStr)) {
            PayUtils.invokeCallback(
                    callback, Result.builder().fail("startWalletPay------invalid param!", 202));
            return;
        }
        ForegroundStartChecker.judgeExecuteInInstance(
                this.mQASDKInstance,
                2,
                "startWalletPay",
                true,
                allowStart -> {
                    if (allowStart == null) {
                        FastLogUtils.eF(TAG, "startWalletPay para error.");
                        return;
                    }
                    if (!allowStart) {
                        FastLogUtils.iF(TAG, "startWalletPay background restrict.");
                        if (null != callback) {
                            callback.invoke(Result.builder().fail("USER_REJECT", 201));
                        }
                        return;
                    }
                    procStartWalletPay(paramStr, context, callback);
                });
    }

    /**
     * Authorization callback for startIapActivity, carrying everything the post-authentication
     * step needs. hwPay gives access to mQASDKInstance for the BI report in onFail, and context is
     * used only for that report.
     */
    private class AuthStartIapCallback implements AuthCallback {
        private HwPay hwPay;

        private Activity activity;

        private String applicationID;

        private StartIapActivityReq param;

        private JSCallback callback;

        private Context context;

        /**
         * Only stores the references; nothing runs until IapAgent calls back.
         */
        AuthStartIapCallback(
                HwPay hwPay,
                Activity activity,
                String applicationID,
                StartIapActivityReq param,
                JSCallback callback,
                Context context) {
            this.hwPay = hwPay;
            this.activity = activity;
            this.applicationID = applicationID;
            this.param = param;
            this.callback = callback;
            this.context = context;
        }

        /**
         * Opens the IAP page for the authenticated application ID. The script gets "success" as
         * soon as startActivity is called on the result, so success means the page was launched.
         * No request code is used, so onActivityResult is not involved.
         */
        @Override
        public void onAuth() {
            FastLogUtils.iF(TAG, "configAuthSUC");
            IapClient mClient = Iap.getIapClient(this.activity, this.applicationID);
            Task<StartIapActivityResult> task = mClient.startIapActivity(param);
            task.addOnSuccessListener(
                    new OnSuccessListener<StartIapActivityResult>() {
                        @Override
                        public void onSuccess(StartIapActivityResult result) {
                            if (result != null) {
                                result.startActivity(activity);
                                callback.invoke(Result.builder().success("success"));
                            } else {
                                FastLogUtils.eF(TAG, "startIapActivity result is null");
                                callback.invoke(
                                        Result.builder().fail("startIapActivity result is null", 200));
                            }
                        }
                    })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    FastLogUtils.eF(TAG, "startIapActivity fail");
                                    PayUtils.invokeFailCallback(callback, e);
                                }
                            });
        }

        /**
         * Replies 1002 whatever errCode IapAgent passed, and reports the failure to the BI adapter
         * under "1002" with the package name and page path.
         */
        @Override
        public void onFail(int errCode) {
            callback.invoke(
                    Result.builder()
                            .fail(
                                    "startIapActivity authorize configAuth fail", 1002));
            BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (adapter != null) {
                adapter.reportException(
                        context,
                        JumpConstants.resolvePackageName(hwPay.mQASDKInstance),
                        JumpConstants.getPagePath2(hwPay.mQASDKInstance),
                        TAG,
                        "1002",
                        "startIapActivity fail cause errCode");
            }
        }
    }
}
