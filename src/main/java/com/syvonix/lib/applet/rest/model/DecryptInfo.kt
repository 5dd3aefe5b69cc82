/*
 * Pairs a decrypted payload of any type with its accompanying uuid.
 */
package com.syvonix.lib.applet.rest.model

data class DecryptInfo<T>(
    val data: T,
    val uuid: String
)
