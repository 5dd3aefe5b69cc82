package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.utils.SignUtils

/** Asks the store for the current (gray-release aware) versions of several applets at once. */
class GrayAppletVersionBatchReq(
    val reqList: List<GrayAppletVersionBatchReqListItem>,
    val exp: Exp
) : BaseReq() {

    /**
     * The signature of the encrypted channel: timestamp and uuid as generateSign, plus the asked
     * applet ids in request order, so a reply can't be bound to another list.
     */
    fun generateSignV2(sdkSecret: String, encryptionType: String) {
        sign = SignUtils.sign(
            sdkSecret, encryptionType, arrayOf(
                "timestamp=$timestamp",
                "uuid=$uuid",
                "appIds=" + reqList.joinToString(",") { it.appId }
            )
        )
    }
}
