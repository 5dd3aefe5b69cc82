/*
 * Eagerly created singleton around SwanAppInitHelper. initBaseContext hands it the Application.
 * initModules starts its modules, forwards application creation and records privacy consent for
 * the Baidu map and location SDKs.
 */
package com.huawei.fastapp;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.swan.facade.init.SwanAppInitHelper;

public class SwanAppBootstrap {

    public static SwanAppBootstrap instance = new SwanAppBootstrap();

    public static SwanAppBootstrap getInstance() {
        return instance;
    }

    public void initBaseContext(Application app) {
        SwanAppInitHelper.initContext(app);
    }

    public void initModules(Application app) {
        SwanAppInitHelper.tryInitModules();
        SwanAppInitHelper.onApplicationCreate(app, true);

        SDKInitializer.setAgreePrivacy(app, true);
        LocationClient.setAgreePrivacy(true);
    }
}
