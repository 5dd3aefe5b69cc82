/*
 * Exposes ad functions to quick-app JavaScript. The create methods return a DynaTypeModuleFactory
 * for banner, interstitial, native or rewarded-video ads, and cache each one in the
 * AdModuleManager singleton under its adUnitId so that a repeated call reuses it. The tag setters
 * go through updateRequestOptions, which copies the global HwAds request options into a builder,
 * stamps the current app, changes one tag and writes the result back. The consent methods get the
 * Consent singleton and set the app package on it first. Both the options path and the consent
 * path do nothing in ad trial mode.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.DfxQuickAppReport;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.App;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.inter.Consent;
import com.huawei.hms.ads.consent.inter.ConsentUpdateListener;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.List;

public class AdvertisementFactoryModule extends QAModule {

    private static final String TAG = "AdvertisementFactoryModule";

    /**
     * Selects which single request-option field updateRequestOptions changes, one constant per
     * public tag setter.
     */
    public enum UpdateTag {
        CHILD_PROTECTION, UNDER_AGE, CONTENT_CLASSIFICATION, PERSONALIZED_AD
    }

    /**
     * JS may call without a callback, so a null callback simply drops the result instead of
     * throwing.
     */
    private static void callbackJs(JSCallback callback, Result.Payload result) {
        if (callback  != null) {
            callback.invoke(result);
        }
    }

    /**
     * Builds a report bean with a fixed status "localGetFail" and stage "local", turns appId into
     * its decimal string (for example 42 becomes "42") and sends it through DfxQuickAppReport.
     */
    private static void dfxReport(int appId, String methodName, String packageName, String reason, Context context) {
        String statusCode = "localGetFail";
        String appIdString = "" + appId;
        String stage = "local";
        DfxQuickAppReport.ReportBean metricDimen = new DfxQuickAppReport.ReportBean(
                statusCode, appIdString, methodName, stage, packageName, reason);
        DfxQuickAppReport.report(context, metricDimen);
    }

    /**
     * Returns null when no fast-app info is held, which makes getRequestOptionsBuilder return null
     * and every request-option update a no-op.
     */
    private App getAdsAppInfo() {
        FastAppInfo3 fastAppInfo = AppContextHolder2.INSTANCE.getFastAppInfo();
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
     * The consent-bean App is a different type from the ads App above and carries only the package
     * name.
     */
    private com.huawei.hms.ads.consent.bean.App getFastAppInfo() {
        FastAppInfo3 fastAppInfo = AppContextHolder2.INSTANCE.getFastAppInfo();
        if (fastAppInfo == null) {
            return null;
        }
        com.huawei.hms.ads.consent.bean.App app = new com.huawei.hms.ads.consent.bean.App();
        app.setPkgname__(fastAppInfo.getPackageName());
        return app;
    }

    /**
     * A null result means trial mode or no app info; requestConsentUpdate reports it as a failure
     * and the setters silently skip it. The app info is set before the instance is returned, so
     * every consent call is tied to the current package.
     */
    private Consent getConsentAndSetAppInfo(Context context) {

        if (AdModuleManager.isADInTrialMode()) {
            FastLogUtils.wF(TAG, "trial mode not set consent");
            return null;
        }

        com.huawei.hms.ads.consent.bean.App fastAppInfo = getFastAppInfo();
        if (fastAppInfo == null) {
            return null;
        }
        Consent consent = Consent.getInstance(context);
        consent.setAppInfo(fastAppInfo);
        return consent;
    }

    /**
     * Starts from the options HwAds currently holds, so tags set by earlier calls stay in place.
     * For example, after setTagForChildProtection("1"), a later setNonPersonalizedAd("1") builds
     * on options that already carry the child tag.
     */
    private RequestOptions.Builder getRequestOptionsBuilder() {
        App currentApp = getAdsAppInfo();
        if (currentApp == null) {
            return null;
        }
        RequestOptions requestOptions = HwAds.getRequestOptions();
        RequestOptions.Builder builder = requestOptions.toBuilder();
        builder.setApp(currentApp);
        return builder;
    }

    /**
     * The result always has consentStatus (the status's int value), isNeedConsent and an
     * AdProviderList array, each provider given as id, name, privacyPolicyUrl and serviceArea. A
     * null or empty provider list still yields the key with an empty array.
     */
    private JSONObject parseAdProviderInfo(ConsentStatus status, boolean isNeedConsent, List<AdProvider> providerList) {
        JSONObject resultData = new JSONObject();
        resultData.put("consentStatus", status.getValue());
        resultData.put("isNeedConsent", isNeedConsent);
        JSONArray array = new JSONArray();
        if (providerList != null && providerList.size() > 0) {
            for (int i = 0; i < providerList.size(); i++) {
                JSONObject simpleInfo = new JSONObject();
                simpleInfo.put("id", providerList.get(i).getId());
                simpleInfo.put("name", providerList.get(i).getName());
                simpleInfo.put("privacyPolicyUrl", providerList.get(i).getPrivacyPolicyUrl());
                simpleInfo.put("serviceArea", providerList.get(i).getServiceArea());
                array.add(simpleInfo);
            }
        }
        resultData.put("AdProviderList", array);
        return resultData;
    }

    /**
     * The numeric tags are parsed before any builder is fetched. A value such as "yes" or null
     * throws NumberFormatException, which is logged, and the global options stay unchanged.
     * CONTENT_CLASSIFICATION passes the string through as it is, without parsing.
     */
    private void updateRequestOptions(UpdateTag type, String value) {

        if (AdModuleManager.isADInTrialMode()) {
            FastLogUtils.wF("updateRequestOptions - trial mode not update ad request options");
            return;
        }

        try {
            RequestOptions.Builder builder = null;
            switch (type) {
                case CHILD_PROTECTION:
                    Integer isChild = Integer.parseInt(value);
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setTagForChildProtection(isChild);
                    }
                    break;
                case UNDER_AGE:
                    Integer isUnderAge = Integer.parseInt(value);
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setTagForUnderAgeOfPromise(isUnderAge);
                    }
                    break;
                case CONTENT_CLASSIFICATION:
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setAdContentClassification(value);
                    }
                    break;
                case PERSONALIZED_AD:
                    Integer isPersonalized = Integer.parseInt(value);
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setNonPersonalizedAd(isPersonalized);
                    }
                    break;
                default:
            }
            // The builder is null when there is no app info or the tag was not matched; in that
            // case nothing is written back to HwAds.
            if (builder != null) {
                HwAds.setRequestOptions(builder.build());
            }
        } catch (NumberFormatException error) {
            FastLogUtils.print2Ide(Log.ERROR, "param parse error: " +
                    error.getClass().getSimpleName());
        }
    }

    /**
     * A null params object and a missing or empty adUnitId both fail with the same log line.
     * Returning false makes every create method return null to JS.
     */
    private boolean validateParams(String methodName, JSONObject params) {
        if (params == null) {
            FastLogUtils.eF(TAG, methodName + "() params error!");
            return false;
        }
        String adUnitId = params.getString("adUnitId");
        if (TextUtils.isEmpty(adUnitId)) {
            FastLogUtils.eF(TAG, methodName + "() params error!");
            return false;
        }
        return true;
    }

    /**
     * Creates a banner advertising object
     * @param args Advertising settings
     * @return DynaTypeModuleFactory
     *
     */
    @JSMethod(uiThread = false, promise = false)
    public DynaTypeModuleFactory createBannerAd(Object args) {
        // Unlike the other create methods, this one takes an untyped Object, so anything that is
        // not a JSONObject is rejected here with null.
        if (!(args instanceof JSONObject)) {
            return null;
        }
        JSONObject params = (JSONObject) args;
        if (!validateParams("createBannerAd", params)) {
            return null;
        }
        String adUnitId = params.getString("adUnitId");
        StringBuilder logBuffer = new StringBuilder();
        logBuffer.append("createBannerAd adUnitId: ");
        logBuffer.append(adUnitId);
        AdModuleManager adModuleManager = AdModuleManager.getInstance();
        // The cache key is adUnitId alone, not the ad type. An id first used for a banner returns
        // that banner factory from any create method that later looks it up.
        DynaTypeModuleFactory moduleFactory = adModuleManager.getModule(adUnitId);
        if (moduleFactory == null) {
            moduleFactory = new DynaTypeModuleFactory<>(BannerAdModule.class,
                    new Object[]{adUnitId, params});
            adModuleManager.addModule(adUnitId, moduleFactory);
            return moduleFactory;
        } else {
            // A reused banner factory receives the latest params, so new settings reach the
            // module, and its exist flag is set to mark the reuse.
            moduleFactory.setArgs(adUnitId, params);
            moduleFactory.setExist(true);
        }
        return moduleFactory;
    }

    /**
     * Gets the provider of the advertisement, only huawei is supported.
     * @return String
     *
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        // A fixed value, whatever the arguments or state.
        return "huawei";
    }

    @JSMethod(promise = false, uiThread = false)
    public DynaTypeModuleFactory createInterstitialAd(JSONObject params) {
        if (!validateParams("createInterstitialAd", params)) {
            return null;
        }
        String adUnitId = params.getString("adUnitId");
        AdModuleManager adModuleManager = AdModuleManager.getInstance();
        DynaTypeModuleFactory moduleFactory = adModuleManager.getModule(adUnitId);
        // An interstitial is built from adUnitId only. On reuse, only the exist flag is set and
        // the args are left as they were.
        if (moduleFactory == null) {
            moduleFactory = new DynaTypeModuleFactory<>(InterstitialAdModule.class,
                    new Object[]{adUnitId});
            adModuleManager.addModule(adUnitId, moduleFactory);
            return moduleFactory;
        } else {
            moduleFactory.setExist(true);
        }
        return moduleFactory;
    }

    @JSMethod(promise = false, uiThread = false)
    public DynaTypeModuleFactory createNativeAd(JSONObject params) {
        if (!validateParams("createNativeAd", params)) {
            return null;
        }
        String adUnitId = params.getString("adUnitId");
        AdModuleManager adModuleManager = AdModuleManager.getInstance();
        DynaTypeModuleFactory moduleFactory = adModuleManager.getModule(adUnitId);
        // Native and rewarded-video factories are returned from the cache unchanged on reuse;
        // their exist flag and args are not touched.
        if (moduleFactory == null) {
            moduleFactory = new DynaTypeModuleFactory<>(NativeAdModule.class,
                    new Object[]{adUnitId});
            adModuleManager.addModule(adUnitId, moduleFactory);
        }
        return moduleFactory;
    }

    /**
     * Creates a rewarded video advertising.
     * @param params Video advertising settings
     * @return DynaTypeModuleFactory
     *
     */
    @JSMethod(promise = false, uiThread = false)
    public DynaTypeModuleFactory createRewardedVideoAd(JSONObject params) {
        if (!validateParams("createRewardedVideoAd", params)) {
            return null;
        }
        String adUnitId = params.getString("adUnitId");
        AdModuleManager adModuleManager = AdModuleManager.getInstance();
        DynaTypeModuleFactory moduleFactory = adModuleManager.getModule(adUnitId);
        if (moduleFactory == null) {
            moduleFactory = new DynaTypeModuleFactory<>(RewardedVideoAdModule.class,
                    new Object[]{adUnitId});
            adModuleManager.addModule(adUnitId, moduleFactory);
        }
        return moduleFactory;
    }

    /**
     * Request ad providers information.
     *
     */
    @JSMethod(uiThread = false)
    public void requestConsentUpdate(final JSCallback callback) {
        // Every failure path, including these local checks and the SDK's onFail, uses code 200 and
        // sends its message to the callback.
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            Result.Payload payload = Result.builder().fail("no context", 200);
            callbackJs(callback, payload);
            return;
        }
        Context context = mQASDKInstance.getContext();
        Consent consent = getConsentAndSetAppInfo(context);
        if (consent == null) {
            Result.Payload payload = Result.builder().fail("consent is null", 200);
            callbackJs(callback, payload);
            return;
        }
        // The result reaches JS only through this listener. requestConsentUpdate returns before
        // the SDK answers, and the provider data is shaped by parseAdProviderInfo.
        consent.requestConsentUpdate(new ConsentUpdateListener() {
            @Override
            public void onSuccess(ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> adProviders) {
                JSONObject resultData = parseAdProviderInfo(consentStatus, isNeedConsent, adProviders);
                Result.Payload payload = Result.builder().success(resultData);
                callbackJs(callback, payload);
            }

            @Override
            public void onFail(String errorDescription) {
                Result.Payload payload = Result.builder().fail(errorDescription, 200);
                callbackJs(callback, payload);
            }
        });

    }

    /**
     * Updates the tag of the content classification to be requested.
     *
     */
    @JSMethod(uiThread = false)
    public void setAdContentClassification(String contentClassification) {
        updateRequestOptions(UpdateTag.CONTENT_CLASSIFICATION, contentClassification);
    }

    /**
     * record the consent status.
     *
     */
    @JSMethod(uiThread = false)
    public void setConsentStatus(String status) {
        // Without an SDK instance or context, the status is dropped with no log.
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }
        try {
            // Parsing comes first, so a non-numeric status is logged as a NumberFormatException
            // before the consent is touched. That catch must stay ahead of the RuntimeException
            // catch, because NumberFormatException is a subclass of RuntimeException. Any other
            // runtime error from getting the consent, converting the value or setting it is logged
            // as an illegal status.
            int value = Integer.parseInt(status);
            Consent consent = getConsentAndSetAppInfo(mQASDKInstance.getContext());
            if (consent != null) {
                consent.setConsentStatus(ConsentStatus.forValue(value));
            }
        } catch (NumberFormatException error) {
            FastLogUtils.print2Ide(Log.ERROR,
                    "set consentStatus NumberFormatException");
        } catch (RuntimeException error) {
            FastLogUtils.print2Ide(Log.ERROR, "consentStatus is Illegal");
        }
    }

    /**
     * Updates the tag of the personalized advertising to be requested.
     *
     */
    @JSMethod(uiThread = false)
    public void setNonPersonalizedAd(String isNonPersonalized) {
        // The string must parse as an int (for example "1"). A non-numeric value is logged and
        // ignored inside updateRequestOptions.
        updateRequestOptions(UpdateTag.PERSONALIZED_AD, isNonPersonalized);
    }

    /**
     * Updates the tag indicating whether the to-be-requested ad is for children.
     *
     */
    @JSMethod(uiThread = false)
    public void setTagForChildProtection(String tag) {
        // The same int parsing and trial-mode skip apply as for the other numeric tags.
        updateRequestOptions(UpdateTag.CHILD_PROTECTION, tag);
    }

    /**
     * Updates the tag indicating whether the user is under the age of consent.
     *
     */
    @JSMethod(uiThread = false)
    public void setTagForUnderAgeOfPromise(String tag) {
        updateRequestOptions(UpdateTag.UNDER_AGE, tag);
    }

    /**
     * Records in the consent whether the user is under the age of consent ("true" or "false").
     *
     */
    @JSMethod(uiThread = false)
    public void setUnderAgeOfPromise(String isUnderAgeOfPromise) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }
        Consent consent = getConsentAndSetAppInfo(mQASDKInstance.getContext());
        if (consent != null) {
            // Boolean.parseBoolean returns true only for "true" in any letter case; null, "1" or
            // "yes" all record false.
            Boolean isUnderAge = Boolean.parseBoolean(isUnderAgeOfPromise);
            consent.setUnderAgeOfPromise(isUnderAge);
        }
    }
}
