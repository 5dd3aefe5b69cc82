package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.client.FinAppInfo

/** The running applet as the rest of its process sees it: what it is. */
class FinContext(val finAppInfo: FinAppInfo)
