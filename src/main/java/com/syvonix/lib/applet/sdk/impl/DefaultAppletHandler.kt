package com.syvonix.lib.applet.sdk.impl

import com.syvonix.lib.applet.sdk.api.IAppletHandler

/** The applet handler FinAppClient holds until the host app sets its own. */
class DefaultAppletHandler : IAppletHandler
