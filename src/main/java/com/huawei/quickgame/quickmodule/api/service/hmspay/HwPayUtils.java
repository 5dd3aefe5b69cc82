/*
 * Static helpers that connect JavaScript pay requests with the HMS payment and in-app-purchase
 * entities. Parser methods turn incoming JSON into maps or request objects, and converter methods
 * turn pay, product, purchase, order and sandbox results back into fastjson objects for the JS
 * side. getPayInfo builds the map that createPayReq reads, and getProductDetail builds the map
 * that createProductRequest reads, so each pair must agree on key names. Results and failures go
 * back through callbackJs, failCallback or h5GameFailCallback, while minPlatformIs1078 picks the
 * inAppPurchaseData format from the current app's minimum platform version. Other helpers mark the
 * service as used, send a paid event to the app's package and report result codes to the BI
 * adapter, all through shared singletons and with no state of their own.
 */
package com.huawei.quickgame.quickmodule.api.service.hmspay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BiReportUtils;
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
 * pay utils
 */
public class HwPayUtils {
    private static final String TAG = "HwPayUtils";

    /**
     * Message id that notifyPaidEvent sends to the running app's package through InnerMessage.
     */
    private static final String PUSH_MODULE_PAID_EVENT_ID = "push_module_paid_event_id";

    /**
     * Lowest minimum platform version at which minPlatformIs1078 returns true; the comparison is
     * >=, so 1078 itself counts.
     */
    private static final int FASTAPP_PLATFORM_CODE_1078 = 1078;

    public static void callbackJs(JSCallback callback, Result.Payload result) {
        // A null callback is skipped quietly here, unlike failCallback, which calls its callback
        // without a check.
        if (callback != null) {
            callback.invoke(result);
        }
    }

    /**
     * 功能描述：根据参数创建PayReq
     *
     * @param params 参数
     * @return 返回PayReq
     */
    public static PayReq createPayReq(HashMap<String, Object> params) {
        // Copies 18 of the entries that getPayInfo stores onto a new PayReq; the map's ingftAmt,
        // inSign and publicKey entries are not copied.
        PayReq req = new PayReq();
        req.productName = ActivityUtils.castTo(params.get("productName"), String.class, true);
        req.productDesc = ActivityUtils.castTo(params.get("productDesc"), String.class, true);
        req.merchantId = ActivityUtils.castTo(params.get("merchantId"), String.class, true);
        req.applicationID = ActivityUtils.castTo(params.get("applicationID"), String.class, true);
        req.amount = ActivityUtils.castTo(params.get("amount"), String.class, true);
        req.requestId = ActivityUtils.castTo(params.get("requestId"), String.class, true);
        // sdkChannel and validTime are cast directly instead of going through castTo, so the map
        // must hold Integer values for these keys. getPayInfo meets this by storing them as int,
        // which is boxed to Integer; a Long in the map would throw ClassCastException.
        req.sdkChannel = (Integer) params.get("sdkChannel");
        req.urlVer = ActivityUtils.castTo(params.get("urlver"), String.class, true);
        req.sign = ActivityUtils.castTo(params.get("sign"), String.class, true);
        req.merchantName = ActivityUtils.castTo(params.get("merchantName"), String.class, true);
        req.serviceCatalog = ActivityUtils.castTo(params.get("serviceCatalog"), String.class, true);
        req.extReserved = ActivityUtils.castTo(params.get("extReserved"), String.class, true);
        req.country = ActivityUtils.castTo(params.get("country"), String.class, true);
        req.currency = ActivityUtils.castTo(params.get("currency"), String.class, true);
        req.expireTime = ActivityUtils.castTo(params.get("expireTime"), String.class, true);
        req.validTime = (Integer) params.get("validTime");
        req.url = ActivityUtils.castTo(params.get("url"), String.class, true);
        req.partnerIDs = ActivityUtils.castTo(params.get("partnerIDs"), String.class, true);

        return req;
    }

