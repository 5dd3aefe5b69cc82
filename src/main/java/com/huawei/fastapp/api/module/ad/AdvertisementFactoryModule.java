/*
 * Exposes the JS module service.ad: its create methods turn a slot JSON object from the JS layer
 * into a DynaTypeModuleFactory for one ad type, and its other methods pass consent settings and
 * request tags on to AgdConsentHelper. Each create method first checks the object with
 * validateParams. For AppBox, AppBox banner, template and native ads it then records a CardInfo in
 * AdSlotInfoManager under the adUnitId, and both banner variants also store the raw JSON in
 * AdManager2. Factories are looked up in the shared DynaTypeModuleRegistry by adUnitId alone and
 * registered on first use, so a later call with the same id gets the registered factory back. A
 * valid channel is written to the AppOperationReporter singleton, so whichever create call ran
 * last decides its value.
 */
package com.huawei.fastapp.api.module.ad;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AdSlotInfoManager;
import com.huawei.fastapp.AdManager2;
import com.huawei.fastapp.AgdConsentHelper;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.AppPageRouter;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.CardInfo;
import com.huawei.fastapp.DynaTypeModuleRegistry;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.agd.api.TemplateAdModule;
import com.huawei.fastapp.api.module.ad.agdnative.AgdAppBoxAdModule;
import com.huawei.fastapp.api.module.ad.agdnative.AgdNativeModule;
import com.huawei.fastapp.api.module.ad.agdnative.AppBoxBannerAdModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.App;
import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.List;

/**
 * Provide a class to obtain a factory for creating an instance of each ad type.
 */
@com.huawei.quickapp.annotations.Module(name = "service.ad", registerType = BatchMode.BATCH)
public class AdvertisementFactoryModule extends QAModule {
    private static final String TAG = "AdvertisementFactoryModule";

    /**
     * Upper bound used by isValidChannel: a 64-character channel is accepted, a 65-character one
     * is ignored and neither reported nor stored.
     */
    private static final int MAX_CHANNEL_SIZE = 64;

    public AdvertisementFactoryModule() {
    }

    /**
     * Callback for js layer
     */
    private static void callbackJs(JSCallback js, Result.Payload result) {
        // A null callback is skipped silently, so callers can pass on whatever the JS layer
        // supplied.
        if (js != null) {
            js.invoke(result);
        }
    }

    /**
     * get App information
     */
    private App getAdsAppInfo() {
        // Returns null when AppContext2 has no app info yet; otherwise it copies the name, package
        // name and version name into a new HMS ads App object.
        FastAppInfo3 packageInfo = AppContext2.INSTANCE.getAppInfo();
        if (packageInfo == null) {
            return null;
        }

        App app = new App();
        app.setName__(packageInfo.getName());
        app.setPkgname__(packageInfo.getPackageName());
        app.setVersion__(packageInfo.getVersionName());
        return app;
    }


    private boolean isValidChannel(String channel) {
        // True only for a non-empty channel of 1 to MAX_CHANNEL_SIZE characters; TextUtils.isEmpty
        // also treats null as empty, so a missing key is rejected without an exception.
        return !TextUtils.isEmpty(channel) && channel.length() <= MAX_CHANNEL_SIZE;
    }


    /**
     * Builds the consent status and ad provider list as a JSON object.
     */
    private JSONObject parseAdProviderInfo(ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> project) {
        // consentStatus is stored as the enum's numeric value. The AdProviderList key is put even
        // for a null or empty provider list, so readers always find an array, possibly empty, with
        // id, name, privacyPolicyUrl and serviceArea for each provider.
        JSONObject adProviderInfoJ = new JSONObject();
        adProviderInfoJ.put("consentStatus", consentStatus.getValue());
        adProviderInfoJ.put("isNeedConsent", isNeedConsent);
        JSONArray adProviderListJ = new JSONArray();
        if (project != null && project.size() > 0) {
            for (int i = 0; i < project.size(); i++) {
                JSONObject adProviderJ = new JSONObject();
                adProviderJ.put("id", project.get(i).getId());
                adProviderJ.put("name", project.get(i).getName());
                adProviderJ.put("privacyPolicyUrl", project.get(i).getPrivacyPolicyUrl());
                adProviderJ.put("serviceArea", project.get(i).getServiceArea());
                adProviderListJ.add(adProviderJ);
            }
        }

        adProviderInfoJ.put("AdProviderList", adProviderListJ);
        return adProviderInfoJ;
    }

