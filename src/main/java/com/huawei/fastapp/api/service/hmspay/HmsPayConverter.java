/*
 * Converts between the fastjson objects a quick app hands to the payment service and the HMS pay
 * SDK request and result types. On the way in, parseProductDetailParams flattens the product query
 * into a string map, which toProductDetailRequest then copies into a ProductDetailRequest, so the
 * two must agree on key names. The other to...Request methods read JSON straight into SDK request
 * objects. On the way out, each ...ToJson method copies getters of an SDK result into a new
 * JSONObject under fixed keys. Every method is static and keeps no state, sharing only the log
 * tag.
 */
package com.huawei.fastapp.api.service.hmspay;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.entity.pay.PurchaseInfo;
import com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;

import java.util.HashMap;

/**
 * 用于请求参数和响应参数的转换
 */
public class HmsPayConverter {
    /**
     * Log tag shared by the debug and error lines of every method in this class.
     */
    private static final String TAG = "HwPayUtils";

    /**
     * 从JSONObject中取出商品查询需要的参数
     *
     * @param jsonObject 商品查询参数
     * @return 解析结果
     */
    public static HashMap<String, String> parseProductDetailParams(JSONObject jsonObject) {
        // Each of the four fields is read with getString, which yields null for an absent key.
        // That null is still put into the map, because HashMap accepts null values, so the map
        // always holds all four keys.
        FastAppLog.debug(TAG, "getProductDetails: begin");
        String merchantId = jsonObject.getString("merchantId");
        String applicationId = jsonObject.getString("applicationID");
        String requestId = jsonObject.getString("requestId");
        String productNos = jsonObject.getString("productNos");
        // The keys written here are the ones toProductDetailRequest looks up, including the
        // capitalised applicationID. Renaming one side without the other leaves that request field
        // null.
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("merchantId", merchantId);
        stringStringHashMap.put("applicationID", applicationId);
        stringStringHashMap.put("requestId", requestId);
        stringStringHashMap.put("productNos", productNos);
        return stringStringHashMap;
    }

    /**
     * 将商品查询请求参数转化成对象
     *
     * @param param 商品查询请求参数
     * @return 请求对象
     */
    public static ProductDetailRequest toProductDetailRequest(HashMap<String, String> param) {
        ProductDetailRequest productDetailRequest = new ProductDetailRequest();
        // A key missing from the map makes get return null, so the matching request field stays
        // null rather than failing here.
        productDetailRequest.merchantId = param.get("merchantId");
        productDetailRequest.applicationID = param.get("applicationID");
        productDetailRequest.productNos = param.get("productNos");
        productDetailRequest.requestId = param.get("requestId");
        return productDetailRequest;
    }

    /**
     * 解析支付参数为对应的ProductPayRequest类
     *
     * @param jsonObject 支付时需要的参数
     * @return 解析为对应的支付ProductPayRequest类
     */
    public static ProductPayRequest toProductPayRequest(JSONObject jsonObject) {
        ProductPayRequest productPayRequest = new ProductPayRequest();
        // Required fields are read without a containsKey check, so an absent key simply leaves
        // null in the request.
        productPayRequest.merchantId = jsonObject.getString("merchantId");
        productPayRequest.applicationID = jsonObject.getString("applicationID");
        productPayRequest.productNo = jsonObject.getString("productNo");
        productPayRequest.requestId = jsonObject.getString("requestId");
        // fastjson's getInteger converts the stored value, so a numeric string such as "1" becomes
        // the integer 1.
        productPayRequest.sdkChannel = jsonObject.getInteger("sdkChannel");
        // urlver, url and extReserved are only assigned when their keys exist, otherwise the
        // request keeps its own initial values. The JSON key is the lowercase urlver while the
        // field is urlVer.
        if (jsonObject.containsKey("urlver")) {
            productPayRequest.urlVer = jsonObject.getString("urlver");
        }
        if (jsonObject.containsKey("url")) {
            productPayRequest.url = jsonObject.getString("url");
        }
        productPayRequest.merchantName = jsonObject.getString("merchantName");
        productPayRequest.serviceCatalog = jsonObject.getString("serviceCatalog");
        if (jsonObject.containsKey("extReserved")) {
            productPayRequest.extReserved = jsonObject.getString("extReserved");
        }
        // The sign is copied exactly as supplied, and nothing in this class computes or checks it.
        productPayRequest.sign = jsonObject.getString("sign");
        return productPayRequest;
    }

