/*
 * Plain holder for an encrypt key, IV, version and expiry time.
 */
package com.syvonix.lib.applet.rest.model

public data class UserCryptoKey(
    val encryptKey: String,
    val iv: String,
    val version: Int,
    val expireTime: Long
)
