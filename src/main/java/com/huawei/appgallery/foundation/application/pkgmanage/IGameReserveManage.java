/*
 * Declares the IApi for reserved games. It looks up the stored ReserveDbInfo for a package, checks
 * whether a reserved game may be downloaded given a SHA-256 value, and reports a finished download
 * by package and detail id.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.application.pkgmanage.model.reserve.ReserveDbInfo;

public interface IGameReserveManage extends IApi {

    /**
     * 获取预约游戏信息
     */
    @Nullable
    ReserveDbInfo getReservedGameInfo(@NonNull String packageName);

    /**
     * 检查游戏预约状态
     */
    boolean isReservedGameCanDownload(String packageName, String sha256);

    void notifyGameDownloaded(String packageName,String detailId);

}
