/*
 * Declares IApi queries on app state. Per package, it reports whether the app is stopped or
 * installed, its PackageInfo, its two kinds of pending update entry, and an int status. It also
 * returns the list and count of games on shelf. Every per-package query is marked deprecated, and
 * only the two on-shelf game queries are not.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

import java.util.List;

public interface IAppStatusManage extends IApi {

    /**
     * String prefixes for file names, one for each download kind. The three values differ, so a
     * name can match at most one prefix.
     */
    interface ApkContant {

        // 预下载
        String PREFIX_PRE_DOWNLOAD_FILENAME = "predl_";
        // 预约下载
        String PREFIX_WISH_DOWNLOAD_FILENAME = "wishdl_";
        // 游戏预约下载
        String PREFIX_GAME_RESERVED_FILENAME = "gamedl_";

    }

    @Deprecated
    boolean isStoped(@NonNull String packageName);

    /**
     * 判断单个应用是否已安装
     */
    @Deprecated
    boolean isInstalled(@NonNull String packageName);

    /**
     * 获取已安装应用信息
     */
    @Deprecated
    @Nullable
    PackageInfo getInstalledInfo(@NonNull String packageName);

    /**
     * 获取单个应用更新包(全量、增量)信息
     */
    @Deprecated
    @Nullable
    public ApkUpgradeInfo getRecomUpdate(@NonNull String packageName, boolean autoRefresh, int autoRefreshDelay);

    /**
     * 获取单个应用更新包(分包)信息
     */
    @Deprecated
    @Nullable
    ApkUpgradeInfo getNotRecomUpdate(@NonNull String packageName, boolean autoRefresh, int autoRefreshDelay);

    @Deprecated
    int getAppStatus(@NonNull String packageName);

    /**
     * 获取上架游戏列表
     */
    List<ApkUpgradeInfo> getGameOnShelfList();

    /**
     * 获取已上架游戏的数量
     */
    int getGameOnShelfSize();
}
