/*
 * Declares the IApi contract for the cached app data: adding and removing installed entries,
 * dropping one or all updatable APK entries, storing game reservation upgrade info, and loading
 * the installed apps. init takes the Application, and getInitInstalledResult returns that load's
 * outcome as a Task carrying an Integer. Callers can attach to that Task rather than poll.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import android.app.Application;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;
import com.huawei.hmf.tasks.Task;

import java.util.Collection;

public interface IAppDataManage extends IApi {

    /**
     * 添加已安装的应用(同步)
     */
    void addInstalledSync(@NonNull String packageName, Handler handler, int type);

    /**
     * 删除已安装的缓存应用
     */
    void removeInstalled(@NonNull String packageName);

    /**
     * 删除本地可更新的缓存应用
     */
    void removeAvailableApk(@NonNull String packageName);

    /**
     * 清除所有可更新的数据
     */
    void clearAllAvailableApk();

    /**
     * 设置游戏预约数据
     */
    void setGameReserved(@NonNull Collection<ApkUpgradeInfo> gameReservetionUpgradeInfo);

    /**
     * 初始化加载已安装应用
     */
    void init(Application application);

    /**
     * 获取初始化加载已安装应用结果
     */
    Task<Integer> getInitInstalledResult();
}
