package com.huawei.fastapp

import android.app.Application

/**
* Subclass of [BaseViewModel] that holds the [Application].
 * Context is supported via [getApplication]
 */
open class AppViewModel(
/**
 * The application context
 */
@JvmField val application: Application
) : BaseViewModel() {
    /**
     * Returns the application, cast to the requested type.
     */
    open fun <T : Application> getApplication(): T {
        @Suppress("UNCHECKED_CAST")
        return application as T
    }
}
