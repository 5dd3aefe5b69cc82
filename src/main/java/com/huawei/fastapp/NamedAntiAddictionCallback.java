/*
 * Abstract anti-addiction callback carrying a name fixed at construction; subclasses supply the
 * callback methods.
 */
package com.huawei.fastapp;

import com.huawei.hms.jos.AntiAddictionCallback;

/**
 * 带名称的防沉迷回调
 */
public abstract class NamedAntiAddictionCallback implements AntiAddictionCallback {

    public final String name;

    public NamedAntiAddictionCallback(String name) {
        this.name = name;
    }

    /**
     * @return 名称
     */
    public String getName() {
        return name;
    }

}
