/*
 * Base payload for report events; net_name defaults to "none".
 */
package com.syvonix.lib.applet.modules.report.model

open class EventPayload {

    internal var net_name: String = "none"
}