    /**
     * 解析包含交易信息的参数为对应的PurchaseInfoRequest类
     *
     * @param jsonObject 包含交易信息的参数
     * @return 解析为对应的PurchaseInfoRequest类
     */
    public static PurchaseInfoRequest toPurchaseInfoRequest(JSONObject jsonObject) {
        PurchaseInfoRequest purchaseInfoRequest = new PurchaseInfoRequest();
        purchaseInfoRequest.merchantId = jsonObject.getString("merchantId");
        purchaseInfoRequest.appId = jsonObject.getString("appId");
        purchaseInfoRequest.priceType = jsonObject.getString("priceType");
        // productId and pageNo are optional and are set only when present. Every other field is
        // read unconditionally.
        if (jsonObject.containsKey("productId")) {
            purchaseInfoRequest.productId = jsonObject.getString("productId");
        }
        // getLong converts the stored value, so ts may arrive as a JSON number or a numeric
        // string.
        purchaseInfoRequest.ts = jsonObject.getLong("ts");
        if (jsonObject.containsKey("pageNo")) {
            purchaseInfoRequest.pageNo = jsonObject.getLong("pageNo");
        }
        purchaseInfoRequest.sign = jsonObject.getString("sign");
        return purchaseInfoRequest;
    }

    /**
     * 将查询订单信息需要的参数解析为对应的OrderRequest类
     *
     * @param jsonObject 包含查询订单信息需要的参数
     * @return 解析为OrderRequest类
     */
    public static OrderRequest toOrderRequest(JSONObject jsonObject) {
        OrderRequest orderRequest = new OrderRequest();
        // All five order-query fields are read as strings, including time, with no presence
        // checks.
        orderRequest.requestId = jsonObject.getString("requestId");
        orderRequest.merchantId = jsonObject.getString("merchantId");
        orderRequest.keyType = jsonObject.getString("keyType");
        orderRequest.time = jsonObject.getString("time");
        orderRequest.sign = jsonObject.getString("sign");
        return orderRequest;
    }

    /**
     * 将订单返回信息OrderResult转换为JSONObject
     *
     * @param orderResult 订单返回信息的OrderResult对象
     * @return 对应的JSONObject
     */
    public static JSONObject orderResultToJson(OrderResult orderResult) {
        JSONObject orderResultJson = new JSONObject();
        try {
            // If a put throws, the catch only logs it. The object is still returned holding the
            // keys set before the failure, so callers must not assume every key is present.
            orderResultJson.put("returnCode", orderResult.getReturnCode());
            orderResultJson.put("returnDesc", orderResult.getReturnDesc());
            orderResultJson.put("requestId", orderResult.getRequestId());
            orderResultJson.put("orderID", orderResult.getOrderID());
            orderResultJson.put("orderTime", orderResult.getOrderTime());
            orderResultJson.put("tradeTime", orderResult.getTradeTime());
            // The output key is status although the value comes from getOrderStatus; consumers of
            // this JSON read it under status.
            orderResultJson.put("status", orderResult.getOrderStatus());
            orderResultJson.put("sign", orderResult.getSign());
        } catch (JSONException e) {
            FastAppLog.error(TAG, "createOrderResult: JSONException.");
        }
        return orderResultJson;
    }

