package com.syvonix.lib.applet.client

/**
 * Which value of a setting wins when an applet has its own (FinSpecifiedAppletConfig): the global one or the applet's.
 */
enum class FinAppConfigPriority {
    GLOBAL,
    SPECIFIED
}
