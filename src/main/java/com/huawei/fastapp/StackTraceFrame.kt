/*
 * A fixed coroutine stack frame reporting one given StackTraceElement, linked to an optional
 * caller frame.
 */
package com.huawei.fastapp

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal class StackTraceFrame(
    override val callerFrame: CoroutineStackFrame?,
    private val stackTraceElement: StackTraceElement
) : CoroutineStackFrame {
    override fun getStackTraceElement(): StackTraceElement = stackTraceElement
}