    /**
     * 功能描述：根据参数创建ProductPayRequest
     *
     * @param data 参数
     * @return 返回ProductPayRequest
     */
    public static ProductPayRequest createProductPayRequest(JSONObject data) {
        // Required fields are assigned whether or not their key exists, so a missing key leaves
        // the field as whatever getString returns for an absent key. The optional fields urlVer,
        // url and extReserved are set only when their key is present, so a request without them
        // keeps the PayRequest defaults.
        ProductPayRequest request = new ProductPayRequest();
        request.merchantId = data.getString("merchantId");
        request.applicationID = data.getString("applicationID");
        request.productNo = data.getString("productNo");
        request.requestId = data.getString("requestId");
        request.sdkChannel = data.getInteger("sdkChannel");
        // containsKey is true even when the key maps to an explicit null, so {"urlver": null}
        // still assigns null here.
        if (data.containsKey("urlver")) {
            request.urlVer = data.getString("urlver");
        }
        if (data.containsKey("url")) {
            request.url = data.getString("url");
        }
        request.merchantName = data.getString("merchantName");
        request.serviceCatalog = data.getString("serviceCatalog");
        if (data.containsKey("extReserved")) {
            request.extReserved = data.getString("extReserved");
        }
        request.sign = data.getString("sign");
        return request;
    }

    /**
     * 功能描述：根据参数创建PurchaseInfoRequest
     *
     * @param data 参数
     * @return 返回PurchaseInfoRequest
     */
    public static PurchaseInfoRequest createPurchaseInfo(JSONObject data) {
        // The same pattern applies here: productId and pageNo are optional and set only when
        // present, and merchantId, appId, priceType, ts and sign are always read. ts is read with
        // getLong, so a numeric string such as "1600000000" is converted as well as a number.
        PurchaseInfoRequest request = new PurchaseInfoRequest();
        request.merchantId = data.getString("merchantId");
        request.appId = data.getString("appId");
        request.priceType = data.getString("priceType");
        if (data.containsKey("productId")) {
            request.productId = data.getString("productId");
        }
        request.ts = data.getLong("ts");
        if (data.containsKey("pageNo")) {
            request.pageNo = data.getLong("pageNo");
        }
        request.sign = data.getString("sign");
        return request;
    }

    /**
     * 创建OrderRequest
     *
     * @param data json数据
     * @return 返回OrderRequest
     */
    public static OrderRequest createOrderRequest(JSONObject data) {
        // Copies five string fields one to one; there are no optional keys and no checks.
        OrderRequest request = new OrderRequest();
        request.requestId = data.getString("requestId");
        request.merchantId = data.getString("merchantId");
        request.keyType = data.getString("keyType");
        request.time = data.getString("time");
        request.sign = data.getString("sign");
        return request;
    }

    /**
     * 功能描述：创建带账期的PayResultInfo
     *
     * @param payInfo 参数
     * @return 返回creatPayInfo
     */
    public static JSONObject createPlanPayInfo(PayResultInfo payInfo) {
        // Builds a flat result for a pay with a withholding plan. The seven core fields are always
        // written, and the six optional ones such as currency or sign are added only when
        // non-empty, so consumers must expect those keys to be absent rather than empty.
        JSONObject planPayInfo = new JSONObject();
        try {
            planPayInfo.put("returnCode", payInfo.getReturnCode());
            planPayInfo.put("orderID", payInfo.getOrderID());
            planPayInfo.put("amount", payInfo.getAmount());
            planPayInfo.put("errMsg", payInfo.getErrMsg());
            planPayInfo.put("time", payInfo.getTime());
            planPayInfo.put("requestId", payInfo.getRequestId());
            planPayInfo.put("withholdID", payInfo.getWithholdID());
            if (!TextUtils.isEmpty(payInfo.getCurrency())) {
                planPayInfo.put("currency", payInfo.getCurrency());
            }
            if (!TextUtils.isEmpty(payInfo.getCountry())) {
                planPayInfo.put("country", payInfo.getCountry());
            }
            if (!TextUtils.isEmpty(payInfo.getUserName())) {
                planPayInfo.put("userName", payInfo.getUserName());
            }
            if (!TextUtils.isEmpty(payInfo.getSign())) {
                planPayInfo.put("sign", payInfo.getSign());
            }
            if (!TextUtils.isEmpty(payInfo.getNewSign())) {
                planPayInfo.put("newSign", payInfo.getNewSign());
            }
            if (!TextUtils.isEmpty(payInfo.getSignatureAlgorithm())) {
                planPayInfo.put("signatureAlgorithm", payInfo.getSignatureAlgorithm());
            }
        } catch (JSONException e) {
            // Failures are logged and the partly filled object is still returned, so keys put
            // before the exception remain.
            FastLogUtils.eF(TAG, "createPlanPayInfo: JSONException.");
        }
        return planPayInfo;
    }

