/*
 * Generic REST reply wrapper holding errcode, error text, an optional payload and hashcode.
 */
package com.syvonix.lib.applet.rest.model

data class ApiResponse<T>(
    val errcode: String,
    val error: String,
    val data: T?,
    val hashcode: String? = null
) {

    val errMsg
        get() = "errcode : $errcode error : $error"

    fun isOk(): Boolean {
        // Success needs errcode "OK" and a non-null payload.
        return errcode == "OK" && data != null
    }
}
