/*
 * Supplies fixed identity strings through NameProvider: getName returns the package name and
 * getPath returns the app name.
 */
package com.huawei.fastapp.app.identity;

import com.huawei.fastapp.commons.NameProvider;

/**
 * 标识应用的名称信息
 */
public class AppIdentity implements NameProvider {

    /**
     * 指定app的包名
     */
    private static final String PACKAGE_NAME = "com.huawei.fastapp";

    /**
     * 应用名
     */
    private static final String APP_NAME = "fastappcenter";

    @Override
    public String getName() {
        return PACKAGE_NAME;
    }

    @Override
    public String getPath() {
        return APP_NAME;
    }
}
