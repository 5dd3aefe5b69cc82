/*
 * Declares the settings a host app or SDK hands to the dynamic module service.
 * AppConfig.applyConfig checks these settings and copies them.
 */
package com.huawei.hmf.dynamicmodule.manager.api;

/**
 * 动态模块服务的接入配置
 */
public interface DynamicConfig {
    /**
     * This is 209,715,200 bytes, which still fits in an int. AppConfig uses it as the default when
     * maxFileSize() returns zero or less.
     */
    long FILE_SIZE_200MB = 200 * 1024 * 1024;

    /**
     * SDK接入设置为true，应用接入设置为false
     */
    boolean isSDK();

    /**
     * 要接入的应用的包名
     */
    String appPkgName();

    /**
     * 要接入的应用的版本名称
     */
    String appVersion();

    /**
     * 要接入的应用的版本号
     */
    int appVersionCode();

    /**
     * 动态模块服务的接入地址
     */
    String url();

    /**
     * 下载的文件大小最大值
     */
    long maxFileSize();
}
