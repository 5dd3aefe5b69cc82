/*
 * Exposes device and OS facts: EMUI version and SDK level, UDID, serial number, OS brand, Honor
 * sub-brand, market region and GMS presence. Callers can use these on EMUI and non-EMUI systems
 * alike. Most values are read once into static constants during class initialization. The EMUI
 * values come first from reflection on the vendor BuildEx class, and the rest come straight from
 * system properties read through HwSystemProperties. The sub-brand and the install-permission
 * check are computed on first call and cached in static fields. getSerial asks OSTypeUtils, which
 * in turn reads this class's IS_HONOR, USE_BRAND_CUST and IS_HUAWEI_DEVICE constants.
 */
package com.huawei.appgallery.base.os;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.impl.ChannelUtil;
import com.huawei.appgallery.base.os.impl.EmuiVersionToSdkInt;
import com.huawei.appgallery.base.os.impl.MemoryUtil;
import com.huawei.appgallery.base.reflect.ReflectionHelper;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IHarmonyDeviceInfo;
import com.huawei.appgallery.thirdromadapter.api.RomAdapter;
import com.huawei.system.BuildEx;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * OS兼容类
 * <p>
 * 兼容运行在第三方系统上的EMUI接口。适配后，这些接口在非EMUI系统上能直接运行。
 *
 */
public class HwBuildEx {

    private static final String TAG = "HwBuildEx";

    /**
     * 非EMUI
     */
    public static final int NOT_MAGIC = 0;

    /**
     * Magic 6.0
     */
    public static final int MAGIC_6_0 = VERSION_CODES.EMUI_10_0 + 12;

    /**
     * OS品牌
     */
    private static final String HUAWEI_BRAND = "huawei";
    /**
     * Compared ignoring case against the manufacturer property for IS_HONOR and against the brand
     * property in getHonorSubBrand.
     */
    private static final String HONOR_BRAND = "HONOR";

    /**
     * 兼容EMUIAPI：返回EMUIAPI版本号
     */
    @NonNull
    public static final String EMUI_VERSION = getEmuiVersion();

    /**
     * 兼容EMUIAPI：当前是否EMUI设备
     */
    public static final boolean IS_HUAWEI_DEVICE = VERSION.EMUI_SDK_INT > 0;

    /**
     * 兼容EMUIAPI：厂商信息
     */
    public static final String MANUFACTURER = HwSystemProperties.get("ro.product.manufacturer", "");

    /**
     * 兼容EMUIAPI：品牌信息
     */
    public static final String BRAND = HwSystemProperties.get("ro.product.brand", "");

    /**
     * 兼容EMUIAPI：当前是否新荣耀，true表示是新荣耀
     */
    public static final boolean IS_HONOR = HONOR_BRAND.equalsIgnoreCase(MANUFACTURER);

    /**
     * OS定制统一使用品牌定制
     */
    public static final boolean USE_BRAND_CUST = HwSystemProperties
            .getBoolean("hw_sc.product.useBrandCust", false);

    /**
     * Region-code property names: this one is read when the magic API level is below MAGIC_6_0,
     * the Honor one at or above it.
     */
    private static final String CONFIG_HW_OPTB = "ro.config.hw_optb";
    private static final String CONFIG_HONOR_OPTB = "msc.config.optb";

    /**
     * Any value other than "156" counts as overseas, including a missing property, which reads as
     * the default "0". The key comes from getOptbConfigName, which only uses compile-time
     * constants, so it is usable this early in static initialization.
     */
    public static final boolean IS_OVERSEA =
            !"156".equals(HwSystemProperties.get(getOptbConfigName(), "0"));

    /**
     * Returned by getOSBrand whenever no non-empty Harmony OS brand is found.
     */
    private static final String EMUI = "emui";

    /**
     * Tri-state cache for hasInstallPackagesPermission: UNKNOW until the first check, then
     * SILENT_INSTALL when the permission is granted, or SYSTEM_INSTALL when it is not granted or
     * the check threw.
     */
    private static final int CAPABILITY_UNKNOW = -1;
    private static final int CAPABILITY_SYSTEM_INSTALL = 1;
    private static final int CAPABILITY_SILENT_INSTALL = 2;
    private static int mInstallCapability = CAPABILITY_UNKNOW;

