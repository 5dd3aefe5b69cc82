/*
 * Holds string labels for the base, feature and language targets of a bundle, plus integer codes
 * for the kinds of split APK: universal, master, DPI, ABI and language.
 */
package com.huawei.appgallery.devicekit.api.bundle;

/**
 * APK文件信息常量
 *
 */
public class ApksInfoConstants {
    /**
     * These three target strings form their own set; nothing here maps them onto the integer type
     * codes below.
     */
    public static final String TARGET_BASE = "base";
    public static final String TARGET_FEATURE = "feature";
    public static final String TARGET_LANG = "language";

    /**
     * bundle通用APK（Universal apk）
     */
    public static final int TYPE_UNIVERSAL = 0;
    /**
     * bundle基础APK (master apk)
     */
    public static final int TYPE_MASTER = 1;
    /**
     * bundle特性APK (DPI apk)
     */
    public static final int TYPE_DPI = 2;
    /**
     * bundle架构APK(ABI apk)
     */
    public static final int TYPE_ABI = 3;
    /**
     * bundle语言APK(Language apk)
     */
    public static final int TYPE_LANGUAGE = 4;
}
