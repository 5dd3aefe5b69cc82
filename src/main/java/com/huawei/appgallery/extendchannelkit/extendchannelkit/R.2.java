package com.huawei.appgallery.extendchannelkit.extendchannelkit;

public final class R {
    private R() {
        // to prevent this class to be instantiated.
    }
}
