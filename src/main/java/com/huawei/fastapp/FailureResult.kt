/*
 * A value consumer that rethrows the stored cause on every emit.
 */
package com.huawei.fastapp

internal class FailureResult constructor(
    @JvmField val cause: Throwable) : ValueConsumer<Any?> {
    public override suspend fun emit(value: Any?) {
        throw cause
    }
}
