/*
 * Builds, once per process, a fixed catalogue of 28 named features, each with a default value, an
 * oversea value, and one prefetch, query and calculation policy. The constructor runs
 * registerFeatures, which passes every FeatureConfig through registerFeature. There,
 * classifyFeature puts the name into one set per policy dimension, and storeFeature writes the two
 * values into featureValueMap and featureTagMap. Callers reach the instance through getInstance
 * and then read the sets, the two maps and a storage time that defaults to one day. No method here
 * removes a feature.
 */
package com.huawei.fastapp;

import static com.huawei.fastapp.FeatureRegistry.CalcPolicy.CALC_IN_CLIENT;
import static com.huawei.fastapp.FeatureRegistry.CalcPolicy.CALC_IN_SERVER;
import static com.huawei.fastapp.FeatureRegistry.PreFetchPolicy.LOAD_FAST_CENTER;
import static com.huawei.fastapp.FeatureRegistry.PreFetchPolicy.LOAD_RPK;
import static com.huawei.fastapp.FeatureRegistry.PreFetchPolicy.USE;
import static com.huawei.fastapp.FeatureRegistry.QueryPolicy.QUERY_STORAGE_PRIORITY;
import static com.huawei.fastapp.FeatureRegistry.QueryPolicy.QUERY_WITHOUT_FETCH;
import static com.huawei.fastapp.FeatureRegistry.QueryPolicy.QUERY_WITH_FETCH;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FeatureRegistry {
    /**
     * Each name constant is used as a map key and set member exactly as spelled. Lookups are
     * case-sensitive, so mixed-case names such as dynamicCode must be passed in exactly these
     * forms.
     */
    public static final String SHORTCUT_FEATURE = "shortcut";

    public static final String HMS_JSB_FEATURE = "hmsjsb";

    public static final String SHELL_APK_FEATURE = "shellapk";

    public static final String SPSP_FEATURE = "spsp";

    public static final String HISTORY_FEATURE = "history";

    public static final String SERVICE_PANEL_FEATURE = "servicepanel";

    public static final String PRIVACY_FEATURE = "privacy";

    public static final String BACK_PRESS_FEATURE = "backpress";

    public static final String PUSH_FEATURE = "push";

    public static final String RECENTS_FEATURE = "recents";

    public static final String RISK_NOTIFICATION_FEATURE = "risknotification";

    public static final String LAUNCH_JS_FEATURE = "launch_js";

    public static final String LAUNCH_DEEP_FEATURE = "launch_deep";

    public static final String DYNAMIC_CODE_FEATURE = "dynamicCode";

    public static final String RECORD_FORCE_FEATURE = "recordForce";

    public static final String MEDIA_CENTER_FEATURE = "mediaCenter";

    public static final String UNIMENU_FEATURE = "unimenu";

    public static final String PAY_FEATURE = "pay";

    public static final String NATIVE_AD_DIALOG_FEATURE = "nativeAdDialog";

    public static final String NATIVE_AD_FEATURE = "nativeAd";
    public static final String PUSH_BODY_FEATURE = "pushBody";
    public static final String JUMP_BACKGROUND_FEATURE = "jumpBackGround";
    public static final String WEB_DOMAIN_FEATURE = "webdomain";
    public static final String INSTALL_FILE_FEATURE = "installFile";
    public static final String JUMP_OUT_FEATURE = "jumpOut";

    /**
     * Monitor used by getInstance to serialize the first construction.
     */
    public static final Object INSTANCE_LOCK = new Object();

    /**
     * Declared volatile so that a thread seeing a non-null reference outside the lock also sees
     * the sets and maps the constructor filled.
     */
    public static volatile FeatureRegistry sharedInstance;
    /**
     * Eight policy sets follow: three for query, three for prefetch and two for calculation. Every
     * name in registerFeatures is distinct and every policy it uses has a case, so after
     * construction each name sits in exactly one set of each dimension.
     */
    public Set<String> queryWithFetchFeatures = new HashSet<>();
    public Set<String> queryWithoutFetchFeatures = new HashSet<>();

    public Set<String> queryStoragePriorityFeatures = new HashSet<>();

    public Set<String> preFetchLoadRpkFeatures = new HashSet<>();

    public Set<String> preFetchUseFeatures = new HashSet<>();

    public Set<String> preFetchLoadFastCenterFeatures = new HashSet<>();

    public Set<String> calcInClientFeatures = new HashSet<>();

    public Set<String> calcInServerFeatures = new HashSet<>();

    /**
     * Maps each feature name to the default result given at registration. Values stay strings even
     * when numeric, such as "60" for shortcut or "-1" for launch_js.
     */
    public Map<String, String> featureValueMap = new HashMap<>();
    /**
     * Despite its name, this map holds each feature's oversea result, and getFeatureTag reads from
     * it.
     */
    public Map<String, String> featureTagMap = new HashMap<>();

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms. The 1000L factor makes the final
     * multiplication long.
     */
    public static final long DEFAULT_STORAGE_TIME_MS = 24 * 60 * 60 * 1000L;

    /**
     * Stays at the default unless setStorageTime receives a positive value.
     */
    public long storageTime = DEFAULT_STORAGE_TIME_MS;

    /**
     * All registration happens here, so the sets and maps are complete before getInstance
     * publishes the instance.
     */
    public FeatureRegistry() {
        registerFeatures();
    }

    /**
     * Double-checked locking. The unlocked check skips the monitor once the instance exists, and
     * the check inside the lock stops two threads that both saw null from each building a
     * registry.
     */
    public static FeatureRegistry getInstance() {
        if (sharedInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sharedInstance == null) {
                    sharedInstance = new FeatureRegistry();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Returns the set field itself, not a copy, so any change a caller makes is seen by every
     * other user of the singleton. The other set getters behave the same way.
     */
    public Set<String> getCalcInClientFeatures() {
        return calcInClientFeatures;
    }

    /**
     * Returns null for a name that was never registered, as HashMap.get does.
     */
    public String getFeatureValue(String featureName) {
        return featureValueMap.get(featureName);
    }

    /**
     * Returns the oversea result, not a separate tag.
     */
    public String getFeatureTag(String featureName) {
        return featureTagMap.get(featureName);
    }

    public Set<String> getPreFetchLoadFastCenterFeatures() {
        return preFetchLoadFastCenterFeatures;
    }

    public Set<String> getPreFetchLoadRpkFeatures() {
        return preFetchLoadRpkFeatures;
    }

    public Set<String> getPreFetchUseFeatures() {
        return preFetchUseFeatures;
    }

    public Set<String> getQueryWithFetchFeatures() {
        return queryWithFetchFeatures;
    }

    public Set<String> getQueryWithoutFetchFeatures() {
        return queryWithoutFetchFeatures;
    }

    public Set<String> getQueryStoragePriorityFeatures() {
        return queryStoragePriorityFeatures;
    }

    public Set<String> getCalcInServerFeatures() {
        return calcInServerFeatures;
    }

    public long getStorageTime() {
        return storageTime;
    }

    /**
     * Being final, it cannot be overridden, so the constructor always runs this exact list.
     */
    public final void registerFeatures() {
        // Each setter in the chain returns the config, which is then registered. Order does not
        // affect lookups because all targets are hash-based, but a repeated name would overwrite
        // its two map values.
        registerFeature(new FeatureConfig()
                .setFeatureName(SHORTCUT_FEATURE)
                .setDefaultResult("60")
                .setOverSeaResult("60")
                .setPreFetchPolicy(LOAD_RPK)
                .setQueryPolicy(QUERY_WITH_FETCH)
                .setCalcPolicy(CALC_IN_SERVER));

        registerFeature(new FeatureConfig()
                .setFeatureName(HMS_JSB_FEATURE)
                .setDefaultResult("0")
                .setOverSeaResult("0")
                .setPreFetchPolicy(LOAD_RPK)
                .setQueryPolicy(QUERY_WITHOUT_FETCH)
                .setCalcPolicy(CALC_IN_SERVER));

        registerFeature(new FeatureConfig()
                .setFeatureName(SHELL_APK_FEATURE)
                .setDefaultResult("1")
                .setOverSeaResult("1")
                .setPreFetchPolicy(LOAD_RPK)
                .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                .setCalcPolicy(CALC_IN_SERVER));

        // spsp is the only entry with PreFetchPolicy USE, so preFetchUseFeatures ends up holding
        // just this name.
        registerFeature(new FeatureConfig()
                .setFeatureName(SPSP_FEATURE)
                .setDefaultResult("0")
                .setOverSeaResult("0")
                .setPreFetchPolicy(USE)
                .setQueryPolicy(QUERY_WITHOUT_FETCH)
                .setCalcPolicy(CALC_IN_SERVER));

        registerFeature(new FeatureConfig()
                .setFeatureName(HISTORY_FEATURE)
                .setDefaultResult("0")
                .setOverSeaResult("0")
                .setPreFetchPolicy(LOAD_RPK)
                .setQueryPolicy(QUERY_WITH_FETCH)
                .setCalcPolicy(CALC_IN_SERVER));

        registerFeature(new FeatureConfig()
                .setFeatureName(SERVICE_PANEL_FEATURE)
                .setDefaultResult("0")
                .setOverSeaResult("0")
                .setPreFetchPolicy(LOAD_RPK)
                .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                .setCalcPolicy(CALC_IN_SERVER));

        // In this list, calculation and prefetch policy pair up exactly. Every CALC_IN_CLIENT
        // entry, this one included, uses LOAD_FAST_CENTER, and every LOAD_RPK or USE entry is
        // CALC_IN_SERVER, giving 11 client and 17 server features.
        registerFeature(new FeatureConfig()
                .setFeatureName(PRIVACY_FEATURE)
                .setDefaultResult("0")
                .setOverSeaResult("0")
                .setPreFetchPolicy(LOAD_FAST_CENTER)
                .setQueryPolicy(QUERY_WITHOUT_FETCH)
                .setCalcPolicy(CALC_IN_CLIENT));

        registerFeature(new FeatureConfig()
                .setFeatureName(BACK_PRESS_FEATURE)
                .setDefaultResult("0")
                .setOverSeaResult("0")
                .setPreFetchPolicy(LOAD_RPK)
                .setQueryPolicy(QUERY_WITH_FETCH)
                .setCalcPolicy(CALC_IN_SERVER));

        // push defaults to "5". Both values are stored as strings and are not parsed here.
        registerFeature(new FeatureConfig()
                .setFeatureName(PUSH_FEATURE)
                .setDefaultResult("5")
                .setOverSeaResult("5")
                .setPreFetchPolicy(LOAD_FAST_CENTER)
                .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                .setCalcPolicy(CALC_IN_CLIENT));

        registerFeature(new FeatureConfig()
                .setFeatureName(RECENTS_FEATURE)
                .setDefaultResult("1")
                .setOverSeaResult("1")
                .setPreFetchPolicy(LOAD_FAST_CENTER)
                .setQueryPolicy(QUERY_WITHOUT_FETCH)
                .setCalcPolicy(CALC_IN_CLIENT));

        registerFeature(new FeatureConfig()
                .setFeatureName(RISK_NOTIFICATION_FEATURE)
                .setDefaultResult("0")
                .setOverSeaResult("0")
                .setPreFetchPolicy(LOAD_RPK)
                .setQueryPolicy(QUERY_WITH_FETCH)
                .setCalcPolicy(CALC_IN_SERVER));

        // launch_js and the next entry, launch_deep, are the only ones defaulting to "-1", so code
        // reading them as numbers gets a negative value.
        registerFeature(new FeatureConfig()
                .setFeatureName(LAUNCH_JS_FEATURE)
                .setDefaultResult("-1")
                .setOverSeaResult("-1")
                .setPreFetchPolicy(LOAD_FAST_CENTER)
                .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                .setCalcPolicy(CALC_IN_CLIENT));

        registerFeature(new FeatureConfig()
                .setFeatureName(LAUNCH_DEEP_FEATURE)
                .setDefaultResult("-1")
                .setOverSeaResult("-1")
                .setPreFetchPolicy(LOAD_FAST_CENTER)
                .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                .setCalcPolicy(CALC_IN_CLIENT));

        registerFeature(new FeatureConfig()
                .setFeatureName(DYNAMIC_CODE_FEATURE)
                .setDefaultResult("1")
                .setOverSeaResult("1")
                .setPreFetchPolicy(LOAD_FAST_CENTER)
                .setQueryPolicy(QUERY_WITHOUT_FETCH)
                .setCalcPolicy(CALC_IN_CLIENT));
        registerFeature(
                new FeatureConfig()
                        .setFeatureName(NATIVE_AD_FEATURE)
                        .setDefaultResult("0")
                        .setOverSeaResult("0")
                        .setPreFetchPolicy(LOAD_RPK)
                        .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                        .setCalcPolicy(CALC_IN_SERVER));

        registerFeature(
                new FeatureConfig()
                        .setFeatureName(RECORD_FORCE_FEATURE)
                        .setDefaultResult("0")
                        .setOverSeaResult("0")
                        .setPreFetchPolicy(LOAD_RPK)
                        .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                        .setCalcPolicy(CALC_IN_SERVER));

        registerFeature(
                new FeatureConfig()
                        .setFeatureName(MEDIA_CENTER_FEATURE)
                        .setDefaultResult("0")
                        .setOverSeaResult("0")
                        .setPreFetchPolicy(LOAD_FAST_CENTER)
                        .setQueryPolicy(QUERY_WITHOUT_FETCH)
                        .setCalcPolicy(CALC_IN_CLIENT));

        registerFeature(new FeatureConfig()
                .setFeatureName(UNIMENU_FEATURE)
                .setDefaultResult("0")
                .setOverSeaResult("0")
                .setPreFetchPolicy(LOAD_RPK)
                .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                .setCalcPolicy(CALC_IN_SERVER));

        registerFeature(
                new FeatureConfig()
                        .setFeatureName(NATIVE_AD_DIALOG_FEATURE)
                        .setDefaultResult("0")
                        .setOverSeaResult("0")
                        .setPreFetchPolicy(LOAD_RPK)
                        .setQueryPolicy(QUERY_WITHOUT_FETCH)
                        .setCalcPolicy(CALC_IN_SERVER));

        registerFeature(
                new FeatureConfig()
                        .setFeatureName(PUSH_BODY_FEATURE)
                        .setDefaultResult("1")
                        .setOverSeaResult("1")
                        .setPreFetchPolicy(LOAD_FAST_CENTER)
                        .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                        .setCalcPolicy(CALC_IN_CLIENT));

        registerFeature(
                new FeatureConfig()
                        .setFeatureName(JUMP_BACKGROUND_FEATURE)
                        .setDefaultResult("0")
                        .setOverSeaResult("0")
                        .setPreFetchPolicy(LOAD_RPK)
                        .setQueryPolicy(QUERY_WITH_FETCH)
                        .setCalcPolicy(CALC_IN_SERVER));

        registerFeature(
                new FeatureConfig()
                        .setFeatureName(WEB_DOMAIN_FEATURE)
                        .setDefaultResult("0")
                        .setOverSeaResult("0")
                        .setPreFetchPolicy(LOAD_FAST_CENTER)
                        .setQueryPolicy(QUERY_WITHOUT_FETCH)
                        .setCalcPolicy(CALC_IN_CLIENT));
        registerFeature(
                new FeatureConfig()
                        .setFeatureName(INSTALL_FILE_FEATURE)
                        .setDefaultResult("0")
                        .setOverSeaResult("0")
                        .setPreFetchPolicy(LOAD_RPK)
                        .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                        .setCalcPolicy(CALC_IN_SERVER));
        registerFeature(
                new FeatureConfig()
                        .setFeatureName(JUMP_OUT_FEATURE)
                        .setDefaultResult("0")
                        .setOverSeaResult("0")
                        .setPreFetchPolicy(LOAD_RPK)
                        .setQueryPolicy(QUERY_STORAGE_PRIORITY)
                        .setCalcPolicy(CALC_IN_SERVER));
        // pay is the only client-calculated feature that uses QUERY_WITH_FETCH. Its default is
        // "7".
        registerFeature(
                new FeatureConfig()
                        .setFeatureName(PAY_FEATURE)
                        .setDefaultResult("7")
                        .setOverSeaResult("7")
                        .setPreFetchPolicy(LOAD_FAST_CENTER)
                        .setQueryPolicy(QUERY_WITH_FETCH)
                        .setCalcPolicy(CALC_IN_CLIENT));
        // Uses FeatureConfig's six-argument constructor instead of the setter chain. "sdk" has no
        // name constant in this class, so lookups must use the literal.
        registerFeature(
                new FeatureConfig("sdk", "0", "0", LOAD_FAST_CENTER, QUERY_WITHOUT_FETCH, CALC_IN_CLIENT));
        // The two ag_ entries take their default and oversea values from Flags constants rather
        // than matching literals. Every other entry passes the same string for both, so these two
        // are the only ones whose getFeatureValue and getFeatureTag results can differ.
        registerFeature(
                new FeatureConfig("ag_extention",
                        Flags.ExtensionKeys.EXTENSION_DEFAULT,
                        Flags.ExtensionKeys.EXTENSION_ALT,
                        LOAD_RPK,
                        QUERY_STORAGE_PRIORITY,
                        CALC_IN_SERVER));
        registerFeature(
                new FeatureConfig("ag_exit_guard",
                        Flags.ExitGuardKeys.EXIT_GUARD_DEFAULT,
                        Flags.ExitGuardKeys.EXIT_GUARD_ALT,
                        LOAD_RPK,
                        QUERY_STORAGE_PRIORITY,
                        CALC_IN_SERVER));
    }

    /**
     * Classification runs before storage. If featureConfig returns a null policy, the enum switch
     * throws NullPointerException and the values are never stored.
     */
    public void registerFeature(FeatureConfig featureConfig) {
        classifyFeature(featureConfig.getFeatureName(),
                featureConfig.getPreFetchPolicy(),
                featureConfig.getQueryPolicy(),
                featureConfig.getCalcPolicy());
        storeFeature(featureConfig);
    }

    /**
     * Registering a name a second time replaces both its values, while classifyFeature keeps its
     * old set memberships. A name whose policies changed would then sit in two sets of one
     * dimension.
     */
    public final void storeFeature(FeatureConfig featureConfig) {
        featureValueMap.put(featureConfig.getFeatureName(), featureConfig.getDefaultResult());
        featureTagMap.put(featureConfig.getFeatureName(),
                featureConfig.getOverSeaResult());
    }

    /**
     * Each switch places the name in exactly one set of its dimension. The default branches are
     * reached by no constant defined below.
     */
    public final void classifyFeature(String featureName,
                                 PreFetchPolicy preFetchPolicy,
                                 QueryPolicy queryPolicy,
                                 CalcPolicy calcPolicy) {
        switch (preFetchPolicy) {
            case LOAD_RPK:
                preFetchLoadRpkFeatures.add(featureName);
                break;
            case USE:
                preFetchUseFeatures.add(featureName);
                break;
            case LOAD_FAST_CENTER:
                preFetchLoadFastCenterFeatures.add(featureName);
                break;
            default:
                break;
        }

        switch (queryPolicy) {
            case QUERY_WITH_FETCH:
                queryWithFetchFeatures.add(featureName);
                break;
            case QUERY_WITHOUT_FETCH:
                queryWithoutFetchFeatures.add(featureName);
                break;
            case QUERY_STORAGE_PRIORITY:
                queryStoragePriorityFeatures.add(featureName);
                break;
            default:
                break;
        }

        switch (calcPolicy) {
            case CALC_IN_SERVER:
                calcInServerFeatures.add(featureName);
                break;
            case CALC_IN_CLIENT:
                calcInClientFeatures.add(featureName);
                break;
            default:
                break;
        }
    }

    /**
     * Zero and negative values are ignored and leave the previous time in place. There is no upper
     * bound, so 3,600,000 sets one hour.
     */
    public void setStorageTime(long storageTime) {
        if (storageTime <= 0) {
            return;
        }
        this.storageTime = storageTime;
    }

    /**
     * classifyFeature maps each constant of these enums to its own set. A newly added constant
     * would fall through to the default branch and leave the name unclassified in that dimension.
     */
    public enum PreFetchPolicy {
        LOAD_RPK,
        USE,

        LOAD_FAST_CENTER
    }

    public enum QueryPolicy {
        QUERY_WITH_FETCH,
        QUERY_WITHOUT_FETCH,
        QUERY_STORAGE_PRIORITY,
    }

    public enum CalcPolicy {
        /**
         * 客户端计算特征*
         */
        CALC_IN_CLIENT,
        /**
         * 服务端计算特征*
         */
        CALC_IN_SERVER
    }
}
