/*
 * Carries an applet's decoded launch details: server, ids, sequence, type, uuid, start parameters,
 * QR sign and debug info. Most fields are private and read through explicit getters, while
 * startParams is also exposed directly as a Java field.
 */
package com.syvonix.lib.applet.model

import com.syvonix.lib.applet.client.FinAppInfo

data class StartAppletDecryptInfo(
    private val apiServer: String?,
    var appId: String?,
    private val codeId: String?,
    private val sequence: Int?,
    private val type: String?,
    private val uuid: String?,
    @JvmField val startParams: StartParams?,
    var mopQrCodeSign: String?,
    private val debugInfo: DebugInfo?,
    var isFromManager: Boolean = false
) {

    fun getApiServer(): String? = apiServer

    fun getCodeId(): String? = codeId

    fun getDebugInfo(): DebugInfo? = debugInfo

    fun getSequence(): Int? = sequence

    fun getStartParams(): FinAppInfo.StartParams? {
        return startParams?.let {
            val path = it.getPath()
            val query = it.getQuery()
            // Converts only when path or query has non-blank text, so StartParams(null, "  ")
            // gives null, while StartParams("", "a=1") gives FinAppInfo.StartParams("", "a=1").
            val startParams = if ((!path.isNullOrBlank()) || !query.isNullOrBlank()) {
                FinAppInfo.StartParams(path, query)
            } else null
            startParams
        }
    }

    fun getType(): String? = type

    fun getUuid(): String? = uuid
}
