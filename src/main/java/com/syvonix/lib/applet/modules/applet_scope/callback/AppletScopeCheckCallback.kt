package com.syvonix.lib.applet.modules.applet_scope.callback

import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean

/** Told when the user turns one of an applet's scopes on or off; bean already holds the new status. */
interface AppletScopeCheckCallback {
    fun onCheckChanged(bean: AppletScopeBean)
}
