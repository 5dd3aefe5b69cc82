package com.huawei.fastapp

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlin.jvm.JvmName

/**
 * Represents current [CoroutineDispatcher] as an implementation of [Executor] interface.
 * If this dispatcher is an [ExecutorCoroutineDispatcher] with an executor, that executor is returned;
 * otherwise the dispatcher is wrapped in a [DispatcherExecutor].
 */
public fun CoroutineDispatcher.asExecutor(): Executor = (this as? ExecutorCoroutineDispatcher)?.executor
    ?: DispatcherExecutor(this)

/**
 * Represents a given [Executor] as a [CoroutineDispatcher].
 * If this executor is a [DispatcherExecutor] with a dispatcher, that dispatcher is returned;
 * otherwise the executor is wrapped in an [ExecutorDispatcher].
 */
@JvmName("from")
public fun Executor.asCoroutineDispatcher(): CoroutineDispatcher = (this as? DispatcherExecutor)?.dispatcher ?:
    ExecutorDispatcher(this)

/**
 * Wraps a given [ExecutorService] in an [ExecutorDispatcher].
 */
@JvmName("from")
public fun ExecutorService.asCoroutineDispatcherFromService(): ExecutorCoroutineDispatcher =
    ExecutorDispatcher(this)
