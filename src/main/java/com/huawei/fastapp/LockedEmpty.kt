/*
 * Wraps a locked object, which toString shows as Empty[...].
 */
package com.huawei.fastapp

import kotlin.jvm.JvmField

class LockedEmpty(@JvmField val locked: Any) {
    override fun toString(): String = "Empty[$locked]"
}
