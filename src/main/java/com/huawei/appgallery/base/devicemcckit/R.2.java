package com.huawei.appgallery.base.devicemcckit;

public final class R {
    private R() {
    }
}
