/*
 * Connects script calls on the service.iap module to the HMS in-app purchase client, turning each
 * Task result into an ICallback success or failure. Every script-facing method first passes
 * isMcpVerify, which blocks until McpManager reports whether this app's id and package fingerprint
 * verify, and caches a positive answer. Arguments arrive as the nested beans and are range-checked
 * by the validate helpers, which throw on bad input. createIap starts the payment page through
 * wrapStartActivityForResult, and its outcome returns through onActivityResult, which reports the
 * signed purchase data and consumes purchases of kind 0. All requests share one IapClient that is
 * created lazily.
 */
package com.huawei.ascf.api.iap;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.capability.mcp.McpManager;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app payment module api
 */
@com.huawei.ascf.annotations.Module(name = "service.iap")
public class IapModule extends BaseModule {

    private static final String TAG = "IapModule";

    /**
     * One client serves every request; creatIapClient builds it against the activity current at
     * that moment and reuses it afterwards.
     */
    private IapClient mIapClient;

    /**
     * Written on McpManager's callback thread and read by the waiting caller, hence volatile; once
     * true it short-circuits every later check, while a false result means verification runs again
     * on the next call.
     */
    private volatile boolean mHasMcpVerifySuccess = false;

    /**
     * The client is built here so later calls reuse it; creatIapClient still creates it if it is
     * null.
     */
    public IapModule(String appId) {
        super(appId);
        creatIapClient();
    }

    /**
     * Create IapClient instance.
     *
     * @return IapClient
     */
    private IapClient creatIapClient() {
        if (mIapClient == null) {
            mIapClient = Iap.getIapClient(mAppInstance.getActivity(), getAppId());
        }
        return mIapClient;
    }

