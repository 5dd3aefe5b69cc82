package com.huawei.fastapp

import kotlinx.coroutines.Job

/**
 * A [Job] that can be ended with an exception through [fail] or plainly through [finish].
 */
interface SettableJob : Job {
    /**
     * Ends this job with the given exception.
     */
    fun fail(exception: Throwable): Boolean

    /**
     * Ends this job without an exception.
     */
    fun finish(): Boolean

}
