package com.huawei.appgallery.extendchannelkit.extendchannelkit;

public final class R {
    private R() {

    }
}
