/*
 * Holds a QR code string as a QRCODE launch request, with a chainable force-update setter.
 */
package com.syvonix.lib.applet.sdk.api.request

/**
 * 启动一个二维码小程序
 */
class QrCodeFinAppletRequest(val qrCode: String) : IFinAppletRequest() {

    override val type = IFinAppletRequest.Type.QRCODE

    @JvmName("setForceUpdate")
    fun forceUpdate(forceUpdate: Boolean) = apply { setForceUpdate(forceUpdate) }

}
