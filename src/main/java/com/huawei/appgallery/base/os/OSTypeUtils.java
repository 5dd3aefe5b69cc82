/*
 * Classifies the running OS once per process and caches the answer. get is synchronized and runs
 * init lazily, checking HwBuildEx constants and HarmonyDeviceInfo in a fixed priority order.
 * isThirdOS and isThirdOSV2 test that cached value; the latter also counts Honor's MagicOS and is
 * what HwBuildEx.getSerial uses.
 */
package com.huawei.appgallery.base.os;

import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.impl.HarmonyDeviceInfo;

/**
 * 给应用提供的OSType 工具类
 */
public class OSTypeUtils {
    private static final String TAG = "OSTypeUtils";

    /**
     * Volatile cache filled by get; once set, it is never cleared.
     */
    private static volatile OS os;

    /**
     * OS类型
     */
    public enum OS {
        /**
         * 第三方平台
         */
        Third("THIRD"),

        /**
         * EMUI
         */
        EMUI("EMUI"),

        /**
         * 鸿蒙
         */
        Harmony("Harmony"),

        /**
         * 荣耀MagicOS
         */
        HiHonor("HiHonor"),

        /**
         * 定制机
         */
        Custom("Custom");

        private final String name;

        private OS(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * @return OS类型
     */
    public static synchronized OS get() {
        if (os != null) {
            return os;
        }
        os = init();
        DeviceKitLog.LOG.d(TAG, "load system os:" + os.getName());
        return os;
    }

    private static OS init() {
        // First match wins. A device with IS_HONOR set and an EMUI SDK level is reported as
        // HiHonor, and USE_BRAND_CUST outranks both Harmony and EMUI detection.
        if (HwBuildEx.IS_HONOR) {
            return OS.HiHonor;
        }

        if (HwBuildEx.USE_BRAND_CUST) {
            return OS.Custom;
        }

        if (new HarmonyDeviceInfo().isHarmonyRom()) {
            return OS.Harmony;
        }

        if (HwBuildEx.IS_HUAWEI_DEVICE) {
            return OS.EMUI;
        }

        return OS.Third;
    }

    /**
     * 第三方OS
     *
     * @return 是否第三方OS
     */
    public static boolean isThirdOS() {
        return OS.Third.equals(get());
    }

    /**
     * 第三方OS 或者荣耀
     *
     * @return 是否第三方OS或荣耀
     */
    public static boolean isThirdOSV2() {
        // HiHonor counts as third-party here, unlike in isThirdOS.
        if (OS.HiHonor.equals(get())) {
            return true;
        }
        return isThirdOS();
    }
}
