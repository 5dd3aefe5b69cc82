package com.huawei.fastapp.ascf;

import java.util.function.Consumer;

/**
 * 直接服务的上架和下架管理接口
 */
public interface IRpkInfoManagerAdapter {
    /**
     * Remove the information about the installed app. The request includes the package name.
     *
     * @param atomicServicePackageInfo pkgInfo pkgInfo
     * @param successFun success callback method.
     */
    void removeInstalledAppInfo(AtomicServicePackageInfo atomicServicePackageInfo, Consumer<Boolean> successFun);

    /**
     * This method is used to upload the information about installed applications to the App center.
     *
     * @param pkgInfo The pkgInfo includes information about the installed app.
     */
    void storeInstalledAscfAppInfoForCenter(AtomicServicePackageInfo pkgInfo);

    /**
     * This method is used to upload information about installed applications to the app loader.
     *
     * @param pkgInfo pkgInfo
     * @param pkgPc   pkgPc
     */
    void storeInstalledAscfAppInfoForLoader(AtomicServicePackageInfo pkgInfo, String pkgPc);
}
