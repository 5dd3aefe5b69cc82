/*
 * Supplies key, IV and public-key strings for the crypto interface by looking up fixed names in
 * the SwanArch property map on every read. Each getter casts the found value to a nullable String
 * and falls back to an empty string when the name is absent.
 */
package com.baidu.swan.crypto.impl

import com.baidu.pyramid.annotation.Service
import com.baidu.pyramid.annotation.Singleton
import com.baidu.swan.arch.SwanArch
import com.baidu.swan.crypto.core.ISwanCrypto

/**
 * SwanCrypto IOC implementation, reading the values from the SwanArch properties.
 */
@Service
@Singleton
class CryptoImpl : ISwanCrypto {

    /**
     * The map is re-read on each access, so nothing is cached here; a non-String value under the
     * name makes the cast throw instead of returning empty.
     */
    override val foo: String
        get() = SwanArch.getProperties()["FOO"] as String? ?: ""

    override val propertyOpenStatToken: String
        get() = SwanArch.getProperties()["AES_KEY_OPEN_STAT_TOKEN"] as String? ?: ""

    override val propertySwanAppClone: String
        get() = SwanArch.getProperties()["AES_KEY_SWAN_APP_CLONE"] as String? ?: ""

    override val openFaceVerifyAESKey: String
        get() = SwanArch.getProperties()["AES_KEY_OPEN_FACE_VERIFY"] as String? ?: ""

    override val openFaceVerifyAESIv: String
        get() = SwanArch.getProperties()["AES_IV_OPEN_FACE_VERIFY"] as String? ?: ""

    override val openFaceVerifyRsaPK: String
        get() = SwanArch.getProperties()["RSA_PUBLIC_KEY_OPEN_FACE_VERIFY"] as String? ?: ""

    override val propertyDebugDynamicLib: String
        get() = SwanArch.getProperties()["AES_KEY_DEBUG_DYNAMIC_LIB"] as String? ?: ""
}
