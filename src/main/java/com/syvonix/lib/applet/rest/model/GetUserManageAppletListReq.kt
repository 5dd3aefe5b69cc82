/*
 * Has the same fields and signature inputs as GetAppletVersionListReq; only the class differs.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.utils.SignUtils
import com.syvonix.lib.applet.modules.report.model.ExtDataEventInfo

data class GetUserManageAppletListReq(
    val appId: String,
    val extList: MutableList<AppletInfoReqExt>
) : BaseReq() {

    override fun generateSign(sdkSecret: String, encryptionType: String) {
        // extList is turned into JSON with extGSon before signing, so that serializer's output is
        // part of the signed text.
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
