/*
 * Describes a factory that builds a MainCoroutineDispatcher, with an order value and an optional
 * name.
 */
package com.huawei.fastapp

import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
interface ComponentFactory {
    val order: Int

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Receives the full factory list, so an implementation can consult the other factories; the
     * declared reflection exceptions pass to the caller.
     */
    fun create(allFactories: List<ComponentFactory>): kotlinx.coroutines.MainCoroutineDispatcher

    // Null unless an implementation overrides it.
    val name: String?
        get() = null
}
