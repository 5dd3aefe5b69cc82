/*
 * Exposes HMS in-app purchase (IapClient) and legacy pay (PayClient) operations to quick-app
 * JavaScript through a single shared adapter. Each public method starts one asynchronous service
 * call, attaches a success listener and a failure listener, and turns the outcome into a Result
 * passed to the caller's JSCallback. There are three kinds of outcome: JSON data on success, a
 * failure with a message and numeric code, or the launch of a service screen through
 * Status.startResolutionForResult. In the last case, a successful launch does not touch the
 * callback, and the outcome returns to the activity under that flow's request code. The adapter
 * holds no mutable fields, and requestPurchaseInfo pages through results by calling itself with
 * accumulators the caller supplies.
 */
package com.huawei.quickgame.quickmodule.api.service.hmspay;

import android.app.Activity;
import android.content.IntentSender;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.entity.pay.PurchaseInfo;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.PurchaseInfoResult;
import com.huawei.hms.support.api.paytask.PayClient;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.List;

/**
 * Bridges HMS pay and IAP calls to JS callbacks.
 */
public class HwPayAdapter {
    /**
     * Log tag used by the FastLogUtils calls in this class, so every message from these flows can
     * be filtered together.
     */
    private static final String TAG = "HwPay";

    /**
     * Created eagerly when the class loads. The adapter has no per-call fields, so one instance
     * serves every caller; all call data travels through parameters and the listener closures.
     */
    private static final HwPayAdapter INSTANCE = new HwPayAdapter();

    /**
     * Private so that getInstance is the only way to obtain the adapter.
     */
    private HwPayAdapter() {
    }

    public static HwPayAdapter getInstance() {
        return INSTANCE;
    }

