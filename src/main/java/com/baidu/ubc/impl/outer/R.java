package com.baidu.ubc.impl.outer;

public final class R {
    private R() {

    }

    public static final class string {

        private string() {

        }
    }
}
