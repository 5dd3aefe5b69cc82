/*
 * Converts between script-side payment data and the payment and in-app purchase entity classes,
 * and handles the callbacks, events and reports around a payment. Incoming JSON objects or maps
 * are turned into request objects: toPayParamMap feeds toPayReq, and toProductDetailMap feeds
 * toProductDetailRequest. Results, failures and exceptions go the other way, into fastjson objects
 * handed to a JSCallback. purchaseResultToJson depends on the current app's version code through
 * isPayVersionSupported. The last three methods record paid state, message the current package and
 * report errors. The class holds no state of its own.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.entity.pay.PurchaseInfo;
import com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;

/**
 * 功能描述: 接口 hmscore 内 hwpay 相关工具方法
 *
 */
public class PayUtils {
    /**
     * Used as the log tag when planPayInfoToJson logs a JSON failure.
     */
    public static final String TAG = "HwPayUtils";

    /**
     * 直接返回 inAppPurchaseData 字符串所要求的最低版本号
     */
    public static final int MIN_VERSION_CODE = 1078;

    /**
     * eventId Key
     */
    public static final String PAID_EVENT_ID_KEY = "push_module_paid_event_id";

    /**
     * A null callback makes this a no-op, so callers need not check it first.
     */
    public static void invokeCallback(JSCallback callback, Result.Payload result) {
        if (null != callback) {
            callback.invoke(result);
        }
    }

    /**
     * 功能描述: 将调用 hwpay 接口失败信息转换成 JSONObject 对象
     *
     * @param productFailObject
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject productFailToJson(ProductFailObject productFailObject) {
        // Keys are copied under the same names as the getters. A JSONException during a put is
        // swallowed, returning whatever was written so far.
        JSONObject productFailJson = new JSONObject();
        try {
            productFailJson.put("productNo", productFailObject.getProductNo());
            productFailJson.put("code", productFailObject.getCode());
            productFailJson.put("msg", productFailObject.getMsg());
        } catch (JSONException e) {
        }
        return productFailJson;
    }

    /**
     * 功能描述: 将 orderInfo 转换成 OrderRequest 对象
     *
     * @param orderInfo
     * @return com.huawei.hms.support.api.entity.pay.OrderRequest
     */
    public static OrderRequest toOrderRequest(JSONObject orderInfo) {
        // fastjson's getString returns null for a missing key, so absent fields leave null in the
        // request rather than failing.
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.requestId = orderInfo.getString("requestId");
        orderRequest.merchantId = orderInfo.getString("merchantId");
        orderRequest.keyType = orderInfo.getString("keyType");
        orderRequest.time = orderInfo.getString("time");
        orderRequest.sign = orderInfo.getString("sign");
        return orderRequest;
    }