    /*
     * Consumes an owned purchase. The callback may be null.
     */
    private void finishConsumeOwnedIap(ConsumeOwnedPurchaseReq req, ICallback callback) {
        // Only return code 0 counts as success; a non-zero code, a null result or a task failure
        // all become FINISH_IAP_ERROR. The callback may be null because onActivityResult consumes
        // without a caller to notify, and then outcomes are only logged.
        creatIapClient().consumeOwnedPurchase(req).addOnSuccessListener(result -> {
            if (result != null && result.getReturnCode() == 0) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (result != null) {
                    AscfTrace.i(TAG, "createPurchaseIntent ReturnCode:" + result.getReturnCode());
                }
                if (callback != null) {
                    callback.onFail(ErrorCode.FINISH_IAP_ERROR.createApiError(
                            "finishIap ConsumeOwnedPurchaseResult is not available"));
                }
                AscfTrace.e(TAG, "finishIap ConsumeOwnedPurchaseResult is not available");
            }
        }).addOnFailureListener((e) -> {
            if (callback != null) {
                callback.onFail(ErrorCode.FINISH_IAP_ERROR.createApiError(e.getMessage()));
            }
            AscfTrace.e(TAG, e.getMessage());
        });
    }

    /**
     * Blocks the calling thread until McpManager.verifyApp answers, turning its asynchronous
     * callback into a boolean; a cached true returns at once without contacting McpManager.
     */
    private boolean isMcpVerify() {
        if (mHasMcpVerifySuccess) {
            return true;
        }
        AscfTrace.i(TAG, "check mcp for iap");
        // A latch of count 1 is released by the single countDown in the verify callback, which
        // stores the result first, so the read after await sees it.
        CountDownLatch latch = new CountDownLatch(1);
        McpManager.verifyApp(getAppId(), mAppInstance.getPkgInfo().getFingerprint(), (verifyStatus) -> {
            mHasMcpVerifySuccess = verifyStatus;
            latch.countDown();
        });
        try {
            // The wait has no timeout; on interruption the method logs and returns the flag as it
            // stands, which is still false unless the callback already stored true.
            latch.await();
        } catch (InterruptedException e) {
            AscfTrace.i(TAG, "wait mcp result interrupt");
        }
        return mHasMcpVerifySuccess;
    }

    /*
     * Queries the purchase records of the user.
     */
    private void obtainOwnedPurchaseRecord(OwnedPurchasesReq req, ICallback callback) {
        // Record query used when queryType is 0; it shares result shaping with
        // obtainOwnedPurchases, and the callback must be non-null because both listeners call it
        // directly.
        creatIapClient().obtainOwnedPurchaseRecord(req).addOnSuccessListener((result) -> {
            processingOwnedPurchasesResult(callback, result);
        }).addOnFailureListener((e) -> {
            callback.onFail(ErrorCode.QUERY_IAP_PRODUCTS_ERROR.createApiError(e.getMessage()));
        });
    }

    /**
     * Arguments of queryIap: productType and queryType must each be 0 to 2, queryType defaults to
     * 1, and continuationToken and signatureAlgorithm are forwarded only when non-empty.
     */
    @KeepNotProguard
    public static class QueryIapParamBean {
        @Param(required = true)
        Integer productType;
        @Param(required = false)
        Integer queryType = 1;
        @Param(required = false)
        String continuationToken = "";
        @Param(required = false)
        String signatureAlgorithm = "";
    }

    /**
     * Arguments of queryIapProducts; productIds must be a non-empty array whose entries are read
     * as strings.
     */
    @KeepNotProguard
    public static class QueryIapProductsBean {
        @Param(required = true)
        Integer productType;
        @Param(required = true)
        JSONArray productIds;
    }

    /**
     * Arguments of createIap; developerPayload defaults to the empty string and may hold at most
     * 256 characters.
     */
    @KeepNotProguard
    public static class IapParamBean {
        @Param(required = true)
        String productId;
        @Param(required = true)
        Integer productType;
        @Param(required = false)
        String developerPayload = "";
    }

    /**
     * Arguments of finishIap; all three fields are required and checked, though only purchaseToken
     * goes into the consume request.
     */
    @KeepNotProguard
    public static class FinishIapParamBean {
        @Param(required = true)
        String purchaseToken;
        @Param(required = true)
        Integer productType;
        @Param(required = true)
        String purchaseOrderId;
    }

    /**
     * Argument of showIapManagedSubscriptions; an empty groupId selects request type 2, a
     * non-empty one selects type 3 with the id attached.
     */
    @KeepNotProguard
    public static class ShowIapParamBean {
        @Param(required = false)
        String groupId = "";
    }

    /**
     * Shapes an owned-purchases result for the script side as a JSON object with
     * continuationToken, which queryIap accepts back for the next page, and purchaseDataList, a
     * string holding a JSON array rather than a nested array.
     */
    private void processingOwnedPurchasesResult(ICallback callback, OwnedPurchasesResult result) {
        if (result != null && result.getReturnCode() == 0 &&
                result.getInAppPurchaseDataList() != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                List<String> purchaseDataList = result.getInAppPurchaseDataList();
                List<String> signatureList = result.getInAppSignature();
                // if the data is exists, calculate the length of the data and combine it
                if (CollectionUtil.isEmpty(purchaseDataList) || CollectionUtil.isEmpty(signatureList)) {
                    AscfTrace.i(TAG, "purchaseDataList or signatureList is null");
                    jsonObject.put("continuationToken", result.getContinuationToken());
                    jsonObject.put("purchaseDataList", "[]");
                    callback.onSuccess(jsonObject);
                    return;
                }
                // Data and signatures are paired by index, so only the shorter length is used;
                // with 3 data entries and 2 signatures, two entries are built and the third data
                // string is dropped.
                int length = Math.min(purchaseDataList.size(), signatureList.size());
                for (int i = 0; i < length; i++) {
                    JSONObject object = new JSONObject();
                    String cipherPurchaseDataStr = purchaseDataList.get(i);
                    String cipherSignatureStr = signatureList.get(i);
                    PurchaseData purchaseData = new PurchaseData();
                    // Each entry is an object whose purchaseData value is the string
                    // JsonUtil.toJsonStr makes of a PurchaseData holding the raw data string and
                    // its signature unchanged.
                    purchaseData.setJwsPurchaseOrder(cipherPurchaseDataStr);
                    purchaseData.setJwsSubscriptionStatus(cipherSignatureStr);
                    object.put("purchaseData", JsonUtil.toJsonStr(purchaseData));
                    jsonArray.put(object);
                }
                jsonObject.put("continuationToken", result.getContinuationToken());
                jsonObject.put("purchaseDataList", jsonArray.toString());
                callback.onSuccess(jsonObject);
            } catch (JSONException e) {
                callback.onFail(ErrorCode.QUERY_IAP_PRODUCTS_ERROR.createApiError(e.getMessage()));
            }
        } else {
            // Covers a null result, a non-zero return code and a null data list; the return code
            // is logged only when a result exists.
            if (result != null) {
                AscfTrace.i(TAG, "processingOwnedPurchasesResult returnCode:" + result.getReturnCode());
            }
            callback.onFail(ErrorCode.QUERY_IAP_PRODUCTS_ERROR.createApiError(
                    "OwnedPurchasesResult is not available"));
        }
    }

    /**
     * Validators run before any request is built and throw the given error code's exception
     * instead of using the callback, so invalid input ends the call there.
     */
    private void validateFinishIapParamBean(FinishIapParamBean bean, ErrorCode errorCode) {
        if (bean == null) {
            throw errorCode.createException("FinishIapParamBean is null");
        }
        validateProductType(bean.productType, errorCode);
        if (TextUtils.isEmpty(bean.purchaseToken)) {
            throw errorCode.createException("purchaseToken is not available");
        }
        if (TextUtils.isEmpty(bean.purchaseOrderId)) {
            throw errorCode.createException("purchaseOrderId is not available");
        }
    }

    private void validateIapParamBean(IapParamBean bean, ErrorCode errorCode) {
        if (bean == null) {
            throw errorCode.createException("IapParamBean is null");
        }
        if (TextUtils.isEmpty(bean.productId)) {
            throw errorCode.createException("productId is not available");
        }
        validateProductType(bean.productType, errorCode);
        // A developerPayload longer than 256 characters is rejected; the default empty string
        // passes.
        if (bean.developerPayload.length() < 0 || bean.developerPayload.length() > 256) {
            throw errorCode.createException("developerPayload is not available");
        }
    }

    /**
     * Accepts 0, 1 or 2 only; the int parameter unboxes the bean's Integer, so a null productType
     * throws NullPointerException before this check.
     */
    private void validateProductType(int productType, ErrorCode errorCode) {
        if (productType < 0 || productType > 2) {
            throw errorCode.createException("productType is not available");
        }
    }

    private void validateQueryIapParamBean(QueryIapParamBean bean, ErrorCode errorCode) {
        if (bean == null) {
            throw errorCode.createException("QueryIapParamBean is null");
        }
        validateProductType(bean.productType, errorCode);
        validateQueryType(bean.queryType, errorCode);
    }

    private void validateQueryIapProductsBean(QueryIapProductsBean bean, ErrorCode errorCode) {
        if (bean == null) {
            throw errorCode.createException("QueryIapProductsBean is null");
        }
        validateProductType(bean.productType, errorCode);
        if (JsonUtil.isEmpty(bean.productIds)) {
            throw errorCode.createException("productIds is not available");
        }
    }

    /**
     * Same 0 to 2 range as productType; queryIap treats 0 as a record query and both 1 and 2 as an
     * owned-purchases query.
     */
    private void validateQueryType(int queryType, ErrorCode errorCode) {
        if (queryType < 0 || queryType > 2) {
            throw errorCode.createException("queryType is not available");
        }
    }

    /**
     * createIap
     * 创建应用内支付请求
     */
    @JSMethod(uiThread = false)
    public void createIap(IapParamBean paramBean, ICallback callback) {
        // Every script-facing method opens with this gate; a failed or interrupted verification
        // reports LOGIN_ERROR with McpManager's fingerprint message and sends no request.
        if (!isMcpVerify()) {
            callback.onFail(
                    ErrorCode.LOGIN_ERROR.createApiError(McpManager.getFingerprintErrorMessage()));
            return;
        }
        // Validation comes after the gate, so a bad argument is reported only once verification
        // has passed.
        validateIapParamBean(paramBean, ErrorCode.PARAMETER_ERROR);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(paramBean.productId);
        req.setPriceType(paramBean.productType);
        req.setDeveloperPayload(paramBean.developerPayload);
        creatIapClient().createPurchaseIntent(req).addOnSuccessListener((result) -> {
            if (result != null && result.getReturnCode() == 0) {
                Status status = result.getStatus();
                // A successful intent must carry a resolution; that intent is started for a
                // result, and the purchase outcome arrives later in onActivityResult, not in this
                // listener.
                if (status != null && status.hasResolution()) {
                    wrapStartActivityForResult(status.getResolutionIntent(), this, callback);
                } else {
                    if (status != null) {
                        AscfTrace.i(TAG, "status.hasResolution:" + status.hasResolution());
                    }
                    callback.onFail(ErrorCode.CREATE_IAP_ERROR.createApiError(
                            "status is  not available"));
                }
            } else {
                if (result != null) {
                    AscfTrace.i(TAG, "createPurchaseIntent ReturnCode:" + result.getReturnCode());
                }
                callback.onFail(ErrorCode.QUERY_IAP_ENV_STATUS_ERROR.createApiError(
                        "createIap result is not available"));
            }
        }).addOnFailureListener((e) -> {
            callback.onFail(ErrorCode.CREATE_IAP_ERROR.createApiError(e.getMessage()));
        });
    }

    /**
     * finishIap
     * 确认应用内支付订单
     */
    @JSMethod(uiThread = false)
    public void finishIap(FinishIapParamBean paramBean, ICallback callback) {
        if (!isMcpVerify()) {
            callback.onFail(
                    ErrorCode.LOGIN_ERROR.createApiError(McpManager.getFingerprintErrorMessage()));
            return;
        }
        // Only purchaseToken is copied into the request; finishConsumeOwnedIap reports the consume
        // result to the callback.
        validateFinishIapParamBean(paramBean, ErrorCode.PARAMETER_ERROR);
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(paramBean.purchaseToken);
        finishConsumeOwnedIap(req, callback);
    }

    /**
     * isIapSandboxActivated
     * 查询当前环境是否是沙盒测试环境
     */
    @JSMethod(uiThread = false)
    public void isIapSandboxActivated(ICallback callback) {
        if (!isMcpVerify()) {
            callback.onFail(
                    ErrorCode.LOGIN_ERROR.createApiError(McpManager.getFingerprintErrorMessage()));
            return;
        }
        Task<IsSandboxActivatedResult> task = creatIapClient().isSandboxActivated(
                new IsSandboxActivatedReq());
        task.addOnSuccessListener((result) -> {
            if (result != null && result.getReturnCode() == 0) {
                AscfTrace.i(TAG, "IsSandboxApk:" + result.getIsSandboxApk() +
                        "IsSandboxUser:" + result.getIsSandboxUser());
                // True only when both the package and the user are in sandbox mode; if either is
                // false, the result is false.
                boolean isSandboxActivated = result.getIsSandboxApk() && result.getIsSandboxUser();
                callback.onSuccess(JsonUtil.set(new JSONObject(), "isIapSandboxActivated",
                        Boolean.valueOf(isSandboxActivated)));
            } else {
                if (result != null) {
                    AscfTrace.i(TAG, "isEnvReady ReturnCode:" + result.getReturnCode());
                }
                callback.onFail(ErrorCode.IS_IAP_SANDBOX_ACTIVATED_ERROR.createApiError(
                        "isIapSandboxActivated IsSandboxActivatedResult is not available"));
            }
        });
        task.addOnFailureListener((e) -> {
            callback.onFail(ErrorCode.IS_IAP_SANDBOX_ACTIVATED_ERROR.createApiError(e.getMessage()));
        });
    }

    /*
     * Queries the purchases currently owned by the user.
     */
    public void obtainOwnedPurchases(OwnedPurchasesReq req, ICallback callback) {
        // Owned-purchases query used when queryType is 1 or 2; its results are shaped the same way
        // as those of the record query.
        creatIapClient().obtainOwnedPurchases(req).addOnSuccessListener((result) -> {
            processingOwnedPurchasesResult(callback, result);
        }).addOnFailureListener((e) -> {
            callback.onFail(ErrorCode.QUERY_IAP_PRODUCTS_ERROR.createApiError(e.getMessage()));
        });
    }

    @Override
    public void onActivityResult(int requestCode, Intent data, ICallback callback) {
        super.onActivityResult(requestCode, data, callback);
        // A null intent is only logged, so the callback gets no answer in that case.
        if (data == null) {
            AscfTrace.e(TAG, "onActivityResult:data is null");
            return;
        }
        PurchaseResultInfo purchaseResultInfo = creatIapClient().parsePurchaseResultInfoFromIntent(data);
        // Return code 0 alone counts as a completed purchase; any other code fails with the code
        // and the error message joined by a colon.
        if (purchaseResultInfo != null &&
                purchaseResultInfo.getReturnCode() == 0) {
            JSONObject object = new JSONObject();
            try {
                String cipherPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                // Parsing the purchase JSON can throw JSONException, which fails the call before
                // anything is reported.
                InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(cipherPurchaseData);
                String cipherSignatureData = purchaseResultInfo.getInAppDataSignature();
                PurchaseData purchaseData = new PurchaseData();
                purchaseData.setJwsPurchaseOrder(cipherPurchaseData);
                purchaseData.setJwsSubscriptionStatus(cipherSignatureData);
                object.put("purchaseData", JsonUtil.toJsonStr(purchaseData));
                // Success is reported before consumption, so the script receives the purchase data
                // even if the consume below fails later.
                callback.onSuccess(object);
                // Purchases whose kind is 0 are consumed right away with a null callback, so their
                // consume outcome is only logged and never reaches the script.
                if (inAppPurchaseData.getKind() == 0) {
                    // consume purchase
                    ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
                    req.setPurchaseToken(inAppPurchaseData.getPurchaseToken());
                    finishConsumeOwnedIap(req, null);
                }
            } catch (JSONException e) {
                AscfTrace.e(TAG, e.getMessage());
                callback.onFail(ErrorCode.CREATE_IAP_ERROR.createApiError(e.getMessage()));
            }
        } else {
            if (purchaseResultInfo != null) {
                AscfTrace.i(TAG, "purchaseResultInfo ReturnCode:" + purchaseResultInfo.getReturnCode());
                callback.onFail(ErrorCode.CREATE_IAP_ERROR.createApiError(
                        purchaseResultInfo.getReturnCode() + ":" + purchaseResultInfo.getErrMsg()));
            } else {
                callback.onFail(ErrorCode.CREATE_IAP_ERROR.createApiError("purchaseResultInfo is null"));
                AscfTrace.i(TAG, "purchaseResultInfo is null");
            }
        }
    }

    /**
     * queryIap
     * 查询已购买的应用内商品
     */
    @JSMethod(uiThread = false)
    public void queryIap(QueryIapParamBean paramBean, ICallback callback) {
        if (!isMcpVerify()) {
            callback.onFail(
                    ErrorCode.LOGIN_ERROR.createApiError(McpManager.getFingerprintErrorMessage()));
            return;
        }
        validateQueryIapParamBean(paramBean, ErrorCode.PARAMETER_ERROR);
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(paramBean.productType);
        // The bean defaults are empty strings, so these fields reach the request only when the
        // script supplies values.
        if (!TextUtils.isEmpty(paramBean.continuationToken)) {
            req.setContinuationToken(paramBean.continuationToken);
        }
        if (!TextUtils.isEmpty(paramBean.signatureAlgorithm)) {
            req.setSignatureAlgorithm(paramBean.signatureAlgorithm);
        }
        AscfTrace.i(TAG, "productType:" + paramBean.productType);
        // queryType 0 queries the purchase record; 1, the default, and 2 query the purchases
        // currently owned.
        if (paramBean.queryType == 0) {
            obtainOwnedPurchaseRecord(req, callback);
        } else {
            obtainOwnedPurchases(req, callback);
        }
    }

    /**
     * queryIapEnvStatus
     * 查询应用内支付环境状态是否正常
     */
    @JSMethod(uiThread = false)
    public void queryIapEnvStatus(ICallback callback) {
        if (!isMcpVerify()) {
            callback.onFail(
                    ErrorCode.LOGIN_ERROR.createApiError(McpManager.getFingerprintErrorMessage()));
            return;
        }
        // Only return code 0 counts as ready, and that success carries no payload.
        creatIapClient().isEnvReady().addOnSuccessListener((result) -> {
            if (result != null && result.getReturnCode() == 0) {
                callback.onSuccess();
            } else {
                if (result != null) {
                    AscfTrace.i(TAG, "isEnvReady ReturnCode:" + result.getReturnCode());
                }
                callback.onFail(ErrorCode.QUERY_IAP_ENV_STATUS_ERROR.createApiError(
                        "queryIapEnvStatus result is not available"));
            }
        }).addOnFailureListener((e) -> {
            callback.onFail(ErrorCode.QUERY_IAP_ENV_STATUS_ERROR.createApiError(e.getMessage()));
        });
    }

    /**
     * queryIapProducts
     * 查询应用内商品信息
     */
    @JSMethod(uiThread = false)
    public void queryIapProducts(QueryIapProductsBean paramBean, ICallback callback) {
        if (!isMcpVerify()) {
            callback.onFail(
                    ErrorCode.LOGIN_ERROR.createApiError(McpManager.getFingerprintErrorMessage()));
            return;
        }
        validateQueryIapProductsBean(paramBean, ErrorCode.PARAMETER_ERROR);
        try {
            List<String> scopes = new ArrayList<>();
            // Ids are copied into a list; getString can throw JSONException, caught by the outer
            // try, which covers only building and sending the request, while errors inside the
            // listener are handled there.
            for (int i = 0; i < paramBean.productIds.length(); i++) {
                scopes.add(paramBean.productIds.getString(i));
            }
            ProductInfoReq req = new ProductInfoReq();
            req.setPriceType(paramBean.productType);
            req.setProductIds(scopes);
            creatIapClient().obtainProductInfo(req).addOnSuccessListener((result) -> {
                if (result == null) {
                    callback.onFail(ErrorCode.QUERY_IAP_PRODUCTS_ERROR.createApiError(
                            "queryIapProducts ProductInfoResult is not available"));
                    return;
                }
                List<ProductInfo> productList = result.getProductInfoList();
                // An empty or null product list fails the call rather than returning an empty
                // result.
                if (CollectionUtil.isEmpty(productList)) {
                    callback.onFail(ErrorCode.QUERY_IAP_PRODUCTS_ERROR.createApiError(
                            "queryIapProducts ProductInfoResult is null, Please check whether the product ID is empty or invalid"));
                    return;
                }
                JSONObject object = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                try {
                    for (ProductInfo productInfo : productList) {
                        JSONObject jsonObject = new JSONObject();
                        // Each product becomes a one-key object mapping its id to its serialized
                        // product string; for ids a and b, res is the string
                        // '[{"a":"..."},{"b":"..."}]'.
                        jsonObject.put(productInfo.getProductId(), JsonUtil.toJsonStr(productInfo));
                        jsonArray.put(jsonObject);
                    }
                    object.put("res", jsonArray.toString());
                    callback.onSuccess(object);
                } catch (JSONException e) {
                    callback.onFail(ErrorCode.QUERY_IAP_PRODUCTS_ERROR.createApiError(e.getMessage()));
                }
            }).addOnFailureListener((e) -> {
                callback.onFail(ErrorCode.QUERY_IAP_PRODUCTS_ERROR.createApiError(e.getMessage()));
            });
        } catch (JSONException e) {
            callback.onFail(ErrorCode.QUERY_IAP_PRODUCTS_ERROR.createApiError(e.getMessage()));
        }
    }

    /**
     * showIapManagedSubscriptions
     * 显示订阅管理页面
     */
    @JSMethod(uiThread = false)
    public void showIapManagedSubscriptions(ShowIapParamBean paramBean, ICallback callback) {
        if (!isMcpVerify()) {
            callback.onFail(
                    ErrorCode.LOGIN_ERROR.createApiError(McpManager.getFingerprintErrorMessage()));
            return;
        }
        StartIapActivityReq req = new StartIapActivityReq();
        if (TextUtils.isEmpty(paramBean.groupId)) {
            req.setType(2);
        } else {
            req.setSubscribeProductId(paramBean.groupId);
            req.setType(3);
        }
        creatIapClient().startIapActivity(req).addOnSuccessListener((result) -> {
            if (result == null) {
                callback.onFail(ErrorCode.SHOW_IAP_MANAGED_SUBSCRIPTIONS_ERROR.createApiError(
                        "showIapManagedSubscriptions StartIapActivityResult is not available"));
                return;
            }
            // The management page is started on the module's activity, and success is reported
            // right after it starts, not when the page closes.
            result.startActivity(mAppInstance.getActivity());
            callback.onSuccess();
        }).addOnFailureListener((e) -> {
            callback.onFail(
                    ErrorCode.SHOW_IAP_MANAGED_SUBSCRIPTIONS_ERROR.createApiError(e.getMessage()));
        });
    }
}
