/*
 * Launches a Swan mini-program by its id, initialising the Swan modules only on the first launch
 * in the process. A static flag records that initialisation; exit2 asks the Swan controller to
 * exit the current mini-program.
 */
package com.huawei.fastapp;

import android.app.Application;

import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.facade.init.SwanAppInitHelper;
import com.baidu.swan.facade.launcher.SwanAppLaunchHelper;

/**
 * 为Application层提供的小程序启动类
 */
public class SwanAppLauncher {
    public static final String TAG = "SwanAppLaunchImpl";

    /**
     * Set after the first initialisation so that later launches skip tryInitModules and
     * onApplicationCreate.
     */
    public static boolean initialized = false;

    /**
     * 启动小程序。
     * @param appId 小程序id
     * @param application Application 实例
     */
    public static void launch(String appId, Application application) {
        if (initialized == false) {
            // Modules are initialised before the application-create hook, and both run before the
            // first SwanAppLaunchHelper.launch.
            SwanAppInitHelper.tryInitModules();
            SwanAppInitHelper.onApplicationCreate(application,true);
            initialized = true;
        }

        new StringBuilder().append("launch").append(appId);
        SwanAppLaunchHelper.launch(appId);
    }

    /**
     * 停止当前小程序，退出
     */
    public static void exit2() {
        SwanAppController.getInstance().exit();
    }
}
