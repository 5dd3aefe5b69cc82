package com.syvonix.lib.applet.page

/** A page that takes the back key itself before the page stack goes back (a web view with history). */
interface BackHandlingPage {
    /** Goes back within the page; true when the page had somewhere to go back to. */
    fun isBackHandled(): Boolean
}
