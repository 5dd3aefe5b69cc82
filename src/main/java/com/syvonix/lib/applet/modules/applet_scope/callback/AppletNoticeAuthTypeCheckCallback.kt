package com.syvonix.lib.applet.modules.applet_scope.callback

import com.syvonix.lib.applet.rest.model.TemplateChannelAuthInfo

/** Told when the user switches a channel of a message template on or off. */
interface AppletNoticeAuthTypeCheckCallback {
    fun onCheckChanged(info: TemplateChannelAuthInfo)
}
