/*
 * Trace report request that carries device, screen and network details for a mini app record;
 * every field is signed along with the inherited timestamp and uuid.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.utils.SignUtils

data class AppletTraceReportReq(
    val recordId: String,
    val miniAppId: String,
    val deviceId: String,
    val sdkVersion: String,
    val deviceOs: String,
    val screen: String,
    val netName: String,
    val userId: String
) : BaseReq() {

    /**
     * Timestamp is reset to the current milliseconds just before signing. The key=value pairs
     * follow alphabetical key order, so a new field should go in at its place by name.
     */
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        timestamp = System.currentTimeMillis()
        sign = SignUtils.sign(
            sdkSecret, encryptionType, arrayOf(
                "deviceId=$deviceId",
                "deviceOs=$deviceOs",
                "miniAppId=$miniAppId",
                "netName=$netName",
                "recordId=$recordId",
                "screen=$screen",
                "sdkVersion=$sdkVersion",
                "timestamp=$timestamp",
                "userId=$userId",
                "uuid=$uuid"
            )
        )
    }
}
