/*
 * Decides whether a payment-result ad may be shown, and loads it through AGD. isShowPayAd rejects
 * trial mode, missing app info or package name, and packages absent from the whitelist. loadPayAd
 * initializes AGD for the host. On success it reads up to two slot ids for the current package and
 * builds a CardInfo request for each; both requests share one personalization JSON and one
 * dark-mode value. loadAds then tries the first request and falls back to the second on error.
 * Most finishing paths report to the AdLoadListener and then call reInitAgdNativeAd.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.agdpro.api.ITemplateAd;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.json.JSONObject;

/**
 * PayAdManager
 * 管理支付结果广告
 */
public class PayAdManager {
    public static final String TAG = "PayAdManager";

    /**
     * Whitelist entry that turns the ad on for every package.
     */
    public static final String ALL = "all";

    /**
     * Single shared instance, returned by getInstance.
     */
    public static final PayAdManager INSTANCE = new PayAdManager();

    /**
     * Static loader shared by every request that loadAds makes.
     */
    public static final TemplateAdManager adLoader = new TemplateAdManager();

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_ALTERNATE = 1;

    public static PayAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 判断是否展示支付结果广告.
     * @return 是否展示
     * @param context context
     */
    public static boolean isShowPayAd(Context context) {
        // 试用模式不展示
        if (TrialModeChecker2.isTrialMode(context)) {
            FastLogUtils.iF(TAG, "trial mode not show pay ad");
            return false;
        }
        // Without app info from AppContext2, or with an empty package name, the ad is not shown.
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        if (appInfo == null) {
            return false;
        }
        String rpkPkgName = appInfo.getPackageName();
        if (TextUtils.isEmpty(rpkPkgName)) {
            FastLogUtils.iF(TAG, "isShowPayAd rpkPkgName is empty");
            return false;
        }

        // 是否展示广告配置，以白名单为准.
        List<String> whiteList = WhitelistUtils.getPayResultAdWhiteList(context);
        // A null or empty whitelist shows no ads at all, even before the package is checked.
        if (whiteList == null || whiteList.size() == 0) {
            return false;
        }

        // 展示总开关
        if (whiteList.contains(ALL) || whiteList.contains(rpkPkgName)) {
            // Example: a whitelist of [all] shows the ad for any package; a whitelist of [a.b]
            // shows it only when the running package is a.b.
            return true;
        }
        return false;
    }

    /**
     * 加载支付结果广告
     * @param context context
     * @param adLoadListener 广告监听
     */
    public void loadPayAd(@NonNull Context context, final AdLoadListener adLoadListener) {
        // The listener is called without a null check, so it must not be null; 200 is the error
        // code this class uses for its own parameter and configuration failures.
        if (context == null) {
            adLoadListener.onError(200, "param error");
            return;
        }

        // 试用模式不展示
        if (TrialModeChecker2.isTrialMode(context)) {
            FastLogUtils.iF(TAG, "trial mode not show pay ad");
            adLoadListener.onError(200, "trial mode not show pay ad");
            return;
        }
        // Slots are requested only after AGD initialization succeeds; the anonymous callback
        // reaches back to this manager through loadSlotsStatic.
        AgdInitHelper.initAgdForHost(context, new AgdInitCallback() {
            @Override
            public void onSuccess() {
                // AGD初始化成功，进行广告拉取
                loadSlotsStatic(PayAdManager.this, context, adLoadListener);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Forwards the init error code and message unchanged, then re-initializes native
                // ads.
                FastLogUtils.eF(TAG, "Host AgdInit fail, errorCode: " + errorCode + ";msg: " + msg);
                adLoadListener.onError(errorCode, msg);
                AgdInitHelper.reInitAgdNativeAd(context);
            }
        });
    }

    /**
     * Static bridge that lets the anonymous callback call the instance method.
     */
    public static void loadSlotsStatic(PayAdManager payAdManager, Context context, AdLoadListener adLoadListener) {
        payAdManager.loadAdsFromSlotIds(context, adLoadListener);
    }

    public final void loadAdsFromSlotIds(Context context, AdLoadListener adLoadListener) {
        // Slot ids are looked up by the package name from AppContext, not by the package of the
        // context argument.
        String packageName = AppContext.getPackageName();
        List<String> adSlotIds = WhitelistUtils.getPayResultAdSlotIds(context, packageName);
        if (adSlotIds == null || adSlotIds.size() == 0) {
            adLoadListener.onError(200, "no slot id");
            AgdInitHelper.reInitAgdNativeAd(context);
            return;
        }
        // Index 0 is used as the infoCard slot and index 1, if present, as the appList slot; any
        // later entries are ignored.
        String interludeId = adSlotIds.get(0);
        String floatId = null;
        if (adSlotIds.size() > 1) {
            floatId = adSlotIds.get(1);
        }
        if (TextUtils.isEmpty(interludeId) && TextUtils.isEmpty(floatId)) {
            adLoadListener.onError(200, "all slot id is empty");
            AgdInitHelper.reInitAgdNativeAd(context);
            return;
        }
        // Computed once and shared by both requests, so personalization and theme match between
        // the primary ad and the fallback.
        JSONObject personal = getPersonalizeConfig();
        int darkMode = getRpkDarkMode();
        // Only the first id set: a single infoCard request with no fallback.
        if (!TextUtils.isEmpty(interludeId) && TextUtils.isEmpty(floatId)) {
            CardInfo floatAdSlotInfo = buildAdSlotInfo(personal, interludeId, darkMode, "infoCard");
            loadAds(context, adLoadListener, floatAdSlotInfo, null);
        } else if (TextUtils.isEmpty(interludeId) && !TextUtils.isEmpty(floatId)) {
            CardInfo floatAdSlotInfo = buildAdSlotInfo(personal, floatId, darkMode, "appList");
            loadAds(context, adLoadListener, floatAdSlotInfo, null);
        } else {
            // 两个广告位都有值,优先加载interludeId,失败后再加载floatId
            CardInfo interludeAdSlotInfo = buildAdSlotInfo(personal, interludeId, darkMode, "infoCard");
            CardInfo floatAdSlotInfo = buildAdSlotInfo(personal, floatId, darkMode, "appList");
            // Example: for ids ["A","B"], slot A (infoCard) loads first, and slot B (appList) is
            // requested only if A reports an error.
            loadAds(context, adLoadListener, interludeAdSlotInfo, floatAdSlotInfo);
        }
    }

