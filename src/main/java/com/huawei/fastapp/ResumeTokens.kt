/*
 * Holds three state constants and one shared resume-token Symbol; init does nothing.
 */
package com.huawei.fastapp

import kotlin.jvm.JvmField

internal object ResumeTokens {

    const val STATE_PENDING = 0

    const val STATE_RUNNING = 1

    const val STATE_COMPLETED = 2

    @JvmField
    val resumeToken = Symbol("RESUME_TOKEN")

    fun init() {
    }
}
