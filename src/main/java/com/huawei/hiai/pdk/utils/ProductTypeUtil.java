/*
 * Reads device identity system properties through SystemPropertiesUtil.getProp and answers product
 * classification questions from them. The product type, platform type, lite flag and product model
 * are read once in the static initializer and cached, so later property changes are not seen.
 * getHardware is the only value read again on each call. Two raw values are remapped while
 * caching, and every check compares the cached strings with fixed constants.
 */
package com.huawei.hiai.pdk.utils;

import android.text.TextUtils;

/**
 * 设备信息挖掘工具类，用于获取设备信息
 *
 */
public class ProductTypeUtil {
    public static final String PRODUCT_TYPE_DEFAULT = "default";

    public static final String PRODUCT_TYPE_TV = "tv";

    public static final String PRODUCT_TYPE_CAR = "car";

    public static final String PRODUCT_TYPE_WATCH = "watch";

    public static final String PRODUCT_TYPE_TABLET = "tablet";

    private static final String PRODUCT_TYPE_SMURFS_ROBOT = "SMF-20";

    private static final String PRODUCT_TYPE_EMULATOR = "hmos_emulator";

    private static final String TAG = ProductTypeUtil.class.getSimpleName();

    private static final String PRODUCT_TYPE_TGW_AL10 = "TGW-AL10";

    private static final String PRODUCT_TYPE_AL_AL10 = "ALT-AL10";

    private static final String BALTIMORE = "baltimore";

    private static final String CHARLOTTE = "OneMoreThing";

    private static final String PROPERTY_PRODUCT_TYPE = "ro.build.characteristics";

    private static final String PROPERTY_REFLECT_HARDWARE = "ro.hardware";

    private static final String PROPERTY_PRODUCT_CHIPTYPE = "ro.product.chiptype";

    private static final String PROPERTY_PLATFORM_TYPE = "ro.board.platform";

    private static final String PROPERTY_DEVICE_MODEL = "ro.build.hw_emui_lite.enable";

    private static final String PROPERTY_PRODUCT_MODEL = "ro.product.model";

    private static final String DEVICE_MODEL_LITE = "true";

    private static final String DEVICE_MODEL_DEFAULT = "";

    /**
     * These "" initializers run before the static block, because static initializers execute in
     * textual order; moving the block above them would let these lines overwrite the values it
     * reads.
     */
    private static String sProductType = "";

    private static String sPlatformType = "";

    private static String sDeviceModel = "";

    private static String sProductModel = "";

    private ProductTypeUtil() {
    }

    static {
        sProductType = SystemPropertiesUtil.getProp(PROPERTY_PRODUCT_TYPE, "");
        String chipType = SystemPropertiesUtil.getProp(PROPERTY_PRODUCT_CHIPTYPE, "");
        // An empty chip type falls back to the board platform property, which may itself be empty.
        if (chipType.equals("")) {
            chipType = SystemPropertiesUtil.getProp(PROPERTY_PLATFORM_TYPE, "");
        }
        // A chip type equal to CHARLOTTE is cached as BALTIMORE; any other value is kept as read.
        sPlatformType = CHARLOTTE.equals(chipType) ? BALTIMORE : chipType;
        sDeviceModel = SystemPropertiesUtil.getProp(PROPERTY_DEVICE_MODEL, DEVICE_MODEL_DEFAULT);
        String productType = SystemPropertiesUtil.getProp(PROPERTY_PRODUCT_MODEL, "");
        // A model equal to PRODUCT_TYPE_AL_AL10 is cached as PRODUCT_TYPE_TGW_AL10, so
        // getProductModel never returns the former.
        sProductModel = PRODUCT_TYPE_AL_AL10.equals(productType) ? PRODUCT_TYPE_TGW_AL10 : productType;
    }

    /**
     * 获取当前设备的硬件信息
     *
     * @return 当前设备的硬件信息
     */
    public static String getHardware() {
        return SystemPropertiesUtil.getProp(PROPERTY_REFLECT_HARDWARE, "");
    }

    /**
     * 获取终端侧的平台类型
     *
     * @return 终端侧平台类型
     */
    public static String getPlatformType() {
        return sPlatformType;
    }

    /**
     * 获取终端的型号
     *
     * @return 返回产品型号
     */
    public static String getProductModel() {
        return sProductModel;
    }

    /**
     * 获取终端的类型
     *
     * @return 返回终端类别（平板、TV、Wearable等）
     */
    public static String getProductType() {
        return sProductType;
    }

    /**
     * 获取平台识别类型
     *
     * @return 返回平台识别类型：-1未知，1默认，2平板，3智慧屏
     */
    public static int getTerminalType() {
        if (TextUtils.isEmpty(sProductType)) {
            HiAILog.w(TAG, "sProductType is empty");
            return -1;
        }
        // Any non-empty type other than tablet or tv, e.g. "car" or "watch", falls into the shared
        // default branch and yields 1.
        switch (sProductType) {
            case PRODUCT_TYPE_DEFAULT:
            default:
                return 1;
            case PRODUCT_TYPE_TABLET:
                return 2;
            case PRODUCT_TYPE_TV:
                return 3;
        }
    }

    /**
     * True when the cached model is PRODUCT_TYPE_SMURFS_ROBOT or the cached type is car or watch;
     * every other combination gives false.
     */
    public static boolean isConditionDevice() {
        if (PRODUCT_TYPE_SMURFS_ROBOT.equals(getProductModel())) {
            return true;
        }

        String productType = getProductType();
        if (PRODUCT_TYPE_CAR.equals(productType)) {
            return true;
        }
        if (PRODUCT_TYPE_WATCH.equals(productType)) {
            return true;
        }
        return false;
    }

    public static boolean isEmulator() {
        // Compares the cached platform type, which comes from chip type or board platform, with
        // PRODUCT_TYPE_EMULATOR.
        return PRODUCT_TYPE_EMULATOR.equals(sPlatformType);
    }

    /**
     * 判断是否为智慧屏产品
     *
     * @return true表示智慧屏
     */
    public static boolean isHomeVision() {
        HiAILog.i(TAG, "product type is:" + sProductType);
        return PRODUCT_TYPE_TV.equals(sProductType);
    }

    /**
     * 判断设备是否为Lite版
     *
     * @return true表示设备为Lite版
     */
    public static boolean isLite() {
        HiAILog.d(TAG, "device model is:" + sDeviceModel);
        // Only the exact string "true" counts; an unset property leaves "" and gives false.
        return DEVICE_MODEL_LITE.equals(sDeviceModel);
    }
}
