/*
 * Starts the Swan app framework plus the map and location SDKs through one shared instance:
 * initContext hands the application to SwanAppInitHelper, and initModules runs its module setup
 * and application-create step before recording privacy agreement in both SDKs.
 */
package com.huawei.fastapp;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.swan.facade.init.SwanAppInitHelper;

/**
 * 百度小程序框架及地图SDK的初始化
 *
 */
public class SwanInitializer {
    public static SwanInitializer INSTANCE = new SwanInitializer();

    public static SwanInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化上下文
     *
     * @param application 应用
     */
    public void initContext(Application application) {
        SwanAppInitHelper.initContext(application);
    }

    /**
     * 初始化模块
     *
     * @param application 应用
     */
    public void initModules(Application application) {
        SwanAppInitHelper.tryInitModules();
        SwanAppInitHelper.onApplicationCreate(application, true);
        // 同意百度地图及定位SDK的隐私协议
        SDKInitializer.setAgreePrivacy(application, true);
        LocationClient.setAgreePrivacy(true);
    }
}
