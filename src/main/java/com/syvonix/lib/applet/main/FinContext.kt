package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo

/** The running applet as the rest of its process sees it: what it is, and the config it runs with. */
class FinContext(val finAppInfo: FinAppInfo, val finAppConfig: FinAppConfig)
