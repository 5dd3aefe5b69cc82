package com.syvonix.lib.applet.sdk.api

/** Set by the host app to give applets its user's information (held by FinAppClient.userInfoHandler). */
interface IUserInfoHandler
