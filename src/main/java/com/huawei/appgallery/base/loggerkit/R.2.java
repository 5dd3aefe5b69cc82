package com.huawei.appgallery.base.loggerkit;

/**
 * 资源ID
 */
public final class R {

    private R() {
    }
}
