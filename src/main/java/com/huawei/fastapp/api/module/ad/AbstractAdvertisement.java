/*
 * Base module for ad components that keeps the JS callbacks and the shared ad request options. The
 * load and show methods each store a single callback, which callbackLoad/callbackShow and their
 * Fail variants answer with {"method":"success"} or {"method":"fail"}. The onLoad/onClose/onError
 * methods register listeners in maps keyed by callback id, and the callbackOn* methods deliver an
 * event to every registered listener. Error codes from the ad SDK are mapped by transformErrorCode
 * and turned into errCode/errMsg objects by getErrorObjectByCode. The setter methods parse their
 * string argument and republish the global HwAds RequestOptions together with the current app
 * info; the non-personalized value is also remembered so updatePersonalizedAdAndPackageInfo can
 * apply it again.
 */
package com.huawei.fastapp.api.module.ad;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AdApi;
import com.huawei.fastapp.BiReportUtils;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.hms.ads.App;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class provides the abstract class of fastapp to display the API of the advertisement
 */
public abstract class AbstractAdvertisement extends QAModule implements AdApi {
    /**
     * These hold one callback each: a later load or show replaces the earlier one, a null argument
     * is ignored, and nothing here clears them after they are invoked.
     */
    protected JSCallback loadCallback;
    protected JSCallback showCallback;
    protected String adUnitId;

    /**
     * Listeners are keyed by callback id, so registering the same id twice keeps only the latest
     * one. Iterating a concurrent map does not throw ConcurrentModificationException when a
     * registration changes it during delivery.
     */
    protected Map<String, JSCallback> onLoadMap = new ConcurrentHashMap();
    protected Map<String, JSCallback> onCloseMap = new ConcurrentHashMap();
    protected Map<String, JSCallback> onErrorMap = new ConcurrentHashMap();
    /**
     * Last successfully parsed non-personalized setting; it stays null until setNonPersonalizedAd
     * receives a parsable integer.
     */
    private Integer personalizedAd;

    /**
     * An unlisted code keeps "Unknown error." but still carries its own number. For example, 2000,
     * which transformErrorCode yields for SDK code 8, becomes {errCode:2000, errMsg:"Unknown
     * error."}.
     */
    private JSONObject getErrorObjectByCode(int errCode) {
        String errMsg = "Unknown error.";
        switch (errCode) {
            case 1000:
                errMsg = "Backend error.";
                break;
            case 1001:
                errMsg = "Parameter error.";
                break;
            case 1002:
                errMsg = "Invalid ad unit.";
                break;
            case 1003:
                errMsg = "Internal error.";
                break;
            case 1004:
                errMsg = "No suitable advertising.";
                break;
            case 1104:
                errMsg = "Network error.";
                break;
            case 1100:
                errMsg = "Too frequently invoked.";
                break;
            case 1102:
                errMsg = "Unsupported method.";
                break;
            default:
                break;
        }
        JSONObject error = new JSONObject();
        error.put("errCode", errCode);
        error.put("errMsg", errMsg);
        return error;
    }

    /**
     * Returns null when the host has no app info; that null then stops any request option from
     * being published.
     */
    private App getFastAppInfo() {
        FastAppInfo3 fastAppInfo = AppContextHolder2.INSTANCE.getAppInfo();
        if (fastAppInfo == null) {
            return null;
        }
        App app = new App();
        app.setName__(fastAppInfo.getName());
        app.setPkgname__(fastAppInfo.getPackageName());
        app.setVersion__(fastAppInfo.getVersionName());
        return app;
    }

    /**
     * Starts from the current global options, so settings applied earlier are kept and only the
     * app is replaced.
     */
    private RequestOptions.Builder getRequestOptionsBuilder() {
        App app = getFastAppInfo();
        if (app == null) {
            return null;
        }
        RequestOptions.Builder builder = HwAds.getRequestOptions()
            .toBuilder();
        builder.setApp(app);
        return builder;
    }

    /**
     * Does nothing when load was never called. The callback is not cleared afterwards, so a later
     * success or fail reuses it.
     */
    public void callbackLoad() {
        if (loadCallback == null) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("method", "success");
        loadCallback.invoke(object);
    }

    public void callbackLoadFail() {
        if (loadCallback == null) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("method", "fail");
        loadCallback.invoke(object);
    }

    /**
     * Every registered close listener receives the same result object.
     */
    public void callbackOnClose(JSONObject res) {
        for (JSCallback c : onCloseMap.values()) {
            c.invoke(res);
        }
    }

    public void callbackOnCloseKeepAlive(JSONObject res) {
        for (JSCallback c : onCloseMap.values()) {
            c.invokeAndKeepAlive(res);
        }
    }

    /**
     * A fresh error object is built for each listener rather than shared between them.
     */
    public void callbackOnError(int errCode) {
        for (JSCallback c : onErrorMap.values()) {
            c.invoke(getErrorObjectByCode(errCode));
        }
    }

