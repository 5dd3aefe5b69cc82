/*
 * Launch request built from an encrypted info string. decryptWith runs the decryptor, stamps the
 * result with the original string and the manager flag, and keeps it. toFinAppInfo then lays the
 * decrypted fields over the base launch info. decryptWith must run first; otherwise toFinAppInfo
 * sets only targetAppId and qrCode on top of the base fields.
 */
package com.syvonix.lib.applet.sdk.api.request

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.gray.ApiChecker
import com.syvonix.lib.applet.main.AppletInfoDecryptor
import com.syvonix.lib.applet.model.StartAppletDecryptInfo
import com.syvonix.lib.applet.modules.ext.isNotNullAndEmpty
import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest

class DecryptFinAppletRequest(
    private val info: String,
    val qrCode: String?
) : IFinAppletRequest() {

    private var targetAppId: String? = null
    private var isFromAppManager = false
    private var decryptInfo: StartAppletDecryptInfo? = null

    override val type: Type = Type.DECRYPT

    fun getInfo(): String {
        return info
    }

    internal fun setTargetAppId(appId: String?) {
        targetAppId = appId
    }

    internal fun getTargetAppId(): String? {
        return targetAppId
    }

    internal fun isFromAppManager(): Boolean {
        return isFromAppManager
    }

    internal fun setFromAppManager(fromAppManager: Boolean) {
        this.isFromAppManager = fromAppManager
    }

    /**
     * Returns the decryptor's result unchanged apart from the fields set below, so callers can
     * still inspect it.
     */
    internal fun decryptWith(decryptor: AppletInfoDecryptor) = decryptor.decryptStartAppletDecryptInfo(
        StartAppletDecryptRequest(info)
    ).also { result ->
        result.info?.let {
            it.mopQrCodeSign = info
            it.isFromManager = isFromAppManager
            // A launch from the manager whose decrypted appId is null falls back to targetAppId;
            // for example, a null appId with targetAppId "a1" yields "a1".
            if (it.isFromManager && targetAppId.isNotNullAndEmpty() && (it.appId.isNullOrEmpty())) {
                it.appId = targetAppId
            }
        }
        decryptInfo = result.info
    }

    override fun toFinAppInfo(): FinAppInfo {
        return super.toFinAppInfo().also {
            // targetAppId is set first so it survives when nothing was decrypted; decrypted info
            // overwrites it, even with a null appId.
            it.appId = targetAppId
            it.qrCode = qrCode
            decryptInfo?.also { decryptInfo ->
                it.appId = decryptInfo.appId
                it.codeId = decryptInfo.getCodeId()
                it.startParams = decryptInfo.getStartParams()
                it.isFromManager = decryptInfo.isFromManager
                // A missing sequence becomes -1.
                it.sequence = decryptInfo.getSequence().orDefault(-1)
                it.cryptInfo = info
                it.appType = decryptInfo.getType()

                // Only release builds get gray version configs, looked up by the final appId.
                if (it.appType == "release") {
                    it.grayAppletVersionConfigs = ApiChecker.getGrayAppletVersionConfigs(it.appId)
                }
                it.debugInfo = decryptInfo.getDebugInfo()
            }
            
            it._componentAllowLoadApplet = get_componentAllowLoadApplet()
        }
    }

    /**
     * setForceUpdate returns Unit, so this wrapper gives a chainable form that keeps the subclass
     * type.
     */
    fun withForceUpdate(forceUpdate: Boolean): DecryptFinAppletRequest {
        setForceUpdate(forceUpdate)
        return this
    }
}
