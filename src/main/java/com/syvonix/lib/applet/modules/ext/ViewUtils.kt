package com.syvonix.lib.applet.modules.ext

import android.view.View

object ViewUtils {

    /** A view that is on screen to be read: attached to a window and not gone. */
    @JvmStatic
    fun isViewAvailable(view: View?): Boolean =
        view != null && view.isAttachedToWindow && view.visibility != View.GONE
}
