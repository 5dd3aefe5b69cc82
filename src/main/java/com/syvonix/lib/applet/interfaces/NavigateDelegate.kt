package com.syvonix.lib.applet.interfaces

/** Set by the host app in FinAppConfig to take over navigation to other applets. */
interface NavigateDelegate