    /**
     * 根据ProductDetailRequest中的productNos进行创建ProductDetailRequest
     *
     * @param productInfoParame 参数
     * @return 返回ProductDetailRequest
     */
    public static ProductDetailRequest createProductRequest(HashMap<String, String> productInfoParame) {
        // Reads the four keys that getProductDetail writes; any key that is missing from the map
        // becomes a null field.
        ProductDetailRequest request = new ProductDetailRequest();
        request.merchantId = productInfoParame.get("merchantId");
        request.applicationID = productInfoParame.get("applicationID");
        request.productNos = productInfoParame.get("productNos");
        request.requestId = productInfoParame.get("requestId");
        return request;
    }

    /**
     * 功能描述：创建JSONObject
     *
     * @param payInfo 参数
     * @return 返回creatPayInfo
     */
    public static JSONObject createPayInfo(PayResultInfo payInfo) {
        // Unlike createPlanPayInfo, this nests the nine fields under a single "result" key and
        // writes each one even when it is null or empty. The JS side therefore sees {"result":
        // {...}}.
        JSONObject result = new JSONObject();
        try {
            JSONObject sss = new JSONObject();
            sss.put("returnCode", payInfo.getReturnCode());
            sss.put("userName", payInfo.getUserName());
            sss.put("orderID", payInfo.getOrderID());
            sss.put("amount", payInfo.getAmount());
            sss.put("errMsg", payInfo.getErrMsg());
            sss.put("time", payInfo.getTime());
            sss.put("requestId", payInfo.getRequestId());
            sss.put("currency", payInfo.getCurrency());
            sss.put("country", payInfo.getCountry());
            result.put("result", sss);
        } catch (JSONException e) { }
        return result;
    }

    /**
     * 功能描述：创建JSONObject
     *
     * @param payInfo 参数
     * @return 返回creatPayInfo
     */
    public static JSONObject createProductInfo(ProductPayResultInfo payInfo) {
        // Flat conversion of a product pay result with eleven keys; the result's micros amount
        // appears under "microsAmount", and there is no "amount" key.
        JSONObject result = new JSONObject();
        try {
            result.put("returnCode", payInfo.getReturnCode());
            result.put("errMsg", payInfo.getErrMsg());
            result.put("merchantId", payInfo.getMerchantId());
            result.put("orderID", payInfo.getOrderID());
            result.put("microsAmount", payInfo.getMicrosAmount());
            result.put("currency", payInfo.getCurrency());
            result.put("country", payInfo.getCountry());
            result.put("time", payInfo.getTime());
            result.put("requestId", payInfo.getRequestId());
            result.put("productNo", payInfo.getProductNo());
            result.put("sign", payInfo.getSign());
        } catch (JSONException e) { }
        return result;
    }

