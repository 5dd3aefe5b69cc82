/*
 * Shared base for ad modules exposed to scripts: it stores the JS callbacks that scripts register,
 * fires them when a concrete ad reports load, show, close or error, and writes settings into the
 * global HwAds request options. Scripts register listeners through onLoad, onError and onClose,
 * which store them by callback id. Subclasses later call the callbackOn* methods to send a result
 * to every stored listener, or callbackLoad and callbackShow to answer the single pending load or
 * show request. Each option setter goes through updateRequestOptions, which builds on the current
 * global options plus host app info, so earlier settings carry over. SDK error codes are
 * translated to standard codes before becoming an errCode and errMsg object.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AdRevenueReporter;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.ExceptionReporter;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.RewardAdLoaderFactory;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.App;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AttributionInfo;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AttributionInfoManager;
import com.huawei.quickgame.quickmodule.utils.PackInfoUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAdvertisement extends QAModule implements AdvertisementInterface {

    // 平台版本1078
    public static final int FASTAPP_PLATFORM_CODE_1078 = 1078;

    // 平台版本1079
    public static final int FASTAPP_PLATFORM_CODE_1079 = 1079;

    private static final String TAG = "AbstractAdvertisement";

    /**
     * 广告请求额外参数中的cpIdCode键。
     */
    private static final String KEY_CPID_CODE = "cpIdCode";

    /**
     * Holds the callback from the latest load call; a later load replaces it, and only
     * callbackLoad and callbackLoadFail answer it.
     */
    protected JSCallback loadCallback;

    /**
     * Holds the callback from the latest show call; only callbackShow and callbackShowFail answer
     * it.
     */
    protected JSCallback showCallback;

    /**
     * Listeners keyed by callback id, so registering the same id twice keeps one entry; being a
     * HashMap, the callbackOn* loops visit entries in no fixed order.
     */
    protected Map<String, JSCallback> onLoadMap = new HashMap<>();

    protected Map<String, JSCallback> onErrorMap = new HashMap<>();

    protected Map<String, JSCallback> onCloseMap = new HashMap<>();

    /**
     * Not assigned in this class; setRequestAdSource keys the cpIdCode extras by whatever value it
     * holds.
     */
    protected String adUnitId;

    /**
     * Last value successfully parsed by setNonPersonalizedAd, null until then;
     * updatePersonalizedAdAndPackageInfo re-applies it, so the choice survives a rebuild of the
     * request options.
     */
    private Integer personalizedAd;

    /**
     * 获取应用ID。
     *
     * @return java.lang.String
     */
    private String getAppId() {
        // Returns an empty string when no start app info is recorded, so the revenue report still
        // receives a non-null app id.
        if (AppInfoManager.getInstance().getStartAppInfo() == null) {
            return "";
        }

        return AppInfoManager.getInstance().getStartAppInfo().getAppId();
    }

    /**
     * 根据错误码构造jsonobject
     *
     * @param errorCode 错误码
     * @return JSONObject
     */
    private JSONObject getErrorObjectByCode(int errorCode) {
        String errMsg;
        // Picks the message for a standard code; any other value falls to the unknown message
        // while errCode keeps the original number. For example, 1004 gives "No suitable
        // advertising.", and 42 gives errCode 42 with "Unknown error.".
        switch (errorCode) {
            case AdErrorCode.STANDARD_PARAM:
                errMsg = AdErrorCode.STANDARD_PARAM_MSG;
                break;
            case AdErrorCode.STANDARD_INVALID_UNIT:
                errMsg = AdErrorCode.STANDARD_INVALID_UNIT_MSG;
                break;
            case AdErrorCode.STANDARD_INVALID_METHOD:
                errMsg = AdErrorCode.STANDARD_INVALID_METHOD_MSG;
                break;
            case AdErrorCode.STANDARD_NO_RESOURCE:
                errMsg = AdErrorCode.STANDARD_NO_RESOURCE_MSG;
                break;
            case AdErrorCode.STANDARD_NET:
                errMsg = AdErrorCode.STANDARD_NET_MSG;
                break;
            case AdErrorCode.STANDARD_TOO_OFTEN:
                errMsg = AdErrorCode.STANDARD_TOO_OFTEN_MSG;
                break;
            case AdErrorCode.STANDARD_INNER_ERROR:
                errMsg = AdErrorCode.STANDARD_INNER_ERROR_MSG;
                break;
            case AdErrorCode.STANDARD_SERVER:
                errMsg = AdErrorCode.STANDARD_SERVER_MSG;
                break;
            case AdErrorCode.STANDARD_UNKNOWN:
            default:
                errMsg = AdErrorCode.STANDARD_UNKNOWN_MSG;
        }

        final JSONObject errorObject = new JSONObject();
        errorObject.put("errCode", errorCode);
        errorObject.put("errMsg", errMsg);

        return errorObject;
    }

    /**
     * 构造HMS广告的APP对象
     *
     * @return App
     */
    private App getFastAppInfo() {
        // Reads the process-wide package info holder, unlike getPackageName, which reads the
        // instance's own; a null here turns every request-option update into a no-op.
        FastAppInfo3 packageInfo = AppContextHolder2.INSTANCE.getPackageInfo();
        if (packageInfo == null) {
            return null;
        }

        App app = new App();
        app.setName__(packageInfo.getName());
        app.setPkgname__(packageInfo.getPackageName());
        app.setVersion__(packageInfo.getVersionName());

        return app;
    }

    /**
     * 获取应用包名。
     *
     * @return java.lang.String
     */
    private String getPackageName() {
        // 如果不是fastapp的实例，返回空
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return "";
        }
        FastAppInfo3 packageInfo = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.getPackageName();
    }

    /**
     * 获取设置RequestOptions的builder
     *
     * @return RequestOptions.Builder
     */
    private RequestOptions.Builder getRequestOptionsBuilder() {
        // Starts from the current global options rather than a fresh builder, so earlier tags and
        // extras are carried over; a null return tells updateRequestOptions there is nothing to
        // apply.
        final App app = getFastAppInfo();
        if (app == null) {
            return null;
        }

        // 获取请求选项Builder
        RequestOptions.Builder builder = HwAds.getRequestOptions().toBuilder();

        // 通过builder将APP信息传递给平台
        builder.setApp(app);

        return builder;
    }

    public void callbackLoad() {
        // Does nothing if load never stored a callback; the stored callback is not cleared, so a
        // second call invokes it again.
        if (loadCallback == null) {
            return;
        }

        final JSONObject resultObject = new JSONObject();
        resultObject.put("method", "success");
        loadCallback.invoke(resultObject);
    }

    public void callbackLoadFail() {
        if (loadCallback == null) {
            return;
        }

        final JSONObject resultObject = new JSONObject();
        resultObject.put("method", "fail");
        loadCallback.invoke(resultObject);
    }

    /**
     * 对注册的回调执行onClose方法。
     *
     * @param jsonObject JSONObject
     */
    public void callbackOnClose(JSONObject jsonObject) {
        // Every registered close listener receives the same object; the KeepAlive variant below
        // differs only in calling invokeAndKeepAlive instead of invoke.
        for (JSCallback jsCallback : onCloseMap.values()) {
            jsCallback.invoke(jsonObject);
        }
    }

    /**
     * 对注册的回调执行onCloseKeepAlive。
     *
     * @param jsonObject JSONObject
     */
    public void callbackOnCloseKeepAlive(JSONObject jsonObject) {
        for (JSCallback jsCallback : onCloseMap.values()) {
            jsCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * 对注册的回调执行onError。
     *
     * @param errorCode 错误码
     */
    public void callbackOnError(int errorCode) {
        // A fresh error object is built for each listener; the argument is expected to already be
        // a standard code, such as one returned by transformErrorCode.
        for (JSCallback jsCallback : onErrorMap.values()) {
            jsCallback.invoke(getErrorObjectByCode(errorCode));
        }
    }

    /**
     * 对注册的回调执行onErrorKeepAlive。
     *
     * @param errorCode 错误码
     */
    public void callbackOnErrorKeepAlive(int errorCode) {
        for (JSCallback jsCallback : onErrorMap.values()) {
            jsCallback.invokeAndKeepAlive(getErrorObjectByCode(errorCode));
        }
    }

    /**
     * 对注册的回调执行onLoad方法。
     *
     * @param jsonObject JSONObject
     */
    public void callbackOnLoad(JSONObject jsonObject) {
        for (JSCallback jsCallback : onLoadMap.values()) {
            jsCallback.invoke(jsonObject);
        }
    }

    /**
     * 对注册的回调执行onLoadKeepAlive。
     *
     * @param jsonObject JSONObject
     */
    public void callbackOnLoadKeepAlive(JSONObject jsonObject) {
        for (JSCallback jsCallback : onLoadMap.values()) {
            jsCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    public void callbackShow() {
        if (showCallback == null) {
            return;
        }

        final JSONObject resultObject = new JSONObject();
        resultObject.put("method", "success");
        showCallback.invoke(resultObject);
    }

    public void callbackShowFail() {
        if (showCallback == null) {
            return;
        }

        final JSONObject resultObject = new JSONObject();
        resultObject.put("method", "fail");
        showCallback.invoke(resultObject);
    }

    /**
     * 广告销毁后的清理操作
     */
    @Override
    public void destroy() {
    }

    @Override
    public void load(JSCallback loadCallback) {
        // A null callback is ignored, so the previously stored load callback stays in place.
        if (loadCallback == null) {
            return;
        }
        this.loadCallback = loadCallback;
    }

    @Override
    @JSMethod(uiThread = false)
    public void offClose(JSCallback jsCallback) {
        // If the minimum platform is 1078 or later, or the argument is null, every close listener
        // is dropped. For example, min platform 1077 with callback id 3 removes only id 3, while
        // 1078 clears the whole map.
        if (PackInfoUtils.getMinPlatform() < FASTAPP_PLATFORM_CODE_1078 && jsCallback != null) {
            // 低版本平台且回调非空时只移除对应回调
            onCloseMap.remove(jsCallback.getCallbackId());
        } else {
            onCloseMap.clear();
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void offError(JSCallback jsCallback) {
        // Same version rule as offClose, applied to error listeners.
        if (PackInfoUtils.getMinPlatform() < FASTAPP_PLATFORM_CODE_1078 && jsCallback != null) {
            // 低版本平台且回调非空时只移除对应回调
            onErrorMap.remove(jsCallback.getCallbackId());
        } else {
            onErrorMap.clear();
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void offLoad(JSCallback jsCallback) {
        // Same version rule as offClose, applied to load listeners.
        if (PackInfoUtils.getMinPlatform() < FASTAPP_PLATFORM_CODE_1078 && jsCallback != null) {
            // 低版本平台且回调非空时只移除对应回调
            onLoadMap.remove(jsCallback.getCallbackId());
        } else {
            onLoadMap.clear();
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void onClose(JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }

        // Registering again with the same callback id replaces the earlier entry instead of adding
        // a duplicate.
        onCloseMap.put(jsCallback.getCallbackId(), jsCallback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void onError(JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }
        onErrorMap.put(jsCallback.getCallbackId(), jsCallback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void onLoad(JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }
        onLoadMap.put(jsCallback.getCallbackId(), jsCallback);
    }

    /**
     * True means the request has no usable adId: the object is null, or adId is absent or empty.
     */
    public boolean paramInvalid(JSONObject adJsonObj) {
        if (adJsonObj == null) {
            return true;
        }
        return TextUtils.isEmpty(adJsonObj.getString("adId"));
    }

    @Override
    public void reportAdClick(JSONObject adParams) {
    }

    /**
     * 上报广告收益渠道信息
     *
     * @param adId   广告ID
     * @param adType 广告类型
     */
    public void reportAdRevenueChannel(String adId, String adType) {
        AdRevenueReporter rewardAdProxy = RewardAdLoaderFactory.getAdRevenueReporter();
        // Revenue reporting is skipped without notice when no reporter is installed or the
        // instance has no context.
        if (rewardAdProxy == null) {
            return;
        }

        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }

        String gepInfo = "";
        String thirdId = "";
        // Attribution is looked up by the instance's package name; when there is no record,
        // gepInfo and thirdId stay empty strings rather than null.
        AttributionInfo attributionInfo = AttributionInfoManager.getInstance().getAttributionInfo(getPackageName());
        if (null != attributionInfo) {
            gepInfo = attributionInfo.getGepInfo();
            thirdId = attributionInfo.getThirdId();
        }

        rewardAdProxy.reportAdRevenueChannel(this.mQASDKInstance.getContext(), adId, adType,
            getAppId(), gepInfo, thirdId);
    }

    @Override
    public void reportAdShow(JSONObject adParams) {
    }

    /**
     * reportErrorToBI
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @param mInstance 实例
     * @param category  模块名
     */
    public void reportErrorToBI(int errorCode, String errorMsg, QASDKInstance mInstance, String category) {
        // Passes false for expected, so the error is reported as unexpected.
        reportErrorToBI(errorCode, errorMsg, mInstance, category, false);
    }

    @Override
    @JSMethod(uiThread = false)
    public void setAdContentClassification(String adContentClassification) {
        updateRequestOptions(UpdateTag.CONTENT_CLASSIFICATION, adContentClassification);
    }

    @Override
    @JSMethod(uiThread = false)
    public void setNonPersonalizedAd(String nonPersonalizedAdStr) {
        updateRequestOptions(UpdateTag.PERSONALIZED_AD, nonPersonalizedAdStr);
    }

    /**
     * 广告投放追踪，写入cpIdCode
     */
    public void setRequestAdSource() {
        // Nothing is written unless an ad service provider exists and returns a non-empty resource
        // id; trial mode also skips the write.
        if (RewardAdLoaderFactory.getAdServiceProvider() == null
                || TextUtils.isEmpty(RewardAdLoaderFactory.getAdServiceProvider().getAdResourceId())) {
            return;
        }

        if (AdModuleManager.isADInTrialMode()) {
            FastLogUtils.wF(TAG, "trial mode not set ad resource");
            return;
        }

        // Builds a one-entry extras map from adUnitId to a bundle carrying cpIdCode, sets it on a
        // builder copied from the global options, and stores the result back globally.
        Map<String, Bundle> pIdCodeMap = new HashMap<>();
        Bundle cpIdCodeBundle = new Bundle();
        cpIdCodeBundle.putString(KEY_CPID_CODE, RewardAdLoaderFactory.getAdServiceProvider().getAdResourceId());
        pIdCodeMap.put(adUnitId, cpIdCodeBundle);
        RequestOptions requestOptions = HwAds.getRequestOptions();
        requestOptions = requestOptions.toBuilder().setExtras(pIdCodeMap).build();
        HwAds.setRequestOptions(requestOptions);
    }

    @Override
    @JSMethod(uiThread = false)
    public void setTagForChildProtection(String isChildStr) {
        updateRequestOptions(UpdateTag.CHILD_PROTECTION, isChildStr);
    }

    @Override
    @JSMethod(uiThread = false)
    public void setTagForUnderAgeOfPromise(String isTimeStr) {
        updateRequestOptions(UpdateTag.UNDER_AGE, isTimeStr);
    }

    @Override
    public void show(JSCallback showCallback) {
        if (showCallback == null) {
            return;
        }
        this.showCallback = showCallback;
    }

    /**
     * SDK错误码转标准错误码
     *
     * @param hmsCode int
     * @return int
     */
    public int transformErrorCode(int hmsCode) {
        // 将HmsAds的错误码映射到标准错误码
        int errorCode;
        // Maps SDK result codes to standard codes: 6 and 7 both become the invalid-unit code, 8
        // becomes unknown, and anything outside 1 to 8, including 0, becomes the internal error.
        // Example: 3 yields 1004, 7 yields 1002, and 99 yields 1003.
        switch (hmsCode) {
            case 1:
                errorCode = AdErrorCode.STANDARD_PARAM;
                break;
            case 2:
                errorCode = AdErrorCode.STANDARD_NET;
                break;
            case 3:
                errorCode = AdErrorCode.STANDARD_NO_RESOURCE;
                break;
            case 4:
                errorCode = AdErrorCode.STANDARD_TOO_OFTEN;
                break;
            case 5:
                errorCode = AdErrorCode.STANDARD_INVALID_METHOD;
                break;
            case 6:
            case 7:
                errorCode = AdErrorCode.STANDARD_INVALID_UNIT;
                break;
            case 8:
                errorCode = AdErrorCode.STANDARD_UNKNOWN;
                break;
            default:
                errorCode = AdErrorCode.STANDARD_INNER_ERROR;
                break;
        }
        return errorCode;
    }

    /**
     * 更新RequestOptions，传递应用信息及已存的非个性化广告设置，并关闭位置请求。
     */
    public boolean updatePersonalizedAdAndPackageInfo() {
        // Returns false, leaving the global options untouched, when no package info is available.
        final App app = getFastAppInfo();
        if (app == null) {
            return false;
        }

        // 获取请求选项Builder
        RequestOptions.Builder builder = HwAds.getRequestOptions().toBuilder();

        // 通过builder将APP信息传递给平台
        builder.setApp(app);

        // Location requests are switched off on every call; the non-personalized choice is applied
        // only if setNonPersonalizedAd parsed one earlier.
        builder.setRequestLocation(false);
        if (personalizedAd != null) {
            builder.setNonPersonalizedAd(personalizedAd);
        }

        // 设置请求选项
        HwAds.setRequestOptions(builder.build());
        return true;
    }

    /**
     * 更新requestOptions
     *
     * @param updateTag 更新的字段
     * @param value     更新的值
     */
    public void updateRequestOptions(UpdateTag updateTag, String value) {
        // In trial mode every setter is a no-op, and personalizedAd is not recorded either.
        if (AdModuleManager.isADInTrialMode()) {
            FastLogUtils.wF(TAG, "trial mode not update ad request options");
            return;
        }
        RequestOptions.Builder mRequestOptionsBuilder = null;
        try {
            switch (updateTag) {
                case CHILD_PROTECTION:
                    // Parsing happens before the builder is fetched, so a non-numeric value throws
                    // here and the builder stays null, leaving the global options unchanged.
                    Integer isChild = Integer.parseInt(value);

                    mRequestOptionsBuilder = getRequestOptionsBuilder();
                    if (mRequestOptionsBuilder != null) {
                        mRequestOptionsBuilder.setTagForChildProtection(isChild);
                    }
                    break;
                case UNDER_AGE:
                    Integer isTimeChild = Integer.parseInt(value);

                    mRequestOptionsBuilder = getRequestOptionsBuilder();
                    if (mRequestOptionsBuilder != null) {
                        mRequestOptionsBuilder.setTagForUnderAgeOfPromise(isTimeChild);
                    }
                    break;
                case CONTENT_CLASSIFICATION:
                    // The classification string is passed on unparsed, so any text reaches the
                    // builder.
                    mRequestOptionsBuilder = getRequestOptionsBuilder();
                    if (mRequestOptionsBuilder != null) {
                        mRequestOptionsBuilder.setAdContentClassification(value);
                    }
                    break;
                case PERSONALIZED_AD:
                    // Stored before the package info check, so a value parsed while package info
                    // is missing is still applied later by updatePersonalizedAdAndPackageInfo; a
                    // parse failure keeps the previous value.
                    personalizedAd = Integer.parseInt(value);

                    mRequestOptionsBuilder = getRequestOptionsBuilder();
                    if (mRequestOptionsBuilder != null) {
                        mRequestOptionsBuilder.setNonPersonalizedAd(
                                personalizedAd);
                    }
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            FastLogUtils.print2Ide(Log.ERROR, "param parse error: NumberFormatException");
        }
        // Writes only when a case produced a builder; an unmatched tag, missing package info or a
        // parse error skips the write.
        if (mRequestOptionsBuilder != null) {
            RequestOptions requestConfiguration = mRequestOptionsBuilder.build();
            HwAds.setRequestOptions(requestConfiguration);
        }
    }

    /**
     * reportErrorToBI
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @param mInstance 实例
     * @param category  模块名
     * @param expected  是否为预期内的错误
     */
    public void reportErrorToBI(int errorCode, String errorMsg, QASDKInstance mInstance, String category, boolean expected) {
        // Without a context the error is dropped; the package name and page path are resolved from
        // the same instance.
        if (mInstance == null || mInstance.getContext() == null) {
            return;
        }

        ExceptionReporter.getInstance().reportServiceException(mInstance.getContext(),
                JumpConstants.resolvePackageName(mInstance),
                JumpConstants.getPagePath2(mInstance),
                category,
                String.valueOf(errorCode),
                errorMsg,
                expected);
    }

    /**
     * Selects which field updateRequestOptions changes; every tag except CONTENT_CLASSIFICATION
     * expects an integer string.
     */
    public enum UpdateTag {
        // 儿童保护标签
        CHILD_PROTECTION,

        // 未达承诺年龄标签
        UNDER_AGE,

        /**
         * 广告内容分级
         */
        CONTENT_CLASSIFICATION,

        /**
         * 是否使用个性化广告
         */
        PERSONALIZED_AD
    }
}
