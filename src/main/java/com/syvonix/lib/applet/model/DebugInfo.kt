package com.syvonix.lib.applet.model

/** Where a debugging session of an applet connects: its channel and the debugger's URL. */
data class DebugInfo(val channelId: String?, val url: String?)
