/*
 * On confirm, calls the server's removeUsedApplet API for the host's app id and ignores view and
 * checked.
 */
package com.syvonix.lib.applet.page.view.moremenu

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.widget.AppletDialog

internal class RemoveUsedAppletListener(private val host: Host) : AppletDialog.ConfirmListener {

    override fun onConfirm(view: String?, checked: Boolean) {
        host.callServerApi("removeUsedApplet") {
            it.removeUsedApplet(host.appId)
        }
    }
}