    /**
     * The same delivery as callbackOnError, but through invokeAndKeepAlive.
     */
    public void callbackOnErrorKeepAlive(int errCode) {
        for (JSCallback c : onErrorMap.values()) {
            c.invokeAndKeepAlive(getErrorObjectByCode(errCode));
        }
    }

    public void callbackOnLoad(JSONObject res) {
        for (JSCallback c : onLoadMap.values()) {
            c.invoke(res);
        }
    }

    public void callbackOnLoadKeepAlive(JSONObject res) {
        for (JSCallback c : onLoadMap.values()) {
            c.invokeAndKeepAlive(res);
        }
    }

    public void callbackShow() {
        if (showCallback == null) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("method", "success");
        showCallback.invoke(object);
    }

    public void callbackShowFail() {
        if (showCallback == null) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("method", "fail");
        showCallback.invoke(object);
    }

    @Override
    public void destroy() {
    }

    /**
     * Only stores the callback for callbackLoad and callbackLoadFail; a null callback leaves the
     * previous one in place.
     */
    @Override
    public void load(JSCallback callback) {
        if (callback == null) {
            return;
        }
        loadCallback = callback;
    }

    @Override
    @JSMethod(uiThread = false)
    public void offClose(JSCallback callback) {
        // On hosts whose version code is below 1078, a callback with an id removes only that
        // listener. Otherwise, including a null callback or id, every close listener is removed.
        if (AppUtils3.getHostVersionCode() < 1078
            && callback != null && callback.getCallbackId() != null) {
            this.onCloseMap.remove(callback.getCallbackId());
        } else {
            this.onCloseMap.clear();
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void offError(JSCallback callback) {
        // Follows the same version rule as offClose, applied to the error listeners.
        if (AppUtils3.getHostVersionCode() < 1078
            && callback != null && callback.getCallbackId() != null) {
            this.onErrorMap.remove(callback.getCallbackId());
        } else {
            this.onErrorMap.clear();
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void offLoad(JSCallback callback) {
        // Follows the same version rule as offClose, applied to the load listeners.
        if (AppUtils3.getHostVersionCode() < 1078
            && callback != null && callback.getCallbackId() != null) {
            this.onLoadMap.remove(callback.getCallbackId());
        } else {
            this.onLoadMap.clear();
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void onClose(JSCallback callback) {
        // A listener without a callback id cannot be keyed, so it is silently not registered.
        if (callback == null || callback.getCallbackId() == null) {
            return;
        }
        this.onCloseMap.put(callback.getCallbackId(), callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void onError(JSCallback callback) {
        if (callback == null || callback.getCallbackId() == null) {
            return;
        }
        this.onErrorMap.put(callback.getCallbackId(), callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void onLoad(JSCallback callback) {
        if (callback == null || callback.getCallbackId() == null) {
            return;
        }
        this.onLoadMap.put(callback.getCallbackId(), callback);
    }

    /**
     * True when the object is null or its adId is missing or empty; any other field is not
     * checked.
     */
    public boolean paramInvalid(JSONObject object) {
        if (object == null) {
            return true;
        }
        String adId = object.getString("adId");
        if (TextUtils.isEmpty(adId)) {
            return true;
        }
        return false;
    }

    @Override
    public void reportAdClick(JSONObject object) {

    }

    @Override
    public void reportAdShow(JSONObject object) {
    }

    public void reportErrorToBI(int errorCode, String errorMsg, QASDKInstance instance, String type) {
        // The short form always reports with isLandScape set to false.
        reportErrorToBI(errorCode, errorMsg, instance, type, false);
    }

    /**
     * Each setter passes its raw string on to updateRequestOptions; the three integer setters lose
     * a value that does not parse.
     */
    @Override
    @JSMethod(uiThread = false)
    public void setAdContentClassification(String adContentClassification) {
        updateRequestOptions(RequestOptionType.CONTENT_CLASSIFICATION, adContentClassification);
    }

    @Override
    @JSMethod(uiThread = false)
    public void setNonPersonalizedAd(String personalizedAdStr) {
        updateRequestOptions(RequestOptionType.PERSONALIZED_AD, personalizedAdStr);
    }

    @Override
    @JSMethod(uiThread = false)
    public void setTagForChildProtection(String childProtectionStr) {
        updateRequestOptions(RequestOptionType.CHILD_PROTECTION, childProtectionStr);
    }

    @Override
    @JSMethod(uiThread = false)
    public void setTagForUnderAgeOfPromise(String underAgeOfPromiseStr) {
        updateRequestOptions(RequestOptionType.UNDER_AGE, underAgeOfPromiseStr);
    }

    @Override
    public void show(JSCallback callback) {
        if (callback == null) {
            return;
        }
        showCallback = callback;
    }

    @Override
    public void showAppDetailPage(JSONObject object) {
    }

    /**
     * SDK codes 1 to 8 map to module codes, with 6 and 7 both giving 1002. Any other input,
     * including 0 and negatives, gives 1003, "Internal error.".
     */
    public int transformErrorCode(int sdkError) {
        int errorCode = 1003;
        switch (sdkError) {
            case 1:
                errorCode = 1001;
                break;
            case 2:
                errorCode = 1104;
                break;
            case 3:
                errorCode = 1004;
                break;
            case 4:
                errorCode = 1100;
                break;
            case 5:
                errorCode = 1102;
                break;
            case 6:
            case 7:
                errorCode = 1002;
                break;
            case 8:
                errorCode = 2000;
                break;
            default:
                break;
        }
        return errorCode;
    }

    /**
     * Publishes the current options plus app info and any stored non-personalized setting, with
     * location requests turned off. Returns false
     * and changes nothing when app info is absent.
     */
    public boolean updatePersonalizedAdAndPackageInfo() {
        // Unlike updateRequestOptions, this also turns off location requests and applies the
        // remembered personalizedAd value.
        App app = getFastAppInfo();
        if (app == null) {
            return false;
        }
        RequestOptions.Builder builder = HwAds.getRequestOptions()
            .toBuilder();
        builder.setApp(app);
        builder.setRequestLocation(false);
        if (personalizedAd != null) {
            builder.setNonPersonalizedAd(personalizedAd);
        }
        RequestOptions options = builder.build();
        HwAds.setRequestOptions(options);
        return true;
    }

    /**
     * A string that does not parse is logged and nothing is published. For PERSONALIZED_AD the
     * field is assigned only after parsing succeeds, so bad input keeps the prior value.
     */
    public void updateRequestOptions(RequestOptionType optionType, String result) {
        try {
            RequestOptions.Builder optionBuilder = null;
            switch (optionType) {
                case PERSONALIZED_AD:
                    // The value is remembered even when app info is missing and nothing is
                    // published, so a later updatePersonalizedAdAndPackageInfo still applies it.
                    // For example, "1" stores 1 and calls setNonPersonalizedAd(1).
                    personalizedAd = Integer.parseInt(result);
                    optionBuilder = getRequestOptionsBuilder();
                    if (optionBuilder != null) {
                        optionBuilder.setNonPersonalizedAd(personalizedAd);
                    }
                    break;
                case CHILD_PROTECTION:
                    Integer childProtection = Integer.parseInt(result);
                    optionBuilder = getRequestOptionsBuilder();
                    if (optionBuilder != null) {
                        optionBuilder.setTagForChildProtection(childProtection);
                    }
                    break;
                case UNDER_AGE:
                    Integer promiseAge = Integer.parseInt(result);
                    optionBuilder = getRequestOptionsBuilder();
                    if (optionBuilder != null) {
                        optionBuilder.setTagForUnderAgeOfPromise(promiseAge);
                    }
                    break;
                // The classification string is passed through unparsed, so this case never reaches
                // the NumberFormatException handler.
                case CONTENT_CLASSIFICATION:
                    optionBuilder = getRequestOptionsBuilder();
                    if (optionBuilder != null) {
                        optionBuilder.setAdContentClassification(result);
                    }
                    break;
                default:
                    break;
            }
            // Options are published only when app info was available to build the builder.
            if (optionBuilder != null) {
                HwAds.setRequestOptions(optionBuilder.build());
            }

        } catch (NumberFormatException e) {
            FastLogUtils.print2Ide(6, "param parse error: NumberFormatException");
        }
    }

    /**
     * The object argument is ignored; this overload behaves like load(callback).
     */
    @Override
    public void load(Object obj, JSCallback callback) {
        if (callback == null) {
            return;
        }
        loadCallback = callback;
    }

    public void reportErrorToBI(int errorCode, String errorMsg, QASDKInstance instance, String type,
                                boolean isLandScape) {
        // Without an instance or its context, nothing is reported and no exception is raised.
        if (instance != null && instance.getContext() != null) {
            MaintainDataReporter.getInstance()
                .reportJsException(instance.getContext(), JumpConstants.resolvePackageName(instance),
                    JumpConstants.getPagePath2(instance), type, String.valueOf(errorCode), errorMsg, isLandScape);
        }
    }

    /**
     * The object argument is ignored, just as in load(Object, JSCallback).
     */
    @Override
    public void show(Object obj, JSCallback callback) {
        if (callback == null) {
            return;
        }
        showCallback = callback;
    }

    /**
     * Selects which single field updateRequestOptions sets on the request options.
     */
    public enum RequestOptionType {
        CHILD_PROTECTION,
        UNDER_AGE,
        CONTENT_CLASSIFICATION,
        PERSONALIZED_AD
    }
}
