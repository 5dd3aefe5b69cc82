package com.syvonix.lib.applet.sdk.impl

import com.syvonix.lib.applet.sdk.api.IAppletLifecycleCallback

/** The lifecycle hook FinAppClient holds until the host app sets its own. */
class DefaultAppletLifecycleCallback : IAppletLifecycleCallback
