/*
 * Bridges ad requests, given as JSON strings, to the game.ad module and sends ad events back
 * through the JNI proxy. Each create method gets a DynaTypeModuleFactory from GameModuleManager,
 * builds a module, attaches the QASDK instance and stores it in a static map keyed by adUnitId.
 * Most other methods look the module up by that id and quietly do nothing when parsing fails, the
 * id is unknown or an exception is thrown. Listener methods register a nested GameJsCallback
 * subclass stamped with the unit id, so its events reach the native side tagged with their unit. A
 * unit's create call must come before its other calls can take effect.
 */
package com.huawei.quickgame.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;
import com.huawei.quickgame.quickmodule.api.module.ad.AbstractAdvertisement;
import com.huawei.quickgame.quickmodule.api.module.ad.BannerAdModule;
import com.huawei.quickgame.quickmodule.api.module.ad.BaseNativeAdModule;
import com.huawei.quickgame.quickmodule.api.module.ad.InterstitialAdModule;
import com.huawei.quickgame.quickmodule.api.module.ad.NativeAdModule;
import com.huawei.quickgame.quickmodule.api.module.ad.RewardedVideoAdModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every method except clearAllDownloadButton is an instance method, but all module state lives in
 * static maps. Any number of HwGameAdvert objects therefore share the same registry: a unit
 * created through one instance can be shown or destroyed through another. The maps are plain
 * HashMaps with no locking here, so callers are expected to serialize these calls themselves.
 */
public class HwGameAdvert {

    private static final String TAG = "HwGameAdvert";

    /**
     * JSON key read from the parsed parameters to pick the map entry. When the key is absent,
     * getString yields null, and HashMap accepts null as a key, so all id-less requests of one ad
     * type share a single slot.
     */
    private static final String AD_UNIT_ID = "adUnitId";

    /**
     * Native ad modules by unit id, filled by createNativeAd and read by every native-ad method,
     * including the download and report calls that take the id as a separate argument instead of
     * from the JSON.
     */
    private static Map<String, BaseNativeAdModule> nativeAdModuleMap = new HashMap<>();

    /**
     * The rewarded video module that calls currently address for each unit id.
     * createRewardedVideoAd overwrites it on each create, whether or not the ad is multiton.
     */
    private static Map<String, RewardedVideoAdModule> rewardedVideoAdModuleMap = new HashMap<>();

    /**
     * Holds only non-multiton rewarded video modules, one per unit id. A new non-multiton create
     * copies state from the module stored here before replacing it, so state carries over across
     * creates of the same unit.
     */
    private static Map<String, RewardedVideoAdModule> globalRewardedVideoAdModuleMap = new HashMap<>();

    /**
     * Banner modules by unit id; entries are added by createBannerAd and removed only by
     * destroyBannerAd.
     */
    private static Map<String, BannerAdModule> bannerAdModuleMap = new HashMap<>();

    /**
     * Interstitial modules by unit id; entries are added by createInterstitialAd and removed only
     * by destroyInterstitialAd.
     */
    private static Map<String, InterstitialAdModule> interstitialAdMap = new HashMap<>();

