package com.syvonix.lib.applet.modules.applet_scope.ui

import android.app.Dialog
import android.view.View
import com.syvonix.lib.applet.main.host.AppHost

/**
 * The scope (authorization) dialog of a host's own scope API (ScopeApi.checkScope): shows the view the host built over
 * the applet's screen; the API dismisses it once the user's choices are saved.
 */
class AppletScopeCustomDialog(appHost: AppHost, view: View) : Dialog(appHost.activity) {

    init {
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        setContentView(view)
    }
}
