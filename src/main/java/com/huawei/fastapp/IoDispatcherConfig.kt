/*
 * Holds the system property name that sets the IO dispatcher's parallelism.
 */
package com.huawei.fastapp

internal object IoDispatcherConfig {
    const val PARALLELISM_PROPERTY = "kotlinx.coroutines.io.parallelism"
}
