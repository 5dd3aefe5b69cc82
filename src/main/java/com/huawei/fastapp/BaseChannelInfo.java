/*
 * Default channel info: every channel supported, type name "unknown".
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public class BaseChannelInfo {

    public boolean isSupported() {
        return true;
    }

    @NonNull
    public String getTypeName() {
        return "unknown";
    }
}