    /**
     * 功能描述: 将 OrderResult 对象转换成 JSONObject 对象
     *
     * @param orderResult
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject orderResultToJson(OrderResult orderResult) {
        JSONObject orderResultJson = new JSONObject();
        try {
            // The order status is stored under the key "status", not "orderStatus".
            orderResultJson.put("returnCode", orderResult.getReturnCode());
            orderResultJson.put("returnDesc", orderResult.getReturnDesc());
            orderResultJson.put("requestId", orderResult.getRequestId());
            orderResultJson.put("orderID", orderResult.getOrderID());
            orderResultJson.put("orderTime", orderResult.getOrderTime());
            orderResultJson.put("tradeTime", orderResult.getTradeTime());
            orderResultJson.put("status", orderResult.getOrderStatus());
            orderResultJson.put("sign", orderResult.getSign());
        } catch (JSONException ex) {
        }

        return orderResultJson;
    }

    /**
     * 功能描述: 将 payResultInfo 转换成 JSONObject 对象
     *
     * @param payResultInfo
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject payResultToJson(PayResultInfo payResultInfo) {
        JSONObject payResultJson = new JSONObject();
        // Unlike planPayInfoToJson, the result fields are nested under a single "result" key.
        // payResultJson gets that key only after all nine inner puts succeed.
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("returnCode", payResultInfo.getReturnCode());
            resultJson.put("userName", payResultInfo.getUserName());
            resultJson.put("orderID", payResultInfo.getOrderID());
            resultJson.put("amount", payResultInfo.getAmount());
            resultJson.put("errMsg", payResultInfo.getErrMsg());
            resultJson.put("time", payResultInfo.getTime());
            resultJson.put("requestId", payResultInfo.getRequestId());
            resultJson.put("currency", payResultInfo.getCurrency());
            resultJson.put("country", payResultInfo.getCountry());
            payResultJson.put("result", resultJson);
        } catch (JSONException ex) {
        }
        return payResultJson;
    }

    /**
     * 功能描述: 将 payParamMap 转换成 payReq 对象
     *
     * @param payParamMap
     * @return com.huawei.hms.support.api.entity.pay.PayReq
     */
    public static PayReq toPayReq(HashMap<String, Object> payParamMap) {
        PayReq payReq = new PayReq();
        // Keys mostly match the field names, except that the "urlver" key fills urlVer.
        payReq.productName = ActivityUtils.castTo(payParamMap.get("productName"), String.class, true);
        payReq.productDesc = ActivityUtils.castTo(payParamMap.get("productDesc"), String.class, true);
        payReq.merchantId = ActivityUtils.castTo(payParamMap.get("merchantId"), String.class, true);
        payReq.applicationID = ActivityUtils.castTo(payParamMap.get("applicationID"), String.class, true);
        payReq.amount = ActivityUtils.castTo(payParamMap.get("amount"), String.class, true);
        payReq.requestId = ActivityUtils.castTo(payParamMap.get("requestId"), String.class, true);
        // sdkChannel and validTime are cast straight to Integer, so the map must hold Integer
        // values there or a ClassCastException is thrown. toPayParamMap stores boxed ints under
        // both keys, which fits.
        payReq.sdkChannel = (Integer) payParamMap.get("sdkChannel");
        payReq.urlVer = ActivityUtils.castTo(payParamMap.get("urlver"), String.class, true);
        payReq.sign = ActivityUtils.castTo(payParamMap.get("sign"), String.class, true);
        payReq.merchantName = ActivityUtils.castTo(payParamMap.get("merchantName"), String.class, true);
        payReq.serviceCatalog = ActivityUtils.castTo(payParamMap.get("serviceCatalog"), String.class, true);
        payReq.extReserved = ActivityUtils.castTo(payParamMap.get("extReserved"), String.class, true);
        payReq.country = ActivityUtils.castTo(payParamMap.get("country"), String.class, true);
        payReq.currency = ActivityUtils.castTo(payParamMap.get("currency"), String.class, true);
        payReq.expireTime = ActivityUtils.castTo(payParamMap.get("expireTime"), String.class, true);
        payReq.validTime = (Integer) payParamMap.get("validTime");
        payReq.url = ActivityUtils.castTo(payParamMap.get("url"), String.class, true);
        // The ingftAmt, inSign and publicKey entries that toPayParamMap also stores are not read
        // into PayReq here.
        payReq.partnerIDs = ActivityUtils.castTo(payParamMap.get("partnerIDs"), String.class, true);

        return payReq;
    }

