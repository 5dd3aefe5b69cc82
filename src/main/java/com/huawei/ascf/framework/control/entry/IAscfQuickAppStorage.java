package com.huawei.ascf.framework.control.entry;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import java.util.function.Consumer;

/**
 * 该接口请勿混淆
 */
@KeepNotProguard
public interface IAscfQuickAppStorage {
    /**
     * 添加已安装包信息
     *
     * @param installedAppInfo INSTALLEDAPPINFO
     */
    void storeInstalledAppInfo(PkgInfo installedAppInfo);

    /**
     * 删除已安装包信息
     *
     * @param installedAppInfo INSTALLEDAPPINFO
     * @param callback         CONSUMER
     */
    void removeInstalledAppInfo(PkgInfo installedAppInfo, Consumer<Boolean> callback);

    /**
     * 获取快应用最新版本号
     *
     * @return int
     */
    int getQuickAppVersionCode();

    /**
     * 获取快应用最新版本名
     *
     * @return String
     */
    String getQuickAppVersionName();

}
