package com.huawei.fastapp

import kotlin.jvm.JvmField

/**
 * The element is fixed at construction and may be null.
 */
class ObjectRef2(
        /** The value stored in this reference. */
        @JvmField
        val element: Any?
)
