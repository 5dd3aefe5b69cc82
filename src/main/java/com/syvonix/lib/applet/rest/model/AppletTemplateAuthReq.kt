/*
 * Request body for template authorization reports; it signs the mini app, user and source fields
 * along with the inherited timestamp and uuid.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.utils.SignUtils

data class AppletTemplateAuthReq(
    val miniAppId: String,
    val userId: String,
    val source: Int,
    val list: List<TemplateReportAuthInfo>
) : BaseReq() {

    /**
     * Resets timestamp before signing so the sent value equals the signed one; keys go in
     * alphabetical order, and list is not signed.
     */
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        timestamp = System.currentTimeMillis()
        sign = SignUtils.sign(
            sdkSecret, encryptionType, arrayOf(
                "miniAppId=$miniAppId",
                "source=$source",
                "timestamp=$timestamp",
                "userId=$userId",
                "uuid=$uuid"
            )
        )
    }
}
