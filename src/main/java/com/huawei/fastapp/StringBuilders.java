package com.huawei.fastapp;

/**
 * Starts a message chain: {@code StringBuilders.of("a").append(b).toString()}.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}