    /**
     * 将商品对象转换为JSONObject
     *
     * @param productDetail 商品对象
     * @return 转换结果
     */
    public static JSONObject productDetailToJson(ProductDetail productDetail) {
        JSONObject productJson = new JSONObject();
        try {
            productJson.put("productNo", productDetail.getProductNo());
            // microsPrice and price are copied side by side, each in the form the SDK getter
            // returns, without conversion between them.
            productJson.put("microsPrice", productDetail.getMicrosPrice());
            productJson.put("price", productDetail.getPrice());
            productJson.put("currency", productDetail.getCurrency());
            productJson.put("country", productDetail.getCountry());
            productJson.put("productName", productDetail.getProductName());
            productJson.put("productDesc", productDetail.getProductDesc());
        } catch (JSONException e) {
            // As in the other converters, a failure is logged and a possibly partial object is
            // returned instead of null.
            FastAppLog.error(TAG, "creatProductList: JSONException.");
        }
        return productJson;
    }

    /**
     * 将查询商品失败对象转换成JSONObject
     *
     * @param productFailObject 商品查询失败对象
     * @return 转换结果
     */
    public static JSONObject productFailToJson(ProductFailObject productFailObject) {
        JSONObject productFailJson = new JSONObject();
        try {
            // Each failed product becomes its own small object carrying its number, error code and
            // message, which lets callers build a list per product.
            productFailJson.put("productNo", productFailObject.getProductNo());
            productFailJson.put("code", productFailObject.getCode());
            productFailJson.put("msg", productFailObject.getMsg());
        } catch (JSONException e) {
            FastAppLog.error(TAG, "createFailList: JSONException.");
        }
        return productFailJson;
    }

    /**
     * 将商品支付结果转换成JSONObject
     *
     * @param payResult 商品支付结果
     * @return 转换结果
     */
    public static JSONObject productPayResultToJson(ProductPayResultInfo payResult) {
        JSONObject productInfoJson = new JSONObject();
        try {
            // returnCode and errMsg are copied next to the order fields, so the result is built
            // the same way whether the payment succeeded or not.
            productInfoJson.put("returnCode", payResult.getReturnCode());
            productInfoJson.put("errMsg", payResult.getErrMsg());
            productInfoJson.put("merchantId", payResult.getMerchantId());
            productInfoJson.put("orderID", payResult.getOrderID());
            productInfoJson.put("microsAmount", payResult.getMicrosAmount());
            productInfoJson.put("currency", payResult.getCurrency());
            productInfoJson.put("country", payResult.getCountry());
            productInfoJson.put("time", payResult.getTime());
            productInfoJson.put("requestId", payResult.getRequestId());
            productInfoJson.put("productNo", payResult.getProductNo());
            // sign is passed through with the other fields so the receiver can verify the result
            // itself.
            productInfoJson.put("sign", payResult.getSign());
        } catch (JSONException e) {
            FastAppLog.error(TAG, "createProductInfo: JSONException.");
        }
        return productInfoJson;
    }

    /**
     * 将交易信息转换成JSONObject
     *
     * @param purchaseInfo 交易信息
     * @return 转换结果
     */
    public static JSONObject purchaseInfoToJson(PurchaseInfo purchaseInfo) {
        JSONObject purchaseInfoJson = new JSONObject();
        try {
            // The values are read into locals before the puts, so the output holds exactly these
            // five fields and nothing else from PurchaseInfo.
            String requestId = purchaseInfo.getRequestId();
            String appId = purchaseInfo.getAppId();
            String merchantId = purchaseInfo.getMerchantId();
            String productId = purchaseInfo.getProductId();
            String tradeTime = purchaseInfo.getTradeTime();
            purchaseInfoJson.put("requestId", requestId);
            purchaseInfoJson.put("merchantId", merchantId);
            purchaseInfoJson.put("appId", appId);
            purchaseInfoJson.put("productId", productId);
            purchaseInfoJson.put("tradeTime", tradeTime);
        } catch (JSONException e) {
            FastAppLog.error(TAG, "createPurchaseInfo: JSONException.");
        }
        return purchaseInfoJson;
    }
}
