/*
 * Bridges quick-app payment calls to HMS in-app purchase (IapClient) and the older PayClient pay
 * API, turning query results and failures into Result objects passed to a JSCallback. Each request
 * method starts one asynchronous task and attaches two listeners. The success listener either
 * builds a fastjson response with PayUtils converters or launches the returned Status resolution
 * on the Activity. The failure listener maps the exception's status code into a fail result. Flows
 * that open payment UI first call prepareAdContext. The singleton keeps no mutable fields, and
 * queryPurchaseInfo accumulates pages into JSON objects owned by its caller.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.ad.AdDisplayManager;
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
 * This is for pay requests.
 */
public class HwPayManager {
    /**
     * Request codes handed to startResolutionForResult, which come back with the activity result,
     * so each flow uses a distinct value: 4001 pay, 4002 createPurchaseIntent, 4003 productPay,
     * 4004 createPurchaseIntentWithPrice, and 4005 the status-code resolution path in the failure
     * listener of createPurchaseIntentWithPrice.
     */
    private static final int CREATE_PURCHASE_INTENT_CODE = 4002;
    private static final int CREATE_PURCHASE_INTENT_WITH_PRICE_CODE = 4004;
    /**
     * Eagerly created shared instance; since the class has only constants as fields, callers share
     * no request state through it.
     */
    public static final HwPayManager INSTANCE = new HwPayManager();
    private static final int PAY_CODE = 4001;
    private static final int PAY_INTENT_WITH_PRICE_CODE = 4005;
    private static final int PRODUCT_PAY_CODE = 4003;
    /**
     * Log tag passed to FastLogUtils for this class's log lines.
     */
    public static final String TAG = "HwPay";

