package com.syvonix.lib.applet.sdk.api

/** A host class, named in FinAppConfig, that receives authorization results. */
interface IAuthResultHandler