    /**
     * createPurchaseIntent
     *
     * @param iapClient  iapClient
     * @param request    PurchaseIntentReq
     * @param activity   activity
     * @param jsCallback callback for the result
     */
    public void createPurchaseIntent(IapClient iapClient, PurchaseIntentReq request, final Activity activity,
            final JSCallback jsCallback) {
        // The task returned by createPurchaseIntent completes later, and exactly one of the two
        // listeners runs. On success, the purchase screen is launched with request code 4002, and
        // the purchase outcome is delivered to the activity rather than to jsCallback. Failures
        // are mapped by HwPayUtils.failCallback.
        iapClient.createPurchaseIntent(request)
                .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        // The listener can receive a null result, so it is checked before
                        // getStatus is called. The code 200 is used throughout this class for
                        // failures that carry no service status code.
                        if (result == null) {
                            FastLogUtils.eF(TAG, "createPurchaseIntent result is null");
                            jsCallback.invoke(
                                    com.huawei.quickapp.framework.common.Result.builder().fail(
                                            "createPurchaseIntent result is null",
                                            200));
                            return;
                        }

                        FastLogUtils.iF(TAG, "createPurchaseIntent success");
                        Status status = result.getStatus();
                        // Without a resolution there is no screen to show. This case is reported
                        // as a failure that reuses the SendIntentException message, with code 200.
                        if (status.hasResolution()) {
                            // jsCallback is invoked here only if the launch throws. After a
                            // successful launch, the activity's result handling for request code
                            // 4002 must deliver the purchase outcome.
                            try {
                                // open the purchase screen
                                status.startResolutionForResult(activity, 4002);
                            } catch (IntentSender.SendIntentException e) {
                                FastLogUtils.eF(TAG, "IntentSender.SendIntentException");
                                jsCallback.invoke(
                                        Result.builder().fail("IntentSender.SendIntentException"));
                            }
                        } else {
                            FastLogUtils.eF(TAG, "createPurchaseIntent status hasResolution false");
                            jsCallback.invoke(Result.builder().fail("IntentSender.SendIntentException",
                                    200));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        FastLogUtils.eF(TAG, "createPurchaseIntent onFailure");
                        // Delegates the conversion of the exception into a failure Result to the
                        // shared helper, as isEnvReady, obtainOwnedPurchases and obtainProductInfo
                        // also do.
                        HwPayUtils.failCallback(jsCallback, e);
                    }
                });
    }

    /**
     * createPurchaseIntentWithPrice
     *
     * @param iapClient  IapClient
     * @param request    PurchaseIntentWithPriceReq
     * @param activity   activity
     * @param jsCallback callback for the result
     */
    public void createPurchaseIntentWithPrice(IapClient iapClient,
            PurchaseIntentWithPriceReq request, final Activity activity, final JSCallback jsCallback) {
        // Follows the same success path as createPurchaseIntent but uses request code 4004. The
        // failure path differs: some IapApiException statuses come with a screen the user can act
        // on, so it is launched instead of reporting right away.
        iapClient.createPurchaseIntentWithPrice(request)
                .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        if (result == null) {
                            FastLogUtils.eF(TAG, "createPurchaseIntentWithPrice result is null");
                            jsCallback.invoke(
                                    com.huawei.quickapp.framework.common.Result.builder().fail(
                                            "createPurchaseIntentWithPrice result is null",
                                            200));
                            return;
                        }

                        FastLogUtils.iF(TAG, "createPurchaseIntentWithPrice success");
                        Status status = result.getStatus();
                        if (status.hasResolution()) {
                            try {
                                // open the purchase screen
                                status.startResolutionForResult(activity, 4004);
                            } catch (IntentSender.SendIntentException e) {
                                FastLogUtils.eF(TAG, "IntentSender.SendIntentException");
                                jsCallback.invoke(
                                        Result.builder().fail("IntentSender.SendIntentException"));
                            }
                        } else {
                            FastLogUtils.eF(TAG, "createPurchaseIntentWithPrice status hasResolution false");
                            jsCallback.invoke(Result.builder().fail("IntentSender.SendIntentException",
                                    200));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        FastLogUtils.eF(TAG, "createPurchaseIntentWithPrice onFailure");
                        // Only an IapApiException carries a Status here. Any other exception
                        // becomes a generic "failCallback" failure with code 200.
                        if (e instanceof IapApiException) {
                            Status status = ((IapApiException) e).getStatus();
                            if (status != null) {
                                int statusCode = status.getStatusCode();
                                // Only status codes 60055 and 60050 go to the resolution attempt,
                                // which uses request code 4005. Every other code is passed
                                // straight back to JS.
                                if (statusCode == 60055 || statusCode == 60050) {
                                    try {
                                        if (status.hasResolution()) {
                                            // let the user resolve the error on the offered screen
                                            status.startResolutionForResult(activity, 4005);
                                        }
                                    } catch (IntentSender.SendIntentException sendException) {
                                        // A failed launch reports the service's own status message
                                        // and code instead of 200. For example, status 60050
                                        // reaches JS as fail(message, 60050).
                                        FastLogUtils.eF(TAG,
                                                "createPurchaseIntentWithPrice sendIntentException " + statusCode);
                                        jsCallback.invoke(
                                                com.huawei.quickapp.framework.common.Result.builder().fail(
                                                        status.getStatusMessage(),
                                                        statusCode));
                                    }
                                } else {
                                    // Codes not listed above are logged and forwarded unchanged,
                                    // so JS receives the exact IAP status code and message.
                                    FastLogUtils.eF(TAG,
                                            "StatusMessage = " + status.getStatusMessage() + " statusCode =" +
                                                    statusCode);
                                    jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder()
                                            .fail(status.getStatusMessage(), statusCode));
                                }
                            } else {
                                // An IapApiException without a Status falls back to the generic
                                // code 200.
                                jsCallback.invoke(
                                        com.huawei.quickapp.framework.common.Result.builder().fail(
                                                "failCallback status is null",
                                                200));
                            }
                        } else {
                            jsCallback.invoke(
                                    com.huawei.quickapp.framework.common.Result.builder().fail(
                                            "failCallback",
                                            200));
                        }
                    }
                });

    }

    /**
     * getOrderDetail
     *
     * @param payClient  PayClient
     * @param jsCallback callback for the result
     * @param request    OrderRequest
     */
    public void getOrderDetail(final PayClient payClient, final JSCallback jsCallback, OrderRequest request) {
        // Success requires both a completed task and a status code of 0.
        // HwPayUtils.createOrderResult then builds the JSON object that JS receives as success
        // data.
        payClient.getOrderDetail(request).addOnSuccessListener(new OnSuccessListener<OrderResult>() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                if (orderResult != null) {
                    Status status = orderResult.getStatus();
                    int returnCode = status.getStatusCode();
                    // A status code of 0 is the only success value. Any other code is forwarded as
                    // the failure code; for example, a status code of 7 produces
                    // fail("getOrderDetail fail", 7).
                    if (returnCode == 0) {
                        {
                            JSONObject jsonObject = HwPayUtils.createOrderResult(orderResult);
                            jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().success(jsonObject));
                        }
                    } else {
                        FastLogUtils.eF(TAG, "getOrderDetail: fail code =" + returnCode);
                        jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail(
                                "getOrderDetail fail",
                                returnCode));
                    }
                } else {
                    FastLogUtils.eF(TAG, "getOrderDetail orderResult is null");
                    jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail(
                            "getOrderDetail orderResult is null",
                            200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // An ApiException contributes its status code to the failure. Any other exception
                // type is reported with the generic code 200.
                if (e instanceof ApiException) {
                    int errorCode = ((ApiException) e).getStatusCode();
                    FastLogUtils.eF(TAG, "getOrderDetail fail =" + errorCode);
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail("getOrderDetail fail!",
                                    errorCode));
                } else {
                    FastLogUtils.eF(TAG, "onFailure getOrderDetail fail");
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail(
                                    "onFailure getOrderDetail fail!",
                                    200));
                }
            }
        });
    }

    /**
     * getProductDetails
     *
     * @param payClient     PayClient
     * @param jsCallback    callback for the result
     * @param request       ProductDetailRequest
     * @param qaSdkInstance qaSdkInstance
     */
    public void getProductDetails(final PayClient payClient, final JSCallback jsCallback,
            ProductDetailRequest request, final QASDKInstance qaSdkInstance) {
        // Builds a result from the product detail response that has three keys: requestId,
        // productList and failList. Each product and each failure entry is converted by
        // HwPayUtils.
        payClient.getProductDetails(request).addOnSuccessListener(new OnSuccessListener<ProductDetailResult>() {
            @Override
            public void onSuccess(ProductDetailResult productDetailResult) {
                if (productDetailResult != null) {
                    Status status = productDetailResult.getStatus();
                    int returnCode = status.getStatusCode();
                    if (returnCode == 0) {
                        List<ProductDetail> productList = productDetailResult.getProductList();
                        // The keys are written in a fixed order: requestId first, then
                        // productList, then failList.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("requestId", productDetailResult.getRequestId());
                        JSONArray productArray = new JSONArray();
                        JSONArray orderDetailFailArray = new JSONArray();
                        // A null product list or fail list becomes an empty array, so both keys
                        // are always present on the success path. For example, two products and a
                        // null fail list give productList with 2 entries and failList [].
                        if (productList != null) {
                            for (int i = 0; i < productList.size(); i++) {
                                productArray.add(HwPayUtils.createProductList(productList.get(i)));
                            }
                        }
                        jsonObject.put("productList", productArray);

                        // Failed product entries are reported next to the successful ones, so a
                        // partial lookup still counts as success for JS.
                        List<ProductFailObject> failList = productDetailResult.getFailList();
                        if (failList != null) {
                            for (int i = 0; i < failList.size(); i++) {
                                orderDetailFailArray.add(HwPayUtils.createFailList(failList.get(i)));
                            }
                        }
                        jsonObject.put("failList", orderDetailFailArray);

                        jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder()
                                .success(jsonObject));
                    } else {
                        // Processing failure
                        FastLogUtils.eF(TAG, "getProductDetails fail statusCode =" + status.getStatusCode());
                        // A nonzero status is forwarded as the failure code, and the
                        // getProductDetails message is sent with it.
                        jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail(
                                "getProductDetails fail ",
                                status.getStatusCode()));
                    }
                } else {
                    FastLogUtils.eF(TAG, "getProductDetails productDetailResult is null");
                    jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail(
                            "getProductDetails fail productDetailResult is null",
                            200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The ApiException status code is forwarded to JS; its message appears only in the
                // log.
                if (e instanceof ApiException) {
                    ApiException post = (ApiException) e;
                    FastLogUtils.eF(
                            TAG, "getProductDetails: error=" + post.getMessage() + " code =" + post.getStatusCode());
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail("getProductDetails: error",
                                    post.getStatusCode()));
                } else {
                    FastLogUtils.eF(TAG, "onFailure getProductDetails fail");
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail(
                                    "onFailure getProductDetails fail! ",
                                    200));
                }
            }
        });
    }

    /**
     * isEnvReady
     *
     * @param activity          activity
     * @param applicationIdTemp applicationIdTemp
     * @param jsCallback        callback for the result
     */
    public void isEnvReady(Activity activity, String applicationIdTemp, final JSCallback jsCallback) {
        // Builds a new IapClient from the activity and application id on each call, instead of
        // receiving one from the caller as the createPurchaseIntent methods do.
        IapClient mClient = Iap.getIapClient(activity, applicationIdTemp);
        mClient.isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                if (isEnvReadyResult != null) {
                    JSONObject data = new JSONObject();
                    // Any non-null result is reported as success, and its returnCode is passed
                    // through as data. JS must check returnCode itself to learn whether the
                    // environment is ready.
                    data.put("returnCode", isEnvReadyResult.getReturnCode());
                    jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().success(data));
                } else {
                    FastLogUtils.eF(TAG, "isEnvReady result is null");
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail(
                                    "isEnvReady result is null!",
                                    200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FastLogUtils.eF(TAG, "isEnvReady, fail");
                HwPayUtils.failCallback(jsCallback, e);
            }
        });
    }

    /**
     * obtainOwnedPurchases
     *
     * @param activity          activity
     * @param applicationIdTemp applicationIdTemp
     * @param request           OwnedPurchasesReq
     * @param jsCallback        callback for the result
     */
    public void obtainOwnedPurchases(Activity activity, String applicationIdTemp,
            OwnedPurchasesReq request, final JSCallback jsCallback) {
        // Translates the owned-purchases response into JSON that always has returnCode. The
        // optional token, error message, item list and both purchase-data lists are added only
        // when present.
        IapClient iapClient = Iap.getIapClient(activity, applicationIdTemp);
        iapClient.obtainOwnedPurchases(request).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result == null) {
                    FastLogUtils.eF(TAG, "obtainOwnedPurchases result is null");
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail(
                                    "obtainOwnedPurchases result is null!",
                                    200));
                    return;
                }
                // Optional fields are added only when non-empty, so JS should test for each key
                // rather than expect empty values.
                JSONObject data = new JSONObject();
                data.put("returnCode", result.getReturnCode());

                // A non-empty continuationToken is passed through to JS, which can use it to
                // request further results.
                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                    data.put("continuationToken", result.getContinuationToken());
                }

                if (!TextUtils.isEmpty(result.getErrMsg())) {
                    data.put("errMsg", result.getErrMsg());
                }

                List<String> itemList = result.getItemList();
                // A null or empty item list omits the itemList key entirely rather than sending an
                // empty array.
                if (itemList != null && itemList.size() > 0) {
                    data.put("itemList", itemList);
                }

                // inAppPurchaseDataList and inAppSignature are read by the same index i, so
                // signature i is paired with purchase data i, and the signature list must be at
                // least as long as the data list.
                List<String> itemDataList = result.getInAppPurchaseDataList();
                if (itemDataList != null && itemDataList.size() > 0) {
                    JSONArray itemArray = new JSONArray();
                    JSONArray itemSignArray = new JSONArray();
                    for (int i = 0; i < itemDataList.size(); i++) {
                        // A JSONException on any entry aborts the whole response, and JS receives
                        // only the failure with code 200. None of the entries already converted
                        // are sent.
                        try {
                            String itemStr = itemDataList.get(i);
                            String signature = result.getInAppSignature().get(i);
                            // When HwPayUtils.minPlatformIs1078 is true, each entry is passed to
                            // JS as the raw string. Otherwise it is parsed into a JSONObject, and
                            // any entry that parses to null is left out.
                            if (HwPayUtils.minPlatformIs1078()) {
                                itemArray.add(itemStr);
                            } else {
                                JSONObject itemData = JSON.parseObject(itemStr);
                                if (itemData != null) {
                                    itemArray.add(itemData);
                                }
                            }
                            itemSignArray.add(signature);
                        } catch (JSONException e) {
                            FastLogUtils.eF(TAG, "obtainOwnedPurchases json exception");
                            jsCallback.invoke(
                                    com.huawei.quickapp.framework.common.Result.builder().fail(
                                            "obtainOwnedPurchases json exception",
                                            200));
                            return;
                        }
                    }
                    data.put("inAppPurchaseDataList", itemArray);
                    data.put("inAppSignature", itemSignArray);
                }

                // Repeats the purchase-data and signature pairing for the placed in-app lists,
                // using their own pair of keys so they stay separate from the owned purchases.
                List<String> itemDataList2 = result.getPlacedInappPurchaseDataList();
                if (itemDataList2 != null && itemDataList2.size() > 0) {
                    JSONArray itemArray = new JSONArray();
                    JSONArray itemSignArray = new JSONArray();
                    for (int i = 0; i < itemDataList2.size(); i++) {
                        try {
                            String itemStr = itemDataList2.get(i);
                            String signature = result.getPlacedInappSignatureList().get(i);
                            if (HwPayUtils.minPlatformIs1078()) {
                                itemArray.add(itemStr);
                            } else {
                                JSONObject itemData = JSON.parseObject(itemStr);
                                if (itemData != null) {
                                    itemArray.add(itemData);
                                }
                            }
                            itemSignArray.add(signature);
                        } catch (JSONException e) {
                            FastLogUtils.eF("obtainOwnedPurchases json exception");
                            jsCallback.invoke(
                                    com.huawei.quickapp.framework.common.Result.builder().fail(
                                            "obtainOwnedPurchases json exception", 200));
                            return;
                        }
                    }
                    data.put("placedInappPurchaseDataList", itemArray);
                    data.put("placedInappSignatureList", itemSignArray);
                }

                // Reached only after both lists convert without a JSONException, so a successful
                // callback always carries the complete set of entries.
                jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().success(data));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FastLogUtils.eF(TAG, "obtainOwnedPurchases onFailure");
                HwPayUtils.failCallback(jsCallback, e);
            }
        });
    }

    /**
     * obtainProductInfo
     *
     * @param activity          activity
     * @param applicationIdTemp applicationIdTemp
     * @param request           ProductInfoReq
     * @param jsCallback        callback for the result
     */
    public void obtainProductInfo(Activity activity, String applicationIdTemp, ProductInfoReq request,
            final JSCallback jsCallback) {
        // Creates the client per call, like isEnvReady, and reports returnCode, an optional errMsg
        // and an optional list of products converted by HwPayUtils.createProductInfo.
        IapClient iapClient = Iap.getIapClient(activity, applicationIdTemp);
        iapClient.obtainProductInfo(request).addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                if (result != null) {
                    JSONObject data = new JSONObject();
                    data.put("returnCode", result.getReturnCode());
                    String errMsg = result.getErrMsg();
                    if (!TextUtils.isEmpty(errMsg)) {
                        data.put("errMsg", errMsg);
                    }

                    List<ProductInfo> productInfoList = result.getProductInfoList();
                    JSONArray infoListArray = new JSONArray();
                    // Unlike getProductDetails, a null or empty product list omits the
                    // productInfoList key instead of sending an empty array.
                    if (productInfoList != null && productInfoList.size() > 0) {
                        for (ProductInfo product : productInfoList) {
                            JSONObject object = HwPayUtils.createProductInfo(product);
                            infoListArray.add(object);
                        }
                        data.put("productInfoList", infoListArray);
                    }
                    jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().success(data));
                } else {
                    FastLogUtils.eF(TAG, "obtainProductInfo fail  result is null!");
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail(
                                    "obtainOwnedPurchases result is null!",
                                    200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FastLogUtils.eF(TAG, "obtainProductInfo fail");
                HwPayUtils.failCallback(jsCallback, e);
            }
        });
    }

    /**
     * pay
     *
     * @param activity      activity
     * @param payClient     PayClient
     * @param jsCallback    callback for the result
     * @param request       PayReq
     * @param qaSdkInstance qaSdkInstance
     */
    public void pay(final Activity activity, final PayClient payClient, final JSCallback jsCallback,
            PayReq request, final QASDKInstance qaSdkInstance) {
        // Unlike the IAP methods, this flow checks the status code before launching anything. Only
        // status code 0 leads to the cashier screen with request code 4001.
        payClient.pay(request).addOnSuccessListener(new OnSuccessListener<PayResult>() {
            @Override
            public void onSuccess(PayResult payResult) {
                if (payResult != null) {
                    Status status = payResult.getStatus();
                    int rstCode = status.getStatusCode();
                    // As in createPurchaseIntent, jsCallback is invoked here only when the launch
                    // throws. The payment outcome arrives through the activity's result for
                    // request code 4001.
                    if (rstCode == 0) {
                        try {
                            // Open the Cashier Desk page
                            status.startResolutionForResult(activity, 4001);
                        } catch (IntentSender.SendIntentException e) {
                            FastLogUtils.eF(TAG, "pay SendIntentException");
                            jsCallback.invoke(
                                    com.huawei.quickapp.framework.common.Result.builder().fail(
                                            "pay SendIntentException",
                                            200));
                        }
                    } else {
                        // The status error string is added to the message, so JS sees both the
                        // reason text and the code, for example "pay fail message =..." with code
                        // 7 when the status code is 7.
                        FastLogUtils.eF(TAG, "pay payResult is fail rstCode =" + rstCode);
                        jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail(
                                "pay fail message =" + status.getErrorString(),
                                rstCode));
                    }
                } else {
                    FastLogUtils.eF(TAG, "pay payResult is null");
                    jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail(
                            "pay fail payResult is null",
                            200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // ApiException failures are sent to JS and then reported through
                // HwPayUtils.reportToBI with the same code. Other exception types reach JS with
                // code 200 and are not reported.
                if (e instanceof ApiException) {
                    int errCode = ((ApiException) e).getStatusCode();
                    FastLogUtils.eF(TAG, "pay: onResult: pay fail=" + errCode);
                    jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail("pay fail!",
                            errCode));
                    HwPayUtils.reportToBI(qaSdkInstance, errCode, "pay fail");
                } else {
                    FastLogUtils.eF(TAG, "onFailure pay fail");
                    jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail(
                            "onFailure pay fail! ",
                            200));
                }
            }
        });
    }

    /**
     * productPay
     *
     * @param activity      activity
     * @param payClient     payClient
     * @param jsCallback    callback for the result
     * @param request       ProductPayRequest
     * @param qaSdkInstance qaSdkInstance
     */
    public void productPay(final Activity activity, PayClient payClient, final JSCallback jsCallback,
            ProductPayRequest request, final QASDKInstance qaSdkInstance) {
        // Launches the cashier screen with request code 4003 whenever a non-null Status is
        // present, without checking the status code as pay does.
        payClient.productPay(request).addOnSuccessListener(new OnSuccessListener<PayResult>() {
            @Override
            public void onSuccess(PayResult payResult) {
                if (payResult != null) {
                    Status status = payResult.getStatus();
                    if (status != null) {
                        try {
                            // Start the cashier page
                            status.startResolutionForResult(activity,
                                    4003);
                        } catch (IntentSender.SendIntentException e) {
                            FastLogUtils.eF(TAG, "productPay SendIntentException");
                            jsCallback.invoke(
                                    com.huawei.quickapp.framework.common.Result.builder().fail(
                                            "productPay SendIntentException",
                                            200));
                        }
                    }
                } else {
                    FastLogUtils.eF(TAG, "productPay fail payResult is null");
                    jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail(
                            "productPay fail payResult is null",
                            200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Here reportToBI runs before the callback, and the exception message is appended
                // to the reported text, whereas pay sends a fixed text.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    FastLogUtils.eF(TAG, "productPay: error=" + apiException.getMessage() + " code =" +
                            apiException.getStatusCode());
                    HwPayUtils.reportToBI(qaSdkInstance, apiException.getStatusCode(),
                            "productPay fail" + apiException.getMessage());
                    jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail("productPay: error",
                            apiException.getStatusCode()));
                } else {
                    FastLogUtils.eF(TAG, "onFailure productPay fail");
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail(
                                    "onFailure productPay fail! ",
                                    200));
                }
            }
        });
    }

    /**
     * requestPurchaseInfo
     *
     * @param requestJson      requestJson
     * @param payClient        payClient
     * @param pageNo           pageNo
     * @param responseJson     responseJson
     * @param purchaseInfoJson purchaseInfoJson
     * @param jsCallback       callback for the result
     */
    public void requestPurchaseInfo(final JSONObject requestJson, final PayClient payClient, long pageNo,
            final JSONObject responseJson, final JSONArray purchaseInfoJson, final JSCallback jsCallback) {
        // Each call builds the service request from the same requestJson through
        // HwPayUtils.createPurchaseInfo. pageNo tracks the current page, and the caller's
        // responseJson and purchaseInfoJson are shared by every page, so each page appends to one
        // array.
        payClient.getPurchaseInfo(HwPayUtils.createPurchaseInfo(requestJson))
                .addOnSuccessListener(new OnSuccessListener<PurchaseInfoResult>() {
            @Override
            public void onSuccess(PurchaseInfoResult orderResult) {
                // The try covers the whole success handler, so a runtime exception while
                // converting a page becomes a failure with code 200 instead of escaping the
                // listener.
                try {
                    if (orderResult != null) {
                        // Obtain the status object
                        Status status = orderResult.getStatus();
                        // Obtain the order status code
                        int returnCode = status.getStatusCode();
                        // Status code 0 is the only success. Any other code is forwarded as the
                        // failure code.
                        if (returnCode == 0) {
                            List<PurchaseInfo> infoArray = orderResult.getPurchaseInfoList();
                            // A null list adds nothing, and any entries gathered from earlier
                            // pages stay in purchaseInfoJson.
                            if (infoArray != null) {
                                for (PurchaseInfo purchaseInfo : infoArray) {
                                    purchaseInfoJson.add(HwPayUtils.createPurchaseInfo(purchaseInfo));
                                }
                            }
                            // getPageCount is widened to long before the comparison with pageNo.
                            // For example, with pageNo 1 and a page count of 3, the method calls
                            // itself with pageNo 2; that call then calls itself with pageNo 3, and
                            // that one stops because 3 < 3 is false.
                            long allPages = (long) orderResult.getPageCount();
                            // The recursive call only registers listeners and returns at once, so
                            // this handler goes on to write this page's fields and invoke
                            // jsCallback while the next page is still pending.
                            if (pageNo < allPages) {
                                // Request the next page of purchase information
                                requestPurchaseInfo(requestJson, payClient, pageNo + 1, responseJson,
                                        purchaseInfoJson, jsCallback);
                            }

                            // Each page's handler overwrites rtnCode, pageCount and sign with its
                            // own values. purchaseInfoList refers to the shared array that all
                            // pages fill.
                            responseJson.put("rtnCode", orderResult.getRtnCode());
                            responseJson.put("pageCount", Long.valueOf(orderResult.getPageCount()));
                            responseJson.put("sign", orderResult.getSign());
                            responseJson.put("purchaseInfoList", purchaseInfoJson);
                            jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder()
                                    .success(responseJson));
                        } else {
                            // Processing failure
                            FastLogUtils.eF(TAG, "getPurchaseInfo: fail code =" + status.getStatusCode());
                            jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail(
                                    "getPurchaseInfo fail",
                                    status.getStatusCode()));
                        }
                    } else {
                        FastLogUtils.eF(TAG, "getPurchaseInfo purchaseInfoResult is null");
                        jsCallback.invoke(com.huawei.quickapp.framework.common.Result.builder().fail(
                                "getPurchaseInfo purchaseInfoResult is null",
                                200));
                    }
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "getPurchaseInfo: Exception.");
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail(
                                    "getPurchaseInfo Exception!",
                                    200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failing pageNo is logged so that a failure partway through paging can be
                // traced to its page. JS receives only the status code.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int returnCode = apiException.getStatusCode();
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail("getPurchaseInfo fail!",
                                    returnCode));
                    FastLogUtils.eF(
                            TAG, "getPurchaseInfo: pageNo=" + pageNo + "code=" + returnCode + " errMsg=" +
                                    apiException.getMessage());
                } else {
                    FastLogUtils.eF(TAG, "onFailure getPurchaseInfo fail");
                    jsCallback.invoke(
                            com.huawei.quickapp.framework.common.Result.builder().fail(
                                    "onFailure getPurchaseInfo fail!",
                                    200));
                }
            }
        });
    }
}
