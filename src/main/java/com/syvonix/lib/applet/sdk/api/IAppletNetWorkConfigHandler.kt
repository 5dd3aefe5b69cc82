package com.syvonix.lib.applet.sdk.api

/** A host class, named in FinAppConfig, that configures the applets' network clients. */
interface IAppletNetWorkConfigHandler
