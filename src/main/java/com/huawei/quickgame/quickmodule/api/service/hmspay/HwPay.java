/*
 * Bridges JavaScript payment calls from a quick-app page to the in-app-purchase (IAP), pay and
 * wallet SDK clients, and answers through the JSCallback each call passes in. Most JS methods
 * parse a JSON string argument, check its required keys, and for IAP calls run IAPAgent.auth with
 * the app id and package name before creating an IapClient; query calls then finish inside the
 * SDK's success and failure listeners. Flows that open a payment page keep their callback and
 * client in fields. onActivityResult later matches the request code to one of those stored pairs,
 * parses the returned Intent and reports success or failure. Each flow holds one pending callback,
 * so a second call before the page returns replaces the first caller's callback and client.
 * Failures use code 202 for missing or empty parameters, 1002 for failed authorization and 200 for
 * most other errors.
 */
package com.huawei.quickgame.quickmodule.api.service.hmspay;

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
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.WalletResultCallback;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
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
import com.huawei.hms.support.api.entity.pay.PayReq;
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
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.wallet.sdk.task.HwOpenSdkTask;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Module exposed to the JS bridge; its JS methods run off the UI thread (uiThread = false), and
 * the inherited mQASDKInstance supplies the Context that most methods require to be an Activity.
 */
@SuppressWarnings("checkstyle:JavadocMethod")
public class HwPay extends QAModule {
    /**
     * Log tag; it is also passed as the module name in the BI exception reports sent from
     * startIapActivity and startWalletPay.
     */
    public static final String TAG = "HwPay";

    /**
     * Key read from getWalletStatus's JSON argument; when it is missing or empty the event falls
     * back to "ONLINEPAY".
     */
    private static final String WALLET_PARAM_EVENT = "event";

    /**
     * Key used twice: it is read from startWalletPay's JSON argument and then written under the
     * same name into the map given to the wallet SDK.
     */
    private static final String WALLET_PARAM_ORDER_INFO = "orderInfo";

    /**
     * Request code that onActivityResult sends to payResult, which parses the Intent with
     * mPayClient and answers mCallback.
     */
    public static final int REQ_CODE_PAY = 4001;

    /**
     * Request code for the IAP purchase page; onActivityResult parses its Intent with
     * mIntentPayIapClient and answers mIntentPayCallback.
     */
    public static final int REQ_CODE_BUY = 4002;

    /**
     * Request code that onActivityResult sends to productPayResult, which uses mProductPayClient
     * and mTaskProductPayCallback.
     */
    public static final int REQ_CODE_PRODUCT_PAY = 4003;

    /**
     * Request code for the priced IAP purchase page; onActivityResult handles it in
     * createIntentPayWithPrice together with REQ_CODE_PAY_FAIL_NOT_AGREE.
     */
    public static final int REQ_CODE_BUY_WHIT_PRICE = 4004;

    /**
     * When a result arrives under this code with return code 0, createIntentPayWithPrice calls
     * createPurchaseIntentWithPrice again with the saved parameters instead of reporting a result.
     */
    public static final int REQ_CODE_PAY_FAIL_NOT_AGREE = 4005;

    /**
     * Request code passed to startResolutionForResult in addWithholdingPlan; onActivityResult
     * sends results with this code to addWithholdingPlanPay.
     */
    public static final int REQ_CODE_PLAN_PAY = 4006;

    /**
     * IAP client built in createPurchaseIntent after authorization succeeds; onActivityResult
     * needs it to parse REQ_CODE_BUY results and fails with code 200 while it is still null.
     */
    private IapClient mIntentPayIapClient;

    /**
     * IAP client built in createPurchaseIntentWithPrice after authorization;
     * createIntentPayWithPrice parses returned Intents with it.
     */
    private IapClient mIntentPayWhitPriceIapClient;

    /**
     * Callback of the latest createPurchaseIntent call. It is stored before parsing, so the next
     * REQ_CODE_BUY result goes to that caller even if the call then failed validation.
     */
    private JSCallback mIntentPayCallback;

    /**
     * Callback of the latest createPurchaseIntentWithPrice call. It also serves the automatic
     * retry triggered by REQ_CODE_PAY_FAIL_NOT_AGREE.
     */
    private JSCallback mIntentPayWhitPriceCallback;

    /**
     * Callback of the latest productPay call that passed the empty-parameter check;
     * productPayResult answers it.
     */
    private JSCallback mTaskProductPayCallback;

    /**
     * Public key read from the request by createPurchaseIntent or createPurchaseIntentWithPrice,
     * whichever ran last. checkParamValid reads this field, and onActivityResult passes it to
     * setResultCallback.
     */
    private String publicKeyPay;

    /**
     * Raw JSON argument of the last createPurchaseIntentWithPrice call, kept so the not-agreed
     * retry can repeat the same request.
     */
    private String mIntentPayWhitPriceParams;

    /**
     * Activity captured by pay and passed to both Pay.getPayClient and the adapter.
     */
    private Activity webActivity;

    /**
     * Pay client built by pay; payResult parses REQ_CODE_PAY Intents with it.
     */
    private PayClient mPayClient;

    /**
     * Pay client built by productPay; productPayResult parses REQ_CODE_PRODUCT_PAY Intents with
     * it.
     */
    private PayClient mProductPayClient;

    /**
     * Pay client built by addWithholdingPlan; addWithholdingPlanPay parses REQ_CODE_PLAN_PAY
     * Intents with it.
     */
    private PayClient mPlanPayClient;

    /**
     * Callback of the latest pay call. It is assigned before the parameter check, so it may be
     * null, and payResult then reports nothing.
     */
    private JSCallback mCallback;

    /**
     * Callback of the latest addWithholdingPlan call. It is assigned before any check;
     * addWithholdingPlanPay returns without a reply while it is null.
     */
    private JSCallback mPlanCallback;

    /**
     * Handles results for REQ_CODE_BUY_WHIT_PRICE and REQ_CODE_PAY_FAIL_NOT_AGREE. A bad result or
     * a missing client fails with code 200. A not-agreed result with return code 0 starts the
     * priced purchase again. Any other parsed result goes through setResultCallback.
     */
    private void createIntentPayWithPrice(int requestCode, int resultCode, Intent data) {
        // A cancelled page, a missing Intent or an Intent flagged by SystemUtils3.hasTestExtra are
        // all rejected before parsing; the callback is optional here and is only invoked if set.
        if (resultCode != Activity.RESULT_OK || data == null || SystemUtils3.hasTestExtra(data)) {
            FastLogUtils.eF(TAG, "data is null or has exception");
            if (mIntentPayWhitPriceCallback != null) {
                mIntentPayWhitPriceCallback.invoke(Result.builder().fail("data is null or has exception",
                    200));
            }
            return;
        }

        // A result can arrive before authorization has produced a client, for example when auth
        // failed; without this check the parse below would dereference null.
        if (mIntentPayWhitPriceIapClient == null) {
            if (mIntentPayWhitPriceCallback != null) {
                mIntentPayWhitPriceCallback.invoke(Result.builder().fail("mIntentPayIapClient is null",
                    200));
            }
            return;
        }

        // Parsing uses the same client that the purchase was started with, so the result matches
        // that client's app id.
        PurchaseResultInfo purchaseResultInfo =
            mIntentPayWhitPriceIapClient.parsePurchaseResultInfoFromIntent(data);
        if (purchaseResultInfo != null) {
            // For example, a result under code 4005 with return code 0 re-runs the whole
            // createPurchaseIntentWithPrice flow, including validation and auth, with the saved
            // parameters and callback; a non-zero code under 4005 is reported as a failure.
            if (requestCode == REQ_CODE_PAY_FAIL_NOT_AGREE && purchaseResultInfo.getReturnCode() == 0) {
                // 重新调用创建商品页面接口
                createPurchaseIntentWithPrice(mIntentPayWhitPriceParams, mIntentPayWhitPriceCallback);
                return;
            }
            // Reached for code 4004, or for 4005 with a non-zero return code. When the parsed info
            // is null, no callback is invoked.
            setResultCallback(mIntentPayWhitPriceCallback, purchaseResultInfo, publicKeyPay);
        }
    }

    /**
     * Completes the pay flow for REQ_CODE_PAY. It rejects bad results, parses the Intent with
     * mPayClient, and hands a parsed result to setReqCodePay; a missing client or unparsable
     * Intent fails with code 200.
     */
    private void payResult(int resultCode, Intent data) {
        // mCallback being null is part of the reject condition, so every later branch can invoke
        // it without another null check.
        if (resultCode != Activity.RESULT_OK || data == null || SystemUtils3.hasTestExtra(data)
                || mCallback == null) {
            FastLogUtils.eF(TAG, "data is null or has exception REQ_CODE_PAY");
            if (mCallback != null) {
                mCallback.invoke(Result.builder().fail("REQ_CODE_PAY data is null or has exception ",
                    200));
            }
            return;
        }
        // mPayClient is only set once pay has passed its app id check, so a stray REQ_CODE_PAY
        // result before that fails here.
        if (mPayClient != null) {
            // 解析接口返回的支付结果
            PayResultInfo payResultInfo = mPayClient.getPayResultInfoFromIntent(data);
            if (payResultInfo != null) {
                setReqCodePay(mCallback, payResultInfo);
            } else {
                mCallback.invoke(Result.builder().fail(
                    "REQ_CODE_PAY payResultInfo is null", 200));
            }
        } else {
            mCallback.invoke(Result.builder().fail("REQ_CODE_PAY mPayClient is null",
                200));
        }
    }