    /**
     * 功能描述：createProductInfo
     *
     * @param productInfo 参数
     * @return 返回creatProductInfo
     */
    public static JSONObject createProductInfo(ProductInfo productInfo) {
        // Maps every ProductInfo getter one to one, including the subscription fields, so
        // non-subscription products still carry those keys with whatever values the getters
        // return.
        JSONObject productResult = new JSONObject();
        try {
            productResult.put("productId", productInfo.getProductId());
            productResult.put("priceType", productInfo.getPriceType());
            productResult.put("price", productInfo.getPrice());
            productResult.put("microsPrice", productInfo.getMicrosPrice());
            productResult.put("currency", productInfo.getCurrency());
            productResult.put("productName", productInfo.getProductName());
            productResult.put("productDesc", productInfo.getProductDesc());
            productResult.put("originalLocalPrice", productInfo.getOriginalLocalPrice());
            productResult.put("originalMicroPrice", productInfo.getOriginalMicroPrice());
            productResult.put("subPeriod", productInfo.getSubPeriod());
            productResult.put("subSpecialPrice", productInfo.getSubSpecialPrice());
            productResult.put("subSpecialPriceMicros", productInfo.getSubSpecialPriceMicros());
            productResult.put("subSpecialPeriod", productInfo.getSubSpecialPeriod());
            productResult.put("subSpecialPeriodCycles", productInfo.getSubSpecialPeriodCycles());
            productResult.put("subFreeTrialPeriod", productInfo.getSubFreeTrialPeriod());
            productResult.put("subGroupId", productInfo.getSubGroupId());
            productResult.put("subGroupTitle", productInfo.getSubGroupTitle());
            productResult.put("subProductLevel", productInfo.getSubProductLevel());
            productResult.put("status", productInfo.getStatus());
        } catch (JSONException e) { }
        return productResult;
    }

    /**
     * 功能描述：创建ProductResult
     *
     * @param productDetailsLst 参数
     * @return 返回creatProductInfo
     */
    public static JSONObject createProductList(ProductDetail productDetailsLst) {
        // Converts one product detail entry; callers building a list call this once per
        // ProductDetail.
        JSONObject productList = new JSONObject();
        try {
            productList.put("productNo", productDetailsLst.getProductNo());
            productList.put("microsPrice", productDetailsLst.getMicrosPrice());
            productList.put("price", productDetailsLst.getPrice());
            productList.put("currency", productDetailsLst.getCurrency());
            productList.put("country", productDetailsLst.getCountry());
            productList.put("productName", productDetailsLst.getProductName());
            productList.put("productDesc", productDetailsLst.getProductDesc());
        } catch (JSONException e) { }
        return productList;
    }

    /**
     * 功能描述：creatPurchaseResultInfo
     *
     * @param purchaseResultInfo 参数
     * @return 返回creatPurchaseInfo
     */
    public static JSONObject createPurchaseResultInfo(PurchaseResultInfo purchaseResultInfo) {
        // The getters are all read before any put, and returnCode is put last.
        JSONObject resultInfo = new JSONObject();
        try {
            String errMsg = purchaseResultInfo.getErrMsg();
            String inApp = purchaseResultInfo.getInAppDataSignature();
            String inAppData = purchaseResultInfo.getInAppPurchaseData();
            int returnCode = purchaseResultInfo.getReturnCode();

            resultInfo.put("errMsg", errMsg);
            resultInfo.put("inAppDataSignature", inApp);

            // For apps that declare a minimum platform of 1078 or higher, inAppPurchaseData goes
            // out as the raw JSON string. For lower versions such as 1077, or when no app info is
            // available, it is parsed into a JSON value first.
            if (minPlatformIs1078()) {
                resultInfo.put("inAppPurchaseData", inAppData);
            } else {
                // If the string is not valid JSON, JSON.parse throws JSONException, which the
                // catch below absorbs. The returned object then holds only errMsg and
                // inAppDataSignature, without inAppPurchaseData or returnCode.
                resultInfo.put("inAppPurchaseData", JSON.parse(inAppData));
            }
            resultInfo.put("returnCode", returnCode);
        } catch (JSONException e) {
        }
        return resultInfo;
    }

