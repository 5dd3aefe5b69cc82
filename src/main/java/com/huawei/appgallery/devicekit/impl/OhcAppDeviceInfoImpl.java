/*
 * Supplies release type, API level, Ark runtime support and the Ark bytecode version range by
 * asking helper utilities once per process and caching each answer in a static single-entry map.
 * The two bytecode version getters first call ohcArkRuntimeSupported, which is itself cached, and
 * return 0 without touching their own cache when the runtime is unsupported. Version strings are
 * converted to longs with ArkDeviceUtils before they are stored, so later calls return the
 * converted number rather than the raw string.
 */
package com.huawei.appgallery.devicekit.impl;

import com.huawei.appgallery.base.utils.ArkDeviceUtils;
import com.huawei.appgallery.base.utils.OhcInfoUtils;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IOhcAppDeviceInfo;
import com.huawei.fastapp.DeviceInfoUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import java.util.HashMap;
import java.util.Map;

@ApiDefine(uri = IOhcAppDeviceInfo.class)
@Singleton
public class OhcAppDeviceInfoImpl implements IOhcAppDeviceInfo {
    private static final String TAG = "OhcAppDeviceInfoImpl";

    private static final String HARMONY_API_LEVEL = "harmonyApiLevel";
    private static final String HARMONY_RELEASE_TYPE = "harmonyReleaseType";
    private static final String ARK_SUPPORT = "arkSupport";
    private static final String ARK_MAX_VERSION = "arkMaxVersion";
    private static final String ARK_MIN_VERSION = "arkMinVersion";

    /**
     * Each map acts as a one-value cache in which containsKey tells whether the lookup has already
     * run, so a null result is also cached and returned instead of being queried again.
     */
    private static final Map<String, Integer> API_LEVEL_MAP = new HashMap<>();
    private static final Map<String, String> RELEASE_TYPE_MAP = new HashMap<>();
    private static final Map<String, Boolean> ARK_SUPPORT_MAP = new HashMap<>();
    /**
     * Shared by both version getters under separate keys, so one getter filling its key does not
     * satisfy the other.
     */
    private static final Map<String, Long> ARK_VERSION_MAP = new HashMap<>();

    @Override
    public String getHarmonyReleaseType() {
        String releaseType;
        if (RELEASE_TYPE_MAP.containsKey(HARMONY_RELEASE_TYPE)) {
            releaseType = RELEASE_TYPE_MAP.get(HARMONY_RELEASE_TYPE);
        } else {
            // Both Exception and other Throwables such as Errors fall back to an empty string, and
            // that empty value is cached, so a failed lookup is not retried in this process.
            try {
                releaseType = DeviceInfoUtil.getReleaseType();
            } catch (Exception e) {
                releaseType = "";
                DeviceKitLog.LOG.e(TAG, "getHarmonyReleaseType exception");
            } catch (Throwable throwable) {
                releaseType = "";
                DeviceKitLog.LOG.e(TAG, "getHarmonyReleaseType throwable");
            }
            DeviceKitLog.LOG.i(TAG, "harmonyReleaseType is: " + releaseType);
            RELEASE_TYPE_MAP.put(HARMONY_RELEASE_TYPE, releaseType);
        }
        return releaseType;
    }

    @Override
    public Integer getOhcApiVersion() {
        Integer ohcApiVersion;
        if (API_LEVEL_MAP.containsKey(HARMONY_API_LEVEL)) {
            ohcApiVersion = API_LEVEL_MAP.get(HARMONY_API_LEVEL);
        } else {
            ohcApiVersion = OhcInfoUtils.getOhcApiVersion();
            DeviceKitLog.LOG.i(TAG, "ohcApiVersion is: " + ohcApiVersion);
            API_LEVEL_MAP.put(HARMONY_API_LEVEL, ohcApiVersion);
        }
        return ohcApiVersion;
    }

    @Override
    public long getOhcArkByteCodeMinVersion() {
        // An unsupported runtime yields 0 and leaves ARK_MIN_VERSION unset; because the support
        // answer is cached, the result stays 0 for the process.
        if (!ohcArkRuntimeSupported()) {
            return 0;
        }
        long ohcArkByteCodeMinVersion;
        if (ARK_VERSION_MAP.containsKey(ARK_MIN_VERSION)) {
            ohcArkByteCodeMinVersion = ARK_VERSION_MAP.get(ARK_MIN_VERSION);
        } else {
            // The raw string is logged before conversion so both forms appear in the log, but only
            // the converted long is cached.
            String ohMinVersion = OhcInfoUtils.getOhcArkBytecodeMinVersion();
            DeviceKitLog.LOG.i(TAG, "ohMinVersion is: " + ohMinVersion);
            ohcArkByteCodeMinVersion = ArkDeviceUtils.versionToUnsignedLong(ohMinVersion);
            DeviceKitLog.LOG.i(TAG, "ohcArkByteCodeMinVersion is: " + ohcArkByteCodeMinVersion);
            ARK_VERSION_MAP.put(ARK_MIN_VERSION, ohcArkByteCodeMinVersion);
        }
        return ohcArkByteCodeMinVersion;
    }

    @Override
    public long getOhcArkByteCodeVersion() {
        // Follows the same rule as the minimum-version getter: without an Ark runtime the result
        // is 0 and ARK_MAX_VERSION is never filled.
        if (!ohcArkRuntimeSupported()) {
            return 0;
        }
        long ohcArkByteCodeVersion;
        if (ARK_VERSION_MAP.containsKey(ARK_MAX_VERSION)) {
            ohcArkByteCodeVersion = ARK_VERSION_MAP.get(ARK_MAX_VERSION);
        } else {
            String ohMaxVersion = OhcInfoUtils.getOhcArkBytecodeVersion();
            DeviceKitLog.LOG.i(TAG, "ohMaxVersion is: " + ohMaxVersion);
            ohcArkByteCodeVersion = ArkDeviceUtils.versionToUnsignedLong(ohMaxVersion);
            DeviceKitLog.LOG.i(TAG, "ohcArkByteCodeVersion is: " + ohcArkByteCodeVersion);
            ARK_VERSION_MAP.put(ARK_MAX_VERSION, ohcArkByteCodeVersion);
        }
        return ohcArkByteCodeVersion;
    }

    @Override
    public boolean ohcArkRuntimeSupported() {
        Boolean ohcArkRuntimeSupported;
        if (ARK_SUPPORT_MAP.containsKey(ARK_SUPPORT)) {
            ohcArkRuntimeSupported = ARK_SUPPORT_MAP.get(ARK_SUPPORT);
        } else {
            // Both version getters call this method, so the first of those calls may be what fills
            // this cache.
            ohcArkRuntimeSupported = OhcInfoUtils.getOhcArkRuntimeSupported();
            DeviceKitLog.LOG.i(TAG, "ohcArkRuntimeSupported is: " + ohcArkRuntimeSupported);
            ARK_SUPPORT_MAP.put(ARK_SUPPORT, ohcArkRuntimeSupported);
        }
        return ohcArkRuntimeSupported;
    }
}
