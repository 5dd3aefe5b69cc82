package com.huawei.appgallery.datastorage;

public final class R {
    private R(){
    }
}