    /**
     * True when the gmsversion property is present and non-empty.
     */
    public static final boolean IS_GMS =
            !TextUtils.isEmpty(HwSystemProperties.get("ro.com.google.gmsversion", ""));

    /**
     * 是否EMUI分舱
     */
    public static final boolean IS_EMUI_SEGREGATE =
            !HwSystemProperties.getBoolean("hw_sc.settings.support_hm_service", true);

    // 子品牌
    private static int subBrand = SubBrand.UNDEFINED;

    /**
     * Values stored in subBrand. UNDEFINED marks that getSubBrand has not computed it yet.
     */
    public interface SubBrand {
        /**
         * default brand
         */
        int OTHER = 0;

        /**
         * old honor
         */
        int OLD_HONOR = 1;

        /**
         * temp honor
         */
        int TEMP_HONOR = 2;

        /**
         * new honor
         */
        int NEW_HONOR = 3;

        /**
         * subBrand is smart selected, used with brand customization
         */
        int SMART_SELECTED = 4;

        /**
         * subBrand is undefined, need init later
         */
        int UNDEFINED = -1;
    }

    /**
     * EMUI版本
     */
    public static class VERSION_CODES {
        /**
         * A placeholder version number for unknown emui version.
         */
        public static final int UNKNOWN_EMUI = 0;

        /**
         * emui 1.0.
         */
        public static final int EMUI_1_0 = 1;

        /**
         * emui 1.5.
         */
        public static final int EMUI_1_5 = EMUI_1_0 + 1;

        /**
         * emui 1.6
         */
        public static final int EMUI_1_6 = EMUI_1_0 + 2;

        /**
         * emui 2.0.
         */
        public static final int EMUI_2_0_JB = EMUI_1_0 + 3;

        /**
         * emui 2.0 (KitKat edition).
         */
        public static final int EMUI_2_0_KK = EMUI_1_0 + 4;

        /**
         * emui 2.3.
         */
        public static final int EMUI_2_3 = EMUI_1_0 + 5;

        /**
         * emui 3.0.
         */
        public static final int EMUI_3_0 = EMUI_1_0 + 6;

        /**
         * emui 3.0.5.
         */
        public static final int EMUI_3_0_5 = EMUI_1_0 + 7;

        /**
         * emui 3.1.
         */
        public static final int EMUI_3_1 = EMUI_1_0 + 7;

        /**
         * emui 4.0.
         */
        public static final int EMUI_4_0 = EMUI_1_0 + 8;

        /**
         * emui 4.1.
         */
        public static final int EMUI_4_1 = EMUI_1_0 + 9;

        /**
         * emui 5.0.
         */
        public static final int EMUI_5_0 = EMUI_1_0 + 10;

        /**
         * emui 5.1.
         */
        public static final int EMUI_5_1 = EMUI_1_0 + 11;

        /**
         * EMUI 5.1 b10x.
         */
        public static final int EMUI_5_1_b10x = EMUI_1_0 + 12;

        /**
         * EMUI 5.1 b200.
         */
        public static final int EMUI_5_1_b200 = EMUI_1_0 + 12;

        /**
         * EMUI 6.0.
         */
        public static final int EMUI_6_0 = EMUI_1_0 + 13;

        /**
         * EMUI 8.0.1.
         */
        public static final int EMUI_8_0_1 = EMUI_1_0 + 14;

        /**
         * EMUI 8.2.
         */
        public static final int EMUI_8_2 = EMUI_1_0 + 15;

        /**
         * EMUI 9.0.
         */
        public static final int EMUI_9_0 = EMUI_1_0 + 16;

        /**
         * EMUI 9.0.1.
         */
        public static final int EMUI_9_0_1 = EMUI_1_0 + 17;

        /**
         * EMUI 9.1.
         */
        public static final int EMUI_9_1 = EMUI_1_0 + 18;