    /**
     * Obtains AppBox slot infos.
     *
     * @param adUnitID  ad UnitId
     * @param adSlotJson ad Slot JSONObject
     */
    private void setAppBoxAdSlotInfo(String adUnitID, JSONObject adSlotJson) {
        // Unlike the banner and template variants, appId and iconUrl are not set here; this
        // CardInfo carries only the channel in title, referrer and personalize in extras, and dark
        // mode in index.
        CardInfo cardInfo = new CardInfo();

        String channel = adSlotJson.getString("channel");
        // An invalid channel leaves both the reporter's channelId and the card title untouched, so
        // any earlier channelId stays in place.
        if (isValidChannel(channel)) {
            AppOperationReporter.getInstance().channelId = channel;
            cardInfo.setTitle(channel);
        }

        org.json.JSONObject extras = new org.json.JSONObject() {
        };
        try {
            // The JS value is inverted before storing: missing or 0 becomes personalize 1 in the
            // nested object, and any other number becomes 0; for example personalize 2 stores 0.
            Integer personalize = adSlotJson.getInteger("personalize");
            if (personalize == null) {
                personalize = 0;
            }
            extras.put("referrer", "" + adUnitID);
            org.json.JSONObject setNonPersonalizedAd = new org.json.JSONObject() {
            };
            setNonPersonalizedAd.put("personalize", (personalize == 0)?1:0);
            extras.put("personalize", setNonPersonalizedAd);
            cardInfo.setExtras(extras);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parse personalize info error");
        }


        // Dark mode configuration; -1 when not set.
        try {
            // A missing darkMode is stored as -1 in index.
            Integer darkMode = adSlotJson.getInteger("darkMode");
            if (darkMode == null) {
                darkMode = -1;
            }
            cardInfo.setIndex(darkMode);
        } catch (NumberFormatException e) {

        }

        // Stored under the same adUnitId that createAppBoxAd then uses as the registry key, and
        // written on every call, before the factory lookup.
        AdSlotInfoManager.getInstance().setSlotInfo(adUnitID, cardInfo);
    }
    /**
     * Obtains AppBoxBanner slot infos.
     *
     * @param adUnitID  ad UnitId
     * @param adSlotJson ad Slot JSONObject
     */
    private void setAppBoxBannerAdSlotInfo(String adUnitID, JSONObject adSlotJson) {
        // Field use: appId holds the adUnitId, title the channel, iconUrl the type field (set to
        // bannerAd by createAppBoxBannerAd), index the dark mode, total and type the style height
        // and width, description the orientation, and extras the referrer and personalize flag.
        CardInfo cardInfo = new CardInfo();
        cardInfo.setAppId(adUnitID);

        String channel = adSlotJson.getString("channel");
        if (isValidChannel(channel)) {
            AppOperationReporter.getInstance().channelId = channel;
            cardInfo.setTitle(channel);
        }

        cardInfo.setIconUrl(adSlotJson.getString("type"));

        // Dark mode configuration: only fast apps support it; -1 follows the fast app's theme mode.
        try {
            // For app type fastapp, a missing or -1 darkMode takes the theme mode from
            // AppPageRouter's display info and falls back to -1 when there is none, while any
            // other value is kept as is. Other app types get 0. With no packageInfo, index is not
            // set and the case is only logged.
            FastAppInfo3 packageInfo = AppContext2.INSTANCE.getAppInfo();
            if (packageInfo != null) {
                String appType = packageInfo.getAppType();

                if ("fastapp".equals(appType)) {
                    Integer darkMode = adSlotJson.getInteger("darkMode");
                    // fast app follow default
                    if (darkMode == null || darkMode == -1) {
                        AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
                        if (appInfo != null && appInfo.getDisplay() != null) {
                            int appThemeMode = appInfo.getDisplay().getThemeMode();
                            cardInfo.setIndex(appThemeMode);
                        } else {
                            cardInfo.setIndex(-1);
                        }
                    } else {
                        cardInfo.setIndex(darkMode);
                    }
                } else {
                    // Other app types default to light mode
                    cardInfo.setIndex(0);
                }

            } else {
                FastLogUtils.eF(TAG, "packageInfo == null");
            }

        } catch (NumberFormatException e) {

        }

        // This default applies only when style exists but has an empty or missing orientation. If
        // style is absent, getJSONObject returns null and the exception is caught, so total, type
        // and description all stay unset.
        String orientationStr = "horizontal";
        try {
            JSONObject styleJson = adSlotJson.getJSONObject("style");
            // getIntValue reads a missing height or width as 0.
            int height = styleJson.getIntValue("height");
            cardInfo.setTotal(height);
            int width = styleJson.getIntValue("width");
            cardInfo.setType(width);
            String orientation = styleJson.getString("orientation");
            if (!TextUtils.isEmpty(orientation)) {
                cardInfo.setDescription(orientation);
            } else {
                cardInfo.setDescription(orientationStr);
            }
        } catch (Exception e) {
        }

        try {
            // The key here is personalizedAd, not personalize as in the AppBox path. getIntValue
            // gives 0 for a missing key, so absence stores personalize 1 and any non-zero value
            // stores 0.
            int personalizedAd = adSlotJson.getIntValue("personalizedAd");
            int needPersonalizedAd = 1;
            if (personalizedAd == 0) {
                needPersonalizedAd = 1;
            } else {
                needPersonalizedAd = 0;
            }

            org.json.JSONObject extras = new org.json.JSONObject();
            extras.put("referrer", adUnitID);
            org.json.JSONObject setNonPersonalizedAd = new org.json.JSONObject();
            setNonPersonalizedAd.put("personalize", needPersonalizedAd);
            extras.put("personalize", setNonPersonalizedAd);
            cardInfo.setExtras(extras);
        } catch (Exception e) {
        }

        AdSlotInfoManager.getInstance().setSlotInfo(adUnitID, cardInfo);
    }

