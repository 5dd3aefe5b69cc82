package com.syvonix.lib.applet.webview

/** What the app knows of the X5 (Tencent TBS) web kernel. */
object TbsHelper {

    object Availability {
        /** Whether the X5 SDK is part of this app: without it applets render in the system WebView. */
        @JvmStatic
        fun check(): Boolean = try {
            Class.forName("com.tencent.smtt.sdk.QbSdk")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
