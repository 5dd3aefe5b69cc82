/*
 * Extension functions that wrap lambdas in ar2 collectors and pass them to a, or chain calls on a
 * receiver or scope.
 */
@file:JvmName("hr2")

package com.huawei.fastapp

public suspend fun zq2<*>.a() {
    return this.a(wc5)
}

/**
 * Hidden from source callers but kept in compiled output, so existing binaries still link.
 */
@Deprecated(level = DeprecationLevel.HIDDEN, message = "Backwards compatibility with JS and K/N")
public suspend inline fun <T> zq2<T>.b(crossinline action: suspend (T) -> Unit) {
    val newCollector = object : ar2<T> {
        override suspend fun b(value: T) {
            action(value)
        }
    }
    return this.a(newCollector)
}

public suspend inline fun <T> zq2<T>.d(crossinline action: suspend (index: Int, T) -> Unit) {
    val newCollector = object : ar2<T> {
        private var index = 0

        override suspend fun b(value: T) {
            // The index counts from zero and wraps past Int.MAX_VALUE: after 2147483647 the next
            // value read is -2147483648, so the first negative index throws instead of repeating.
            val current = index++
            if (current < 0) {
                throw ArithmeticException("Index overflow has happened")
            }
            action(current, value)
        }
    }
    return this.a(newCollector)
}

public suspend fun <T> zq2<T>.f(action: suspend (T) -> Unit) {
    return this.W0(action).q(0).x()
}

public suspend fun <T> ar2<T>.g(flow: zq2<T>) {
    this.o0()
    return flow.a(this)
}

public fun <T> zq2<T>.h(scope: q51): g74 {
    return scope.e { this@h.x() }
}