    /**
     * 功能描述：creatPurchaseInfo
     *
     * @param purchaseInfo 参数
     * @return 返回creatPurchaseInfo
     */
    public static JSONObject createPurchaseInfo(PurchaseInfo purchaseInfo) {
        // All getters run before the first put. The five values are copied under the same key
        // names, although the insertion order differs from the read order.
        JSONObject purchaseRequestInfo = new JSONObject();
        try {
            String requestId = purchaseInfo.getRequestId();
            String appId = purchaseInfo.getAppId();
            String merchantId = purchaseInfo.getMerchantId();
            String productId = purchaseInfo.getProductId();
            String tradeTime = purchaseInfo.getTradeTime();
            purchaseRequestInfo.put("requestId", requestId);
            purchaseRequestInfo.put("merchantId", merchantId);
            purchaseRequestInfo.put("appId", appId);
            purchaseRequestInfo.put("productId", productId);
            purchaseRequestInfo.put("tradeTime", tradeTime);
        } catch (JSONException e) {
        }
        return purchaseRequestInfo;
    }

    /**
     * createOrderResult
     *
     * @param orderResultInfo orderResultInfo
     * @return JSONObject
     */
    public static JSONObject createOrderResult(OrderResult orderResultInfo) {
        // Key names mostly follow the getters, except that getOrderStatus is written under
        // "status".
        JSONObject orderResult = new JSONObject();
        try {

            orderResult.put("returnCode", orderResultInfo.getReturnCode());
            orderResult.put("returnDesc", orderResultInfo.getReturnDesc());
            orderResult.put("requestId", orderResultInfo.getRequestId());
            orderResult.put("orderID", orderResultInfo.getOrderID());
            orderResult.put("orderTime", orderResultInfo.getOrderTime());
            orderResult.put("tradeTime", orderResultInfo.getTradeTime());
            orderResult.put("status", orderResultInfo.getOrderStatus());
            orderResult.put("sign", orderResultInfo.getSign());
        } catch (JSONException e) {
        }
        return orderResult;
    }

    /**
     * createFailList
     *
     * @param productDetailsFailLst productDetailsFailLst
     * @return JSONObject
     */
    public static JSONObject createFailList(ProductFailObject productDetailsFailLst) {
        // One failed product entry becomes {productNo, code, msg}; callers collect these per
        // failed product.
        JSONObject failList = new JSONObject();
        try {
            failList.put("productNo", productDetailsFailLst.getProductNo());
            failList.put("code", productDetailsFailLst.getCode());
            failList.put("msg", productDetailsFailLst.getMsg());
        } catch (JSONException e) {
        }
        return failList;
    }

