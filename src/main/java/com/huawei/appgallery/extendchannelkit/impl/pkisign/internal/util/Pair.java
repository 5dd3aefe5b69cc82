package com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.util;

/**
 * Two values handed back together, such as a block and its offset in the file.
 */
public final class Pair<A, B> {
    private final A first;

    private final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