    /**
     * Returns the eagerly built INSTANCE, so no lazy creation or locking is involved.
     */
    public static HwPayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts an IAP purchase intent for the request on the given client. On success the returned
     * Status resolution is launched on the activity with code 4002, so the purchase outcome
     * arrives through the activity result rather than this callback. The callback is used for the
     * null-result, no-resolution, send-failure and task-failure cases.
     */
    public void createPurchaseIntent(IapClient mClient, PurchaseIntentReq request, final Activity activity, final JSCallback callback) {
        // Destroys any ad the ad manager reports as available for this activity before the
        // purchase screen is started.
        prepareAdContext(activity);
        mClient.createPurchaseIntent(request).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult purchaseIntentResult) {
                // A null result is reported as a failure with code 200, the generic code this
                // class uses when no service status code is at hand.
                if (purchaseIntentResult != null) {
                    FastLogUtils.iF(HwPayManager.TAG, "createPurchaseIntent success");
                    Status status = purchaseIntentResult.getStatus();
                    // Only a Status carrying a resolution can be launched; without one the call
                    // fails with code 200.
                    if (status.hasResolution()) {
                        try {
                            // startResolutionForResult throws SendIntentException if the pending
                            // intent can no longer be sent; that case is reported with a message
                            // and no code.
                            status.startResolutionForResult(activity, HwPayManager.CREATE_PURCHASE_INTENT_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            FastLogUtils.eF(HwPayManager.TAG, "IntentSender.SendIntentException");
                            callback.invoke(Result.builder().fail("IntentSender.SendIntentException"));
                        }
                    } else {
                        FastLogUtils.eF(HwPayManager.TAG, "createPurchaseIntent status hasResolution false");
                        callback.invoke(Result.builder().fail("IntentSender.SendIntentException", 200));
                    }
                } else {
                    FastLogUtils.eF(HwPayManager.TAG, "createPurchaseIntent result is null");
                    callback.invoke(Result.builder().fail("createPurchaseIntent result is null", 200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FastLogUtils.eF(HwPayManager.TAG, "createPurchaseIntent onFailure");
                // Turning the exception into a fail result is left to PayUtils.invokeFailCallback,
                // which isEnvReady2, obtainOwnedPurchases2 and obtainProductInfo2 also use, so
                // these four flows share one failure mapping.
                PayUtils.invokeFailCallback(callback, e);
            }
        });
    }

    /**
     * Same success path as createPurchaseIntent, but for a request that carries its own price and
     * is launched with code 4004. The failure listener differs by resolving two IAP status codes
     * instead of reporting them.
     */
    public void createPurchaseIntentWithPrice(IapClient mClient, PurchaseIntentWithPriceReq request, final Activity activity, final JSCallback callback) {
        prepareAdContext(activity);
        mClient.createPurchaseIntentWithPrice(request).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult purchaseIntentResult) {
                if (purchaseIntentResult != null) {
                    FastLogUtils.iF(HwPayManager.TAG, "createPurchaseIntentWithPrice success");
                    Status status = purchaseIntentResult.getStatus();
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(activity, HwPayManager.CREATE_PURCHASE_INTENT_WITH_PRICE_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            FastLogUtils.eF(HwPayManager.TAG, "IntentSender.SendIntentException");
                            callback.invoke(Result.builder().fail("IntentSender.SendIntentException"));
                        }
                    } else {
                        FastLogUtils.eF(HwPayManager.TAG, "createPurchaseIntentWithPrice status hasResolution false");
                        callback.invoke(Result.builder().fail("IntentSender.SendIntentException", 200));
                    }
                } else {
                    FastLogUtils.eF(HwPayManager.TAG, "createPurchaseIntentWithPrice result is null");
                    callback.invoke(Result.builder().fail("createPurchaseIntentWithPrice result is null", 200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FastLogUtils.eF(HwPayManager.TAG, "createPurchaseIntentWithPrice onFailure");
                // IapApiException is the only exception type whose Status is inspected here; any
                // other exception falls through to a generic fail with code 200.
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    if (status != null) {
                        int statusCode = status.getStatusCode();
                        // These codes are handled by starting the status' resolution.
                        if (statusCode == 60055 || statusCode == 60050) {
                            // For example, a failure with status code 60050 whose Status has a
                            // resolution launches it with code 4005 and returns without answering
                            // the callback. A failure with any other code, say 1, reaches the else
                            // branch, and the JS side receives that code and the status message.
                            try {
                                if (status.hasResolution()) {
                                    status.startResolutionForResult(activity, HwPayManager.PAY_INTENT_WITH_PRICE_CODE);
                                    return;
                                }
                                return;
                            } catch (IntentSender.SendIntentException sendException) {
                                FastLogUtils.eF(HwPayManager.TAG, "createPurchaseIntentWithPrice sendIntentException " + statusCode);
                                // If the resolution cannot be sent, the original status code and
                                // message are reported rather than a SendIntentException text.
                                callback.invoke(Result.builder().fail(status.getStatusMessage(), statusCode));
                                return;
                            }
                        } else {
                            FastLogUtils.eF(HwPayManager.TAG, "StatusMessage = " + status.getStatusMessage() + " statusCode =" + statusCode);
                            callback.invoke(Result.builder().fail(status.getStatusMessage(), statusCode));
                            return;
                        }
                    } else {
                        // An IapApiException without a Status gives a fail with code 200.
                        callback.invoke(Result.builder().fail("failCallback status is null", 200));
                        return;
                    }
                }
                callback.invoke(Result.builder().fail("failCallback", 200));
            }
        });
    }

    /**
     * Queries one order through the older PayClient API. A Status code of 0 counts as success, and
     * the order is converted to JSON by PayUtils.orderResultToJson. Any other code is returned as
     * the fail code, and a task failure yields the ApiException status code or 200.
     */
    public void getOrderDetail(PayClient payClient, final JSCallback callback, OrderRequest orderRequest) {
        payClient.getOrderDetail(orderRequest).addOnSuccessListener(new OnSuccessListener<OrderResult>() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                if (orderResult != null) {
                    Status status = orderResult.getStatus();
                    if (status.getStatusCode() == 0) {
                        JSONObject orderDetailJson = PayUtils.orderResultToJson(orderResult);
                        StringBuilder sb = new StringBuilder();
                        sb.append("getOrderDetail:  successfully, distribution of goods+");
                        sb.append(orderDetailJson);
                        callback.invoke(Result.builder().success(orderDetailJson));
                        return;
                    }
                    FastLogUtils.eF(HwPayManager.TAG, "getOrderDetail: fail code =" + status.getStatusCode());
                    callback.invoke(Result.builder().fail("getOrderDetail fail", status.getStatusCode()));
                    return;
                }
                FastLogUtils.eF(HwPayManager.TAG, "getOrderDetail orderResult is null");
                callback.invoke(Result.builder().fail("getOrderDetail orderResult is null", 200));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // ApiException carries the service status code, which is forwarded so the JS side
                // can branch on it; other exception types have no code and get 200.
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    FastLogUtils.eF(HwPayManager.TAG, "getOrderDetail fail =" + statusCode);
                    callback.invoke(Result.builder().fail("getOrderDetail fail!", statusCode));
                    return;
                }
                FastLogUtils.eF(HwPayManager.TAG, "onFailure getOrderDetail fail");
                callback.invoke(Result.builder().fail("onFailure getOrderDetail fail!", 200));
            }
        });
    }

    /**
     * Fetches product details through PayClient and answers with an object holding requestId,
     * productList and failList. Each product goes through PayUtils.productDetailToJson and each
     * failed entry through PayUtils.productFailToJson.
     */
    public void getProductDetails(PayClient payClient, final JSCallback callback, ProductDetailRequest productDetailRequest, final QASDKInstance quickAppIns) {
        payClient.getProductDetails(productDetailRequest).addOnSuccessListener(new OnSuccessListener<ProductDetailResult>() {
            @Override
            public void onSuccess(ProductDetailResult productDetailResult) {
                if (productDetailResult != null) {
                    Status status = productDetailResult.getStatus();
                    // Both arrays are put even when the service lists are null, so a success
                    // response always has productList and failList. For example, two products and
                    // one failed entry give arrays of length 2 and 1, while a null fail list gives
                    // an empty failList.
                    if (status.getStatusCode() == 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("getProductDetails: getRequestId=");
                        sb.append(productDetailResult.getRequestId());
                        List<ProductDetail> products = productDetailResult.getProductList();
                        JSONObject productJsonObject = new JSONObject();
                        productJsonObject.put("requestId", productDetailResult.getRequestId());
                        JSONArray jsonArray = new JSONArray();
                        JSONArray faiPjsonArray = new JSONArray();
                        if (products != null) {
                            for (int i = 0; i < products.size(); i++) {
                                jsonArray.add(PayUtils.productDetailToJson(products.get(i)));
                            }
                        }
                        productJsonObject.put("productList", jsonArray);
                        List<ProductFailObject> failList = productDetailResult.getFailList();
                        if (failList != null) {
                            for (int i2 = 0; i2 < failList.size(); i2++) {
                                faiPjsonArray.add(PayUtils.productFailToJson(failList.get(i2)));
                            }
                        }
                        productJsonObject.put("failList", faiPjsonArray);
                        callback.invoke(Result.builder().success(productJsonObject));
                        return;
                    }
                    FastLogUtils.eF(HwPayManager.TAG, "getProductDetails fail statusCode =" + status.getStatusCode());
                    // A nonzero status code is forwarded as the fail code with a fixed message.
                    callback.invoke(Result.builder().fail("getProductDetails fail ", status.getStatusCode()));
                    return;
                }
                FastLogUtils.eF(HwPayManager.TAG, "getProductDetails productDetailResult is null");
                callback.invoke(Result.builder().fail("getProductDetails fail productDetailResult is null", 200));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    FastLogUtils.eF(HwPayManager.TAG, "getProductDetails: error=" + apiException.getMessage() + " code =" + apiException.getStatusCode());
                    callback.invoke(Result.builder().fail("getProductDetails: error", apiException.getStatusCode()));
                    return;
                }
                FastLogUtils.eF(HwPayManager.TAG, "onFailure getProductDetails fail");
                callback.invoke(Result.builder().fail("onFailure getProductDetails fail! ", 200));
            }
        });
    }

    /**
     * Obtains an IapClient for the activity and public key, asks whether the IAP environment is
     * ready, and answers with an object holding returnCode. Any non-null result is delivered as
     * success whatever its returnCode, so the caller must inspect returnCode itself.
     */
    public void isEnvReady2(Activity activity, String publicKey, final JSCallback callback) {
        IapClient mClient = Iap.getIapClient(activity, publicKey);
        mClient.isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                if (result != null) {
                    int returnCode = result.getReturnCode();
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("returnCode", Integer.valueOf(returnCode));
                    callback.invoke(Result.builder().success(responseObject));
                    return;
                }
                FastLogUtils.eF(HwPayManager.TAG, "isEnvReady result is null");
                callback.invoke(Result.builder().fail("isEnvReady result is null!", 200));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FastLogUtils.eF(HwPayManager.TAG, "isEnvReady, fail");
                PayUtils.invokeFailCallback(callback, e);
            }
        });
    }

    /**
     * Lists owned purchases through an IapClient obtained for the activity and public key. A
     * success response always has returnCode. continuationToken, errMsg and itemList are added
     * only when non-empty. The purchase-data and placed-purchase-data lists each add a data array
     * plus a signature array, built index by index.
     */
    public void obtainOwnedPurchases2(Activity activity, String publicKey, OwnedPurchasesReq request, final JSCallback callback) {
        IapClient mClient = Iap.getIapClient(activity, publicKey);
        mClient.obtainOwnedPurchases(request).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null) {
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("returnCode", Integer.valueOf(result.getReturnCode()));
                    String continuationToken = result.getContinuationToken();
                    // TextUtils.isEmpty treats null and empty alike, so such fields are left out
                    // of the JSON rather than written as empty strings.
                    if (!TextUtils.isEmpty(continuationToken)) {
                        responseJson.put("continuationToken", continuationToken);
                    }
                    String errMsg = result.getErrMsg();
                    if (!TextUtils.isEmpty(errMsg)) {
                        responseJson.put("errMsg", errMsg);
                    }
                    List<String> itemList = result.getItemList();
                    // The Java list is stored as is, and fastjson writes it as a JSON array of
                    // strings.
                    if (itemList != null && itemList.size() > 0) {
                        responseJson.put("itemList", itemList);
                    }
                    // The i-th data entry is paired with the i-th entry of getInAppSignature. The
                    // two service lists are therefore expected to be index-aligned, with the
                    // signature list at least as long as the data list.
                    List<String> dataList = result.getInAppPurchaseDataList();
                    if (dataList != null && dataList.size() > 0) {
                        JSONArray dataJsonArray = new JSONArray();
                        JSONArray signArray = new JSONArray();
                        for (int i = 0; i < dataList.size(); i++) {
                            String data = dataList.get(i);
                            String signature = (String) result.getInAppSignature().get(i);
                            try {
                                // When PayUtils.isPayVersionSupported returns true, the purchase
                                // data is passed on as the raw string; otherwise it is parsed with
                                // fastjson and passed on as an object. For example, an entry
                                // holding JSON text reaches the JS side as that text in the first
                                // case and as a nested object in the second.
                                if (PayUtils.isPayVersionSupported()) {
                                    dataJsonArray.add(data);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("data = ");
                                    sb.append(data);
                                } else {
                                    JSONObject dataJsonObject = JSON.parseObject(data);
                                    // A null parse result is not added to the data array.
                                    if (dataJsonObject != null) {
                                        dataJsonArray.add(dataJsonObject);
                                        StringBuilder sb2 = new StringBuilder();
                                        sb2.append(" data =");
                                        sb2.append(dataJsonObject);
                                    }
                                }
                                signArray.add(signature);
                            } catch (JSONException e) {
                                FastLogUtils.eF(HwPayManager.TAG, "obtainOwnedPurchases json exception");
                                callback.invoke(Result.builder().fail("obtainOwnedPurchases json exception", 200));
                                return;
                            }
                        }
                        responseJson.put("inAppPurchaseDataList", dataJsonArray);
                        responseJson.put("inAppSignature", signArray);
                    }
                    // Placed purchases follow the same scheme, paired with
                    // getPlacedInappSignatureList and stored under the placedInapp keys.
                    List<String> placedDataList = result.getPlacedInappPurchaseDataList();
                    if (placedDataList != null && placedDataList.size() > 0) {
                        JSONArray dataJsonArray2 = new JSONArray();
                        JSONArray signArray2 = new JSONArray();
                        for (int i2 = 0; i2 < placedDataList.size(); i2++) {
                            String data2 = placedDataList.get(i2);
                            String signature2 = (String) result.getPlacedInappSignatureList().get(i2);
                            try {
                                if (PayUtils.isPayVersionSupported()) {
                                    dataJsonArray2.add(data2);
                                } else {
                                    JSONObject dataJsonObject2 = JSON.parseObject(data2);
                                    if (dataJsonObject2 != null) {
                                        dataJsonArray2.add(dataJsonObject2);
                                        StringBuilder sb3 = new StringBuilder();
                                        sb3.append(" data =");
                                        sb3.append(dataJsonObject2);
                                    }
                                }
                                signArray2.add(signature2);
                            } catch (JSONException e2) {
                                FastLogUtils.eF("obtainOwnedPurchases json exception");
                                callback.invoke(Result.builder().fail("obtainOwnedPurchases json exception", 200));
                                return;
                            }
                        }
                        responseJson.put("placedInappPurchaseDataList", dataJsonArray2);
                        responseJson.put("placedInappSignatureList", signArray2);
                    }
                    // Success is returned for any non-null result, even with a nonzero returnCode;
                    // the caller reads returnCode and errMsg to tell outcomes apart.
                    callback.invoke(Result.builder().success(responseJson));
                    return;
                }
                FastLogUtils.eF(HwPayManager.TAG, "obtainOwnedPurchases result is null");
                callback.invoke(Result.builder().fail("obtainOwnedPurchases result is null!", 200));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FastLogUtils.eF(HwPayManager.TAG, "obtainOwnedPurchases onFailure");
                PayUtils.invokeFailCallback(callback, e);
            }
        });
    }

    /**
     * Fetches product information through an IapClient obtained for the activity and public key.
     * The response holds returnCode, errMsg when non-empty, and productInfoList only when at least
     * one product came back, each converted by PayUtils.productInfoToJson. Any non-null result is
     * reported as success.
     */
    public void obtainProductInfo2(Activity activity, String publicKey, ProductInfoReq request, final JSCallback callback) {
        IapClient mClient = Iap.getIapClient(activity, publicKey);
        mClient.obtainProductInfo(request).addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                if (result != null) {
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("returnCode", Integer.valueOf(result.getReturnCode()));
                    String errMsg = result.getErrMsg();
                    if (!TextUtils.isEmpty(errMsg)) {
                        responseJson.put("errMsg", errMsg);
                    }
                    List<ProductInfo> productInfoList = result.getProductInfoList();
                    JSONArray productJsonArray = new JSONArray();
                    // A null or empty product list leaves productInfoList out of the response
                    // instead of writing an empty array, unlike getProductDetails.
                    if (productInfoList != null && productInfoList.size() > 0) {
                        for (ProductInfo productInfo : productInfoList) {
                            JSONObject productInfoJson = PayUtils.productInfoToJson(productInfo);
                            productJsonArray.add(productInfoJson);
                            StringBuilder sb = new StringBuilder();
                            sb.append("ProductInfo =");
                            sb.append(productInfoJson);
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("product:");
                            sb2.append(productInfo.getProductName());
                        }
                        responseJson.put("productInfoList", productJsonArray);
                    }
                    callback.invoke(Result.builder().success(responseJson));
                    return;
                }
                FastLogUtils.eF(HwPayManager.TAG, "obtainProductInfo fail  result is null!");
                callback.invoke(Result.builder().fail("obtainOwnedPurchases result is null!", 200));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FastLogUtils.eF(HwPayManager.TAG, "obtainProductInfo fail");
                PayUtils.invokeFailCallback(callback, e);
            }
        });
    }

    /**
     * Starts a payment through the older PayClient API. Status code 0 means the payment screen can
     * be opened, so its resolution is launched with code 4001 and the outcome arrives through the
     * activity result. A nonzero code is reported with the status error string, and ApiException
     * failures are also passed to PayUtils.reportPayEvent.
     */
    public void pay(final Activity activity, PayClient mPayClient, final JSCallback callback, PayReq payReq, final QASDKInstance quickAppIns) {
        prepareAdContext(activity);
        mPayClient.pay(payReq).addOnSuccessListener(new OnSuccessListener<PayResult>() {
            @Override
            public void onSuccess(PayResult payResult) {
                if (payResult != null) {
                    Status status = payResult.getStatus();
                    int rstCode = status.getStatusCode();
                    // Here the status code decides, not hasResolution as in the IAP flows. For
                    // example, code 0 launches the resolution, while any other code fails with
                    // that code and a message ending in the status error string.
                    if (rstCode == 0) {
                        try {
                            status.startResolutionForResult(activity, HwPayManager.PAY_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            FastLogUtils.eF(HwPayManager.TAG, "pay SendIntentException");
                            callback.invoke(Result.builder().fail("pay SendIntentException", 200));
                        }
                    } else {
                        FastLogUtils.eF(HwPayManager.TAG, "pay payResult is fail rstCode =" + rstCode);
                        callback.invoke(Result.builder().fail("pay fail message =" + status.getErrorString(), rstCode));
                    }
                } else {
                    FastLogUtils.eF(HwPayManager.TAG, "pay payResult is null");
                    callback.invoke(Result.builder().fail("pay fail payResult is null", 200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The callback is answered first, and the failure is then reported through
                // PayUtils.reportPayEvent with the same status code; exceptions other than
                // ApiException are not reported.
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    FastLogUtils.eF(HwPayManager.TAG, "pay: onResult: pay fail=" + statusCode);
                    callback.invoke(Result.builder().fail("pay fail!", statusCode));
                    PayUtils.reportPayEvent(quickAppIns, statusCode, "pay fail");
                    return;
                }
                FastLogUtils.eF(HwPayManager.TAG, "onFailure pay fail");
                callback.invoke(Result.builder().fail("onFailure pay fail! ", 200));
            }
        });
    }

    /**
     * Asks the ServiceLocator for the ad display manager and destroys the ad when a manager exists
     * and reports one available for the context. A null manager or no available ad makes this a
     * no-op. Each flow here that launches a payment resolution calls it first.
     */
    public final void prepareAdContext(Context context) {
        AdDisplayManager adDisplayManager = ServiceLocator.getInstance().getResourceProvider();
        if (adDisplayManager != null && adDisplayManager.isAdAvailable(context)) {
            adDisplayManager.destroyAd(context);
        }
    }

    /**
     * Pays for the products defined in the request through PayClient. Any non-null Status is
     * resolved with code 4003 whatever its status code, unlike pay, which first requires code 0.
     */
    public void productPay(final Activity activity, PayClient mPayClient, final JSCallback callback, ProductPayRequest request, final QASDKInstance quickAppIns) {
        prepareAdContext(activity);
        mPayClient.productPay(request).addOnSuccessListener(new OnSuccessListener<PayResult>() {
            @Override
            public void onSuccess(PayResult payResult) {
                if (payResult != null) {
                    Status status = payResult.getStatus();
                    if (status != null) {
                        try {
                            status.startResolutionForResult(activity, HwPayManager.PRODUCT_PAY_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            FastLogUtils.eF(HwPayManager.TAG, "productPay SendIntentException");
                            callback.invoke(Result.builder().fail("productPay SendIntentException", 200));
                        }
                    }
                } else {
                    FastLogUtils.eF(HwPayManager.TAG, "productPay fail payResult is null");
                    callback.invoke(Result.builder().fail("productPay fail payResult is null", 200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On ApiException the event is reported with the exception message appended, and
                // only then does the callback receive the status code.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    FastLogUtils.eF(HwPayManager.TAG, "productPay: error=" + apiException.getMessage() + " code =" + apiException.getStatusCode());
                    PayUtils.reportPayEvent(quickAppIns, apiException.getStatusCode(), "productPay fail" + apiException.getMessage());
                    callback.invoke(Result.builder().fail("productPay: error", apiException.getStatusCode()));
                    return;
                }
                FastLogUtils.eF(HwPayManager.TAG, "onFailure productPay fail");
                callback.invoke(Result.builder().fail("onFailure productPay fail! ", 200));
            }
        });
    }

    /**
     * Fetches purchase records page by page through PayClient, building each request from
     * jsonObject with PayUtils.toPurchaseInfoRequest. Each page's records are appended to the
     * caller-owned jsonArray, which, like parameterJson, is shared by every call in the chain.
     * pageNo is used only for logging, for comparison with the reported page count, and for
     * computing the next page number.
     */
    public void queryPurchaseInfo(final JSONObject jsonObject, final PayClient mPayClient, final long pageNo, final JSONObject parameterJson, final JSONArray jsonArray, final JSCallback callback) {
        mPayClient.getPurchaseInfo(PayUtils.toPurchaseInfoRequest(jsonObject)).addOnSuccessListener(new OnSuccessListener<PurchaseInfoResult>() {
            @Override
            public void onSuccess(PurchaseInfoResult purchaseInfoResult) {
                // Any exception thrown while reading or converting the result, including from
                // PayUtils.purchaseInfoToJson, becomes a fail with code 200.
                try {
                    if (purchaseInfoResult != null) {
                        Status status = purchaseInfoResult.getStatus();
                        if (status.getStatusCode() == 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("getPurchaseInfo: pageNo=");
                            sb.append(pageNo);
                            List<PurchaseInfo> purchaseInfos = purchaseInfoResult.getPurchaseInfoList();
                            if (purchaseInfos != null) {
                                for (PurchaseInfo purchaseInfo : purchaseInfos) {
                                    jsonArray.add(PayUtils.purchaseInfoToJson(purchaseInfo));
                                }
                            }
                            long pageCount = purchaseInfoResult.getPageCount();
                            long currentPageNo = pageNo;
                            // If more pages remain, the next call is started with pageNo plus one.
                            // For example, pageNo 1 with pageCount 3 starts page 2, which starts
                            // page 3, which starts none. The recursive call only starts an
                            // asynchronous request, so this invocation goes on to fill
                            // parameterJson and invoke the callback with the records accumulated
                            // so far.
                            if (currentPageNo < pageCount) {
                                HwPayManager.this.queryPurchaseInfo(jsonObject, mPayClient, 1 + currentPageNo, parameterJson, jsonArray, callback);
                            }
                            // rtnCode, pageCount and sign are overwritten on each page, so
                            // parameterJson holds the values of the most recently processed page.
                            parameterJson.put("rtnCode", purchaseInfoResult.getRtnCode());
                            parameterJson.put("pageCount", Long.valueOf(purchaseInfoResult.getPageCount()));
                            parameterJson.put("sign", purchaseInfoResult.getSign());
                            parameterJson.put("purchaseInfoList", jsonArray);
                            callback.invoke(Result.builder().success(parameterJson));
                            return;
                        }
                        FastLogUtils.eF(HwPayManager.TAG, "getPurchaseInfo: fail code =" + status.getStatusCode());
                        callback.invoke(Result.builder().fail("getPurchaseInfo fail", status.getStatusCode()));
                        return;
                    }
                    FastLogUtils.eF(HwPayManager.TAG, "getPurchaseInfo purchaseInfoResult is null");
                    callback.invoke(Result.builder().fail("getPurchaseInfo purchaseInfoResult is null", 200));
                } catch (Exception e) {
                    FastLogUtils.eF(HwPayManager.TAG, "getPurchaseInfo: Exception.");
                    callback.invoke(Result.builder().fail("getPurchaseInfo Exception!", 200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // ApiException failures forward the status code, and the log line records the page
                // number and the exception message.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    StringBuilder sb = new StringBuilder();
                    sb.append("getPurchaseInfo: onResult: getPurchaseInfo fail=");
                    sb.append(statusCode);
                    callback.invoke(Result.builder().fail("getPurchaseInfo fail!", statusCode));
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("getPurchaseInfo: pageNo=");
                    sb2.append(pageNo);
                    sb2.append("code=");
                    sb2.append(statusCode);
                    sb2.append(" errMsg=");
                    sb2.append(apiException.getMessage());
                    FastLogUtils.eF(HwPayManager.TAG, sb2.toString());
                    return;
                }
                FastLogUtils.eF(HwPayManager.TAG, "onFailure getPurchaseInfo fail");
                callback.invoke(Result.builder().fail("onFailure getPurchaseInfo fail!", 200));
            }
        });
    }
}
