package com.huawei.fastapp;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a shared copy-on-write list.
 */
public final class ListRegistry {
    /**
     * This is static, not final and raw-typed; it stays null until some code assigns it.
     */
    public static CopyOnWriteArrayList sRegistry;
}
