package com.huawei.fastapp;

import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppConfigImpl;

public class InstanceHolder {
    private static volatile DefaultSwanAppConfigImpl instance;

    public static synchronized DefaultSwanAppConfigImpl getInstance() {
        if (instance == null) {
            instance = new SwanAppConfigImpl();
        }
        return instance;
    }
}