    /**
     * 功能描述: 将 PayResultInfo 转换成 JSONObject 对象
     *
     * @param payResultInfo
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject planPayInfoToJson(PayResultInfo payResultInfo) {
        // The first seven keys are always written, even when null. The remaining six are added
        // only when TextUtils.isEmpty is false. A null or "" currency, for example, leaves the
        // currency key out entirely.
        JSONObject planPayJson = new JSONObject();
        try {
            planPayJson.put("returnCode", payResultInfo.getReturnCode());
            planPayJson.put("orderID", payResultInfo.getOrderID());
            planPayJson.put("amount", payResultInfo.getAmount());
            planPayJson.put("errMsg", payResultInfo.getErrMsg());
            planPayJson.put("time", payResultInfo.getTime());
            planPayJson.put("requestId", payResultInfo.getRequestId());
            planPayJson.put("withholdID", payResultInfo.getWithholdID());

            String currency = payResultInfo.getCurrency();
            if (!TextUtils.isEmpty(currency)) {
                planPayJson.put("currency", currency);
            }

            String country = payResultInfo.getCountry();
            if (!TextUtils.isEmpty(country)) {
                planPayJson.put("country", country);
            }

            String userName = payResultInfo.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                planPayJson.put("userName", userName);
            }

            String sign = payResultInfo.getSign();
            if (!TextUtils.isEmpty(sign)) {
                planPayJson.put("sign", sign);
            }

            String newSign = payResultInfo.getNewSign();
            if (!TextUtils.isEmpty(newSign)) {
                planPayJson.put("newSign", newSign);
            }

            String signatureAlgorithm = payResultInfo.getSignatureAlgorithm();
            if (!TextUtils.isEmpty(signatureAlgorithm)) {
                planPayJson.put("signatureAlgorithm", signatureAlgorithm);
            }
        } catch (JSONException e) {
            // Only a fixed message is logged, and the partly filled object is still returned.
            FastLogUtils.eF(TAG, "createPlanPayInfo: JSONException.");
        }
        return planPayJson;
    }

    /**
     * 功能描述: 将 productInfo 转换成 JSONObject 对象
     *
     * @param productInfo
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject productInfoToJson(ProductInfo productInfo) {
        // Each getter is copied one to one under its own name. Prices appear both as a display
        // value and as a micros value.
        JSONObject productInfoJson = new JSONObject();
        try {
            productInfoJson.put("productId", productInfo.getProductId());
            productInfoJson.put("priceType", productInfo.getPriceType());
            productInfoJson.put("price", productInfo.getPrice());
            productInfoJson.put("microsPrice", productInfo.getMicrosPrice());
            productInfoJson.put("currency", productInfo.getCurrency());
            productInfoJson.put("productName", productInfo.getProductName());
            productInfoJson.put("productDesc", productInfo.getProductDesc());
            productInfoJson.put("originalLocalPrice", productInfo.getOriginalLocalPrice());
            productInfoJson.put("originalMicroPrice", productInfo.getOriginalMicroPrice());
            productInfoJson.put("subPeriod", productInfo.getSubPeriod());
            productInfoJson.put("subSpecialPrice", productInfo.getSubSpecialPrice());
            productInfoJson.put("subSpecialPriceMicros", productInfo.getSubSpecialPriceMicros());
            productInfoJson.put("subSpecialPeriod", productInfo.getSubSpecialPeriod());
            productInfoJson.put("subSpecialPeriodCycles", productInfo.getSubSpecialPeriodCycles());
            productInfoJson.put("subFreeTrialPeriod", productInfo.getSubFreeTrialPeriod());
            productInfoJson.put("subGroupId", productInfo.getSubGroupId());
            productInfoJson.put("subGroupTitle", productInfo.getSubGroupTitle());
            productInfoJson.put("subProductLevel", productInfo.getSubProductLevel());
            productInfoJson.put("status", productInfo.getStatus());
        } catch (JSONException ex) {
        }
        return productInfoJson;
    }

    /**
     * 功能描述: 将 productPayResultInfo 转换成 JSONObject 对象
     *
     * @param productPayResultInfo
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject productPayResultToJson(ProductPayResultInfo productPayResultInfo) {
        // Amount is carried only as microsAmount here. The product and order come from productNo
        // and orderID.
        JSONObject obj = new JSONObject();
        try {
            obj.put("returnCode", productPayResultInfo.getReturnCode());
            obj.put("errMsg", productPayResultInfo.getErrMsg());
            obj.put("merchantId", productPayResultInfo.getMerchantId());
            obj.put("orderID", productPayResultInfo.getOrderID());
            obj.put("microsAmount", productPayResultInfo.getMicrosAmount());
            obj.put("currency", productPayResultInfo.getCurrency());
            obj.put("country", productPayResultInfo.getCountry());
            obj.put("time", productPayResultInfo.getTime());
            obj.put("requestId", productPayResultInfo.getRequestId());
            obj.put("productNo", productPayResultInfo.getProductNo());
            obj.put("sign", productPayResultInfo.getSign());
        } catch (JSONException ex) {
        }
        return obj;
    }

    /**
     * 功能描述: 将 productDetail 转换成 JSONObject 对象
     *
     * @param productDetail
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject productDetailToJson(ProductDetail productDetail) {
        // Same shape of copy as productInfoToJson, but for the older product detail entity, which
        // is keyed by productNo.
        JSONObject obj = new JSONObject();
        try {
            obj.put("productNo", productDetail.getProductNo());
            obj.put("microsPrice", productDetail.getMicrosPrice());
            obj.put("price", productDetail.getPrice());
            obj.put("currency", productDetail.getCurrency());
            obj.put("country", productDetail.getCountry());
            obj.put("productName", productDetail.getProductName());
            obj.put("productDesc", productDetail.getProductDesc());
        } catch (JSONException ex) {
        }
        return obj;
    }

    /**
     * 功能描述: 将 payInfo 转换成 ProductPayRequest 对象
     *
     * @param payInfo
     * @return com.huawei.hms.support.api.entity.pay.ProductPayRequest
     */
    public static ProductPayRequest toProductPayRequest(JSONObject payInfo) {
        // sdkChannel uses getInteger, which yields null rather than 0 for a missing key.
        ProductPayRequest productPayRequest = new ProductPayRequest();
        productPayRequest.merchantId = payInfo.getString("merchantId");
        productPayRequest.applicationID = payInfo.getString("applicationID");
        productPayRequest.productNo = payInfo.getString("productNo");
        productPayRequest.requestId = payInfo.getString("requestId");
        productPayRequest.sdkChannel = payInfo.getInteger("sdkChannel");
        // urlver, url and extReserved are assigned only when their keys exist, so otherwise those
        // fields keep whatever a new ProductPayRequest starts with.
        if (payInfo.containsKey("urlver")) {
            productPayRequest.urlVer = payInfo.getString("urlver");
        }
        if (payInfo.containsKey("url")) {
            productPayRequest.url = payInfo.getString("url");
        }

        productPayRequest.merchantName = payInfo.getString("merchantName");
        productPayRequest.serviceCatalog = payInfo.getString("serviceCatalog");
        if (payInfo.containsKey("extReserved")) {
            productPayRequest.extReserved = payInfo.getString("extReserved");
        }
        productPayRequest.sign = payInfo.getString("sign");
        return productPayRequest;
    }

