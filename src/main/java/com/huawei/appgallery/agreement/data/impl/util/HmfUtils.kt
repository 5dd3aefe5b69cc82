/*
 * Looks up a named module in the HMF component repository and creates the requested service from
 * it, throwing RuntimeException when either step returns null.
 */
package com.huawei.appgallery.agreement.data.impl.util

import com.huawei.hmf.repository.ComponentRepository

object HmfUtils {
    fun <T> create(name: String, service: Class<T>): T {
        val module = ComponentRepository.getRepository().lookup(name)
            ?: throw RuntimeException("Not found module: $name")
        val instance: Any = module.create(service)
            ?: throw RuntimeException("Fail to create module: $name")
        // Erasure makes this cast unchecked, so a mismatched type only fails later where the
        // caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return instance as T
    }
}
