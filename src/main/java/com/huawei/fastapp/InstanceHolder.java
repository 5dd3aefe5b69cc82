/*
 * getInstance creates one shared SwanAppConfigImpl on first use; it is synchronized, so concurrent
 * first calls cannot create two.
 */
package com.huawei.fastapp;

public class InstanceHolder {
    public static volatile SwanAppConfigImpl instance;

    public static synchronized SwanAppConfigImpl getInstance() {
        if (instance == null) {
            instance = new SwanAppConfigImpl();
        }
        return instance;
    }
}
