package com.syvonix.lib.applet.modules.log

/**
 * The settings a log writer is opened with: where the files go, their name prefix and how long they are kept.
 */
data class FLogConfig(
    var appId: String? = null,
    var logPath: String? = null,
    var logMaxAliveSec: Long = 0L,
    var enableXLogConsole: Boolean = false
)