    /**
     * failCallback
     *
     * @param cb cb
     * @param exception exception
     */
    public static void failCallback(JSCallback cb, Exception exception) {
        // cb must be non-null. An IapApiException passes on its Status code and message, and any
        // other exception, including null, reports the fixed message "failCallback" with code 200.
        if (exception instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) exception;
            Status payStatus = iapApiException.getStatus();
            int returnCode = payStatus.getStatusCode();
            cb.invoke(Result.builder().fail(payStatus.getStatusMessage(), returnCode));
        } else {
            cb.invoke(Result.builder().fail("failCallback", 200));
        }
    }

    /**
     * 沙盒状态结果转换为JSONObject
     *
     * @param isSandboxActivatedResult 沙盒状态结果
     * @return JSONObject
     */
    public static JSONObject getIsSandboxActivated(IsSandboxActivatedResult isSandboxActivatedResult) {
        // Unlike the converters above, there is no try/catch here, so anything thrown by put
        // reaches the caller.
        JSONObject sandboxInfo = new JSONObject();
        sandboxInfo.put("returnCode", isSandboxActivatedResult.getReturnCode());
        sandboxInfo.put("errMsg", isSandboxActivatedResult.getErrMsg());
        sandboxInfo.put("isSandboxUser", isSandboxActivatedResult.getIsSandboxUser());
        sandboxInfo.put("isSandboxApk", isSandboxActivatedResult.getIsSandboxApk());
        sandboxInfo.put("versionInApk", isSandboxActivatedResult.getVersionInApk());
        sandboxInfo.put("versionFrMarket", isSandboxActivatedResult.getVersionFrMarket());
        return sandboxInfo;
    }

    /**
     * 从请求中的orderInfo读取支付参数
     *
     * @param reqJson 请求参数
     * @return 支付参数
     */
    public static HashMap<String, Object> getPayInfo(JSONObject reqJson) {
        // An initial capacity of 21 gives a 32-slot table with a resize threshold of 24, so the 21
        // entries put below fit without rehashing.
        HashMap<String, Object> payInfo = new HashMap<>(21);
        // reqJson must contain an orderInfo object, because getJSONObject returns null for an
        // absent key and the reads below would then throw NullPointerException.
        JSONObject orderInfo = reqJson.getJSONObject("orderInfo");
        String merchantId = orderInfo.getString("merchantId");
        String applicationId = orderInfo.getString("applicationID");
        String amount = orderInfo.getString("amount");
        String productName = orderInfo.getString("productName");
        String productDesc = orderInfo.getString("productDesc");
        String sign = orderInfo.getString("sign");
        String requestId = orderInfo.getString("requestId");
        String serviceCatalog = orderInfo.getString("serviceCatalog");
        String merchantName = orderInfo.getString("merchantName");
        String url = orderInfo.getString("url");
        // getIntValue and getLongValue give 0 for a missing key. As a result, sdkChannel,
        // validTime and ingftAmt are always present as numbers, never null, while the string
        // fields may be null.
        int sdkChannel = orderInfo.getIntValue("sdkChannel");
        String currency = orderInfo.getString("currency");
        String country = orderInfo.getString("country");
        String urlVer = orderInfo.getString("urlver");
        String extReserved = orderInfo.getString("extReserved");
        long ingftAmt = orderInfo.getLongValue("ingftAmt");
        String inSign = orderInfo.getString("inSign");
        String expireTime = orderInfo.getString("expireTime");
        String partnerIds = orderInfo.getString("partnerIDs");
        int validTime = orderInfo.getIntValue("validTime");
        String publicKey = orderInfo.getString("publicKey");
        payInfo.put("merchantId", merchantId);
        payInfo.put("applicationID", applicationId);
        payInfo.put("amount", amount);
        payInfo.put("productName", productName);
        payInfo.put("productDesc", productDesc);
        payInfo.put("requestId", requestId);
        payInfo.put("sdkChannel", sdkChannel);
        payInfo.put("urlver", urlVer);
        payInfo.put("sign", sign);
        payInfo.put("serviceCatalog", serviceCatalog);
        payInfo.put("merchantName", merchantName);
        payInfo.put("url", url);
        payInfo.put("currency", currency);
        payInfo.put("country", country);
        payInfo.put("extReserved", extReserved);
        payInfo.put("ingftAmt", ingftAmt);
        payInfo.put("inSign", inSign);
        payInfo.put("expireTime", expireTime);
        payInfo.put("partnerIDs", partnerIds);
        payInfo.put("validTime", validTime);
        payInfo.put("publicKey", publicKey);
        return payInfo;
    }

    /**
     * 读取商品详情请求参数
     *
     * @param productParam 请求参数
     * @return 商品详情参数
     */
    public static HashMap<String, String> getProductDetail(JSONObject productParam) {
        // Produces exactly the four keys that createProductRequest reads; an absent key is stored
        // as null.
        String merchantId = productParam.getString("merchantId");
        String applicationId = productParam.getString("applicationID");
        String requestId = productParam.getString("requestId");
        String productNos = productParam.getString("productNos");
        HashMap<String, String> productDetail = new HashMap<>();
        productDetail.put("merchantId", merchantId);
        productDetail.put("applicationID", applicationId);
        productDetail.put("requestId", requestId);
        productDetail.put("productNos", productNos);
        return productDetail;
    }

    /**
     * H5Game专有错误返回
     *
     * @param exception 错误
     * @return 错误信息
     */
    public static JSONObject h5GameFailCallback(Exception exception) {
        // Only an IapApiException fills in statusCode, statusMessage and errorString from its
        // Status; any other exception or null returns an empty object.
        JSONObject returnInfo = new JSONObject();
        if (exception instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) exception;
            Status payStatus = iapApiException.getStatus();
            int returnCode = payStatus.getStatusCode();
            returnInfo.put("statusCode", returnCode);
            returnInfo.put("statusMessage", payStatus.getStatusMessage());
            returnInfo.put("errorString", payStatus.getErrorString());
        }
        return returnInfo;
    }

    /**
     * 判断策略是否在1078之上
     *
     * @return 判断结果
     */
    public static boolean minPlatformIs1078() {
        FastAppInfo3 appInfo = AppContext2.instance.getAppInfo();
        // When AppContext2 has no current app info, the result is false, which in
        // createPurchaseResultInfo selects the parsed inAppPurchaseData form.
        return appInfo != null && appInfo.getMinPlatformVersion() >= FASTAPP_PLATFORM_CODE_1078;
    }

    /**
     * 修改缓存中服务使用状态
     *
     * @param instance quickAppSdk instance
     */
    public static void modifyUsedService(QASDKInstance instance) {
        // Only FastSDKInstance carries package info, so other instance types leave the AppContext2
        // used-service flag unchanged.
        if (instance instanceof FastSDKInstance) {
            FastAppInfo3 appInfo = ((FastSDKInstance) instance).getPackageInfo();
            AppContext2.instance.setServiceUsed(appInfo.getPackageName(), true);
        }
    }

    /**
     * 通知HMS Push 可以推送道具消息
     */
    public static void notifyPaidEvent() {
        // Targets the app in AppContext2, not a passed instance.
        FastAppInfo3 appInfo = AppContext2.instance.getAppInfo();
        String appPackageName = null;
        if (appInfo != null) {
            appPackageName = appInfo.getPackageName();
        }
        // When there is no app info, or the package name is null or empty, nothing is sent.
        // Otherwise the paid event id goes to that package with a null payload.
        if (!TextUtils.isEmpty(appPackageName)) {
            InnerMessage.INSTANCE.sendToPackage(appPackageName, PUSH_MODULE_PAID_EVENT_ID, null);
        }
    }

    /**
     * 调用bi埋点
     *
     * @param fastSdkInstance 应用实例
     * @param code 返回码
     * @param msg 返回信息
     */
    public static void reportToBI(QASDKInstance fastSdkInstance, int code, String msg) {
        // Reporting needs a Context, so a null instance or context ends the method silently.
        if (fastSdkInstance == null || fastSdkInstance.getContext() == null) {
            return;
        }
        // The BI adapter is optional on QASDKManager, and reports are dropped when it is absent.
        BiNormAdapter sHiAnalyticsAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (sHiAnalyticsAdapter == null) {
            return;
        }
        // Codes 30000 and 30102 are sent as runtime exceptions with only the package name and
        // message. Every other code goes to reportException with the page path, the "HwPay" tag
        // and the code as a string, so code 30001 is reported as "30001".
        if (code == 30000 || code == 30102) {
            sHiAnalyticsAdapter.reportRuntimeException(fastSdkInstance.getContext(),
                    BiReportUtils.resolvePackageName(fastSdkInstance), msg);
        } else {
            sHiAnalyticsAdapter.reportException(fastSdkInstance.getContext(),
                    BiReportUtils.resolvePackageName(fastSdkInstance), BiReportUtils.getPagePath2(fastSdkInstance),
                    "HwPay",
                    String.valueOf(code), msg);
        }
    }
}