    /**
     * 功能描述: 将 map 转换成 ProductDetailRequest 对象
     *
     * @param map
     * @return com.huawei.hms.support.api.entity.pay.ProductDetailRequest
     */
    public static ProductDetailRequest toProductDetailRequest(HashMap<String, String> map) {
        // Reads the four keys that toProductDetailMap writes, so the two are used as a pair. A
        // missing key gives a null field.
        ProductDetailRequest productDetailRequest = new ProductDetailRequest();
        productDetailRequest.merchantId = map.get("merchantId");
        productDetailRequest.applicationID = map.get("applicationID");
        productDetailRequest.productNos = map.get("productNos");
        productDetailRequest.requestId = map.get("requestId");
        return productDetailRequest;
    }

    /**
     * 功能描述: 将 purchaseInfo 转换成 JSONObject 对象
     *
     * @param purchaseInfo
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject purchaseInfoToJson(PurchaseInfo purchaseInfo) {
        JSONObject data = new JSONObject();
        try {
            // The application id is stored under "appId", not the "applicationID" used by the
            // payment request converters.
            String requestId = purchaseInfo.getRequestId();
            String appId = purchaseInfo.getAppId();
            String merchantId = purchaseInfo.getMerchantId();
            String productId = purchaseInfo.getProductId();
            String tradeTime = purchaseInfo.getTradeTime();
            data.put("requestId", requestId);
            data.put("merchantId", merchantId);
            data.put("appId", appId);
            data.put("productId", productId);
            data.put("tradeTime", tradeTime);
        } catch (JSONException ex) {
        }
        return data;
    }

    /**
     * 功能描述: 将 jsonObject 转换成 PurchaseInfoRequest 对象
     *
     * @param jsonObject
     * @return com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest
     */
    public static PurchaseInfoRequest toPurchaseInfoRequest(JSONObject jsonObject) {
        // priceType and sign are always read, and productId and pageNo only when present. ts uses
        // getLong, which gives a Long that is null when the key is missing.
        PurchaseInfoRequest purchaseInfoRequest = new PurchaseInfoRequest();
        purchaseInfoRequest.merchantId = jsonObject.getString("merchantId");
        purchaseInfoRequest.appId = jsonObject.getString("appId");
        purchaseInfoRequest.priceType = jsonObject.getString("priceType");
        if (jsonObject.containsKey("productId")) {
            purchaseInfoRequest.productId = jsonObject.getString("productId");
        }
        purchaseInfoRequest.ts = jsonObject.getLong("ts");
        if (jsonObject.containsKey("pageNo")) {
            purchaseInfoRequest.pageNo = jsonObject.getLong("pageNo");
        }
        purchaseInfoRequest.sign = jsonObject.getString("sign");
        return purchaseInfoRequest;
    }

