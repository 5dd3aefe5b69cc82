package com.huawei.appgallery.foundation.store.bean.spilt;

/**
 * 分包下载策略常量
 */
public class ApksInfoConstants {
    /**
     * 主包的 split id
     */
    public static final String TARGET_BASE = "base";
    /**
     * 语言的 split id 前缀
     */
    public static final String TARGET_LANG = "language";
    /**
     * 特性的 split id 前缀
     */
    public static final String TARGET_FEATURE = "feature";

    /**
     * 通用包
     */
    public static final int TYPE_UNIVERSAL = 0x00;
    /**
     * Split type codes form one sequence from 0 to 4, starting with TYPE_UNIVERSAL. A new type
     * needs an unused value.
     */
    public static final int TYPE_MASTER = 0x01;
    public static final int TYPE_DPI = 0x02;
    public static final int TYPE_ABI = 0x03;
    public static final int TYPE_LANGUAGE = 0x04;
}
