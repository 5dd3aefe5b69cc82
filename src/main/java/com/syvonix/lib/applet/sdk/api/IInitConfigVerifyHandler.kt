package com.syvonix.lib.applet.sdk.api

/** Set by the host app in FinAppConfig to check the SDK's init settings. */
interface IInitConfigVerifyHandler