    /**
     * 功能描述: 判断当前应用信息的版本号是否不低于 MIN_VERSION_CODE
     *
     * @return boolean
     */
    public static boolean isPayVersionSupported() {
        // A missing current app info counts as unsupported. A version code of 1078 passes, while
        // 1077 does not.
        FastAppInfo3 metaInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        return metaInfo != null && metaInfo.getVersionCode() >= MIN_VERSION_CODE;
    }

    /**
     * 功能描述: 将 PurchaseResultInfo 转换成 JSONObject 对象
     *
     * @param purchaseResultInfo
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject purchaseResultToJson(PurchaseResultInfo purchaseResultInfo) {
        JSONObject dataJSON = new JSONObject();
        try {
            String errMsg = purchaseResultInfo.getErrMsg();
            String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
            String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
            int returnCode = purchaseResultInfo.getReturnCode();
            dataJSON.put("errMsg", errMsg);
            dataJSON.put("inAppDataSignature", inAppDataSignature);

            // Supported versions receive the purchase data as the raw string. Older ones receive
            // it parsed by JSON.parse into a JSON object or array.
            if (isPayVersionSupported()) {
                dataJSON.put("inAppPurchaseData", inAppPurchaseData);
            } else {
                // If parsing throws a JSONException, the catch below returns the object without
                // inAppPurchaseData and without returnCode, because both puts come after this
                // call.
                Object inAppData = JSON.parse(inAppPurchaseData);
                dataJSON.put("inAppPurchaseData", inAppData);
            }

            dataJSON.put("returnCode", returnCode);
        } catch (JSONException ex) {
        }
        return dataJSON;
    }

    /**
     * 功能描述: invokeFailCallback
     *
     * @param callback
     * @param e
     * @return void
     */
    public static void invokeFailCallback(JSCallback callback, Exception e) {
        // An IapApiException reports its status message and status code. Any other exception
        // reports the fixed message "failCallback" with code 200.
        if (e instanceof IapApiException) {
            IapApiException iapException = (IapApiException) e;
            Status status = iapException.getStatus();
            int code = status.getStatusCode();
            String errmsg = status.getStatusMessage();
            // The callback is invoked directly here, with no null check like the one in
            // invokeCallback.
            callback.invoke(Result.builder().fail(errmsg, code));
        } else {
            callback.invoke(Result.builder().fail("failCallback", 200));
        }
    }

