/*
 * Describes a sandbox crash report event. It passes every constructor value to the Event base and
 * fixes the event type to "sandbox_crash" with a fixed display name, so callers supply only
 * context and payload.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * The version, sequence, gray flag, basic pack version and organ id are vars and nullable, so they
 * can be reassigned after construction; the other fields are read-only.
 */
data class SandboxCrashEvent(
    override val timestamp: Long,
    override val applet_id: String,
    override var applet_ver: String?,
    override var applet_sequence: Int?,
    override var is_gray: Boolean?,
    override var basic_pack_version: String?,
    override var organ_id: String?,
    override val api_url: String,
    override val payload: SandboxCrashEventPayload,
    override val from: Int
) : Event<EventPayload>(
    event_type = "sandbox_crash",
    event_name = "安全沙箱崩溃",
    timestamp = timestamp,
    applet_id = applet_id,
    applet_ver = applet_ver,
    applet_sequence = applet_sequence,
    is_gray = is_gray,
    basic_pack_version = basic_pack_version,
    organ_id = organ_id,
    api_url = api_url,
    payload = payload,
    from = from
)
