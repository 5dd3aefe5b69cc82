package com.syvonix.lib.applet.api.account_info

/** A host class, named in FinAppConfig, that supplies account info for offline applets. */
abstract class AbsOfflineAccountInfoFactory
