/*
 * Holds one named request parameter with its value, type and path; only the type setter alters its
 * input.
 */
package com.huawei.fastapp.api.module.request;

import android.text.TextUtils;

public class RequestParams {
    private String name;
    private String value;
    private String type;
    private String path;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getType() {
        return type;
    }
    /**
     * A null or empty type is stored as "file", so after any setType call the type is never empty;
     * before the first call it is null.
     */
    public void setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        } else {
            this.type = "file";
        }
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
}