    /**
     * Fills CardInfo as follows: appId gets the slot id, iconUrl gets the tag name, index gets the
     * dark mode, and extras gets the media JSON.
     */
    public final CardInfo buildAdSlotInfo(JSONObject personal, String floatId, int darkMode, String tagName) {
        CardInfo adSlotInfo = new CardInfo();
        adSlotInfo.setAppId(floatId);
        adSlotInfo.setIconUrl(tagName);
        adSlotInfo.setIndex(darkMode);
        adSlotInfo.setExtras(buildMediaExtra(personal, floatId));
        return adSlotInfo;
    }

    /**
     * Returns -1 when there is no app info or no display config, 0 for a webapp, and otherwise the
     * display theme mode.
     */
    public final int getRpkDarkMode() {
        int darkMode = -1;
        AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
        if (appInfo == null) {
            return darkMode;
        }
        if ("webapp".equals(appInfo.getAppType())) {
            darkMode = 0;
        } else if (appInfo.getDisplay() != null) {
            darkMode = appInfo.getDisplay().getThemeMode();
        }
        return darkMode;
    }

    /**
     * The third argument is requested first; the fourth is the fallback, retried with a null
     * fallback, so there is at most one retry.
     */
    public final void loadAds(final Context context, final AdLoadListener listener, final CardInfo floatAdSlotInfo,
        final CardInfo interludeAdSlotInfo) {
        adLoader.loadAd(floatAdSlotInfo, context, new AdLoadCallback() {
            @Override
            public void onAdLoad(List<ITemplateAd> list) {
                // A successful load forwards the list and then re-initializes native ads.
                listener.onAdLoad(list);
                AgdInitHelper.reInitAgdNativeAd(context);
            }

            // Single-template callbacks are ignored; only list results reach the listener.
            @Override
            public void onTemplateAdLoad(ITemplateAd tAd) {
            }

            @Override
            public void onError(int code, String msg) {
                FastLogUtils.eF(TAG, "onError code " + code + ";msg: " + msg + ";next: "
                    + (interludeAdSlotInfo != null));
                // The retry goes through loadAdsStatic; only when no fallback remains is the error
                // reported.
                if (interludeAdSlotInfo != null) {
                    loadAdsStatic(PayAdManager.this, context, listener, interludeAdSlotInfo, null);
                } else {
                    listener.onError(code, msg);
                    AgdInitHelper.reInitAgdNativeAd(context);
                }
            }
        });
    }

    public static void loadAdsStatic(PayAdManager payAdManager, Context context, AdLoadListener adLoadListener,
        CardInfo adSlotInfo, CardInfo adSlotInfo1) {
        payAdManager.loadAds(context, adLoadListener, adSlotInfo, adSlotInfo1);
    }

    public final JSONObject getPersonalizeConfig() {
        JSONObject json = new JSONObject();
        try {
            // Reads the multi-process MMKV store "personalized"; an exception leaves the JSON
            // partly filled but never null.
            MMKV kv = MMKV.mmkvWithID("personalized", MMKV.MULTI_PROCESS_MODE);
            json.put("personalize", getPersonalizeValue(kv, "personalize"));
            json.put("hwPersonalize", getPersonalizeValue(kv, "hwPersonalize"));
            json.put("thirdPersonalize", getPersonalizeValue(kv, "thirdPersonalize"));
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getAdPersonalize error " + e.getMessage());
        }
        return json;
    }

    public final int getPersonalizeValue(MMKV kv, String key) {
        // Returns 0 when the primary hook platform is available or the country is not China;
        // otherwise it returns the stored flag, which defaults to true, as 1 or 0.
        PlatformInfo platformInfo = HookManager.getInstance().getPrimaryHookOptions();
        if (platformInfo != null && platformInfo.isAvailable()) {
            return 0;
        }

        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return 0;
        }

        int result = kv.decodeBool(key, true) ? 1 : 0;
        return result;
    }

    /**
     * Returns null if building the JSON throws.
     */
    public final JSONObject buildMediaExtra(JSONObject personal, String slotId) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("referrer", slotId);
            json.put("personalize", personal);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getMediaExtra error " + e.getMessage());
            json = null;
        }
        return json;
    }

    /**
     * 广告监听
     */
    public interface AdLoadListener {
        /**
         * 广告加载成功.
         * @param ads 广告列表
         */
        void onAdLoad(List<ITemplateAd> ads);

        /**
         * 广告加载失败
         * @param errorCode 错误码
         * @param message 错误信息
         */
        void onError(int errorCode, String message);
    }
}
