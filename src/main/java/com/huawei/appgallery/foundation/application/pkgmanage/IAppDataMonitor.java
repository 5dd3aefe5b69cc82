package com.huawei.appgallery.foundation.application.pkgmanage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * dataChange and installDataChange tell listeners about changes. changeType takes ChangeType
 * values; dataType takes DataType values.
 */
public interface IAppDataMonitor extends IApi {

    // 数据更新类型
    interface ChangeType {
        int ADDED =  1;
        // 删除
        int DELETED = 2;
        // 更新
        int MODIFIED = 3;
        // 批量更新
        int BATCH = 4;
        //替换
        int REPLACING = 5;
        /**
         * Its value, 21, is distinct from DELETED (2), so receivers can tell the two deletion
         * notices apart.
         */
        int DELETED_V2 = 21;
    }

    // 数据更新数据来源
    interface DataType {
        // 已安装列表
        int TYPE_INSTALLED_LIST = 1;
        // 可升级列表
        int TYPE_UPDATE_LIST = 2;
        // 本地APK列表
        int TYPE_APK_LIST = 2;
    }

    /**
     * 初始化已安装列表
     */
    void initCompleted();

    /**
     * 数据监听器接收广播通知数据发生变更后，广播通知监听器
     * @param changeType {@link ChangeType}
     * @param packageName 单个应用时的包名
     * @param dataType 数据类型 {@link DataType}
     */
    void dataChange(int changeType, @Nullable String packageName, int dataType);

    /**
     * 通知监听应用安装信息变更
     * @param changeType 数据更新类型 {@link ChangeType}
     */
    void installDataChange(@NonNull String packageName, int changeType);
}
