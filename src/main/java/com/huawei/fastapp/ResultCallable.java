/*
 * Combines an rx Function with Callable and narrows call() so that it declares no checked
 * exception.
 */
package com.huawei.fastapp;

import java.util.concurrent.Callable;

public interface ResultCallable<R> extends rx.functions.Function, Callable<R> {
    @Override
    R call();
}
