package com.syvonix.lib.applet.webview

/** The answer a page waits for after a JS dialog (alert, confirm, prompt) of the applet's web view. */
interface JsResult {

    /** The user confirmed the dialog: the page's script goes on. */
    fun confirm()
}