    /**
     * Obtains template slot infos.
     *
     * @param adUnitID  ad UnitId
     * @param adSlotJson ad Slot JSONObject
     */
    private void setTemplateAdSlotInfo(String adUnitID, JSONObject adSlotJson) {
        // Builds the same CardInfo layout as the banner path, but dark mode does not depend on app
        // type, and width and height come from top-level fields and are converted to dip.
        CardInfo cardInfo = new CardInfo();
        cardInfo.setAppId(adUnitID);

        String channel = adSlotJson.getString("channel");
        if (isValidChannel(channel)) {
            AppOperationReporter.getInstance().channelId = channel;
            cardInfo.setTitle(channel);
        }

        cardInfo.setIconUrl(adSlotJson.getString("type"));

        // Dark mode configuration; -1 or unset follows the fast app's theme mode.
        try {

            Integer darkMode = adSlotJson.getInteger("darkMode");
            // fast app follow default
            if (darkMode == null || darkMode == -1) {
                AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
                if (appInfo != null && appInfo.getDisplay() != null) {
                    int appThemeMode = appInfo.getDisplay().getThemeMode();
                    cardInfo.setIndex(appThemeMode);
                }
            } else {
                cardInfo.setIndex(darkMode);
            }

        } catch (NumberFormatException e) {

        }

        try {
            // Obtains the advertisement width and height configuration.
            int height = QAViewUtils.px2dip(QAViewUtils.getWebPxByWidth2(mQASDKInstance, adSlotJson.getIntValue("height")));
            cardInfo.setTotal(height);
            int width = QAViewUtils.px2dip(QAViewUtils.getWebPxByWidth2(mQASDKInstance, adSlotJson.getIntValue("width")));
            cardInfo.setType(width);
        } catch (NumberFormatException e) {

        }

        try {
            // Same inversion as the banner path: a missing or 0 personalizedAd stores personalize
            // 1, and anything else stores 0.
            int personalizedAd = adSlotJson.getIntValue("personalizedAd");
            int needPersonalizedAd = 1;
            if (personalizedAd == 0) {
                needPersonalizedAd = 1;
            } else {
                needPersonalizedAd = 0;
            }

            org.json.JSONObject extras = new org.json.JSONObject();
            extras.put("referrer", adUnitID);
            org.json.JSONObject setNonPersonalizedAd = new org.json.JSONObject();
            setNonPersonalizedAd.put("personalize", needPersonalizedAd);
            extras.put("personalize", setNonPersonalizedAd);
            cardInfo.setExtras(extras);

        } catch (Exception e) {
        }

        AdSlotInfoManager.getInstance().setSlotInfo(adUnitID, cardInfo);
    }