    /**
     * Completes productPay for REQ_CODE_PRODUCT_PAY. It has the same structure as payResult, but
     * uses mProductPayClient, ProductPayResultInfo and mTaskProductPayCallback.
     */
    private void productPayResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || SystemUtils3.hasTestExtra(data)
                || mTaskProductPayCallback == null) {
            FastLogUtils.eF(TAG, "data is null or has exception REQ_CODE_PAY");
            if (mTaskProductPayCallback != null) {
                mTaskProductPayCallback.invoke(Result.builder().fail(
                    "REQ_CODE_PRODUCT_PAY data is null or has exception ",
                    200));
            }
            return;
        }
        if (mProductPayClient != null) {
            // 解析接口返回的支付结果
            ProductPayResultInfo productPayResultInfo = mProductPayClient.getProductPayResultFromIntent(data);
            if (productPayResultInfo != null) {
                setReqCodeProductPay(mTaskProductPayCallback, productPayResultInfo);
            } else {
                mTaskProductPayCallback.invoke(Result.builder().fail(
                    "REQ_CODE_PRODUCT_PAY productPayResultInfo is null", 200));
            }
        } else {
            mTaskProductPayCallback.invoke(Result.builder().fail("REQ_CODE_PRODUCT_PAY mProductPayClient is null",
                200));
        }
    }

    /**
     * Turns a parsed pay result into the JS reply. Return code 0 builds the success payload with
     * HwPayUtils.createPayInfo and sends the paid notification before invoking the callback. Any
     * other code fails with that code and is reported to BI.
     */
    private void setReqCodePay(JSCallback jsCallback, PayResultInfo payResultInfo) {
        //如果code为0则证明支付成功
        if (payResultInfo.getReturnCode() == 0) {
            JSONObject payInfo = HwPayUtils.createPayInfo(payResultInfo);
            HwPayUtils.notifyPaidEvent();
            jsCallback.invoke(Result.builder().success(payInfo));
        } else {
            // The JS failure carries the SDK return code itself, for example -1 if the SDK
            // returned -1, rather than a fixed module code; the error message is only sent to BI.
            jsCallback.invoke(Result.builder().fail(
                "Pay fail ", payResultInfo.getReturnCode()));
            HwPayUtils.reportToBI(mQASDKInstance, payResultInfo.getReturnCode(),
                "Pay fail" + payResultInfo.getErrMsg());
        }
    }

    /**
     * Withholding-plan variant of setReqCodePay. It builds the payload with createPlanPayInfo and,
     * on failure, adds the SDK error message to the JS failure text.
     */
    private void setReqCodePlanPay(JSCallback jsCallback, PayResultInfo payResultInfo) {
        //如果code为0则证明支付成功
        if (payResultInfo.getReturnCode() == 0) {
            JSONObject payInfo = HwPayUtils.createPlanPayInfo(payResultInfo);
            HwPayUtils.notifyPaidEvent();
            jsCallback.invoke(Result.builder().success(payInfo));
        } else {
            FastLogUtils.iF(TAG, "addWithholdingPlan: onResult: payResultInfo.getErrMsg() ="
                + payResultInfo.getErrMsg() + " payResultInfo.getReturnCode() =" + payResultInfo.getReturnCode());
            jsCallback.invoke(Result.builder().fail("addWithholdingPlan fail "
                + payResultInfo.getErrMsg(), payResultInfo.getReturnCode()));
            HwPayUtils.reportToBI(mQASDKInstance, payResultInfo.getReturnCode(),
                "addWithholdingPlan fail" + payResultInfo.getErrMsg());
        }
    }

    /**
     * Product-pay variant of setReqCodePay, using createProductInfo for the success payload.
     */
    private void setReqCodeProductPay(JSCallback jsCallback, ProductPayResultInfo productPayResultInfo) {
        //如果code为0则证明支付成功
        if (productPayResultInfo.getReturnCode() == 0) {
            JSONObject payInfo = HwPayUtils.createProductInfo(productPayResultInfo);
            HwPayUtils.notifyPaidEvent();
            jsCallback.invoke(Result.builder().success(payInfo));
        } else {
            jsCallback.invoke(Result.builder().fail(
                "productPay fail ", productPayResultInfo.getReturnCode()));
            HwPayUtils.reportToBI(mQASDKInstance, productPayResultInfo.getReturnCode(),
                "productPay fail " + productPayResultInfo.getErrMsg());
        }
    }

    /**
     * Shared reply for both IAP purchase pages. Return code 0 converts the result with
     * HwPayUtils.createPurchaseResultInfo and sends the paid notification. Other codes forward the
     * SDK error message and code to JS, the log and BI. jsCallback may be null, so each invoke is
     * guarded.
     */
    private void setResultCallback(
            JSCallback jsCallback, PurchaseResultInfo purchaseResultInfo, String key) {
        // 判断returnCode为0时，为支付成功，其他失败
        if (purchaseResultInfo.getReturnCode() == 0) {
            JSON result = HwPayUtils.createPurchaseResultInfo(purchaseResultInfo);
            HwPayUtils.notifyPaidEvent();
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().success(result));
            }
        } else {
            // BI reporting below still happens when there is no callback to answer.
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail(
                    purchaseResultInfo.getErrMsg(), purchaseResultInfo.getReturnCode()));
            }
            FastLogUtils.eF(TAG, "setResultCallback:  fail code "
                + purchaseResultInfo.getReturnCode() + " msg =" + purchaseResultInfo.getErrMsg());
            HwPayUtils.reportToBI(mQASDKInstance, purchaseResultInfo.getReturnCode(),
                purchaseResultInfo.getErrMsg());
        }
    }

    /**
     * 创建免密代扣 计划
     */
    @JSMethod(uiThread = false)
    public void addWithholdingPlan(String param, final JSCallback callback) {
        // Starts a withholding-plan request. It validates the nested withholdRequest object and
        // its applicationID, then asks the pay client to add the plan. A status code of 0 opens
        // the SDK page under REQ_CODE_PLAN_PAY, and the final answer comes later from
        // addWithholdingPlanPay.
        FastLogUtils.iF(TAG, "addWithholdingPlan");
        HwPayUtils.modifyUsedService(mQASDKInstance);
        // Stored before validation, so even an empty call replaces the callback that a pending
        // plan result would answer.
        mPlanCallback = callback;
        // Empty input or a null callback returns without any reply.
        if (TextUtils.isEmpty(param) || callback == null) {
            return;
        }
        Context context = mQASDKInstance.getContext();
        // With a non-Activity context nothing happens and the callback is never invoked.
        if (context instanceof Activity) {
            try {
                final Activity activity = (Activity) context;
                // The argument must hold an object under "withholdRequest"; a missing key gives
                // json == null and the 202 reply below.
                JSONObject json = JSONObject.parseObject(param).getJSONObject("withholdRequest");
                if (json == null) {
                    callback.invoke(Result.builder().fail("addWithholdingPlan fail withholdRequest isEmpty",
                        202));
                    return;
                }
                String appId = json.getString("applicationID");
                if (TextUtils.isEmpty(appId)) {
                    callback.invoke(Result.builder().fail("addWithholdingPlan fail appId isEmpty",
                        202));
                    return;
                }
                // The validated JSON is bound onto the SDK's WithholdRequest bean by field name,
                // so any extra keys in the request are passed through as well.
                WithholdRequest withholdRequest = JSON.parseObject(json.toString(), WithholdRequest.class);
                // The client is kept in a field because addWithholdingPlanPay must parse the
                // returned Intent with it.
                mPlanPayClient = Pay.getPayClient(activity);
                mPlanPayClient.setSubAppId(appId);
                Task<PayResult> task = mPlanPayClient.addWithholdingPlan(withholdRequest);
                task.addOnSuccessListener(new OnSuccessListener<PayResult>() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                            if (payResult != null) {
                                Status status = payResult.getStatus();

                                // In this API a status code of 0 means the request was accepted
                                // and a page has to be shown; it does not mean the plan is
                                // complete.
                                int rstCode = status.getStatusCode();
                                if (rstCode == 0) {
                                    try {
                                        // No success is sent here. The callback is answered after
                                        // the page closes, through onActivityResult and
                                        // addWithholdingPlanPay.
                                        status.startResolutionForResult(activity, REQ_CODE_PLAN_PAY);
                                    } catch (IntentSender.SendIntentException e) {
                                        // 拉起支付页面失败
                                        FastLogUtils.eF(TAG, "addWithholdingPlan SendIntentException");
                                        // If the page cannot be launched, the flow ends here with
                                        // code 200, and no activity result will follow.
                                        callback.invoke(Result.builder().fail("addWithholdingPlan SendIntentException",
                                            200));
                                    }
                                } else {
                                    FastLogUtils.eF(TAG, "addWithholdingPlan payResult is fail rstCode ="
                                        + rstCode);
                                    // A non-zero status is passed to JS as the failure code along
                                    // with the SDK's error string.
                                    callback.invoke(Result.builder().fail("addWithholdingPlan fail message ="
                                        + status.getErrorString(), rstCode));
                                }
                            } else {
                                FastLogUtils.eF(TAG, "addWithholdingPlan payResult is null");
                                callback.invoke(Result.builder().fail("addWithholdingPlan fail payResult is null",
                                    200));
                            }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                            // An ApiException carries the SDK status code, which is used as the JS
                            // failure code and sent to BI. Any other exception gets the generic
                            // code 200 and is not sent to BI.
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                int rstCode = apiException.getStatusCode();
                                FastLogUtils.eF(TAG, "addWithholdingPlan: onResult: addWithholdingPlan fail="
                                    + rstCode);
                                callback.invoke(Result.builder().fail(apiException.getMessage(), rstCode));
                                HwPayUtils.reportToBI(mQASDKInstance, rstCode, apiException.getMessage());
                            } else {
                                FastLogUtils.eF(TAG, "onFailure addWithholdingPlan fail");
                                callback.invoke(Result.builder().fail("onFailure addWithholdingPlan fail! ",
                                    200));
                            }
                    }
                });
            } catch (JSONException | ApiException e) {
                // Covers malformed JSON and ApiException thrown while building the client or
                // starting the request; exceptions raised inside the async listeners are not
                // caught here.
                FastLogUtils.eF(TAG, "addWithholdingPlan: JSONException.");
                callback.invoke(Result.builder().fail("addWithholdingPlan JSONException!",
                    200));
            }
        }
    }

    @JSMethod(uiThread = false)
    public void consumeOwnedPurchase(String paramString, final JSCallback callback) {
        // Consumes an owned purchase: it validates consumeOwnedPurchaseReq, authorizes, calls
        // consumeOwnedPurchase and returns the consume data, signature, return code and message to
        // JS.
        if (TextUtils.isEmpty(paramString) || callback == null) {
            FastLogUtils.eF(TAG, "consumeOwnedPurchase------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("consumeOwnedPurchase------invalid param!",
                        202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // A non-Activity context returns without invoking the callback.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject param = JSONObject.parseObject(paramString);
            JSONObject consumeOwnedPurchaseReq = param.getJSONObject("consumeOwnedPurchaseReq");
            if (null == consumeOwnedPurchaseReq) {
                callback.invoke(Result.builder().fail("isEnvReady fail consumeOwnedPurchaseReq isEmpty",
                        202));
                return;
            }
            // The checks below run in a fixed order: applicationID, then publicKey, then
            // purchaseToken. Only the first missing value is reported, with code 202.
            String signProductData = consumeOwnedPurchaseReq.getString("purchaseToken");
            String appId = consumeOwnedPurchaseReq.getString("applicationID");
            String publicKey = consumeOwnedPurchaseReq.getString("publicKey");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("consumeOwnedPurchase fail applicationID isEmpty",
                        202));
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                callback.invoke(Result.builder().fail("consumeOwnedPurchase fail publicKey isEmpty",
                        202));
                return;
            }
            if (TextUtils.isEmpty(signProductData)) {
                callback.invoke(Result.builder().fail("consumeOwnedPurchase fail purchaseToken isEmpty",
                        202));
                return;
            }

            final Activity activity = (Activity) context;
            // The whole validated object, including purchaseToken and publicKey, is bound onto
            // ConsumeOwnedPurchaseReq by field name.
            ConsumeOwnedPurchaseReq req = JSON.parseObject(consumeOwnedPurchaseReq.toString(),
                    ConsumeOwnedPurchaseReq.class);
            // Authorization must succeed before any IAP call. The package name comes from
            // FastSDKInstance when the instance is one; otherwise an empty string is passed.
            IAPAgent.auth(context, appId,
                    mQASDKInstance instanceof FastSDKInstance
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() : "",
                    new AuthHandler() {
                        @Override
                        public void onAuth() {
                            FastLogUtils.iF(TAG, " configAuthSUC");
                            // A new client is made for each call and not stored, because this flow
                            // needs no activity result.
                            IapClient mClient = Iap.getIapClient(activity, appId);
                            mClient.consumeOwnedPurchase(req).addOnSuccessListener(
                                    new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                        @Override
                                        public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                            // A success reply needs both the consume data and its
                                            // signature; a result missing either counts as "result
                                            // is null" with code 200.
                                            if (result != null && !TextUtils.isEmpty(result.getConsumePurchaseData())
                                                    && !TextUtils.isEmpty(result.getDataSignature())) {
                                                JSONObject succ = new JSONObject();
                                                // When HwPayUtils.minPlatformIs1078() is true, the
                                                // purchase data string is returned as it is;
                                                // otherwise it is parsed and embedded as JSON.
                                                if (HwPayUtils.minPlatformIs1078()) {
                                                    succ.put("consumePurchaseData", result.getConsumePurchaseData());
                                                } else {
                                                    succ.put("consumePurchaseData", JSON.parse(result.getConsumePurchaseData()));
                                                }
                                                succ.put("dataSignature", result.getDataSignature());
                                                succ.put("returnCode", result.getReturnCode());
                                                succ.put("errMsg", result.getErrMsg());
                                                callback.invoke(Result.builder().success(succ));
                                            } else {
                                                FastLogUtils.eF(TAG, "consumeOwnedPurchase result is null");
                                                callback.invoke(Result.builder().fail(
                                                        "consumeOwnedPurchase result is null",
                                                        200));
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception error) {
                                    FastLogUtils.eF(TAG, "consumeOwnedPurchase fail");
                                    // HwPayUtils.failCallback turns the SDK error into the JS
                                    // failure reply.
                                    HwPayUtils.failCallback(callback, error);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            // errCode is not forwarded. Every authorization failure is reported
                            // with the fixed code 1002.
                            callback.invoke(Result.builder().fail(
                                    "consumeOwnedPurchase authorize configAuth fail",
                                    1002));
                        }
                    });
        } catch (Exception e) {
            // Synchronous failures such as unparsable JSON or a bean binding error end up here
            // with code 200.
            FastLogUtils.eF(TAG, "consumeOwnedPurchase: Exception.");
            callback.invoke(Result.builder().fail("consumeOwnedPurchase Exception!",
                    200));
        }
    }

    /**
     * 商品支付，使用 PurchaseIntentReq 拉起购买页面
     */
    @JSMethod(uiThread = false)
    public void createPurchaseIntent(String param, final JSCallback callback) {
        // Called before parameter validation, so it runs for rejected calls too.
        HwPayUtils.modifyUsedService(mQASDKInstance);
        if (TextUtils.isEmpty(param) || callback == null) {
            FastLogUtils.eF(TAG, "createPurchaseIntent------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("obtainProductInfo------invalid param!",
                        202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // A non-Activity context returns silently, before mIntentPayCallback is replaced.
        if (!(context instanceof Activity)) {
            return;
        }
        // Stored before parsing, because onActivityResult reads this field when the REQ_CODE_BUY
        // page returns.
        mIntentPayCallback = callback;
        try {
            JSONObject param1 = JSONObject.parseObject(param);
            JSONObject productInfoReq = param1.getJSONObject("purchaseIntentReq");
            if (null == productInfoReq) {
                callback.invoke(Result.builder().fail("isEnvReady fail purchaseIntentReq isEmpty",
                        202));
                return;
            }
            String appId = productInfoReq.getString("applicationID");
            // Written to the shared field before validation, so a later empty-key rejection still
            // leaves this value for the next purchase result.
            publicKeyPay = productInfoReq.getString("publicKey");
            String productId = productInfoReq.getString("productId");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("createPurchaseIntent fail applicationID isEmpty",
                        202));
                return;
            }
            // priceType is only checked for presence, so any JSON value, including 0, passes.
            Object priceType = productInfoReq.get("priceType");
            if (priceType == null) {
                callback.invoke(Result.builder().fail("createPurchaseIntent fail priceType isEmpty",
                        202));
                return;
            }
            if (TextUtils.isEmpty(publicKeyPay)) {
                callback.invoke(Result.builder().fail("createPurchaseIntent fail publicKey isEmpty",
                        202));
                return;
            }
            if (TextUtils.isEmpty(productId)) {
                callback.invoke(Result.builder().fail("createPurchaseIntent fail productId isEmpty",
                        202));
                return;
            }
            final Activity activity = (Activity) context;
            // The validated purchaseIntentReq object is bound onto the SDK bean by field name.
            PurchaseIntentReq req = JSON.parseObject(productInfoReq.toString(), PurchaseIntentReq.class);
            IAPAgent.auth(context, appId,
                    mQASDKInstance instanceof FastSDKInstance
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() : "",
                    new AuthHandler() {
                        @Override
                        public void onAuth() {
                            FastLogUtils.iF(TAG, "createPurchaseIntent configAuthSUC");
                            IapClient mClient = Iap.getIapClient(activity, appId);
                            // Kept so that onActivityResult parses the REQ_CODE_BUY result with
                            // the client that was authorized for this app id.
                            mIntentPayIapClient = mClient;
                            // The adapter gets the same callback, so a failure that happens before
                            // any page opens is reported there and not through onActivityResult.
                            HwPayAdapter.getInstance().createPurchaseIntent(mClient, req, activity, callback);
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(Result.builder().fail(
                                    "createPurchaseIntent authorize configAuth fail",
                                    1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "createPurchaseIntent: Exception.");
            callback.invoke(Result.builder().fail("obtainProductInfo Exception!",
                    200));
        }
    }

    /**
     * Priced purchase: it validates purchaseIntentWithPriceReq with checkParamValid, authorizes,
     * stores the client and callback, and hands the request to HwPayAdapter. Results come back
     * through createIntentPayWithPrice, which can re-enter this method for a not-agreed result.
     */
    @JSMethod(uiThread = false)
    public void createPurchaseIntentWithPrice(String paramString, final JSCallback callback) {
        HwPayUtils.modifyUsedService(mQASDKInstance);
        if (TextUtils.isEmpty(paramString) || callback == null) {
            FastLogUtils.eF(TAG, "createPurchaseIntentWithPrice------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice------invalid param!",
                        202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // Unlike most sibling methods, a non-Activity context is reported to JS with code 202 here
        // instead of returning silently.
        if (!(context instanceof Activity)) {
            FastLogUtils.eF(TAG, "createPurchaseIntentWithPrice------context not activity!");
            callback.invoke(Result.builder().fail(
                "createPurchaseIntentWithPrice------context not activity !",
                202));
            return;
        }
        // Both the callback and the raw argument are kept so that createIntentPayWithPrice can
        // retry the same request with the same callback.
        mIntentPayWhitPriceCallback = callback;
        mIntentPayWhitPriceParams = paramString;
        try {
            JSONObject whitPrice = JSONObject.parseObject(paramString);
            JSONObject productInfoReq = whitPrice.getJSONObject("purchaseIntentWithPriceReq");
            if (null == productInfoReq) {
                callback.invoke(Result.builder().fail(
                    "createPurchaseIntentWithPrice fail purchaseIntentWithPriceReq isEmpty",
                    202));
                return;
            }
            String appId = productInfoReq.getString("applicationID");
            // Must be assigned before checkParamValid, because that method checks this field
            // rather than the JSON.
            publicKeyPay = productInfoReq.getString("publicKey");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice fail applicationID isEmpty",
                        202));
                return;
            }
            // checkParamValid returns true after it has already sent the 202 failure, so this
            // method only has to stop.
            if (checkParamValid(callback, productInfoReq)) {
                return;
            }
            final Activity activity = (Activity) context;
            PurchaseIntentWithPriceReq req = JSON.parseObject(productInfoReq.toString(),
                    PurchaseIntentWithPriceReq.class);
            IAPAgent.auth(context, appId,
                    mQASDKInstance instanceof FastSDKInstance
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() : "",
                    new AuthHandler() {
                        @Override
                        public void onAuth() {
                            FastLogUtils.iF(TAG, "createPurchaseIntentWithPrice configAuthSUC");
                            IapClient mClient = Iap.getIapClient(activity, appId);
                            // Replaces any earlier priced-purchase client;
                            // createIntentPayWithPrice parses with whichever client was stored
                            // last.
                            mIntentPayWhitPriceIapClient = mClient;
                            HwPayAdapter.getInstance().createPurchaseIntentWithPrice(mClient, req, activity, callback);
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(Result.builder().fail(
                                    "createPurchaseIntentWithPrice authorize configAuth fail",
                                    1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "createPurchaseIntentWithPrice: Exception.");
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice Exception!",
                    200));
        }
    }

    /**
     * Returns true when a required value is missing or empty, after sending one 202 failure that
     * names it; returns false when all values are present. Values are read with getString, so a
     * number such as priceType 0 becomes "0" and passes. Checks run in order, and only the first
     * missing field is reported: priceType, publicKey, productId, amount, country, currency,
     * productName, sdkChannel, serviceCatalog.
     */
    private boolean checkParamValid(JSCallback callback, JSONObject productInfoReq) {
        if (TextUtils.isEmpty(productInfoReq.getString("priceType"))) {
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice fail priceType isEmpty",
                    202));
            return true;
        }
        // Reads the publicKeyPay field set by the caller, not the JSON, so callers must assign it
        // first.
        if (TextUtils.isEmpty(publicKeyPay)) {
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice fail publicKey isEmpty",
                    202));
            return true;
        }
        if (TextUtils.isEmpty(productInfoReq.getString("productId"))) {
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice fail productId isEmpty",
                    202));
            return true;
        }
        if (TextUtils.isEmpty(productInfoReq.getString("amount"))) {
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice fail amount isEmpty",
                    202));
            return true;
        }
        if (TextUtils.isEmpty(productInfoReq.getString("country"))) {
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice fail country isEmpty",
                    202));
            return true;
        }
        if (TextUtils.isEmpty(productInfoReq.getString("currency"))) {
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice fail currency isEmpty",
                    202));
            return true;
        }
        if (TextUtils.isEmpty(productInfoReq.getString("productName"))) {
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice fail productName isEmpty",
                    202));
            return true;
        }
        if (TextUtils.isEmpty(productInfoReq.getString("sdkChannel"))) {
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice fail sdkChannel isEmpty",
                    202));
            return true;
        }
        if (TextUtils.isEmpty(productInfoReq.getString("serviceCatalog"))) {
            callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice fail serviceCatalog isEmpty",
                    202));
            return true;
        }
        return false;
    }

    @JSMethod(uiThread = false)
    public void getOrderDetail(String param, final JSCallback callback) {
        // Order detail query: it builds an OrderRequest from the whole argument with HwPayUtils
        // and lets HwPayAdapter answer through the callback.
        if (TextUtils.isEmpty(param) || callback == null) {
            FastLogUtils.eF(TAG, "getOrderDetail------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("getOrderDetail------invalid param!",
                    202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // A non-Activity context returns without invoking the callback.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject json = JSONObject.parseObject(param);
            Activity activity = (Activity) context;
            // This query reads no applicationID and calls no setSubAppId before building the pay
            // client.
            PayClient payClient = Pay.getPayClient(activity);
            OrderRequest orderRequest = HwPayUtils.createOrderRequest(json);

            HwPayAdapter.getInstance().getOrderDetail(payClient, callback, orderRequest);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getOrderDetail: Exception.");
            callback.invoke(Result.builder().fail("getOrderDetail Exception!",
                    200));
        }
    }

    /**
     * 商品详情
     */
    @JSMethod(uiThread = false)
    public void getProductDetails(String param, final JSCallback callback) {
        // Product detail query: HwPayUtils.getProductDetail pulls the fields into a string map,
        // applicationID is required, and HwPayAdapter performs the request and answers JS.
        if (TextUtils.isEmpty(param) || callback == null) {
            FastLogUtils.eF(TAG, "getProductDetails------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("getProductDetails------invalid param!",
                        202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject paramJson = JSONObject.parseObject(param);
            Activity activity = (Activity) context;
            // Key extraction is left to HwPayUtils; this method only reads applicationID from the
            // returned map.
            HashMap<String, String> productInfo = HwPayUtils.getProductDetail(paramJson);
            String appId = productInfo.get("applicationID");
            if (TextUtils.isEmpty(appId)) {
                FastLogUtils.eF(TAG, "getProductDetails appId is null");
                callback.invoke(Result.builder().fail("getProductDetails fail appid isEmpty",
                        202));
                return;
            }
            PayClient payClient = Pay.getPayClient(activity);
            // The sub app id ties the pay client to the quick app's own application id before the
            // request is made.
            payClient.setSubAppId(appId);
            ProductDetailRequest productDetailRequest = HwPayUtils.createProductRequest(productInfo);
            HwPayAdapter.getInstance().getProductDetails(payClient, callback, productDetailRequest, mQASDKInstance);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getProductDetails: Exception.");
            callback.invoke(Result.builder().fail("getProductDetails Exception!",
                    200));
        }
    }

    /**
     * Always returns "huawei" synchronously to JS, without using a callback.
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        return "huawei";
    }

    @JSMethod(uiThread = false)
    public void getPurchaseInfo(String paramString, JSCallback callback) {
        // Purchase info query: it requires a top-level appId and an optional pageNo, then hands
        // paging and the reply to HwPayAdapter.requestPurchaseInfo.
        if (TextUtils.isEmpty(paramString) || callback == null) {
            FastLogUtils.eF(TAG, "getPurchaseInfo------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("getPurchaseInfo------invalid param!",
                    202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject param = JSONObject.parseObject(paramString);
            Activity activity = (Activity) context;
            // This method reads a top-level "appId" key, unlike the IAP methods, which read
            // "applicationID" from a nested object.
            String appId = param.getString("appId");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("getPurchaseInfo fail appId isEmpty",
                    202));
                return;
            }
            // When pageNo is absent the query starts at page 1; a supplied pageNo is read with
            // getInteger and widened to long.
            long pageNo = 1;
            if (param.containsKey("pageNo")) {
                pageNo = param.getInteger("pageNo");
            }
            // An empty response object and array are created here and passed to the adapter with
            // the raw param and the callback.
            JSONObject response = new JSONObject();
            JSONArray subPurchaseInfoArray = new JSONArray();
            PayClient payClient = Pay.getPayClient(activity);
            payClient.setSubAppId(appId);
            HwPayAdapter.getInstance().requestPurchaseInfo(param, payClient, pageNo, response,
                subPurchaseInfoArray, callback);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getPurchaseInfo: Exception.");
            callback.invoke(Result.builder().fail("getPurchaseInfo Exception!",
                200));
        }
    }

    /**
     * 华为钱包 钱包状态查询
     */
    @JSMethod(uiThread = false)
    public void getWalletStatus(String param, final JSCallback jsCallback) {
        // Wallet status query: it is only allowed when the service country is China. It uses the
        // "event" key, which defaults to "ONLINEPAY", and answers either with the wallet SDK
        // result or with a timeout failure after 5 seconds.
        String event = "";  // default Value "ONLINEPAY"
        // The country check comes first, so outside China the reply is code 205 even when there is
        // no context or the parameters are bad.
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            HwPayUtils.callbackJs(jsCallback, Result.builder().fail("This feature is not supported in " +
                    "current service country!", 205));
            return;
        }
        // This method only needs a Context, not an Activity, so a null instance or context is the
        // only case rejected here.
        Context context = mQASDKInstance != null ? mQASDKInstance.getContext() : null;
        if (context == null) {
            HwPayUtils.callbackJs(jsCallback, Result.builder().fail("internal error", 200));
            return;
        }
        try {
            // A null argument is allowed and falls through to the default event; a non-null
            // argument that is not valid JSON goes to the catch block.
            if (param != null) {
                JSONObject jsonParam = JSON.parseObject(param);
                event = jsonParam.getString(WALLET_PARAM_EVENT);
            }
            if (TextUtils.isEmpty(event)) {
                event = "ONLINEPAY";
            }
            // The timeout Handler is created on the calling thread, and the Runnable is removed
            // when the wallet result arrives within 5 seconds.
            final Handler handler = new Handler();
            final Runnable timeoutRun = new Runnable() {
                @Override
                public void run() {
                    HwPayUtils.callbackJs(jsCallback,
                            Result.builder().fail("getWalletStatus timeout!", 200));
                }
            };
            // 5 * 1000 = 5000 ms.
            handler.postDelayed(timeoutRun, 5 * 1000);
            HwOpenSdkTask openSdkTask = new HwOpenSdkTask(context);
            openSdkTask.getStatus(event, new WalletResultCallback() {
                @Override
                public void onResult(int errCode, Bundle data) {
                    // Removing the timeout first means a result that arrives within 5 seconds is
                    // the only reply.
                    handler.removeCallbacks(timeoutRun);
                    if (errCode == 0) {
                        // With no data Bundle, the reply text falls back to "success" or "failed";
                        // otherwise it is the Bundle's "resultStr" value.
                        String msg = data == null ? "success" : data.getString("resultStr");
                        HwPayUtils.callbackJs(jsCallback, Result.builder().success(msg));
                    } else {
                        String errInfo = data == null ? "failed" : data.getString("resultStr");
                        FastLogUtils.eF(TAG, "getWalletStatus fail  msg =" + errInfo);
                        HwPayUtils.callbackJs(jsCallback, Result.builder().fail(errInfo, errCode));
                    }
                }
            });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getWalletStatus: exception!");
            HwPayUtils.callbackJs(jsCallback, Result.builder().fail("getWalletStatus Exception.",
                    200));
        }
    }

    @JSMethod(uiThread = false)
    public void isEnvReady(String paramString, final JSCallback callback) {
        // Environment check: it requires isEnvReadyReq.applicationID, authorizes, and lets
        // HwPayAdapter.isEnvReady answer through the callback.
        if (TextUtils.isEmpty(paramString) || callback == null) {
            FastLogUtils.eF(TAG, "isEnvReady------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("isEnvReady------invalid param!",
                        202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // A non-Activity context returns without invoking the callback.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject param = JSONObject.parseObject(paramString);
            JSONObject isEnvReadyReq = param.getJSONObject("isEnvReadyReq");
            if (null == isEnvReadyReq) {
                callback.invoke(Result.builder().fail("isEnvReady fail isEnvReadyReq isEmpty",
                        202));
                return;
            }
            String appId = isEnvReadyReq.getString("applicationID");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("isEnvReady fail applicationID isEmpty",
                        202));
                return;
            }
            final Activity activity = (Activity) context;
            // Authorization wraps the adapter call, so isEnvReady only runs after onAuth.
            IAPAgent.auth(context, appId, mQASDKInstance instanceof FastSDKInstance ?
                    ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() : "", new AuthHandler() {
                @Override
                public void onAuth() {
                    HwPayAdapter.getInstance().isEnvReady(activity, appId, callback);
                }

                @Override
                public void onFail(int errCode) {
                    callback.invoke(Result.builder().fail("isEnvReady authorize configAuth fail!",
                            1002));
                }
            });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "isEnvReady: Exception.");
            callback.invoke(Result.builder().fail("isEnvReady Exception!",
                    200));
        }
    }

    @JSMethod(uiThread = false)
    public void isSandboxActivated(String params, final JSCallback callback) {
        // Sandbox check: it requires isSandboxActivatedReq.applicationID, authorizes, and calls
        // isSandboxActivated with an empty request.
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.eF(TAG, "isSandboxActivated------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("isSandboxActivated------invalid param!",
                        202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // A non-Activity context returns without invoking the callback.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject param = JSONObject.parseObject(params);
            JSONObject isSandboxActivatedReq = param.getJSONObject("isSandboxActivatedReq");
            if (null == isSandboxActivatedReq) {
                callback.invoke(Result.builder().fail("isEnvReady fail isSandboxActivatedReq isEmpty",
                        202));
                return;
            }
            String appId = isSandboxActivatedReq.getString("applicationID");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("isSandboxActivated fail applicationID isEmpty",
                        202));
                return;
            }

            final Activity activity = (Activity) context;
            IAPAgent.auth(context, appId,
                    mQASDKInstance instanceof FastSDKInstance
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() : "",
                    new AuthHandler() {
                        @Override
                        public void onAuth() {
                            IapClient mClient = Iap.getIapClient(activity, appId);
                            // Only applicationID is taken from the argument; the SDK request
                            // itself is created with no fields set.
                            mClient.isSandboxActivated(
                                    new IsSandboxActivatedReq()).addOnSuccessListener(
                                    new OnSuccessListener<IsSandboxActivatedResult>() {
                                        @Override
                                        public void onSuccess(IsSandboxActivatedResult result) {
                                            if (result != null) {
                                                // HwPayUtils.getIsSandboxActivated converts the SDK
                                                // result into the JSON that is returned to JS.
                                                JSONObject resultJson = HwPayUtils.getIsSandboxActivated(result);
                                                callback.invoke(Result.builder().success(resultJson));
                                            } else {
                                                FastLogUtils.eF(TAG, "isSandboxActivated result is null");
                                                callback.invoke(Result.builder().fail(
                                                        "isSandboxActivated result is null",
                                                        200));
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception error) {
                                    FastLogUtils.eF(TAG, "isSandboxActivated fail");
                                    HwPayUtils.failCallback(callback, error);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(Result.builder().fail(
                                    "isSandboxActivated authorize configAuth fail",
                                    1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "isSandboxActivated: Exception.");
            callback.invoke(Result.builder().fail("isSandboxActivated Exception!",
                    200));
        }
    }

    @JSMethod(uiThread = false)
    public void obtainOwnedPurchaseRecord(String params, final JSCallback callback) {
        // Owned-purchase history query. It requires applicationID, priceType and publicKey in
        // ownedPurchasesRecordReq, binds the object onto OwnedPurchasesReq, authorizes, and builds
        // the reply from the SDK result field by field.
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.eF(TAG, "obtainOwnedPurchaseRecord------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("obtainOwnedPurchaseRecord------invalid param!",
                        202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // A non-Activity context returns without invoking the callback.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject param = JSONObject.parseObject(params);
            JSONObject ownedPurchasesRecordReq = param.getJSONObject("ownedPurchasesRecordReq");
            if (null == ownedPurchasesRecordReq) {
                callback.invoke(Result.builder().fail("obtainOwnedPurchaseRecord fail ownedPurchasesRecordReq "
                        + "isEmpty", 202));
                return;
            }
            String appId = ownedPurchasesRecordReq.getString("applicationID");
            String publicKey = ownedPurchasesRecordReq.getString("publicKey");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("obtainOwnedPurchaseRecord fail applicationID isEmpty",
                        202));
                return;
            }
            // priceType is checked for presence only, so any non-null value passes.
            Object priceType = ownedPurchasesRecordReq.get("priceType");
            if (priceType == null) {
                callback.invoke(Result.builder().fail("obtainOwnedPurchaseRecord fail priceType isEmpty",
                        202));
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                callback.invoke(Result.builder().fail("obtainOwnedPurchaseRecord fail publicKey isEmpty",
                        202));
                return;
            }

            final Activity activity = (Activity) context;
            OwnedPurchasesReq req = JSON.parseObject(ownedPurchasesRecordReq.toString(),
                    OwnedPurchasesReq.class);
            IAPAgent.auth(context, appId,
                    mQASDKInstance instanceof FastSDKInstance
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() : "",
                    new AuthHandler() {
                        @Override
                        public void onAuth() {
                            IapClient mClient = Iap.getIapClient(activity, appId);
                            mClient.obtainOwnedPurchaseRecord(req).addOnSuccessListener(
                                    new OnSuccessListener<OwnedPurchasesResult>() {
                                        @Override
                                        public void onSuccess(OwnedPurchasesResult result) {
                                            FastLogUtils.iF(TAG, "obtainOwnedPurchaseRecord success");
                                            if (result != null) {
                                                JSONObject response = new JSONObject();
                                                // returnCode is always included. continuationToken,
                                                // errMsg and itemList are added only when they are
                                                // non-empty, so JS must treat those keys as
                                                // optional.
                                                response.put("returnCode", result.getReturnCode());
                                                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                                                    response.put("continuationToken",
                                                            result.getContinuationToken());
                                                }
                                                if (!TextUtils.isEmpty(result.getErrMsg())) {
                                                    response.put("errMsg", result.getErrMsg());
                                                }
                                                List<String> itemList = result.getItemList();
                                                if (itemList != null && itemList.size() > 0) {
                                                    response.put("itemList", itemList);
                                                }
                                                List<String> productDataList = result.getInAppPurchaseDataList();
                                                if (productDataList != null && productDataList.size() > 0) {
                                                    JSONArray productJson = new JSONArray();
                                                    JSONArray applicationInfoJson = new JSONArray();
                                                    // Signature i is paired with data entry i, so the
                                                    // data array and signature array stay index-aligned.
                                                    // For example, three data strings produce three
                                                    // entries in each output array.
                                                    for (int i = 0; i < productDataList.size(); i++) {
                                                        String data = productDataList.get(i);
                                                        String signature = result.getInAppSignature().get(i);
                                                        try {
                                                            // As in consumeOwnedPurchase, data stays a string
                                                            // when minPlatformIs1078() is true and is parsed
                                                            // into JSON otherwise; a JSON parse that returns
                                                            // null skips the data entry but still adds its
                                                            // signature.
                                                            if (HwPayUtils.minPlatformIs1078()) {
                                                                productJson.add(data);
                                                            } else {
                                                                JSONObject dataJson = JSON.parseObject(data);
                                                                if (dataJson != null) {
                                                                    productJson.add(dataJson);
                                                                }
                                                            }
                                                            applicationInfoJson.add(signature);
                                                        } catch (JSONException e) {
                                                            FastLogUtils.eF(TAG,
                                                                    "obtainOwnedPurchaseRecord json exception");
                                                            callback.invoke(
                                                                    Result.builder().fail(
                                                                        "obtainOwnedPurchaseRecord json exception",
                                                                        200));
                                                            return;
                                                        }
                                                    }
                                                    response.put("inAppPurchaseDataList", productJson);
                                                    response.put("inAppSignature", applicationInfoJson);
                                                }
                                                // The placed purchase list is handled like the main
                                                // list, with its own signature list paired by index
                                                // and its own output keys.
                                                List<String> placedInappPurchaseDataList = result.getPlacedInappPurchaseDataList();
                                                if (placedInappPurchaseDataList != null
                                                        && placedInappPurchaseDataList.size() > 0) {
                                                    JSONArray productJson = new JSONArray();
                                                    JSONArray applicationInfoJson = new JSONArray();
                                                    for (int i = 0; i < placedInappPurchaseDataList.size(); i++) {
                                                        String data = placedInappPurchaseDataList.get(i);
                                                        String signature = result.getPlacedInappSignatureList().get(i);
                                                        try {
                                                            if (HwPayUtils.minPlatformIs1078()) {
                                                                productJson.add(data);
                                                            } else {
                                                                JSONObject dataJson = JSON.parseObject(data);
                                                                if (dataJson != null) {
                                                                    productJson.add(dataJson);
                                                                }
                                                            }
                                                            applicationInfoJson.add(signature);
                                                        } catch (JSONException e) {
                                                            FastLogUtils.eF(TAG,
                                                                    "obtainOwnedPurchaseRecord json exception");
                                                            callback.invoke(Result.builder().fail(
                                                                    "obtainOwnedPurchaseRecord json exception",
                                                                    200));
                                                            return;
                                                        }
                                                    }
                                                    response.put("placedInappPurchaseDataList", productJson);
                                                    response.put("placedInappSignatureList", applicationInfoJson);
                                                }
                                                // A single success reply carries every section that
                                                // was present.
                                                callback.invoke(Result.builder().success(response));
                                            } else {
                                                FastLogUtils.eF(TAG,
                                                        "obtainOwnedPurchaseRecord result is null");
                                                callback.invoke(Result.builder().fail(
                                                        "obtainOwnedPurchaseRecord result is null",
                                                        200));
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception error) {
                                    FastLogUtils.eF(TAG, "obtainOwnedPurchaseRecord fail");
                                    HwPayUtils.failCallback(callback, error);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(Result.builder().fail(
                                    "obtainOwnedPurchaseRecord authorize configAuth fail",
                                    1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "obtainOwnedPurchaseRecord: Exception.");
            callback.invoke(Result.builder().fail("obtainOwnedPurchaseRecord Exception!",
                    200));
        }
    }

    @JSMethod(uiThread = false)
    public void obtainOwnedPurchases(String paramString, final JSCallback callback) {
        // Owned purchases query: it requires applicationID, publicKey and priceType, in that
        // order, in ownedPurchasesReq, then authorizes and delegates to
        // HwPayAdapter.obtainOwnedPurchases.
        if (TextUtils.isEmpty(paramString) || callback == null) {
            FastLogUtils.eF(TAG, "obtainOwnedPurchases------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("obtainOwnedPurchases------invalid param!",
                        202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // A non-Activity context returns without invoking the callback.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject param = JSONObject.parseObject(paramString);
            JSONObject ownedPurchasesReq = param.getJSONObject("ownedPurchasesReq");
            if (null == ownedPurchasesReq) {
                callback.invoke(Result.builder().fail("isEnvReady fail ownedPurchasesReq isEmpty",
                        202));
                return;
            }
            String appId = ownedPurchasesReq.getString("applicationID");
            String publicKey = ownedPurchasesReq.getString("publicKey");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("obtainOwnedPurchases fail applicationID isEmpty",
                        202));
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                callback.invoke(Result.builder().fail("obtainOwnedPurchases fail publicKey isEmpty",
                        202));
                return;
            }
            // The check is for presence only, so any non-null priceType passes.
            Object priceType = ownedPurchasesReq.get("priceType");
            if (priceType == null) {
                callback.invoke(Result.builder().fail("obtainOwnedPurchases fail priceType isEmpty",
                        202));
                return;
            }
            final Activity activity = (Activity) context;
            // The bean is built before authorization, so a binding error is caught synchronously
            // below.
            OwnedPurchasesReq req = JSON.parseObject(ownedPurchasesReq.toString(), OwnedPurchasesReq.class);
            IAPAgent.auth(context, appId,
                    mQASDKInstance instanceof FastSDKInstance
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() : "",
                    new AuthHandler() {
                        @Override
                        public void onAuth() {
                            HwPayAdapter.getInstance().obtainOwnedPurchases(activity, appId, req, callback);
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(Result.builder().fail("obtainOwnedPurchases authorize configAuth fail!",
                                    1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "obtainOwnedPurchases: Exception.");
            callback.invoke(Result.builder().fail("obtainOwnedPurchases Exception!",
                    200));
        }
    }

    @JSMethod(uiThread = false)
    public void obtainProductInfo(String paramString, final JSCallback callback) {
        // Product info query: it requires applicationID, priceType and productIds in
        // productInfoReq, binds them onto ProductInfoReq, authorizes, and delegates to
        // HwPayAdapter.obtainProductInfo.
        if (TextUtils.isEmpty(paramString) || callback == null) {
            FastLogUtils.eF(TAG, "obtainProductInfo------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("obtainProductInfo------invalid param!",
                        202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // A non-Activity context returns without invoking the callback.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject param = JSONObject.parseObject(paramString);
            JSONObject productInfoReq = param.getJSONObject("productInfoReq");
            if (null == productInfoReq) {
                callback.invoke(Result.builder().fail("isEnvReady fail productInfoReq isEmpty",
                        202));
                return;
            }
            String appId = productInfoReq.getString("applicationID");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("obtainProductInfo fail applicationID isEmpty",
                        202));
                return;
            }
            Object priceType = productInfoReq.get("priceType");
            if (priceType == null) {
                callback.invoke(Result.builder().fail("obtainProductInfo fail priceType isEmpty",
                        202));
                return;
            }
            // productIds is only checked for presence; an empty array passes this check.
            Object productIds = productInfoReq.get("productIds");
            if (productIds == null) {
                callback.invoke(Result.builder().fail("obtainProductInfo fail productIds isEmpty",
                        202));
                return;
            }
            final Activity activity = (Activity) context;
            // The SDK bean is bound from the validated JSON before authorization, so an unbindable
            // productIds value fails here with code 200.
            ProductInfoReq productInfoReq1 = JSON.parseObject(productInfoReq.toString(),
                    ProductInfoReq.class);
            IAPAgent.auth(context, appId,
                    mQASDKInstance instanceof FastSDKInstance
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() : "",
                    new AuthHandler() {
                        @Override
                        public void onAuth() {
                            HwPayAdapter.getInstance().obtainProductInfo(activity, appId,
                                    productInfoReq1, callback);
                        }

                        @Override
                        public void onFail(int errCode) {
                            callback.invoke(Result.builder().fail(
                                    "obtainProductInfo authorize configAuth fail",
                                    1002));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "obtainProductInfo: Exception.");
            callback.invoke(Result.builder().fail("obtainProductInfo Exception!",
                    200));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass call runs first for every request code, including those handled below.
        super.onActivityResult(requestCode, resultCode, data);
        // REQ_CODE_BUY is handled inline; it follows the same reject and client checks as
        // createIntentPayWithPrice but has no retry path.
        if (requestCode == REQ_CODE_BUY) {
            if (resultCode != Activity.RESULT_OK || data == null || SystemUtils3.hasTestExtra(data)) {
                FastLogUtils.eF(TAG, "data is null or has exception");
                if (mIntentPayCallback != null) {
                    mIntentPayCallback.invoke(Result.builder().fail("data is null or has exception",
                            200));
                }
                return;
            }

            if (mIntentPayIapClient == null) {
                if (mIntentPayCallback != null) {
                    mIntentPayCallback.invoke(Result.builder().fail("mIntentPayIapClient is null",
                            200));
                }
                return;
            }

            PurchaseResultInfo purchaseResultInfo = mIntentPayIapClient.parsePurchaseResultInfoFromIntent(data);
            // A null parse result sends no reply, so the JS caller gets no callback for that
            // purchase.
            if (purchaseResultInfo != null) {
                setResultCallback(mIntentPayCallback, purchaseResultInfo, publicKeyPay);
            }
        } else if (requestCode == REQ_CODE_PAY) {
            payResult(resultCode, data);
        } else if (requestCode == REQ_CODE_PRODUCT_PAY) {
            productPayResult(resultCode, data);
        } else if (requestCode == REQ_CODE_BUY_WHIT_PRICE || requestCode == REQ_CODE_PAY_FAIL_NOT_AGREE) {
            createIntentPayWithPrice(requestCode, resultCode, data);
        } else if (requestCode == REQ_CODE_PLAN_PAY) {
            // Only the Intent is passed on; addWithholdingPlanPay does not receive requestCode or
            // resultCode.
            addWithholdingPlanPay(data);
        }
    }

    /**
     * Completes the withholding-plan flow. It needs mPlanCallback, rejects Intents flagged by
     * hasTestExtra, then parses the result with mPlanPayClient and hands it to setReqCodePlanPay.
     * A missing client or an unparsable Intent fails with code 200.
     */
    private void addWithholdingPlanPay(Intent data) {
        // With no stored callback nothing can be answered, so the result is only logged.
        if (mPlanCallback == null) {
            FastLogUtils.eF(TAG, "addWithholdingPlanPay mPlanCallback is null");
            return;
        }
        if (SystemUtils3.hasTestExtra(data)) {
            FastLogUtils.eF(TAG, "data  has exception");
            mPlanCallback.invoke(Result.builder().fail("data has exception", 200));
            return;
        }
        if (mPlanPayClient != null) {
            PayResultInfo payResultInfo = mPlanPayClient.getPayResultInfoFromIntent(data);
            if (payResultInfo != null) {
                setReqCodePlanPay(mPlanCallback, payResultInfo);
            } else {
                mPlanCallback.invoke(Result.builder().fail(
                    "addWithholdingPlanPay payResultInfo is null", 200));
            }
        } else {
            mPlanCallback.invoke(Result.builder().fail("mPlanPayClient is null", 200));
        }
    }

    @JSMethod(uiThread = false)
    public void pay(String param, final JSCallback cb) {
        // Legacy pay flow: it reads the pay info map with HwPayUtils.getPayInfo, requires
        // applicationID, builds a client bound to that sub app id, and lets HwPayAdapter start the
        // payment. REQ_CODE_PAY results are finished by payResult.
        FastLogUtils.iF(TAG, "pay start ");
        HwPayUtils.modifyUsedService(mQASDKInstance);
        // Stored before the empty check, so payResult will answer whichever caller called pay
        // last.
        mCallback = cb;
        // Empty input or a null callback returns without a reply; a non-Activity context below
        // also does nothing.
        if (TextUtils.isEmpty(param) || mCallback == null) {
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            try {
                JSONObject json = JSONObject.parseObject(param);
                webActivity = (Activity) context;
                HashMap<String, Object> payInfo = HwPayUtils.getPayInfo(json);

                // applicationID is read with SystemUtils3.castTo(..., String.class, true) because
                // the pay info map holds untyped Object values.
                String appId = SystemUtils3.castTo(payInfo.get("applicationID"), String.class, true);
                if (TextUtils.isEmpty(appId)) {
                    mCallback.invoke(Result.builder().fail("pay fail appid isEmpty", 202));
                    return;
                }
                // The client is kept in mPayClient so payResult can parse the returned Intent with
                // it.
                mPayClient = Pay.getPayClient(webActivity);
                mPayClient.setSubAppId(appId);
                PayReq req = HwPayUtils.createPayReq(payInfo);
                HwPayAdapter.getInstance().pay(webActivity, mPayClient, cb, req, mQASDKInstance);
            } catch (JSONException | ApiException e) {
                FastLogUtils.eF(TAG, "pay: JSONException.");
                mCallback.invoke(Result.builder().fail("pay JSONException!",
                        200));
            }
        }
    }

    @JSMethod(uiThread = false)
    public void productPay(String param, final JSCallback callback) {
        // Product pay flow: it requires a top-level applicationID, builds a client bound to it,
        // creates the request with HwPayUtils, and delegates to HwPayAdapter. REQ_CODE_PRODUCT_PAY
        // results are finished by productPayResult.
        HwPayUtils.modifyUsedService(mQASDKInstance);
        if (TextUtils.isEmpty(param) || callback == null) {
            FastLogUtils.eF(TAG, "productPay------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("productPay------invalid param!",
                        202));
            }
            return;
        }
        // Stored after the empty check but before the Activity check, so a call with a
        // non-Activity context still replaces the pending product-pay callback.
        mTaskProductPayCallback = callback;
        Context context = mQASDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject json = JSONObject.parseObject(param);
            Activity activity = (Activity) context;
            String appId = json.getString("applicationID");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("productPay fail applicationID isEmpty",
                        202));
                return;
            }
            // Kept in a field because productPayResult must parse with the same client.
            mProductPayClient = Pay.getPayClient(activity);
            mProductPayClient.setSubAppId(appId);
            ProductPayRequest productPayRequest = HwPayUtils.createProductPayRequest(json);
            HwPayAdapter.getInstance().productPay(activity, mProductPayClient, callback, productPayRequest,
                mQASDKInstance);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "productPay: Exception.");
            callback.invoke(Result.builder().fail("productPay Exception!",
                    200));
        }
    }

    /**
     * 拉起IAP的Activity页面
     */
    @JSMethod(uiThread = false)
    public void startIapActivity(String paramString, final JSCallback callback) {
        // Opens an IAP-managed page of the requested type. It requires applicationID and type in
        // startIapActivityReq, authorizes, asks the SDK for a StartIapActivityResult and starts
        // its activity. Every failure path here also reports to BI.
        if (TextUtils.isEmpty(paramString) || callback == null) {
            FastLogUtils.eF(TAG, "startIapActivity------invalid param!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("startIapActivity------invalid param!",
                        202));
            }
            // The BI report is sent even when the callback is null and nothing could be answered.
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (null != biNormAdapter) {
                biNormAdapter.reportException(mQASDKInstance.getContext(),
                        JumpConstants.resolvePackageName(mQASDKInstance),
                        JumpConstants.getPagePath2(mQASDKInstance),
                        TAG, "202",
                        "startIapActivity invalid param");
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // A non-Activity context returns without invoking the callback.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject param = JSONObject.parseObject(paramString);
            JSONObject startIapActivityReq = param.getJSONObject("startIapActivityReq");
            if (null == startIapActivityReq) {
                callback.invoke(Result.builder().fail("isEnvReady fail startIapActivityReq isEmpty",
                        202));
                return;
            }
            String appId = startIapActivityReq.getString("applicationID");
            if (TextUtils.isEmpty(appId)) {
                callback.invoke(Result.builder().fail("startIapActivity fail applicationID isEmpty",
                        202));
                return;
            }
            // type is checked for presence only, so any non-null value passes.
            Object type = startIapActivityReq.get("type");
            if (null == type) {
                callback.invoke(Result.builder().fail("startIapActivity fail type isEmpty",
                        202));
                return;
            }
            StartIapActivityReq req = JSON.parseObject(startIapActivityReq.toString(), StartIapActivityReq.class);

            final Activity activity = (Activity) context;
            IAPAgent.auth(context, appId,
                    mQASDKInstance instanceof FastSDKInstance
                            ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() : "",
                    new AuthHandler() {
                        @Override
                        public void onAuth() {
                            FastLogUtils.iF(TAG, " configAuthSUC");
                            IapClient mClient = Iap.getIapClient(activity, appId);
                            // The client is local to this call, because the launched page produces
                            // no result that this module parses.
                            Task<StartIapActivityResult> task = mClient.startIapActivity(req);
                            task.addOnSuccessListener(
                                    new OnSuccessListener<StartIapActivityResult>() {
                                        @Override
                                        public void onSuccess(StartIapActivityResult result) {
                                            try {
                                                if (result != null) {
                                                        // 拉起IAP的Activity页面
                                                        result.startActivity(activity);
                                                        callback.invoke(Result.builder().success());
                                                } else {
                                                    FastLogUtils.eF(TAG, "startIapActivity result is null");
                                                    callback.invoke(Result.builder().fail(
                                                            "startIapActivity result is null",
                                                            200));
                                                    BiNormAdapter biNormAdapter = QASDKManager.getInstance()
                                                            .getmBiNormAdapter();
                                                    if (null != biNormAdapter) {
                                                        biNormAdapter.reportException(context,
                                                                JumpConstants.resolvePackageName(mQASDKInstance),
                                                                JumpConstants.getPagePath2(mQASDKInstance),
                                                                TAG, "200",
                                                                "startIapActivity result is null");
                                                    }
                                                }
                                            } catch (Exception e) {
                                                FastLogUtils.eF("startIapActivity Exception");
                                                callback.invoke(Result.builder().fail("startIapActivity Exception",
                                                        200));
                                                BiNormAdapter biNormAdapter = QASDKManager.getInstance()
                                                        .getmBiNormAdapter();
                                                if (null != biNormAdapter) {
                                                    biNormAdapter.reportException(context,
                                                            JumpConstants.resolvePackageName(mQASDKInstance),
                                                            JumpConstants.getPagePath2(mQASDKInstance),
                                                            TAG, "200",
                                                            "startIapActivity fail cause Exception");
                                                }
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception error) {
                                    FastLogUtils.eF(TAG, "startIapActivity fail");
                                    // The JS reply is sent first. BI then gets the SDK status code
                                    // for IapApiException, or a generic report with code "200" for
                                    // other errors.
                                    HwPayUtils.failCallback(callback, error);
                                    if (error instanceof IapApiException) {
                                        IapApiException apiException = (IapApiException) error;
                                        Status status = apiException.getStatus();
                                        HwPayUtils.reportToBI(mQASDKInstance, status.getStatusCode(),
                                                status.getErrorString());
                                    } else {
                                        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                                        if (null != biNormAdapter) {
                                            biNormAdapter.reportException(context,
                                                    JumpConstants.resolvePackageName(mQASDKInstance),
                                                    JumpConstants.getPagePath2(mQASDKInstance),
                                                    TAG, "200",
                                                    "startIapActivity fail");
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            // Here, unlike the other IAP methods, the auth failure with code 1002
                            // is also sent to BI.
                            callback.invoke(Result.builder().fail("startIapActivity authorize configAuth fail",
                                    1002));
                            HwPayUtils.reportToBI(mQASDKInstance, 1002,
                                    "startIapActivity authorize configAuth fail");
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "startIapActivity: Exception.");
            callback.invoke(Result.builder().fail("startIapActivity Exception!",
                    200));
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (null != biNormAdapter) {
                biNormAdapter.reportException(context,
                        JumpConstants.resolvePackageName(mQASDKInstance),
                        JumpConstants.getPagePath2(mQASDKInstance),
                        TAG, "200",
                        "startIapActivity fail cause exception");
            }
        }
    }

    /**
     * 华为钱包 扣款功能
     */
    @JSMethod(uiThread = false)
    public void startWalletPay(String payInfo, final JSCallback jsCallback) {
        // Wallet payment: it requires a context, the China service country and a non-empty
        // orderInfo, then passes orderInfo together with fixed wallet parameters to the wallet SDK
        // and forwards its result to JS.
        WXSDKInstance instance = mQASDKInstance;
        Context context = instance != null ? instance.getContext() : null;
        if (context == null) {
            HwPayUtils.callbackJs(jsCallback, Result.builder().fail("internal error",
                200));
            return;
        }
        // Here the context check runs before the country check, the reverse of getWalletStatus,
        // and a country rejection is also sent to BI with code "205".
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            HwPayUtils.callbackJs(jsCallback, Result.builder().fail("This feature is not supported in " +
                "current service country!", 205));
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (null != biNormAdapter) {
                biNormAdapter.reportException(context,
                        JumpConstants.resolvePackageName(mQASDKInstance),
                        JumpConstants.getPagePath2(mQASDKInstance),
                        TAG, "205",
                        "not supported in current service country");
            }
            return;
        }
        // Both an empty argument and an empty orderInfo value get the same 202 reply.
        if (TextUtils.isEmpty(payInfo)) {
            HwPayUtils.callbackJs(jsCallback, Result.builder().fail("startWalletPay------invalid param!",
                    202));
            return;
        }
        try {
            JSONObject jsonParam = JSONObject.parseObject(payInfo);
            String payData = jsonParam.getString(WALLET_PARAM_ORDER_INFO);
            if (TextUtils.isEmpty(payData)) {
                HwPayUtils.callbackJs(jsCallback, Result.builder().fail("startWalletPay------invalid param!",
                        202));
                return;
            }

            // The map passed to the SDK holds the order info plus three fixed values: "seType"
            // "04", "mode" "00" and "isStartUnionPay" "true".
            Map<String, Object> param = new HashMap<>();
            param.put(WALLET_PARAM_ORDER_INFO, payData);
            param.put("seType", "04");
            param.put("mode", "00");
            param.put("isStartUnionPay", "true");

            HwOpenSdkTask openSdkTask = new HwOpenSdkTask(context);
            // Unlike getWalletStatus, this call has no timeout, so the reply depends entirely on
            // the SDK callback.
            openSdkTask.startPay(param, new WalletResultCallback() {
                @Override
                public void onResult(int errCode, Bundle data) {
                    if (errCode == 0) {
                        // The reply text is "success" or "failed" when there is no data Bundle,
                        // and the Bundle's "resultStr" value otherwise.
                        String msg = data == null ? "success" : data.getString("resultStr");
                        HwPayUtils.callbackJs(jsCallback, Result.builder().success(msg));
                    } else {
                        String errInfo = data == null ? "failed" : data.getString("resultStr");
                        FastLogUtils.eF(TAG, "startWalletPay fail  msg " + errInfo);
                        HwPayUtils.callbackJs(jsCallback, Result.builder().fail(errInfo, errCode));
                        // A non-zero wallet result is sent to BI with the same code and text that
                        // JS receives.
                        HwPayUtils.reportToBI(mQASDKInstance, errCode, errInfo);
                    }
                }
            });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "startWalletPay: exception!");
            HwPayUtils.callbackJs(jsCallback, Result.builder().fail("startWalletPay Exception!",
                    200));
        }
    }
}
