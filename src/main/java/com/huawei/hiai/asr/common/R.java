package com.huawei.hiai.asr.common;

public final class R {

    private R() {

    }
}
