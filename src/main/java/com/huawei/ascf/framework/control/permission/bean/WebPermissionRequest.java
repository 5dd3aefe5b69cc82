package com.huawei.ascf.framework.control.permission.bean;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * The body of a web permission rules request: the packages whose rules are wanted.
 */
@KeepNotProguard
public class WebPermissionRequest {
    private final String[] packageNames;

    public WebPermissionRequest(String[] packageNames) {
        this.packageNames = packageNames;
    }
}