    /**
     * Creates and registers a banner module for the unit in the JSON. Unlike the native and
     * rewarded creates, it reports no completion through the JNI proxy; a failed or skipped create
     * is only visible later as later calls for that unit doing nothing.
     */
    public void createBannerAd(String jsonParams) {
        JSONObject jsonObj = getJsonObject(jsonParams);
        if (jsonObj == null) {
            return;
        }
        String adUnitId = jsonObj.getString(AD_UNIT_ID);
        try {
            // game.ad's createBannerAd is expected to return a factory rather than the module
            // itself; if it returns some other type, the cast throws and the empty catch drops the
            // request.
            DynaTypeModuleFactory bannerAdModuleTyp = (DynaTypeModuleFactory) GameModuleManager.getInstance().callMethod("game.ad", "createBannerAd", jsonObj);
            if (bannerAdModuleTyp != null) {
                // A new module is built when the id has no entry yet, or when the factory reports
                // through isExist that it holds no existing instance. Example: a second create for
                // "u1" with isExist true keeps the first module; with isExist false, a fresh
                // module replaces the map entry.
                if (!bannerAdModuleMap.containsKey(adUnitId) || !bannerAdModuleTyp.isExist()) {
                    BannerAdModule bannerAdModule = (BannerAdModule) bannerAdModuleTyp.buildInstance();
                    if (bannerAdModule != null){
                        // The QASDK instance is attached before the module goes into the map, so
                        // any later call that finds the module finds it already attached.
                        bannerAdModule.mQASDKInstance = GameModuleManager.getInstance().getQASDKInstance();
                        bannerAdModuleMap.put(adUnitId, bannerAdModule);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows the banner registered for the unit id; an unknown id or unparsable JSON leaves the
     * screen unchanged and returns silently.
     */
    public void showBannerAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BannerAdModule bannerAdModule = bannerAdModuleMap.get(adUnitId);
            if (bannerAdModule != null) {
                bannerAdModule.showGameBanner();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passes the raw string through without parsing, so the game.ad module receives the caller's
     * text as is; this affects the module globally rather than a single unit.
     */
    public void setNonPersonalizedAd(String jsonParams) {
        try {
            GameModuleManager.getInstance().callMethod("game.ad", "setNonPersonalizedAd", jsonParams);
        } catch (Exception e) {
        }

    }

    /**
     * Same raw pass-through as setNonPersonalizedAd, with no unit lookup; the per-unit variants
     * further down target one rewarded or native module instead.
     */
    public void setAdContentClassification(String jsonParams) {
        try {
            GameModuleManager.getInstance().callMethod("game.ad", "setAdContentClassification", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * Raw string handed to game.ad; exceptions are dropped, so the caller gets no sign of failure.
     */
    public void setTagForChildProtection(String jsonParams) {
        try {
            GameModuleManager.getInstance().callMethod("game.ad", "setTagForChildProtection", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * Raw string handed to game.ad as is; not the same target as setUnderAgeOfPromise further
     * down, which calls a different game.ad method.
     */
    public void setTagForUnderAgeOfPromise(String jsonParams) {
        try {
            GameModuleManager.getInstance().callMethod("game.ad", "setTagForUnderAgeOfPromise", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the unit's banner by calling hide with a null callback, so no completion is reported
     * back for the hide.
     */
    public void hideBannerAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BannerAdModule bannerAdModule = bannerAdModuleMap.get(adUnitId);
            if (bannerAdModule != null) {
                bannerAdModule.hide(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Destroys the banner and drops its entry, so a later create for the same id goes down the
     * fresh-module branch.
     */
    public void destroyBannerAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BannerAdModule bannerAdModule = bannerAdModuleMap.get(adUnitId);
            if (bannerAdModule != null) {
                bannerAdModule.destroy();
            }
            // Removal runs even when no module was found, which keeps the map free of the id
            // whatever state it was in.
            bannerAdModuleMap.remove(adUnitId);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the banner's style as a JSON string, or null on unparsable input or an unknown id.
     * If getStyle returns null, the resulting NullPointerException is caught and null is returned
     * as well.
     */
    public String getBannerStyle(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return null;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BannerAdModule bannerAdModule = bannerAdModuleMap.get(adUnitId);
            if (bannerAdModule != null) {
                return bannerAdModule.getStyle().toJSONString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Registers a load listener for the unit's banner. The adUnitId stored on the callback is what
     * lets GameBannerAdOnLoadCallback name the unit when it reports to the JNI proxy.
     */
    public void onLoadBannerAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BannerAdModule bannerAdModule = bannerAdModuleMap.get(adUnitId);
            if (bannerAdModule != null) {
                // A fresh callback object is built for every registration, so each listener
                // carries its own unit id even when several banners are live.
                GameJsCallback gameBannerAdOnLoadCallback = new GameBannerAdOnLoadCallback();
                gameBannerAdOnLoadCallback.adUnitId = adUnitId;
                bannerAdModule.onLoad(gameBannerAdOnLoadCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the banner's load listener; null is passed rather than the callback registered
     * earlier, so which listeners are dropped is decided by the module.
     */
    public void offLoadBannerAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BannerAdModule bannerAdModule = bannerAdModuleMap.get(adUnitId);
            if (bannerAdModule != null) {
                bannerAdModule.offLoad(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers an error listener; GameBannerOnErrorCallback forwards only JSONObject payloads, as
     * serialized JSON together with the unit id.
     */
    public void onErrorBannerAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BannerAdModule bannerAdModule = bannerAdModuleMap.get(adUnitId);
            if (bannerAdModule != null) {
                GameJsCallback gameBannerOnErrorCallback = new GameBannerOnErrorCallback();
                gameBannerOnErrorCallback.adUnitId = adUnitId;
                bannerAdModule.onError(gameBannerOnErrorCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the banner error listener, again passing null instead of a specific callback object.
     */
    public void offErrorBannerAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BannerAdModule bannerAdModule = bannerAdModuleMap.get(adUnitId);
            if (bannerAdModule != null) {
                bannerAdModule.offError(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers a close listener whose callback reports through both invoke and
     * invokeAndKeepAlive, so repeated close events can still be delivered.
     */
    public void onCloseBannerAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BannerAdModule bannerAdModule = bannerAdModuleMap.get(adUnitId);
            if (bannerAdModule != null) {
                GameJsCallback gameBannerAdOnCloseCallback = new GameBannerAdOnCloseCallback();
                gameBannerAdOnCloseCallback.adUnitId = adUnitId;
                bannerAdModule.onClose(gameBannerAdOnCloseCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the banner close listener with a null argument.
     */
    public void offCloseBannerAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BannerAdModule bannerAdModule = bannerAdModuleMap.get(adUnitId);
            if (bannerAdModule != null) {
                bannerAdModule.offClose(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the native ad's app download. The unit id comes from the second argument, not from
     * the JSON, and the parsed JSON goes to the module. Returns -1 on unparsable JSON, an unknown
     * id or an exception, which callers cannot tell apart from a module that itself returns -1.
     */
    public int startDownloadNativeAd(String jsonParams, String adUnitId) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return -1;
            }
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                return nativeAdModule.startDownload(jsonObj);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Per-unit form of setAdContentClassification for rewarded video: looks the module up by the
     * id argument and hands it the unparsed string. An unknown id is ignored.
     */
    public void setAdContentClassificationRewardVideoAd(String jsonParams, String adUnitId) {
        try {
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                rewardedVideoAdModule.setAdContentClassification(jsonParams);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Native-ad counterpart of the method above, reading nativeAdModuleMap; the string is again
     * passed without parsing.
     */
    public void setAdContentClassificationeNativeAd(String jsonParams, String adUnitId) {
        try {
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.setAdContentClassification(jsonParams);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sets the non-personalized flag on one rewarded video module only, leaving the game.ad-wide
     * setting untouched.
     */
    public void setNonPersonalizedAdRewardVideoAd(String jsonParams, String adUnitId) {
        try {
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                rewardedVideoAdModule.setNonPersonalizedAd(jsonParams);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Native-ad form of the per-unit non-personalized setting; does nothing if the unit was never
     * created.
     */
    public void setNonPersonalizedAdNativeAd(String jsonParams, String adUnitId) {
        try {
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.setNonPersonalizedAd(jsonParams);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Forwards the child-protection tag string to the rewarded video module for this id.
     */
    public void setTagForChildProtectionRewardVideoAd(String jsonParams, String adUnitId) {
        try {
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                rewardedVideoAdModule.setTagForChildProtection(jsonParams);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the child-protection tag string to the native module for this id.
     */
    public void setTagForChildProtectionNativeAd(String jsonParams, String adUnitId) {
        try {
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.setTagForChildProtection(jsonParams);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the under-age tag string to one rewarded video module; unparsed, with exceptions
     * dropped.
     */
    public void setTagForUnderAgeOfPromiseRewardVideoAd(String jsonParams, String adUnitId) {
        try {
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                rewardedVideoAdModule.setTagForUnderAgeOfPromise(jsonParams);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the under-age tag string to one native module; unparsed, with exceptions dropped.
     */
    public void setTagForUnderAgeOfPromiseNativeAd(String jsonParams, String adUnitId) {
        try {
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.setTagForUnderAgeOfPromise(jsonParams);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Creates an interstitial module using the same reuse rule as banners: it rebuilds only when
     * the id is new or the factory reports no existing instance. Like createBannerAd, it sends no
     * completion report.
     */
    public void createInterstitialAd(String jsonParams) {
        JSONObject jsonObj = getJsonObject(jsonParams);
        if (jsonObj == null) {
            return;
        }
        String adUnitId = jsonObj.getString(AD_UNIT_ID);
        try {
            // The parsed JSON object, not the raw string, is handed to game.ad, so the factory
            // sees the same parameters that produced adUnitId.
            DynaTypeModuleFactory interstitialAdModuleTyp = (DynaTypeModuleFactory) GameModuleManager.getInstance().callMethod("game.ad", "createInterstitialAd", jsonObj);
            if (interstitialAdModuleTyp != null) {
                if (!interstitialAdMap.containsKey(adUnitId) || !interstitialAdModuleTyp.isExist()) {
                    InterstitialAdModule interstitialAdModule = (InterstitialAdModule) interstitialAdModuleTyp.buildInstance();
                    if (interstitialAdModule != null){
                        interstitialAdModule.mQASDKInstance = GameModuleManager.getInstance().getQASDKInstance();
                        interstitialAdMap.put(adUnitId, interstitialAdModule);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts loading the interstitial; the outcome arrives only through the listeners set with
     * onLoadInterstitialAd and onErrorInterstitialAd, since load gets a null callback.
     */
    public void loadInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                interstitialAdModule.load(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the interstitial with a null callback; closing and clicks are reported only through
     * the close and click listeners.
     */
    public void showInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                interstitialAdModule.show(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The lookup is typed as AbstractAdvertisement because only the shared listener methods are
     * needed here, whereas onClick needs the InterstitialAdModule type.
     */
    public void onLoadInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                GameJsCallback gameInterstitialAdOnLoadCallback = new GameInterstitialAdOnLoadCallback();
                gameInterstitialAdOnLoadCallback.adUnitId = adUnitId;
                interstitialAdModule.onLoad(gameInterstitialAdOnLoadCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the interstitial load listener by passing null.
     */
    public void offLoadInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                interstitialAdModule.offLoad(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers an interstitial error listener; non-JSONObject error payloads are not forwarded by
     * the callback.
     */
    public void onErrorInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                GameJsCallback gameInterstitialAdOnErrorCallback = new GameInterstitialAdOnErrorCallback();
                gameInterstitialAdOnErrorCallback.adUnitId = adUnitId;
                interstitialAdModule.onError(gameInterstitialAdOnErrorCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the interstitial error listener by passing null.
     */
    public void offErrorInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                interstitialAdModule.offError(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers an interstitial close listener that reports on both invoke and invokeAndKeepAlive.
     */
    public void onCloseInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                GameJsCallback gameInterstitialAdOnCloseCallback = new GameInterstitialAdOnCloseCallback();
                gameInterstitialAdOnCloseCallback.adUnitId = adUnitId;
                interstitialAdModule.onClose(gameInterstitialAdOnCloseCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the interstitial close listener by passing null.
     */
    public void offCloseInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                interstitialAdModule.offClose(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Click listeners exist only for interstitials in this class, which is why the lookup is typed
     * as InterstitialAdModule rather than AbstractAdvertisement.
     */
    public void onClickInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                GameJsCallback gameInterstitialAdOnClickCallback = new GameInterstitialAdOnClickCallback();
                gameInterstitialAdOnClickCallback.adUnitId = adUnitId;
                interstitialAdModule.onClick(gameInterstitialAdOnClickCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the interstitial click listener by passing null.
     */
    public void offClickInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                interstitialAdModule.offClick(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Destroys the interstitial and drops its entry, so the next create for this id builds a new
     * module.
     */
    public void destroyInterstitialAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAdModule = interstitialAdMap.get(adUnitId);
            if (interstitialAdModule != null) {
                interstitialAdModule.destroy();
            }
            interstitialAdMap.remove(adUnitId);
        } catch (Exception e) {
        }
    }

    /**
     * Creates a native ad module and always reports the outcome through onCreateNativeAdComplete
     * with exactly one of three results: success, failed (no factory or no module built) or
     * exception. There is no isExist check here, so a repeat create for an id replaces the stored
     * module.
     */
    public void createNativeAd(String jsonParams) {
        JSONObject jsonObj = getJsonObject(jsonParams);
        if (jsonObj == null) {
            return;
        }
        String adUnitId = jsonObj.getString(AD_UNIT_ID);
        try {
            DynaTypeModuleFactory nativeAdModuleTyp = (DynaTypeModuleFactory) GameModuleManager.getInstance().callMethod("game.ad", "createNativeAd", jsonObj);
            if (nativeAdModuleTyp != null) {
                // buildInstance is called unconditionally, unlike the banner and interstitial
                // paths, so each create yields a new module.
                BaseNativeAdModule nativeAdModule = (BaseNativeAdModule) nativeAdModuleTyp.buildInstance();
                if (nativeAdModule != null){
                    nativeAdModule.mQASDKInstance = GameModuleManager.getInstance().getQASDKInstance();
                    nativeAdModuleMap.put(adUnitId, nativeAdModule);
                    // Returns right after reporting success, so the failure report below runs only
                    // when the factory or the module was null.
                    JNI.getProxy().onCreateNativeAdComplete(creatCallbackResult(ErrorCode.SUCCESS_CODE.ordinal(), null));
                    return;
                }
            }
            // Reached when callMethod returned null or buildInstance returned null; the message
            // goes out through creatCallbackResult's fallback branch.
            JNI.getProxy().onCreateNativeAdComplete(creatCallbackResult(ErrorCode.FAILED_CODE.ordinal(), "call createNativeAd failed ! "));
        } catch (Exception e) {
            // Any exception, including a failed cast of the callMethod result, is reported with
            // the exception code rather than swallowed.
            JNI.getProxy().onCreateNativeAdComplete(creatCallbackResult(ErrorCode.EXEPTION_CODE.ordinal(), "call createNativeAd Exception ! "));
        }
    }

    /**
     * Loads the native ad with a null callback; the result comes back through the onLoad and
     * onError listeners.
     */
    public void loadNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.load(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes the unit id directly instead of JSON and calls destroy on the module if one is stored
     * for that id.
     */
    public void destroyNativeAd(String adUnitId) {
        try {
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.destroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers a native load listener whose callback forwards the loaded JSON payload together
     * with the unit id.
     */
    public void onLoadNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                GameJsCallback gameNativeOnLoadCallback = new GameNativeOnLoadCallback();
                gameNativeOnLoadCallback.adUnitId = adUnitId;
                nativeAdModule.onLoad(gameNativeOnLoadCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the native load listener by passing null.
     */
    public void offLoadNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.offLoad(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers a native error listener that forwards JSONObject payloads only.
     */
    public void onErrorNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                GameJsCallback gameNativeOnErrorCallback = new GameNativeOnErrorCallback();
                gameNativeOnErrorCallback.adUnitId = adUnitId;
                nativeAdModule.onError(gameNativeOnErrorCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the native error listener by passing null.
     */
    public void offErrorNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.offError(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports an impression for the native ad; the parsed JSON is passed to the module, and the
     * unit id comes from the second argument.
     */
    public void reportAdShow(String jsonParams, String adUnitId) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.reportAdShow(jsonObj);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports a click for the native ad; unparsable JSON or an unknown id means nothing is
     * reported and no error is raised.
     */
    public void reportAdClick(String jsonParams, String adUnitId) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.reportAdClick(jsonObj);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses the app download for this native ad; no status is returned, so progress and status
     * listeners are the only feedback.
     */
    public void pauseDownloadNativeAd(String jsonParams, String adUnitId) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.pauseDownload(jsonObj);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Cancels the app download for this native ad; unparsable JSON or an unknown id makes it a
     * no-op.
     */
    public void cancelDownloadNativeAd(String jsonParams, String adUnitId) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.cancelDownload(jsonObj);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resumes the download and returns the module's result code, with -1 for parse failure, an
     * unknown id or an exception, in the same way as startDownloadNativeAd.
     */
    public int resumeDownloadNativeAd(String jsonParams, String adUnitId) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return -1;
            }
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                return nativeAdModule.resumeDownload(jsonObj);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Registers a status-changed listener. Its callback also overrides invokeAndKeepAlive, so each
     * status change can be delivered without re-registering.
     */
    public void onStatusChangedNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                GameJsCallback gameNativeOnStatusChangedCallback = new GameNativeOnStatusChangedCallback();
                gameNativeOnStatusChangedCallback.adUnitId = adUnitId;
                nativeAdModule.onStatusChanged(gameNativeOnStatusChangedCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the status-changed listener by passing null.
     */
    public void offStatusChangedNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.offStatusChanged(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the module's download progress value as given, or -1 when parsing fails, the id is
     * unknown or an exception is thrown.
     */
    public int getDownloadProgressNativeAd(String jsonParams, String adUnitId) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return -1;
            }
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                return nativeAdModule.getDownloadProgress(jsonObj);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Registers a download-progress listener meant for repeated delivery, since progress events
     * arrive many times per download.
     */
    public void onDownloadProgressNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                GameJsCallback gameNativeOnDownloadProgressCallback = new GameNativeOnDownloadProgressCallback();
                gameNativeOnDownloadProgressCallback.adUnitId = adUnitId;
                nativeAdModule.onDownloadProgress(gameNativeOnDownloadProgressCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the download-progress listener by passing null.
     */
    public void offDownloadProgressNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                nativeAdModule.offDownloadProgress(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the module's app status string, or null under the same failure cases as the other
     * lookups.
     */
    public String getAppStatusNativeAd(String jsonParams, String adUnitId) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return null;
            }
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                return nativeAdModule.getAppStatus(jsonObj);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Creates a rewarded video module and always reports through onCreateRewardedVideoAdComplete:
     * success, failed or exception. The "multiton" flag decides whether the module also joins the
     * global map.
     */
    public void createRewardedVideoAd(String jsonParams) {
        JSONObject jsonObj = getJsonObject(jsonParams);
        if (jsonObj == null) {
            return;
        }
        String adUnitId = jsonObj.getString(AD_UNIT_ID);
        // getBooleanValue yields false when the key is missing, so ads are non-multiton unless the
        // JSON says otherwise.
        boolean isMultiton = jsonObj.getBooleanValue("multiton");
        try {
            DynaTypeModuleFactory rewardedVideoAdModuleTyp = (DynaTypeModuleFactory) GameModuleManager.getInstance().callMethod("game.ad", "createRewardedVideoAd", jsonObj);
            if (rewardedVideoAdModuleTyp != null) {
                RewardedVideoAdModule rewardedVideoAdModule = (RewardedVideoAdModule) rewardedVideoAdModuleTyp.buildInstance();
                if (rewardedVideoAdModule != null){
                    rewardedVideoAdModule.mQASDKInstance = GameModuleManager.getInstance().getQASDKInstance();
                    // The per-unit map is overwritten for multiton and non-multiton ads alike, so
                    // later calls always address the newest module for the id.
                    rewardedVideoAdModuleMap.put(adUnitId, rewardedVideoAdModule);
                    // A non-multiton ad takes over the state of the previous instance for the same unit id
                    if (!isMultiton) {
                        // Example: non-multiton create A for "u1" stores A globally; a second
                        // non-multiton create B copies from A and replaces it; a multiton create C
                        // then takes the per-unit slot but leaves B in the global map.
                        if (globalRewardedVideoAdModuleMap.containsKey(adUnitId)) {
                            RewardedVideoAdModule globalRewardedVideoAdModule = globalRewardedVideoAdModuleMap.get(adUnitId);
                            rewardedVideoAdModule.cloneFrom(globalRewardedVideoAdModule);
                        }
                        // The new module becomes the source for the next non-multiton create of
                        // this id, and it stays so until destroyRewardedVideo removes it.
                        globalRewardedVideoAdModuleMap.put(adUnitId, rewardedVideoAdModule);
                    }
                    // Returns at once after the success report so the failure report below cannot
                    // also fire.
                    JNI.getProxy().onCreateRewardedVideoAdComplete(creatCallbackResult(ErrorCode.SUCCESS_CODE.ordinal(), null));
                    return;
                }
            }
            // Reached only when game.ad returned no factory or the factory built no module.
            JNI.getProxy().onCreateRewardedVideoAdComplete(creatCallbackResult(ErrorCode.FAILED_CODE.ordinal(), "call createRewardedVideoAd failed ! "));
        } catch (Exception e) {
            // Exceptions from casting, building or cloning are reported with the exception code.
            JNI.getProxy().onCreateRewardedVideoAdComplete(creatCallbackResult(ErrorCode.EXEPTION_CODE.ordinal(), "call createRewardedVideoAd Exception ! "));
        }
    }

    /**
     * Loads the rewarded video with a null callback; outcomes reach the game through the
     * listeners.
     */
    public void loadRewardedVideoAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                rewardedVideoAdModule.load(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes the unit id directly. It destroys the module found in the per-unit map and clears the
     * id from the global map, so the next non-multiton create has nothing to copy from.
     */
    public void destroyRewardedVideo(String adUnitId) {
        try {
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                rewardedVideoAdModule.destroy();
            }
            // The containsKey check only avoids a remove on an absent key; remove alone would give
            // the same map state.
            if (globalRewardedVideoAdModuleMap.containsKey(adUnitId)) {
                globalRewardedVideoAdModuleMap.remove(adUnitId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers a rewarded video load listener; its callback ignores the payload and reports only
     * the unit id.
     */
    public void onLoadRewardedVideoAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                GameJsCallback gameRewardedVideoAdOnLoadCallback = new GameRewardedVideoAdOnLoadCallback();
                gameRewardedVideoAdOnLoadCallback.adUnitId = adUnitId;
                rewardedVideoAdModule.onLoad(gameRewardedVideoAdOnLoadCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the rewarded video load listener by passing null.
     */
    public void offLoadRewardedVideoAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                rewardedVideoAdModule.offLoad(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers a close listener; its callback forwards only JSONObject payloads, unlike the
     * banner and interstitial close callbacks, which send just the unit id.
     */
    public void onCloseRewardedVideoAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                GameJsCallback gameRewardedVideoAdOnCloseCallback = new GameRewardedVideoAdOnCloseCallback();
                gameRewardedVideoAdOnCloseCallback.adUnitId = adUnitId;
                rewardedVideoAdModule.onClose(gameRewardedVideoAdOnCloseCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the rewarded video close listener by passing null.
     */
    public void offCloseRewardedVideoAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                rewardedVideoAdModule.offClose(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers a rewarded video error listener that forwards JSONObject payloads with the unit
     * id.
     */
    public void onErrorRewardedVideoAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                GameJsCallback gameRewardedVideoAdOnErrorCallback = new GameRewardedVideoAdOnErrorCallback();
                gameRewardedVideoAdOnErrorCallback.adUnitId = adUnitId;
                rewardedVideoAdModule.onError(gameRewardedVideoAdOnErrorCallback);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Removes the rewarded video error listener by passing null.
     */
    public void offErrorRewardedVideoAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            AbstractAdvertisement rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                rewardedVideoAdModule.offError(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a download button for the native ad, using the "style" object and "adId" from the same
     * JSON, then reports the module's return code through the JNI proxy together with the unit id.
     */
    public void showDownloadButtonNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                // The return code is handled by creatCallbackResult, so the message given here is
                // used only when the code is neither success nor the parameter error.
                int ret = nativeAdModule.showDownloadButtonNativeAd(jsonObj.getJSONObject("style"), jsonObj.getString("adId"));
                JNI.getProxy().showDownloadButtonNativeAdComplete(creatCallbackResult(ret, "showDownloadButtonNativeAd faild"), adUnitId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the download button for the ad named by "adId"; the result goes through the same
     * code-to-result mapping as showDownloadButtonNativeAd.
     */
    public void hideDownloadButtonNativeAd(String jsonParams) {
        try {
            JSONObject jsonObj = getJsonObject(jsonParams);
            if (jsonObj == null) {
                return;
            }
            String adUnitId = jsonObj.getString(AD_UNIT_ID);
            BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(adUnitId);
            if (nativeAdModule != null) {
                int ret = nativeAdModule.hideDownloadButtonNativeAd(jsonObj.getString("adId"));
                JNI.getProxy().hideDownloadButtonNativeAdComplete(creatCallbackResult(ret, "showDownloadButtonNativeAd faild"), adUnitId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static, so it can be called without an instance. It walks the shared native map and clears
     * buttons only on modules that are NativeAdModule instances; other BaseNativeAdModule types
     * are skipped.
     */
    public static void clearAllDownloadButton() {
        if (nativeAdModuleMap != null && nativeAdModuleMap.size() > 0) {
            Set<String> keys = nativeAdModuleMap.keySet();
            for (String key : keys) {
                BaseNativeAdModule nativeAdModule = nativeAdModuleMap.get(key);
                if (nativeAdModule == null) {
                    return;
                } else {
                    if (nativeAdModule instanceof NativeAdModule) {
                        ((NativeAdModule) nativeAdModule).clearAllDownloadButton();
                    }
                }
            }
        }
    }

    /**
     * Shows the rewarded video with a null callback; close and error events come only through
     * registered listeners.
     */
    public void showRewardedVideo(String adUnitId) {
        try {
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModuleMap.get(adUnitId);
            if (rewardedVideoAdModule != null) {
                rewardedVideoAdModule.show(null);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Starts a consent update. The result arrives later through
     * GameRequestConsentUpdateCallback.invokeMethod, and the JNI proxy is told directly only if
     * the call itself throws.
     */
    public void requestConsentUpdate() {
        try {
            GameRequestConsentUpdateCallback gameRequestConsentUpdateCallback = new GameRequestConsentUpdateCallback();
            GameModuleManager.getInstance().callMethod("game.ad", "requestConsentUpdate", gameRequestConsentUpdateCallback);
        } catch (Exception e) {
            // The exception path uses the same JNI method as the callback, so the native side
            // always expects its answer in one place.
            JNI.getProxy().onRequestConsentUpdateComplete(creatCallbackResult(ErrorCode.EXEPTION_CODE.ordinal(), "call requestConsentUpdate Exception !"));
        }
    }

    /**
     * Raw string pass-through to game.ad's setUnderAgeOfPromise, which is separate from
     * setTagForUnderAgeOfPromise above.
     */
    public void setUnderAgeOfPromise(String jsonParams) {
        try {
            GameModuleManager.getInstance().callMethod("game.ad", "setUnderAgeOfPromise", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * Raw string pass-through to game.ad's consent setter; failures are silent.
     */
    public void setConsentStatus(String jsonParams) {
        try {
            GameModuleManager.getInstance().callMethod("game.ad", "setConsentStatus", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * Turns the request string into a JSONObject, mapping any parse exception to null. Every
     * caller treats null as a reason to return early, or to return -1 or null where a value is
     * expected.
     */
    private JSONObject getJsonObject(String jsonParams) {
        JSONObject jsonObj = null;
        try {
            jsonObj = JSON.parseObject(jsonParams);
        } catch (Exception e) {
            jsonObj = null;
        }
        return jsonObj;
    }

    /**
     * Maps a return code to a result string. The success code becomes a success result carrying
     * the code; the parameter error gets a fixed "param is error." message; any other code fails
     * with the caller's message. Success is matched by ordinal, while the parameter error is
     * matched by getErrorCodeValue.
     */
    private String creatCallbackResult(int ret, String msg) {
        if (ret == ErrorCode.SUCCESS_CODE.ordinal()) {
            return GameJsCallback.result("success", new Object[]{ret});
        } else if (ret == ErrorCode.PARAMETER_ERROR.getErrorCodeValue()) {
            return GameJsCallback.fail("param is error.", ret);
        } else {
            return GameJsCallback.fail(msg, ret);
        }
    }

    /**
     * Reports a banner load using only the stored adUnitId and ignores the payload. The private
     * constructor means only HwGameAdvert creates these callbacks, so adUnitId is always set by
     * one of its registration methods before use.
     */
    public static class GameBannerAdOnLoadCallback extends GameJsCallback {
        private GameBannerAdOnLoadCallback() {
        }

        @Override
        public void invoke(Object o) {
            JNI.getProxy().onLoadedBannerAdComplete(adUnitId);
        }

        /**
         * Left empty: this listener reacts only through invoke.
         */
        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Serializes a JSONObject error payload and reports it with the unit id; any other payload
     * type is dropped without a report.
     */
    public static class GameBannerOnErrorCallback extends GameJsCallback {
        private GameBannerOnErrorCallback() {
        }

        @Override
        public void invoke(Object o) {
            if (o instanceof JSONObject) {
                String jsonStr = JSON.toJSONString(o);
                JNI.getProxy().onErrorBannerAdComplete(jsonStr, adUnitId);
            }
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Banner close callback that sends the same unit-only report from invoke and from
     * invokeAndKeepAlive.
     */
    public static class GameBannerAdOnCloseCallback extends GameJsCallback {
        private GameBannerAdOnCloseCallback() {
        }

        @Override
        public void invoke(Object o) {
            JNI.getProxy().onCloseBannerAdComplete(adUnitId);
        }

        /**
         * Reports directly instead of calling invoke; both paths produce one identical JNI call.
         */
        @Override
        public void invokeAndKeepAlive(Object o) {
            JNI.getProxy().onCloseBannerAdComplete(adUnitId);
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {

        }
    }

    /**
     * Interstitial load callback; invokeAndKeepAlive forwards to invoke, so repeated load events
     * produce the same report.
     */
    public static class GameInterstitialAdOnLoadCallback extends GameJsCallback {
        private GameInterstitialAdOnLoadCallback() {
        }

        @Override
        public void invoke(Object o) {
            JNI.getProxy().onLoadedInterstitialAdComplete(adUnitId);
        }

        @Override
        public void invokeAndKeepAlive(Object o) {
            invoke(o);
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {

        }
    }

    /**
     * Interstitial close callback reporting only the unit id, on either delivery path.
     */
    public static class GameInterstitialAdOnCloseCallback extends GameJsCallback {
        private GameInterstitialAdOnCloseCallback() {
        }

        @Override
        public void invoke(Object o) {
            JNI.getProxy().onCloseInterstitialAdComplete(adUnitId);
        }

        @Override
        public void invokeAndKeepAlive(Object o) {
            invoke(o);
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Interstitial error callback; like the other error callbacks, it forwards JSONObject payloads
     * only, on either delivery path.
     */
    public static class GameInterstitialAdOnErrorCallback extends GameJsCallback {
        private GameInterstitialAdOnErrorCallback() {
        }

        @Override
        public void invoke(Object o) {
            if (o instanceof JSONObject) {
                String jsonStr = JSON.toJSONString(o);
                JNI.getProxy().onErrorInterstitialAdComplete(jsonStr, adUnitId);
            }
        }

        @Override
        public void invokeAndKeepAlive(Object o) {
            invoke(o);
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Interstitial click callback reporting only the unit id; clicks can arrive repeatedly through
     * invokeAndKeepAlive.
     */
    public static class GameInterstitialAdOnClickCallback extends GameJsCallback {
        private GameInterstitialAdOnClickCallback() {
        }

        @Override
        public void invoke(Object o) {
            JNI.getProxy().onClickInterstitialAdComplete(adUnitId);
        }

        @Override
        public void invokeAndKeepAlive(Object o) {
            invoke(o);
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Native load callback; it forwards the loaded ad data as a JSON string with the unit id, and
     * a non-JSONObject payload produces no report.
     */
    public static class GameNativeOnLoadCallback extends GameJsCallback {
        private GameNativeOnLoadCallback() {
        }

        @Override
        public void invoke(Object o) {
            if (o instanceof JSONObject) {
                String jsonStr = JSON.toJSONString(o);
                JNI.getProxy().onLoadedNativeAdComplete(jsonStr, adUnitId);
            }
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Native error callback with the same JSONObject-only forwarding rule.
     */
    public static class GameNativeOnErrorCallback extends GameJsCallback {
        private GameNativeOnErrorCallback() {
        }

        @Override
        public void invoke(Object o) {
            if (o instanceof JSONObject) {
                String jsonStr = JSON.toJSONString(o);
                JNI.getProxy().onErrorNativeAdComplete(jsonStr, adUnitId);
            }
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Forwards each status change as JSON with the unit id, on both delivery paths.
     */
    public static class GameNativeOnStatusChangedCallback extends GameJsCallback {
        private GameNativeOnStatusChangedCallback() {
        }

        @Override
        public void invoke(Object o) {
            if (o instanceof JSONObject) {
                String jsonStr = JSON.toJSONString(o);
                JNI.getProxy().onStatusChangedNativeAdComplete(jsonStr, adUnitId);
            }
        }

        @Override
        public void invokeAndKeepAlive(Object o) {
            invoke(o);
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Forwards each progress update as JSON with the unit id, on both delivery paths.
     */
    public static class GameNativeOnDownloadProgressCallback extends GameJsCallback {
        private GameNativeOnDownloadProgressCallback() {
        }

        @Override
        public void invoke(Object o) {
            if (o instanceof JSONObject) {
                String jsonStr = JSON.toJSONString(o);
                JNI.getProxy().onDownloadProgressNativeAdComplete(jsonStr, adUnitId);
            }
        }

        @Override
        public void invokeAndKeepAlive(Object o) {
            invoke(o);
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Uses invokeMethod rather than invoke, building the report with GameJsCallback.result from
     * the name and arguments it receives.
     */
    public static class GameNativeAdCreatedCallback extends GameJsCallback {
        private GameNativeAdCreatedCallback() {
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
            JNI.getProxy().onCreateNativeAdComplete(result(s, objects));
        }
    }

    /**
     * Rewarded video load callback that reports only the unit id.
     */
    public static class GameRewardedVideoAdOnLoadCallback extends GameJsCallback {
        private GameRewardedVideoAdOnLoadCallback() {
        }

        @Override
        public void invoke(Object o) {
            JNI.getProxy().onLoadedRewardedVideoAdComplete(adUnitId);
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Rewarded video error callback; non-JSONObject payloads produce no report.
     */
    public static class GameRewardedVideoAdOnErrorCallback extends GameJsCallback {
        private GameRewardedVideoAdOnErrorCallback() {
        }

        @Override
        public void invoke(Object o) {
            if (o instanceof JSONObject) {
                String jsonStr = JSON.toJSONString(o);
                JNI.getProxy().onErrorRewardedVideoAdComplete(jsonStr, adUnitId);
            }
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Rewarded video close callback that forwards the JSONObject close payload on both delivery
     * paths.
     */
    public static class GameRewardedVideoAdOnCloseCallback extends GameJsCallback {
        private GameRewardedVideoAdOnCloseCallback() {
        }

        @Override
        public void invoke(Object o) {
            if (o instanceof JSONObject) {
                String jsonStr = JSON.toJSONString(o);
                JNI.getProxy().onCloseRewardedVideoAdComplete(jsonStr, adUnitId);
            }
        }

        @Override
        public void invokeAndKeepAlive(Object o) {
            invoke(o);
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
        }
    }

    /**
     * Receives the consent result through invokeMethod and forwards it, built with
     * GameJsCallback.result, to the same JNI method used by requestConsentUpdate's exception path.
     */
    public static class GameRequestConsentUpdateCallback extends GameJsCallback {
        private GameRequestConsentUpdateCallback() {
        }

        @Override
        public void invokeMethod(String s, Object[] objects) {
            JNI.getProxy().onRequestConsentUpdateComplete(result(s, objects));
        }
    }
}
