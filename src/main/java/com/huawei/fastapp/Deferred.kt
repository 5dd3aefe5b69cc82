package com.huawei.fastapp

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * A Job that also yields a result of type T; the completion accessors are marked experimental.
 */
interface Deferred<out T> : Job {

    @ExperimentalCoroutinesApi
    val onAwait: SelectClause<T>

    suspend fun await(): T

    @ExperimentalCoroutinesApi
    fun getCompleted(): T

    @ExperimentalCoroutinesApi
    fun getCompletionExceptionOrNull(): Throwable?
}
