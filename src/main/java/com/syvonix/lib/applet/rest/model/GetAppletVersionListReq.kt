/*
 * Request for one appId and its extList; generateSign stores the SignUtils.sign result in the
 * inherited sign field.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.utils.SignUtils
import com.syvonix.lib.applet.modules.report.model.ExtDataEventInfo

data class GetAppletVersionListReq(
    val appId: String,
    val extList: MutableList<AppletInfoReqExt>
) : BaseReq() {

    override fun generateSign(sdkSecret: String, encryptionType: String) {
        // Pairs are passed in alphabetical key order, and extList is first serialized by extGSon.
        this.sign = SignUtils.sign(
            sdkSecret,
            encryptionType,
            "appId=$appId",
            "extList=${ExtDataEventInfo.extGSon.toJson(extList)}",
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    }
}
