package com.huawei.ffi;

public final class R {

    private R(){

    }
}
