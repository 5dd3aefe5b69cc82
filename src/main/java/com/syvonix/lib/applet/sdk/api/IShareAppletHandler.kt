package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.model.MenuShareContent

/** Shares an applet from its more-menu (the share plugin's handler unless FinAppConfig names another). */
interface IShareAppletHandler {
    fun onShareApplet(context: Context, appInfo: FinAppInfo, shareContent: MenuShareContent)
}
