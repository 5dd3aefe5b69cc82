/*
 * Holds a snapshot of a coroutine's debug data. Each property reads its value from the DebugSource
 * once, at construction, rather than on each access.
 */
package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

@Suppress("PropertyName")
@PublishedApi internal class DebugCoroutineInfo(
    source: DebugSource,
    context: CoroutineContext
) {
    public val context: CoroutineContext = context
    public val callerFrame: CoroutineStackFrame? = source.callerFrame
    public val sequenceNumber: Long = source.sequenceNumber
    public val stackTrace: List<StackTraceElement> = source.stackTrace
    public val state: String = source.state
    public val lastObservedThread: Thread? = source.lastObservedThread
    public val lastObservedFrame: CoroutineStackFrame? = source.lastObservedFrame

    /**
     * JvmName gives the Java getter the name lastObservedStackTrace instead of
     * getLastObservedStackTrace.
     */
    @get:JvmName("lastObservedStackTrace")
    public val lastObservedStackTrace: List<StackTraceElement> = source.lastObservedStackTrace()
}
