/*
 * Request for a user's crypto key, signed with the SDK secret over appId, timestamp, uuid and one
 * user identifier.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.utils.SignUtils
import com.syvonix.lib.applet.modules.ext.TextUtil

data class UserCryptoKeyReq(private val appId: String, private val userId: String?,
                          private val encryptedUserId: String?) : BaseReq() {

    override fun generateSign(sdkSecret: String, encryptionType: String) {
        // A non-empty encryptedUserId replaces userId in the signature. Otherwise userId is signed
        // even when null, as "userId=null". Keys go in alphabetical order in both branches.
        val sign = if (TextUtil.isNotNullOrEmpty(encryptedUserId)) {
            SignUtils.sign(sdkSecret, encryptionType, "appId=$appId", "encryptedUserId=$encryptedUserId",
                "timestamp=$timestamp", "uuid=$uuid")
        } else {
            SignUtils.sign(sdkSecret, encryptionType, "appId=$appId", "timestamp=$timestamp", "userId=$userId", "uuid=$uuid")
        }
        this.sign = sign
    }
}
