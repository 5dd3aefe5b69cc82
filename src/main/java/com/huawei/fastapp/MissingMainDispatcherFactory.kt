/*
 * Supplies a fallback main dispatcher: createDispatcher ignores the factory list and always
 * returns MissingMainDispatcher(null), with a load priority of -1.
 */
package com.huawei.fastapp

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
object MissingMainDispatcherFactory : MainDispatcherFactory {
    override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
        MissingMainDispatcher(null)

    override val loadPriority: Int
        get() = -1
}
