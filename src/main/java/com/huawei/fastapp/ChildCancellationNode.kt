/*
 * On job cancellation, tells the child continuation its parent was cancelled, passing the cause
 * the child derives from that job.
 */
package com.huawei.fastapp

import kotlin.jvm.JvmField

class ChildCancellationNode(@JvmField val child: CancellableContinuationImpl<*>) : JobNode() {
    override fun onCancelled(cause: Throwable?) {
        child.parentCancelled(child.getCancellationCause(job))
    }
}
