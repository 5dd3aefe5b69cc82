/*
 * Converts between nanoseconds and milliseconds, clamping non-positive millis to 0 and values from
 * MAX_MILLIS up to Long.MAX_VALUE. Also defines scheduler sentinels and task-state codes.
 */
package com.huawei.fastapp

internal const val NANOS_PER_MILLI = 1000_000L
internal const val MAX_MILLIS = Long.MAX_VALUE / NANOS_PER_MILLI

/**
 * Truncates, so 1,999,999 ns gives 1 ms.
 */
internal fun Long.nanosToMillis(): Long = this / NANOS_PER_MILLI
internal fun Long.millisToNanos(): Long = when {
    this <= 0 -> 0L
    this >= MAX_MILLIS -> Long.MAX_VALUE
    else -> this * NANOS_PER_MILLI
}

internal val REMOVED_TASK_SYMBOL = Symbol("REMOVED_TASK")
internal val CLOSED_EMPTY_SYMBOL = Symbol("CLOSED_EMPTY")
internal const val MAX_NANOS_DELAY = Long.MAX_VALUE / 2
internal const val STATE_NONE = 0
internal const val STATE_PENDING = 1
internal const val STATE_RUNNING = 2
