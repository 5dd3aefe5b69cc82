/*
 * Defines the generic report event record. Its fields serialize under their own snake_case names.
 * Kotlin's @Transient marks api_url as a transient field, so Gson leaves it out of JSON.
 */
package com.syvonix.lib.applet.modules.report.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

open class Event<Payload>(
    open val event_type: String,
    open val event_name: String,
    open val timestamp: Long,
    open val applet_id: String,
    open var applet_ver: String?,
    open var applet_sequence: Int?,
    open var is_gray: Boolean?,
    open var basic_pack_version: String?,
    open var organ_id: String?,
    @Transient open val api_url: String,
    open val payload: Payload,
    open val from: Int,
    open val custom_data: JsonObject? = null
) {

    /**
     * Serialized as user_id. It is not a constructor parameter, so callers such as toEvent must
     * assign it after construction.
     */
    @SerializedName("user_id")
    var userId: String? = null

    /**
     * Includes api_url and userId, so this text can hold more than the Gson JSON does.
     */
    override fun toString(): String {
        return "Event(event_type='$event_type', event_name='$event_name', timestamp=$timestamp, applet_id='$applet_id', applet_ver='$applet_ver', applet_sequence=$applet_sequence, is_gray=$is_gray, basic_pack_version='$basic_pack_version', organ_id='$organ_id', api_url='$api_url', payload=$payload, custom_data=$custom_data, from='$from', userId='$userId')"
    }
}
