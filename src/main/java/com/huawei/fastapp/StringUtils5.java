package com.huawei.fastapp;

/**
 * The string helpers under another name: see {@link StringUtils2}.
 */
public final class StringUtils5 extends StringUtils2 {
    private StringUtils5() {
    }
}
