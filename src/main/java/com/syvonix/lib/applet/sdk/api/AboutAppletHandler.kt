package com.syvonix.lib.applet.sdk.api

/** A host class, named in FinAppConfig, that takes over the applet's about screen. */
interface AboutAppletHandler
