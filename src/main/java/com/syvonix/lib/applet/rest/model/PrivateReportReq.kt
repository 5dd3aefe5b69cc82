/*
 * Pairs a report record with device details; resetData refreshes the inherited timestamp and uuid
 * before calling the signer.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.modules.report.model.PrivateReportRecord

import java.util.UUID

data class PrivateReportReq(
    val data: PrivateReportRecord,
    val exp: PrivateReportExp
) : BaseReq() {

    fun resetData(sdkSecret: String, encryptionType: String) {
        // The timestamp is in seconds since the epoch, not milliseconds.
        timestamp = System.currentTimeMillis() / 1000L

        val signUuid = UUID.randomUUID().toString()

        uuid = signUuid

        super.generateSign(sdkSecret, encryptionType)
    }
}
