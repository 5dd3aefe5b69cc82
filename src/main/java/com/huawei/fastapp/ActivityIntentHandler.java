package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.app.BaseLoaderActivity;

/**
 * Launch hooks for a fast app: intent dispatch, launch and install checks returning booleans, and
 * creation of a PlatformInfo.
 */
public interface ActivityIntentHandler {

    /**
     * 处理启动app的统一界面
     *
     * @param intent 启动app需要的intent
     * @param fastAppUri FastAppUri
     * @param activity activity
     */
    void dispatchIntent(Intent intent, FastAppUri fastAppUri,
            BaseLoaderActivity activity);

    /**
     * 检查是否具有启动权限
     *
     * @param fastAppUri FastAppUri
     * @param context 上下文
     * @return boolean
     */
    boolean checkLaunchable(FastAppUri fastAppUri, Context context);

    /**
     * 拉起快应用时检查是可以进行安装
     *
     * @param context 上下文
     * @return 安装结果
     */
    boolean checkInstallable(LoaderInfo loaderInfo, Context context);

    /**
     * 创建实现类
     *
     * @return 创建的实现类
     */
    PlatformInfo createHandler();
}
