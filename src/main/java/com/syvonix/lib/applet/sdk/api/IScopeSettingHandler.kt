package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.db.entity.FinApplet

/** A host class, named in FinAppConfig, that may show its own scope setting screen for an applet. */
interface IScopeSettingHandler {
    fun customizeSettingPageOnAppletInfo(applet: FinApplet): Boolean

    fun openCustomizeSettingPage(context: Context, applet: FinApplet)

    companion object {
        @JvmStatic
        fun getInstance(className: String?): IScopeSettingHandler? =
            newHandlerInstance(className, IScopeSettingHandler::class.java)
    }
}
