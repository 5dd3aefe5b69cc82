package com.huawei.fastapp;

/**
 * 存储该media库配置的信息类
 *
 */
public final class MediaConstants {
    /**
     * 包名
     */
    public static final String MEDIA_PACKAGE = "androidx.media3.common";

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * DEBUG是否打开
     */
    public static final boolean DEBUG = false;
}
