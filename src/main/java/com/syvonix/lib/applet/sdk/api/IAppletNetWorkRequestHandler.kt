package com.syvonix.lib.applet.sdk.api

/** A host class, named in FinAppConfig, that takes over the applets' network requests. */
interface IAppletNetWorkRequestHandler
