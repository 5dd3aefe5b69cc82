package com.huawei.fastapp;

import java.util.List;

/**
 * app info store
 */
public interface AppInfoStore {
    /**
     * contains package
     * @param pkgName package name
     * @return true if the package is stored
     */
    boolean containsPackage(String pkgName);

    /**
     * 根据包名获取对应的BarrierInfo
     * @param pkgName package name
     * @return BarrierInfo
     */
    BarrierInfo getAppInfo(String pkgName);

    /**
     * 获取所有的的应用信息
     * @return all apps
     */
    List<BarrierInfo> getAllAppInfos();

    /**
     * 根据应用名称获取应用信息
     * @param appName app name
     * @return list of apps matched with the name
     */
    List<BarrierInfo> getAppInfosByName(String appName);

    /**
     * save app info
     * @param appInfo bean info
     * @return true if save success
     */
    boolean saveAppInfo(BarrierInfo appInfo);

    /**
     * 关闭连接
     */
    void close();
}