    /**
     * 功能描述: 将 IsSandboxActivatedResult 转换成 JSONObject 对象
     *
     * @param result
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject sandboxResultToJson(IsSandboxActivatedResult result) {
        // Unlike the other converters, this has no try/catch, so any exception from a put reaches
        // the caller.
        JSONObject json = new JSONObject();
        json.put("returnCode", result.getReturnCode());
        json.put("errMsg", result.getErrMsg());
        json.put("isSandboxUser", result.getIsSandboxUser());
        json.put("isSandboxApk", result.getIsSandboxApk());
        json.put("versionInApk", result.getVersionInApk());
        json.put("versionFrMarket", result.getVersionFrMarket());
        return json;
    }

    /**
     * 功能描述: 将 orderInfo 转换成 payParamMap 对象
     *
     * @param orderInfo
     * @return java.util.HashMap<java.lang.String,java.lang.Object>
     */
    public static HashMap<String, Object> toPayParamMap(JSONObject orderInfo) {
        // The initial capacity of 21 rounds up to a table of 32 with a resize threshold of 24, so
        // all 21 entries fit without resizing.
        HashMap<String, Object> payParamMap = new HashMap<>(21);
        // The payment fields are read from a nested "orderInfo" object. If that key is missing,
        // payInfo is null and the next getString call throws a NullPointerException.
        JSONObject payInfo = orderInfo.getJSONObject("orderInfo");
        String merchantId = payInfo.getString("merchantId");
        String applicationID = payInfo.getString("applicationID");
        String amount = payInfo.getString("amount");
        String productName = payInfo.getString("productName");
        String productDesc = payInfo.getString("productDesc");
        String sign = payInfo.getString("sign");
        String requestId = payInfo.getString("requestId");
        String serviceCatalog = payInfo.getString("serviceCatalog");
        String merchantName = payInfo.getString("merchantName");
        String url = payInfo.getString("url");
        // getIntValue and getLongValue return 0 for missing keys, so sdkChannel, validTime and
        // ingftAmt are always present as non-null numbers, unlike the string fields, which may be
        // null.
        int sdkChannel = payInfo.getIntValue("sdkChannel");
        String currency = payInfo.getString("currency");
        String country = payInfo.getString("country");
        String urlver = payInfo.getString("urlver");
        String extReserved = payInfo.getString("extReserved");
        long ingftAmt = payInfo.getLongValue("ingftAmt");
        String inSign = payInfo.getString("inSign");
        String expireTime = payInfo.getString("expireTime");
        String partnerIDs = payInfo.getString("partnerIDs");
        int validTime = payInfo.getIntValue("validTime");
        String publicKey = payInfo.getString("publicKey");

        payParamMap.put("merchantId", merchantId);
        payParamMap.put("applicationID", applicationID);
        payParamMap.put("amount", amount);
        payParamMap.put("productName", productName);
        payParamMap.put("productDesc", productDesc);
        payParamMap.put("requestId", requestId);
        // sdkChannel and validTime are boxed to Integer, the type toPayReq casts them to.
        payParamMap.put("sdkChannel", sdkChannel);
        payParamMap.put("urlver", urlver);
        payParamMap.put("sign", sign);
        payParamMap.put("serviceCatalog", serviceCatalog);
        payParamMap.put("merchantName", merchantName);
        payParamMap.put("url", url);
        payParamMap.put("currency", currency);
        payParamMap.put("country", country);
        payParamMap.put("extReserved", extReserved);
        payParamMap.put("ingftAmt", ingftAmt);
        payParamMap.put("inSign", inSign);
        payParamMap.put("expireTime", expireTime);
        payParamMap.put("partnerIDs", partnerIDs);
        payParamMap.put("validTime", validTime);
        payParamMap.put("publicKey", publicKey);
        return payParamMap;
    }

