package com.huawei.appgallery.foundation.application;

/**
 * 实际运行的平台操作系统
 */
public interface RuntimeOSValues {
    /**
     * Android4.2
     */
    int ANDROID_4_2 = 17;

    /**
     * Android4.1
     */
    int ANDROID_4_1 = 16;

    /**
     * Android4.4
     */
    int ANDROID_4_4 = 19;

    /**
     * Android5.0
     */
    int ANDROID_5_0 = 21;

    /**
     * Android6.0
     */
    int ANDROID_6_0 = 23;

    /**
     * Android8.0
     */
    int ANDROID_8_0 = 26;

    /**
     * Android5.1
     */
    int ANDROID_5_1 = 22;
}
