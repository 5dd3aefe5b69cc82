/*
 * Models the body returned by the permission rules endpoint: a string status code, a message and a
 * list of per-package entries. parseResponse treats only the code "0" as success. A null or empty
 * list still counts as success with no permissions.
 */
package com.huawei.ascf.framework.control.permission.bean;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.List;

@KeepNotProguard
public class WebPermissionResponse {
    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<WebPermissionItem> getPermissions() {
        return permissions;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPermissions(List<WebPermissionItem> permissions) {
        this.permissions = permissions;
    }

    private String code;
    private String msg;
    private java.util.List<WebPermissionItem> permissions;
}
