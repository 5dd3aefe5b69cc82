package com.syvonix.lib.applet.api.check

import com.syvonix.lib.applet.client.FinStoreConfig

/**
 * The settings of one applet store as its APIs are checked against them (Store.getSettings): the
 * store's config. Nothing reads more of it in this version of the SDK.
 */
class ApiChecker(val finStoreConfig: FinStoreConfig)
