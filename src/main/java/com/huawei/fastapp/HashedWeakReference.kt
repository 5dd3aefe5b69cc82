/*
 * Weak reference that keeps its referent's hashCode, or 0 for null, after the referent is
 * collected.
 */
package com.huawei.fastapp

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

internal class HashedWeakReference<T>(referent: T?, q: ReferenceQueue<T>?)
    : WeakReference<T>(referent, q) {
    @JvmField
    val referentHash: Int = referent?.hashCode() ?: 0
}
