package com.syvonix.lib.applet.sdk.api

/** A host class, named in FinAppConfig, that supplies authorization info. */
interface IAuthInfoHandler
