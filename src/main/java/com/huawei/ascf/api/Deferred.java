/*
 * Holds one CompletableFuture, created with the object and never reassigned.
 */
package com.huawei.ascf.api;

import java.util.concurrent.CompletableFuture;

public class Deferred<T> {
    private final CompletableFuture<T> future = new CompletableFuture<T>();
}
