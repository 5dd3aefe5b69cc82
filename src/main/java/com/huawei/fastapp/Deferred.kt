/*
 * Job that also yields a T: await suspends for it, onAwait offers it to select, and two
 * experimental getters read the result or its exception.
 */
package com.huawei.fastapp

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.selects.SelectClause1

interface Deferred<out T> : Job {

    @ExperimentalCoroutinesApi
    val onAwait: SelectClause1<T>

    suspend fun await(): T

    @ExperimentalCoroutinesApi
    fun getCompleted(): T

    @ExperimentalCoroutinesApi
    fun getCompletionExceptionOrNull(): Throwable?
}