        /**
         * EMUI 9.1.1.
         */
        public static final int EMUI_9_1_1 = EMUI_1_0 + 19;

        /**
         * EMUI 10.0.
         */
        public static final int EMUI_10_0 = EMUI_1_0 + 20;

        /**
         * EMUI_3_0_5 and EMUI_3_1 share 8, and EMUI_5_1_b10x and EMUI_5_1_b200 share 13, so
         * numeric comparisons cannot tell those pairs apart. CUR_DEVELOPMENT sits far above every
         * release value.
         */
        public static final int CUR_DEVELOPMENT = 10000;

    }

    /**
     * EMUI内部版本信息
     */
    public static class VERSION {

        /**
         * EMUI SDK版本，无法获取时为0
         */
        public static final int EMUI_SDK_INT = getEmuiSdkInt();

        /**
         * Tries three sources in turn and moves on whenever the current one yields zero or less.
         * First comes the EMUI_SDK_INT field of the vendor BuildEx$VERSION class, read by
         * reflection with any exception swallowed. Next is the hw_emui_api_level property, then a
         * mapping from the EMUI_VERSION string. The result stays 0 when all three fail, which
         * makes IS_HUAWEI_DEVICE false.
         */
        private static int getEmuiSdkInt() {
            int emuiSdkInt = 0;
            try {
                Class clazz = ReflectionHelper.loadClass("com.huawei.android.os.BuildEx$VERSION");
                Field field = ReflectionHelper.loadField(clazz, "EMUI_SDK_INT");
                emuiSdkInt = (int) ReflectionHelper.getFieldValue(field, null);
            } catch (Exception ignored) {
                // ignore
            }
            if (emuiSdkInt <= 0) {
                emuiSdkInt = HwSystemProperties.getInt("ro.build.hw_emui_api_level", 0);
            }
            if (emuiSdkInt <= 0) {
                // EMUI_VERSION is declared before IS_HUAWEI_DEVICE in the outer class. The first
                // read of VERSION.EMUI_SDK_INT there runs this method, so EMUI_VERSION is already
                // set when this fallback reads it.
                emuiSdkInt = EmuiVersionToSdkInt.getEmuiSdkIntByEmuiVersion(EMUI_VERSION);
            }
            return emuiSdkInt;
        }
    }

    /**
     * Reads the vendor BuildEx.EMUI_VERSION field by reflection and swallows any failure. A null
     * or empty result falls back to the ro.build.version.emui property, and toNonNull turns null
     * into "", so the constant is never null.
     */
    private static String getEmuiVersion() {
        String emuiVersion = "";
        try {
            Class buildExClass = ReflectionHelper.loadClass("com.huawei.android.os.BuildEx");
            Field field = ReflectionHelper.loadField(buildExClass, "EMUI_VERSION");
            emuiVersion = (String) ReflectionHelper.getFieldValue(field, null);
        } catch (Exception ignored) {
            // ignore
        }
        if (TextUtils.isEmpty(emuiVersion)) {
            emuiVersion = HwSystemProperties.get("ro.build.version.emui", "");
        }
        return toNonNull(emuiVersion);
    }

