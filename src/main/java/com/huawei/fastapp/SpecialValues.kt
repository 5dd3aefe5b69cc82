/*
 * Two distinct Symbol sentinels naming the no-decision and atomic-retry outcomes.
 */
package com.huawei.fastapp

object SpecialValues {
    @JvmField
    val NO_DECISION: Any = Symbol("NO_DECISION")

    @JvmField
    val RETRY_ATOMIC: Any = Symbol("RETRY_ATOMIC")
}
