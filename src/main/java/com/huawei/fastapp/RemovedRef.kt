/*
 * Holds a ListNode and prints it as "Removed[...]".
 */
package com.huawei.fastapp

import kotlin.jvm.JvmField

internal class RemovedRef(
    @JvmField val ref: ListNode
) {
    override fun toString(): String = "Removed[$ref]"
}
