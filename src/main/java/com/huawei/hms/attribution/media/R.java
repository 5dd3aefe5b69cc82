package com.huawei.hms.attribution.media;

public final class R {
    // 防止此类被实例化
    private R() {
    }
}
