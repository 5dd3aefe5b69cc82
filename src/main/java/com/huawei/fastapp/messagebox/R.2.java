package com.huawei.fastapp.messagebox;

public final class R {
    public static final class drawable {
        private drawable() {
        }
    }
}