    private static String toNonNull(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * 兼容EMUIAPI：返回系统的UDID。
     *
     * @return UDID；EMUI设备上无法获取时返回null，其他情况获取失败返回空字符串
     */

    @Nullable
    public static String getUDID() {
        // The class path is routed through RomAdapter before loading, and the reflective call's
        // result is returned as is, so it can itself be null. A missing class or method gives null
        // on EMUI devices and "" elsewhere. Any other exception gives "" silently, and an Error is
        // logged before also giving "".
        try {
            Class buildExClass =
                    ReflectionHelper.loadClass(RomAdapter.getClassPath("com.huawei.android.os.BuildEx"));
            Method udidMethod = ReflectionHelper.loadMethod(buildExClass, "getUDID");
            return (String) ReflectionHelper.invokeMethod(udidMethod, null);
        } catch (ClassNotFoundException ignored) {
            return (IS_HUAWEI_DEVICE ? null : "");
        } catch (NoSuchMethodException ignored) {
            return (IS_HUAWEI_DEVICE ? null : "");
        } catch (Exception ignored) {
            // ignore
        } catch (Throwable throwable) {
            DeviceKitLog.LOG.e(TAG, "get udid throwable");
        }
        return "";
    }

    /**
     * 最后一份被保存的渠道号
     *
     * @param context Context
     * @return String 渠道号
     */
    @Nullable
    public static String getExtChannel(@NonNull Context context) {
        return ChannelUtil.getExtChannel(context);
    }

    /**
     * 设置渠道号，这个方法只会在本次运行过程中起作用。
     *
     * @param channel 渠道号
     */
    public static void setExtChannel(String channel) {
        ChannelUtil.setExtChannel(channel);
    }

    /**
     * 获取设备的总内存
     *
     * @param context Context
     * @return 内存MB值，获取失败则返回HwBuildEx.TOTAL_MEMORY_UNKNOW
     */
    public static long getTotalMemory(@NonNull Context context) {
        return MemoryUtil.getTotalMemory(context);
    }

    /**
     * Sentinel that the getTotalMemory documentation names for a failed read.
     */
    public static final long TOTAL_MEMORY_UNKNOW = -1L;

    /**
     * 获取 设备的手机sn
     * Android O 以上使用Build.getSerial()接口获取，其他版本使用Build.SERIAL
     *
     * @return sn，不为null
     */
    @NonNull
    public static String getSerial() {
        // The SN is withheld as an empty string on a third-party OS (or Honor) whose Build.BRAND
        // and Build.MANUFACTURER are not huawei.
        if (OSTypeUtils.isThirdOSV2() && !isHwBrand()) {
            DeviceKitLog.LOG.i(TAG, "forbidding get SN information");
            return "";
        }
        String value = "";
        // From Android O, Build.getSerial throws SecurityException without the required
        // permission. That case and the literal "unknown" both end as "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                value = Build.getSerial();
                if ("unknown".equalsIgnoreCase(value)) {
                    value = "";
                }
            } catch (SecurityException ignore) {
                // ignore
            }
        } else {
            // Before O, the Build.SERIAL field is read directly, with no "unknown" filtering.
            value = Build.SERIAL;
        }
        // toNonNull keeps the @NonNull contract even if the serial read gave null.
        return toNonNull(value);
    }

    @Nullable
    public static String getOSBrand() {
        // BuildEx.getOsBrand is consulted only on a Harmony ROM, as reported by the DeviceKit
        // service obtained through HmfUtils. An empty brand, a non-Harmony ROM or any Throwable
        // (which is logged) all end in "emui", so this method never returns null.
        try {
            if (HmfUtils.create("DeviceKit", IHarmonyDeviceInfo.class).isHarmonyRom()) {

                String osBrand = BuildEx.getOsBrand();
                if (!TextUtils.isEmpty(osBrand)) {
                    return osBrand;
                }
            }
        } catch (Throwable throwable) {
            DeviceKitLog.LOG.e(TAG, "getOSBrand Method failed, error: " + throwable.toString());
        }

        return EMUI;
    }

    /**
     * 获取厂商子品牌
     * <p>
     * 老荣耀、临时荣耀、新荣耀、品牌定制，返回值如下：
     * 老荣耀 SubBrand.OLD_HONOR , 1
     * 临时荣耀：SubBrand.TEMP_HONOR,  2
     * 新荣耀：SubBrand.NEW_HONOR,  3
     * 品牌定制：SubBrand.SMART_SELECTED，4
     * 其他：SubBrand.OTHER，0
     * </p>
     *
     * @param context Context
     * @return 子品牌类型
     */
    public static int getSubBrand(@NonNull Context context) {
        // The first call computes the value and stores it in subBrand. Later calls return it
        // without re-reading properties, so the context passed on later calls is not used.
        if (subBrand != SubBrand.UNDEFINED) {
            return subBrand;
        }

        // Brand customization takes precedence over all Honor detection.
        if (USE_BRAND_CUST) {
            // 品牌定制
            subBrand = SubBrand.SMART_SELECTED;
        } else {
            subBrand = getHonorSubBrand(context);
        }

        DeviceKitLog.LOG.i(TAG, "subBrand: " + subBrand);

        return subBrand;
    }

    private static int getHonorSubBrand(@NonNull Context context) {
        // Mixes two sources: BRAND and IS_HONOR come from system properties, while the old-Honor
        // test uses Build.MANUFACTURER. Example: brand "honor" with Build.MANUFACTURER "HUAWEI"
        // gives OLD_HONOR. Brand "HONOR" with manufacturer property "HONOR" gives TEMP_HONOR when
        // this app holds INSTALL_PACKAGES and NEW_HONOR otherwise. Any non-Honor brand gives
        // OTHER.
        if (!HwBuildEx.HONOR_BRAND.equalsIgnoreCase(BRAND)) {
            return SubBrand.OTHER;
        } else {
            if (Build.MANUFACTURER.equalsIgnoreCase(HUAWEI_BRAND)) {
                return SubBrand.OLD_HONOR;
            } else if (IS_HONOR) {
                return hasInstallPackagesPermission(context) ? SubBrand.TEMP_HONOR
                        : SubBrand.NEW_HONOR;
            } else {
                return SubBrand.OTHER;
            }
        }
    }

    /**
     * 判断设备中是否有“安装应用”权限
     *
     * @return 是否有安装应用权限，结果会被缓存
     */
    private static boolean hasInstallPackagesPermission(Context context) {
        if (mInstallCapability != CAPABILITY_UNKNOW) {
            return mInstallCapability == CAPABILITY_SILENT_INSTALL;
        }
        try {
            // checkPermission returns 0 (PackageManager.PERMISSION_GRANTED) when granted. Any
            // other result, or an exception, is stored as SYSTEM_INSTALL, so later calls reuse the
            // first completed answer.
            int i = context.getPackageManager()
                    .checkPermission("android.permission.INSTALL_PACKAGES", context.getPackageName());
            if (i == 0) {
                mInstallCapability = CAPABILITY_SILENT_INSTALL;
            } else {
                DeviceKitLog.LOG.i(TAG, "no install package permission");
                mInstallCapability = CAPABILITY_SYSTEM_INSTALL;
            }
        } catch (Exception e) {
            DeviceKitLog.LOG.e(TAG, "check install package permission err: " + e.getMessage());
            mInstallCapability = CAPABILITY_SYSTEM_INSTALL;
        }
        return (mInstallCapability == CAPABILITY_SILENT_INSTALL);
    }

    private static String getOptbConfigName() {
        // Picks the region-code key IS_OVERSEA reads. A magic API level of 33 (MAGIC_6_0) or more
        // selects msc.config.optb; anything lower, including a missing property read as 0, selects
        // ro.config.hw_optb.
        int magicApiLevel = HwSystemProperties.getInt("ro.build.magic_api_level", 0);
        if (magicApiLevel >= HwBuildEx.MAGIC_6_0) {
            return CONFIG_HONOR_OPTB;
        } else {
            return CONFIG_HW_OPTB;
        }
    }

    private static boolean isHwBrand() {
        boolean isHuaweiDeviceType = false;

        // Build.BRAND is checked first and returns true at once on a match. Only otherwise is
        // Build.MANUFACTURER checked. Both comparisons ignore case, and each value checked is
        // logged.
        String brand = Build.BRAND;
        if (brand.equalsIgnoreCase(HUAWEI_BRAND)) {
            isHuaweiDeviceType = true;
        }
        DeviceKitLog.LOG.i(TAG, "Brand: " + brand);
        if (isHuaweiDeviceType) {
            return true;
        }
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase(HUAWEI_BRAND)) {
            isHuaweiDeviceType = true;
        }
        DeviceKitLog.LOG.i(TAG, "Manufacturer: " + manufacturer);

        return isHuaweiDeviceType;
    }
}