    /**
     * 功能描述: 将 payInfo 转换成 productInfoMap 对象
     *
     * @param payInfo
     * @return java.util.HashMap<java.lang.String,java.lang.String>
     */
    public static HashMap<String, String> toProductDetailMap(JSONObject payInfo) {
        // Copies the four fields that toProductDetailRequest reads, under the same key names. A
        // missing key is stored as a null value.
        String merchantId = payInfo.getString("merchantId");
        String applicationID = payInfo.getString("applicationID");
        String requestId = payInfo.getString("requestId");
        String productNos = payInfo.getString("productNos");
        HashMap<String, String> productInfoMap = new HashMap<>();
        productInfoMap.put("merchantId", merchantId);
        productInfoMap.put("applicationID", applicationID);
        productInfoMap.put("requestId", requestId);
        productInfoMap.put("productNos", productNos);
        return productInfoMap;
    }

    /**
     * 功能描述: 将 Exception 转换成 JSONObject 对象
     *
     * @param e
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject iapErrorToJson(Exception e) {
        // Any other exception, and null, give an empty object.
        JSONObject eJson = new JSONObject();
        if (e instanceof IapApiException) {
            IapApiException iapException = (IapApiException) e;
            Status status = iapException.getStatus();
            eJson.put("statusCode", status.getStatusCode());
            eJson.put("statusMessage", status.getStatusMessage());
            eJson.put("errorString", status.getErrorString());
        }
        return eJson;
    }

    /**
     * 功能描述: 更新应用的付费状态
     *
     * @param instance [入参]
     * @return void
     */
    public static void updatePaidEventState(QASDKInstance instance) {
        // Only a FastSDKInstance carries the package info used here. Other instance types are
        // ignored.
        if (instance instanceof FastSDKInstance) {
            FastAppInfo3 appInfo = ((FastSDKInstance) instance).getPackageInfo();
            // Marks the instance's package as having used the service. The flag is always set to
            // true, never cleared, by this method.
            AppContext2.INSTANCE.setServiceUsed(appInfo.getPackageName(), true);
        }
    }

    /**
     * 功能描述: 发送付费事件 message
     *
     * @return void
     */
    public static void sendPaidEventMessage() {
        // The package comes from the current app info, not from a passed-in instance. A missing
        // app info or empty package name means no message is sent.
        FastAppInfo3 meteInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        String packageName = null;
        if (meteInfo != null) {
            packageName = meteInfo.getPackageName();
        }

        if (!TextUtils.isEmpty(packageName)) {
            // The message carries only the paid event id key, with a null payload.
            InnerMessage.INSTANCE.sendToPackage(packageName, PAID_EVENT_ID_KEY, null);
        }
    }

    /**
     * 功能描述: 上报事件
     *
     * @param instance [入参]
     * @param errorCode [入参]
     * @param errorMsg [入参]
     * @return void
     */
    public static void reportPayEvent(QASDKInstance instance, int errorCode, String errorMsg) {
        // Reporting is skipped silently when there is no instance, no context or no BI adapter.
        if (instance == null || instance.getContext() == null) {
            return;
        }

        BiNormAdapter biAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biAdapter == null) {
            return;
        }

        // Codes 30000 and 30102 are reported as runtime exceptions with only the package name and
        // message. Every other code goes to reportException with the page path, the module name
        // "HwPay" and the code as a string.
        if (errorCode == 30000 || errorCode == 30102) {
            biAdapter.reportRuntimeException(instance.getContext(), BiReportUtils.resolvePackageName(instance), errorMsg);
        } else {
            biAdapter.reportException(instance.getContext(), BiReportUtils.resolvePackageName(instance),
                    BiReportUtils.getPagePath2(instance), "HwPay", String.valueOf(errorCode), errorMsg);
        }
    }

}
