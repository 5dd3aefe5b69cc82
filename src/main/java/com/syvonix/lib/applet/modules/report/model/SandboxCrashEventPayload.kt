/*
 * Carries the crash description text for a sandbox crash event.
 */
package com.syvonix.lib.applet.modules.report.model

data class SandboxCrashEventPayload(
    private val event_desc: String
) : EventPayload()
