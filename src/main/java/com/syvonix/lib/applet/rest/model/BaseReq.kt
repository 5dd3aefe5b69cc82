/*
 * Base for signed request bodies: each instance gets a timestamp and a random uuid when built, and
 * generateSign stores the SignUtils result in sign.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.utils.SignUtils

import java.util.UUID

open class BaseReq(
    var timestamp: Long = System.currentTimeMillis() / 1000,
    var uuid: String = UUID.randomUUID().toString(),
    var sign: String = ""
) {

    /**
     * This version signs only timestamp and uuid. It keeps the constructor timestamp in seconds,
     * while subclasses override it to add their own fields.
     */
    open fun generateSign(sdkSecret: String, encryptionType: String) {
        sign = SignUtils.sign(
            sdkSecret, encryptionType, arrayOf(
                "timestamp=$timestamp",
                "uuid=$uuid"
            )
        )
    }
}
