package com.syvonix.lib.applet.sdk.api

/** A host class, named in FinAppConfig, that adjusts an applet's app.json. */
interface IAppJsonHandler
