package com.huawei.appgallery.foundation.launcher.api;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * 应用启动拦截器<p/>
 */
public interface ILaunchInterceptor {
    /**
     * Shared log tag. Among the result codes below, only OPEN counts as success for
     * AppLauncher.launcher.
     */
    String TAG_PACKAGE = "AppLauncher";

    // 应用未安装
    int LAUNCH_TYPE_NOTFOUND = -1;

    // 成功拉起应用
    int LAUNCH_TYPE_OPEN = 0;

    // 无法拉起应用以及不存在应用入口
    int LAUNCH_TYPE_CANNOTOPEN = 1;

    // 自身应用
    int LAUNCH_TYPE_SELF = 2;

    /**
     * 判断是否拦截<br></br>
     *
     * @param packageName 应用包名
     * @return 是否拦截
     */
    boolean isInterceptor(@NonNull String packageName);

    /**
     * 获得应用的Intent<br></br>
     *
     * @param context     context
     * @param packageName 应用包名
     * @return 应用的Intent
     */
    Intent getIntentByPackage(Context context, String packageName);

    /**
     * 拉起应用<br></br>
     *
     * @param context     拉起context
     * @param intent      应用的Intent
     * @param packageName 应用包名，用于日志打印
     * @param fastAppId   fastApp的id
     * @return 是否成功拉起应用
     */
    boolean launchByPackage(@NonNull Context context, Intent intent, @NonNull String packageName, String fastAppId);

    /**
     * 获取拉起结果<br></br>
     *
     * @return 拉起结果
     */
    int getLaunchResult();

    /**
     * 设置拉起结果<br></br>
     */
    void setLaunchResult(int launchResult);

    /**
     * 拉起结果处理<br></br>
     *
     * @param packageName 应用包名
     * @param context     拉起context
     */
    void interceptorResult(String packageName, Context context);
}