    /**
     * Checks the parameters passed from the JS layer.
     */
    private boolean validateParams(String methodName, JSONObject params) {
        // Returns false and logs for a null object or for an adUnitId that is missing or empty;
        // callers then return null to the JS layer.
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
     * Bind an instance of AppBox ad for the ad Id currently viewed.
     *
     * @param adSlotJson JSON file that contains ad slot parameters. adSlotJson.adUnitId is the ad slot ID.
     */
    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false, promise = false)
    public DynaTypeModuleFactory createAppBoxAd(final JSONObject adSlotJson) {
        // Slot info is written on every call, including for an adUnitId whose factory already
        // exists, so the stored CardInfo reflects the latest slot JSON.
        FastLogUtils.iF(TAG, "createAppBoxAd");
        if (!validateParams("createAppBoxAd", adSlotJson)) {
            FastLogUtils.eF(TAG, "createAppBoxAd validate  error ");
            return null;
        }
        
        final String adUnitId = adSlotJson.getString("adUnitId");
        if (adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            FastLogUtils.eF(TAG, "createAppBoxAd adUnitId  is null or empty ");
            return null;
        }

         //set slot info
        setAppBoxAdSlotInfo(adUnitId, adSlotJson);

        DynaTypeModuleRegistry registry = DynaTypeModuleRegistry.getInstance();
        // Because the registry is keyed only by adUnitId, an id first registered by another create
        // method returns that method's factory here.
        DynaTypeModuleFactory factory =  registry.getModule(adUnitId);
        if (factory == null) {
            factory = new DynaTypeModuleFactory(AgdAppBoxAdModule.class,
                    new Object[] { adUnitId });
            registry.registerModule(adUnitId, factory);
        } else {
            FastLogUtils.iF(TAG, "is exist");
            // The existing factory is marked as reused, but its constructor arguments are not
            // replaced.
            factory.setExist(true);
        }

        return factory;
    }
    /**
     * Bind an instance of AppBoxBanner ad for the ad Id currently viewed.
     *
     * @param options JSON object that contains ad slot parameters. options.adUnitId is the ad slot ID.
     */
    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false, promise = false)
    public DynaTypeModuleFactory createAppBoxBannerAd(final Object options) {

        // The country check runs before any parameter check; outside China null is returned
        // whatever the options are.
        boolean isChinaCountry = FastAppConfigHolder.INSTANCE.isChinaCountry();
        if (!isChinaCountry) {
            FastLogUtils.eF(TAG, "createAppBoxBannerAd is only support c");
            return null;
        }

        DynaTypeModuleFactory factory = null;
        // Options that are not a JSONObject, including null, make this return null without
        // logging.
        if (options instanceof JSONObject) {
            JSONObject adSlotJson = (JSONObject) options;
            if (!validateParams("createAppBoxBannerAd", adSlotJson)) {
                return null;
            }

            // Writes type into the caller's JSON object before it is read into CardInfo and passed
            // to AdManager2, so both see bannerAd.
            adSlotJson.put("type", "bannerAd");
            String adUnitId = adSlotJson.getString("adUnitId");
            setAppBoxBannerAdSlotInfo(adUnitId, adSlotJson);
            AdManager2.getInstance().putSlotInfo(adUnitId, adSlotJson);
            DynaTypeModuleRegistry registry = DynaTypeModuleRegistry.getInstance();
            factory =  registry.getModule(adUnitId);
            if (factory == null) {
                factory = new DynaTypeModuleFactory(AppBoxBannerAdModule.class,
                        new Object[] { adUnitId, adSlotJson });
                registry.registerModule(adUnitId, factory);
            } else {
                // The reused factory gets the new slot JSON as arguments, so a second create call
                // with changed options reaches the module built from it.
                factory.setArgs(adUnitId, adSlotJson);
                factory.setExist(true);
            }
        }
        return factory;
    }
    /**
     * Bind an instance of Banner ad for the ad Id currently viewed.
     *
     * @param options JSON object that contains ad slot parameters. options.adUnitId is the ad slot ID.
     */
    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false, promise = false)
    public DynaTypeModuleFactory createBannerAd(final Object options) {
        // No CardInfo is built for plain banners; only the raw slot JSON is stored in AdManager2
        // before the factory lookup.
        DynaTypeModuleFactory newFactory = null;
        if (options instanceof JSONObject) {
            JSONObject adSlotJson = (JSONObject) options;
            if (!validateParams("createBannerAd", adSlotJson)) {
                return null;
            }

            String adUnitId = adSlotJson.getString("adUnitId");
            AdManager2.getInstance().putSlotInfo(adUnitId, adSlotJson);
            DynaTypeModuleRegistry registry = DynaTypeModuleRegistry.getInstance();
            DynaTypeModuleFactory factory =  registry.getModule(adUnitId);
            if (factory == null) {
                factory = new DynaTypeModuleFactory(BannerAdModule.class,
                        new Object[] { adUnitId, adSlotJson });
                registry.registerModule(adUnitId, factory);
            } else {
                factory.setArgs(adUnitId, adSlotJson);
                factory.setExist(true);
            }
            newFactory = factory;
        }
        return newFactory;
    }

    /**
     * Create an instance of interstitial ad based on ad slot ID.
     *
     * @param adSlotJson JSON object that contains the ad slot ID.
     */
    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false, promise = false)
    public DynaTypeModuleFactory createInterstitialAd(final JSONObject adSlotJson) {
        if (!validateParams("createInterstitialAd", adSlotJson)) {
            return null;
        }

        // Interstitial ads store no slot info; only the factory is created or marked as reused.
        String adUnitId = adSlotJson.getString("adUnitId");
        DynaTypeModuleRegistry registry = DynaTypeModuleRegistry.getInstance();
        DynaTypeModuleFactory factory = registry.getModule(adUnitId);
        if (factory == null) {
            factory = new DynaTypeModuleFactory(InterstitialAdModule.class, new Object[] { adUnitId });
            registry.registerModule(adUnitId, factory);
        } else {
            factory.setExist(true);
        }
        DynaTypeModuleFactory newFactory = factory;
        return newFactory;
    }

    /**
     * Create an instance of native ad based on ad slot ID.
     * @param adSlotJson The JSON object that contains the slot ID parameters.
     */
    @JSMethod(uiThread = false, promise = false)
    public DynaTypeModuleFactory createNativeAd(final JSONObject adSlotJson) {
        if (!validateParams("createNativeAd", adSlotJson)) {
            return null;
        }
        String adUnitId = adSlotJson.getString("adUnitId");
        String channel = adSlotJson.getString("channel");
        // A CardInfo holding only the channel is stored for a valid channel; otherwise
        // AdSlotInfoManager is not written for this id.
        if (isValidChannel(channel)) {
            AppOperationReporter.getInstance().channelId = channel;
            CardInfo cardInfo = new CardInfo();
            cardInfo.setTitle(channel);

            AdSlotInfoManager.getInstance().setSlotInfo(adUnitId, cardInfo);
        }

        DynaTypeModuleRegistry registry = DynaTypeModuleRegistry.getInstance();
        DynaTypeModuleFactory factory = registry.getModule(adUnitId);
        if (factory == null) {
            factory = new DynaTypeModuleFactory(AgdNativeModule.class, new Object[] { adUnitId });
            registry.registerModule(adUnitId, factory);
        } else {
            factory.setExist(true);
        }
        DynaTypeModuleFactory newFactory = factory;
        return newFactory;
    }

    /**
     * Create an instance of reward video ad based on ad slot ID.
     *
     * @param adSlotJson JSON object that contains the ad slot ID.
     */
    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false, promise = false)
    public DynaTypeModuleFactory createRewardedVideoAd(final JSONObject adSlotJson) {
        if (!validateParams("createRewardedVideoAd", adSlotJson)) {
            return null;
        }

        String adUnitId = adSlotJson.getString("adUnitId");
        DynaTypeModuleRegistry registry = DynaTypeModuleRegistry.getInstance();
        DynaTypeModuleFactory factory = registry.getModule(adUnitId);
        // An existing factory is returned as it is, without setExist, unlike the other create
        // methods.
        if (factory == null) {
            factory = new DynaTypeModuleFactory(RewardedVideoAdModule.class, new Object[] { adUnitId });
            registry.registerModule(adUnitId, factory);
        }
        return factory;
    }

    /**
     * Create an instance of template ad based on ad slot ID.
     *
     * @param adSlotJson JSON file that contains ad slot parameters. adSlotJson.adUnitId is the ad slot ID.
     */
    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false, promise = false)
    public DynaTypeModuleFactory createTemplateAd(final JSONObject adSlotJson) {
        if (!validateParams("createTemplateAd", adSlotJson)) {
            return null;
        }

        String adUnitId = adSlotJson.getString("adUnitId");
        // Slot info is written before the registry lookup, so it is refreshed even when the
        // factory is reused.
        setTemplateAdSlotInfo(adUnitId, adSlotJson);

        DynaTypeModuleRegistry registry = DynaTypeModuleRegistry.getInstance();
        DynaTypeModuleFactory factory =  registry.getModule(adUnitId);
        if (factory == null) {
            factory = new DynaTypeModuleFactory(TemplateAdModule.class,
                    new Object[] { adUnitId });
            registry.registerModule(adUnitId, factory);
        } else {
            factory.setExist(true);
        }
        DynaTypeModuleFactory newFactory = factory;
        return newFactory;
    }

    /**
     * Obtains the ad provider.
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        // The same constant string is returned regardless of instance state.
        return "huawei";
    }


    /**
     * Request consent update
     */
    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false)
    public void requestConsentUpdate(final JSCallback js) {
        // Without an SDK instance or context, the callback gets a failure with code 200 and the
        // helper is never called.
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            callbackJs(js, Result.builder().fail("no context", 200));
            return;
        }
        AgdConsentHelper.INSTANCE.requestConsentUpdate(getQASDKInstance().getContext(), js);
    }

    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false)
    public void setUnderAgeOfPromise(final String isUnderAgePromise) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }
        // Boolean.parseBoolean gives true only for the text true, ignoring case, so null or any
        // other text sets false. Without a context the call returns with nothing logged.
        AgdConsentHelper.INSTANCE.setUnderAgeOfPromise(getQASDKInstance().getContext(), Boolean.parseBoolean(isUnderAgePromise));
    }

    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false)
    public void setConsentStatus(String status) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }
        try {
            // NumberFormatException must be caught before RuntimeException because it is a
            // subclass; reversing the two catch blocks would not compile. A non-numeric status
            // never reaches the helper.
            int consentStatusValue = Integer.parseInt(status);
            AgdConsentHelper.INSTANCE.setConsentStatus(getQASDKInstance().getContext(), consentStatusValue);
        } catch (NumberFormatException e) {
            FastLogUtils.print2Ide(Log.ERROR, "set consentStatus NumberFormatException");
        }  catch (RuntimeException e) {
            FastLogUtils.print2Ide(Log.ERROR, "consentStatus is Illegal");
        }
    }

    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false)
    public void setAdContentClassification(final String adContentClassification) {
        // This and the next three setters pass the raw string straight to applyRequestTag with no
        // context check; the enum value chosen decides which tag is set.
        AgdConsentHelper.INSTANCE.applyRequestTag(AdConsentKey.CONTENT_CLASSIFICATION, adContentClassification);
    }

    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false)
    public void setNonPersonalizedAd(final String isNotPersonalizedAd) {
        AgdConsentHelper.INSTANCE.applyRequestTag(AdConsentKey.PERSONALIZED_AD, isNotPersonalizedAd);
    }

    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false)
    public void setTagForChildProtection(final String isChildProtection) {
        AgdConsentHelper.INSTANCE.applyRequestTag(AdConsentKey.CHILD_PROTECTION, isChildProtection);
    }

    @JSMethod(target = "service.ad", targetType = TargetType.MODULE, uiThread = false)
    public void setTagForUnderAgeOfPromise(final String isUnderAgeOfPromise) {
        AgdConsentHelper.INSTANCE.applyRequestTag(AdConsentKey.UNDER_AGE, isUnderAgeOfPromise);
    }

    /**
     * Keys handed to AgdConsentHelper.applyRequestTag, one for each tag setter above.
     */
    public enum AdConsentKey {
        CHILD_PROTECTION,
        UNDER_AGE,
        CONTENT_CLASSIFICATION,
        PERSONALIZED_AD,
    }
}
