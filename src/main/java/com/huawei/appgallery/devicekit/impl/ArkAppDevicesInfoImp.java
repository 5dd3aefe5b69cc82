/*
 * Reports whether the device runs the Ark runtime and which Ark bytecode version range it offers.
 * Each value is fetched from ArkDeviceUtils at most once per process, logged and kept in static
 * maps for later calls. Both version getters check runtime support first and return 0 without
 * querying when it is absent. Because support is resolved before any version lookup, it is looked
 * up and cached first.
 */
package com.huawei.appgallery.devicekit.impl;

import com.huawei.appgallery.base.utils.ArkDeviceUtils;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IArkAppDeviceInfo;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import java.util.HashMap;
import java.util.Map;

@ApiDefine(uri = IArkAppDeviceInfo.class)
@Singleton
public class ArkAppDevicesInfoImp implements IArkAppDeviceInfo {
    private static final String TAG = "ArkAppDevicesInfoImp";

    private static final String IS_ARK_ROM = "isArkRom";

    private static final String ARK_BC_VERSION = "arkBCVersion";

    private static final String ARK_BC_MIN_VERSION = "arkBCMinVersion";

    /**
     * Static and shared by every instance; holds at most one entry, under IS_ARK_ROM, once
     * isArkRuntimeSupported has run.
     */
    private static final Map<String, Boolean> IS_ARK_RUNTIME_SUPPORTED = new HashMap<>();

    /**
     * Holds up to two entries, one per version getter, keyed by ARK_BC_VERSION and
     * ARK_BC_MIN_VERSION and filled on first use.
     */
    private static final Map<String, Long> ARK_VERSION = new HashMap<>();

    @Override
    public long getArkBCMinVersion() {
        if (!isArkRuntimeSupported()) {
            // 0 means no Ark support and is not stored, so each later call repeats the support
            // check, which is itself answered from the cache.
            return 0;
        }
        if (ARK_VERSION.containsKey(ARK_BC_MIN_VERSION)) {
            return ARK_VERSION.get(ARK_BC_MIN_VERSION);
        }
        String minVersion = ArkDeviceUtils.getArkMinVersion();
        DeviceKitLog.LOG.i(TAG, "arkMinVersion is: " + minVersion);
        // The version string is converted to a long by ArkDeviceUtils; that stored value is
        // returned unchanged on every later call.
        long result = ArkDeviceUtils.versionToUnsignedLong(minVersion);
        ARK_VERSION.put(ARK_BC_MIN_VERSION, result);
        return result;
    }

    @Override
    public long getArkBCVersion() {
        if (!isArkRuntimeSupported()) {
            return 0;
        }
        if (ARK_VERSION.containsKey(ARK_BC_VERSION)) {
            return ARK_VERSION.get(ARK_BC_VERSION);
        }
        String version = ArkDeviceUtils.getArkMaxVersion();
        DeviceKitLog.LOG.i(TAG, "arkMaxVersion is: " + version);
        long result = ArkDeviceUtils.versionToUnsignedLong(version);
        ARK_VERSION.put(ARK_BC_VERSION, result);
        return result;
    }


    @Override
    public boolean isArkRuntimeSupported() {
        if (IS_ARK_RUNTIME_SUPPORTED.containsKey(IS_ARK_ROM)) {
            return IS_ARK_RUNTIME_SUPPORTED.get(IS_ARK_ROM);
        }
        // Only the first call reaches ArkDeviceUtils; the boolean is stored and reused afterwards.
        boolean result = ArkDeviceUtils.isArkRuntimeSupported();
        DeviceKitLog.LOG.i(TAG, "is ark rom: " + result);
        IS_ARK_RUNTIME_SUPPORTED.put(IS_ARK_ROM, result);
        return result;
    }
}
